/*
 * Turns one observation within a pass plan into a single observation-specification row. The
 * constructor writes the key columns first, then derives visit type and template through the
 * static classifiers getVisitType and getTemplate, and the FGS mode through getFgsModeFor. Timing,
 * data-volume and dither columns come from the observation's own computations. Special
 * requirements are read last from the requirement container, and some of them put fgs_mode again,
 * so the order of the puts matters. The nested enums hold the values written to fgs_mode,
 * visit_type and template.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.RomanMultiAccumTable;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.instrument.RomanInstrument;
import edu.belsavel.roman.apt.model.requirements.RomanCalibrationRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanEngineeringModeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanFocusTypeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanRealtimeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSettleModeRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanWaveFrontControlFileRequirement;
import edu.belsavel.roman.apt.versioning.RomanCompatibility;
import edu.belsavel.roman.prd.RomanPrdManager;

public class RomanObservationSpecificationRecord extends AbstractRomanDatabaseRecord {

    public RomanObservationSpecificationRecord(Integer reprocessId, int program, RomanPassPlan plan, RomanObservation observation) {
        this.put("reprocess_id", reprocessId);
        this.put("program", program);
        this.put("execution_plan", plan.getExecutionPlanNumber());
        this.put("pass_plan", plan.getNumber());
        this.put("observation_specification", observation.getNumber());

        this.put("visit_type", getVisitType(observation));
        this.put("template", getTemplate(observation));
        this.put("AperName", observation.getPointingAperture().AperName);

        // A region target on the pass plan takes precedence. target_id comes from the fixed target
        // only otherwise, and is not put at all when neither exists.
        if (observation.getPassPlan().isRegionTarget()) {
            this.put("target_id", observation.getPassPlan().getRegionTarget().getNumber());
        } else if (observation.getFixedTarget() != null) {
            this.put("target_id", observation.getFixedTarget().getNumber());
        }

        // fgs_mode is derived here only when an optical element exists. Without one, it can still
        // be set by the engineering or calibration branches below.
        if (observation.getOpticalElement() != null) {
            this.put("optical_element", observation.getOpticalElement().toString());
            this.put("fgs_mode", getFgsModeFor(observation));
        }
        if (observation.getMosaicPatternTde() != null) {
            this.put("mosaic_pattern", observation.getMosaicPatternTde().getNumber());
        }
        this.put("observation_repeat", observation.getRepeat());
        RomanMultiAccumTable multiAccumTable = observation.getMultiAccumTable();
        // Looked up once and reused both for the branch below and for the instrument column. It is
        // null when the observation has no engineering-mode requirement.
        RomanEngineeringModeRequirement visitDurationSr = (RomanEngineeringModeRequirement) observation.getRequirementsContainer()
                .getRequirement(RomanEngineeringModeRequirement.class);
        if (multiAccumTable != null) {
            this.put("multi_accum_table_name", multiAccumTable.getTableName());
            this.put("multi_accum_table_number", multiAccumTable.getTableNumber());
            this.put("multi_accum_flight_software_slot", multiAccumTable.getFswSlot());
            RomanPrdManager.MultiAccumResultant resultant = observation.getResultant();
            // Duration, data volume and readframe are written only when a resultant is resolved,
            // while the three table columns above are written regardless. Durations are rounded to
            // whole ints, so 123.5 seconds becomes 124.
            if (resultant != null) {
                this.put("multi_accum_resultant", resultant.resultantNumber());
                this.put("visit_science_duration", (int) Math.round(observation.computeVisitScienceDuration()));
                // Only parallel observations get a maximum science duration.
                if (observation.isParallel()) {
                    this.put("visit_science_maximum_duration", (int) Math.round(observation.computeMaxVisitScienceDuration()));
                }
                this.put("visit_data_volume", observation.computeVisitDataVolume());
                this.put("multi_accum_readframe", resultant.readFrame());
            }
        } else if (visitDurationSr != null) {
            this.put("visit_science_duration", visitDurationSr.getVisitDuration());
            this.put("visit_data_volume", 0);
            this.put("fgs_mode", FgsMode.NONE);
        }

        this.put("parallels_allowed", isParallelsAllowed(observation));
        this.put("first_initial_overhead_duration",
                observation.getFirstInitialOverheadDuration(plan.getObservations()));
        this.put("mean_intervisit_overhead_duration", observation.getMeanIntervisitOverheadDuration());
        this.put("slew_back_overhead_duration", observation.getSlewBackOverheadDuration());
        // Any engineering-mode requirement makes the instrument SC, otherwise it is WFI,
        // regardless of whether a multi-accum table exists.
        this.put("instrument",
                visitDurationSr == null ? RomanInstrument.WFI : RomanInstrument.SC);
        this.put("dither_type", observation.getWfiDitherAsString());
        this.put("subpixel_dither_type", observation.getSubpixelDitherAsString());

        // exposures_per_dither is omitted when the count is 1, so only other counts are stored.
        if (observation.getExposuresPerDitherCount() != 1) {
            this.put("exposures_per_dither", observation.getExposuresPerDitherCount());
        }

        if (observation.isParallel()) {
            this.put("min_number_of_parallel_exposures", observation.getMinParallelExposures());
        }



        RomanSpecialRequirementContainer container = observation.getRequirementsContainer();
        // The method reference extracts the calibration type from the requirement, and the
        // callback receives it as an Optional. For any type other than CRNL_LOLO, fgs_mode is put
        // again with NONE after the earlier puts of that column.
        container.ifPresent(RomanCalibrationRequirement.class, RomanCalibrationRequirement::getCalibrationType, calibrationRequirement ->
                calibrationRequirement.ifPresent(type -> {
                    this.put("calibration_type", type);
                    if (!type.equals(RomanCalibrationRequirement.CalibrationType.CRNL_LOLO)) {
                        this.put("fgs_mode", FgsMode.NONE);
                    }
                }));
        container.ifPresent(RomanWaveFrontControlFileRequirement.class, RomanWaveFrontControlFileRequirement::getWaveFrontControlFile,
                wavefrontControlFileName -> this.put("wavefront_control_file_name", wavefrontControlFileName));
        container.ifPresent(RomanSettleModeRequirement.class, RomanSettleModeRequirement::getSettleMode,
                settleModeOverride -> this.put("settle_mode_exit_override", settleModeOverride));
        container.ifPresent(RomanFocusTypeRequirement.class, focusTypeSr -> {
            this.put("focus_type_override", focusTypeSr.getFocusTypeAsString());
            // wfi_acm_z_defocus_size is written only when the database compatibility level is "38"
            // or later, whereas focus_type_override is written at any level.
            if (RomanCompatibility.RPSDB.equalOrAfter("38")) {
                this.put("wfi_acm_z_defocus_size", focusTypeSr.getAcmZpositionChange());
            }
        });
        // realtime is only ever put as true; without the requirement the column is left unset.
        if (container.hasRequirement(RomanRealtimeRequirement.class)) {
            this.put("realtime", true);
        }
    }

    /**
     * Decides in a fixed order: a parallel observation gets CGI, then a COARSE settle-mode
     * requirement gives NONE, and only after that does the optical mode pick the value. As a
     * switch expression over an enum, the switch must list every OpticalMode constant or it will
     * not compile.
     */
    private FgsMode getFgsModeFor(RomanObservation observation) {
        assert observation.getOpticalElement() != null;
        if (observation.isParallel()) {
            return FgsMode.CGI;
        } else if (isSettleModeCoarse(observation)) {
            return FgsMode.NONE;
        }
        return switch (observation.getOpticalElement().getMode()) {
            case IMAGING -> getImagingFgsModeFor(observation);
            case SPECTROSCOPY -> FgsMode.WSM;
            case DARK -> FgsMode.NONE;
        };
    }

    private boolean isSettleModeCoarse(RomanObservation observation) {
        RomanSettleModeRequirement sr = (RomanSettleModeRequirement)
                observation.getRequirementsContainer().getRequirement(RomanSettleModeRequirement.class);
        // False when there is no settle-mode requirement at all.
        return sr != null && sr.getSettleMode() == RomanSettleModeRequirement.SettleMode.COARSE;
    }

    /**
     * The focus-type requirement maps LARGE to DEFO_L, MODERATE to DEFO_M and SMALL to WIM. When
     * there is no requirement, the default is also WIM.
     */
    private FgsMode getImagingFgsModeFor(RomanObservation observation) {
        assert observation.getOpticalElement().getMode() == RomanObservation.OpticalMode.IMAGING;
        return observation.getFocusTypeSR()
                .map(requirement -> switch (requirement.getFocusType()) {
                    case LARGE -> FgsMode.DEFO_L;
                    case MODERATE -> FgsMode.DEFO_M;
                    case SMALL -> FgsMode.WIM;
                }).orElse(FgsMode.WIM);
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.OBSERVATION_SPECIFICATION;
    }

    /**
     * True only for prime targeted-fixed or prime untargeted visits whose template is WFI imaging
     * or WFI focus. A parallel observation always gets template WFI_PARALLEL, so this is false for
     * it.
     */
    private boolean isParallelsAllowed(RomanObservation observation) {
        VisitType visitType = getVisitType(observation);
        Template template = getTemplate(observation);
        return (VisitType.PRIME_TARGETED_FIXED.equals(visitType) || VisitType.PRIME_UNTARGETED.equals(visitType))
                && (Template.WFI_IMAGING.equals(template) || Template.WFI_FOCUS.equals(template));
    }

    // is this of general use to be moved into the RomanObservation model class?
    public static Template getTemplate(RomanObservation observation) {
        // The first matching check wins. Parallel status is tested before visit type, so a
        // parallel observation with an engineering mode still gets WFI_PARALLEL. For example, a
        // PRIME_UNTARGETED visit with a realtime requirement fails the fourth test and gets
        // GENERAL_ENGINEERING.
        if (observation.isParallel()) {
            return Template.WFI_PARALLEL;
        } else if (getVisitType(observation) == VisitType.MOMENTUM_UNLOAD) {
            return Template.MOMENTUM_UNLOAD;
        } else if (getVisitType(observation) == VisitType.PRIME_STATION_KEEPING) {
            return Template.STATION_KEEPING;
        } else if (getVisitType(observation) != VisitType.GENERAL_ENGINEERING && !observation.getRequirementsContainer().hasRequirement(RomanRealtimeRequirement.class)) {
            return Template.WFI_IMAGING;
        } else {
            return Template.GENERAL_ENGINEERING;
        }
    }

    // is this of general use to be moved into the RomanObservation model class?
    private static VisitType getVisitType(RomanObservation observation) {
        // The three engineering modes are checked first, so a requirement with one of them
        // overrides target-of-opportunity, external-target and parallel status. Among the rest,
        // target of opportunity wins over external target, which wins over parallel. An
        // observation matching none of these is PRIME_UNTARGETED.
        RomanEngineeringModeRequirement engineeringModeSr = (RomanEngineeringModeRequirement)
                observation.getRequirementsContainer().getRequirement(RomanEngineeringModeRequirement.class);
        if (engineeringModeSr != null && engineeringModeSr.getEngineeringMode() ==
                RomanEngineeringModeRequirement.Mode.MOMENTUM_UNLOAD) {
            return VisitType.MOMENTUM_UNLOAD;
        } else if (engineeringModeSr != null && engineeringModeSr.getEngineeringMode() ==
                RomanEngineeringModeRequirement.Mode.STATION_KEEPING) {
            return VisitType.PRIME_STATION_KEEPING;
        } else if (engineeringModeSr != null && engineeringModeSr.getEngineeringMode() ==
                RomanEngineeringModeRequirement.Mode.GENERAL_ENGINEERING) {
            return VisitType.GENERAL_ENGINEERING;
        } else if (observation.isTargetOfOpportunity()) {
            return VisitType.GENERIC;
        } else if (observation.isExternalTarget()) {
            return VisitType.PRIME_TARGETED_FIXED;
        } else if (observation.isParallel()) {
            return VisitType.PARALLEL;
        } else {
            return VisitType.PRIME_UNTARGETED;
        }
    }

    // fgs_mode
    enum FgsMode {
        WIM,
        WSM,
        CGI,
        DEFO_M,
        DEFO_L,
        NONE
    }

    // visit_type
    public enum VisitType {
        GENERIC,
        PRIME_STATION_KEEPING,
        PRIME_TARGETED_FIXED,
        PRIME_UNTARGETED,
        PARALLEL,
        MOMENTUM_UNLOAD,
        GENERAL_ENGINEERING
    }

    public enum Template {
        WFI_IMAGING,
        WFI_PARALLEL,
        WFI_FOCUS,
        MOMENTUM_UNLOAD,
        STATION_KEEPING,
        GENERAL_ENGINEERING
    }
}
