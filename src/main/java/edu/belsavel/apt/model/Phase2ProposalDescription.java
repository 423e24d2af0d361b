/*
 * Holds four free-text answers and writes each one that is set as a child element whose text is
 * the answer. fFields and sELEMENT_NAMES are read in step by index, so reading and writing both
 * walk the same four field and name pairs. The constructor registers the fields as properties
 * before finishing Cosi initialization for this class.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import org.jdom2.Element;

/**
 * The Phase 2 answers of a proposal's supporting documentation, saved as child elements of the
 * Phase2Questions element.
 */
public class Phase2ProposalDescription extends AbstractTinaDocumentElement {

    public static final String XMLNAME = "Phase2Questions";

    public static final String OBSERVING_DESCRIPTION = "Observing Description";
    public static final String REALTIME_JUSTIFICATION = "Realtime Justification";
    public static final String CALIBRATION_JUSTIFICATION = "Calibration Justification";
    public static final String ADDITIONAL_COMMENTS = "Additional Comments";

    public final TinaCosiStringField fObservingDescription = new TinaCosiStringField(this, OBSERVING_DESCRIPTION, true);
    public final TinaCosiStringField fRealtimeJustification = new TinaCosiStringField(this, REALTIME_JUSTIFICATION, false);
    public final TinaCosiStringField fCalibrationJustification = new TinaCosiStringField(this, CALIBRATION_JUSTIFICATION, false);
    public final TinaCosiStringField fAdditionalComments = new TinaCosiStringField(this, ADDITIONAL_COMMENTS, false);

    /** Child element name of each field, in the order they are written. */
    private final TinaCosiStringField[] fFields = {fObservingDescription, fRealtimeJustification, fCalibrationJustification, fAdditionalComments};
    /**
     * Names match fFields by index; a new field needs its name at the same position, or fields and
     * elements pair up wrongly.
     */
    private static final String[] sELEMENT_NAMES = {"ObservingDescription", "RealtimeJustification", "CalibrationJustification", "AdditionalComments"};

    public Phase2ProposalDescription() {
        setProperties(new TinaField[]{fObservingDescription, fRealtimeJustification, fCalibrationJustification, fAdditionalComments});
        Cosi.completeInitialization(this, Phase2ProposalDescription.class);
    }

    public String getObservingDescription() {
        return fObservingDescription.get();
    }

    public void setObservingDescription(String aText) {
        fObservingDescription.set(aText);
    }

    @Override
    public String getTypeName() {
        return "Phase 2 Questions";
    }

    /**
     * A missing child element leaves its field as it is.
     */
    @Override
    public void initializeFromDom(Element aElement) {
        super.initializeFromDom(aElement);
        for (int i = 0; i < fFields.length; i++) {
            // An element that is present but empty still overwrites the field with its empty text.
            Element child = aElement.getChild(sELEMENT_NAMES[i]);
            if (child != null) {
                fFields[i].set(child.getText());
            }
        }
    }

    /**
     * Unset fields are left out.
     */
    @Override
    protected void initializeDomElement(Element aElement) {
        super.initializeDomElement(aElement);
        for (int i = 0; i < fFields.length; i++) {
            // A null answer writes no element, so reading the result back leaves that field
            // unchanged rather than clearing it.
            if (fFields[i].get() != null) {
                aElement.addContent(new Element(sELEMENT_NAMES[i]).setText(fFields[i].get()));
            }
        }
    }

    @Override
    public Element getDomElement() {
        // The element is always named Phase2Questions; its children come from
        // initializeDomElement.
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    @Override
    public String toString() {
        return "Phase 2 Questions";
    }
}
