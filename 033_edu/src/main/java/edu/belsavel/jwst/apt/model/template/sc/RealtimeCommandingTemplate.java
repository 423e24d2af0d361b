/*
 * Models a spacecraft realtime-commanding template with four bounded integer durations and an
 * aperture picked from the full SIAF list. The durations come from ScTemplateFieldFactory, and the
 * constructor passes them with the aperture chooser to setProperties before finishing Cosi
 * initialization. Two Cosi constraints follow the enclosing observation's target. If it is
 * PredefinedTarget.NONE, the template is marked internal and the aperture is optional. For any
 * other target, the template is not internal and the aperture is required. When there is no
 * observation or no target yet, both constraints leave the current state untouched.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.view.template.sc.RealtimeCommandingTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.RealtimeCommandingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

public class RealtimeCommandingTemplate extends ScTemplate {

    static {
        FormFactory.registerFormBuilder(RealtimeCommandingTemplate.class, new RealtimeCommandingTemplateFormBuilder());
    }

    /**
     * "Aperture" refers to SIAF aperture string name.
     */
    public static String APERTURE_TYPE = "Aperture";

    private final CosiConstrainedInt realtimeDuration = ScTemplateFieldFactory.makeRealtimeDurationField(this);
    private final CosiConstrainedInt handoffWindowDuration = ScTemplateFieldFactory.makeHandoffWindowDurationField(this);
    private final CosiConstrainedInt initialSetupDuration = ScTemplateFieldFactory.makeInitialSetupDurationField(this);
    private final CosiConstrainedInt cleanupDuration = ScTemplateFieldFactory.makeCleanupDurationField(this);
    /**
     * The legal values are whatever the JwstSiafManager singleton's SIAF list holds when this
     * template is created.
     */
    private final CosiConstrainedSelection<SiafEntry> fApertureChooser = CosiConstrainedSelection.builder(this, APERTURE_TYPE, true).setLegalValues(JwstSiafManager.getInstance().getSiaf()).build();

    public RealtimeCommandingTemplate(String configurationName) {
        // The template starts internal. updateInternalConstraint resets this once the
        // observation's target is known.
        super(configurationName, true);
        setProperties(new TinaField[]{realtimeDuration, handoffWindowDuration, initialSetupDuration, cleanupDuration, fApertureChooser});
        Cosi.completeInitialization(this, RealtimeCommandingTemplate.class);
    }

    public SiafEntry getAperture() {return fApertureChooser.get();}

    public String getApertureAsString() {return fApertureChooser.getValueAsString();}

    /**
     * The string must match the chooser's string form of a SIAF entry, the same form
     * getApertureAsString produces.
     */
    public void setApertureFromString(String siafString) {fApertureChooser.setValueFromString(siafString);}

    public Integer getRealtimeDuration() {return realtimeDuration.get();}

    public String getRealtimeDurationAsString() {return realtimeDuration.getValueAsString();}

    public void setRealtimeDuration(Integer duration) {realtimeDuration.set(duration);}

    public void setRealtimeDurationFromString(String duration) {realtimeDuration.setValueFromString(duration);}

    public Integer getHandoffWindowDuration() {return handoffWindowDuration.get();}

    public String getHandoffWindowDurationAsString() {return handoffWindowDuration.getValueAsString();}

    public void setHandoffWindowDuration(Integer duration) {handoffWindowDuration.set(duration);}

    public void setHandoffWindowDurationFromString(String duration) {handoffWindowDuration.setValueFromString(duration);}

    public Integer getInitialSetupDuration() {return initialSetupDuration.get();}

    public String getInitialSetupDurationAsString() {return initialSetupDuration.getValueAsString();}

    public void setInitialSetupDuration(Integer duration) {initialSetupDuration.set(duration);}

    public void setInitialSetupDurationFromString(String duration) {initialSetupDuration.setValueFromString(duration);}

    public Integer getCleanupDuration() {return cleanupDuration.get();}

    public String getCleanupDurationAsString() {return cleanupDuration.getValueAsString();}

    public void setCleanupDuration(Integer duration) {cleanupDuration.set(duration);}

    public void setCleanupDurationFromString(String duration) {cleanupDuration.setValueFromString(duration);}


    @Override
    public PcsModeRequirement.PcsMode getDefaultPcsMode() {
        return PcsModeRequirement.PcsMode.COARSE;
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // A new calculator is returned on each call. This overrides ScTemplate, whose version
        // throws.
        return new RealtimeCommandingDvc();
    }

    @CosiConstraint
    private void updateInternalConstraint() {
        if (getObservation() == null) {
            return;
        }

        Target target = (Target)getObservation().getTarget();
        if (target == null) {
            return;
        }

        // The target is compared by reference with the NONE constant, not with equals.
        if (target == PredefinedTarget.NONE) {
            setInternal(true);
        } else {
            setInternal(false);
        }
    }

    @CosiConstraint
    private void updateRequiredAperture() {
        if (getObservation() == null) {
            return;
        }

        Target target = getObservation().getTarget();
        if (target == null) {
            return;
        }

        // The same NONE test as updateInternalConstraint, so the template is internal exactly when
        // no aperture is required.
        if (target == PredefinedTarget.NONE) {
            fApertureChooser.setRequired(false);
        } else {
            fApertureChooser.setRequired(true);
        }
    }
}
