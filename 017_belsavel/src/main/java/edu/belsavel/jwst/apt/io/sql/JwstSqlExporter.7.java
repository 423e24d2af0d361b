package edu.belsavel.jwst.apt.io.sql;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamExternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAbstractImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssOutOfFieldExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import java.util.ArrayList;
import java.util.List;

public class JwstSqlExporter implements SqlExporter {

    /**
     * Statements accumulate in the order they are added, and that order is kept in the list.
     */
    private final List<SqlStatement<?>> fInsertRecords = new ArrayList<>();

    /**
     * Appends this template's records to fInsertRecords in a fixed order: the template record
     * first, then dithers and exposures, and the target acquisition record last. A template
     * matching no branch still gets a template record carrying only modules.
     */
    private void processNirCamTemplates(JwstVisit visit, NirCamTemplate template) {

        // Add template specific parameters to the record
        final NircamTemplatesRecord templateRecord = new NircamTemplatesRecord(visit, getProgramID());
        // The record is added before its columns are set. The puts below still reach it because
        // the list holds this same object, and it stays first among this template's records.
        fInsertRecords.add(templateRecord);
        templateRecord.put("modules", template.getModule());

        // Only the first matching branch runs. A template that is an instance of more than one of
        // these types is handled by the earliest one.
        if (template instanceof NirCamAbstractImagingTemplate imagingTemplate) {

            if (imagingTemplate.hasDithering()) {
                final NirCamDither dither = imagingTemplate.getDither();
                NirCamImagingDitherRecord ditherRecord = new NirCamImagingDitherRecord(visit, dither, getProgramID());
                fInsertRecords.add(ditherRecord);
            }

            int expSpecIdx = 1;
            for (NirCamExposureSpecification exposureSpec : imagingTemplate.getSetupAndExposures(NirCamExposureSpecification.class)) {
                if (visit.containsExposure(exposureSpec)) {
                    NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx);
                    fInsertRecords.add(expSpecRecord);
                }
                // The index advances even for exposures not in this visit, so it is the exposure's
                // position in the template, not in the visit. If only the second and third of
                // three exposures are in the visit, their records get 2 and 3, not 1 and 2.
                expSpecIdx++;
            }

        } else if (template instanceof NirCamExternalFlatTemplate externalFlatTemplate) {

            // Flat templates overwrite the modules value put in above
            templateRecord.put("modules", externalFlatTemplate.getModule());

            if (externalFlatTemplate.hasDithering()) {
                final NirCamExternalFlatDither dither = externalFlatTemplate.getDither();
                NirCamImagingDitherRecord ditherRecord = new NirCamImagingDitherRecord(visit, dither, getProgramID());
                fInsertRecords.add(ditherRecord);
            }

            int expSpecIdx = 1;
            for (NirCamExternalFlatExposureSpecification exposureSpec : externalFlatTemplate.getExposures()) {
                if (visit.containsExposure(exposureSpec)) {
                    final NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx);
                    fInsertRecords.add(expSpecRecord);
                }
                // Advances for skipped exposures too, keeping the template position as the index.
                expSpecIdx++;
            }

        } else if (template instanceof NirCamTimeSeriesTemplate timeSeriesTemplate) {

            int expSpecIdx = 1;
            for (NirCamTimeSeriesExposureSpecification exposureSpec : timeSeriesTemplate.getSetupAndExposures(NirCamTimeSeriesExposureSpecification.class)) {
                // Unlike the imaging branches, every time series exposure gets a record with no
                // visit membership check, and the index advances as it is passed.
                final NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx++);
                expSpecRecord.put("number_of_exposures", exposureSpec.getNumberOfExposures());
                fInsertRecords.add(expSpecRecord);
            }

        } else if (template instanceof NirCamGrismTimeSeriesTemplate grismTimeSeriesTemplate) {

            templateRecord.put("number_of_detector_outputs", grismTimeSeriesTemplate.getNumberOfDetectorOutputs());

            int expSpecIdx = 1;
            for (NirCamGrismTimeSeriesExposureSpecification exposureSpec : grismTimeSeriesTemplate.getSetupAndExposures(NirCamGrismTimeSeriesExposureSpecification.class)) {
                // Every grism time series exposure is written with no visit membership check.
                final NircamGrismTimeSeriesExpSpecRecord expSpecRecord = new NircamGrismTimeSeriesExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx++);
                fInsertRecords.add(expSpecRecord);
            }

        } else if (template instanceof NirCamWfssTemplate wfssTemplate) {

            if (wfssTemplate.hasDithering()) {
                final NirCamDither dither = wfssTemplate.getDither();
                // A dither record is written only if at least one exposure in this visit uses this
                // dither, compared with equals through List.contains. A visit holding none of the
                // dithered exposures gets no dither record.
                if (visit.getExposures().stream().map(JwstExposureSpecification::getDither).toList().contains(dither)) {
                    NirCamImagingDitherRecord ditherRecord = new NirCamImagingDitherRecord(visit, dither, getProgramID());
                    fInsertRecords.add(ditherRecord);
                }
            }

            // Out-of-field dither records are written only for grisms that appear among this
            // visit's out-of-field exposures. When both grisms appear, the GRISMR record is added
            // before the GRISMC record.
            final boolean hasGrismROutOfField = visit.getExposures().stream()
                    .filter(NirCamWfssOutOfFieldExposureSpecification.class::isInstance)
                    .anyMatch(exposure -> ((NirCamWfssOutOfFieldExposureSpecification) exposure).getGrism() == NirCamInstrument.NirCamGrism.GRISMR);
            final boolean hasGrismCOutOfField = visit.getExposures().stream()
                    .filter(NirCamWfssOutOfFieldExposureSpecification.class::isInstance)
                    .anyMatch(exposure -> ((NirCamWfssOutOfFieldExposureSpecification) exposure).getGrism() == NirCamInstrument.NirCamGrism.GRISMC);
            if (hasGrismROutOfField) {
                final NirCamImagingDitherRecord dither = new NirCamImagingDitherRecord(visit, wfssTemplate.getGrismROutOfFieldDither(), getProgramID());
                fInsertRecords.add(dither);
            }
            if (hasGrismCOutOfField) {
                final NirCamImagingDitherRecord dither = new NirCamImagingDitherRecord(visit, wfssTemplate.getGrismCOutOfFieldDither(), getProgramID());
                fInsertRecords.add(dither);
            }

            int expSpecIdx = 1;
            for (NirCamWfssExposureSpecification exposureSpec : wfssTemplate.getSetupAndExposures(NirCamWfssExposureSpecification.class)) {
                if (visit.containsExposure(exposureSpec)) {
                    final NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx);
                    fInsertRecords.add(expSpecRecord);
                }
                // Advances for skipped exposures too, so indices can have gaps within a visit.
                expSpecIdx++;
            }

        } else if (template instanceof NirCamCoronTemplate coronTemplate) {

            templateRecord.put("coronagraph", coronTemplate.getOccultingMask());

            if (coronTemplate.hasDithering()) {
                fInsertRecords.add(new NirCamCoronSmallGridDitherRecord(visit, coronTemplate.getDither(), getProgramID()));
            }
            if (coronTemplate.isOptionalConfirmImage()) {
                final NirCamExposureSpecification confirmExposure = coronTemplate.getConfirmExposure();
                int expSpecIdx;
                // The confirmation image is numbered from the first science pointing's exposure
                // order number, or from 1 when the visit has no science pointings. If that order
                // number is 3, the two records get 3 and 4.
                if (visit.getSciencePointingsWithoutParallels().isEmpty()) {
                    expSpecIdx = 1;
                } else {
                    expSpecIdx = visit.getFirstSciencePointing().getExposureOrderNumber();
                }
                // The confirmation image gets two consecutive exposure records
                fInsertRecords.add(new NircamCoronExpSpecRecord(visit, confirmExposure, getProgramID(), expSpecIdx++));
                fInsertRecords.add(new NircamCoronExpSpecRecord(visit, confirmExposure, getProgramID(), expSpecIdx));
            }

            int expSpecIdx;
            for (NirCamCoronExposureSpecification exposureSpec : coronTemplate.getExposures()) {
                if (visit.containsExposure(exposureSpec)) {
                    // Coronagraph records take their number from the exposure specification
                    // itself, not from a running counter.
                    expSpecIdx = exposureSpec.getNumber();
                    final NircamCoronExpSpecRecord expSpecRecord = new NircamCoronExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx);
                    fInsertRecords.add(expSpecRecord);
                }
            }

        } else if (template instanceof NirCamDarkTemplate darkTemplate) {

            templateRecord.put("number_of_detector_outputs", darkTemplate.getNumberOfDetectorOutputs());
            // The coronagraph column is set only when the dark science template is Coronagraphy.
            if (darkTemplate.getDarkScienceTemplate() != null &&
                    darkTemplate.getDarkScienceTemplate() == NirCamInstrument.NirCamDarkScienceTemplate.Coronagraphy) {
                templateRecord.put("coronagraph", darkTemplate.getCoronMask());
            }

            int expSpecIdx = 1;
            for (NirCamDarkExposureSpecification exposureSpec : darkTemplate.getExposures()) {
                if (visit.containsExposure(exposureSpec)) {
                    final NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx);
                    expSpecRecord.put("number_of_exposures", exposureSpec.getNumberOfExposures());
                    fInsertRecords.add(expSpecRecord);
                }
                expSpecIdx++;
            }

        } else if (template instanceof NirCamFocusTemplate focusTemplate) {

            // A focus template yields exactly one exposure record, always numbered 1.
            final NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, focusTemplate.getExposure(), getProgramID(), 1);

            // Focus templates hold the exposure parameters on the template itself
            expSpecRecord.put("filter_short", focusTemplate.getShortFilter());
            expSpecRecord.put("filter_long", focusTemplate.getLongFilter());
            expSpecRecord.put("pupil_short", focusTemplate.getShortPupil());
            expSpecRecord.put("pupil_long", focusTemplate.getLongPupil());
            // Only the readout pattern is guarded against null. The other columns are put whatever
            // their value.
            if (focusTemplate.getReadoutPattern() != null) {
                expSpecRecord.put("readout_pattern", focusTemplate.getReadoutPatternAsString());
            }
            expSpecRecord.put("number_of_groups", focusTemplate.getNumberOfGroups());
            expSpecRecord.put("number_of_integrations", focusTemplate.getNumberOfIntegrations());

            // Linear actuator starting parameters
            templateRecord.put("linear_actuator1_starting_steps", focusTemplate.getStartSteps(1));
            templateRecord.put("linear_actuator1_starting_units", focusTemplate.getStartSensorUnits(1));
            templateRecord.put("linear_actuator1_starting_phase", focusTemplate.getStartMotorPhase(1));
            templateRecord.put("linear_actuator2_starting_steps", focusTemplate.getStartSteps(2));
            templateRecord.put("linear_actuator2_starting_units", focusTemplate.getStartSensorUnits(2));
            templateRecord.put("linear_actuator2_starting_phase", focusTemplate.getStartMotorPhase(2));
            templateRecord.put("linear_actuator3_starting_steps", focusTemplate.getStartSteps(3));
            templateRecord.put("linear_actuator3_starting_units", focusTemplate.getStartSensorUnits(3));
            templateRecord.put("linear_actuator3_starting_phase", focusTemplate.getStartMotorPhase(3));

            int seriesNumber = 1;
            // Series numbers run from 1 in the order getLAPositions returns them.
            for (NirCamLinearActuatorPosition abs_position : focusTemplate.getLAPositions()) {
                fInsertRecords.add(new NircamLinearActuatorAbsPositionsRecord(visit, abs_position, getProgramID(), seriesNumber++));
            }

            // Added after the linear actuator records even though it was built first. Its puts
            // above are complete by this point.
            fInsertRecords.add(expSpecRecord);

        } else if (template instanceof NirCamWheelExerciseTemplate wheelExerciseTemplate) {

            templateRecord.put("mechanism_type", wheelExerciseTemplate.getMechType());
            templateRecord.put("number_of_rotations", wheelExerciseTemplate.getNumRotations());
            int wheelSequence = 1;
            // Wheel sequence numbers run from 1 in the order getWheels returns them.
            for (NirCamInstrument.NirCamWheel wheel : wheelExerciseTemplate.getWheels()) {
                fInsertRecords.add(new NircamWheelRecord(visit, wheel, getProgramID(), wheelSequence++));
            }

        } else if (template instanceof NirCamIprImagingTemplate iprImagingTemplate) {

            // Replaces the modules value put above with its string form.
            templateRecord.put("modules", iprImagingTemplate.getModuleAsString());
            templateRecord.put("led_lamp", iprImagingTemplate.getLedLampAsString());

        } else if (template instanceof NirCamPilImagingTemplate pilImagingTemplate) {

            templateRecord.put("modules", pilImagingTemplate.getModuleAsString());

            int expSpecIdx = 1;
            // Every PIL exposure is written with no visit membership check.
            for (NirCamPilImagingExposureSpecification exposureSpec : pilImagingTemplate.getExposures()) {
                final NircamExpSpecRecord expSpecRecord = new NircamExpSpecRecord(visit, exposureSpec, getProgramID(), expSpecIdx);
                fInsertRecords.add(expSpecRecord);

                ++expSpecIdx;
            }
        }

        // Target Acq Template
        if (template instanceof NirCamTargetAcqTemplate && template.hasTargetAcqEnabled()) {
            NircamTargetAcqRecord targetAcqRecord = new NircamTargetAcqRecord(visit, (NirCamTargetAcqTemplate) template, getProgramID());
            if (template instanceof NirCamCoronTemplate coronTemplate) {
                targetAcqRecord.put("acquisition_mode", coronTemplate.getAcqTargetBrightness());
            } else if (template instanceof NirCamGrismTimeSeriesTemplate grismTimeSeriesTemplate) {
                targetAcqRecord.put("acquisition_mode", grismTimeSeriesTemplate.getShortwaveChannelMode());
            }
            fInsertRecords.add(targetAcqRecord);
        }
    }

}
