package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import org.jdom.Element;

/**
 * This class represents Phase 2 Proposal Information
 *
 */
public class Phase2ProposalInformation extends AbstractTinaDocumentElement {
    /**
     * Tag used to save Proposal information in the XML file
     */
    public final static String XMLNAME = "Phase2ProposalInformation";

    //------------------------------------------------------------------
    // Statics used to name fields in class
    //
    /**
     * The Availability field
     */
    public final static String AVAILABILITY = "Availability";
    /**
     * The Parallel Pointing Tolerance field
     */
    public final static String PARALLELPOINTINGTOLERANCE = "Parallel Pointing Tolerance";


    //------------------------------------------------------------------
    /**
     * Field Containers
     *
     */
    public final TinaField fAvailability = new DefaultTinaField(this, AVAILABILITY);
    /**
     * Both fields are created with this element as container before the constructor body runs, so
     * setProperties can list them.
     */
    public final TinaField fParallelPointingTolerance = new DefaultTinaField(this, PARALLELPOINTINGTOLERANCE);


    //------------------------------------------------------------------
    /**
     * Construct a new Phase2ProposalInformation object
     */
    public Phase2ProposalInformation() {
        // setProperties must follow super() so the parent class knows these fields before any DOM
        // initialization reads or writes them.
        super();

        // Inform parent class of the fields in this class
        this.setProperties(new TinaField[] {
                fAvailability,
                fParallelPointingTolerance,
        });

    }// end Phase2ProposalInformation


    /**
     * Construct a new Phase2ProposalInformation object from an XML DOM Element
     * Information element
     *
     * @param iElement
     *            the XML DOM Element used to specify proposal information
     */
    public Phase2ProposalInformation(Element iElement) {
        // Delegating to the no-argument constructor registers the fields first; initializeFromDom
        // relies on them already being known.
        this();
        initializeFromDom(iElement);

    }// end Phase2ProposalInformation


    //------------------------------------------------------------------
    //
    //	Accessors for "Get..." properties
    //
    //------------------------------------------------------------------

    public String getAvailability() {
        return (String) getNamedProperty(fAvailability);
    }

    public String getParallelPointingTolerance() {
        return (String) getNamedProperty(fParallelPointingTolerance);
    }

    //------------------------------------------------------------------
    //
    //	Accessors for "Set..." properties
    //
    //------------------------------------------------------------------

    public void setAvailability(String iAvailability) {
        setNamedProperty(fAvailability, iAvailability);
    }

    public void setParallelPointingTolerance(String iParallelPointingTolerance) {
        setNamedProperty(fParallelPointingTolerance, iParallelPointingTolerance);
    }


    //------------------------------------------------------------------
    //
    //	Miscellaneous public Methods
    //
    //------------------------------------------------------------------

    /**
     * Returns the root name of a Phase 2 Information object.
     *
     * @return the String "Phase 2 Information"
     */
    @Override
    public String getTypeName() {
        return "Phase 2 Information";

    }


    //------------------------------------------------------------------
    //
    //	XML Unmarshalling Methods
    //
    //------------------------------------------------------------------

    /**
     * Parses the Proposal Information XML DOM
     *
     * @param iElement
     *            the XML DOM Element used to specify proposal information
     */
    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);

        // A missing child leaves the field unchanged, so an absent tag and an empty tag are
        // distinct: only the latter sets an empty string.
        if (iElement.getChild(AVAILABILITY) != null)
        {setAvailability(iElement.getChildText(AVAILABILITY));}

        // The XML tag has no spaces, unlike the field name PARALLELPOINTINGTOLERANCE, so the
        // literal must stay in step with the tag written in initializeDomElement.
        if (iElement.getChild("ParallelPointingTolerance") != null)
        { setParallelPointingTolerance(iElement.getChildText("ParallelPointingTolerance")); }

    }// end initializeFromDom


    /**
     * Initialize the DOM for this class
     *
     * @param iElement
     *            the element representing the DOM
     */
    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // Null values are skipped, so a field that was never set is omitted rather than written as
        // an empty tag; reading it back leaves it null.
        if (getAvailability() != null) {
            iElement.addContent(new Element(AVAILABILITY).setText(getAvailability()));
        }
        if (getParallelPointingTolerance() != null) {
            // This tag must match the one read in initializeFromDom or the value is lost on a save
            // and reload.
            iElement.addContent(new Element("ParallelPointingTolerance").setText(getParallelPointingTolerance()));
        }
    }//end initializeDomElement

    /**
     * Method to generate the XML DOM for Proposal Information
     *
     * @return the JDOM Element used to represent the Proposal Information
     */
    @Override
    public Element getDomElement() {

        // XMLNAME is the root tag; a parent reading this element must look for the same name.
        Element lElement = new Element(XMLNAME);

        initializeDomElement(lElement);

        return(lElement);

    }// end getDomElement


    //------------------------------------------------------------------
    //
    //	GUI Support
    //
    //------------------------------------------------------------------

    /**
     * Returns the name of a Phase 2 Information
     *
     * @return the String "Phase 2 Information"
     */
    @Override
    public String toString() {
        return("Phase 2 Information");

    }// end toString

}// end Phase2ProposalInformation
