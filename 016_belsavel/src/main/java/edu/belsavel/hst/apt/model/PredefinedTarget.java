/*
 * Builds a fixed set of named targets, each created once as a static constant and marked internal
 * or external by its subclass. When the class is loaded, its static blocks run in order: first the
 * form builder is registered, then the constants are built, then each constant is put into a map
 * keyed by name. Callers look a target up by its exact name through getTarget.
 * isPredefinedInternalTarget reads the internal flag that the subclass constructor set when the
 * target was created.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExternalPredefinedTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeExternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeInternalTarget;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.HashMap;

public class PredefinedTarget extends Target
{
	/**
	 * Runs once when the class is first initialized, so forms for this type use the HST form
	 * builder without a separate setup call.
	 */
	static
	{	FormFactory.registerFormBuilder(PredefinedTarget.class, new DefaultHstFormBuilder());
	}
	
	/**
	 * A plain map lookup: the name must match a key exactly, including case and hyphens, so
	 * "anti-sun" gives null while "ANTI-SUN" gives ANTISUN.
	 */
	public static PredefinedTarget getTarget(final String s)
	{	
		return sTargetMap.get(s);
	}

	/**
	 * Turns the null case into false, so an unknown name such as "FOO" and an external target such
	 * as "ANY" both give false; true comes only for names mapped to InternalPredefinedTarget
	 * instances.
	 */
	public static boolean isPredefinedInternalTarget(String targetName)
	{
		boolean targetIsInternal = false;
		
		PredefinedTarget target = getTarget(targetName);

		if (target != null) targetIsInternal = target.isInternal(); 
		
		return targetIsInternal;
	}
	
	/**
	 * Each name constant is both the key for its target in sTargetMap and the name passed to that
	 * target's constructor, which keeps the two in step.
	 */
	public static final String NONENAME = "NONE";
	public static final String ANTISUNNAME = "ANTI-SUN";
	public static final String ANYNAME = "ANY";
	public static final String BIASNAME = "BIAS";
	public static final String CCDFLATNAME = "CCDFLAT";
	public static final String DARKNAME = "DARK";
	public static final String DEUTERIUMNAME = "DEUTERIUM";
	public static final String TUNGSTENNAME = "TUNGSTEN";
	public static final String EARTHCALIBNAME = "EARTH-CALIB";
	public static final String ORBITPOLENAME = "ORBIT-POLE";
	public static final String ORBITPOLENORTHNAME = "ORBIT-POLE-NORTH";
	public static final String ORBITPOLESOUTHNAME = "ORBIT-POLE-SOUTH";
	public static final String WAVENAME = "WAVE";
	public static final String INTFLATNAME = "INTFLAT";
	public static final String KSPOTSNAME = "KSPOTS";
	public static final String UVFLATNAME = "UVFLAT";
	public static final String VISFLATNAME = "VISFLAT";

	// Predefined targets.
	public static final PredefinedTarget NONE = new InternalPredefinedTarget(NONENAME);
	/**
	 * The subclass chosen here fixes isInternal: ExternalPredefinedTarget instances report false
	 * and InternalPredefinedTarget instances report true.
	 */
	public static final PredefinedTarget ANTISUN = new ExternalPredefinedTarget(ANTISUNNAME);
	public static final PredefinedTarget ANY = new ExternalPredefinedTarget(ANYNAME);
	public static final PredefinedTarget BIAS = new InternalPredefinedTarget(BIASNAME);
	public static final PredefinedTarget CCDFLAT = new InternalPredefinedTarget(CCDFLATNAME);
	public static final PredefinedTarget DARK = new InternalPredefinedTarget(DARKNAME);
	public static final PredefinedTarget DEUTERIUM = new InternalPredefinedTarget(DEUTERIUMNAME);
	public static final PredefinedTarget TUNGSTEN = new InternalPredefinedTarget(TUNGSTENNAME);
	public static final PredefinedTarget EARTHCALIB = new ExternalPredefinedTarget(EARTHCALIBNAME);
	public static final PredefinedTarget ORBITPOLE = new ExternalPredefinedTarget(ORBITPOLENAME);
	public static final PredefinedTarget ORBITPOLENORTH = new ExternalPredefinedTarget(ORBITPOLENORTHNAME);
	public static final PredefinedTarget ORBITPOLESOUTH = new ExternalPredefinedTarget(ORBITPOLESOUTHNAME);
	public static final PredefinedTarget WAVE = new InternalPredefinedTarget(WAVENAME);
	public static final PredefinedTarget INTFLAT = new InternalPredefinedTarget(INTFLATNAME);
	public static final PredefinedTarget KSPOTS = new InternalPredefinedTarget(KSPOTSNAME);
	public static final PredefinedTarget UVFLAT = new InternalPredefinedTarget(UVFLATNAME);
	public static final PredefinedTarget VISFLAT = new InternalPredefinedTarget(VISFLATNAME);

	// HashMap to map name Strings to Target objects.
	protected static HashMap<String, PredefinedTarget> sTargetMap;
	
	/**
	 * This block comes after the constants in the class body, so it runs once they exist; a new
	 * target needs both a constant and a put here, or getTarget will not find it.
	 */
	static
	{	sTargetMap = new HashMap<String, PredefinedTarget>();
		sTargetMap.put(NONENAME, NONE);
		sTargetMap.put(ANTISUNNAME, ANTISUN);
		sTargetMap.put(ANYNAME, ANY);
		sTargetMap.put(BIASNAME, BIAS);
		sTargetMap.put(CCDFLATNAME, CCDFLAT);
		sTargetMap.put(DARKNAME, DARK);
		sTargetMap.put(DEUTERIUMNAME, DEUTERIUM);
		sTargetMap.put(TUNGSTENNAME, TUNGSTEN);
		sTargetMap.put(EARTHCALIBNAME, EARTHCALIB);
		sTargetMap.put(ORBITPOLENAME, ORBITPOLE);
		sTargetMap.put(ORBITPOLENORTHNAME, ORBITPOLENORTH);
		sTargetMap.put(ORBITPOLESOUTHNAME, ORBITPOLESOUTH);
		sTargetMap.put(WAVENAME, WAVE);
		sTargetMap.put(INTFLATNAME,INTFLAT);
		sTargetMap.put(KSPOTSNAME,KSPOTS);
		sTargetMap.put(UVFLATNAME,UVFLAT);
		sTargetMap.put(VISFLATNAME,VISFLAT);
	}
	
	/**
	 * This member is true if this target is an internal target, false
	 * otherwise.
	 */
	protected boolean fInternal = false;

	public PredefinedTarget(String inName)
	{	this(inName, false);
	}

	/**
	 * The name and internal flag are set before completeInitialization is called, so only subclass
	 * state is still pending when that call runs.
	 */
	public PredefinedTarget(String inName, boolean inInternal)
	{	setName(inName);
		fInternal = inInternal;
		Cosi.completeInitialization(this, PredefinedTarget.class);
	}

	public String getTypeName()
	{	return "Predefined Target";
	}

	/**
	 * Together with requiresCategory, this overrides Target so these targets may use a predefined
	 * target name and need no category.
	 */
	@Override
	public boolean canUsePredefinedTargetName()
	{	return true;
	}

	/**
	 * Method to return if this target is an internal target.
	 * 
	 * @return true if this is an internal target, false otherwise
	 */
	public boolean isInternal()
	{	return fInternal;
	}

	@Override
	public boolean requiresCategory()
	{	return false;
	}

	public static class ExternalPredefinedTarget
		extends PredefinedTarget
		implements SpikeExternalTarget, BotExternalPredefinedTarget
	{
		/**
		 * Passes false so isInternal reports external; Cosi.completeInitialization then runs a
		 * second time, now with this subclass's own class, after the call made in the superclass
		 * constructor.
		 */
		public ExternalPredefinedTarget(String inName)
		{	super(inName, false);
			Cosi.completeInitialization(this, ExternalPredefinedTarget.class);
		}
	}
	
	public static class InternalPredefinedTarget
		extends PredefinedTarget
		implements SpikeInternalTarget
	{
		/**
		 * Follows the same pattern but passes true, so each instance of this class reports itself
		 * as internal.
		 */
		public InternalPredefinedTarget(String inName)
		{	super(inName, true);
			Cosi.completeInitialization(this, InternalPredefinedTarget.class);
		}
	}
}
