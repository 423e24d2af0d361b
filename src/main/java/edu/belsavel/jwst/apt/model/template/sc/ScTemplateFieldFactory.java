/*
 * Holds the display names of spacecraft template fields and static helpers that build the bounded
 * integer and selection fields used by ScTemplate subclasses. Each helper binds the new field to
 * the template passed in and applies the shared limits below. SafeModeRecoveryTemplate and
 * StationKeepingTemplate use these names and helpers when they build their fields.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public final class ScTemplateFieldFactory extends JwstTemplateFieldFactory {
    
    /**
     * Only static members, so no instances are made.
     */
    private ScTemplateFieldFactory() {}

    /*
     * Field names
     */
	public static final String REALTIME_DURATION = "Realtime Duration (Seconds)";
	public static final String SCIENCE_INSTRUMENT = "Science Instrument";
	public static final String GUIDER = "FGS Guider";

    public static final String USE_TEMP = "Set Temperature Control?";
	public static final String FPA_SETPOINT_KELVIN = "Temperature Setpoint in Kelvin";
	public static final String FPA_SETPOINT_COUNTS = "Temperature Setpoint in Counts";

    public static final String APERTURE_OVERRIDE = "Aperture";
	/**
	 * ASIC_TUNING_DURATION below uses this same "Duration" label string.
	 */
	public static final String DURATION = "Duration";
    
    public static final String HANDOFF_WINDOW_DURATION = "Handoff Window Duration (Seconds)";
    public static final String INITIAL_SETUP_DURATION = "Initial Setup Duration (Seconds)";
    public static final String CLEANUP_DURATION = "Cleanup Duration (Seconds)";

    public static final String ASIC_DATA_VOLUME = "Data Volume (MiB)";
	public static final String ASIC_TUNING_FILE_NAME = "ASIC Tuning File Name";
	public static final String ASIC_TUNING_DURATION = "Duration";
	
	public static final String STORED_COMMAND_SEQUENCE_ID = "Stored Command Sequence ID";
	
    /**
     * Upper limit shared by the four duration helpers, in seconds according to their labels; 28800
     * seconds is eight hours.
     */
    public static final int MAX_DURATION = 28800;
    /**
     * makeStoredCommandSequenceIDField passes these as the limits, so IDs run from 256 through
     * 511.
     */
    public static final int MIN_SCS_ID = 256;
    public static final int MAX_SCS_ID = 511;
	
	/*
	 * Field factory methods
	 */
	public static CosiConstrainedInt makeRealtimeDurationField(RealtimeCommandingTemplate rt) {
		// The realtime duration starts at 1, while setup and cleanup below start at 0. The handoff
		// window also starts at 1 but is built with false where the others pass true.
		return new CosiConstrainedInt(rt, REALTIME_DURATION, true, 1, MAX_DURATION);
	}
	
    public static CosiConstrainedInt makeHandoffWindowDurationField(RealtimeCommandingTemplate rt) {
        return new CosiConstrainedInt(rt, HANDOFF_WINDOW_DURATION, false, 1, MAX_DURATION);
    }

    public static CosiConstrainedInt makeInitialSetupDurationField(RealtimeCommandingTemplate rt) {
        return new CosiConstrainedInt(rt, INITIAL_SETUP_DURATION, true, 0, MAX_DURATION);
    }
    
    public static CosiConstrainedInt makeCleanupDurationField(RealtimeCommandingTemplate rt) {
        return new CosiConstrainedInt(rt, CLEANUP_DURATION, true, 0, MAX_DURATION);
    }

    public static CosiConstrainedInt makeStoredCommandSequenceIDField(StationKeepingTemplate rt) {
		return new CosiConstrainedInt(rt, STORED_COMMAND_SEQUENCE_ID, true, MIN_SCS_ID, MAX_SCS_ID);
	}
	
    public static CosiConstrainedSelection<String> makeApertureOverrideField(ScTemplate st) {
        // Returns an aperture selection with no legal values set here.
        return CosiConstrainedSelection.builder(st, APERTURE_OVERRIDE, true).build();
    }
}
