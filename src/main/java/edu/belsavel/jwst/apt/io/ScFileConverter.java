/*
 * Copies field values between the spacecraft template model objects and their JAXB counterparts,
 * with one convertToJaxb and one convertToDm per template type. convertToJaxb builds a new JAXB
 * object from the string forms of the model values. convertToDm writes into a model object
 * supplied by the caller, parsing strings through the FromString setters. Optional fields are
 * mostly skipped when null in either direction, so a convertToDm call leaves the target's earlier
 * values for those fields in place. The two directions are not always symmetric: the safe mode
 * recovery export writes only the fields that belong to the selected instrument.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.template.isimasictuning.JaxbIsimAsicTuning;
import edu.belsavel.jwst.apt.template.pointingonly.JaxbPointingOnly;
import edu.belsavel.jwst.apt.template.realtimecommanding.JaxbRealtimeCommanding;
import edu.belsavel.jwst.apt.template.safemoderecovery.JaxbSafeModeRecovery;
import edu.belsavel.jwst.apt.template.stationkeeping.JaxbStationKeeping;

/**
 * Convert between S&C JAXB representation of the template
 * and the DM-object.
 */
public class ScFileConverter {
	
	/**
	 * The science instrument and the realtime, setup and cleanup durations are always written; the
	 * aperture override and handoff window are written only when non-null.
	 */
	public static JaxbRealtimeCommanding convertToJaxb(RealtimeCommandingTemplate aTemplate) {
		JaxbRealtimeCommanding jTemplate = new JaxbRealtimeCommanding();
		// TODO: Make apertureOverride an optional parameter
		if(aTemplate.getApertureOverride() != null) {
			jTemplate.setApertureOverride(aTemplate.getApertureOverride());
		}
		jTemplate.setScienceInstrument(aTemplate.getScienceInstrument());
		jTemplate.setRealtimeDuration(aTemplate.getRealtimeDurationAsString());
		// TODO: Make handoffWindowDuration an optional parameter
		if(aTemplate.getHandoffWindowDuration() != null) {
			jTemplate.setHandoffWindowDuration(aTemplate.getHandoffWindowDurationAsString());
		}
		jTemplate.setInitialSetupDuration(aTemplate.getInitialSetupDurationAsString());
		jTemplate.setCleanupDuration(aTemplate.getCleanupDurationAsString());
		
		return jTemplate;
	}
	
	/**
	 * Fills aDmObj in place; when the JAXB aperture override or handoff window is null, the model
	 * keeps whatever value it already had for that field.
	 */
	public static void convertToDm(JaxbRealtimeCommanding aJaxb, RealtimeCommandingTemplate aDmObj) {
		// TODO: Make apertureOverride an optional parameter
		if(aJaxb.getApertureOverride() != null) {
			aDmObj.setApertureOverride(aJaxb.getApertureOverride());
		}
		aDmObj.setScienceInstrument(aJaxb.getScienceInstrument());
		aDmObj.setRealtimeDurationFromString(aJaxb.getRealtimeDuration());
		// TODO: Make handoffWindowDuration an optional parameter
		if(aJaxb.getHandoffWindowDuration() != null) {
			aDmObj.setHandoffWindowDurationFromString(aJaxb.getHandoffWindowDuration());
		}
		aDmObj.setInitialSetupDurationFromString(aJaxb.getInitialSetupDuration());
		aDmObj.setCleanupDurationFromString(aJaxb.getCleanupDuration());
	}
	
	/**
	 * Follows the realtime commanding export without the instrument or aperture override, and adds
	 * the stored command sequence ID, which is always written.
	 */
	public static JaxbStationKeeping convertToJaxb(StationKeepingTemplate aTemplate) {
		JaxbStationKeeping jTemplate = new JaxbStationKeeping();
		jTemplate.setRealtimeDuration(aTemplate.getRealtimeDurationAsString());
		// TODO: Make handoffWindowDuration an optional parameter
		if(aTemplate.getHandoffWindowDuration() != null) {
			jTemplate.setHandoffWindowDuration(aTemplate.getHandoffWindowDurationAsString());
		}
		jTemplate.setInitialSetupDuration(aTemplate.getInitialSetupDurationAsString());
		jTemplate.setCleanupDuration(aTemplate.getCleanupDurationAsString());
		jTemplate.setStoredCommandSequenceID(aTemplate.getStoredCommandSequenceIDAsString());
		
		return jTemplate;
	}
	
	public static void convertToDm(JaxbStationKeeping aJaxb, StationKeepingTemplate aDmObj) {
		aDmObj.setRealtimeDurationFromString(aJaxb.getRealtimeDuration());
		// TODO: Make handoffWindowDuration an optional parameter
		if(aJaxb.getHandoffWindowDuration() != null) {
			aDmObj.setHandoffWindowDurationFromString(aJaxb.getHandoffWindowDuration());
		}
		aDmObj.setInitialSetupDurationFromString(aJaxb.getInitialSetupDuration());
		aDmObj.setCleanupDurationFromString(aJaxb.getCleanupDuration());
		aDmObj.setStoredCommanncdSequenceIDFromString(aJaxb.getStoredCommandSequenceID());
	}
	
	/**
	 * Each optional JAXB field is parsed only when present, so every field the JAXB object holds
	 * is loaded, whatever the instrument.
	 */
	public static void convertToDm(JaxbSafeModeRecovery aJaxb, SafeModeRecoveryTemplate aDmObj) {
		aDmObj.setScienceInstrument(aJaxb.getScienceInstrument());
		if(aJaxb.getDuration() != null) {
			aDmObj.setDurationFromString(aJaxb.getDuration());
		}
		if(aJaxb.getGuider() != null) {
			aDmObj.setGuiderFromString(aJaxb.getGuider());
		}
		if(aJaxb.getTempControl() != null) {
			aDmObj.setTempControlFromString(aJaxb.getTempControl());
		}
		if(aJaxb.getTempCounts() != null) {
			aDmObj.setTempSetPointCountsFromString(aJaxb.getTempCounts());
		}
		if(aJaxb.getTempKelvin() != null) {
			aDmObj.setTempSetPointKelvinFromString(aJaxb.getTempKelvin());
		}
	}
	
	public static JaxbSafeModeRecovery convertToJaxb(SafeModeRecoveryTemplate aTemplate) {
		final JaxbSafeModeRecovery jTemplate = new JaxbSafeModeRecovery();
		if(aTemplate.getDuration() != null) {
			jTemplate.setDuration(aTemplate.getDurationAsString());
		}
		final String sci = aTemplate.getScienceInstrument();
		jTemplate.setScienceInstrument(sci);
		if(sci != null) {
			// Only instrument-specific settings are written: NIRSPEC gets counts, NIRISS gets
			// temperature control and kelvin, FGS gets the guider, and any other or null
			// instrument gets none. E.g. a NIRSPEC model that also holds a guider value is
			// exported without the guider.
			switch (sci) {
				case "NIRSPEC":
					jTemplate.setTempCounts(aTemplate.getTempSetPointCountsAsString());
					break;
	
				case "NIRISS":
					jTemplate.setTempControl(aTemplate.getTempControlAsString());
					jTemplate.setTempKelvin(aTemplate.getTempSetPointKelvinAsString());
					break;
				case "FGS":
					jTemplate.setGuider(aTemplate.getGuiderAsString());
					break;
	
				default:
					break;
			}
		}
		return jTemplate;
	}
	
	/**
	 * The aperture override is passed on even when null, while the duration is copied only when
	 * present.
	 */
	public static void convertToDm(JaxbPointingOnly aJaxb, PointingOnlyTemplate aDmObj) {
		// TODO: Make duration an optional parameter
		if(aJaxb.getDuration() != null) {
			aDmObj.setDurationFromString(aJaxb.getDuration());
		}
		aDmObj.setApertureOverride(aJaxb.getApertureOverride());
	}
	
	public static JaxbPointingOnly convertToJaxb(PointingOnlyTemplate aTemplate) {
		final JaxbPointingOnly jTemplate = new JaxbPointingOnly();
		// TODO: Make duration an optional parameter
		if(aTemplate.getDuration() != null) {
			jTemplate.setDuration(aTemplate.getDurationAsString());
		}
		jTemplate.setApertureOverride(aTemplate.getApertureOverride());
		return jTemplate;
	}
	
	public static JaxbIsimAsicTuning convertToJaxb(IsimAsicTuningTemplate aTemplate) {
		final JaxbIsimAsicTuning jTemplate = new JaxbIsimAsicTuning();
		// The export uses the resolved-FGS form of the instrument, whereas convertToDm stores the
		// JAXB instrument string as it is.
		if (aTemplate.getScienceInstrumentWithResolvedFgs() != null) {
			jTemplate.setScienceInstrument(aTemplate.getScienceInstrumentWithResolvedFgs());
		}

		// Only a non-empty file name is written
		if (aTemplate.getFileName() != null && !aTemplate.getFileName().isEmpty()) {
			jTemplate.setFileName(aTemplate.getFileName());
		}
		
		if (aTemplate.getIsimDataVolume() != null) {
			jTemplate.setDataVolume(aTemplate.getIsimDataVolumeAsString());
		}
		if (aTemplate.getAsicTuningDuration() != null) {
			jTemplate.setDuration(aTemplate.getAsicTuningDurationAsString());
		}
		return jTemplate;
	}
	
	/**
	 * All four values are passed on without null checks, unlike the other readers in this class,
	 * so absent JAXB fields reach the setters as null.
	 */
	public static void convertToDm(JaxbIsimAsicTuning aJaxb, IsimAsicTuningTemplate aDmObj) {
		aDmObj.setScienceInstrument(aJaxb.getScienceInstrument());
		aDmObj.setFileName(aJaxb.getFileName());
		aDmObj.setIsimDataVolumeFromString(aJaxb.getDataVolume());
		aDmObj.setAsicTuningDurationFromString(aJaxb.getDuration());
	}
	
}
