/*
 * Abstract base for a JWST observing template tied to one instrument and owned by a
 * JwstObservation. Name, instrument and parallel flag are fixed at construction, while the
 * internal flag is a mutable CosiBoolean. Exposures and dithers are read as children through
 * getChildren, and getScienceExposures filters target-acquisition exposures out of them.
 * Subclasses supply apertures, subarray and a DataVolumeCalculator, which getDataVolume checks
 * with canCalculate first. setParent rejects any parent other than an observation, which the casts
 * in getParent and JwstExposureSpecification.getObservation rely on.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public abstract class JwstTemplate<T extends JwstInstrument> extends AbstractTinaDocumentElement
{
	protected final String name;
	protected final T instrument;
	protected final boolean parallel;
	/**
	 * Changeable after construction through setInternal, and it decides getDefaultPcsMode.
	 */
	protected CosiBoolean internal = new CosiBoolean();

	static
	{
		FormFactory.registerFormBuilder(JwstTemplate.class, new DefaultJwstFormBuilder<JwstTemplate<?>>());
	}

	/**
	 * Both shorter constructors chain here with false for the missing flags.
	 */
	public JwstTemplate(String name, T instrument)
	{
		this(name, instrument, false);
	}

	public JwstTemplate(String name, T instrument, boolean iInternal)
	{
		this(name, instrument, iInternal, false);
	}

	public JwstTemplate(String name, T instrument, boolean bInternal, boolean bParallel)
	{
		this.name = name;
		this.instrument = instrument;
		internal.set(bInternal);
		this.parallel = bParallel;
		// The template is marked embedded and the CoSI setup runs only after every field is
		// assigned.
		this.setEmbedded(true);

		Cosi.completeInitialization(this, JwstTemplate.class);
	}

	public String getName()
	{
		return name;
	}

	public T getInstrument()
	{
		return instrument;
	}

	public abstract List<SiafEntry> getPreferredApertures();

	public boolean isInternal()
	{
		return internal.get();
	}

	public void setInternal(boolean bInternal)
	{
		internal.set(bInternal);
	}

	public boolean isParallel()
	{
		return parallel;
	}

	public boolean hasTargetAcq()
	{
		// True only for TargetAcqTemplate subclasses in an observation with precise guiding; a
		// template without an observation gives false.
		return this instanceof TargetAcqTemplate
				&& getObservation() != null
				&& getObservation().hasPreciseGuiding();
	}

	public abstract JwstSubarray getSubarray();

	public String getTypeName()
	{
		return "JWST Template";
	}

	public Element getDomElement()
	{
		throw new UnsupportedOperationException("DOM is not supported for JWST.");
	}

	public boolean isExpTimeParameterOverridden()
	{
		return true;
	}

	public List<? extends JwstExposureSpecification> getExposures()
	{
		return getChildren(JwstExposureSpecification.class);
	}

	/**
	 * Return the science exposures for this template.
	 *
	 * Each exposure is a science exposure except for target acquisition
	 *  exposures, which do not count as science exposures.
	 *
	 */
	public List<JwstExposureSpecification> getScienceExposures() {
		// Builds a new list that keeps the child order and drops JwstTargetAcqExposure instances.
		List<JwstExposureSpecification> rtnExposures = new LinkedList<JwstExposureSpecification>();

		for (JwstExposureSpecification exp : getExposures()) {

			if (!(exp instanceof JwstTargetAcqExposure)) {
			  rtnExposures.add(exp);
			}
		}

		return (rtnExposures);
	}

	public List<? extends DitherSpecification> getDithers()
	{
		return getChildren(DitherSpecification.class);
	}

	/**
	 * JwstExposureSpecification.hasDithering defers to this, so pointing counts scale the
	 * photon-collecting time only when a subclass returns true.
	 */
	public boolean hasDithering()
	{
		return false;
	}

	/**
	 * Get the appropriate data volume calculator for this template.
	 */
	protected abstract DataVolumeCalculator getDataVolumeCalculator();

	/**
	 * Get the data volume calculator for this template on the specified visit. Certain instruments
	 * depend on the visit context.
	 */
	public DataVolumeCalculator getDataVolumeCalculator(JwstVisit visit)
	{
		// The base version ignores the visit.
		return getDataVolumeCalculator();
	}

	public boolean canCalculateDataVolume()
	{
		return getDataVolumeCalculator().canCalculate();
	}

	protected String getDataVolumeErrorMessage()
	{
		return getDataVolumeCalculator().getErrorMessage();
	}

	public Double getDataVolume()
	{
		try
		{
			// Returns null when the calculator reports that it cannot calculate.
			if (!canCalculateDataVolume())
			{
				return null;
			}
			return getDataVolumeCalculator().calculateDataVolume();
		}
		catch (NullPointerException t)
		{
			// A NullPointerException from the calculator is logged and turned into a null result.
			MessageLogger.getInstance().writeError(getDataVolumeCalculator(), "DVC said 'can calculate' but threw NPE.  ignoring temporarily");
			return null;
		}
	}

	@Override
	public JwstObservation getParent()
	{
		return (JwstObservation) super.getParent();
	}

	public JwstObservation getObservation()
	{
		return getParent();
	}

	@Override
	public void setParent(TinaDocumentElement newParent)
	{
		// Null is accepted so a template can be detached; any other parent type throws
		// IllegalArgumentException.
		if (newParent != null && !(newParent instanceof JwstObservation))
		{
			throw new IllegalArgumentException("Got parent: " + newParent + " class: "
					+ newParent.getClass() + " should be a JwstObservation");
		}

		super.setParent(newParent);
	}

	@Override
	public String toString()
	{
		return getName();
	}

	protected static Double calculateFlux(Target target, JwstInstrument instrument, Object forObject)
	{
		// Only fixed and solar-system targets have flux here; null or any other target kind gives
		// null.
		if (target == null)
		{
			return null;
		}
		else if (target instanceof JwstFixedTarget)
		{
			return ((JwstFixedTarget) target).getFlux(instrument, forObject);
		}
		else if (target instanceof JwstSolarSystemTarget)
		{
			return ((JwstSolarSystemTarget) target).getFlux(instrument, forObject);
		}
		else
		{
			return null;
		}
	}

	public PcsModeRequirement.PcsMode getDefaultPcsMode()
	{
		// Internal templates need no pointing control, and all others default to fine guidance.
		if (isInternal())
		{
			return PcsModeRequirement.PcsMode.NONE;
		}
		else
		{
			return PcsModeRequirement.PcsMode.FINEGUIDE;
		}
	}

	public boolean usesTarget(Target target)
	{
		if (this instanceof TargetAcqTemplate)
		{
			// Compares by identity, not equals.
			return target == ((TargetAcqTemplate) this).getAcqTarget();
		}
		return false;
	}

	public boolean isSlewOnlyParallel()
	{
		return false;
	}

	public boolean isThermalSensitive()
	{
		return false;
	}
}
