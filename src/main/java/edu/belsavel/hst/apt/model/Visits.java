/*
 * Serves as the folder node of a proposal document that holds visit specifications, pure parallel
 * observations and quad patterns. It builds these children from an XML element and writes them
 * back out. Its constructor registers four cross-visit validators, each keyed to this folder's
 * "Elements" property and to named properties of visits or observations. Visit status and
 * execution details are fetched from a status client and copied onto the visits. Missing
 * two-character visit numbers are filled in, and link queries are passed through to a LinkManager.
 * The getChildren override adds visits nested in observations and patterns to any
 * VisitSpecification query, so the validators, status lookup and renumbering all see those nested
 * visits.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.Constants;
import edu.belsavel.apt.hst.StatusClient;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.pattern.AbstractAptPattern;
import edu.belsavel.apt.model.toolinterfaces.bot.BotVisits;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.pattern.HstQuadPattern;
import edu.belsavel.hst.apt.model.pattern.PatternTileVisitSpecification;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.FlowNetwork.BipartiteNetwork;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.MultiObjectValidater;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.util.progress.ProgressMonitor;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * The branch of the model tree that holds all the HST Visits.
 */
public class Visits extends AbstractTinaDocumentElement implements BotVisits {

    protected static final String STATUSSERVERHOST = "statushost.example";

    protected static ImageIcon ICON = null;
    static {
        // Any exception while loading the folder icon is swallowed, which leaves ICON null;
        // getIcon then returns that null.
        try {
            ICON = new ImageIcon(Visits.class.getResource("/resources/images/VisitFolderIcon.gif"));
        } catch (Exception ex) {}
    }

    public static final String XMLNAME = "Visits";
    public static final String VISIT_DELETED = "Visit Deleted";
    public static final String NEW_VISIT_ACTION = "New Visit";
    public static final String NEW_MOSAIC_ACTION = "New Mosaic";
    /**
     * Static, so every Visits instance shares this one map. It maps a visit number to true when
     * that number occurs more than once. The duplicate-number validator clears it at the start of
     * each run.
     */
    private static final Hashtable<String, Boolean> sIds = new Hashtable<>();

    //-------------------------------------------------------------------------
    // Actions
    //-------------------------------------------------------------------------
    protected List<CreationAction> fParallelActions = null;
    /**
     * Its makeInstance builds a fresh, empty VisitSpecification. The constructor puts it together
     * with newMosaicAction into fActions.
     */
    protected CreationAction<VisitSpecification> newVisitAction = new CreationAction<VisitSpecification>(VisitSpecification.class, this,
            NEW_VISIT_ACTION, VisitSpecification.ICON, "Create a new Visit") {

        @Override
        public VisitSpecification makeInstance() {
            return new VisitSpecification();
        }
    };

    public CreationAction<HstQuadPattern> newMosaicAction = new CreationAction<HstQuadPattern>(HstQuadPattern.class, this,
            NEW_MOSAIC_ACTION, HstQuadPattern.ICON, "Create a new Mosaic") {

        @Override
        public HstQuadPattern makeInstance() {
            return new HstQuadPattern();
        }
    };

    /**
     * Re-fires a pure parallel observation's "Elements" change as an "Elements" change of this
     * folder. Listeners on this folder, including the validators keyed to Visits "Elements",
     * therefore also react to changes inside those observations.
     */
    private PropertyChangeListener fElementsListener;
    /**
     * Owns the visit link sets. The link getters, the diff and the update methods below all go
     * through it.
     */
    private LinkManager fLinkManager;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    public Visits() {
        // A null element means nothing is read from XML; the folder starts with no children.
        this(null);
    }

    public Visits(Element e) {
        super();

        fActions = CreationAction.listOf(newVisitAction, newMosaicAction);
        // This list is kept apart from fActions and is only handed out through
        // getPureParallelCreationActions.
        fParallelActions = CreationAction.listOf(
            new CreationAction<PureParallelObservation>(PureParallelObservation.class, this, "New Observation", PureParallelObservation.ICON,
                    "Create a new Pure Parallel Observation") {

                @Override
                public PureParallelObservation makeInstance() {
                    return new PureParallelObservation();
                }

            });

        fElementsListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The source becomes this folder while the child's old and new values are passed
                // through unchanged.
                firePropertyChange(new PropertyChangeEvent(Visits.this, "Elements", evt.getOldValue(), evt.getNewValue()));
            }
        };

        // Created before initializeFromDom runs at the end of this constructor, so it already
        // exists while the children are being added.
        fLinkManager = new LinkManager(this);

        // Build the validater that will run the CORON slew handling algorithm.
        sCoronSlewHandler = new MultiObjectValidater(new Object[][] {
            { Visits.class, new String[] { "Elements" } },
            { VisitSpecification.class, new String[] { "CORON", "Orient From", "Orient From Min", "Orient From Max" } }
        }) {
            @Override
            public void runAllValidation() {
                // Both entry points do the same thing: runValidation ignores its arguments and
                // rechecks every visit.
                runValidation(null, null);
            }

            @Override
            public void runValidation(Object arg0, String arg1) {
                Object c1, c2;
                VisitSpecification orientee, orienter;
                double slew;
                int coronSlewCount;

                // Use these Iterators to walk the Vector of visits multiple times
                Iterator visIterA = getChildren(VisitSpecification.class).iterator(),
                            visIterB = getChildren(VisitSpecification.class).iterator(),
                            visIterC = getChildren(VisitSpecification.class).iterator();
                // Clear any previously determined CORON slew links
                while (visIterA.hasNext()) {
                    ((VisitSpecification) visIterA.next()).clearCoronSlewLinks();
                }

                // Walk the Vector of Visits again, looking for CORON Slews (both visits
                // must contain the CORON special requirement, obviously)
                while (visIterB.hasNext()) {
                    // The orientee is a visit with ORIENT FROM set, and the orienter is the visit
                    // it names. Both ends get a link only when both visits have CORON. For
                    // example, if A and C both orient from B and all three have CORON, B ends this
                    // pass with 2 links.
                    orientee = (VisitSpecification) visIterB.next();
                    if ((orienter = orientee.getOrientFrom()) != null) {
                        if (orientee.getCoron() && orienter.getCoron()) {
                            // The same slew value is recorded on both ends of the link.
                            slew = orientee.getMaxOrientSlew();
                            orientee.addCoronSlewLink(slew);
                            orienter.addCoronSlewLink(slew);
                        }
                    }
                }

                // The third pass runs only after every link has been counted in the second pass,
                // so each visit's count covers links from both directions.
                while (visIterC.hasNext()) {
                    orientee = (VisitSpecification) visIterC.next();
                    coronSlewCount = orientee.getCoronSlewLinkCount();
                    orientee.resetCoronSlew();
                    // The final condition decides whether the error is present. A visit with 0 or
                    // 1 CORON link gets no diagnostic, and in the A, B, C example only B is
                    // flagged.
                    DiagnosticManager.ensureDiagnostic(orientee, this, this, DiagnosticManager.ERROR,
                            orientee + " contains multiple CORON ORIENT FROM Links.",
                            "A visit containing the Special Requirement VISIBILITY INTERVAL CORON may be linked "
                            + "to at most one other CORON visit using the ORIENT FROM Special Requirement.",
                            coronSlewCount > 1);

                }
            }
        };



        // Build the validater that will traverse the orient link structure and make sure
        // that there are no circular dependencies.
        sOrientCircularDependencyCheck = new MultiObjectValidater(new Object[][] {
            { Visits.class, new String[] { "Elements" } },
            { VisitSpecification.class, new String[] { "Orient From", "Orient From Min", "Orient From Max", "Same Orient As" } }
        }) {
            @Override
            public void runAllValidation() {
                runValidation(null, null);
            }

            @Override
            public void runValidation(Object arg0, String arg1) {
                StringBuffer traversal;
                String methodNames;
                Iterator itr = getChildren(VisitSpecification.class).iterator();
                VisitSpecification visitSpec;

                while (itr.hasNext()) {
                    visitSpec = (VisitSpecification) itr.next();
                    traversal = new StringBuffer();
                    methodNames = "";
                    // Fills traversal with the chain of orient references that was followed, and
                    // this text is later shown in the diagnostic details.
                    boolean resolvable = visitSpec.orientLinksResolvable(traversal);

                    if (!resolvable) {
                        // When both are set, the message names "Same Orient as" rather than
                        // "Orient From". A resolvable visit keeps an empty label.
                        if (visitSpec.getSameOrientAs() != null) {
                            methodNames = "\"Same Orient as\"";
                        } else if (visitSpec.getOrientFrom() != null) {
                            methodNames = "\"Orient From\"";
                        }
                    }

                    // Removing this validator's diagnostics from the visit first means the
                    // re-added error carries the current traversal text rather than a stale one.
                    DiagnosticManager.removeDiagnostic(visitSpec, this);
                    DiagnosticManager.ensureDiagnostic(
                            visitSpec, this, this, DiagnosticManager.ERROR,
                            "Unresolvable ORIENT references.",
                            methodNames + " reference is unresolvable due to a circular dependency:\n\n"
                                    + "Orient references are:\n"
                                    + traversal.toString(),
                            resolvable ? false : true
                            );


                }
            }


        };

        // Build the validater that will traverse the entire collection of VisitSpecification
        // children and determine if there are two VisitSpecification objects with the same
        // value in the Number field.
        addMultiObjectValidater(
                new MultiObjectValidater(new Object[][] {
                    { Visits.class, new String[] { "Elements" } },
                    { VisitSpecification.class, new String[] { "Number" } }
                }) {
                    @Override
                    public void runAllValidation() {
                        runValidation(null, null);
                    }

                    @Override
                    public void runValidation(Object arg0, String arg1) {
                        // Must be cleared on each run; otherwise numbers from an earlier run, or
                        // from another Visits instance, would still count as seen.
                        sIds.clear();
                        Iterator itr1 = getChildren(VisitSpecification.class).iterator(),
                                itr2 = getChildren(VisitSpecification.class).iterator();
                        VisitSpecification visitSpec;

                        // The first pass marks a number true when it is met a second time. For
                        // example, visits numbered 01, 02 and 01 leave 01 mapped to true and 02
                        // mapped to false.
                        while (itr1.hasNext()) {
                            visitSpec = (VisitSpecification) itr1.next();
                            // Null visits and null numbers never enter the map.
                            if (visitSpec != null && visitSpec.getNumber() != null) {
                                if (sIds.containsKey(visitSpec.getNumber())) {
                                    sIds.put(visitSpec.getNumber(), new Boolean(true));
                                } else {
                                    sIds.put(visitSpec.getNumber(), new Boolean(false));
                                }
                            }
                        }

                        while (itr2.hasNext()) {
                            visitSpec = (VisitSpecification) itr2.next();
                            // The error is attached to the visit's number field rather than to the
                            // visit. Because the flag is stored per number, every visit that
                            // shares a duplicated number is flagged (both 01s in the example),
                            // while a visit with a null number never is.
                            DiagnosticManager.ensureDiagnostic(
                                    visitSpec.fNumber, this, this, DiagnosticManager.ERROR,
                                    "Visit numbers must be unique. There is another " + visitSpec,
                                    "Two or more visits have been given the same ID number. Visit numbers"
                                    + "must be unique within any single proposal.",
                                    (visitSpec.getNumber() == null ) ? false : sIds.get(visitSpec.getNumber()).booleanValue());
                        }
                    }
                }
        );

        // This MultiObjectValidator needs to check for visits with a pure parallel observation
        // that don't have any opportunities selected that the visit can use.
        addMultiObjectValidater(
                new MultiObjectValidater(new Object[][] {
                    { Visits.class, new String[] { "Elements" } },
                    { PureParallelObservation.class, new String[] { "Number of Opportunities" } }
                }) {
                    @Override
                    public void runAllValidation() {
                        runValidation(null, null);
                    }

                    @Override
                    public void runValidation(Object arg0, String arg1) {
                        // Stays false for proposals that are not pure parallel, so any earlier
                        // error on this folder is dropped.
                        boolean warnUser = false;

                        // Only add this check if this is a PP Proposal
                        if (((ProposalSpecification) getTinaDocument()).getProposalInformation().getPureParallelProposal()) {
                            // Create a BipartiteNetwork to run this check with
                            BipartiteNetwork ppNetwork = new BipartiteNetwork();

                            // Only observations without an assigned opportunity become left-hand
                            // nodes. Each gets an edge to every candidate returned by
                            // getOpportunities(false), and an observation with no candidates still
                            // becomes a node with no edges.
                            for (PureParallelObservation ppo : getChildren(PureParallelObservation.class)) {
                                if (ppo.getAssignedOpportunity() == null) {
                                    ppNetwork.addLHS(ppo);
                                    for (PureParallelOpportunity ppOpp : ppo.getOpportunities(false)) {
                                        ppNetwork.addMatch(ppo, ppOpp);
                                    }
                                }
                            }

                            // The error is raised whenever the network reports that it is not
                            // solvable.
                            warnUser = !ppNetwork.isSolvable();
                        }

                        // Attached to this folder itself under the "Matchable" key rather than to
                        // any one observation.
                        DiagnosticManager.ensureDiagnostic(
                                Visits.this, "Matchable", this, DiagnosticManager.ERROR,
                                "Insufficient opportunities selected to allow matches for all observations in proposal",
                                "Insufficient opportunities selected to allow matches for all observations in proposal.\n"
                                + "There is no way to assign the selected opportunities to the parallel observations in\n"
                                + "this proposal such that each parallel observation has an opportunity assigned to it.\n\n"
                                + "Please review the number of opportunities selected and the requested matches.",
                                warnUser
                        );

                    }
                });

        // Register the CORON slew and orient dependency validaters
        addMultiObjectValidater(sCoronSlewHandler);
        // The two validators registered here are also kept in the sCoronSlewHandler and
        // sOrientCircularDependencyCheck fields.
        addMultiObjectValidater(sOrientCircularDependencyCheck);

        // Children are read only after the actions, listener, link manager and validators exist,
        // so each child added during loading goes through the add override below.
        if (e != null) {
            initializeFromDom(e);
        }
        setLabel("Visits");
        // Runs last, once the children, label and validators are all in place.
        Cosi.completeInitialization(this, Visits.class);
    }

    // -------------------------------------------------------------------------
    // Cosi constraints
    // -------------------------------------------------------------------------

    @CosiConstraint
    private void cosiSetVisitVisible() {
        // Does nothing while the folder is not attached to a document.
        if (getTinaDocument() != null) {
            boolean isPureParallelProposal = ((ProposalSpecification) getTinaDocument()).getProposalInformation().
                    getPureParallelProposal();
            // In a pure parallel proposal, active visits are embedded and pure parallel
            // observations are not; otherwise it is the reverse. Inactive visits and other
            // children are left as they are.
            for (TinaDocumentElement elem : getChildren(ALL)) {
                // An element out of sight in the tree is an embedded one.
                if ((elem instanceof VisitSpecification) && ((VisitSpecification) elem).isActive()) {
                    elem.setEmbedded(isPureParallelProposal);
                } else if (elem instanceof PureParallelObservation) {
                    elem.setEmbedded(!isPureParallelProposal);
                }
            }
        }
    }
    // -------------------------------------------------------------------------
    // Tree structure methods
    // -------------------------------------------------------------------------

    @Override
    public void add(TinaDocumentElement element, boolean fireLeadElement)
    {
        // The parent class adds the child first; after that, only pure parallel observations get
        // the listener that forwards their "Elements" changes.
        super.add(element, fireLeadElement);

        if (element instanceof PureParallelObservation) {
            ((PureParallelObservation) element).addPropertyChangeListener("Elements", fElementsListener);
        }
    }

    @Override
    public void insert(TinaDocumentElement element, int i, boolean fireLeadElement)
    {
        // Mirrors add for insertion at index i, so inserted observations forward their changes in
        // the same way.
        super.insert(element, i, fireLeadElement);

        if (element instanceof PureParallelObservation) {
            ((PureParallelObservation) element).addPropertyChangeListener("Elements", fElementsListener);
        }
    }

    @Override
    public Icon getIcon() {
        // May be null if the icon failed to load in the static block.
        return ICON;
    }

    /**
     * Initializes this node on the tree from the DOM Element given.
     */
    @Override
    public void initializeFromDom(Element e) {
        super.initializeFromDom(e);

        List subElements = e.getChildren();

        // Progress runs from 50 to 80 across the child elements. With 4 children it reports 57.5,
        // 65, 72.5 and 80, and every child counts, even one whose name is not recognised.
        double incrementBase = subElements.size(), currentIncrement = 0;
        // A null result means no command-line filter, so every visit is loaded.
        String[] visitsToProcess = HstAptController.getVisitsToProcess();

        for (Iterator i = subElements.iterator(); i.hasNext();) {
            Element subElement = (Element) i.next();
            // Only "Visit" elements are filtered through shouldProcess. Pure parallel observations
            // and quad patterns are always loaded, and elements with any other name are skipped.
            if (subElement.getName() == "Visit" && shouldProcess(visitsToProcess, subElement)) {
                this.add(new VisitSpecification(subElement), true);
            } else if (subElement.getName() == "PureParallelObservation") {
                this.add(new PureParallelObservation(subElement), true);
            } else if ("HstQuadPattern".equals(subElement.getName())) {
                // Unlike the other child types, a pattern is built empty and then filled from its
                // element.
                HstQuadPattern pattern = new HstQuadPattern();
                pattern.initializeFromDom(subElement);
                this.add(pattern, true);
            }

            ProgressMonitor.setProgress("Loading", 50 + 30 * (++currentIncrement / incrementBase));
        }
        // If command line had a list of elements to include, warn on any that
        // we never found.
        if (visitsToProcess != null) {
            // Reports the filter entries that shouldProcess never matched and therefore never
            // blanked.
            warnOnUnknownVisits(visitsToProcess);
        }
    }

    /**
     * Returns true when there is no filter or when the element has no Number attribute or value.
     * Otherwise it compares the number with each trimmed filter entry. A matching entry is
     * overwritten with "" in the caller's array, which marks it as found for warnOnUnknownVisits.
     * For example, with the filter {" 05", "07"}, visit 05 is loaded and the filter becomes {"",
     * "07"}.
     */
    protected boolean shouldProcess(String[] look_for_these, Element e) {
        Attribute a = e.getAttribute("Number");
        if (look_for_these == null || a == null || a.getValue() == null) {
            return true;
        }
        String file_name = a.getValue();
        for (int i = 0; i < look_for_these.length; i++) {
            if (file_name.equals(look_for_these[i].trim())) {
                look_for_these[i] = "";
                return true;
            }
        }
        return false;
    }

    /**
     * Gathers the entries that are still non-empty into one space-separated list and logs a single
     * error. For {"", "07"} the message ends with " 07"; if every entry was blanked, nothing is
     * logged.
     */
    protected void warnOnUnknownVisits(String[] look_for_these) {
        StringBuffer buffer = new StringBuffer();
        boolean found = false;
        for (int i = 0; i < look_for_these.length; i++) {
            if (look_for_these[i] != "") {
                buffer.append(" ");
                buffer.append(look_for_these[i]);
                found = true;
            }
        }
        if (found) {
            // The heading is inserted in front only after the list has been collected, so the
            // leading space of each entry separates it from the heading.
            buffer.insert(0, "The following visits were were requested on the command line (-visits) but were not found:");
            MessageLogger.getInstance().writeError(this, buffer.toString());
        }
    }

    /**
     * Fills in the given DOM Element with the DOM Elements of all children.
     */
    @Override
    protected void initializeDomElement(Element e) {
        // The parent class fills in this node's own content first. Each child's element is then
        // appended in child order, taken from getChildren(ALL).
        super.initializeDomElement(e);

        for (TinaDocumentElement subGroup : getChildren(ALL)) {
            e.addContent(subGroup.getDomElement());
        }
    }

    /**
     * Returns a Dom Element which is a deep copy of this node on the tree.
     */
    public Element getDomElement() {
        // Builds a new element named XMLNAME on every call.
        Element e = new Element(XMLNAME);
        initializeDomElement(e);
        return e;
    }

    //-------------------------------------------------------------------------
    // OCM
    //-------------------------------------------------------------------------

    public void runOcm() {
        // Progress starts at 1, moves to 100·k/n after the k-th visit, and ends at 100. Four
        // visits give 25, 50, 75 and 100. An empty list skips the loop, so there is no division by
        // zero.
        List<VisitSpecification> visits = this.getChildren(VisitSpecification.class, ALL);

        String title = "Checking Visits";
        double total = visits.size(), counter = 0;

        ProgressMonitor.setProgress(title, 1);

        for (VisitSpecification visit : visits) {
            visit.runOcm();
            ProgressMonitor.setProgress(title, 100 * (++counter / total));
        }

        ProgressMonitor.setProgress(title, 100);
    }

    //-------------------------------------------------------------------------
    // Actions
    //-------------------------------------------------------------------------

    /**
     * Provides access to the list of all of the Actions that can be performed
     * on this object.
     * @return an array of the actions
     */
    /** Whether the proposal is a pure parallel one; its visits folder then offers pure parallel observations. */
    public boolean isPureParallel() {
        // Returns false when there is no document; Boolean.TRUE.equals also turns a null flag into
        // false.
        return getTinaDocument() != null
                && Boolean.TRUE.equals(((ProposalSpecification) getTinaDocument()).getProposalInformation().getPureParallelProposal());
    }

    public List<CreationAction> getPureParallelCreationActions() {
        // Returns the field's own list, not a copy.
        return fParallelActions;
    }


    @Override
    public String toString() {
        return getLabel();
    }

    /**
     * Resets all of the "status" information for visits.
     */
    public void resetVisitStatus() {
        // Clears the status (passing true), the execution date and the execution roll on every
        // visit, including visits nested in observations and patterns.
        for (VisitSpecification visit : getChildren(VisitSpecification.class)) {
            visit.setStatus(null, true);
            visit.setExecutionDate(null);
            visit.setExecutionRoll(null);
        }
    }

    /**
     * Looks up the status for every Visit associated with this document.  If
     * showDialog is true the user is presented with a dialog box if any of
     * the visits have failed or executed.
     */
    public void lookupVisitStatus(boolean showDialog) {
        // Three early exits follow: the system property set to "false", quick load, or no phase 2
        // ID. Returning early also skips the finally block, so warn-on-edit is not switched on in
        // those cases.
        Integer proposalId = ((HstProposalSpecification) getTinaDocument()).getPhase2ID();
        if ("false".equals(System.getProperty("hst.status.checking"))) {
            return;    // Skip the status lookup
        }

        if (HstAptController.isQuickLoad()) {
            return;
        }
        if (proposalId == null) {
            return;
        }

        // The array of names built from this list keeps the same order, and result rows are mapped
        // back to visits by that shared index i.
        List<VisitSpecification> visits = (List<VisitSpecification>) this.getChildren(VisitSpecification.class);
        try {
            String[] visitNames = new String[visits.size()];
            for (int i = 0; i < visitNames.length; i++) {
                visitNames[i] = ((VisitSpecification) visits.get(i)).getNumber();
            }
            StatusClient client = new StatusClient();
            // Row i belongs to visit i, and a null row means no status came back for it. A row
            // holds the status, the completion time, the roll and, optionally, a fourth field for
            // the calibration check.
            String[][] result = client.lookupMultipleStatus(proposalId, visitNames);

            boolean oneRealResultFound = false;
            StringBuffer buf = new StringBuffer("<html><pre>Proposal " + proposalId + " Visits ");
            // Counts the visit numbers on the current line of the dialog. Starting at 2 puts 12
            // numbers on the first line; each later line starts at 0 and holds 14.
            int lineSize = 2;

            for (int i = 0; i < result.length; i++) {
                if (result[i] != null) {
                    VisitSpecification vis = (VisitSpecification) visits.get(i);
                    MessageLogger.getInstance().writeDebug(this, "Got Visit " + vis.getNumber() + " status " + Arrays.asList(result[i]).toString());
                    // Passes false here, whereas resetVisitStatus passes true.
                    vis.setStatus(result[i][0], false);
                    // Set to true only when a fourth field exists and equals "CALIBRATION"; a
                    // shorter row clears the flag.
                    vis.setSpecialCalibrationVisit(result[i].length > 3 && "CALIBRATION".equals(result[i][3]));
                    String completeDate = result[i][1];
                    String roll = result[i][2];
                    if (roll != null) {
                        // The reported roll is shifted by 180 degrees: 200 becomes 20, 90 becomes
                        // 270, and exactly 180 becomes 360. Text that cannot be parsed throws and
                        // lands in the catch block.
                        Double x = Double.valueOf(roll);
                        vis.setExecutionRoll(x.doubleValue() > 180 ? x.doubleValue() - 180 : x.doubleValue() + 180);
                    }
                    if (completeDate != null) {
                        // The server reports seconds since 1980
                        Long secondsFrom1980 = Long.valueOf(completeDate);
                        // Converts seconds into milliseconds and adds the fixed offset to get Java
                        // epoch time. For example, 86400 seconds becomes 86,400,000 ms plus the
                        // offset, one day after the server's zero.
                        Long millisFrom1970 = (secondsFrom1980 * 1000) + MILLIS_FROM_1970_TO_1980;
                        vis.setExecutionDate(new Date(millisFrom1970));
                    }
                    // Only visits whose status value is above 4 are listed in the dialog and count
                    // as a real result.
                    int status = Constants.getStatusValue(result[i][0]);
                    if (status > 4) {
                        oneRealResultFound = true;
                        buf.append(vis.getNumber());
                        lineSize++;
                        if (lineSize > 13) {
                            buf.append("\n");
                            lineSize = 0;
                        } else {
                            buf.append(" ");
                        }
                    }
                }
            }
            // The dialog appears only when the caller asked for it and at least one visit was
            // listed.
            if (oneRealResultFound && showDialog) {
                buf.append("\nhave completed or failed and may not be changed.\n"
                        + "Therefore the GUI will not allow editing of these\n"
                        + "visits or any targets or patterns used in these visits.\n"
                        + "(Note that you can see the visit status for each visit\n"
                        + "in the Form Editor).");
                TinaOptionPane.showMessageDialog(null, new JLabel(buf.toString()));
            }
        } catch (Exception e) {
            // On any failure, the visits already updated keep their new values, and
            // propogateStatus(false) is then called on every visit.
            System.out.println("Failed Looking Up Visit Status: " + e);
            Iterator visitIterator = getChildren(VisitSpecification.class).iterator();
            while (visitIterator.hasNext()) {
                VisitSpecification vis = (VisitSpecification) visitIterator.next();
                vis.propogateStatus(false);
            }
        } finally {
            // Runs after success and after failure alike, switching warn-on-edit on for every
            // visit, nested ones included.
            Iterator visitIterator = getChildren(VisitSpecification.class).iterator();
            while (visitIterator.hasNext()) {
                VisitSpecification vis = (VisitSpecification) visitIterator.next();
                vis.setWarnOnEditEnabled(true);
            }
        }
    }

    @Override
    public int setIndexNumber(int number) {
        // Missing visit numbers are filled in before the parent class assigns this node's index
        // number.
        renumberVisits();

        return super.setIndexNumber(number);
    }

    /**
     * Gives every unnumbered visit a number above the highest existing one.
     */
    protected void renumberVisits() {
        // Check the current Visits and make sure that they are all
        // numbered.
        int currentNumber = 0;
        // Collects visits whose number parses to 0, which covers null numbers, one-character
        // numbers and "00".
        Vector<VisitSpecification> unnumberedVisits = new Vector<VisitSpecification>();

        for (VisitSpecification visit : getChildren(VisitSpecification.class, ALL)) {
            int num = parseBase36Number(visit.getNumber());

            if (num == 0) {
                unnumberedVisits.add(visit);
            } else {
                currentNumber = Math.max(num, currentNumber);
            }
        }

        Iterator itr = unnumberedVisits.iterator();

        while (itr.hasNext()) {
            VisitSpecification visit = (VisitSpecification) itr.next();

            // Numbers continue upward from the highest existing one, in child order. For example,
            // 01, 05, null and null become 01, 05, 06 and 07.
            currentNumber++;
            visit.setNumber(getVisitNumber(currentNumber));
        }
    }

    /**
     * Converts a two character visit number to its integer value; returns 0
     * for a null or too short string.
     */
    protected int parseBase36Number(String s) {
        // Two decimal digits parse as a decimal number, so "42" gives 42. A leading letter parses
        // in base 36, so "a0" gives 360. A digit followed by a letter gives 90 + 26·digit + letter
        // value, so "0a" gives 100 and "1a" gives 126. Only the first two characters choose the
        // branch, but the first two branches parse the whole string.
        if (s == null || s.length() < 2) {
            return 0;
        }

        char x = s.charAt(0);
        char y = s.charAt(1);

        if (Character.isDigit(x) && Character.isDigit(y)) {
            return Integer.parseInt(s);
        } else if (!Character.isDigit(x)) {
            return Integer.valueOf(s, 36).intValue();
        }
        else {
            int retval = 90;

            retval = retval + (Character.digit(x, 36) * 26) + Character.digit(y, 36);

            return retval;
        }
    }

    /**
     * Converts an integer to a two character visit number.
     */
    protected String getVisitNumber(int number) {
        // The reverse of parseBase36Number. 0–9 become "0n", 10–99 stay decimal, and 100–359
        // become a digit plus a lowercase letter (126 gives offset 26, prefix 1, and so "1a").
        // From 360 the number is written as two base-36 digits (360 gives "a0"), and anything from
        // 1296 up gives "ZZ".
        if (number < 10) {
            return "0" + number;
        } else if (number < 100) {
            return "" + number;
        } else if (number < 360) {
            int offset = number - 100;
            int prefix = offset / 26;

            // A digit followed by a letter
            return "" + prefix + Character.forDigit(offset - (prefix * 26) + 10, Character.MAX_RADIX);
        } else if (number < (Character.MAX_RADIX * Character.MAX_RADIX)) {
            int prefix = number / Character.MAX_RADIX;

            return "" + Character.forDigit(prefix, Character.MAX_RADIX) +
                Character.forDigit((number - (prefix * Character.MAX_RADIX)), Character.MAX_RADIX);
        } else {
            return "ZZ";
        }
    }

    /**
     * @return the visits sorted by the visit comparator
     */
    public List<VisitSpecification> getSortedVisitList() {
        // getChildren builds a new Vector for visits, so sorting it leaves the folder's child
        // order untouched.
        List<VisitSpecification> retval = (List<VisitSpecification>) getChildren(VisitSpecification.class);
        Collections.sort(retval, VisitSpecification.getComparator());

        return retval;
    }

    /**
     * @return a collection of {@link PureParallelObservation} instances
     * under this object.
     */
    public List<PureParallelObservation> getPureParallelObservations() {
        // Goes through the parent class lookup, because the override only redirects
        // VisitSpecification queries.
        return this.getChildren(PureParallelObservation.class);
    }

    /**
     * @return a collection containing all {@link VisitLinkSet} instances
     * in this proposal.
     */
    public Collection<VisitLinkSet> getLinkSets() {
        return fLinkManager.getLinkSets();
    }

    public List<VisitSpecification> getVisits() {
        // Includes visits nested one level down in pure parallel observations and patterns.
        return this.getChildren(VisitSpecification.class);
    }

    public Collection<VisitSpecification> getOnHoldVisits() {
        // Builds a new list of the visits whose getOnHold is true, nested ones included; it may be
        // empty.
        Collection<VisitSpecification> retval = new ArrayList<VisitSpecification>();

        for (VisitSpecification visit : getChildren(VisitSpecification.class)) {
            if (visit.getOnHold()) {
                retval.add(visit);
            }
        }
        return retval;
    }

    // Dropping on the visits folder is handled by its tree rules (VisitsTreeRules).

    /** The visits differ as elements do, and their links are compared too. */
    @Override
    public boolean diff(DifferenceManager manager, Diffable element) {
        // The parent class result is what gets returned. Link differences are recorded into the
        // manager but do not change the return value, and element must be a Visits for the cast to
        // hold.
        boolean retval = super.diff(manager, element);

        fLinkManager.diffLinks(manager, ((Visits) element).fLinkManager);

        return retval;
    }

    public static void main(String[] args) {
        // Both dates keep the current time of day and time zone, so the printed difference is the
        // span between the two year starts, in milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1970);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 1);
        Date date1970 = calendar.getTime();
        calendar.set(Calendar.YEAR, 1980);
        Date date1980 = calendar.getTime();

        System.out.println("1970: " + date1970 + ". 1980: "+ date1980 + ". Difference: " + (date1980.getTime() - date1970.getTime()));
    }

    /**
     * This getter and the link getters that follow pass straight through to fLinkManager.
     */
    public Set<VisitLink> getAllLinks() {
        return fLinkManager.getAllLinks();
    }

    public Set<SequentialLink> getSequentialLinks() {
        return fLinkManager.getSequentialLinks();
    }

    public Set<OrientFromLink> getOrientFromLinks() {
        return fLinkManager.getOrientFromLinks();
    }

    public Set<SameOrientLink> getSameOrientLinks() {
        return fLinkManager.getSameOrientLinks();
    }

    public Set<EphemerisCorrectionLink> getEphemerisCorrectionLinks() {
        return fLinkManager.getEphemerisCorrectionLinks();
    }

    public Set<SaveOffsetLink> getSaveOffSetLinks() {
        return fLinkManager.getSaveOffSetLinks();
    }

    public Set<GroupWithinLink> getGroupWithinLinks() {
        return fLinkManager.getGroupWithinLinks();
    }

    public Set<SequentialWithinLink> getSequentialWithinLinks() {
        return fLinkManager.getSequentialWithinLinks();
    }

    protected void updateEphemerisCorrection(ExposureSpecification exposure, String childAOR, String parentAOR) {
        fLinkManager.updateEphemerisCorrection(exposure, childAOR, parentAOR);
        // Fires with null old and new values, so listeners learn only that the ephemeris
        // correction links changed.
        firePropertyChange(new PropertyChangeEvent(this, SpikeProposal.SPIKE_EPHEMERIS_CORRECTION_LINKS_PROPERTY_NAME, null, null));
    }

    protected void updateSaveOffset(ExposureSpecification exposure, String childAOR, String parentAOR) {
        fLinkManager.updateSaveOffset(exposure, childAOR, parentAOR);
        firePropertyChange(new PropertyChangeEvent(this, SpikeProposal.SPIKE_SAVE_OFFSET_LINKS_PROPERTY_NAME, null, null));
    }

    protected void updateUseOffset(ExposureSpecification exposure, String childAOR, String parentAOR) {
        fLinkManager.updateUseOffset(exposure, childAOR, parentAOR);
        // Fires the same save-offset links property name as updateSaveOffset.
        firePropertyChange(new PropertyChangeEvent(this, SpikeProposal.SPIKE_SAVE_OFFSET_LINKS_PROPERTY_NAME, null, null));
    }

    public List<Diagnostic> getSevereLinkDiagnostics() {
        return fLinkManager.getSevereLinkDiagnostics();
    }

    @Override
    public <T> List<T> getChildren(Class<T> classType) {
        // The check is by class identity, so only VisitSpecification.class itself is redirected to
        // getVisitSpecifications. Every call in this class that passes that class therefore also
        // sees nested visits.
        if (classType == VisitSpecification.class) {
            return (List<T>) getVisitSpecifications();
        }

        return super.getChildren(classType);
    }

    protected List<VisitSpecification> getVisitSpecifications() {
        // A fresh Vector is built on each call, so callers may sort or change it without touching
        // the children.
        List<VisitSpecification> matches = new Vector<>();

        // Searches one level deep: a direct visit keeps its own position, and visits inside a pure
        // parallel observation or pattern appear where their parent stands. Deeper nesting is not
        // searched.
        for (TinaDocumentElement child : getChildren()) {
            if (child instanceof VisitSpecification) {
                VisitSpecification visit = (VisitSpecification) child;
                matches.add(visit);
            } else if (child instanceof PureParallelObservation || child instanceof AbstractAptPattern) {
                for (TinaDocumentElement grandChild : child.getChildren()) {
                    if (grandChild instanceof VisitSpecification) {
                        VisitSpecification visit = (VisitSpecification) grandChild;
                        matches.add(visit);
                    }
                }
            }
        }

        return matches;
    }

    public VisitSpecification createNewVisit() {
        // Relies on a newly built visit having at least one exposure, since get(0) is read right
        // after the add.
        VisitSpecification visit = new VisitSpecification();
        add(visit, true);

        // Request the first exposure, then the visit, as lead elements
        this.getTinaDocument().fireLeadElementRequest((TinaDocumentElement) visit.getExposures().get(0));
        // The visit is requested last, after its first exposure.
        this.getTinaDocument().fireLeadElementRequest(visit);

        return visit;
    }

    @Override
    public String getTypeName() {
        // Returns null rather than a type name.
        return null;
    }

    // Checks that visits with CORON are linked to at most one other CORON visit.
    private MultiObjectValidater sCoronSlewHandler;

    // Checks that the orient links of the visits contain no circular dependency.
    private MultiObjectValidater sOrientCircularDependencyCheck;

    /**
     * Parsed once at class load and added to the server's completion times in lookupVisitStatus to
     * turn them into Java epoch milliseconds.
     */
    private static final Long MILLIS_FROM_1970_TO_1980 = Long.valueOf("315532800000");

}
