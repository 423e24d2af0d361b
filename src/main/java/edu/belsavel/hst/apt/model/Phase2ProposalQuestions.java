/*
 * Holds the four free-text Phase 2 answers (observing description, realtime justification,
 * calibration justification and additional comments) as document fields, each linked to a help
 * tag. initializeFromDom and initializeDomElement map each field to a child element whose name is
 * the display name with the spaces removed, so reading and writing must use the same four element
 * names.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HelpSets;

import org.jdom2.Element;

public class Phase2ProposalQuestions extends AbstractTinaDocumentElement
{
	public static final String XMLNAME = "Phase2Questions";

	// Attribute names
	public static final String OBSERVINGDESCRIPTION = "Observing Description";
	public static final String RTJUSTIFICATION = "Realtime Justification";
	public static final String CALJUSTIFICATION = "Calibration Justification";
	public static final String ADDITIONALCOMMENTS = "Additional Comments";

	/**
	 * Only this field passes the extra true flag to BigString; the other three use the
	 * two-argument form.
	 */
	public final BigString fObservingDescription = new BigString(this, OBSERVINGDESCRIPTION, true);
	public final BigString fRTJustification = new BigString(this, RTJUSTIFICATION);
	public final BigString fCalJustification = new BigString(this, CALJUSTIFICATION);
	public final BigString fAdditionalComments = new BigString(this, ADDITIONALCOMMENTS);

	public Phase2ProposalQuestions()
	{
		super();

		setProperties(new TinaField[] {
			fObservingDescription, fRTJustification, fCalJustification, fAdditionalComments
			});

		// Every field points into the same help set, each under its own tag.
		fObservingDescription.setHelpSetAndTag("GENERAL_Observe", HelpSets.PII_INSTR);
		fRTJustification.setHelpSetAndTag("GENERAL_RealTJust", HelpSets.PII_INSTR);
		fCalJustification.setHelpSetAndTag("GENERAL_CalibJust", HelpSets.PII_INSTR);
		fAdditionalComments.setHelpSetAndTag("GENERAL_AddComments", HelpSets.PII_INSTR);

		Cosi.completeInitialization(this, Phase2ProposalQuestions.class);
	}

	static {
		FormFactory.registerFormBuilder(Phase2ProposalQuestions.class, new DefaultHstFormBuilder());
	}

	public Phase2ProposalQuestions(Element domElement)
	{
		// Defaults and help tags are set first, so answers absent from the XML keep their
		// constructor values.
		this();
		initializeFromDom(domElement);
	}

	public String getObservingDescription()
	{
		return (String)getNamedProperty(fObservingDescription);
	}

	public String getRealtimeJustification()
	{
		return (String)getNamedProperty(fRTJustification);
	}

	public String getCalibrationJustification()
	{
		return (String)getNamedProperty(fCalJustification);
	}

	public String getAdditionalComments()
	{
		return (String)getNamedProperty(fAdditionalComments);
	}

	public void setObservingDescription(String value)
	{
		setNamedProperty(fObservingDescription, value);
	}

	public void setRealtimeJustification(String value)
	{
		setNamedProperty(fRTJustification, value);
	}

	public void setCalibrationJustification(String value)
	{
		setNamedProperty(fCalJustification, value);
	}

	public void setAdditionalComments(String value)
	{
		setNamedProperty(fAdditionalComments, value);
	}

	public String getTypeName()
	{
		return "Phase 2 Questions";
	}

	public void initializeFromDom(Element domElement)
	{
		super.initializeFromDom(domElement);

		// Element names here have no spaces, unlike the field names, and must match those written
		// in initializeDomElement.
		Element observingDescriptionElement = domElement.getChild("ObservingDescription");
		// A missing child leaves the field untouched, while an empty one sets an empty string.
		if (observingDescriptionElement != null) {
			setObservingDescription(observingDescriptionElement.getText());
		}

		Element realtimeJustificationElement = domElement.getChild("RealtimeJustification");
		if (realtimeJustificationElement != null) {
			setRealtimeJustification(realtimeJustificationElement.getText());
		}

		Element calibrationJustificationElement = domElement.getChild("CalibrationJustification");
		if (calibrationJustificationElement != null) {
			setCalibrationJustification(calibrationJustificationElement.getText());
		}

		Element additionalCommentsElement = domElement.getChild("AdditionalComments");
		if (additionalCommentsElement != null) {
			setAdditionalComments(additionalCommentsElement.getText());
		}
	}

	protected void initializeDomElement(Element domElement)
	{
		super.initializeDomElement(domElement);

		// Null answers produce no child element at all, so a later reload leaves those fields at
		// their defaults.
		if (getObservingDescription() != null) {
			domElement.addContent(new Element("ObservingDescription").setText(getObservingDescription().toString()));
		}

		if (getRealtimeJustification() != null) {
			domElement.addContent(new Element("RealtimeJustification").setText(getRealtimeJustification().toString()));
		}

		if (getCalibrationJustification() != null) {
			domElement.addContent(new Element("CalibrationJustification").setText(getCalibrationJustification().toString()));
		}

		if (getAdditionalComments() != null) {
			domElement.addContent(new Element("AdditionalComments").setText(getAdditionalComments().toString()));
		}
	}

	public Element getDomElement()
	{
		// Root element name is XMLNAME, and the four answers are added as its children.
		Element domElement = new Element(XMLNAME);
		initializeDomElement(domElement);
		return domElement;
	}

	public String toString()
	{
		return "Phase 2 Questions";
	}
}
