/*
 * Abstract target described by free-form criteria text plus a flag marking that text as free text.
 * setCriteria strips an "Other:" prefix and turns it into the flag, and getPropFileCriteria adds
 * the prefix back, so the two form a round trip. XML keeps the criteria as a Criteria child with a
 * FreeText attribute. The criteria also feed a quote-escaped description for the
 * SpikeGenericTarget interface.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeGenericTarget;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * 
 * Represents a generic target.
 * 
 * 
 */
public abstract class GenericTarget extends NumberedTarget implements SpikeGenericTarget {

	static public ImageIcon ICON = null;
	/**
	 * XMLNAME is needed for serialization and de-serialization.
	 */
	static public final String XMLNAME = "GenericTarget";

	public static final String CRITERIA = "Criteria";
	public static final String FREETEXT = "Free Text";

	protected final CosiTinaField<String> fCriteria = new TinaCosiStringField(this, CRITERIA, true);
	protected final TinaField<Boolean> fFreeText = new TinaBooleanField(this, FREETEXT);



	static {
		// Loads the icon once per class; any failure is ignored and leaves ICON null.
		try {
			/*
			 * Attempts to reach and create image
			 */
			ICON = new ImageIcon(GenericTarget.class.getResource("/resources/images/GenericTargetIcon.gif"));
		} catch (Exception e) {
		}
	}


	public GenericTarget() {
		this(null);
	}

	public GenericTarget(Element inputXML) {
		if (inputXML != null) {
			initializeFromDom(inputXML);
		}

		Cosi.completeInitialization(this, GenericTarget.class);
	}

	public Icon getIcon() {
		return ICON;
	}

	public String getCriteria() {
		return fCriteria.get();
	}

	public void setCriteria(String criteria) {
		if (criteria == null) {
			criteria = "";
		}
		// Example: "  other: bright star " is trimmed and matched case-insensitively, which sets
		// the flag and stores "bright star". Without the prefix the flag is left as it was.
		criteria = criteria.trim();
		if (criteria.toUpperCase().startsWith("OTHER:")) {
			setFreeText(Boolean.TRUE);
			criteria = criteria.substring(6).trim();
		}
		fCriteria.set(criteria);
	}

	public Boolean getFreeText(){
		return fFreeText.getValue();
	}

	public void setFreeText(Boolean freeText){
		fFreeText.setValue(freeText);
	}

	@Override
	public String getTypeName() {
		return "Generic Target";
	}

	@Override
	public void initializeFromDom(Element inputXML) {
		super.initializeFromDom(inputXML);
		Element temp = inputXML.getChild(CRITERIA);
		if (temp != null) {
			// The criteria are set before the attribute is read, so an explicit FreeText value
			// overrides any flag a prefix set.
			setCriteria(temp.getText());
			Attribute tmpAtt = temp.getAttribute("FreeText");
			if (tmpAtt != null) {
				setFreeText(Boolean.valueOf(tmpAtt.getValue()));
			}
		}
	}

	@Override
	protected void initializeDomElement(Element element) {
		super.initializeDomElement(element);
		if (getCriteria() != null) {
			Element tempCrit = new Element(CRITERIA).setText(getCriteria());
			element.addContent(tempCrit);

			if (getFreeText() != null) {
				tempCrit.setAttribute("FreeText", getFreeText().toString());
			}
		}
	}

	@Override
	public Element getDomElement() {
		Element tempRoot = new Element(XMLNAME);
		initializeDomElement(tempRoot);
		return tempRoot;
	}

	public String getPropFileCriteria() {
		String outCrit = null;
		if (getCriteria() != null) {
			outCrit = (getFreeText().booleanValue() ? "Other: " : "") + getCriteria();
		}
		return outCrit;
	}


	//
	// SpikeGenericTarget
	//

	@Override
	public String getSpikeDescription() {
		if (fCriteria.isSpecified()) {
			// Escapes double quotes with a backslash, so a"b becomes a\"b. Unspecified criteria
			// give null.
			return getCriteria().replace("\"", "\\\"");
		}
		return null;
	}


	@Override
	public String getSpikeDescriptionPropertyName() {
		return CRITERIA;
	}

	@Override
	public void setTinaDocument(TinaDocument tinaDoc) {
		super.setTinaDocument(tinaDoc);

		if (tinaDoc != null) {
			// Once the target is attached to a document, the document's proposal phase decides the
			// editing mode.
			propagateEditingMode(tinaDoc.getProposalPhase());
		}
	}
}
