/*
 * Holds HST proposal information: ID, category and cycle fields, proposal questions, orbit
 * estimates, and separate Phase 1 and Phase 2 information blocks, read from and written to a JDOM
 * element named ProposalInformation. The constructor exposes the union of all properties, swaps in
 * an HST principal investigator, and attaches questions, orbit estimates and that investigator as
 * children. propagateEditingMode then narrows the properties to one phase and pushes the phase to
 * the questions, the principal investigator and every HST co-investigator child. New
 * co-investigators take the document's current phase when they are created.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Mission;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;


import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class HSTProposalInformation extends ProposalInformation {

    /**
     * Stays null if the image cannot be loaded.
     */
    public static ImageIcon ICON;
    static {
        ICON = null;
        try {
            ICON = new ImageIcon(HSTProposalInformation.class.getResource("/resources/images/ProposalInfoIcon.gif"));
        } catch (Exception e) {
            // Missing icon is non-fatal.
        }
    }

    public static final String PHASE1ID = "Phase 1 ID";
    public static final String PHASE2ID = "Phase 2 ID";
    public static final String CATEGORY = "Category";
    public static final String CYCLE = "Cycle";

    public final TinaField fPhase1ID = new DefaultTinaField(this, PHASE1ID, true);
    public final ConstrainedInt fPhase2ID = new ConstrainedInt(this, PHASE2ID, 0, 1, 9999, true);
    public final TinaField fCategory = new DefaultTinaField(this, CATEGORY, true);
    public final ConstrainedInt fCycle = new ConstrainedInt(this, CYCLE, 11, 11, 15, true);

    protected final Phase1OrbitEstimates fOrbitEstimates = new Phase1OrbitEstimates();
    protected final ProposalQuestions fQuestions = new ProposalQuestions();
    protected final Phase1ProposalInformation fPhase1ProposalInformation = new Phase1ProposalInformation();
    protected final Phase2ProposalInformation fPhase2ProposalInformation = new Phase2ProposalInformation();

    /**
     * Per-mode property lists share fTitle and fAbstract from the superclass; fAllProperties is
     * the union used before any mode is applied.
     */
    protected final TinaField[] fPhase1Properties = new TinaField[]{fPhase1ID, fTitle, fAbstract, fCategory, fCycle};

    protected final TinaField[] fPhase2Properties = new TinaField[]{fPhase2ID, fTitle, fAbstract, fCategory, fCycle};

    protected final TinaField[] fAllProperties = new TinaField[]{fPhase1ID, fPhase2ID, fTitle, fAbstract, fCategory, fCycle};

    public HSTProposalInformation() {
        super(Mission.HST);

        // Until a phase is applied, the properties are fAllProperties followed by the Phase 1
        // information properties and then the Phase 2 ones.
        setProperties(ArrayUtils.addArrays(ArrayUtils.addArrays(fAllProperties, fPhase1ProposalInformation.getProperties()), fPhase2ProposalInformation.getProperties()));

        // Replace the principal investigator; remove the original from the tree.
        remove(fPrincipalInvestigator);
        // The superclass investigator has to be removed before this reassignment, since afterwards
        // the field no longer refers to it.
        fPrincipalInvestigator = new HstPrincipalInvestigator();

        // Put new nodes in tree.
        add(fQuestions, true);
        add(fOrbitEstimates, true);
        add(fPrincipalInvestigator, true);
    }

    public HSTProposalInformation(Element iElement) {
        // Builds the default structure first so initializeFromDom has every field and child to
        // fill.
        this();
        initializeFromDom(iElement);
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getPhase1ID() {
        return (String)(fPhase1ID.getValue());
    }

    public Integer getPhase2ID() {
        return (Integer)(fPhase2ID.getValue());
    }

    public String getCategory() {
        return (String)getNamedProperty(fCategory);
    }

    public Integer getCycle() {
        return (Integer)getNamedProperty(fCycle);
    }

    public void setPhase1ID(String iPhase1ID) {
        fPhase1ID.setValue(iPhase1ID);
    }

    public void setPhase2ID(Integer iPhase2ID) {
        fPhase2ID.setValue(iPhase2ID);
    }

    public void setCategory(String iCategory) {
        fCategory.setValue(iCategory);
    }

    public void setCycle(Integer iCycle) {
        fCycle.setValue(iCycle);
    }

    public String getTypeName() {
        return "Proposal Information";
    }

    public CoInvestigator createCoInvestigator() {
        HstCoInvestigator lInvestigator = new HstCoInvestigator();
        // The new co-investigator takes the document's current phase so its fields match the rest
        // of the proposal.
        lInvestigator.propagateEditingMode((HstProposalPhase) getTinaDocument().getProposalPhase());
        return lInvestigator;
    }

    protected CoInvestigator createCoInvestigator(Element iElement) {
        // Same as above, applied after the co-investigator has read its own element.
        HstCoInvestigator lInvestigator = new HstCoInvestigator(iElement);
        lInvestigator.propagateEditingMode((HstProposalPhase) getTinaDocument().getProposalPhase());
        return lInvestigator;
    }

    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        // Category and cycle are attributes; absent ones keep their current values.
        Attribute lAttribute = iElement.getAttribute(CATEGORY);
        if (lAttribute != null) {
            setCategory(lAttribute.getValue());
        }
        lAttribute = iElement.getAttribute(CYCLE);
        if (lAttribute != null) {
            try {
                // A cycle that is not an integer is reported by a stack trace and leaves the cycle
                // unchanged, so loading continues.
                setCycle(new Integer(lAttribute.getIntValue()));
            } catch (DataConversionException e) {
                e.printStackTrace();
            }
        }
        // Each child element is optional and feeds only its own part.
        Element lElement = iElement.getChild("Questions");
        if (lElement != null) {
            fQuestions.initializeFromDom(lElement);
        }

        lElement = iElement.getChild("Orbits");
        if (lElement != null) {
            fOrbitEstimates.initializeFromDom(lElement);
        }

        lElement = iElement.getChild("Phase1ProposalInformation");
        if (lElement != null) {
            fPhase1ProposalInformation.initializeFromDom(lElement);
        }

        lElement = iElement.getChild("Phase2ProposalInformation");
        if (lElement != null) {
            fPhase2ProposalInformation.initializeFromDom(lElement);
        }
    }

    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // Attributes are written only when set; the four parts follow as child elements in the
        // order questions, orbit estimates, Phase 1 information, then Phase 2 information.
        if (getCategory() != null) {
            iElement.setAttribute(CATEGORY, getCategory());
        }

        if (getCycle() != null) {
            iElement.setAttribute(CYCLE, getCycle().toString());
        }
        if (fQuestions != null) {
            iElement.addContent(fQuestions.getDomElement());
        }

        if (fOrbitEstimates != null) {
            iElement.addContent(fOrbitEstimates.getDomElement());
        }

        if (fPhase1ProposalInformation != null) {
            iElement.addContent(fPhase1ProposalInformation.getDomElement());
        }

        if (fPhase2ProposalInformation != null) {
            iElement.addContent(fPhase2ProposalInformation.getDomElement());
        }
    }

    protected void propagateEditingMode(Object iEditingMode) {

        // The phase reaches the questions, the principal investigator and the co-investigators
        // even when it matches neither branch below, such as null.
        fQuestions.propagateEditingMode(iEditingMode);
        ((HstPrincipalInvestigator)fPrincipalInvestigator).propagateEditingMode((HstProposalPhase) iEditingMode);
        for (TinaDocumentElement lElement : getChildren()) {
            if (lElement instanceof HstCoInvestigator) {
                ((HstCoInvestigator)lElement).propagateEditingMode((HstProposalPhase) iEditingMode);
            }
        }

        // Modes are compared by reference, so only the exact constant objects from
        // HstProposalPhase match.
        if (iEditingMode == HstProposalPhase.PHASE1MODE) {
            // Phase 1 puts the orbit estimates back as the second child and shows the Phase 1
            // properties plus the Phase 1 information properties.
            insert(fOrbitEstimates, 1, true);
            setProperties(ArrayUtils.addArrays(fPhase1Properties, fPhase1ProposalInformation.getProperties()));
        } else if (iEditingMode == HstProposalPhase.PHASE2MODE) {
            // Phase 2 hides the orbit estimates and shows the Phase 2 ID instead of the Phase 1
            // ID, plus the Phase 2 information properties.
            remove(fOrbitEstimates);
            setProperties(ArrayUtils.addArrays(fPhase2Properties, fPhase2ProposalInformation.getProperties()));
        }
    }

    public Element getDomElement() {
        // A fresh element is built on each call, so repeated saves do not pile up content.
        Element lElement = new Element("ProposalInformation");
        initializeDomElement(lElement);
        return lElement;
    }
}
