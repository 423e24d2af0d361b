/*
 * Adds a target acquisition step to a NIRCam template: a target chooser, acquisition filter and
 * subarray fields, an embedded acquisition exposure and a fixed acquisition dither. Most acq
 * getters and setters forward to the embedded exposure, which holds the readout pattern, groups
 * and ETC id. A Cosi constraint makes the exposure active only when the chosen target is not NONE,
 * and adds or removes the filter and subarray properties to match. Subclasses supply the acq
 * subarray, and that subarray picks the target-locate time from the PRD durations.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.NirCamTargetAcqDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public abstract class NirCamTargetAcqTemplate extends NirCamTemplate implements TargetAcqTemplate {

    /**
     * These names are passed to the field factory when the filter and subarray fields are made.
     */
    public static final String ACQ_FILTER = "Acq Filter";
    public static final String ACQ_SUBARRAY = "Acq Subarray";

    /**
     * This list cannot be modified; each value is one more than a power of two, from 2+1 up to
     * 64+1.
     */
    public static final List<Integer> LEGAL_GROUPS = Collections.unmodifiableList(Arrays.asList(3, 5, 9, 17, 33, 65));

    /**
     * sPrd is inherited; the value is read once at class load and returned by
     * getTargetAcqCompilationTime.
     */
    private static final int OSS_TA_COMPILATION_TIME = sPrd.getNirCamTargetAcqCompilationDuration();

    protected final CosiTinaField<Target> acqTargetChooser;
    protected final CosiConstrainedSelection<NirCamFilter> acqFilter;
    protected final CosiConstrainedSelection<NirCamSubarray> acqSubarray;
    protected final NirCamAcqExposure tacqExposure;

    private final NirCamTargetAcqDither fTacqDither = new NirCamTargetAcqDither();

    public NirCamTargetAcqTemplate(String name) {
        super(name);
        // isTaOptional is called while this constructor runs, so a subclass override runs before
        // that subclass's own fields are set and cannot rely on them.
        acqTargetChooser = JwstTemplateFieldFactory.makeAcqTargetField(this, isTaOptional());
        acqFilter = NirCamTemplateFieldFactory.makeAcqFilterField(this, ACQ_FILTER);
        acqSubarray = NirCamTemplateFieldFactory.makeAcqSubarrayField(this, ACQ_SUBARRAY);
        tacqExposure = new NirCamAcqExposure(this);

        // Only the target chooser and filter are set as properties here; acqExposureEnabled later
        // adds or removes the fields of getAcqProperties as the active state changes.
        setProperties(acqTargetChooser, acqFilter);
        add(tacqExposure, true);
        tacqExposure.setEmbedded(true);
        addTAcqTemplateDiagnostics(acqTargetChooser);

        // Initiate Cosi
        Cosi.completeInitialization(this, NirCamTargetAcqTemplate.class);
    }

    /**
     * Subclasses can override TA optionality only
     * @return whether this template allows TA to be optional
     */
    protected boolean isTaOptional() {
        return false;
    }

    @Override
    public List<TinaField> getAcqProperties() {
        // While the acq exposure is active, the target, filter and subarray fields are returned;
        // otherwise only the target chooser is.
        return getAcqExposure().isActive() ?
                ImmutableList.of(acqTargetChooser, acqFilter, acqSubarray) :
                ImmutableList.of(acqTargetChooser);
    }

    /**
     * Returns the science exposures together with the acq exposure.
     */
    @Override
    public List<? extends JwstExposureSpecification> getAllExposures() {
        // Builds a fresh list on each call, with the science exposures in order and the acq
        // exposure appended last, even when it is inactive.
        List<JwstExposureSpecification> exposures =  new ArrayList<>();
        exposures.addAll(getExposures());
        exposures.add(getAcqExposure());
        return exposures;
    }

    public static int getTargetAcqCompilationTime() {
        return NirCamTargetAcqTemplate.OSS_TA_COMPILATION_TIME;

    }

    public abstract NirCamSubarray getAcqSubarray();

    @Override
    public NirCamAcqExposure getAcqExposure() {
        // The assertion is checked only when assertions are enabled; the field is final and is set
        // in the constructor.
        assert tacqExposure != null;
        return tacqExposure;
    }

    @Override
    public Target getUserAcqTarget() {
        return (Target)acqTargetChooser.get();
    }

    @Override
    public boolean hasTargetAcqEnabled() {
        // Both conditions must hold: the target is not NONE, and the parent's own check passes.
        return (getUserAcqTarget() != PredefinedTarget.NONE) && super.hasTargetAcqEnabled();
    }

    @Override
    public String getAcqTargetAsSerializationString() {
        return acqTargetChooser.getValueAsSerializationString();
    }

    @Override
    public void setAcqTargetFromSerializationString(String serialization) {
        acqTargetChooser.setValueFromSerializationString(serialization);
    }

    @Override
    public NirCamFilter getAcqFilter() {
        return acqFilter.get();
    }

    public String getAcqFilterAsString() {
        return acqFilter.getValueAsString();
    }

    public void setAcqFilter(NirCamFilter filter) {
        // The field is set first, and then the filter goes to the matching exposure slot. A short
        // filter fills the short slot and clears the long one, while a long filter or null goes to
        // the long slot and clears the short one, so null clears both.
        acqFilter.set(filter);
        // Apply the filter to the acq exposure
        if (filter != null && filter.isShort()) {
            tacqExposure.setShortFilter(filter);
            tacqExposure.setLongFilter(null);
        } else {
            tacqExposure.setLongFilter(filter);
            tacqExposure.setShortFilter(null);
        }
    }

    public void setAcqReadoutPattern(NirCamReadoutPattern pattern) {
        tacqExposure.setReadoutPattern(pattern);
    }

    public void setAcqReadoutPatternFromString(String pattern) {
        tacqExposure.setReadoutPatternFromString(pattern);
    }

    public NirCamReadoutPattern getAcqReadoutPattern() {
        return tacqExposure.getReadoutPattern();
    }

    public String getAcqReadoutPatternAsString() {
        return tacqExposure.getReadoutPatternAsString();
    }

    public void setAcqGroups(Integer groups) {
        tacqExposure.setNumberOfGroups(groups);
    }

    public void setAcqGroupsFromString(String groups) {
        tacqExposure.setNumberOfGroupsFromString(groups);
    }

    public Integer getAcqGroups() {
        return tacqExposure.getNumberOfGroups();
    }

    public String getAcqGroupsAsString() {
        return tacqExposure.getNumberOfGroupsAsString();
    }

    public void setAcqEtcIdFromString(String value) {
        tacqExposure.setEtcId(value);
    }

    public String getAcqEtcIdAsString() {
        return tacqExposure.getEtcId();
    }

    @Override
    public int getTargetLocateTime(JwstVisit visit, List<JwstPointing> pointings) {
        // Without a subarray there is no target-locate time, so the result is zero.
        if (getAcqSubarray() == null) {
            return 0;
        }

        // The acquisition counts as dithered when more than one pointing has type
        // TARGET_ACQUISITION. For example, two such pointings with SUBTA64 give the dithered 64
        // duration.
        boolean dithered = pointings.stream().filter(p -> p.getPointingType() == JwstPointing.PointingType.TARGET_ACQUISITION).count() > 1;
        switch (getAcqSubarray()) {
            case SUBTA128: return dithered ? sPrd.getNirCamSub128DitheredTargetLocateDuration() : sPrd.getNirCamSub128TargetLocateDuration();
            case SUBTA64 : return dithered ? sPrd.getNirCamSub64DitheredTargetLocateDuration() : sPrd.getNirCamSub64TargetLocateDuration();
            // The default label falls through to SUBTA32, so any other subarray uses the 32
            // durations.
            default      :
            case SUBTA32 : return dithered ? sPrd.getNirCamSub32DitheredTargetLocateDuration() : sPrd.getNirCamSub32TargetLocateDuration();
        }
    }

    @Override
    public List<Point2D.Double> getAcqDithers(SiafEntry baseAperture) {
        // The offsets come from the fixed target acquisition dither, applied relative to the given
        // base aperture.
        return fTacqDither.getOffsets(baseAperture);
    }

    @Override
    public int getCenteringSamTime() {
        // No centering SAM time is added for this template.
        return 0;
    }

    @CosiConstraint
    private void acqExposureEnabled() {
        // The old list is captured before setActive, because getAcqProperties depends on the
        // active state.
        List<TinaField> oldAcqProperties = getAcqProperties();

        // Set active
        boolean hasTa = (getUserAcqTarget() != PredefinedTarget.NONE);
        // Any target other than NONE activates the acq exposure.
        tacqExposure.setActive(hasTa);

        // Update properties
        List<TinaField> newAcqProperties = getAcqProperties();
        // The difference between the two lists decides which fields are removed or added. For
        // example, switching the target to NONE removes the filter and subarray, and choosing a
        // target again adds them back.
        List<TinaField> removed = oldAcqProperties.stream().filter(p -> !newAcqProperties.contains(p)).collect(Collectors.toList());
        List<TinaField> added = newAcqProperties.stream().filter(p -> !oldAcqProperties.contains(p)).collect(Collectors.toList());
        removeProperties(removed.toArray(new TinaField[0]));
        added.forEach(this::addProperty);
    }

}
