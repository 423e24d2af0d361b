package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriCpcDither;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronDither;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriQuadrant;
import edu.belsavel.jwst.apt.model.template.miri.MiriTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class JwstSqlExporter implements SqlExporter {

    /**
     * Records are kept in the order they are added, with each template record ahead of its dither
     * and exposure records.
     */
    private final List<SqlStatement<?>> fInsertRecords = new ArrayList<>();
    /**
     * Each visit has its own id space, so the same object can get different ids in different
     * visits.
     */
    private final Map<JwstVisit, Map<Object, Integer>> fVisitUniqueIds = new HashMap<>();
    private final Map<JwstObservation, Map<Object, Integer>> fObservationUniqueIds = new HashMap<>();
    /**
     * This holds the last synthetic id handed out per observation. It is absent until
     * getSyntheticSourceId is first called.
     */
    private final Map<JwstObservation, Integer> fSyntheticSourceIds = new HashMap<>();


    //--------------------------------------------------------------------------
    // Processing MIRI Templates
    //--------------------------------------------------------------------------

    private void processMiriTemplates(JwstVisit visit, MiriTemplate template) {

        // The record is added to the list before its fields are filled in. Later puts still reach
        // it through the same reference, and it stays ahead of its dither and exposure records.
        MiriTemplatesRecord visitTemplateRecord = new MiriTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(visitTemplateRecord);

        int settlingDuration = 0;

        visitTemplateRecord.put("detector", template.getDetector());

        MiriInstrument.MiriReadoutPattern previousReadoutPattern = null;

        if (template instanceof MiriDarkTemplate) {
            MiriDarkTemplate darkTemplate = (MiriDarkTemplate) template;
            visitTemplateRecord.put("test_pattern", darkTemplate.getTestPattern());

            // The subarray is written only when the imager is involved. MRS-only darks leave it
            // unset.
            if (darkTemplate.getDetector() == MiriInstrument.MiriDetector.IMAGER || darkTemplate.getDetector() == MiriInstrument.MiriDetector.ALL) {
                // The slitless prism subarrays are written under the short SUBPRISM names. Any
                // other subarray is written as the enum value itself.
                if (darkTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                    visitTemplateRecord.put("subarray", "SUBPRISM");
                } else if (darkTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IP) {
                    visitTemplateRecord.put("subarray", "SUBPRISM_IP");
                } else if (darkTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS) {
                    visitTemplateRecord.put("subarray", "SUBPRISM_IPS");
                } else {
                    visitTemplateRecord.put("subarray", darkTemplate.getSubarray());
                }
            }

            int exposureNumber = 1;
            for (MiriDarkExposureSpecification spec : darkTemplate.getExposures()) {
                if (visit.containsExposure(spec)) {
                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, spec, getProgramID(), exposureNumber, settlingDuration, null);
                    if (darkTemplate.getDetector() == MiriInstrument.MiriDetector.MRS) {
                        // MRS darks swap the single-detector counts for separate short and long
                        // detector values.
                        exposureRecord.remove("number_of_integrations");
                        exposureRecord.remove("number_of_groups");
                        exposureRecord.put("number_of_groups_short", spec.getNumberOfGroupsShort());
                        exposureRecord.put("number_of_groups_long", spec.getNumberOfGroupsLong());
                        exposureRecord.put("number_of_integrations_short", spec.getNumberOfIntegrationsShort());
                        exposureRecord.put("number_of_integrations_long", spec.getNumberOfIntegrationsLong());
                        exposureRecord.put("subarray_long", spec.getSubarrayLong());
                        exposureRecord.put("subarray_short", spec.getSubarrayShort());
                    } else if (darkTemplate.getDetector() == MiriInstrument.MiriDetector.ALL) {
                        exposureRecord.put("readout_pattern", spec.getReadoutPatternImager());
                        exposureRecord.put("readout_pattern_short", spec.getReadoutPatternShort());
                        exposureRecord.put("readout_pattern_long", spec.getReadoutPatternLong());
                        exposureRecord.put("number_of_groups", spec.getNumberOfGroupsImager());
                        exposureRecord.put("number_of_groups_short", spec.getNumberOfGroupsShort());
                        exposureRecord.put("number_of_groups_long", spec.getNumberOfGroupsLong());
                        exposureRecord.put("number_of_integrations", spec.getNumberOfIntegrationsImager());
                        exposureRecord.put("number_of_integrations_short", spec.getNumberOfIntegrationsShort());
                        exposureRecord.put("number_of_integrations_long", spec.getNumberOfIntegrationsLong());
                        exposureRecord.put("subarray_long", spec.getSubarrayLong());
                        exposureRecord.put("subarray_short", spec.getSubarrayShort());
                    }
                    fInsertRecords.add(exposureRecord);
                }
                exposureNumber += 1;
            }

        } else if (template instanceof MiriImagingTemplate) {
            MiriImagingTemplate imagingTemplate = (MiriImagingTemplate) template;
            if (imagingTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                visitTemplateRecord.put("subarray", "SUBPRISM");
            } else if (imagingTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IP) {
                visitTemplateRecord.put("subarray", "SUBPRISM_IP");
            } else if (imagingTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS) {
                visitTemplateRecord.put("subarray", "SUBPRISM_IPS");
            } else {
                visitTemplateRecord.put("subarray", imagingTemplate.getSubarray());
            }

            DitherIDManager ditherIDManager = new DitherIDManager(imagingTemplate.getDithers().size());
            for (MiriImagingExposureSpecification spec : imagingTemplate.getExposures()) {
                if (visit.containsExposure(spec) && spec.hasDithering() && !ditherIDManager.contains(spec)) {
                    fInsertRecords.add(new MiriImagingDitherRecord(visit, spec.getDither(), getProgramID(), ditherIDManager.getDitherID(spec)));
                }
            }

            int exposureNumber = 1;
            for (MiriImagingExposureSpecification spec : imagingTemplate.getSetupAndExposures(MiriImagingExposureSpecification.class)) {
                if (visit.containsExposure(spec)) {
                    // Settling applies only at a change of readout speed. After SLOW it applies
                    // when the next exposure is FAST or fast group-averaged. After any other
                    // pattern it applies when the next is SLOW. The first exposure in the visit
                    // has no previous pattern and gets 0.
                    if (previousReadoutPattern != null) {
                        if (previousReadoutPattern.equals(MiriInstrument.MiriReadoutPattern.SLOW)) {
                            if (!spec.getReadoutPattern().equals(MiriInstrument.MiriReadoutPattern.FAST) && !MiriInstrument.MiriReadoutPattern.isFastGroupAvg(spec.getReadoutPattern())) {
                                settlingDuration = 0;
                            } else {
                                settlingDuration = MiriTemplate.SETTLING_DURATION;
                            }
                        } else {
                            if (MiriInstrument.MiriReadoutPattern.SLOW.equals(spec.getReadoutPattern())) {
                                settlingDuration = MiriTemplate.SETTLING_DURATION;
                            } else {
                                settlingDuration = 0;
                            }
                        }
                    }
                    previousReadoutPattern = spec.getReadoutPattern();

                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, spec, getProgramID(), exposureNumber, settlingDuration, ditherIDManager.getDitherID(spec));
                    // The settling time belongs only to the exposure just recorded, so it is reset
                    // before the next one is worked out.
                    settlingDuration = 0;
                    fInsertRecords.add(exposureRecord);
                }
                // Numbering follows the exposure's place in the template, not in the visit. If
                // exposure 2 belongs to another visit, this visit's records are numbered 1 and 3.
                exposureNumber += 1;
            }

        } else if (template instanceof MiriCpcTemplate) {
            MiriCpcTemplate cpcTemplate = (MiriCpcTemplate) template;
            visitTemplateRecord.put("subarray", cpcTemplate.getSubarray());

            MiriCpcDither cpcDither = cpcTemplate.getDither();
            // Every dither in the visit is cast to an imaging dither. The template's dither gets a
            // record with the fixed id 1 only when an exposure in this visit uses it.
            List<MiriImagingDither> blah = new LinkedList<>();
            for (JwstExposureSpecification spec : visit.getExposures()) {
                blah.add((MiriImagingDither) spec.getDither());
            }
            if (blah.contains(cpcDither)) {
                MiriImagingDitherRecord ditherRecord = new MiriImagingDitherRecord(visit, cpcDither, getProgramID(), 1);
                fInsertRecords.add(ditherRecord);
            }

            int exposureNumber = 1;
            for (MiriCpcExposureSpecification spec : cpcTemplate.getExposures()) {
                if (visit.containsExposure(spec)) {
                    // Dither ID is always 1 within each visit:
                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, spec, getProgramID(), exposureNumber, settlingDuration, 1);
                    fInsertRecords.add(exposureRecord);
                }
                exposureNumber += 1;
            }

        } else if (template instanceof MiriExternalFlatTemplate) {
            MiriExternalFlatTemplate externalFlatTemplate = (MiriExternalFlatTemplate) template;

            if (externalFlatTemplate.getDetector() == MiriInstrument.MiriDetector.IMAGER || externalFlatTemplate.getDetector() == MiriInstrument.MiriDetector.ALL) {
                if (externalFlatTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                    visitTemplateRecord.put("subarray", "SUBPRISM");
                } else if (externalFlatTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IP) {
                    visitTemplateRecord.put("subarray", "SUBPRISM_IP");
                } else if (externalFlatTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS) {
                    visitTemplateRecord.put("subarray", "SUBPRISM_IPS");
                } else {
                    visitTemplateRecord.put("subarray", externalFlatTemplate.getSubarray());
                }
            }

            // Whenever the template dithers, exposures are given id 1, even if no exposure in this
            // visit uses the dither and no dither record is written.
            Integer ditherId = null;
            if (externalFlatTemplate.hasDithering()) {
                ditherId = 1;
                MiriExternalFlatDither dither = externalFlatTemplate.getDither();
                List<MiriExternalFlatDither> blah = new LinkedList<>();
                for (JwstExposureSpecification spec : visit.getExposures()) {
                    blah.add((MiriExternalFlatDither) spec.getDither());
                }
                if (blah.contains(dither)) {
                    // MRS and imaging categories get their own record types, and every other
                    // category is written as a coronagraph dither. Only the MRS case also sets the
                    // primary channel.
                    MiriExternalFlatDither.MiriDitherCategory ditherCategory = dither.getDitherType().getCategory();
                    JwstAbstractDatabaseRecord ditherRecord;
                    if (ditherCategory == MiriExternalFlatDither.MiriDitherCategory.MRS) {
                        ditherRecord = new MiriMrsDitherRecord(visit, dither.getMrsDither(), getProgramID(), ditherId);
                        visitTemplateRecord.put("primary_channel", dither.getMrsDither().getPrimaryChannel());
                    } else if (ditherCategory == MiriExternalFlatDither.MiriDitherCategory.IMAGING) {
                        ditherRecord = new MiriImagingDitherRecord(visit, dither.getImagingDither(), getProgramID(), ditherId);
                    } else {
                        ditherRecord = new MiriExternalFlatCoronDitherRecord(visit, dither.getCoronDither(), getProgramID(), ditherId);
                    }
                    fInsertRecords.add(ditherRecord);
                }
            }

            int exposureNumber = 1;
            for (MiriExternalFlatExposureSpecification spec : externalFlatTemplate.getExposures()) {
                if (visit.containsExposure(spec)) {
                    MiriMultiDetectorExposureSpecificationRecord exposureRecord = new MiriMultiDetectorExposureSpecificationRecord(visit, spec, getProgramID(), exposureNumber, settlingDuration, ditherId);
                    fInsertRecords.add(exposureRecord);
                }
                exposureNumber += 1;
            }

        } else if (template instanceof MiriCoronTemplate) {
            MiriCoronTemplate coronTemplate = (MiriCoronTemplate) template;

            // Science exposures
            List<?> scienceExposures = coronTemplate.getScienceExposures();
            // Only the first two science exposures are exported, numbered 1 and 2, each with
            // dither id 1. The first uses the template's quadrant, and the second uses its
            // diagonal. With no quadrant, neither record gets one.
            if (!scienceExposures.isEmpty() && visit.containsExposure((JwstExposureSpecification) scienceExposures.get(0))) {
                JwstExposureSpecification exp1 = (JwstExposureSpecification) scienceExposures.getFirst();
                MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, (MiriCoronExposureSpecification) exp1, getProgramID(), 1, settlingDuration, 1);
                Optional.ofNullable(coronTemplate.getQuadrant()).map(MiriQuadrant::index).ifPresent(exposureRecord::putAcqQuadrant);
                fInsertRecords.add(exposureRecord);
            }
            if (scienceExposures.size() > 1 && visit.containsExposure((JwstExposureSpecification) scienceExposures.get(1))) {
                JwstExposureSpecification exp2 = (JwstExposureSpecification) scienceExposures.get(1);
                MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, (MiriCoronExposureSpecification) exp2, getProgramID(), 2, settlingDuration, 1);
                Optional.ofNullable(coronTemplate.getQuadrant()).map(MiriQuadrant::diagonalQuadrant).map(MiriQuadrant::index).ifPresent(exposureRecord::putAcqQuadrant);
                fInsertRecords.add(exposureRecord);
            }

            // Dithers
            if (coronTemplate.getDither().getDitherType() != MiriCoronDither.MiriCoronDitherType.NONE) {
                fInsertRecords.add(new MiriCoronagraphyDitherRecord(visit, coronTemplate.getDither(), getProgramID(), 1));
            }

            if (coronTemplate.getCoronFilter() != null) {
                visitTemplateRecord.put("coronagraph", coronTemplate.getCoronFilter().getMask().getName());
            }

            if (coronTemplate.getSubarray() != null) {
                visitTemplateRecord.put("subarray", coronTemplate.getSubarray().getSubarrayName());
            }

        } else if (template instanceof MiriWfssTemplate) {
            MiriWfssTemplate wfssTemplate = (MiriWfssTemplate) template;

            // Pure-parallel WFSS templates write no dither records, though their exposures may
            // still carry dither numbers.
            if (!template.isPureParallel()) {
                // One dither record per distinct dither number, keeping the first occurrence
                wfssTemplate.getExposureSequences().stream()
                        .map(MiriWfssTemplate.MiriWfssExposureSequenceSelector::getExposures)
                        .flatMap(Collection::stream)
                        .filter(visit::containsExposure)
                        .filter(JwstExposureSpecification::hasDithering)
                        .map(JwstExposureSpecification::getDither)
                        .collect(Collectors.groupingBy(DitherSpecification::getNumber, LinkedHashMap::new, Collectors.toList()))
                        .values().stream()
                        .flatMap(dithers -> dithers.stream().limit(1))
                        .forEach(dither -> {
                            fInsertRecords.add(createMiriDitherRecord(visit, dither));
                        });
            }

            visitTemplateRecord.put("subarray", wfssTemplate.getSubarray());

            int exposureNumber = 1;
            for (MiriExposureSpecification spec : wfssTemplate.getSetupAndExposures(MiriExposureSpecification.class)) {
                if (visit.containsExposure(spec)) {
                    if (previousReadoutPattern != null) {
                        if (previousReadoutPattern.equals(MiriInstrument.MiriReadoutPattern.SLOW)) {
                            if (!spec.getReadoutPattern().equals(MiriInstrument.MiriReadoutPattern.FAST) && !MiriInstrument.MiriReadoutPattern.isFastGroupAvg(spec.getReadoutPattern())) {
                                settlingDuration = 0;
                            } else {
                                settlingDuration = MiriTemplate.SETTLING_DURATION;
                            }
                        } else {
                            if (MiriInstrument.MiriReadoutPattern.SLOW.equals(spec.getReadoutPattern())) {
                                settlingDuration = MiriTemplate.SETTLING_DURATION;
                            } else {
                                settlingDuration = 0;
                            }
                        }
                    }
                    previousReadoutPattern = spec.getReadoutPattern();

                    // Exposures use their dither's own number as the id, which matches the numbers
                    // written for the dither records above.
                    Integer ditherId = spec.getDither() != null ? spec.getDither().getNumber() : null;
                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, spec, getProgramID(), exposureNumber, settlingDuration, ditherId);
                    settlingDuration = 0;
                    fInsertRecords.add(exposureRecord);
                }
                exposureNumber += 1;
            }

        } else if (template instanceof MiriLrsTemplate) {
            MiriLrsTemplate lrsTemplate = (MiriLrsTemplate) template;

            if (lrsTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                visitTemplateRecord.put("subarray", "SUBPRISM");
            } else if (lrsTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IP) {
                visitTemplateRecord.put("subarray", "SUBPRISM_IP");
            } else if (lrsTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS) {
                visitTemplateRecord.put("subarray", "SUBPRISM_IPS");
            } else {
                visitTemplateRecord.put("subarray", lrsTemplate.getSubarray());
            }

            Integer ditherId = null;
            if (lrsTemplate.hasDithering()) {
                ditherId = 1;
                MiriLrsDither dither = lrsTemplate.getDither();
                fInsertRecords.add(new MiriLrsDitherRecord(visit, dither, getProgramID(), ditherId));
            }

            // The main exposure is numbered after the optional setup and verification exposures.
            // With both present it is 3, and with neither it is 1. Only the main exposure carries
            // the dither id.
            int exposureNumber = 1;
            Optional<?> exp1 = lrsTemplate.getSetupExposure();
            if (exp1.isPresent()) {
                // None of these three records checks whether the exposure belongs to the visit.
                fInsertRecords.add(new MiriExposureSpecificationRecord(false, visit, (MiriExposureSpecification) exp1.get(), getProgramID(), exposureNumber, settlingDuration, null));
                exposureNumber += 1;
            }
            Optional<?> exp2 = lrsTemplate.getVerificationExposure();
            if (exp2.isPresent()) {
                fInsertRecords.add(new MiriExposureSpecificationRecord(true, visit, (MiriExposureSpecification) exp2.get(), getProgramID(), exposureNumber, settlingDuration, null));
                exposureNumber += 1;
            }
            fInsertRecords.add(new MiriExposureSpecificationRecord(false, visit, lrsTemplate.getExposure(), getProgramID(), exposureNumber, settlingDuration, ditherId));

        } else if (template instanceof MiriMrsTemplate) {
            MiriMrsTemplate mrsTemplate = (MiriMrsTemplate) template;

            visitTemplateRecord.put("subarray", mrsTemplate.getSubarray());

            // Add a dither record for each dithered exposure of the visit not yet known to the manager
            DitherIDManager ditherIDManager = new DitherIDManager(mrsTemplate.getDithers().size());
            for (MiriMrsExposureSpecification spec : mrsTemplate.getExposures()) {
                if (visit.containsExposure(spec) && spec.hasDithering() && !ditherIDManager.contains(spec)) {
                    fInsertRecords.add(new MiriMrsDitherRecord(visit, spec.getDither(), getProgramID(), ditherIDManager.getDitherID(spec)));
                }
            }

            int exposureNumber = 1;
            for (MiriMrsExposureSpecification spec : mrsTemplate.getSetupAndExposures(MiriMrsExposureSpecification.class)) {

                // Unlike the imaging and WFSS loops, this runs for every setup and exposure, even
                // ones outside the visit. The previous pattern is taken from the short detector,
                // but it is compared with the next exposure's long-detector pattern.
                if (previousReadoutPattern != null) {
                    if (previousReadoutPattern.equals(MiriInstrument.MiriReadoutPattern.SLOW)) {
                        if (!spec.getReadoutPatternLong().equals(MiriInstrument.MiriReadoutPattern.FAST) && !MiriInstrument.MiriReadoutPattern.isFastGroupAvg(spec.getReadoutPatternLong())) {
                            settlingDuration = 0;
                        } else {
                            settlingDuration = MiriTemplate.SETTLING_DURATION;
                        }
                    } else {
                        if (spec.getReadoutPatternLong().equals(MiriInstrument.MiriReadoutPattern.SLOW)) {
                            settlingDuration = MiriTemplate.SETTLING_DURATION;
                        } else {
                            settlingDuration = 0;
                        }
                    }
                }
                previousReadoutPattern = spec.getReadoutPatternShort();

                if (visit.containsExposure(spec)) {
                    MiriMultiDetectorExposureSpecificationRecord exposureRecord = new MiriMultiDetectorExposureSpecificationRecord(visit, spec, getProgramID(), exposureNumber, settlingDuration, ditherIDManager.getDitherID(spec));
                    fInsertRecords.add(exposureRecord);
                }

                // This check is the same on every pass, so it sets the same primary channel each
                // time.
                if (mrsTemplate.getPrimaryChannel() != null) {
                    visitTemplateRecord.put("primary_channel", mrsTemplate.getPrimaryChannel());
                }
                settlingDuration = 0;
                exposureNumber += 1;
            }
        }

        // This is a separate check, not part of the chain above, so it runs after any
        // template-specific records. A target acquisition record is written only when a target was
        // chosen and the actual target is not generic.
        if (template instanceof MiriTargetAcqTemplate) {
            MiriTargetAcqTemplate targetAcqTemplate = (MiriTargetAcqTemplate) template;
            if (targetAcqTemplate.getUserAcqTarget() != PredefinedTarget.NONE && !(targetAcqTemplate.getActualAcqTarget() instanceof JwstGenericTarget)) {
                MiriTargetAcqRecord targetAcqRecord = new MiriTargetAcqRecord(visit, targetAcqTemplate, getProgramID());
                fInsertRecords.add(targetAcqRecord);
            }
        }
    }

    //--------------------------------------------------------------------------
    // Utilities
    //--------------------------------------------------------------------------

    private MiriWfssDitherRecord createMiriDitherRecord(final JwstVisit visit, final DitherSpecification spec) {
        // The caller must pass only WFSS dithers, or this cast fails. A three-point direct-image
        // dither gets its own record type.
        final MiriWfssDither dither = (MiriWfssDither)spec;
        if (dither.getDitherType() == MiriImagingDither.MiriImagingDitherType.WFSS_3_POINT_IMAGE) {
            return new MiriWfssDirectImageDitherRecord(visit, dither, getProgramID(), dither.getNumber());
        }
        return new MiriWfssDitherRecord(visit, dither, getProgramID(), dither.getNumber());
    }

    private Integer getUniqueId(final Object someObject, final Map<Object, Integer> uniqueIds) {
        // Ids start at 1 and rise by one per distinct key in this map. The lambda reads size()
        // before the new entry is stored, so the first object gets 1, the second 2, and asking
        // again for the first still returns 1.
        return uniqueIds.computeIfAbsent(someObject, k -> uniqueIds.size() + 1);
    }


    private Map<Object, Integer> getVisitUniqueIds(final JwstVisit visit) {
        return fVisitUniqueIds.computeIfAbsent(visit, v -> new HashMap<>());
    }

    private Integer getVisitUniqueId(final JwstVisit visit, final Object someObject) {
        return getUniqueId(someObject, getVisitUniqueIds(visit));
    }


    private Map<Object, Integer> getObservationUniqueIds(final JwstObservation observation) {
        return fObservationUniqueIds.computeIfAbsent(observation, v -> new HashMap<>());
    }

    private Integer getObservationUniqueId(final JwstObservation observation, final Object someObject) {
        return getUniqueId(someObject, getObservationUniqueIds(observation));
    }

    private boolean hasObservationUniqueId(final JwstObservation observation, final Object someObject) {
        // This only checks. Unlike getObservationUniqueId, it never assigns an id.
        return getObservationUniqueIds(observation).containsKey(someObject);
    }

    private Integer getSyntheticSourceId(final JwstObservation observation) {
        // Each call moves this observation's counter one step down: the first call returns -1, the
        // next -2, and so on. Every call uses up an id, so call it once per synthetic source.
        return fSyntheticSourceIds.compute(observation, (k, v) -> v == null ? -1 : v - 1);
    }
}
