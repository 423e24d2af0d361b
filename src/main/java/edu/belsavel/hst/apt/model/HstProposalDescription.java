package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.view.BigTextFormBuilder;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.util.StringUtils;

import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.jdom2.Element;

/**
 * HST-specific class extends the general {@link ProposalDescription} by adding HST-specific questions.
 */
public class HstProposalDescription extends ProposalDescription implements PropertyChangeListener {

    /**
     * The text element containing comments based on the Phase 2 questions on observing description.
     *
     * @see HstProposalDescription#initializeFromDom(Element)
     */
    public static final String PHASE2XMLNAME = "Phase2Questions";


    /**
     * Headers that separate the Phase 2 answer sections merged into one observing description.
     */
    public enum ObsDescripDelimiter {
        REALTIME_JUST("\n\n-------- Realtime Justification --------\n\n"),
        CALIB_JUST("\n\n------ Calibration Justification -------\n\n"),
        ADDITIONAL_COMMENTS("\n\n--------- Additional Comments ----------\n\n");

        final String fString;

        private ObsDescripDelimiter(String stringRepresentation) {
            fString = stringRepresentation;
        }

        @Override
        public String toString() {
            return fString;
        }
    }

    static {
        FormFactory.registerFormBuilder(HstProposalDescription.class, new BigTextFormBuilder(new String[]{"Observing Description"}));
    }

    // Construction
    //
    public HstProposalDescription() {
        fObservingDescription.setHelpInfo(HstPhase2HelpInfo.GENERAL_Observe);
        Cosi.completeInitialization(this, HstProposalDescription.class);
    }

    /**
     * Initialization is completed again after loading the DOM, on top of the call made by this().
     */
    public HstProposalDescription(Element anElement) {
        this();
        initializeFromDom(anElement);
        Cosi.completeInitialization(this, HstProposalDescription.class);
    }

    //
    // Writes the observing description to the proposal file
    //
    public void propFileWriter(FileWriter aPropFileWriter) {
        try {
            String observing = getObservingDescription();
            aPropFileWriter.write("    Observing_Description:\n");
            // The header is always written, even when there is no description text.
            if (observing != null && observing.compareTo("") != 0) {
                aPropFileWriter.write(observing + "\n\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes questions to a list "-pro" file.
     *
     * @param aListproFileWriter the {@link ExportListpro} associated with the list "-pro" file.
     * @throws IOException
     */
    public void listproFileWriter(ExportListpro aListproFileWriter) throws IOException {
        String observing = getObservingDescription();
        aListproFileWriter.write("\n  Observations Description\n");
        aListproFileWriter.write("  ------------------------\n\n");
        if (observing != null) {
            writeListproQuestions(aListproFileWriter, observing);
        }
    }

    /**
     * Write the list "-pro" observation description using the passed-in {@link ExportListpro}
     * that is already initialized and set-up for writing.
     *
     * @param aListproFileWriter the {@link ExportListpro} associated with the list "-pro" file.
     * @param aObservationDescription the text to write, wrapped at 79 characters.
     * @throws IOException
     */
    private void writeListproQuestions(ExportListpro aListproFileWriter, String aObservationDescription) throws IOException {
        // Lines are wrapped at 79 characters and padded to that width after a five-space indent.
        Vector<String> observingDescriptionVector = (Vector<String>) (Vector) StringUtils.breakLine(aObservationDescription, 79);
        for (String s : observingDescriptionVector) {
            aListproFileWriter.write(String.format("     %-79s%n", s));
        }
    }

    /**
     * Set this object to reflect the contents of the passed-in {@link
     * Element}.
     *
     * @param anElement the {@link Element} representing this object.
     */
    @Override
    public void initializeFromDom(Element anElement) {
        super.initializeFromDom(anElement);
        // Without a Phase2Questions child, the description comes only from the parent class.
        Element phase2QuestionsElement = anElement.getChild(PHASE2XMLNAME);
        String obsDescription;
        if (phase2QuestionsElement != null) {
            obsDescription = gatherObservingDescriptionElements(phase2QuestionsElement);
            // An empty merge leaves the value set by the parent class in place.
            if (obsDescription.length() > 0) {
                setObservingDescription(obsDescription.toString());
            }
        }
    }


    /**
     * Build the ObservingDescription string from the child elements that map to
     * the observation description.
     */
    protected String gatherObservingDescriptionElements(Element anXmlElement) {
        // Sections keep a fixed order; each one after the first carries its delimiter, and empty
        // or absent sections are skipped. If only a later section exists, the text starts with its
        // delimiter.
        StringBuilder obsDescripSb = new StringBuilder();

        // Observing description
        String elementName = "ObservingDescription";
        Element element = anXmlElement.getChild(elementName);
        if (element != null && !element.getText().isEmpty()) {
            obsDescripSb.append(element.getText());
        }

        // Realtime Justification
        elementName = "RealtimeJustification";
        element = anXmlElement.getChild(elementName);
        if (element != null && !element.getText().isEmpty()) {
            obsDescripSb.append(ObsDescripDelimiter.REALTIME_JUST).append(element.getText());
        }

        // Calibration Justification
        elementName = "CalibrationJustification";
        element = anXmlElement.getChild(elementName);
        if (element != null && !element.getText().isEmpty()) {
            obsDescripSb.append(ObsDescripDelimiter.CALIB_JUST).append(element.getText());
        }

        // Additional comments
        elementName = "AdditionalComments";
        element = anXmlElement.getChild(elementName);
        if (element != null && !element.getText().isEmpty()) {
            obsDescripSb.append(ObsDescripDelimiter.ADDITIONAL_COMMENTS).append(element.getText());
        }

        return obsDescripSb.toString();
    }

    /**
     *
     * Initialize the DOM so as to represent this proposal.
     *
     * @param aTarget in the DOM this is the element whose sub-elements represent all other proposal elements.
     */
    @Override
    protected void initializeDomElement(Element aTarget) {
        super.initializeDomElement(aTarget);
        Element element = new Element(PHASE2XMLNAME);
        // Only the merged text is written back as ObservingDescription. Reading it again therefore
        // keeps the delimiters as part of one section.
        if (getObservingDescription() != null) {
            element.addContent(new Element("ObservingDescription").setText(getObservingDescription().toString()));
        }

        aTarget.addContent(element);
    }

    /**
     * Returns the {@link ProposalDescription} as an XML element.
     *
     * @return the {@link ProposalDescription} as an XML element.
     */
    @Override
    public Element getDomElement() {
        // The element is named Questions, not the parent's name.
        Element retVal = new Element("Questions");
        initializeDomElement(retVal);
        return retVal;
    }
}
