/*
 * Wraps the single realtime commanding template as a RESTRICTED factory. Its makeInstance builds a
 * new RealtimeCommandingTemplate under its display name, and its instrument comes from
 * ScInstrument.getInstance().
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

public enum ScTemplateFactory implements JwstTemplateFactory {

    /**
     * The only constant, so values() has a single entry.
     */
    REALTIME_COMMANDING("Realtime Commanding", MODE.RESTRICTED) {
        @Override
        public RealtimeCommandingTemplate makeInstance() {
            return new RealtimeCommandingTemplate(getTemplateName());
        }
    };

    private final String templateName;
    /**
     * Set during enum initialization for the one constant.
     */
    private final JwstInstrument instrument = ScInstrument.getInstance();
    private final MODE fIsRestricted;

    private ScTemplateFactory(String iTemplateName, MODE isRestricted) {
        this.templateName = iTemplateName;
        this.fIsRestricted = isRestricted;
    }

    @Override
    public String getTemplateName() {
        return templateName;
    }

    @Override
    public JwstInstrument getInstrument() {
        return instrument;
    }

    @Override
    public boolean isRestrictedAccess() {
        // With MODE.RESTRICTED as the one mode ever passed, the result depends on that value
        // alone.
        return this.fIsRestricted.isRestricted();
    }

    @Override
    public abstract JwstTemplate<? extends JwstInstrument> makeInstance();

    @Override
    public String toString() {
        // Returns the display name, so printing the constant shows the template title.
        return getTemplateName();
    }

}
