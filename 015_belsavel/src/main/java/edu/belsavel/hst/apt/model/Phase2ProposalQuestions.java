package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.TinaField;

import org.jdom2.Element;

/**
 * This class represents a set of Phase 2 Proposal Questions
 *
 */
public class Phase2ProposalQuestions extends AbstractTinaDocumentElement {
    /**
     * Tag used to save Phase2ProposalQuestions in the XML file
     */
    public final static String XMLNAME = "Phase2Questions";

    //------------------------------------------------------------------
    /**
     * These are properties that allow you to retrieve information using the
     * getNamedProperty method.
     */
    public final static String RTJUSTIFICATION = "Realtime Justification";
    /**
     * The field names contain spaces and differ from the XML tags used in initializeFromDom and
     * initializeDomElement, so renaming one does not rename the other.
     */
    public final static String CALJUSTIFICATION = "Calibration Justification";
    public final static String ADDITIONALCOMMENTS = "Additional Comments";


    //------------------------------------------------------------------
    // Fields in this class
    //
    public final BigString fRTJustification = new BigString(this, RTJUSTIFICATION);
    /**
     * BigString fields hold long free text; the getters still cast the stored value to String.
     */
    public final BigString fCalJustification = new BigString(this, CALJUSTIFICATION);
    public final BigString fAdditionalComments = new BigString(this, ADDITIONALCOMMENTS);


    //------------------------------------------------------------------
    /**
     * Construct a new Phase2ProposalQuestions object
     */
    public Phase2ProposalQuestions() {
        // The fields must be registered after super() and before initializeFromDom, because
        // getNamedProperty and setNamedProperty act on registered fields.
        super();

        // Inform parent class of the fields in this class
        this.setProperties(new TinaField[] {
                fRTJustification,
                fCalJustification,
                fAdditionalComments,
                });

    }// end Phase2ProposalQuestions


    /**
     * Construct a new Phase2ProposalQuestions object from an XML DOM
     * Questions element
     *
     * @param iElement
     *            the XML DOM Element used to specify proposal questions
     */
    public Phase2ProposalQuestions(Element iElement) {
        // The field registration in the no-argument constructor has to run before any value is
        // read from the element.
        this();
        initializeFromDom(iElement);

    }// end Phase2ProposalQuestions


    //------------------------------------------------------------------
    //
    //	Accessors for "Get..." properties
    //
    //------------------------------------------------------------------

    /**
     * Get the Realtime Justification for this Phase2ProposalQuestions
     *
     * @return the String containing the Realtime Justification of the Phase2ProposalQuestions
     */
    public String getRealtimeJustification() {
        return (String) getNamedProperty(fRTJustification);
    }

    /**
     * Get the Calibration Justification for this Phase2ProposalQuestions
     *
     * @return the String containing the Calibration Justification of the Phase2ProposalQuestions
     */
    public String getCalibrationJustification() {
        return (String) getNamedProperty(fCalJustification);
    }

    /**
     * Get the Additional Comments for this Phase2ProposalQuestions
     *
     * @return the String containing the Additional Comments of the Phase2ProposalQuestions
     */
    public String getAdditionalComments() {
        return (String) getNamedProperty(fAdditionalComments);
    }

    //------------------------------------------------------------------
    //
    //	Accessors for "Set..." properties
    //
    //------------------------------------------------------------------

    /**
     * Set the Realtime Justification for this Phase2ProposalQuestions
     *
     * @param iRTJustification
     *            the String containing the Realtime Justification to be associated with the Phase2ProposalQuestions
     */
    public void setRealtimeJustification(String iRTJustification) {
        setNamedProperty(fRTJustification, iRTJustification);
    }

    /**
     * Set the Calibration Justification for this Phase2ProposalQuestions
     *
     * @param iCalJustification
     *            the String containing the Calibration Justification to be associated with the Phase2ProposalQuestions
     */
    public void setCalibrationJustification(String iCalJustification) {
        setNamedProperty(fCalJustification, iCalJustification);
    }

    /**
     * Set the Additional Comments for this Phase2ProposalQuestions
     *
     * @param iAdditionalComments
     *            the String containing the Additional Comments to be associated with the Phase2ProposalQuestions
     */
    public void setAdditionalComments(String iAdditionalComments) {
        setNamedProperty(fAdditionalComments, iAdditionalComments);
    }


    //------------------------------------------------------------------
    //
    //	XML Unmarshalling Methods
    //
    //------------------------------------------------------------------

    /**
     * Gets the name of a Phase2ProposalQuestions element
     *
     * @return the String "Phase 2 Questions"
     */
    @Override
    public String getTypeName() {
        return("Phase 2 Questions");
    }// end getTypeName


    /**
     * Initialize a Phase2ProposalQuestions from an xml DOM Element
     *
     * @param iElement
     *            the XML DOM Element used to specify proposal information
     */
    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);

        // Each question is set only when its tag is present, so a partial element leaves the other
        // questions at their current values.
        if (iElement.getChild("RealtimeJustification") != null)
        { setRealtimeJustification(iElement.getChildText("RealtimeJustification")); }

        if (iElement.getChild("CalibrationJustification") != null)
        { setCalibrationJustification(iElement.getChildText("CalibrationJustification")); }

        if (iElement.getChild("AdditionalComments") != null)
        { setAdditionalComments(iElement.getChildText("AdditionalComments")); }
    }


    /**
     * Initialize the DOM for this class
     *
     * @param iElement
     *            the element representing the DOM
     */
    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        if (getRealtimeJustification() != null) {
            // The tag written here must equal the one read in initializeFromDom; a mismatch drops
            // the text on reload.
            iElement.addContent(new Element("RealtimeJustification").setText(getRealtimeJustification().toString()));
        }
        if (getCalibrationJustification() != null) {
            iElement.addContent(new Element("CalibrationJustification").setText(getCalibrationJustification().toString()));
        }
        // Questions with a null value are omitted entirely, so an unset answer round-trips as null
        // and not as an empty string.
        if (getAdditionalComments() != null) {
            iElement.addContent(new Element("AdditionalComments").setText(getAdditionalComments().toString()));
        }
    }//end initializeDomElement


    /**
     * Method to generate the XML DOM for Phase2ProposalQuestions
     *
     * @return the JDOM Element used to represent the Phase2ProposalQuestions
     */
    @Override
    public Element getDomElement() {

        Element lElement = new Element(XMLNAME);
        // XMLNAME "Phase2Questions" is also the child name ProposalQuestions looks up when
        // reading, so changing it breaks loading of the enclosing element.
        initializeDomElement(lElement);
        return lElement;

    }// end getDomElement



    //------------------------------------------------------------------
    //
    //	GUI Support
    //
    //------------------------------------------------------------------

    /**
     * Returns the name of a Phase2ProposalQuestions
     *
     * @return the String "Phase 2 Questions"
     */
    @Override
    public String toString() {
        return("Phase 2 Questions");
    }// end toString

}// end Phase2ProposalQuestions
