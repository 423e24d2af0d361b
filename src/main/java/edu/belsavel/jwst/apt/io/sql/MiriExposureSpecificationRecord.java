/*
 * Builds one MIRI exposure specification row for a visit. The key columns are always written. The
 * remaining columns are written only for a non-null spec: exposure count, readout fields, data
 * volume in mebibytes, dither id when the spec dithers, lamp power for lamp specs and direct_image
 * for WFSS kinds. The readout fields come from populateReadoutParameterFields, which a subclass
 * overrides and this constructor calls. An override therefore runs inside the superclass
 * constructor and must not rely on subclass fields.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriLampExpSpec;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssPureParallelExposureSpecification;
import edu.belsavel.util.Bytes;

class MiriExposureSpecificationRecord extends JwstAbstractDatabaseRecord {

  // Constructors

  MiriExposureSpecificationRecord(JwstVisit visit, MiriExposureSpecification exposureSpec, int programId, int l3Id, int repeatNumber, Integer ditherId) {
    put("program", programId);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("order_number", l3Id);
    put("settling_duration", repeatNumber);

    // With a null spec the row holds only the key columns written above.
    if (exposureSpec != null) {
      put("number_of_exposures", exposureSpec.getNumberOfExposures());

      populateReadoutParameterFields(exposureSpec);

      put("data_volume_mib", Bytes.toMebibytes(exposureSpec.getDataVolume(visit)));

      // dither_id is written only for dithering specs, so a non-null ditherId is ignored
      // otherwise.
      if (exposureSpec.hasDithering()) {
        put("dither_id", ditherId);
      }

      if (exposureSpec instanceof MiriLampExpSpec) {
        final MiriLampExpSpec m = (MiriLampExpSpec)exposureSpec;
        put("lamp_power", m.isLampOn() ? "ON" : "OFF");
      }

      // direct_image is true for a direct-image spec or a pure-parallel spec in direct-image mode.
      // It is false for other WFSS or pure-parallel specs, and it is not written for any other
      // kind.
      if ((exposureSpec instanceof MiriWfssDirectImageExposureSpecification) ||
          ((exposureSpec instanceof MiriWfssPureParallelExposureSpecification) &&
              ((MiriWfssPureParallelExposureSpecification)exposureSpec).isDirectImage()))  {

        put("direct_image", true);
      } else if (exposureSpec instanceof MiriWfssExposureSpecification || exposureSpec instanceof MiriWfssPureParallelExposureSpecification) {
        put("direct_image", false);
      }
    }

  }

  /**
   * Builds the same row as the main constructor, then adds the verification_image flag.
   */
  MiriExposureSpecificationRecord(boolean verificationImage, JwstVisit visit, MiriExposureSpecification exposureSpec, int programId, int l3Id, int repeatNumber, Integer ditherId) {
    this(visit, exposureSpec, programId, l3Id, repeatNumber, ditherId);
    put("verification_image", verificationImage);
  }

  // Setters

  void putAcqQuadrant(int quadrant) {
    // Called after construction for acquisition exposures that need a quadrant column.
    put("quadrant", quadrant);
  }

  // Implementation

  void populateReadoutParameterFields(MiriExposureSpecification exposureSpec) {
    // Use the disperser as the filter for WFSS exposures.

    if ((exposureSpec instanceof MiriWfssExposureSpecification) ||
        ((exposureSpec instanceof MiriWfssPureParallelExposureSpecification) &&
            !((MiriWfssPureParallelExposureSpecification)exposureSpec).isDirectImage()))  {
      // This condition is the complement of the direct-image case, so a pure-parallel spec in
      // direct-image mode takes the else branch and uses its primary filter.
      put("filter",  exposureSpec.getWfssDisperser());
    } else {
      put("filter", exposureSpec.getPrimaryFilter());
    }

    put("readout_pattern", exposureSpec.getReadoutPattern());
    put("number_of_groups", exposureSpec.getNumberOfGroups());
    put("number_of_integrations", exposureSpec.getNumberOfIntegrations());
  }

  // DatabaseRecord interface

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_EXPOSURE_SPECIFICATION;
  }

}
