/*
 * Replaces the parent's readout fields for multi-detector exposure specs, and the parent
 * constructor calls this override during construction. The template's detector picks which values
 * are filled. IMAGER fills the primary filter, readout pattern, group count and integration count.
 * MRS fills the long and short subarrays, group and integration counts and wavelengths, and also
 * uses the long readout pattern as the primary one. ALL fills both sets plus separate long and
 * short readout patterns. All fourteen columns are then put, with unselected ones passed as null.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMultiDetectorExposureSpecification;

class MiriMultiDetectorExposureSpecificationRecord extends MiriExposureSpecificationRecord {

  // Constructors

  MiriMultiDetectorExposureSpecificationRecord(JwstVisit visit, MiriMultiDetectorExposureSpecification exposureSpec, int programId, int l3Id, int repeatNumber, Integer ditherId) {
    super(visit, exposureSpec, programId, l3Id, repeatNumber, ditherId);
  }

  // Implementation

  @Override
  void populateReadoutParameterFields(MiriExposureSpecification exposureSpec) {
    final MiriInstrument.MiriDetector detector = exposureSpec.getTemplate().getDetector();
    MiriInstrument.MiriSubarray subarrayLong = null, subarrayShort = null;
    MiriInstrument.MiriReadoutPattern primaryReadoutPattern = null, readoutPatternLong = null, readoutPatternShort = null;
    Integer numberOfGroupsPrimary = null, numberOfGroupsLong = null, numberOfGroupsShort = null;
    Integer numberOfIntegrationPrimary = null, numberOfIntegrationsLong = null, numberOfIntegrationsShort = null;
    MiriInstrument.MiriFilter primaryFilter = null;
    MiriInstrument.MiriWavelength wavelength14 = null, wavelength23 = null;

    // The cast holds because the only constructor hands a MiriMultiDetectorExposureSpecification
    // to the parent, which passes that same object here.
    final MiriMultiDetectorExposureSpecification miriMultiDetectorExposureSpecification = (MiriMultiDetectorExposureSpecification)exposureSpec;
    // With no detector none of the readout columns are put, not even the filter.
    if (detector != null) {
      //IMAGER
      if (detector == MiriInstrument.MiriDetector.IMAGER || detector == MiriInstrument.MiriDetector.ALL) {
        primaryFilter = exposureSpec.getPrimaryFilter();
        primaryReadoutPattern = miriMultiDetectorExposureSpecification.getReadoutPatternImager();
        numberOfGroupsPrimary = miriMultiDetectorExposureSpecification.getNumberOfGroupsImager();
        numberOfIntegrationPrimary = miriMultiDetectorExposureSpecification.getNumberOfIntegrationsImager();
      }

      //MRS
      if (detector == MiriInstrument.MiriDetector.MRS) {
        // With MRS alone, the long pattern becomes readout_pattern and the long and short pattern
        // columns stay null. With ALL, readout_pattern comes from the imager and the long and
        // short patterns get their own columns.
        primaryReadoutPattern = miriMultiDetectorExposureSpecification.getReadoutPatternLong();
      }
      if (detector == MiriInstrument.MiriDetector.ALL) {
        readoutPatternLong = miriMultiDetectorExposureSpecification.getReadoutPatternLong();
        readoutPatternShort = miriMultiDetectorExposureSpecification.getReadoutPatternShort();
      }

      if (detector == MiriInstrument.MiriDetector.MRS || detector == MiriInstrument.MiriDetector.ALL) {
        subarrayLong = miriMultiDetectorExposureSpecification.getSubarrayLong();
        subarrayShort = miriMultiDetectorExposureSpecification.getSubarrayShort();
        numberOfGroupsLong = miriMultiDetectorExposureSpecification.getNumberOfGroupsLong();
        numberOfIntegrationsLong = miriMultiDetectorExposureSpecification.getNumberOfIntegrationsLong();
        numberOfGroupsShort = miriMultiDetectorExposureSpecification.getNumberOfGroupsShort();
        numberOfIntegrationsShort = miriMultiDetectorExposureSpecification.getNumberOfIntegrationsShort();
        wavelength14 = miriMultiDetectorExposureSpecification.getWavelength1_4();
        wavelength23 = miriMultiDetectorExposureSpecification.getWavelength2_3();
      }

      // Every column is put even when unselected, so an IMAGER spec passes null for each long,
      // short and wavelength column.
      put("filter", primaryFilter);
      put("subarray_long", subarrayLong);
      put("subarray_short", subarrayShort);
      put("readout_pattern", primaryReadoutPattern);
      put("readout_pattern_long", readoutPatternLong);
      put("readout_pattern_short", readoutPatternShort);
      put("number_of_groups", numberOfGroupsPrimary);
      put("number_of_groups_long", numberOfGroupsLong);
      put("number_of_groups_short", numberOfGroupsShort);
      put("number_of_integrations", numberOfIntegrationPrimary);
      put("number_of_integrations_long", numberOfIntegrationsLong);
      put("number_of_integrations_short", numberOfIntegrationsShort);
      put("wavelength_1_4", wavelength14);
      put("wavelength_2_3", wavelength23);
    }
  }

}
