package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.ImmutableList;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissImagingDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusDelta;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecPointingVerificationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Collects insert statements for a visit's instrument templates in a single list, in the order the
 * records are produced.
 */
public class JwstSqlExporter implements SqlExporter {

  /**
   * Holds references, so values put into a record after it is added still appear in the list.
   */
  private final List<SqlStatement<?>> fInsertRecords = new ArrayList<>();

  private void processFgsTemplates(JwstVisit visit, FgsTemplate template) {
    // Added before its fields are put; the later put calls still reach this same record.
    FgsTemplatesRecord templatesRecord = new FgsTemplatesRecord(visit, getProgramID());
    fInsertRecords.add(templatesRecord);

    if (template instanceof FgsExternalCalibrationTemplate externalCalibrationTemplate) {
      templatesRecord.put("target_type", externalCalibrationTemplate.getTargetType());
      templatesRecord.put("detector", externalCalibrationTemplate.getDetector());

      addFgsExposures(externalCalibrationTemplate.getExposures(), visit);

      // External calibration adds a dither record only when dithering is on, but the internal flat
      // branch always adds one.
      if (externalCalibrationTemplate.hasDithering()) {
        fInsertRecords.add(new FgsDitherRecord(visit, externalCalibrationTemplate.getDither(), getProgramID()));
      }
    } else if (template instanceof FgsInternalFlatTemplate internalFlatTemplate) {
      templatesRecord.put("detector", internalFlatTemplate.getDetector());
      templatesRecord.put("calibration_type", internalFlatTemplate.getCalibrationTypeAsString());

      // The single exposure is wrapped in a list so the shared exposure writer can be reused.
      addFgsExposures(ImmutableList.of(internalFlatTemplate.getExposure()), visit);
      fInsertRecords.add(new FgsDitherRecord(visit, internalFlatTemplate.getDither(), getProgramID()));
    } else if (template instanceof FgsFocusTemplate focusTemplate) {
      templatesRecord.put("detector", focusTemplate.getDetector());
      addFgsExposures(ImmutableList.of(focusTemplate.getExposure()), visit);

      for (FgsFocusDelta fgsFocusDelta : focusTemplate.getRelativePositions()) {
        FgsFocusDeltasRecord fgsFocusDeltasRecord = new FgsFocusDeltasRecord(visit, fgsFocusDelta, getProgramID());
        fInsertRecords.add(fgsFocusDeltasRecord);
      }
    }
  }

  private NirissDitherRecord createNirissDitherRecord(JwstVisit visit, NirissDitherSpecification dither) {
    NirissDitherSpecification.NirissDitherPatternType ditherPatternType = dither.getPatternType();

    // WFSS and PARALLEL patterns share the WFSS record type and keep their own pattern name. Every
    // pattern other than AMI falls through to the imaging record.
    if (ditherPatternType == NirissDitherSpecification.NirissDitherPatternType.WFSS || ditherPatternType == NirissDitherSpecification.NirissDitherPatternType.PARALLEL) {
      return new NirissWfssDitherRecord(visit, ditherPatternType.toString(), dither, getProgramID());
    } else if (ditherPatternType == NirissDitherSpecification.NirissDitherPatternType.AMI) {
      return new NirissAmiDitherRecord(visit, dither, getProgramID());
    } else {
      return new NirissImageDitherRecord(visit, ditherPatternType.toString(), dither, getProgramID());
    }
  }

  private void processNirissTemplates(JwstVisit visit, NirissTemplate template) {
    final NirissTemplatesRecord templatesRecord = new NirissTemplatesRecord(visit, getProgramID());

    fInsertRecords.add(templatesRecord);
    // This check stands apart from the else-if chain below, so it runs in addition to whichever
    // branch matches.
    if (template instanceof NirissInternalFlatTemplate internalFlat) {
      addNirissExposures(internalFlat.getExposures(), visit, false);
    }

    if (template instanceof NirissImagingTemplate imagingTemplate) {
      addNirissExposures(imagingTemplate.getSetupAndExposures(NirissExposureSpecification.class), visit, true);
      if (template.hasDithering()) {
        NirissImagingDither imagingDither = imagingTemplate.getDither();
        fInsertRecords.add(new NirissWfssDitherRecord(visit, imagingDither.getPatternType().toString(), imagingDither, getProgramID()));
      }
    } else if (template instanceof NirissDarkTemplate darkTemplate) {
      addNirissExposures(darkTemplate.getExposures(), visit, true);
    } else if (template instanceof NirissFocusTemplate focusTemplate) {
      addNirissExposures(focusTemplate.getExposures(), visit, false);

      for (NirissFocusDelta fgsFocusDelta : focusTemplate.getRelativePositions()) {
        NirissFocusDeltasRecord fgsFocusDeltasRecord = new NirissFocusDeltasRecord(visit, fgsFocusDelta, getProgramID());
        fInsertRecords.add(fgsFocusDeltasRecord);
      }
    } else if (template instanceof NirissWfssTemplate wfssTemplate) {
      //Capturing Dither records only for non-parallels
      if (!template.isCoordinatedParallelAndNonPrime() && !template.isPureParallel()) {
        // Flattens every sequence's exposures, keeps those in this visit that dither, and groups
        // the dithers by number in first-seen order. Only the first dither of each number gets a
        // record, so exposures with dither numbers 1, 1, 2 give two records, for 1 then 2.
        wfssTemplate
                .getExposureSequences()
                .stream()
                .map(NirissWfssTemplate.NirissWfssExposureSequenceSelector::getExposures)
                .flatMap(Collection::stream)
                .filter(visit::containsExposure)
                .filter(siwfExposure -> siwfExposure.hasDithering())
                .map(NirissExposureSpecification::getDither)
                .collect(Collectors.groupingBy(DitherSpecification::getNumber, LinkedHashMap::new, Collectors.toList()))
                .values()
                .stream()
                .flatMap(set -> set.stream().limit(1))
                .forEach(dither -> fInsertRecords.add(createNirissDitherRecord(visit, dither)));
      }
      addNirissExposures(wfssTemplate.getExposures(), visit, false);
    } else if (template instanceof NirissSossTemplate sossTemplate) {
      addNirissExposures(sossTemplate.getExposures(), visit, true);
    } else if (template instanceof NirissAmiTemplate amiTemplate) {
      addNirissExposures(amiTemplate.getAmiScienceExposures(), visit, true);
      // Direct-image exposures are numbered after the science exposures. With 3 science exposures
      // the value passed is 4.
      if (amiTemplate.hasAnyDirectImages()) addNirissExposures(amiTemplate.getAmiDirectExposures(), visit, amiTemplate.getAmiScienceExposures().size() + 1, true);
      // Same one-record-per-dither-number rule as for WFSS. Plain groupingBy gives no guaranteed
      // order, so the order of these dither records is not tied to exposure order.
      amiTemplate.getExposures()
              .stream()
              .filter(visit::containsExposure)
              .filter(NirissExposureSpecification::hasDithering)
              .map(NirissExposureSpecification::getDither)
              .collect(Collectors.groupingBy(DitherSpecification::getNumber))
              .values()
              .stream()
              .flatMap(set -> set.stream().limit(1))
              .forEach(dither -> fInsertRecords.add(createNirissDitherRecord(visit, dither)));
    } else if (template instanceof NirissExternalCalibrationTemplate externalCalibrationTemplate) {
      // The index advances for every template exposure, including ones not in this visit, so each
      // record keeps its template position. If only the first and third exposures are in the
      // visit, they get indexes 1 and 3.
      int index = 1;
      for (NirissExternalCalExposureSpecification exposure : externalCalibrationTemplate.getExposures()) {
        if (visit.containsExposure(exposure)) {
          fInsertRecords.add(new NirissExternalCalExposureSpecificationRecord(visit, exposure, getProgramID(), index));
        }
        index++;
      }

      if (externalCalibrationTemplate.hasDithering()) {
        // Objects.equals tolerates a null pattern name, which falls through to the imaging record.
        if (Objects.equals(externalCalibrationTemplate.getDither().getPatternTypeAsString(), "AMI")) {
          fInsertRecords.add(new NirissAmiDitherRecord(visit, externalCalibrationTemplate.getDither(), getProgramID()));
         } else if (Objects.equals(externalCalibrationTemplate.getDither().getPatternTypeAsString(), "WFSS")) {
          fInsertRecords.add(new NirissWfssDitherRecord(visit, externalCalibrationTemplate.getDither().getPatternTypeAsString(), externalCalibrationTemplate.getDither(), getProgramID()));
        } else
          fInsertRecords.add(new NirissImageDitherRecord(visit, externalCalibrationTemplate.getDither().getPatternTypeAsString(), externalCalibrationTemplate.getDither(), getProgramID()));
      }
    }

    // Checked after the chain as well, so target acquisition is handled even when an earlier
    // branch matched.
    if (template instanceof NirissTargetAcqTemplate targetAcqTemplate) {
      // A record is written only when a target was chosen and the resolved target is not a
      // JwstGenericTarget.
      if (targetAcqTemplate.getUserAcqTarget() != PredefinedTarget.NONE && !(targetAcqTemplate.getActualAcqTarget() instanceof JwstGenericTarget)) {
        NirissTargetAcqRecord nirissTargetAcqRecord = new NirissTargetAcqRecord(visit, targetAcqTemplate, getProgramID());
        fInsertRecords.add(nirissTargetAcqRecord);
      }
    }
  }

  /**
   * Compares exact classes, so only these two classes are not metadata templates. A subclass of
   * either still counts as one.
   */
  private boolean isNirspecMetadataTemplate(NirSpecTemplate template) {
    return !Set.of(
            NirSpecInternalLampTemplate.class,
            NirSpecMsaAnnealTemplate.class
    ).contains(template.getClass());
  }

  private void processNirSpecTemplates(JwstVisit visit, NirSpecTemplate template) {
    // Added first so the template record comes before its dither, exposure and quadrant records.
    NirspecTemplatesRecord nirSpecTemplatesRecord = new NirspecTemplatesRecord(template, visit, getProgramID());
    fInsertRecords.add(nirSpecTemplatesRecord);

    boolean isMetadataTemplate = isNirspecMetadataTemplate(template);

    if (template instanceof NirSpecFixedSlitTemplate fixedSlitTemplate) {
      nirSpecTemplatesRecord.put("target_acq_method", fixedSlitTemplate.getTaMethod());
      if (fixedSlitTemplate.hasDithering()) {
        fInsertRecords.add(new NirSpecFSSDitherRecord(visit, fixedSlitTemplate.getDither(), getProgramID()));
        // The combined S200A1/S200A2 slit gets a second dither record for its S200A2 dither.
        if (fixedSlitTemplate.getSlit() == NirSpecInstrument.NirSpecSlit.S200A1_S200A2) {
          fInsertRecords.add(new NirSpecFSSDitherRecord(visit, fixedSlitTemplate.getS200A2ComboDither(), getProgramID()));
        }
      }
      addNirspecExposures(fixedSlitTemplate.getExposures(), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecIfuTemplate ifuTemplate) {
      nirSpecTemplatesRecord.put("target_acq_method", ifuTemplate.getTaMethod());

      if (ifuTemplate.hasDithering()) {
        fInsertRecords.add(new NirSpecIFUDitherRecord(visit, ifuTemplate.getDither(), getProgramID()));
      }
      addNirspecExposures(ifuTemplate.getSetupAndExposures(NirSpecExposureSpecification.class), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecMosTemplate mosTemplate) {
      nirSpecTemplatesRecord.put("target_acq_method", mosTemplate.getTaMethod());
      // MOS dithers come from the visit's exposures, not the template's. Repeated dithers are
      // dropped by equals, so a dither shared by several exposures gives one record. Each dither
      // must be a NirSpecMosDither or the cast fails.
      visit.getExposures().stream()
              .filter(JwstExposureSpecification::hasDithering)
              .map(JwstExposureSpecification::getDither)
              .filter(Objects::nonNull)
              .distinct()
              .forEach(dither -> fInsertRecords.add(new NirSpecMsaDitherRecord(getProgramID(), (NirSpecMosDither) dither, visit)));
      addNirspecExposures(mosTemplate.getExposures(), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecDarkTemplate darkTemplate) {
      addNirspecExposures(darkTemplate.getExposures(), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecFocusTemplate focusTemplate) {
      // The focus template has a single exposure, wrapped in a list for the shared writer.
      List<NirSpecExposureSpecification> exposures = new ArrayList<>();
      exposures.add(focusTemplate.getExposure());
      addNirspecExposures(exposures, visit, isMetadataTemplate);

      for (NirSpecFocusDelta nirSpecFocusDelta : focusTemplate.getRelativePositions()) {
        NirspecFocusDeltasRecord nirspecFocusDeltasRecord = new NirspecFocusDeltasRecord(visit, nirSpecFocusDelta, getProgramID());
        fInsertRecords.add(nirspecFocusDeltasRecord);
      }
    } else if (template instanceof NirSpecImagingTemplate imagingTemplate) {
      addNirspecExposures(imagingTemplate.getSetupAndExposures(NirSpecExposureSpecification.class), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecBrightObjectTimeSeriesTemplate brightObjectTemplate) {
      nirSpecTemplatesRecord.put("target_acq_method", brightObjectTemplate.getTaMethod());
      addNirspecExposures(brightObjectTemplate.getExposures(), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecFocusReferenceTemplate focusReferenceTemplate) {
      nirSpecTemplatesRecord.put("focus_reference_direction", focusReferenceTemplate.getDirection());
      nirSpecTemplatesRecord.put("focus_reference_position", focusReferenceTemplate.getPosition());
    } else if (template instanceof NirSpecInternalLampTemplate internalLampTemplate) {
      addNirspecExposures(internalLampTemplate.getExposures(), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecMimfTemplate mimfTemplate) {
      nirSpecTemplatesRecord.put("mimf_search", mimfTemplate.getMimfSearch());
      List<NirSpecExposureSpecification> exposures = new ArrayList<>();
      exposures.add(mimfTemplate.getExposure());
      addNirspecExposures(exposures, visit, isMetadataTemplate);
    } else if (template instanceof NirSpecMsaAnnealTemplate msaAnnealTemplate) {
      // Visit 1 carries the heating phase and visit 2 the cooling phase. Any other visit number
      // gets no phase fields but still gets its exposures exported.
      if (visit.getNumber() == 1) {
        nirSpecTemplatesRecord.put("msa_anneal_phase", "HEAT");
        nirSpecTemplatesRecord.put("quadrant1_temperature_setpoint", msaAnnealTemplate.getQ1TempSetpoint());
        nirSpecTemplatesRecord.put("quadrant2_temperature_setpoint", msaAnnealTemplate.getQ2TempSetpoint());
        nirSpecTemplatesRecord.put("quadrant3_temperature_setpoint", msaAnnealTemplate.getQ3TempSetpoint());
        nirSpecTemplatesRecord.put("quadrant4_temperature_setpoint", msaAnnealTemplate.getQ4TempSetpoint());
        nirSpecTemplatesRecord.put("heating_duration", msaAnnealTemplate.getHeatingDuration());
        nirSpecTemplatesRecord.put("hold_duration", msaAnnealTemplate.getHoldDuration());
      } else if (visit.getNumber() == 2) {
        nirSpecTemplatesRecord.put("msa_anneal_phase", "COOL");
        nirSpecTemplatesRecord.put("verification_temperature", msaAnnealTemplate.getVerificationTemp());
        // An absent exposure frequency is stored as null.
        nirSpecTemplatesRecord.put("exposure_frequency", msaAnnealTemplate.getExposureFreq().orElse(null));
        nirSpecTemplatesRecord.put("nominal_temperature", msaAnnealTemplate.getNominalTemp());
      }
      // Science exposures are cast one by one and must all be NirSpecExposureSpecification.
      addNirspecExposures(msaAnnealTemplate.getScienceExposures()
              .stream()
              .map(exposureSpecification -> (NirSpecExposureSpecification) exposureSpecification)
              .collect(Collectors.toList()), visit, isMetadataTemplate);
    } else if (template instanceof NirSpecMsaShortDetectTemplate msaShortDetectTemplate) {
      nirSpecTemplatesRecord.put("msa_error_response", msaShortDetectTemplate.getErrorResponseAsString());
      // Quadrant records are numbered from 1 in list order, separately from each element's own
      // quadrant value.
      int quad = 1;
      for (NirSpecQuadrant nirSpecQuadrant : msaShortDetectTemplate.getQuadrantElements()) {
        fInsertRecords.add(new NirspecQuadRecord(
                        visit,
                        nirSpecQuadrant.getQuadrant(),
                        nirSpecQuadrant.getThreshold171(),
                        nirSpecQuadrant.getThreshold365(),
                        getProgramID(),
                        quad++
                )
        );
      }
    } else if (template instanceof NirSpecMsaMaskingTemplate msaMaskingTemplate) {
      nirSpecTemplatesRecord.put("msa_mask_type", msaMaskingTemplate.getMaskTypeAsString());
      var maskFiles = msaMaskingTemplate.getMaskFiles();

      // mask_file_attached is only set when files exist; with none, the field is never put.
      if (!maskFiles.isEmpty()) {
        nirSpecTemplatesRecord.put("mask_file_attached", true);
        for (var tuple : maskFiles) {
          fInsertRecords.add(new NirspecMaskFile(
                  getProgramID(),
                  visit.getObservation().getNumber(),
                  visit.getNumber(),
                  tuple.getSecond(),
                  tuple.getFirst()
          ));
        }
      }
      // Numbering restarts at 1 for this template, as in the short-detect branch.
      int quad = 1;
      for (NirSpecQuadrant nirSpecQuadrant : msaMaskingTemplate.getQuadrantElements()) {
        fInsertRecords.add(new NirspecQuadRecord(
                        visit,
                        nirSpecQuadrant.getQuadrant(),
                        nirSpecQuadrant.getThreshold171(),
                        nirSpecQuadrant.getThreshold365(),
                        getProgramID(),
                        quad++
                )
        );
      }
    } else if (template instanceof NirSpecFilterGratingWheelTestTemplate filterGratingWheelTestTemplate) {
      nirSpecTemplatesRecord.put("wheel_test", filterGratingWheelTestTemplate.getTestType());
      nirSpecTemplatesRecord.put("wheel_direction", filterGratingWheelTestTemplate.getDirection());
      nirSpecTemplatesRecord.put("mechanism", filterGratingWheelTestTemplate.getMechanism());
      nirSpecTemplatesRecord.put("rotations", filterGratingWheelTestTemplate.getNumberOfRotations());
    }

    if (template instanceof NirSpecTargetAcqTemplate targetAcqTemplate) {
      // A template with no TA method produces no acquisition records.
      if (targetAcqTemplate.getTaMethod() != null) {
        switch (targetAcqTemplate.getTaMethod()) {
          case MSATA:
            // For MSATA on a visit that is not a NirSpecMsaVisit, no target acquisition record is
            // written at all.
            if (visit instanceof NirSpecMsaVisit msaVisit) {
              MsaConfigurationProvider provider = msaVisit.getAcqExposure().getMsaConfigurationIncludingAuto();

              // Without a configuration, or when export is off, the record is written with no MSA
              // configuration id.
              if (provider != null && msaVisit.getAcqExposure().shouldExportMsaRecords()) {
                // Order number 0 is used both for these MSA records and for the id lookup below,
                // which follows them.
                addMsaRecords(provider, visit, null, 0, 1, isMetadataTemplate);
                int msaConfigId = getMsaConfigUniqueId(visit, provider, 0);
                fInsertRecords.add(new NirspecTargetAcqRecord(
                        visit,
                        targetAcqTemplate,
                        getProgramID(),
                        msaConfigId,
                        provider.getShutterConfig().getInitialShutterState()
                ));
              } else {
                fInsertRecords.add(new NirspecTargetAcqRecord(visit, targetAcqTemplate, getProgramID()));
              }
            }
            break;
          case WATA:
            fInsertRecords.add(new NirspecTargetAcqRecord(visit, targetAcqTemplate, getProgramID()));
            break;
          case VERIFY_ONLY:
            NirSpecPointingVerificationExpSpec verifyExposure = targetAcqTemplate.getPointingVerificationExposure();
            // The verification exposure takes the order number of the last science pointing,
            // excluding parallels. The assert only runs when assertions are enabled.
            JwstPointing lastScienceExposure = visit.getSciencePointingsWithoutParallels().getLast();
            assert lastScienceExposure.getExposure() == verifyExposure;
            int orderNumber = lastScienceExposure.getExposureOrderNumber();

            NirSpecExposureSpecificationRecord expRec = new NirSpecExposureSpecificationRecord(visit, verifyExposure, getProgramID(), orderNumber, true);
            fInsertRecords.add(expRec);

            MsaConfigurationProvider msaConfig = targetAcqTemplate.getPointingVerificationMsaConfiguration();
            // An all-open configuration is compared by reference and produces no MSA records.
            if (msaConfig != PredefinedConfiguration.ALLOPEN) {
              addMsaRecords(msaConfig, visit, null, orderNumber, 1, isMetadataTemplate);
            }

            break;
          default:
            break;
        }
      }
    }
  }

}
