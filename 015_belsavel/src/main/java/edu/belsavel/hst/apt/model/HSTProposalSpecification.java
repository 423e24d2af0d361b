/*
 * Models a whole HST proposal as a tree of sections (proposal information, Observations, Targets,
 * Patterns, Visits) that is loaded from and saved to a JDOM element named HSTProposal. The
 * constructor builds every section and attaches its tree node. propagateEditingMode then trims the
 * visible sections to the current mode, which starts as Phase 2. setEditingMode reruns the same
 * trimming on each mode change and passes the matching HstProposalPhase down to the proposal
 * information. Phase IDs live in the proposal information, and this class only forwards them.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.util.jdombinding.JdomBindingFactory;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class HSTProposalSpecification extends ProposalSpecification {

    public static final String XMLNAME = "HSTProposal";

    /**
     * Editing modes are compared by reference against these constants, so a mode value must be one
     * of these exact objects, which the constructor places in fEditingModes.
     */
    protected static String PHASE1MODE = "Phase 1";
    protected static String PHASE2MODE = "Phase 2";
    protected static String DEVMODE = "Developer";

    protected final Observations fObservations;
    protected final Targets fTargets;
    protected final Patterns fPatterns;
    protected final Visits fVisits;

    /**
     * Loaded once per class; it stays null when the image cannot be loaded, and getIcon then
     * returns null.
     */
    protected static ImageIcon sIcon;
    static {
        sIcon = null;
        try {
            sIcon = new ImageIcon(HSTProposalSpecification.class.getResource("/resources/images/HstProposalIcon.gif"));
        } catch (Exception e) {
            // Missing icon is non-fatal.
        }

        // Registers this class under the HSTProposal element name so the binding factory can map
        // that element to this type.
        JdomBindingFactory.addJdomBinding(XMLNAME.intern(), HSTProposalSpecification.class);
    }

    public HSTProposalSpecification() {
        fEditingModes = new Vector();
        fEditingModes.add(PHASE1MODE);
        fEditingModes.add(PHASE2MODE);
        fEditingModes.add(DEVMODE);
        // New proposals open in Phase 2, so the propagateEditingMode call below hides the
        // Observations section at first.
        fCurrentEditingMode = PHASE2MODE;

        fProposalInformation = new HSTProposalInformation();
        fObservations = new Observations();
        fTargets = new Targets();
        fPatterns = new Patterns();
        fVisits = new Visits();

        // All four sections are attached here; the mode step that follows removes whichever ones
        // the starting mode does not show.
        fTreeNode.add(fProposalInformation.getTreeNode());

        fTreeNode.add(fObservations.getTreeNode());
        fTreeNode.add(fTargets.getTreeNode());
        fTreeNode.add(fPatterns.getTreeNode());
        fTreeNode.add(fVisits.getTreeNode());

        // Make sure all proposal components are in the correct editing mode.
        propagateEditingMode();
    }

    public Targets getTargets() {
        return fTargets;
    }

    public Observations getObservations() {
        return fObservations;
    }

    public Visits getVisits() {
        return fVisits;
    }

    public Patterns getPatterns() {
        return fPatterns;
    }

    public Icon getIcon() {
        return sIcon;
    }

    public String getPhase1ID() {
        return ((HSTProposalInformation)fProposalInformation).getPhase1ID();
    }

    public void setPhase1ID(String iPhase1ID) {
        ((HSTProposalInformation)fProposalInformation).setPhase1ID(iPhase1ID);
    }

    public Integer getPhase2ID() {
        return ((HSTProposalInformation)fProposalInformation).getPhase2ID();
    }

    public void setPhase2ID(Integer iPhase2ID) {
        ((HSTProposalInformation)fProposalInformation).setPhase2ID(iPhase2ID);
    }

    /**
     * Filters getChildren() with isInstance, so subclasses of iClass match too; the result is a
     * new Vector, empty when nothing matches.
     */
    public Vector getObjectsOfClass(Class iClass) {
        Vector lObjects = new Vector();

        for (Iterator lIter = getChildren().iterator(); lIter.hasNext();) {
            Object lObject = lIter.next();
            if (iClass.isInstance(lObject)) {
                lObjects.add(lObject);
            }
        }

        return lObjects;
    }

    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);

        // A missing attribute leaves that ID as it was.
        Attribute lAttribute = iElement.getAttribute("Phase1ID");
        if (lAttribute != null) setPhase1ID(lAttribute.getValue());
        lAttribute = iElement.getAttribute("Phase2ID");
        // A non-numeric Phase2ID makes the Integer constructor throw NumberFormatException out of
        // this method, after Phase1ID has already been applied.
        if (lAttribute != null) {
            setPhase2ID(new Integer(lAttribute.getValue()));
        }

        // Each section reads only its own child element; an absent child leaves that section as
        // the constructor built it.
        Element lElement = iElement.getChild("Observations");
        if (lElement != null)
            fObservations.initializeFromDom(lElement);
        lElement = iElement.getChild("Targets");
        if (lElement != null)
            fTargets.initializeFromDom(lElement);
        lElement = iElement.getChild("Patterns");
        if (lElement != null)
            fPatterns.initializeFromDom(lElement);
        lElement = iElement.getChild("Visits");
        if (lElement != null)
            fVisits.initializeFromDom(lElement);
    }

    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        // IDs become attributes only when set, so a new proposal writes neither.
        if (getPhase1ID() != null) {
            iElement.setAttribute("Phase1ID", getPhase1ID());
        }

        if (getPhase2ID() != null) {
            iElement.setAttribute("Phase2ID", getPhase2ID().toString());
        }

        // Sections are appended in a fixed order (Observations, Targets, Patterns, Visits)
        // whatever the editing mode.
        if (fObservations != null) {
            iElement.addContent(fObservations.getDomElement());
        }
        if (fTargets != null) {
            iElement.addContent(fTargets.getDomElement());
        }
        if (fPatterns != null) {
            iElement.addContent(fPatterns.getDomElement());
        }
        if (fVisits != null) {
            iElement.addContent(fVisits.getDomElement());
        }
    }

    public Element getDomElement() {
        Element lElement = new Element(HSTProposalSpecification.XMLNAME);
        // Any failure while filling the element is logged as "Proposal not saved" and the partly
        // filled element is still returned, so callers get no exception.
        try {
            initializeDomElement(lElement);
        } catch (Exception ex) {
            MessageLogger.getInstance().writeError(this, "Proposal not saved", true);
            ex.printStackTrace();
        }
        return lElement;
    }

    public String toString() {
        Object lID;
        // Phase 1 shows the Phase 1 ID and every other mode shows the Phase 2 ID; for example
        // Phase 2 with ID 1234 and file a.xml gives "Proposal 1234 (a.xml)", and a new unsaved
        // proposal gives "New Proposal (Unsaved)".
        if (fCurrentEditingMode == PHASE1MODE) {
            lID = getPhase1ID();
        } else {
            lID = getPhase2ID();
        }
        String lFilename;
        if (fFile == null) {
            lFilename = "Unsaved";
        } else {
            lFilename = fFile.getName();
        }
        if (lID == null) {
            return "New Proposal (" + lFilename + ")";
        }
        return "Proposal " + lID + " (" + lFilename + ")";
    }

    public void setEditingMode(Object iEditingMode) {
        // propagateEditingMode works from fCurrentEditingMode, so it runs after the superclass has
        // handled the new mode.
        super.setEditingMode(iEditingMode);
        propagateEditingMode();
    }

    /**
     * The proposal information is updated first, then the top-level sections are shown: Phase 1
     * keeps Observations only, Phase 2 keeps Targets, Patterns and Visits, and any other mode
     * shows all four. The proposal information takes the matching HstProposalPhase, and no
     * phase (which leaves its properties as they are) for any other mode.
     */
    protected void propagateEditingMode() {
        ((HSTProposalInformation)fProposalInformation).propagateEditingMode(fCurrentEditingMode == PHASE1MODE ? HstProposalPhase.PHASE1MODE
                : fCurrentEditingMode == PHASE2MODE ? HstProposalPhase.PHASE2MODE : null);

        if (fCurrentEditingMode == PHASE1MODE) {
            fTreeNode.remove(fTargets.getTreeNode());
            fTreeNode.remove(fPatterns.getTreeNode());
            fTreeNode.remove(fVisits.getTreeNode());
            fTreeNode.add(fObservations.getTreeNode());
        } else if (fCurrentEditingMode == PHASE2MODE) {
            fTreeNode.add(fTargets.getTreeNode());
            fTreeNode.add(fPatterns.getTreeNode());
            fTreeNode.add(fVisits.getTreeNode());

            fTreeNode.remove(fObservations.getTreeNode());
        } else {
            fTreeNode.add(fObservations.getTreeNode());
            fTreeNode.add(fTargets.getTreeNode());
            fTreeNode.add(fPatterns.getTreeNode());
            fTreeNode.add(fVisits.getTreeNode());
        }
    }

    public Document getDom() {
        // Because getDomElement swallows errors, the document may wrap a partly filled element.
        Document lDocument = new Document(getDomElement());
        return lDocument;
    }

    public static void main(String[] args) {
        // Starts the application by creating its controller; no proposal is built here.
        new HstAptController();
    }
}
