/*
 * Builds one NIRSpec exposure specification row, keyed by program, observation, visit and order
 * number. With a non-null specification it adds data volume, readout settings, filter and grating.
 * It then adds the columns that depend on the runtime type of the specification or its template:
 * subarray, exposure count, lamp and operating mode, slit, autocal and MOS confirmation settings.
 * A dither id is added when the specification dithers.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosConfirmationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecSlittedExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.util.Bytes;

import java.util.Optional;

class NirSpecExposureSpecificationRecord extends JwstAbstractDatabaseRecord {

  /**
   * Constructs a {@link NirSpecExposureSpecificationRecord} for a NIRSpec exposure specification.
   * Only the key columns are written when the exposure specification is null.
   */
  public NirSpecExposureSpecificationRecord(JwstVisit visit, NirSpecExposureSpecification exposureSpecification, int programNumber, int exposureNumber, boolean verificationImage) {
    put("program", programNumber);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("order_number", exposureNumber);

    // With a null specification only the four key columns are written, and the verification flag
    // is not written either.
    if (exposureSpecification != null) {
      // Data volume comes from the specification for this visit and is converted to mebibytes by
      // the shared Bytes helper.
      put("data_volume_mib", Bytes.toMebibytes(exposureSpecification.getDataVolume(visit)));

      // The flag becomes true for IFU, focus, MOS and imaging templates. The subarray column is
      // written only when it stays false, that is, for any other template or a null one.
      boolean exposureHasSubarray = false;
      NirSpecTemplate template = exposureSpecification.getTemplate();
      if (template instanceof NirSpecIfuTemplate) {
        exposureHasSubarray = true;
      } else if (template instanceof NirSpecFocusTemplate) {
        exposureHasSubarray = true;
      } else if (template instanceof NirSpecMosTemplate) {
        exposureHasSubarray = true;
      } else if (template instanceof NirSpecImagingTemplate) {
        exposureHasSubarray = true;
      }
      if (!exposureHasSubarray) {
        put("subarray", exposureSpecification.getSubarray());
      }

      // The exposure count is written only for dark, MSA anneal monitoring and MSA anneal
      // verification specifications, and for bright object time series specifications whose OSS
      // version is "12.0" or later.
      if ((exposureSpecification instanceof NirSpecDarkExposureSpecification) ||
              (exposureSpecification instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealMonitoringExpSpec) ||
              (exposureSpecification instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealVerificationExpSpec) ||
              ((exposureSpecification instanceof NirSpecBrightObjectTimeSeriesExpSpec) && exposureSpecification.getOss().equalOrAfter("12.0"))) {
        put("number_of_exposures", exposureSpecification.getNumberOfExposures());
      }

      // Internal lamp specifications, plain or MSA anneal, write both operating mode and lamp; a
      // plain MSA anneal specification writes only the lamp.
      if (exposureSpecification instanceof NirSpecInternalLampExpSpec) {
        put("operating_mode", ((NirSpecInternalLampExpSpec) exposureSpecification).getOpMode());
        put("lamp", ((NirSpecInternalLampExpSpec) exposureSpecification).getLamp());
      }

      if (exposureSpecification instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec) {
        put("operating_mode", ((NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec)exposureSpecification).getOpMode());
        put("lamp", ((NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec)exposureSpecification).getLamp());
      }

      if (exposureSpecification instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec) {
        put("lamp", ((NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec)exposureSpecification).getLamp());
      }

      if (exposureSpecification instanceof NirSpecSlittedExposureSpecification) {
        NirSpecInstrument.NirSpecSlit slit = ((NirSpecSlittedExposureSpecification) exposureSpecification).getSlit();
        // A null slit leaves the slit column unwritten.
        if (slit != null) {
          put("slit", slit);
        }
      }

      put("readout_pattern", exposureSpecification.getReadoutPattern());
      put("number_of_groups", exposureSpecification.getNumberOfGroups());
      put("number_of_integrations", exposureSpecification.getNumberOfIntegrations());

      {
        // A hardcoded grating or filter is passed to put as null instead of the value the
        // specification reports.
        NirSpecInstrument.NirSpecGrating grating = null;
        if (!exposureSpecification.isGratingHardcoded()) {
          grating = exposureSpecification.getGrating();
        }
        NirSpecInstrument.NirSpecFilter filter = null;
        if (!exposureSpecification.isFilterHardcoded()) {
          filter = exposureSpecification.getPrimaryFilter();
        }
        put("filter", filter);
        put("grating", grating);
      }

      // Autocal is written for every science specification. MOS specifications also write the
      // confirmation exposure's readout pattern and group count, but only when a confirmation
      // exposure is present.
      if (exposureSpecification instanceof NirSpecScienceExposureSpec) {
        put("autocal", ((NirSpecScienceExposureSpec)exposureSpecification).getAutocal());
        if (exposureSpecification instanceof NirSpecMosExposureSpec) {
          Optional<NirSpecMosConfirmationExpSpec> confExpSpec = ((NirSpecMosExposureSpec)exposureSpecification).getConfirmationExposure();
          if (confExpSpec.isPresent()) {
            put("confirmation_readout_pattern", ((NirSpecMosConfirmationExpSpec)confExpSpec.get()).getReadoutPattern());
            put("confirmation_number_of_groups", ((NirSpecMosConfirmationExpSpec)confExpSpec.get()).getNumberOfGroups());
          }
        }
      }

      if (exposureSpecification.hasDithering()) {
        put("dither_id", exposureSpecification.getDither().getNumber());
      }

      // Stored as "Y" or "N" from the caller's flag.
      put("verification_image", verificationImage ? "Y" : "N");
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_EXPOSURE_SPECIFICATION;
  }

}
