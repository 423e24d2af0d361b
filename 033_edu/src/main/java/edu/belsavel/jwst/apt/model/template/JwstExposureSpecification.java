/*
 * Abstract base for one exposure in a JWST template: it holds the group, integration and exposure
 * counts as CoSI fields and derives photon-collection times from them. Subclasses supply the
 * template, filter, readout pattern and their strings, and the subarray comes from the template.
 * CosiExpDurationCalculator multiplies the subarray's frame read time by getGroupFrameReads and
 * the integration count. The constraint method copies that result into calculatedExpDurField, and
 * PhotonCollectingTimeCalculator scales it by pointings and exposures. clone rebuilds an instance
 * through a constructor taking the template, then copies the properties across.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;

import java.awt.geom.Point2D;
import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.jdom2.Element;

public abstract class JwstExposureSpecification extends AbstractTinaDocumentElement
{
	/**
	 * Each constant's prefix is put in front of the shared base labels to build that exposure
	 * kind's field names, and each also carries a display name; for example
	 * ACQUSITION.getNumberOfGroupsFieldName() yields "Acq No. of Groups".
	 */
	public enum ExposureType
	{
		SCIENCE("", "Science"),
		ACQUSITION("Acq ", "Acquisition"),
		CONFIRMATION("Conf. ", "Confirmation"),
		SHORT("Short ", "Short"),
		LONG("Long ", "Long"),
		DIRECT_IMAGE("DI ", "Direct Image"),
		POINTING_VERIFICATION("PV ", "Pointing Verification");

		private final static String READOUT_PATTERN = "Readout Pattern";
		private final static String NUMBER_OF_EXPS = "No. of Exposures";
		private final static String NUMBER_OF_GROUPS = "No. of Groups";
		private final static String NUMBER_OF_INTS = "No. of Integrations";
		private final static String AUTOCAL = "Autocal";
		private final static String CALCULATED_PHOTON_COLLECT_DURATION = "Photon Collect Duration";
		private final static String TOTAL_PHOTON_COLLECT_DURATION = "Total Photon Collect Duration";

		private final String fFieldPrefix;
		private final String fPrintableString;

		ExposureType(String fieldPrefix, String printableString)
		{
			fFieldPrefix = fieldPrefix;
			fPrintableString = printableString;
		}

		public String getPrefix()
		{
			return fFieldPrefix;
		}

		public String getPrintableString()
		{
			return fPrintableString;
		}

		public String getReadoutPatternFieldName()
		{
			return getPrefix() + READOUT_PATTERN;
		}

		public String getNumberOfExposuresFieldName()
		{
			return getPrefix() + NUMBER_OF_EXPS;
		}

		public String getNumberOfGroupsFieldName()
		{
			return getPrefix() + NUMBER_OF_GROUPS;
		}

		public String getNumberOfIntegrationsFieldName()
		{
			return getPrefix() + NUMBER_OF_INTS;
		}

		public String getAutocalFieldName()
		{
			return getPrefix() + AUTOCAL;
		}

		public String getCalculatedExpDurationFieldName()
		{
			return getPrefix() + CALCULATED_PHOTON_COLLECT_DURATION;
		}

		public String getPhotonCollectingTimeFieldName()
		{
			return getPrefix() + TOTAL_PHOTON_COLLECT_DURATION;
		}
	}

	/**
	 * Groups and integrations feed the per-exposure duration, while numExps only feeds the
	 * photon-collecting time.
	 */
	public final CosiConstrainedInt numberOfGroupsField;
	public final CosiConstrainedInt numberOfIntegrationsField;
	public final CosiConstrainedInt numExps;
	public final CosiConstrainedDouble calculatedExpDurField;
	/**
	 * Holds CosiExpDurationCalculator's result; calculatedExpDurField mirrors it through
	 * cosiCalculateExpDuration.
	 */
	protected final CosiDerivedProperty<Double> calculatedPhotonCollectDur;
	public final TinaCosiDerivedField<Double> photonTimeField;
	/**
	 * Registers the form builder for this class once, when the class is loaded.
	 */
	static
	{
		FormFactory.registerFormBuilder(JwstExposureSpecification.class, new JwstExposureSpecificationFormBuilder<JwstExposureSpecification>());
	}

    /**
     * The count fields are created before the two calculators that read them, and
     * Cosi.completeInitialization runs last, after all six fields are assigned.
     */
    public JwstExposureSpecification()
	{
		numberOfGroupsField = JwstTemplateFieldFactory.makeNumberOfGroupsField(this);
		numberOfIntegrationsField = JwstTemplateFieldFactory.makeNumberOfIntsField(this);
		numExps = JwstTemplateFieldFactory.makeNumberOfExpsField(this);
		calculatedExpDurField = JwstTemplateFieldFactory.makeCalculatedExpDurField(this);
		calculatedPhotonCollectDur = CosiDerivedProperty.<Double>createUninitializedProperty("Photon Collect Duration", this, null, new CosiExpDurationCalculator());
		photonTimeField = JwstTemplateFieldFactory.<Double>makePhotonCollectingTimeField(this, new PhotonCollectingTimeCalculator());
		Cosi.completeInitialization(this, JwstExposureSpecification.class);
	}

	public abstract JwstTemplate getTemplate();

	/**
	 * Needs a non-null template; the cast holds for parents set through JwstTemplate.setParent,
	 * which accepts only observations.
	 */
	public JwstObservation getObservation()
	{
		return (JwstObservation) (getTemplate().getParent());
	}

	public abstract JwstFilter getFilter();

	public abstract String getFilterAsString();

	/**
	 * Returns a new one-element list holding the filter name.
	 */
	public List<String> getOpticalElementsAsStrings()
	{
		List<String> opticalElementNames = new ArrayList<String>();
		opticalElementNames.add(getFilterAsString());
		return opticalElementNames;
	}

	/**
	 * A null argument is ignored and the count stays unchanged, whereas the group and integration
	 * setters below pass null through.
	 */
	public void setNumberOfExposures(Integer numberOfExposures)
	{
		if (numberOfExposures != null)
		{
			numExps.set(numberOfExposures);
		}
	}

	public void setNumberOfExposuresFromString(String numberOfExposures)
	{
		// A null or empty string is ignored rather than parsed.
		if (numberOfExposures != null && numberOfExposures.length() > 0)
		{
			numExps.setValueFromString(numberOfExposures);
		}
	}

	public Integer getNumberOfExposures()
	{
		return (Integer) numExps.get();
	}

	public String getNumberOfExposuresAsString()
	{
		return numExps.getValueAsString();
	}

	public Integer getNumberOfGroups()
	{
		return (Integer) numberOfGroupsField.get();
	}

	public String getNumberOfGroupsAsString()
	{
		return numberOfGroupsField.getValueAsString();
	}

	/**
	 * Counts frame reads in one integration: NFrame frames per group plus GroupGap frames between
	 * each pair of groups. For example, 3 groups, NFrame 2 and GroupGap 1 give 3*2 + 2*1 = 8.
	 * Unboxing needs a non-null group count and readout pattern.
	 */
	public int getGroupFrameReads()
	{
		int intGroups = getNumberOfGroups();
		return (intGroups * getReadoutPattern().getNFrame()) + ((intGroups - 1) * getReadoutPattern().getGroupGap());
	}

	public Integer getNumberOfIntegrations()
	{
		return (Integer) numberOfIntegrationsField.get();
	}

	public String getNumberOfIntegrationsAsString()
	{
		return numberOfIntegrationsField.getValueAsString();
	}

	public abstract JwstReadoutPattern getReadoutPattern();

	public abstract String getReadoutPatternAsString();

	public Double getCalculatedPhotonCollectDuration()
	{
		return (Double) calculatedPhotonCollectDur.get();
	}

	/**
	 * Always multiplies by the pointing count, which is 1 without a dither, whereas
	 * PhotonCollectingTimeCalculator does so only when hasDithering is true. For example, 160.0
	 * with 4 pointings and 2 exposures gives 1280.0.
	 */
	public Double getTotalPhotonCollectDuration()
	{
		return getCalculatedPhotonCollectDuration() * getNumberOfPointings() * getNumberOfExposures();
	}

	/**
	 * Get the scheduling duration needed by the scheduler.
	 */
	public Integer getSchedulingDuration()
	{
		if (getCalculatedPhotonCollectDuration() != null &&
				getSubarray() != null &&
				getReadoutPattern() != null)
		{
			// Adds one frame read time and rounds up, so 160.2 + 10.0 gives 171. The result is
			// null when the duration, subarray or pattern is missing.
			return (int) Math.ceil(getCalculatedPhotonCollectDuration() + getSubarray().getFrameReadTime(getReadoutPattern()));
		}
		return null;
	}

	public void setNumberOfGroups(Integer numberOfGroups)
	{
		numberOfGroupsField.set(numberOfGroups);
	}

	public void setNumberOfGroupsFromString(String numberOfGroups)
	{
		numberOfGroupsField.setValueFromString(numberOfGroups);
	}

	public void setNumberOfIntegrations(Integer numberOfIntegrations)
	{
		numberOfIntegrationsField.set(numberOfIntegrations);
	}

	public void setNumberOfIntegrationsFromString(String numberOfIntegrations)
	{
		numberOfIntegrationsField.setValueFromString(numberOfIntegrations);
	}

	public DitherSpecification getDither()
	{
		return null;
	}

	public boolean hasDithering()
	{
		// Needs both a dither and a template and then defers to the template, whose base
		// hasDithering returns false.
		return getDither() != null && getTemplate() != null ? getTemplate().hasDithering() : false;
	}

	public List<Point2D.Double> getDitherOffsets()
	{
		DitherSpecification dither = getDither();

		if (dither != null)
		{
			return dither.getOffsets(this);
		}
		else
		{
			// Without a dither, a single (0,0) offset is returned, so getNumberOfPointings reports
			// 1 rather than 0 and the duration products are not zeroed.
			Vector<Point2D.Double> dummy = new Vector<Point2D.Double>();
			dummy.add(new Point2D.Double(0.0, 0.0));
			return dummy;
		}
	}

	public int getNumberOfPointings()
	{
		return getDitherOffsets().size();
	}

	public String getTypeName()
	{
		return "JWST Exposure";
	}

	public ExposureType getExposureType()
	{
		return ExposureType.SCIENCE;
	}

	public Element getDomElement()
	{
		throw new UnsupportedOperationException();
	}

	public JwstSubarray getSubarray()
	{
		// Null when the exposure has no template.
		return (getTemplate() != null) ? getTemplate().getSubarray() : null;
	}

	public int getCalibrationOverheads()
	{
		return 0;
	}

	@Override
	public String toString()
	{
		return "Exposure";
	}

	/**
	 * Clone this exposure. Copy all pertinent properties across to the new instance.
	 */
	@Override
	public Object clone()
	{
		JwstExposureSpecification retval = null;
		try
		{
			// getConstructor matches parameter types exactly, so only a public constructor
			// declared with the template's runtime class is found here.
			Constructor<?> ctor = getClass().getConstructor(getTemplate().getClass());
			retval = (JwstExposureSpecification) ctor.newInstance(getTemplate());
		}
		catch (NoSuchMethodException ex)
		{
			// Try the first constructor.
			try
			{
				// Otherwise the first public constructor is called with the template; if that
				// fails, the error is printed and rethrown as UnsupportedOperationException.
				retval = (JwstExposureSpecification) getClass().getConstructors()[0].newInstance(getTemplate());
			}
			catch (Exception e)
			{
				System.err.println("The JwstExposureSpecification subclass must contain a single-arg constructor that takes its template as a parameter.");
				e.printStackTrace();

				throw new UnsupportedOperationException(e.getMessage());
			}
		}
		catch (Exception e)
		{
			System.err.println("The JwstExposureSpecification subclass must contain a single-arg constructor that takes its template as a parameter.");
			e.printStackTrace();

			throw new UnsupportedOperationException(e.getMessage());
		}

		// The new instance has only its constructor defaults until this copies the pertinent
		// properties across.
		JwstProposalFile.copyObject(this, retval);

		return retval;
	}

	@CosiConstraint
	private void cosiCalculateExpDuration()
	{
		calculatedExpDurField.set(calculatedPhotonCollectDur.get());
	}

	final class PhotonCollectingTimeCalculator implements Calculator<Double>
	{
		@Override
		public Double calculate()
		{
			// Returns 0.0 when there is no per-exposure duration. With dithering over 4 pointings
			// and 2 exposures, a duration of 160.0 gives 1280.000.
			Double retVal = 0.0d;
			if (getCalculatedPhotonCollectDuration() != null)
			{
				Double collectTime = getCalculatedPhotonCollectDuration();

				if (hasDithering())
				{
					collectTime *= getNumberOfPointings();
				}

				collectTime *= getNumberOfExposures();

				// Formatting with pattern 0.000 and parsing back rounds to three decimals;
				// Locale.ROOT keeps the decimal separator a dot so that Double.parseDouble accepts
				// the text.
				retVal = Double.parseDouble(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(collectTime));
			}

			return retVal;
		}
	}

	final class CosiExpDurationCalculator implements Calculator<Double>
	{
		@Override
		public Double calculate()
		{
			Double retVal = 0.0d;

			// Returns 0.0, not null, when the subarray, pattern, group count or integration count
			// is missing.
			if (getSubarray() != null
					&& getReadoutPattern() != null
					&& getNumberOfGroups() != null
					&& getNumberOfIntegrations() != null)
			{
				// For example, frame read time 10.0 × 8 group frame reads × 2 integrations gives
				// 160.0.
				Double collectTime = getSubarray().getFrameReadTime(getReadoutPattern()) * getGroupFrameReads() * getNumberOfIntegrations();

				// Uses the same three-decimal rounding, so 12.3456 becomes 12.346.
				retVal = Double.parseDouble(new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(collectTime));
			}

			return retVal;
		}
	}
}
