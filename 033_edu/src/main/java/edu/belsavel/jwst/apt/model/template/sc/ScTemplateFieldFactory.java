/*
 * Static factory for the four RealtimeCommandingTemplate duration fields. Each is an integer
 * constrained to the range 0 to MAX_DURATION.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

public final class ScTemplateFieldFactory extends JwstTemplateFieldFactory {

    // General Fields
    public static final String REALTIME_DURATION = "Realtime Duration";
    public static final String HANDOFF_WINDOW_DURATION = "Handoff Window Duration";
    public static final String INITIAL_SETUP_DURATION = "Initial Setup Duration";
    public static final String CLEANUP_DURATION = "Cleanup Duration";

    // "24 hours"
    public static final int MAX_DURATION = 24 * 60 * 60;




    /**
     * The private constructor means only the static methods are used.
     */
    private ScTemplateFieldFactory() {}
    
    public static CosiConstrainedInt makeRealtimeDurationField(RealtimeCommandingTemplate template) {
    		return new CosiConstrainedInt(template, REALTIME_DURATION, true, 0, MAX_DURATION);
    }
    
    public static CosiConstrainedInt makeHandoffWindowDurationField(RealtimeCommandingTemplate template) {
    		// This is the only duration field built with false as the third constructor argument;
    		// the other three pass true.
    		return new CosiConstrainedInt(template, HANDOFF_WINDOW_DURATION, false, 0, MAX_DURATION);
    }
    
    public static CosiConstrainedInt makeInitialSetupDurationField(RealtimeCommandingTemplate template) {
    		return new CosiConstrainedInt(template, INITIAL_SETUP_DURATION, true, 0, MAX_DURATION);
    }
    
    public static CosiConstrainedInt makeCleanupDurationField(RealtimeCommandingTemplate template) {
    		return new CosiConstrainedInt(template, CLEANUP_DURATION, true, 0, MAX_DURATION);
    }

}
