/*
 * Writes a simulator input table in ECSV form: a fixed header, then one space-separated row per
 * simulated exposure in the proposal's survey plan. A tree-walking expander collects the
 * exposures, recording the survey step and observation it is inside so that each visit tile can be
 * matched to its prototype exposures. Rows are written one step behind the loop so that each
 * exposure's duration can include the overhead that leads into the exposure after it. Pointing is
 * derived from the visit's RA/Dec, the exposure's V2/V3 offset and the first orient-range
 * midpoint, and is reported at the WFI_CEN aperture.
 */
package edu.belsavel.apt.roman.io.export;

import Jama.Matrix;

import edu.belsavel.apt.utilities.Monoid;
import edu.belsavel.roman.apt.model.RomanMultiAccumTable;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTarget;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.roman.apt.model.RomanVisit;
import edu.belsavel.roman.apt.model.RowColumn;
import edu.belsavel.roman.apt.model.requirements.RomanOrientRangeRequirement;
import edu.belsavel.roman.apt.model.treewalker.RomanDomainModelExpander;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;

import java.io.PrintWriter;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ExportSimulator extends TinaExportActionImproved<RomanProposalSpecification> {

    private static final String EXTENSION = "ecsv";

    /**
     * Declares 14 columns whose order and types must match the printf format used for each row;
     * the last line gives the column names, separated by spaces.
     */
    private static final String HEADER
            = "# %ECSV 1.0\n"
            + "# ---\n"
            + "# datatype:\n"
            + "# - {name: RA, datatype: float64}\n"
            + "# - {name: DEC, datatype: float64}\n"
            + "# - {name: PA, datatype: float64}\n"
            + "# - {name: BANDPASS, datatype: string}\n"
            + "# - {name: MA_TABLE_NUMBER, datatype: int64}\n"
            + "# - {name: DURATION, datatype: int64}\n"
            + "# - {name: PLAN, datatype: int64}\n"
            + "# - {name: PASS, datatype: int64}\n"
            + "# - {name: SEGMENT, datatype: int64}\n"
            + "# - {name: OBSERVATION, datatype: int64}\n"
            + "# - {name: VISIT, datatype: int64}\n"
            + "# - {name: EXPOSURE, datatype: int64}\n"
            + "# - {name: EXPOSURE_TIME, datatype: float64}\n"
            + "# - {name: TARGET_NAME, datatype: string}\n"
            + "# schema: astropy-2.0\n"
            + "RA DEC PA BANDPASS MA_TABLE_NUMBER DURATION PLAN PASS SEGMENT OBSERVATION VISIT "
            + "EXPOSURE EXPOSURE_TIME TARGET_NAME\n";

    public ExportSimulator(RomanProposalSpecification document, HeaderProvider headerProvider) {
        super(String.format("Export Simulator Input [.%s]", EXTENSION), "sim", headerProvider, document);
    }

    @Override
    protected String getExtension() {
        return String.format("%s.%s", getType(), EXTENSION);
    }

    @Override
    public void exportToWriter(PrintWriter writer, String filename, HeaderProvider provider) {
        RomanProposalSpecification specification = getDocument();
        // The expander walks the plan only once; the program id is 0 when there is no document.
        RomanSimulatorExposureExpander expander = new RomanSimulatorExposureExpander(getProgramID(specification), 1);

        writer.write(HEADER);

        // The private overload is called with (previous, current), so each exposure is written
        // only once its successor is known. On the first pass previous is null and nothing is
        // written. The last call, with a null successor, writes the final exposure with no
        // overhead added.
        List<RomanSimulatorExposure> exposures = expander.expand(specification.getSurveyPlan());
        RomanSimulatorExposure previous = null;
        for (RomanSimulatorExposure current : exposures) {
            exportToWriter(writer, previous, current);
            previous = current;
        }
        exportToWriter(writer, previous, null);
    }


    /**
     * Writes the row for current, using next only to work out the duration. If current is null, is
     * not for an external target, or has no optical element, nothing is written, yet it can still
     * act as next for the exposure before it.
     */
    private void exportToWriter(PrintWriter writer, RomanSimulatorExposure current, RomanSimulatorExposure next) {
        if (current != null && current.observation().isExternalTarget()) {
            RomanObservation.RomanOpticalElement opticalElement = current.getOpticalElement();
            if (opticalElement != null) {
                Angle pa = current.getV3PA();
                Coords raDec = current.getWfiCenRaDec(pa);
                RomanVisit.VisitId visitId = current.visit().getId();
                // The row's own target: the pass plan's, or the observation's in a plan of multiple fixed targets.
                RomanTarget externalTarget = Optional.<RomanTarget>ofNullable(current.observation().getFixedTarget())
                        .orElse(current.observation().getRegionTarget());
                // Values must stay in HEADER's column order; PLAN takes the visit id's execution
                // number, and the target name falls back to "<no name>" when the observation has
                // neither a fixed nor a region target.
                writer.printf("%f %f %f %s %d %d %d %d %d %d %d %d %f %s\n",
                        raDec.ra().inDegrees(),
                        raDec.dec().inDegrees(),
                        pa.inDegrees(),
                        opticalElement,
                        current.getMaTableNumber(),
                        current.getDuration(next),
                        visitId.execution,
                        visitId.pass,
                        visitId.segment,
                        visitId.observation,
                        visitId.visit,
                        current.getExposureIndex(),
                        current.getScienceExposureDuration(),
                        Optional.ofNullable(externalTarget).map(RomanTarget::getName).orElse("<no name>"));
            }
        }
    }

    /**
     * Gives 0 when the specification is null instead of failing.
     */
    private int getProgramID(RomanProposalSpecification specification) {
        return Optional.ofNullable(specification)
                .map(RomanTinaDocumentElement::getProgramId)
                .orElse(0);
    }

    /**
     * Used to walk the plan and collect all of the {@link RomanSimulatorExposure} records.
     */
    private static class RomanSimulatorExposureExpander extends RomanDomainModelExpander<List<RomanSimulatorExposure>> {

        /**
         * Set by the expand overrides before they delegate, so injectTile knows which step and
         * observation the current tile belongs to; both are overwritten each time the walk enters
         * a new step or observation.
         */
        private RomanSurveyStep fCurrentSurveyPlanStep;
        private RomanObservation fCurrentObservation;

        public RomanSimulatorExposureExpander(int programID, int iterations) {
            super(Monoid.list(), programID, iterations);
        }

        @Override
        public List<RomanSimulatorExposure> expand(RomanSurveyStep step) {
            fCurrentSurveyPlanStep = step;
            return super.expand(step);
        }

        @Override
        public List<RomanSimulatorExposure> expand(RomanObservation observation) {
            fCurrentObservation = observation;
            return super.expand(observation);
        }

        /**
         * Builds the visit for the current tile, then keeps only the prototype exposures whose
         * tile index equals that visit's tile, pairing each with the current step, observation and
         * visit. If none match, the result is an empty list.
         */
        @Override
        public List<RomanSimulatorExposure> injectTile(RowColumn rc) {
            assert fCurrentObservation != null;
            RomanVisit visit = builder.buildVisit();
            return fCurrentObservation.getPrototypeExposures().stream()
                    .filter(proto -> proto.getTileIndex() == visit.getTile())
                    .map(proto -> new RomanSimulatorExposure(fCurrentSurveyPlanStep, fCurrentObservation, visit, proto))
                    .collect(Collectors.toList());
        }
    }

    /**
     * This is a simple holding object for the hierarchical objects present in the AptModel
     * that make up one simulated exposure.
     */
    private static record RomanSimulatorExposure(
            RomanSurveyStep surveyPlanStep,
            RomanObservation observation,
            RomanVisit visit,
            RomanObservation.PrototypeExposure prototypeExposure
    ) { 

        /**
         * Looked up once when the class loads; its V2/V3 reference point is the spot whose sky
         * position each row reports.
         */
        private static final SiafEntry WFI_CEN = RomanPrdManager.getInstance().getAperture("WFI_CEN");
        private static final Coords WFI_CEN_COORDS = new Coords(WFI_CEN.V2Ref, WFI_CEN.V3Ref);

        /**
         * Builds the attitude from the visit's RA/Dec, this exposure's V2/V3 offset and the given
         * PA, then maps the WFI_CEN reference point through that attitude to get RA/Dec.
         */
        private Coords getWfiCenRaDec(Angle pa) {
            Coords vehicleRaDec = Coords.valueOf(Coords.SeparatorStyle.SPACE, visit.getRA(), visit.getDec());
            Matrix attitude = Transform.createTelescopeAttitudeMatrix(prototypeExposure().getV2V3(), vehicleRaDec, pa);
            return Transform.skyPositionAtVCoord(WFI_CEN_COORDS, attitude);
        }

        private RomanObservation.RomanOpticalElement getOpticalElement() {
            return observation.getOpticalElement();
        }

        /**
         * Gives -1 when the observation has no multi-accum table.
         */
        private int getMaTableNumber() {
            return Optional.ofNullable(observation.getMultiAccumTable())
                    .map(RomanMultiAccumTable::getTableNumber)
                    .orElse(-1);
        }

        /**
         * Splits the rounded visit science time evenly across the exposures using integer
         * division, for example 1000.4 s with 3 exposures gives 1000 / 3 = 333, and a count of
         * zero would throw ArithmeticException. When there is a following exposure, one overhead
         * is added: the next observation's first initial overhead if the observation changes.
         * Otherwise, if this is the last exposure of the visit, slew-back is added when the next
         * visit's observation differs, else the mean inter-visit overhead. Exposures that are not
         * last get nothing added.
         */
        private int getDuration(RomanSimulatorExposure next) {
            int exposuresPerVisit = observation.getExposuresPerVisit();
            int duration = (int) Math.round(observation.computeVisitScienceDuration()) / exposuresPerVisit;
            if (next != null) {
                RomanObservation nextObservation = next.observation;
                // An exposure counts as the last one when its index equals the number of exposures
                // per visit.
                boolean isLast = prototypeExposure.getExposureIndex() == exposuresPerVisit;
                if (observation != nextObservation) {
                    duration += nextObservation.getFirstInitialOverheadDuration(nextObservation.getPassPlan().getObservations());
                } else if (isLast && visit.getObservation() != next.visit.getObservation()) {
                    duration += observation.getSlewBackOverheadDuration();
                } else if (isLast) {
                    duration += observation.getMeanIntervisitOverheadDuration();
                }
            }
            return duration;
        }

        private double getScienceExposureDuration() {
            return observation.getResultant().totalScienceExposureDuration();
        }

        /**
         * Uses the midpoint of the first orient-range requirement on the step, or zero degrees
         * when the step has none.
         */
        private Angle getV3PA() {
            return surveyPlanStep.getOrientRangeRequirements().stream()
                    .map(RomanOrientRangeRequirement::getMid)
                    .findFirst()
                    .orElse(Angle.ZERO);
        }

        private int getExposureIndex() {
            return prototypeExposure.getExposureIndex();
        }

    }

}
