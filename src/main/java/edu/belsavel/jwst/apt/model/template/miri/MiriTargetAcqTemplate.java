package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingVisibility;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.VisitBreakingLevel;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import static edu.belsavel.util.angle.Angle.arcsecs;

/**
 * Base for MIRI templates that carry a target acquisition: an acquisition target, a filter, a
 * fixed TA block exposure and a user-configured acquisition exposure.
 */
public abstract class MiriTargetAcqTemplate extends MiriTemplate implements TargetAcqTemplate {

    public static final String ACQ_FILTER = "AcqFilter";

    // MIRI-specific constants
    private static final int OSS_TA_COMPILATION_TIME = sPrd.getMiriTargetAcqCompilationDuration();

    ////////////////////////////////////////////////////
    // Acquisition target and offset for each subtype //
    ////////////////////////////////////////////////////

    // Acquisition target chooser common to all subtypes
    final AutoConstrainedSelection<Target> acqTargetChooser = JwstTemplateFieldFactory.makeAcqTargetField(this, true);

    ////////////////////////////////////
    // Acquisition filter for MIRI //
    ////////////////////////////////////

    protected final CosiConstrainedSelection<MiriFilter> acqFilter = MiriTemplateFieldFactory.makeFilterField(this, ACQ_FILTER);

    /////////////////////////////////////////////////////////////////////////////////
    // MIRI has a fixed ExposureSpecification associated with the acq block point //
    /////////////////////////////////////////////////////////////////////////////////

    private final MiriTaBlockAcqExposure fTABlockExposure = new MiriTaBlockAcqExposure(this);

    //////////////////////////////////////
    // MIRI-specific acquisition fields //
    //////////////////////////////////////

    // The acquisition exposure
    final MiriAcqExposure fAcqExposure;

    //////////////////////////////
    // Constructor and creation //
    //////////////////////////////

    // Constructor
    MiriTargetAcqTemplate(String caption) {
        super(caption);

        // Replaces the full filter list given by the factory with only the filters the instrument
        // allows for acquisition.
        acqFilter.setLegalValues(MiriInstrument.getInstance().getAcqFilters());

        // Initialize acquisition exposure
        fAcqExposure = new MiriAcqExposure(this);
        // The acquisition exposure is added as a child so that it is part of the template document
        // alongside the science exposures.
        add(fAcqExposure, true);


        // Set properties so that property-based displays respect field order
        setProperties(new TinaField[]{acqTargetChooser, acqFilter});

        // Add diagnostics specific to target acquisition
        addTAcqTemplateDiagnostics(acqTargetChooser);

        // Runs after every field exists, so constraints such as updatedAcqRequired can read
        // acqTargetChooser and fAcqExposure without seeing nulls.
        Cosi.completeInitialization(this, MiriTargetAcqTemplate.class);
    }

    /////////////////////////////////////////////////
    // Accessors to fields specific to sub classes //
    /////////////////////////////////////////////////

    // Includes the acq filter only while the acquisition exposure is active
    @Override
    public List<TinaField> getAcqProperties() {
        // The filter is shown only when an acquisition target is chosen, because
        // updatedAcqRequired ties the exposure's active state to that choice.
        return getAcqExposure().isActive() ? ImmutableList.of(acqTargetChooser, acqFilter) : ImmutableList.of(acqTargetChooser);
    }

    //////////////////////////////////////////
    // Accessors for all acquisition fields //
    //////////////////////////////////////////

    // The target chooser for the acquisition. The target returned by the target
    // chooser may be PredefinedTarget.NONE to indicate that no target should
    // be used
    @Override
    public Target getUserAcqTarget() {
        return acqTargetChooser.get();
    }

    // The target chooser for the acquisition.
    @Override
    public String getAcqTargetAsSerializationString() {
        return acqTargetChooser.getValueAsSerializationString();
    }

    // The target chooser for the acquisition.
    @Override
    public void setAcqTargetFromSerializationString(String targetName) {
        acqTargetChooser.setValueFromSerializationString(targetName);
    }

    // True if a real target acquisition is requested instead of no acquisition whatsoever.
    @Override
    public boolean hasTargetAcqEnabled() {
        // Both conditions must hold: a chosen target other than NONE, and whatever the superclass
        // requires.
        return getUserAcqTarget() != PredefinedTarget.NONE && super.hasTargetAcqEnabled();
    }

    // The filter to be used by an image acquisition
    @Override
    public MiriFilter getAcqFilter() {
        return acqFilter.get();
    }

    // The filter to be used by an image acquisition
    public String getAcqFilterAsString() {
        return acqFilter.getValueAsString();
    }

    public void setAcqFilter(MiriFilter acqFilter) {
        this.acqFilter.set(acqFilter);
    }

    // The readout pattern to be used by an acquisition
    public MiriReadoutPattern getAcqReadoutPattern() {
        return fAcqExposure.getReadoutPattern();
    }

    // The readout pattern to be used by an acquisition
    public String getAcqReadoutPatternAsSerializationString() {
        return fAcqExposure.getReadoutPatternAsString();
    }

    public void setAcqReadoutPatternFromSerializationString(String value) {
        fAcqExposure.setReadoutPatternFromString(value);
    }

    // The number of groups for the acquisition exposure
    public String getAcqGroupsAsSerializationString() {
        return fAcqExposure.getNumberOfGroupsAsString();
    }

    public void setAcqGroupsFromSerializationString(String value) {
        fAcqExposure.setNumberOfGroupsFromString(value);
    }

    public String getAcqEtcIdAsString() {
        return fAcqExposure.getEtcId();
    }

    public void setAcqEtcIdFromString(String value) {
        fAcqExposure.setEtcId(value);
    }

    // The acquisition exposure
    @Override
    public MiriAcqExposure getAcqExposure() {
        return fAcqExposure;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Implementations of interface methods shared by the MIRI observation templates //
    //////////////////////////////////////////////////////////////////////////////////

    // Return a list of this template's exposure specifications, including the acquisition exposure.
    @Override
    public List<? extends JwstExposureSpecification> getAllExposures() {
        List<JwstExposureSpecification> allExposures = new ArrayList<>();
        allExposures.addAll(getExposures());
        // The acquisition exposure is appended last, after the science exposures, and is present
        // even while inactive.
        allExposures.add(getAcqExposure());
        return allExposures;
    }

    static int getTargetAcqCompilationTime() {
        return OSS_TA_COMPILATION_TIME;
    }

    ///////////////////////////////////////////////////////////////////
    // Time accounting for target acq pointings lives with templates //
    ///////////////////////////////////////////////////////////////////

    @Override
    public int getTargetLocateTime(JwstVisit visit, List<JwstPointing> visitsPointings) {
        // This is a fixed duration; the visit and its pointings are not used.
        return sPrd.getMiriTargetLocateDuration();
    }

    ////////////////////////////////////////////
    // Boresight correction for post-acq slews //
    ////////////////////////////////////////////

    Point2D.Double calculateBoresightCorrection(SiafEntry aperture, SiafEntry rollReference, final MiriFilter scienceFilter) {
        // The acquisition filter's offset and the science filter's offset are summed, so each of
        // them moves the corrected position. For example, offsets of (0.1, -0.2) and (0.05, 0.1)
        // arcsec shift the reference by (0.15, -0.1) arcsec.
        Point2D.Double acqOffset = sPrd.getMiriBoresightTaOffset(rollReference, getAcqFilter());
        Point2D.Double scienceOffset = sPrd.getMiriBoresightSciOffset(rollReference, scienceFilter);
        Coords v = new Coords(aperture.V2Ref.plus(arcsecs(acqOffset.getX() + scienceOffset.getX())),
                aperture.V3Ref.plus(arcsecs(acqOffset.getY() + scienceOffset.getY())));
        // The shifted V2/V3 position is converted into the aperture's ideal frame, which is the
        // frame this method returns.
        return aperture.vToIdlPrecise(v);
    }

    ///////////////////////////////
    // Cosi constraint methods //
    ///////////////////////////////

    protected @CosiConstraint
    void updatedAcqRequired() {
        // Choosing NONE turns the whole acquisition off: the filter and the group count become
        // neither required nor editable, and the exposure is deactivated.
        final boolean use = getUserAcqTarget() != PredefinedTarget.NONE;
        acqFilter.setRequired(use);
        acqFilter.setEditable(use);
        fAcqExposure.numberOfGroupsField.setRequired(use);
        fAcqExposure.numberOfGroupsField.setEditable(use);
        // getAcqProperties and getAllExposures read this active flag.
        fAcqExposure.setActive(use);
    }

    protected JwstPointing createTABlockPointing(SiafEntry preparedAperture) {
        // The TA block pointing uses the fixed TA block exposure, not the user's acquisition
        // exposure, with zero indices and no extra offset. It breaks the visit at the TARGET
        // level.
        return new JwstPointing(fTABlockExposure, 0, 0, 0, 0,
                preparedAperture, getActualAcqTarget(), getAcqOffset(), new Point2D.Double(0.0, 0.0),
                VisitBreakingLevel.TARGET, PointingType.TARGET_ACQUISITION, PointingVisibility.EXPLICIT);
    }
}
