/*
 * Models a moving target's position as a radius and an angle from a reference axis, with optional
 * rates of change and an epoch, all held in constrained fields that are registered with the form
 * framework. The constructor chain registers the fields and attaches two validators, then reads an
 * XML element if one is given. initializeFromDom and initializeDomElement/getDomElement map the
 * same values to and from the attributes Rad, Ang, Ref, RRad, RAng, Epoch and EpochTimeScale.
 * toRPS2StringFormat renders them as comma-separated KEY=value text. The two validators tie the
 * epoch to the rate fields.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.PositionAngleSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.util.HelpSets;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.Date;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class PositionAngleSpecification extends MovingTargetSpecification {

	static {
		// Runs once, when the class is initialized, so the form builder is registered before any
		// instance exists.
		FormFactory.registerFormBuilder(PositionAngleSpecification.class, new PositionAngleSpecificationFormBuilder<>());
	}

	/**
	 * getDomElement writes this same element name as a literal rather than through this constant.
	 */
	public static final String XMLNAME = "PosAngle";

	/**
	 * Bounds 0 and null: the radius has a lower limit of zero and no upper limit; the angle below
	 * spans -360 to 360.
	 */
	protected final CosiConstrainedDouble fRadius =
			new CosiConstrainedDouble(this, "Radius (arcsec)", true, 0d, null);
	protected final CosiConstrainedDouble fPosAngle =
			new CosiConstrainedDouble(this, "Position Angle (degrees)", true, -360d, 360d);
	/**
	 * The legal reference values; the field label below repeats them, so change both together.
	 */
	private final String[] sReferenceChoices = {"NORTH", "SUN"};
	/**
	 * isSpecified on this chooser decides whether Ref is written to XML and whether REF appears in
	 * the RPS2 text.
	 */
	protected final CosiConstrainedSelection<String> fRefAxisChooser =
			CosiConstrainedSelection.<String>builder(this, "Reference Axis (NORTH, SUN)", true).setLegalValues(sReferenceChoices).build();

	/**
	 * Both rate fields are unbounded; whether they are null drives both validators and decides
	 * which attributes and keys get written.
	 */
	protected final CosiConstrainedDouble fRadiusRate = new CosiConstrainedDouble(this, "Radius Rate Changes (arcsec/day)", false, null, null);
	protected final CosiConstrainedDouble fPosAngleRate = new CosiConstrainedDouble(this, "Angle Rate Changes (degrees/day)", false, null, null);

	/**
	 * Error when either rate is set but the epoch is null, for example RRad=0.5 with no Epoch;
	 * objectForDiagnostic attaches the message to the epoch field.
	 */
	protected static Validater sPosAngleCheck = new Validater(new String[]{"Radius Rate Changes (arcsec/day)", "Angle Rate Changes (degrees/day)", "Epoch (Osculation Date)"}, "EPOCH is required when " + "ANGLE_RATE_CHANGE or RADIUS_RATE_CHANGE is specified.", Validater.ERROR) {
		@Override
		public boolean requiresDiagnostic(Diagnosable d) {
			PositionAngleSpecification posangle = (PositionAngleSpecification) d;
			return (posangle.getRadiusRate() != null || posangle.getPosAngleRate() != null) && (posangle.getEpoch() == null);
		}

		@Override
		public Diagnosable objectForDiagnostic(Diagnosable d) {
			return ((PositionAngleSpecification) d).fEpoch;
		}
	};

	/**
	 * Warning for the reverse case: an epoch is set but both rates are null; this and the error
	 * above cannot fire together, since one needs the epoch null and the other needs it set.
	 */
	protected static Validater sPosAngleEpochCheck = new Validater(new String[]{"Radius Rate Changes (arcsec/day)", "Angle Rate Changes (degrees/day)", "Epoch (Osculation Date)"}, "ANGLE_RATE_CHANGE or RADIUS_RATE_CHANGE should be specified when " + "EPOCH is specified.", Validater.WARNING) {
		@Override
		public boolean requiresDiagnostic(Diagnosable d) {
			PositionAngleSpecification posangle = (PositionAngleSpecification) d;
			return posangle.getRadiusRate() == null && posangle.getPosAngleRate() == null && posangle.getEpoch() != null;
		}

		@Override
		public Diagnosable objectForDiagnostic(Diagnosable d) {
			return ((PositionAngleSpecification) d).fEpoch;
		}
	};

	// ------------------------------------------------------------------------

	private PositionAngleSpecification() {
		super();
		// fEpoch and fEpochTimeScale come from the superclass, and setProperties receives the
		// fields in this order.
		TinaField[] fields = new TinaField[]{fRadius, fPosAngle, fRefAxisChooser, fRadiusRate, fPosAngleRate, fEpoch, fEpochTimeScale};

		setProperties(fields);
		for (int i = 0; i < fields.length; i++) {
			fields[i].setHelpSetAndTag("MTARPOS_PosAngle", HelpSets.PII_INSTR);
		}

		addValidater(sPosAngleCheck);
		addValidater(sPosAngleEpochCheck);
		fRefAxisChooser.setHelpSetAndTag("MTARPOS_PosAngle", HelpSets.PII_INSTR);

		// Called last, after the fields, help tags and validators are in place.
		Cosi.completeInitialization(this, PositionAngleSpecification.class);
	}

	protected PositionAngleSpecification(int level) {
		// The no-argument constructor is private, so every instance goes through here and gets a
		// level.
		this();
		setLevel(level);
	}

	protected PositionAngleSpecification(int level, Element xmlElement) {
		this(level);
		// The XML is read only after the level is set and the object is fully initialized.
		initializeFromDom(xmlElement);
	}

	public Double getRadius() {
		return fRadius.getValue();
	}

	public String getRadiusAsString() {
		return fRadius.getValueAsString();
	}

	public void setRadius(Double radius) {
		fRadius.setValue(radius);
	}

	public void setRadius(String radius) {
		fRadius.setValueFromString(radius);
	}

	public Double getPosAngle() {
		return fPosAngle.getValue();
	}

	public String getPosAngleAsString() {
		return fPosAngle.getValueAsString();
	}

	public void setPosAngle(Double posAngle) {
		fPosAngle.setValue(posAngle);
	}

	public void setPosAngle(String posAngle) {
		fPosAngle.setValueFromString(posAngle);
	}

	public String getRefAxis() {
		return fRefAxisChooser.getValueAsString();
	}

	public void setRefAxis(String refaxis) {
		fRefAxisChooser.setValue(refaxis);
	}

	public Double getRadiusRate() {
		return fRadiusRate.getValue();
	}

	public String getRadiusRateAsString() {
		return fRadiusRate.getValueAsString();
	}

	public void setRadiusRate(Double radiusRate) {
		fRadiusRate.setValue(radiusRate);
	}

	public void setRadiusRate(String radiusRate) {
		fRadiusRate.setValueFromString(radiusRate);
	}

	public Double getPosAngleRate() {
		return fPosAngleRate.getValue();
	}

	public String getPosAngleRateAsString() {
		return fPosAngleRate.getValueAsString();
	}

	public void setPosAngleRate(Double posAngleRate) {
		fPosAngleRate.setValue(posAngleRate);
	}

	public void setPosAngleRate(String posAngleRate) {
		fPosAngleRate.setValueFromString(posAngleRate);
	}

	// ------------------------------------------------------------------------

	@Override
	public String getTypeName() {
		return "Position Angle";
	}

	// ------------------------------------------------------------------------

	@Override
	public void initializeFromDom(Element posangleNode) {
		// The superclass reads its own part of the node first.
		super.initializeFromDom(posangleNode);

		// Any exception is printed and swallowed; attributes after the one that failed are then
		// not read.
		try {
			if (posangleNode != null) {
				Attribute a;
				if ((a = posangleNode.getAttribute("Rad")) != null) {
					setRadius(a.getValue());
				}
				if ((a = posangleNode.getAttribute("Ang")) != null) {
					setPosAngle(a.getValue());
				}
				if ((a = posangleNode.getAttribute("Ref")) != null) {
					setRefAxis(a.getValue());
				}
				if ((a = posangleNode.getAttribute("RRad")) != null) {
					setRadiusRate(a.getValue());
				}
				if ((a = posangleNode.getAttribute("RAng")) != null) {
					setPosAngleRate(a.getValue());
				}
				// A child Epoch element takes priority; if it does not yield a Date the epoch is
				// left unchanged, and only when the child is absent is the Epoch attribute used,
				// which is null if that is missing too.
				Element e = posangleNode.getChild("Epoch");
				if (e != null) {
					Object date = JdomUtilities.getDateFromElement(e);
					if (date instanceof Date) {
						setEpoch((Date) date);
					}
				} else {
					setEpoch(posangleNode.getAttributeValue("Epoch"));
				}

				if ((a = posangleNode.getAttribute("EpochTimeScale")) != null) {
					setEpochTimeScale(a.getValue());

				} else {
					// A missing time scale defaults to UTC.
					setEpochTimeScale("UTC");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------

	/***
	 * @see MovingTargetSpecification#initializeDomElement
	 */
	@Override
	protected void initializeDomElement(Element element) {
		super.initializeDomElement(element);
		// Optional values are written only when set, so reading the element back leaves unset
		// fields untouched.
		if (getRadius() != null) {
			element.setAttribute("Rad", getRadiusAsString());
		}
		if (getPosAngle() != null) {
			element.setAttribute("Ang", getPosAngleAsString());
		}
		if (fRefAxisChooser.isSpecified()) {
			element.setAttribute("Ref", getRefAxis());
		}
		if (getRadiusRate() != null) {
			element.setAttribute("RRad", getRadiusRateAsString());
		}
		if (getPosAngleRate() != null) {
			element.setAttribute("RAng", getPosAngleRateAsString());
		}
		// Epoch and EpochTimeScale are written unconditionally, unlike the attributes above.
		element.setAttribute("Epoch", getEpochAsString());
		element.setAttribute("EpochTimeScale", getEpochTimeScale());
	}

	// ------------------------------------------------------------------------

	@Override
	public Element getDomElement() {
		Element posangleNode = new Element("PosAngle");
		initializeDomElement(posangleNode);
		return posangleNode;
	}

	/**
	 * @see MovingTargetSpecification#toRPS2StringFormat
	 */
	@Override
	public String toRPS2StringFormat(boolean mossFormat) {
		// The mossFormat flag chooses the field's own string form or the Double itself, for
		// example RAD=12.5,ANG=30.0 when not MOSS; RAD and ANG are always emitted, and a null
		// value concatenates as null.
		String tmp = "TYPE=POS_ANGLE,RAD=" +
				(mossFormat ? getRadiusAsString() : getRadius()) +
				",ANG=" + (mossFormat ? getPosAngleAsString() : getPosAngle());

		if (fRefAxisChooser.isSpecified()) {
			tmp += ",REF=" + getRefAxis();
		}

		if (getRadiusRate() != null) {
			tmp += ",R_RAD=" +
					(mossFormat ? getRadiusRateAsString() : getRadiusRate());
		}

		if (getPosAngleRate() != null) {
			tmp += ",R_ANG=" +
					(mossFormat ? getPosAngleRateAsString() : getPosAngleRate());
		}

		// The time scale is appended only together with the epoch.
		if (getEpoch() != null) {
			tmp += ",EPOCH=" + (mossFormat ? getEpochAsString() : toRPS2StringFromDate(getEpoch())) + ",EpochTimeScale=" + getEpochTimeScale();
		}

		return tmp;
	}

	@Override
	public String toString() {
		// Prefixes the superclass's text with PosAngle.
		return "PosAngle " + super.toString();
	}

}
