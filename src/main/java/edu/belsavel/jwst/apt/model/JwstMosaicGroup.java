/*
 * Observation group for mosaics. It is labelled "Mosaic Group" by default, shows only label and
 * comments as properties, holds a 1 to 999 number, and takes its observations from its direct
 * children. Diff matching compares groups by label alone.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.JwstMosaicGroupFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.differences.Diffable;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Represents a group of JwstObservations related to
 * mosaic observations.
 */
public class JwstMosaicGroup extends JwstObservationGroup {

	public static final String MOSAIC_GROUP = "Mosaic Group";

	public static ImageIcon MOSAIC_ICON;
	static {
		ImageIcon temp = null;
		// A missing resource makes getResource return null and the ImageIcon constructor throw;
		// the catch then leaves MOSAIC_ICON null, and getIcon returns null.
		try {
			temp = new ImageIcon(JwstMosaicGroup.class.getResource("/resources/images/MosaicFolder.gif"));
		} catch (Exception e) {
		}
		MOSAIC_ICON = temp;
	}

	public static final String NUMBER = "Number";
	/**
	 * Required and limited to 1 to 999; it is not among the properties, so it is reached only
	 * through getNumber and setNumber.
	 */
	private final CosiConstrainedInt fNumber = new CosiConstrainedInt(this, NUMBER, true, 1, 999);

	static {
		FormFactory.registerFormBuilder(JwstMosaicGroup.class, new JwstMosaicGroupFormBuilder<JwstMosaicGroup>());
	}

	/**
	 * Initializes a new MosaicGroup
	 */
	public JwstMosaicGroup() {
		super();
		setProperties(new TinaField[] {fLabel, fComments});
		setConsumesMultipleIndeces(true);

		Cosi.completeInitialization(this, JwstMosaicGroup.class);
		
		// The default label is applied after Cosi initialization has completed.
		fLabel.setValue(MOSAIC_GROUP);
	}

	public Integer getNumber() {
		return fNumber.get();
	}

	public void setNumber(Integer number) {
		fNumber.set(number);
	}

	@Override
	public Icon getIcon() {
		return MOSAIC_ICON;
	}

	@Override
	public String toString() {
		// Falls back to the type name when no label is set.
		return fLabel.getValue() == null ? MOSAIC_GROUP : fLabel.getValue();
	}

	@Override
	public String getTypeName() {
		return MOSAIC_GROUP;
	}

	@Override
	public Element getDomElement() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<JwstObservation> getObservations() {
		// Only direct JwstObservation children are returned, not those nested deeper.
		return getImmediateChildren(JwstObservation.class);
	}

	@Override
	public boolean matches(Diffable diffable) {
		// Null labels are treated as empty, so two unlabelled groups match, and so do an
		// unlabelled group and one labelled "".
		if (diffable instanceof JwstMosaicGroup) {

			String myLabel = getLabel();
			if (myLabel == null) {
				myLabel = "";
			}

			String theirLabel = ((JwstMosaicGroup)diffable).getLabel();
			if (theirLabel == null) {
				theirLabel = "";
			}

			return myLabel.equals(theirLabel);
		} else {
			return super.matches(diffable);
		}
	}
}
