/*
 * Holds an embedded element with one constrained integer property, the maximum number of
 * configurations, which is read and written as text. Its form builder is registered when the class
 * loads.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.jwst.apt.view.msa.MsaTerminationCriteriaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaTerminationCriteria extends AbstractTinaDocumentElement {

	/** Icon. */
	public static ImageIcon ICON = null;
	static {
		// Any failure loading the icon leaves ICON null.
		try {
			ICON = new ImageIcon(MsaTerminationCriteria.class.getResource("/resources/images/JwstObservationIcon.gif"));
		} catch (Exception e) {
		}
		FormFactory.registerFormBuilder(MsaTerminationCriteria.class, new MsaTerminationCriteriaFormBuilder());
	}

	private final CosiConstrainedInt fMaxConfigs = new CosiConstrainedInt(this, "Maximum number of configurations", true, 1, null);

	/** Construct an embedded termination criteria object. */
	public MsaTerminationCriteria() {
		this.addProperty((TinaField) fMaxConfigs);
		setEmbedded(true);
	}

	public String getMaxConfigsAsString() {
		// Reads the value back in the field's own text form.
		return fMaxConfigs.getValueAsString();
	}

	public void setMaxConfigs(String value) {
		// The text is handed to the constrained field to parse and check; this class adds no
		// validation of its own.
		fMaxConfigs.setValueFromString(value);
	}

	@Override
	public String getTypeName() {
		return "TerminationCriteria";
	}

	@Override
	public Element getDomElement() {
		throw new UnsupportedOperationException("Jwst doesn't use this method.");
	}

	@Override
	public String toString() {
		return getTypeName();
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

}
