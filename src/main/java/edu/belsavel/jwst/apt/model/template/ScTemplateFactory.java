/*
 * Enumerates the spacecraft-level templates, with each constant holding a display name and access
 * mode and overriding makeInstance to build its own template class with that name. All five
 * constants are RESTRICTED, so isRestrictedAccess reports whatever RESTRICTED.isRestricted()
 * returns for every one. Every constant shares the instrument from ScInstrument.getInstance() and
 * prints as its display name.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.RESTRICTED;

public enum ScTemplateFactory implements JwstTemplateFactory {

    REALTIME_COMMANDING("Realtime Commanding", RESTRICTED) {
        @Override
        public RealtimeCommandingTemplate makeInstance() {
            // A new template is created on every call, named with this constant's display name.
            return new RealtimeCommandingTemplate(getTemplateName());
        }
    },

    STATION_KEEPING("Station Keeping", RESTRICTED) {
        @Override
        public StationKeepingTemplate makeInstance() {
            return new StationKeepingTemplate(getTemplateName());
        }
    },

    SAFEMODE_RECOVERY("Safe Mode Recovery", RESTRICTED) {
        @Override
        public SafeModeRecoveryTemplate makeInstance() {
            return new SafeModeRecoveryTemplate(getTemplateName());
        }
    },

    POINTING_ONLY("Pointing Only", RESTRICTED) {
        @Override
        public PointingOnlyTemplate makeInstance() {
            return new PointingOnlyTemplate(getTemplateName());
        }
    },

    /**
     * This is the last constant, so the semicolon after its body ends the constant list before the
     * fields begin.
     */
    ISIM_ASIC_TUNING("ISIM ASIC Tuning", RESTRICTED) {
        @Override
        public IsimAsicTuningTemplate makeInstance() {
            return new IsimAsicTuningTemplate(getTemplateName());
        }
    };

    private final String templateName;
    /**
     * Holds the MODE passed in the declaration. isRestrictedAccess asks it for the boolean instead
     * of storing one.
     */
    private final MODE fIsRestricted;

    private ScTemplateFactory(String templateName, MODE fIsRestricted) {
        this.templateName = templateName;
        this.fIsRestricted = fIsRestricted;
    }

    public String getTemplateName() {
        return templateName;
    }

    public JwstInstrument getInstrument() {
        // Independent of the constant, so every spacecraft factory reports the same getInstance()
        // result.
        return ScInstrument.getInstance();
    }

    @Override
    public boolean isRestrictedAccess() {
        return fIsRestricted.isRestricted();
    }

    /**
     * Abstract, so each constant must define makeInstance. The bodies above narrow the return type
     * to their concrete template class.
     */
    public abstract JwstTemplate<? extends JwstInstrument> makeInstance();

    /**
     * Prints the display name, for example "Station Keeping" for STATION_KEEPING, so valueOf
     * cannot parse this output.
     */
    public String toString() {
        return getTemplateName();
    }

}
