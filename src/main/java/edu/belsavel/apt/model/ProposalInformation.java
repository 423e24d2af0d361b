/*
 * Models the proposal-information section: title, abstract, pure-parallel flag, one principal
 * investigator, and any number of co-investigators kept as ordered children after the last
 * investigator. The constructor builds the fields and a creation action, adds the PI as a child,
 * and then runs Cosi.completeInitialization, so the constraint methods can report a missing
 * contact or an overlong abstract. initializeFromDom and initializeDomElement read and write the
 * same child order: Title, Abstract, PrincipalInvestigator, then each CoInvestigator. Four methods
 * throw unless a subclass overrides them. A static helper inspects uploaded PDF files.
 */
package edu.belsavel.apt.model;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.form.actions.InsertDocumentElement;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.diagnostics.Severity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class ProposalInformation extends AbstractTinaDocumentElement {

    /**
     * Each role carries a display label and an explanatory sentence with one %s placeholder, which
     * needs a single format argument before it is shown.
     */
    public enum MultiObservatoryRole{
        PRIMARY("Primary", "This is a submission to the %s TAC requesting coordinated time on another observatory."),
        SECONDARY("Secondary", "This proposal describes a request for %s time submitted to another TAC.");

        private final String label;
        private final String explanatoryText;

        MultiObservatoryRole(String label, String explanatoryText) {
            this.label = label;
            this.explanatoryText = explanatoryText;
        }

        @Override
        public String toString(){
            return label;
        }

        public String getExplanatoryText(){
            return explanatoryText;
        }
    }

    /**
     * Pairs each coordinating TAC's display name with the unit its time is requested in, for
     * example nights or orbits.
     */
    public enum CoordinatedTac {
        CHANDRA("Chandra", "ksec"),
        NOIRLAB("NOIRLab", "nights"),
        XMM_NEWTON("XMM-Newton", "ksec"),
        NRAO("NRAO", "hours"),
        TESS("TESS", "targets"),
        NASA_KECK("NASA-Keck", "nights"),
        ALMA("ALMA", "hours"),
        JWST("JWST", "hours"),
        HST("HST", "orbits");

        private final String displayName;
        private final String units;

        CoordinatedTac(String displayName, String units){
            this.displayName = displayName;
            this.units = units;
        }

        public String units(){
            return units;
        }

        @Override
        public String toString(){
            return displayName;
        }

        /**
         * Returns an immutable list of six constants; HST, ALMA and NASA_KECK are left out.
         */
        public static List<CoordinatedTac> coordinatedWithHst(){
            return List.of(CHANDRA, NOIRLAB, XMM_NEWTON, NRAO, TESS, JWST);
        }

        /**
         * Returns an immutable list of eight constants; it includes HST and leaves out only JWST.
         */
        public static List<CoordinatedTac> coordinatedWithJwst(){
            return List.of(CHANDRA, NOIRLAB, XMM_NEWTON, ALMA, NASA_KECK, NRAO, TESS, HST);
        }
    }

    public static final String XMLNAME = "ProposalInformation";
    public static final String TITLE = "Title";
    public static final String ABSTRACT = "Abstract";
    public static final String PUREPARALLELPROPOSAL = "Pure Parallel Proposal";

    // Maximum abstract length in characters
    protected final int ABSTRACT_MAX_LENGTH = 1700;

    public final TinaCosiStringField fTitle = new TinaCosiStringField(this, TITLE, true);

    /**
     * Accepts 1 to 200 characters with no double quote anywhere, so an empty title also fails the
     * check.
     */
    private static final Pattern s_TITLE_RE = Pattern.compile("^[^\"]{1,200}$");

    protected final TinaCosiStringField fAbstract;
    protected final TinaBooleanField fPureParallelProposal;
    protected PrincipalInvestigator fPrincipalInvestigator;

    static {
        // ICON is declared near the end of the class without an initializer, so this assignment is
        // the value it keeps; static initializers run in textual order, so an initializer on that
        // declaration would overwrite this one.
        try {
            ICON = new ImageIcon(ProposalInformation.class.getResource("/resources/images/ProposalInfoIcon.gif"));
        } catch (Exception exception) {
            ICON = null;
        }
    }

    public ProposalInformation(Mission mission) {
        // fTitle is built by its field initializer before the constructor body runs, so the
        // pattern can be attached here.
        fTitle.setRE(s_TITLE_RE, "Title must be <=200 characters.\nQuotation marks (\") are not allowed because they \ncan cause problems with archive processing.");
        fAbstract = new TinaCosiStringField(this, ABSTRACT, true);
        fPureParallelProposal = new TinaBooleanField(this, PUREPARALLELPROPOSAL, Boolean.FALSE);
        // createPrincipalInvestigator is overridable and is called from this constructor, so an
        // override executes before its own subclass's field initializers have run.
        fPrincipalInvestigator = createPrincipalInvestigator();

        // The action inserts each new co-investigator directly below the current last
        // investigator, so co-investigators stay grouped after the PI in creation order.
        newCoIAction = new CreationAction<CoInvestigator>(CoInvestigator.class, this, "New Co-I", CoInvestigator.ICON, "Create a new Co-Investigator") {

            @Override
            public CoInvestigator performCreation(TinaActionPerformer performer) {
                return performInsertion(ProposalInformation.this.getLastInvestigator(), InsertDocumentElement.Location.BELOW, performer);
            }

            @Override
            public CoInvestigator makeInstance() {
                return ProposalInformation.this.createCoInvestigator();
            }
        };
        fActions = List.of(newCoIAction);

        fMission = mission;
        // Adding the PI here gives getLastInvestigator a non-empty investigator list, which the
        // insertion index in addNewCoI and initializeFromDom depends on.
        add(fPrincipalInvestigator, true);
        Cosi.completeInitialization(this, ProposalInformation.class);
    }

    public Icon getIcon() {
        return ICON;
    }

    /**
     * Returns the proposal title
     */
    public String getTitle() {
        return fTitle.get();
    }

    /**
     * Sets the proposal title
     */
    public void setTitle(String theTitle) {
        fTitle.set(theTitle);
    }

    /**
     * Returns the abstract
     */
    public String getAbstract() {
        return fAbstract.get();
    }

    /**
     * Sets the abstract
     */
    public void setAbstract(String theText) {
        fAbstract.set(theText);
    }

    /**
     * Returns the principal investigator
     */
    public PrincipalInvestigator getPrincipalInvestigator() {
        return fPrincipalInvestigator;
    }

    /**
     * Returns the list of co-investigators
     */
    public List<CoInvestigator> getCoInvestigators() {
        return getChildren(CoInvestigator.class);
    }

    /**
     * Deletes all CoInvestigators from the component.
     */
    public void clearCoInvestigators() {
        removeAll(CoInvestigator.class);
    }

    public List<Investigator> getContactInvestigators() {
        List<Investigator> contacts = new ArrayList<>();
        // Collects every child returned as an Investigator whose contact flag is set; an empty
        // result triggers the error in ensureContactLimit.
        for (Investigator investigator : getChildren(Investigator.class)) {
            if (investigator.getContact()) {
                contacts.add(investigator);
            }
        }
        return contacts;
    }

    public boolean isScienceCategory() {
        return true;
    }

    /**
     * In this class both conversion directions throw; only a subclass that overrides them supports
     * conversion.
     */
    public ProposalInformationConverter.ConversionInformation toConversionInfo(){
        throw new UnsupportedOperationException("Conversion is not implemented for this class.");
    }
    public void fromConversionInfo(ProposalInformationConverter.ConversionInformation conversionInfo){
        throw new UnsupportedOperationException("Conversion is not implemented for this class.");
    }

    public String getTypeName() {
        return "Proposal Information";
    }

    /**
     * Creates a PrincipalInvestigatorEntry of the type appropriate to this mission
     */
    protected PrincipalInvestigator createPrincipalInvestigator() {
        return new PrincipalInvestigator();
    }

    /**
     * Creates a CoInvestigatorEntry of the appropriate type for this mission
     */
    public CoInvestigator createCoInvestigator() {
        return new CoInvestigator();
    }

    /**
     * Creates a CoInvestigatorEntry of the appropriate type for this mission
     */
    protected CoInvestigator createCoInvestigator(Element element) {
        // Used while loading from XML, so each co-investigator is built from its own element.
        return new CoInvestigator(element);
    }

    /**
     * The PI object is held in fPrincipalInvestigator, so it survives the parent's clear, and the
     * same instance is re-added as a child.
     */
    public void clear() {
        // Clear out everything in the parent
        super.clear();

        // Leave behind an empty pi entry
        add(getPrincipalInvestigator(), true);
    }

    /**
     * Initializes this component from an XML DOM.
     */
    public void initializeFromDom(final Element element) {
        // The parent's initialization runs first. Each known child element is then applied only if
        // present, so an absent tag leaves the current value unchanged.
        super.initializeFromDom(element);

        Element childElement = element.getChild(TITLE);
        if (childElement != null) {
            setTitle(childElement.getText());
        }

        childElement = element.getChild(ABSTRACT);
        if (childElement != null) {
            setAbstract(childElement.getText());
        }

        childElement = element.getChild("PrincipalInvestigator");
        if (childElement != null) {
            fPrincipalInvestigator.initializeFromDom(childElement);
        }

        // Co-investigators are inserted one after another, starting just past the last
        // investigator. With only the PI at index 0, the first goes to 1 and the next to 2, which
        // keeps the XML order.
        int index = indexOf(getLastInvestigator()) + 1;
        List<Element> children = element.getChildren("CoInvestigator");
        for (final Element child : children) {
            insert(createCoInvestigator(child), index, true);
            index++;
        }
    }


    protected void initializeDomElement(final Element element) {
        super.initializeDomElement(element);

        // A null title or abstract is omitted rather than written as an empty element;
        // initializeFromDom tolerates this because it skips missing children.
        if (getTitle() != null) {
            element.addContent((new Element(TITLE)).setText(getTitle()));
        }

        if (getAbstract() != null) {
            element.addContent((new Element(ABSTRACT)).setText(getAbstract()));
        }

        if (fPrincipalInvestigator != null) {
            element.addContent(fPrincipalInvestigator.getDomElement());
        }

        // Write the CoInvestigators
        for (final TinaDocumentElement child : getChildren(ALL)) {
            // Filtering on CoInvestigator writes the co-investigators in their current child
            // order, after the PI element written above.
            if (child instanceof CoInvestigator) {
                element.addContent(child.getDomElement());
            }
        }
    }

    public String getPiUniqueID() {
        return fPrincipalInvestigator.getUniqueID();
    }

    public Element getDomElement() {
        // Every call builds a new element from the current values.
        final Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    public int getAbstractMaxLength() {
        return ABSTRACT_MAX_LENGTH;
    }

    @Override
    public String toString() {
        return "Proposal Information";
    }


    /**
     * Ensure that we have atleast one contact.
     */
    @CosiConstraint(priority = 20)
    private void ensureContactLimit() {
        // The last argument makes the error present while no investigator has its contact flag
        // set.
        DiagnosticManager.ensureDiagnostic(this, "NumberOfContacts", this, Diagnostic.ERROR,
                "At least one investigator must have have their contact flag checked.",
                "At least one investigator must have have their contact flag checked.",
                getContactInvestigators().isEmpty());
    }

    public CoInvestigator addNewCoI() {
        CoInvestigator newCoInvestigator = createCoInvestigator();
        // Places the new co-investigator just after the last investigator; with the PI and two
        // co-investigators at indexes 0 to 2, it lands at 3.
        insert(newCoInvestigator, indexOf(getLastInvestigator()) + 1, true);
        return newCoInvestigator;
    }

    public Investigator getLastInvestigator() {
        // Relies on at least one investigator child being present, which the constructor and clear
        // provide by adding the PI.
        return getImmediateChildren(Investigator.class).getLast();
    }

    public Boolean getPureParallelProposal() {
        // Reads the value through the named-property mechanism and casts it to Boolean; the field
        // starts as FALSE.
        return (Boolean) getNamedProperty(fPureParallelProposal);
    }

    public void setPureParallelProposal(Boolean aPureParallelProposal) {
        setNamedProperty(fPureParallelProposal, aPureParallelProposal);
    }

    /**
     * Ensure that the proposal abstract length does not exceed the length
     * limit.
     */
    @CosiConstraint(priority = 20)
    private void ensureAbstractLength() {

        int maxLength = getAbstractMaxLength();
        // A subclass can change the limit by overriding getAbstractMaxLength, and a limit of 0
        // disables the check. With a limit of 1700, a 1701-character abstract raises the error,
        // while a 1700-character one or a null abstract does not.
        DiagnosticManager.ensureDiagnostic(fAbstract, "AbstractLength", this, Diagnostic.ERROR,
                "Abstract is limited to 1700 characters (about 20 lines).",
                "Abstract is limited to 1700 characters (about 20 lines). Extra characters "
                        + "will be truncated when generating PDF.",
                (maxLength != 0) && (getAbstract() != null) && (getAbstract().length() > maxLength));
    }

    /**
     * Run diagnostics on a pdf file.
     *
     * @param theFile    Pdf file to inspect
     * @param theField   Field to attach diagnostics to
     * @param theSource  Near-ubiquituous source of diagnostic; typically, the mission itself
     * @return Number of pages in the file, or null if it couldn't be determined
     */
    public static Integer cosiPdfCheckHelper(File theFile, CosiFileField theField, DiagnosticSource theSource) {

        // pageCount stays null when the file is null, is not a regular file, has no pages or
        // cannot be read; the header flag stays false in all those cases.
        Integer pageCount = null;
        boolean hasAptExportHeader = false;

        if (theFile != null && theFile.isFile()) {

            PdfReader reader = null;
            try {
                // The PDF is opened through a file URL and closed in the finally block whether or
                // not reading succeeds.
                reader = new PdfReader(theFile.toURI().toURL());

                int numberOfPages = reader.getNumberOfPages();
                if (numberOfPages >= 1) {
                    PdfTextExtractor extractor = new PdfTextExtractor(reader);
                    String text = extractor.getTextFromPage(1);
                    // Only page 1 is examined. matches() must cover the whole text, so the pattern
                    // is wrapped in .* with DOTALL to find any of the three phrases anywhere, even
                    // across line breaks.
                    if (sPdfExportPage1Strings.matcher(text).matches()) {
                        hasAptExportHeader = true;
                    }
                    pageCount = numberOfPages;
                }

            } catch (IOException theException) {
                // An unreadable file leaves the page count undetermined
            } finally {
                if (reader != null) reader.close();
            }
        }

        // This runs on every call, even when no file was read, in which case it passes false.
        DiagnosticManager.ensureDiagnostic(theField, DocumentModelDiagnosticText.PDF_LOOKS_LIKE_APT_EXPORT,
                theSource, Severity.WARNING, hasAptExportHeader);

        return pageCount;
    }

    /**
     * No mission has a proposal description by default
     */
    public ProposalDescription getProposalDescription() {
        // Both section getters throw here; ProposalInformationConverter calls both and fails with
        // this exception unless a subclass overrides them.
        throw new UnsupportedOperationException("Proposal Description is unsupported generically");
    }

    /**
     * No mission has a team expertise field by default
     */
    public TeamExpertise getTeamExpertiseElement() {
        throw new UnsupportedOperationException("Team Expertise is unsupported generically");
    }

    /**
     * Prepares the proposal for submission by removing co-investigators
     * that have no unique ID.
     */
    public void prepareForSubmission() {
        // Co-investigators whose unique ID is null or empty are removed; any with a non-empty ID
        // remain.
        getCoInvestigators().stream()
                .filter(coI -> StringUtils.isNullOrEmpty(coI.getUniqueID()))
                .forEach(this::remove);
    }

    // Text found on the first page of a PDF exported by APT
    private static final Pattern sPdfExportPage1Strings = Pattern.compile(".*(Scientific\\s+Category:|Scientific\\s+Keywords:|Proposal\\s+Category:).*", Pattern.DOTALL);

    /**
     * Set once in the constructor, and it is the only entry in fActions.
     */
    public final CreationAction<CoInvestigator> newCoIAction;
    /**
     * Public and non-final, set by the static block; it is null if the icon resource failed to
     * load.
     */
    public static ImageIcon ICON;

    /**
     * Assigned in the constructor after the PI is created, so a createPrincipalInvestigator
     * override that reads it sees null.
     */
    protected final Mission fMission;
}
