package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosConfirmationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.plan.PointingAndOrient;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Expands one exposure into its pointings, one set per dither offset, and sets the visit breaking
 * level for each.
 */
class DitherSink implements JwstPointingListStage.JwstPointingListSink {

    private final JwstObservation fObservation;

    private final CosiDerivedProperty<Point2D.Double> fOffsetSRValue = CosiDerivedProperty.createUninitializedProperty("Offset SR", this,
            new Point2D.Double(0, 0), this::calculateOffsetSRValue);

    DitherSink(JwstObservation observation) {
        fObservation = Preconditions.checkNotNull(observation);
        Cosi.completeInitialization(this, DitherSink.class);
    }

    @Override
    public List<JwstPointing> runSink(JwstPointing.VisitBreakingLevel finalLevel, JwstPointing.Builder pb) {

        // Computed once per run and shared by every pointing built below; the per-dither and tile
        // offsets are passed separately.
        final Point2D.Double offsetSRValue = getBaseOffset(pb.fExposure, pb.fTarget);

        final List<JwstPointing> result = new ArrayList<>();

        // Dither positions are counted from 1, which the first-position checks below rely on.
        int sub = 0;
        // Adjust the visit breaking level based on where we are in the dither pattern.
        JwstPointing.VisitBreakingLevel level = finalLevel;

        for (Point2D.Double ditherOffset : pb.fExposure.getDitherOffsets()) {
            sub++;

            final Point2D.Double offset = getCompleteOffset(ditherOffset, pb.fTile.getOffset());

            // Special case for the NIRSpec MSA anneal "Verification" exposure: on the first dither position only,
            // pointings for the template's monitoring exposures are generated before the verification pointing.
            if (sub == 1
                    && pb.fExposure instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealVerificationExpSpec) {
                List<NirSpecMsaAnnealTemplate.NirSpecMsaAnnealMonitoringExpSpec> monitorings =
                        ((NirSpecMsaAnnealTemplate) pb.fTemplate).getMonitoringExposures();

                if (!monitorings.isEmpty()) {
                    // The Number of Exposures of the first monitoring component gives how many times all of the
                    // monitoring components are looped through.
                    int numExps = monitorings.get(0).getNumberOfExposures();
                    for (int monThis = 0; monThis < numExps; monThis++) {

                        // A monitoring exposure with "Force Monitoring Exposure" set raises the visit breaking
                        // level to FORCED.
                        for (NirSpecMsaAnnealTemplate.NirSpecMsaAnnealMonitoringExpSpec monitoring : monitorings) {
                            JwstPointing.VisitBreakingLevel monitoringLevel = level;
                            if (monitoring.isForceBreakingExposure()) {
                                // Only this monitoring pointing is FORCED; the following pointings
                                // keep the level of this dither position.
                                monitoringLevel = JwstPointing.VisitBreakingLevel.FORCED;
                            }

                            result.add(pb.build(monitoring, sub, pb.fExposure.getAperture(),
                                    offsetSRValue, offset,
                                    monitoringLevel, JwstPointing.PointingType.SCIENCE, pointingVisibility(monitoring, monThis, sub))
                            );
                        }
                    }

                }

            }

            // If this is the first dither point, get the confirmation exposure (if there is one).  The pointing should not be explicit.
            {
                // Only NIRSpec MOS exposures can have a confirmation exposure; for any other
                // exposure this is empty.
                Optional<NirSpecMosConfirmationExpSpec> optConfirmationExp = Optional.of(pb.fExposure)
                        .filter(NirSpecMosExposureSpec.class::isInstance)
                        .map(NirSpecMosExposureSpec.class::cast)
                        .flatMap(NirSpecMosExposureSpec::getConfirmationExposure);
                if (sub == 1 && optConfirmationExp.isPresent()) {
                    NirSpecMosConfirmationExpSpec confirmationExp = optConfirmationExp.get();

                    result.add(pb.build(confirmationExp, sub, confirmationExp.getAperture(),
                            offsetSRValue, offset,
                            level, JwstPointing.PointingType.SCIENCE,
                            JwstPointing.PointingVisibility.IMPLICIT)
                    );
                }
            }

            // Exposures with internal dithering use dither index 1 for every pointing, and only the first
            // subdither is made visible to the user (see pointingVisibility).
            final JwstPointing.PointingVisibility pointingVisibility = pointingVisibility(pb.fExposure, pb.fExposureNumber, sub);
            // Send the initial pointing for this dither sub-position ("subdither") to the provided PointingBuilder
            JwstPointing primary = pb.build(
                    pb.fExposure.hasInternalDithering() ? 1 : sub,
                    offsetSRValue, offset,
                    level, JwstPointing.PointingType.SCIENCE,
                    pointingVisibility
            );

            result.add(primary);

            // Parallel pointings are attached only to the primary pointing, not to the repeat
            // exposures.
            if (fObservation.isCoordinatedParallel()) {
                addParallelPointings(primary, pb);
            }

            // Additional pointings for this subdither, if the exposure specification has more than one execution in it
            for (int exp = 2; exp <= pb.fExposure.getNumberOfExposures(); exp++) {

                result.add(
                        pb.build(pb.fExposure.hasInternalDithering() ? 1 : sub, offsetSRValue, offset,
                                level, JwstPointing.PointingType.SCIENCE,
                                JwstPointing.PointingVisibility.IMPLICIT)
                );

            }

            // If the template being used in this exposure is the FgsInternalFlat, then add any implicit pointings.
            JwstTemplate template = pb.fExposure.getTemplate();
            if (template instanceof FgsInternalFlatTemplate) {
                result.addAll(((FgsInternalFlatTemplate) template).implicitPointingsFor(primary));
            }

            // Only the primary pointing is recorded on the tile.
            pb.fTile.addPointing(primary);

            // The visit breaking level depends on whether this exposure or subexposure will be the last one in this
            // dither, and, if not, whether the next subexposure will be a new dither or not.
            if (!isNextPointingNewDither(pb.fExposure, sub)) {
                level = JwstPointing.VisitBreakingLevel.SUBDITHER;
            } else {
                level = JwstPointing.VisitBreakingLevel.DITHER;
            }
        }

        return result;
    }

    /*
     * Create the seperate pointings for parallel instruments
     */
    private void addParallelPointings(JwstPointing primary, JwstPointing.Builder pb) {

        // Nothing is built, and any existing parallels are left as they are, when the observation
        // has no parallel-only templates.
        if (!fObservation.getOnlyParallelTemplates().isEmpty()) {

            List<JwstPointing> parallels = new ArrayList<>();

            JwstExposureSpecification parentExp = primary.getExposure();

            for (Optional<? extends JwstExposureSpecification> optionalSpec : parentExp.getParallelExposures()) {
                // Empty entries are skipped, so no parallel pointing is made for them.
                if (optionalSpec.isPresent()) {
                    JwstExposureSpecification spec = optionalSpec.get();
                    // Calculate the position of what is being observed in each parallel aperture
                    Tuple2<Point2D.Double, Point2D.Double> parallelOffset =
                            primary.getOffsetForPositionInAperture(spec.getAperture());
                    parallels.add(
                            pb.build(spec, primary.getDitherIndexNumber(), spec.getAperture(),
                                    parallelOffset.getFirst(),
                                    parallelOffset.getSecond(),
                                    primary.getVisitBreakingLevel(),
                                    JwstPointing.PointingType.PARALLEL,
                                    JwstPointing.PointingVisibility.EXPLICIT)
                    );
                }
            }

            // Clear out any pointings that may already exist and add the new ones.
            primary.clearAndAddParallelPointings(parallels);
        }
    }

    private Point2D.Double getBaseOffset(JwstExposureSpecification exposure, NumberedTarget target) {
        final Point2D.Double offsetSR = getOffsetSRValue();
        final Point2D.Double offsetPAValue = getMsaOffset(exposure, target);

        // The offset value that is passed to a pointing is the sum of all the offsets in the observation except
        // for the offset which is set by the secondary dither.
        return sumPoints(offsetSR, offsetPAValue);
    }

    private Point2D.Double getOffsetSRValue() {
        return fOffsetSRValue.get();
    }

    private Point2D.Double getMsaOffset(JwstExposureSpecification exposure, NumberedTarget target) {
        if (exposure instanceof NirSpecMosExposureSpec) {
            PointingAndOrient pointingAndOrient = ((NirSpecMosExposureSpec) exposure).getMsaPointingAndOrient();
            // Non-fixed targets use MsaCoords.ZERO; the cast assumes every FixedTarget here is a
            // JwstFixedTarget.
            MsaCoords mc = (target instanceof FixedTarget) ? MsaCoords.fromCoords((
                    (JwstFixedTarget) target).getCoordinates()) : MsaCoords.ZERO;

            return MSA.getInstance().skyToIdl(mc, pointingAndOrient);
        }

        // Any exposure that is not NIRSpec MOS gets no MSA offset.
        return new Point2D.Double(0, 0);
    }

    private Point2D.Double getCompleteOffset(Point2D.Double ditherOffset, Point2D.Double tileOffset) {
        return sumPoints(ditherOffset, tileOffset);
    }

    /**
     * Adds the points component by component, e.g. (1,2) and (3,-1) give (4,1); with no points it
     * gives (0,0).
     */
    private static Point2D.Double sumPoints(Point2D.Double... points) {
        return new Point2D.Double(
                Arrays.stream(points).mapToDouble(p -> p.x).sum(),
                Arrays.stream(points).mapToDouble(p -> p.y).sum());
    }

    /**
     * The Pointing visibility logic is getting complicated.  It is carried out here.
     */
    private JwstPointing.PointingVisibility pointingVisibility(JwstExposureSpecification exposure, int monThis, int sub) {

        // If this is an anneal pointing, that is not the first one, it is an implicit pointing...
        if ((exposure instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealMonitoringExpSpec)
                && monThis != 0) {
            return JwstPointing.PointingVisibility.IMPLICIT;

            // If this exposure uses internal dithering, and is not the first sequence, use implicit pointings only.
        } else if (exposure.hasInternalDithering() && sub > 1) {
            return JwstPointing.PointingVisibility.IMPLICIT;

            // For any other exposure the implicit bit is used to make the pointings.
        } else {
            return exposure.isImplicit() ?
                    JwstPointing.PointingVisibility.IMPLICIT :
                    JwstPointing.PointingVisibility.EXPLICIT;
        }
    }

    private boolean isNextPointingNewDither(JwstExposureSpecification exposure, int sub) {
        // With no dither, or with one or fewer secondary dithers, every position begins a new
        // dither.
        final int numSecondaryDithers =
                exposure.getDither() == null
            ? 1
            : exposure.getDither().getNumSecondaryDithers();
        return numSecondaryDithers <= 1
                     || sub % numSecondaryDithers == 0;
    }

    private Point2D.Double calculateOffsetSRValue() {
        double x = 0;
        double y = 0;

        // The offset is used only when both X and Y are set; otherwise it stays (0,0) arcseconds.
        if (fObservation != null && fObservation.getRequirements().getOffset() != null) {
            OffsetRequirement offset = fObservation.getRequirements().getOffset();

            if (offset.getX() != null && offset.getY() != null) {
                x = offset.getX().inArcsecs();
                y = offset.getY().inArcsecs();

            }
        }
        return new Point2D.Double(x, y);
    }
}
