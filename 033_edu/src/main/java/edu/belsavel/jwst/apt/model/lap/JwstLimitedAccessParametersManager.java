/*
 * Restricts proposal entities and parameters to the values granted for the current proposal. A
 * fixed table of LimitedAccessParameters lists each class, entity, parameter and value that can be
 * restricted. Rows fetched from the status service by proposal ID are checked against that table
 * and collected into a class → parameter → values map, and getCurrentlyAllowedValues turns the map
 * back into rows. The isAccessAllowed overloads return true outright for engineering proposals or
 * when restricted options are selected; otherwise they leave the decision to
 * LocalLimitedAccessParametersManager. The map starts empty from the public constructor and is
 * filled only by addDbValues, called directly or through populateFromDatabase.
 */
package edu.belsavel.jwst.apt.model.lap;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.jwst.StatusClient;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.template.FgsTemplateFactory;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirissTemplateFactory;
import edu.belsavel.jwst.apt.model.template.ScTemplateFactory;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.tina.lap.LocalLimitedAccessParametersManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This is the Limited Access Parameters Manager for Jwst. The function of this
 * class is to override the superclass methods and add restricted entity and
 * parameter information to this class. For the most part the logic is handled
 * by the superclass. The job of this class is to define the entities &
 * parameters which are restricted.
 * 
 * @see LocalLimitedAccessParametersManager
 */
public class JwstLimitedAccessParametersManager extends LocalLimitedAccessParametersManager
{
	/**
	 * One restrictable item: the model class, the entity name used in database rows, and
	 * optionally a parameter and a value. An empty value matches any value when rows are checked.
	 */
	private static class LimitedAccessParameters
	{
		/**
		 * Groups entries by instrument; GENERAL prints as an empty string.
		 */
		enum Category
		{
			FGS("FGS"),
			NIRCAM("NIRCAM"),
			NIRSPEC("NIRSPEC"),
			MIRI("MIRI"),
			NIRISS("NIRISS"),
			WFSC("WFSC"),
			SC("SC"),
			GENERAL("");

			final String fName;

			Category(final String name)
			{
				fName = name;
			}

			@Override
			public String toString()
			{
				return fName;
			}
		}

		final Class fClass;
		final String fEntity;
		final String fParameter;
		final String fValue;
		final Category fCategory;


		/**
		 * Argument order is class, entity, parameter, value, category.
		 */
		public LimitedAccessParameters(final Class c, final String e, final String a, final String v, final Category cat)
		{
			fClass = c;
			fEntity = e;
			fParameter = a;
			fValue = v;
			fCategory = cat;
		}

		/**
		 * Used for whole-entity restrictions such as requirements. Parameter and value are empty
		 * and the category is GENERAL, so only database rows with an empty parameter match it.
		 */
		public LimitedAccessParameters(final Class c, final String e)
		{
			this(c, e, "", "", Category.GENERAL);
		}

		@Override
		public String toString()
		{
			// Debug form, for example c:'PcsModeRequirement'; e:'PCS Mode'; p:''; v:''; cat:'';
			return "c:'" + fClass.getSimpleName() + "'; e:'" + fEntity + "'; p:'" + fParameter + "'; v:'" + fValue + "'; cat:'" + fCategory + "';";
		}
	}

	/**
	 * Supplies the proposal ID, plus the category and allow-restricted flag read on each access
	 * check; it is non-null after construction.
	 */
	private final JwstProposalSpecification fPrposalSpecification;
	/**
	 * Every restrictable item, fixed at construction; lookups scan it in order and use the first
	 * match.
	 */
	private final List<LimitedAccessParameters> fPossibleParameters;
	/**
	 * Class → parameter → allowed values. This is the same map object given to the superclass
	 * constructor, and addDbValues empties and refills it.
	 */
	private final Map<Class<?>, Map<String, List<String>>> fAllowedValues;

	private JwstLimitedAccessParametersManager(final Map<Class<?>, Map<String, List<String>>> allowedValues, final JwstProposalSpecification proposalSpecification)
	{
		super(allowedValues);

		JwstObservatory.getInstruments();
		// Template rows share class JwstObservation and entity Observation, so
		// entityFromStringToClass maps Observation to JwstObservation and classToEntityString maps
		// it back. The two dither rows use their own classes, and the requirement rows at the end
		// restrict a whole entity with no parameter.
		fPossibleParameters = ImmutableList.of( //
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", MiriTemplateFactory.MIRI_DARK.getTemplateName(),         LimitedAccessParameters.Category.MIRI),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", MiriTemplateFactory.MIRI_IMG_FLAT.getTemplateName(),     LimitedAccessParameters.Category.MIRI),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", MiriTemplateFactory.MIRI_MRS_FLAT.getTemplateName(),     LimitedAccessParameters.Category.MIRI),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", MiriTemplateFactory.MIRI_ANNEAL.getTemplateName(),        LimitedAccessParameters.Category.MIRI),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", FgsTemplateFactory.FGS_IMAGING.getTemplateName(),         LimitedAccessParameters.Category.FGS),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", FgsTemplateFactory.FGS_EXTERNAL_FLAT.getTemplateName(),   LimitedAccessParameters.Category.FGS),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", FgsTemplateFactory.FGS_INTERNAL_FLAT.getTemplateName(),   LimitedAccessParameters.Category.FGS),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", FgsTemplateFactory.FGS_FOCUS.getTemplateName(),           LimitedAccessParameters.Category.FGS),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_DARK.getTemplateName(),                     LimitedAccessParameters.Category.NIRSPEC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_FOCUS.getTemplateName(),                    LimitedAccessParameters.Category.NIRSPEC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_FOCUS_REF.getTemplateName(),                LimitedAccessParameters.Category.NIRSPEC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_INTERNAL_LAMP.getTemplateName(),            LimitedAccessParameters.Category.NIRSPEC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_MSA_ANNEAL.getTemplateName(),               LimitedAccessParameters.Category.NIRSPEC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_MSA_MASKING.getTemplateName(),              LimitedAccessParameters.Category.NIRSPEC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_MSA_SHORT_DETECT.getTemplateName(),         LimitedAccessParameters.Category.NIRSPEC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_FILTER_GRATING_WHEEL_TEST.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_MIMF.getTemplateName(),                       LimitedAccessParameters.Category.NIRSPEC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_DARK.getTemplateName(),                         LimitedAccessParameters.Category.NIRCAM),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_FOCUS.getTemplateName(),                        LimitedAccessParameters.Category.NIRCAM),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_WHEEL_EXERCISE.getTemplateName(),                LimitedAccessParameters.Category.NIRCAM),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_IPR_IMAGING.getTemplateName(),                  LimitedAccessParameters.Category.NIRCAM),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_PIL_IMAGING.getTemplateName(),                  LimitedAccessParameters.Category.NIRCAM),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirissTemplateFactory.NIRISS_DARK.getTemplateName(),                                  LimitedAccessParameters.Category.NIRISS),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirissTemplateFactory.NIRISS_FOCUS.getTemplateName(),                                 LimitedAccessParameters.Category.NIRISS),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", WfscTemplateFactory.WFSC_COMMISSIONING.getTemplateName(),                               LimitedAccessParameters.Category.WFSC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", WfscTemplateFactory.WFSC_GA_ALIGN.getTemplateName(),                                   LimitedAccessParameters.Category.WFSC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", WfscTemplateFactory.WFSC_COARSE_PHASING.getTemplateName(),                             LimitedAccessParameters.Category.WFSC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", ScTemplateFactory.REALTIME_COMMANDING.getTemplateName(),                               LimitedAccessParameters.Category.SC),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Instrument", FgsInstrument.getInstance().getName(),                                              LimitedAccessParameters.Category.GENERAL),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Instrument", WfscInstrument.getInstance().getName(),                                             LimitedAccessParameters.Category.GENERAL),
				new LimitedAccessParameters(JwstObservation.class, "Observation", "Instrument", ScInstrument.getInstance().getName(),                                               LimitedAccessParameters.Category.GENERAL),
				new LimitedAccessParameters(MiriImagingExposureSpecification.class, MiriTemplateFactory.MIRI_IMAGING.getTemplateName(), "Dither", MiriImagingDither.NO_DITHER.toString(),   LimitedAccessParameters.Category.MIRI),
				new LimitedAccessParameters(MiriLrsDither.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDither.MiriLrsDitherType.NONE.toString(),                             LimitedAccessParameters.Category.MIRI),
				new LimitedAccessParameters(PcsModeRequirement.class, "PCS Mode"),
				new LimitedAccessParameters(OrientFromLinkRequirement.class, "V3 PA Offset"),
				new LimitedAccessParameters(SameOrientLinkRequirement.class, "Same V3 PA As"),
				new LimitedAccessParameters(NoParallelRequirement.class, "No Parallel"),
				new LimitedAccessParameters(ParallelRequirement.class, "Parallel"),
				new LimitedAccessParameters(RealtimeRequirement.class, "Realtime"),
				new LimitedAccessParameters(SpecialCommandingRequirement.class, "Special Commanding"),
				new LimitedAccessParameters(GuideStarIdRequirement.class, "Guide Star ID"),
				new LimitedAccessParameters(DmsPriorityRequirement.class, "DMS Priority"),
				new LimitedAccessParameters(WavefrontSensingRequirement.class, "Wavefront Sensing"),
				new LimitedAccessParameters(RequiredObservationRequirement.class, "Required")
		);

		// Guava throws NullPointerException here for a null specification, after the table above
		// has been built.
		fPrposalSpecification = Preconditions.checkNotNull(proposalSpecification);

		fAllowedValues = allowedValues;
	}

	public JwstLimitedAccessParametersManager(final JwstProposalSpecification proposalSpecification)
	{
		// Starts with a new, empty allowed-values map.
		this(CosiMap.hashMap("JwstLimitedAccessParametersManager allowed values"), proposalSpecification);
	}

	@Override
	public boolean isAccessAllowed(@SuppressWarnings("rawtypes") final Class c, final String e, final String v)
	{
		// Skips the superclass check entirely when the proposal mode allows everything; the other
		// two overloads do the same.
		if (isAllowedByDefaultInCurrentProposalMode()) return true;
		return super.isAccessAllowed(c, e, v);
	}

	@Override
	public boolean isAccessAllowed(@SuppressWarnings("rawtypes") final Class c, final String e)
	{
		if (isAllowedByDefaultInCurrentProposalMode()) return true;
		return super.isAccessAllowed(c, e);
	}

	@Override
	public boolean isAccessAllowed(@SuppressWarnings("rawtypes") final Class c)
	{
		if (isAllowedByDefaultInCurrentProposalMode()) return true;
		return super.isAccessAllowed(c);
	}

	/**
	 * True when the proposal category is engineering or allow-restricted is selected; a null
	 * category counts as not engineering. The values are read fresh on each call, so changing the
	 * proposal information affects the next check without rebuilding this manager.
	 */
	boolean isAllowedByDefaultInCurrentProposalMode()
	{
		final JwstProposalInformation.Category category = fPrposalSpecification.getProposalInformation().getCategory();
		return (category != null && category.isEngineering()) || fPrposalSpecification.getProposalInformation().isAllowRestrictedSelected();
	}


	/**
	 * Queries the database for a list of `Who Can Access What` rows for the current proposal. It
	 * inserts the results of that query into the fAllowedValues list, which contains the allowed
	 * values for the currently loaded proposal.
	 */
	public void populateFromDatabase() {
		// Grab the list of data from the database
		List<StatusClient.JwstDbLimitedAccessParameter> dbParamList = null;
		// Any exception from the lookup or the conversion is printed and swallowed. If it happens
		// inside addDbValues, the map keeps only the rows added before the failure.
		try
		{
			// The proposal id might be null
			if (fPrposalSpecification.getProposalIDAsInteger() == null) return;

			// A null ID (checked above) or a null list (checked below) returns without touching
			// the current allowed values.
			dbParamList = APTServers.jwstStatus(false).lookupLimitedAccessPermissions(fPrposalSpecification.getProposalIDAsInteger());

			// Nothing to do when no list is returned
			if (dbParamList == null) return;

			// Clear out the old values...
			fAllowedValues.clear();

			// ..and stuff in the new values
			addDbValues(dbParamList);
		}
		catch (final Exception e)
		{
			System.out.println("Failed to get limited access permissions: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Replaces all allowed values with the given rows. Each row's entity is turned into a class;
	 * rows that do not match the restriction table are logged and skipped, and the rest are
	 * grouped by class, then by parameter. A repeated row adds its value again, so a value list
	 * can hold duplicates. A null list throws NullPointerException after the map has already been
	 * cleared.
	 */
	public void addDbValues(List<StatusClient.JwstDbLimitedAccessParameter> dbParamList) {
		// Clear out the old values
		fAllowedValues.clear();

		for (final StatusClient.JwstDbLimitedAccessParameter dbParam : dbParamList)
		{
			// Convert the jwst internal rep of entities to this class
			final Class c = entityFromStringToClass(dbParam.entity);

			// See if this parameter is one that we expected with a user-defined value
			if (!isParameterRestrcited(c, dbParam.parameter, dbParam.value))
			{
				final MessageLogger ml = MessageLogger.getInstance();
				ml.writeError("JwstLimitedAccessParametersManager", dbParam.entity + " does not have a restricted parameter '" + dbParam.parameter + "' with value '" + dbParam.value + "'.");
				continue;
			}

			// Create the parameter map for this class if missing
			if (!fAllowedValues.keySet().contains(c))
			{
				fAllowedValues.put(c, CosiMap.hashMap());
			}

			if (!fAllowedValues.get(c).keySet().contains(dbParam.parameter))
			{
				fAllowedValues.get(c).put(dbParam.parameter, CosiList.vector("List of parameter values"));
			}

			fAllowedValues.get(c).get(dbParam.parameter).add(dbParam.value);
		}
	}

	/**
	 * Returns the class of the first table entry whose entity name equals e. When none matches,
	 * including a null e, it logs an error and returns null.
	 */
	private Class entityFromStringToClass(final String e)
	{
		for (final LimitedAccessParameters lap : fPossibleParameters)
		{
			if (lap.fEntity.equals(e)) return lap.fClass;
		}

		final MessageLogger ml = MessageLogger.getInstance();
		ml.writeError("JwstLimitedAccessParametersManager", e + " is not a possible entity for limited access permissions. This is a bug in database entry or apt.");
		return null;
	}

	/**
	 * Inverse of entityFromStringToClass, where the first entry with that class wins:
	 * JwstObservation gives Observation, and MiriImagingExposureSpecification gives the MIRI
	 * imaging template name. Unknown classes are logged and give null.
	 */
	private String classToEntityString(final Class c)
	{
		for (final LimitedAccessParameters lap : fPossibleParameters)
		{
			if (lap.fClass.equals(c)) return lap.fEntity;
		}

		final MessageLogger ml = MessageLogger.getInstance();
		ml.writeError("JwstLimitedAccessParametersManager", c + " is not a possible entity for limited access permissions. This is a bug in database entry or apt.");
		return null;
	}

	/**
	 * True when some table entry has this exact class and parameter and either the same value or
	 * an empty value. Requirement entries have an empty parameter, so they accept rows only when
	 * the parameter is empty, whatever the value; a null class or parameter never matches.
	 */
	private boolean isParameterRestrcited(final Class c, final String p, final String v)
	{
		for (final LimitedAccessParameters lap : fPossibleParameters)
		{
			if (lap.fClass.equals(c) && lap.fParameter.equals(p) && (lap.fValue.equals(v) || lap.fValue.isEmpty()))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Flattens the allowed-values map back into database-style rows, one per value. A class with
	 * no parameters gives (entity, "", ""), and a parameter with no values gives (entity,
	 * parameter, ""). For example, {JwstObservation → {Template → [a, b]}} yields (Observation,
	 * Template, a) and (Observation, Template, b).
	 */
	public List<StatusClient.JwstDbLimitedAccessParameter> getCurrentlyAllowedValues()
	{
		List<StatusClient.JwstDbLimitedAccessParameter> retVal = new Vector<StatusClient.JwstDbLimitedAccessParameter>();

		for (final Class c : fAllowedValues.keySet())
		{
			// Null for a class missing from the table; rows are still emitted with that null
			// entity.
			final String entity = classToEntityString(c);

			if (fAllowedValues.get(c) == null || fAllowedValues.get(c).keySet().isEmpty())
			{
				retVal.add(new StatusClient.JwstDbLimitedAccessParameter(entity, "", ""));
				continue;
			}

			for (final String parameter : fAllowedValues.get(c).keySet())
			{
				if (fAllowedValues.get(c).get(parameter) == null || fAllowedValues.get(c).get(parameter).isEmpty())
				{
					retVal.add(new StatusClient.JwstDbLimitedAccessParameter(entity, parameter, ""));
					continue;
				}

				for (final String value : fAllowedValues.get(c).get(parameter))
				{
					retVal.add(new StatusClient.JwstDbLimitedAccessParameter(entity, parameter, value));
				}
			}
		}

		return retVal;
	}
}
