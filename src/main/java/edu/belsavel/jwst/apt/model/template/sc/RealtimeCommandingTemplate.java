/*
 * Defines a commanding template with four integer durations, an aperture override, a science
 * instrument selection and one embedded exposure child. Whether it counts as pointed depends only
 * on the observation's target: any target other than the predefined NONE makes it pointed.
 * Pointing sets COARSE as the default PCS mode and lets the override count as an aperture, and a
 * CoSI constraint then makes the override required, limited to the instrument's apertures. Two
 * diagnostic constraints check the realtime duration against the handoff window. specialCommanding
 * reports the template's name.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.view.template.sc.RealtimeCommandingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Commanding template to tell SC to talk to the realtime system.
 *
 * @see #isPointed()
 */
public class RealtimeCommandingTemplate extends ScTemplate {

    /**
     * Built with this template as its parent, then added as an embedded child in the constructor.
     */
    private final RealtimeCommandingExpSpec exposure = new RealtimeCommandingExpSpec(this);

    protected final CosiConstrainedInt realtimeDuration = ScTemplateFieldFactory.makeRealtimeDurationField(this);
    protected final CosiConstrainedInt handoffWindowDuration = ScTemplateFieldFactory.makeHandoffWindowDurationField(this);
    protected final CosiConstrainedInt initialSetupDuration = ScTemplateFieldFactory.makeInitialSetupDurationField(this);
    protected final CosiConstrainedInt cleanupDuration = ScTemplateFieldFactory.makeCleanupDurationField(this);

    private final CosiConstrainedSelection<String> fApertureOverride = ScTemplateFieldFactory.makeApertureOverrideField(this);

    static {
        FormFactory.registerFormBuilder(RealtimeCommandingTemplate.class, new RealtimeCommandingTemplateFormBuilder());
    }

    public RealtimeCommandingTemplate(String uniqueId) {
        super(uniqueId);

        // The legal instruments include NONE alongside the real instruments.
        fScienceInstrument.setLegalValues(lLegalScienceInstrument);

        setProperties(
                realtimeDuration,
                handoffWindowDuration,
                initialSetupDuration,
                cleanupDuration,
                fApertureOverride,
                fScienceInstrument);
        add(exposure, true);
        exposure.setEmbedded(true);

        // The diagnostic constraints are registered before CoSI initialization completes.
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, RealtimeCommandingTemplate.class);
    }

    @Override
    public Optional<String> specialCommanding() {
        // Optional.of throws NullPointerException if the name is null.
        return Optional.of(getName());
    }

    @Override
    public Integer getNumberOfScas() {
        // Always zero, whatever instrument is selected.
        return 0;
    }

    public RealtimeCommandingExpSpec getExposure() {
        return exposure;
    }

    public String getApertureOverride() {
        return fApertureOverride.get();
    }

    public void setApertureOverride(String s) {
        fApertureOverride.set(s);
    }

    public Integer getRealtimeDuration() {
        return realtimeDuration.get();
    }

    public String getRealtimeDurationAsString() {
        return realtimeDuration.getValueAsString();
    }

    public void setRealtimeDuration(Integer s) {
        realtimeDuration.set(s);
    }

    public void setRealtimeDurationFromString(String s) {
        realtimeDuration.setValueFromString(s);
    }

    public Integer getHandoffWindowDuration() {
        return handoffWindowDuration.get();
    }

    public String getHandoffWindowDurationAsString() {
        return handoffWindowDuration.getValueAsString();
    }

    public void setHandoffWindowDuration(Integer s) {
        handoffWindowDuration.set(s);
    }

    public void setHandoffWindowDurationFromString(String s) {
        handoffWindowDuration.setValueFromString(s);
    }

    public Integer getInitialSetupDuration() {
        return initialSetupDuration.get();
    }

    public String getInitialSetupDurationAsString() {
        return initialSetupDuration.getValueAsString();
    }

    public void setInitialSetupDuration(Integer s) {
        initialSetupDuration.set(s);
    }

    public void setInitialSetupDurationFromString(String s) {
        initialSetupDuration.setValueFromString(s);
    }

    public Integer getCleanupDuration() {
        return cleanupDuration.get();
    }

    public String getCleanupDurationAsString() {
        return cleanupDuration.getValueAsString();
    }

    public void setCleanupDuration(Integer s) {
        cleanupDuration.set(s);
    }

    public void setCleanupDurationFromString(String s) {
        cleanupDuration.setValueFromString(s);
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // The override counts only when it is specified and the template is pointed; for an
        // untargeted observation, a set override still gives an empty list.
        if (fApertureOverride.isSpecified() && isPointed()) {
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName(getApertureOverride()));
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public PcsModeRequirement.PcsMode getDefaultPcsMode() {
        // For example, a real target gives COARSE, and a NONE target, a missing target or no
        // observation gives NONE.
        return isPointed() ? PcsModeRequirement.PcsMode.COARSE : PcsModeRequirement.PcsMode.NONE;
    }

    @Override
    public boolean isPointed() {
        // NULL target...
        if (getObservation() == null) {
            return false;
        }
        final Target target = getObservation().getTarget();
        if (target == null) {
            return false;
        }
        return target != PredefinedTarget.NONE;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    private void addDiagnosticConstraints() {

        // Flags the handoff window when it is longer than the realtime duration. For example, a
        // handoff of 2000 with a realtime of 1800 triggers it, and if either value is unset there
        // is no diagnostic.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.REALTIME_HANDOFF_TOO_LONG, handoffWindowDuration) {
            @Override
            public boolean isDiagNeeded() {
                return (getHandoffWindowDuration() != null) && (getRealtimeDuration() != null)
                        && getHandoffWindowDuration().intValue() > getRealtimeDuration().intValue();
            }

            // The message takes no arguments.
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }
        });

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.REALTIME_DURATION_TOO_SHORT, realtimeDuration) {
            @Override
            public boolean isDiagNeeded() {
                // Applies only when no handoff window is set. For example, a realtime of 1200 is
                // below the 1800 default and triggers it, and the message gets 1800 as its
                // argument.
                return (getHandoffWindowDuration() == null) && (getRealtimeDuration() != null) && (getRealtimeDuration() < DEFAULT_HANDOFF_WINDOW);
            }

            public Object[] getDiagStringArgs() {
                return new Object[] { DEFAULT_HANDOFF_WINDOW };
            }
        });
    }

    /**
     * Unlike isPointed, a missing observation or target leaves the override's required flag and
     * legal values unchanged instead of treating the template as unpointed.
     */
    @CosiConstraint
    private void updateRequiredAperture() {
        // Null target...
        if (getObservation() == null) {
            return;
        }
        final Target target = getObservation().getTarget();
        if (target == null) {
            return;
        }

        // A NONE target makes the override optional and allows every SIAF name.
        if (target == PredefinedTarget.NONE) {
            fApertureOverride.setRequired(false);
            fApertureOverride.setLegalValues(PrdManager.getInstance().getSiafNames(false));
        } else {
            // Any other target makes the override required; the legal names are narrowed to the
            // instrument only when an instrument is set, and otherwise they keep their previous
            // values.
            fApertureOverride.setRequired(true);
            if (getScienceInstrument() != null) {
                fApertureOverride.setLegalValues((Collection) PrdManager.getInstance().getSiafNamesByInstrumentName(getScienceInstrument(), false));
            }
        }
    }

    /**
     * These are the legal values for the science instrument selection, set in the constructor.
     */
    private static final List<String> lLegalScienceInstrument = ImmutableList.of(
            "FGS",
            "MIRI",
            "NIRCAM",
            "NIRISS",
            "NIRSPEC",
            "NONE");

    /**
     * When no handoff window is set, this is both the lower limit checked against the realtime
     * duration and the value shown in that diagnostic.
     */
    private static final int DEFAULT_HANDOFF_WINDOW = 1800;

}
