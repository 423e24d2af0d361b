/*
 * Converts the WFSC templates (commissioning, global alignment, coarse phasing) between data-model
 * objects and their JAXB counterparts, in both directions. Each convertToJaxb builds a fresh JAXB
 * object from a template. Each convertToDm instead copies a JAXB object's fields into an existing
 * template and into the exposure objects that template already holds; it creates no new ones. Enum
 * fields go through four static two-way maps, which are filled in static initializers when the
 * class loads. The template-level overloads call the exposure-level ones, so groups, integrations
 * and filter travel with their parent template.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbReacquisitionType;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReacquisition;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument.WfscGaIterationType;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.template.wfsccoarsephasing.JaxbWfscCoarsePhasing;
import edu.belsavel.jwst.apt.template.wfsccommissioning.JaxbFilterConfigType;
import edu.belsavel.jwst.apt.template.wfsccommissioning.JaxbFiltersType;
import edu.belsavel.jwst.apt.template.wfsccommissioning.JaxbWfscCommissioning;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbFgsType;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbGaIterationType;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbNirCamType;
import edu.belsavel.jwst.apt.template.wfscglobalalignment.JaxbWfscGlobalAlignment;

public class WfscFileConverter
{

	/**
	 * Pairs model filters with JAXB filters for both directions. Only F200W and F212N are
	 * registered, so the filter conversions below can map only these two.
	 */
	private static final TwoWayHashMap<NirCamFilter, JaxbFilterType> NirCamFilter_JaxbFilterType = new TwoWayHashMap<NirCamFilter, JaxbFilterType>();
	static
	{
		NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F200W, JaxbFilterType.F_200_W);
		NirCamFilter_JaxbFilterType.put(NirCamInstrument.NirCamFilter.F212N, JaxbFilterType.F_212_N);
	}

	/**
	 * Module map for A, B and ALL, shared by the commissioning, global-alignment and
	 * coarse-phasing conversions in both directions.
	 */
	private static final TwoWayHashMap<NirCamModule, JaxbModuleType> NirCamModule_JaxbModuleType = new TwoWayHashMap<NirCamModule, JaxbModuleType>();
	static
	{
		NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.A, JaxbModuleType.A);
		NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.B, JaxbModuleType.B);
		NirCamModule_JaxbModuleType.put(NirCamInstrument.NirCamModule.ALL, JaxbModuleType.ALL);
	}

	/**
	 * Reacquisition map, used only by the commissioning template conversions.
	 */
	private static final TwoWayHashMap<NirCamReacquisition, JaxbReacquisitionType> NirCamReacquisition_JaxbReacquisitionType = new TwoWayHashMap<NirCamReacquisition, JaxbReacquisitionType>();
	static
	{
		NirCamReacquisition_JaxbReacquisitionType.put(NirCamInstrument.NirCamReacquisition.REACQ, JaxbReacquisitionType.REACQ);
		NirCamReacquisition_JaxbReacquisitionType.put(NirCamInstrument.NirCamReacquisition.NOREACQ, JaxbReacquisitionType.NOREACQ);
	}

	/**
	 * The model names drop the underscore before the digit (ADJUST1) where the JAXB names keep it
	 * (ADJUST_1), so the two sets cannot be matched by name and are paired here explicitly.
	 */
	private static final TwoWayHashMap<WfscGaIterationType, JaxbGaIterationType> WfscGaIterationType_JaxbWfscGaIterationType = new TwoWayHashMap<WfscGaIterationType, JaxbGaIterationType>();
	static
	{
		WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.ADJUST1, JaxbGaIterationType.ADJUST_1);
		WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.ADJUST2, JaxbGaIterationType.ADJUST_2);
		WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.BSCORRECT, JaxbGaIterationType.BSCORRECT);
		WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.CORRECT, JaxbGaIterationType.CORRECT);
		WfscGaIterationType_JaxbWfscGaIterationType.put(WfscGaIterationType.CORRECT_ADJUST, JaxbGaIterationType.CORRECT_ADJUST);
	}

	/**
	 * Wraps the template's single exposure in a one-entry filter list. Module and reacquisition
	 * are set only when their string form is non-empty; an empty string leaves the JAXB field
	 * unset instead of reaching valueOf, which would throw IllegalArgumentException.
	 */
	public static JaxbWfscCommissioning convertToJaxb(WfscCommissioningTemplate aTemplate)
	{
		JaxbWfscCommissioning retVal = new JaxbWfscCommissioning();
		JaxbFiltersType filters = new JaxbFiltersType();
		WfscCommissioningExposureSpecification exp = aTemplate.getExposure();
		filters.getFilterConfig().add(convertToJaxb(exp));
		retVal.setFilters(filters);
		// The string getters must not return null, since length() is called on their result
		// directly.
		if (aTemplate.getModuleAsString().length() > 0)
		{
			// The string must equal an enum constant name exactly, e.g. "ALL" selects
			// NirCamModule.ALL; any other non-empty text makes valueOf throw.
			retVal.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamModule.valueOf(aTemplate.getModuleAsString())));
		}
		if (aTemplate.getReacquisitionAsString().length() > 0)
		{
			retVal.setReacquisition(NirCamReacquisition_JaxbReacquisitionType.getValueFromKey(NirCamReacquisition.valueOf(aTemplate.getReacquisitionAsString())));
		}
		return retVal;
	}

	/**
	 * Writes into the template's current exposure object rather than replacing it, then restores
	 * module and reacquisition through the same maps used when writing.
	 */
	public static void convertToDm(JaxbWfscCommissioning aJaxbWfscCommissioning, WfscCommissioningTemplate aTemplate)
	{
		// Every filter config is written into the same single exposure, so with several entries
		// the last one's groups, integrations and filter remain; an empty list leaves the exposure
		// untouched.
		for (JaxbFilterConfigType filterConfig : aJaxbWfscCommissioning.getFilters().getFilterConfig())
		{
			convertToDm(filterConfig, aTemplate.getExposure());
		}
		aTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(aJaxbWfscCommissioning.getModule()));
		aTemplate.setReacquisition(NirCamReacquisition_JaxbReacquisitionType.getKeyFromValue(aJaxbWfscCommissioning.getReacquisition()));
	}

	/**
	 * Groups and integrations are copied as strings unchanged; the filter is set only when its
	 * string form is non-empty.
	 */
	public static JaxbFilterConfigType convertToJaxb(WfscCommissioningExposureSpecification aDmWfscNirCamExp)
	{
		JaxbFilterConfigType retVal = new JaxbFilterConfigType();

		retVal.setGroups(aDmWfscNirCamExp.getNumberOfGroupsAsString());
		retVal.setIntegrations(aDmWfscNirCamExp.getNumberOfIntegrationsAsString());
		if (aDmWfscNirCamExp.getFilterAsString().length() > 0)
		{
			// Any '+' is turned into '_' before valueOf, because a Java enum constant name cannot
			// contain '+'.
			retVal.setFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamFilter.valueOf(aDmWfscNirCamExp.getFilterAsString().replace('+', '_'))));
		}
		return retVal;
	}

	/**
	 * Reads groups and integrations back through the string setters and maps the JAXB filter back
	 * to its model filter.
	 */
	public static void convertToDm(JaxbFilterConfigType aJaxbFilterConfig, WfscCommissioningExposureSpecification aDmWfscNircamExposure)
	{
		aDmWfscNircamExposure.setNumberOfGroupsFromString(aJaxbFilterConfig.getGroups());
		aDmWfscNircamExposure.setNumberOfIntegrationsFromString(aJaxbFilterConfig.getIntegrations());
		aDmWfscNircamExposure.setFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(aJaxbFilterConfig.getFilter()));
	}

	/**
	 * Iteration type and module are each set only when non-empty. The NIRCam and FGS parameter
	 * blocks are always set, each built by its exposure overload.
	 */
	public static JaxbWfscGlobalAlignment convertToJaxb(WfscGaTemplate aDmWfscTemplate)
	{
		JaxbWfscGlobalAlignment retVal = new JaxbWfscGlobalAlignment();
		if (aDmWfscTemplate.getGaIterationTypeAsString().length() > 0)
		{
			// The '+' to '_' swap lets a string such as CORRECT+ADJUST reach the CORRECT_ADJUST
			// constant; without it, valueOf would throw.
			retVal.setGaIteration(WfscGaIterationType_JaxbWfscGaIterationType.getValueFromKey(WfscGaIterationType.valueOf(aDmWfscTemplate.getGaIterationTypeAsString().replace('+', '_'))));
		}
		if (aDmWfscTemplate.getModuleAsString().length() > 0)
		{
			retVal.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamModule.valueOf(aDmWfscTemplate.getModuleAsString())));
		}
		retVal.setNircamParameters(convertToJaxb(aDmWfscTemplate.getNircamExposure()));
		retVal.setFgsParameters(convertToJaxb(aDmWfscTemplate.getFgsExposure()));
		return retVal;
	}

	/**
	 * The template's NIRCam and FGS exposure objects must already exist, since they are filled in
	 * place and never created here.
	 */
	public static void convertToDm(JaxbWfscGlobalAlignment aJaxbWfscGlobalAlignment, WfscGaTemplate aDmWfscTemplate)
	{
		aDmWfscTemplate.setGaIterationType(WfscGaIterationType_JaxbWfscGaIterationType.getKeyFromValue(aJaxbWfscGlobalAlignment.getGaIteration()));
		aDmWfscTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(aJaxbWfscGlobalAlignment.getModule()));
		convertToDm(aJaxbWfscGlobalAlignment.getNircamParameters(), aDmWfscTemplate.getNircamExposure());
		convertToDm(aJaxbWfscGlobalAlignment.getFgsParameters(), aDmWfscTemplate.getFgsExposure());
	}

	/**
	 * Same filter handling as the commissioning exposure, applied to the global-alignment NIRCam
	 * block.
	 */
	public static JaxbNirCamType convertToJaxb(WfscGaNircamExposureSpecification aDmWfscGaNirCamExp)
	{
		JaxbNirCamType retVal = new JaxbNirCamType();

		retVal.setGroups(aDmWfscGaNirCamExp.getNumberOfGroupsAsString());
		retVal.setIntegrations(aDmWfscGaNirCamExp.getNumberOfIntegrationsAsString());
		if (aDmWfscGaNirCamExp.getFilterAsString().length() > 0)
		{
			retVal.setFilter(NirCamFilter_JaxbFilterType.getValueFromKey(NirCamFilter.valueOf(aDmWfscGaNirCamExp.getFilterAsString().replace('+', '_'))));
		}
		return retVal;
	}

	public static void convertToDm(JaxbNirCamType aJaxbNirCamParameters, WfscGaNircamExposureSpecification aDmWfscGaNircamExposure)
	{
		aDmWfscGaNircamExposure.setNumberOfGroupsFromString(aJaxbNirCamParameters.getGroups());
		aDmWfscGaNircamExposure.setNumberOfIntegrationsFromString(aJaxbNirCamParameters.getIntegrations());
		aDmWfscGaNircamExposure.setFilter(NirCamFilter_JaxbFilterType.getKeyFromValue(aJaxbNirCamParameters.getFilter()));
	}

	/**
	 * The FGS block carries only groups and integrations; no filter is converted for it.
	 */
	public static JaxbFgsType convertToJaxb(WfscGaFgsExposureSpecification aDmWfscGaFgsExp)
	{
		JaxbFgsType retVal = new JaxbFgsType();
		retVal.setGroups(aDmWfscGaFgsExp.getNumberOfGroupsAsString());
		retVal.setIntegrations(aDmWfscGaFgsExp.getNumberOfIntegrationsAsString());
		return retVal;
	}

	public static void convertToDm(JaxbFgsType aJaxbFgsParameters, WfscGaFgsExposureSpecification aDmWfscGaFgsExposure)
	{
		aDmWfscGaFgsExposure.setNumberOfGroupsFromString(aJaxbFgsParameters.getGroups());
		aDmWfscGaFgsExposure.setNumberOfIntegrationsFromString(aJaxbFgsParameters.getIntegrations());
	}

	/**
	 * Coarse phasing carries only a module, which is set when its string form is non-empty.
	 */
	public static JaxbWfscCoarsePhasing convertToJaxb(WfscCoarsePhasingTemplate aDmWfscTemplate)
	{
		JaxbWfscCoarsePhasing retVal = new JaxbWfscCoarsePhasing();
		if (aDmWfscTemplate.getModuleAsString().length() > 0)
		{
			retVal.setModule(NirCamModule_JaxbModuleType.getValueFromKey(NirCamModule.valueOf(aDmWfscTemplate.getModuleAsString())));
		}
		return retVal;
	}

	/**
	 * Only the module is restored; the template's other state is left as it was.
	 */
	public static void convertToDm(JaxbWfscCoarsePhasing aJaxbWfscCoarsePhasing, WfscCoarsePhasingTemplate aDmWfscTemplate)
	{
		aDmWfscTemplate.setModule(NirCamModule_JaxbModuleType.getKeyFromValue(aJaxbWfscCoarsePhasing.getModule()));
	}

}
