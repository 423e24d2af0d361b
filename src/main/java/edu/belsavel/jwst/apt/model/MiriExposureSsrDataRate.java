/*
 * Fills the MIRI detector geometry for the SSR data-rate calculation from the PRD manager, then
 * hands off to initializeFields.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

public class MiriExposureSsrDataRate extends JwstExposureSsrDataRate {

    protected static final double MIRI_ROW_SCALING_FACTOR = 1.25;

    public MiriExposureSsrDataRate(JwstExposureSpecification aExposureSpec) {
        super(aExposureSpec);

        fGroups = aExposureSpec.getDataVolumeNumberOfGroups();

        Project lProject = aExposureSpec.getOss();
        // Every lookup uses the FASTR1 readout pattern whatever the exposure's own pattern; only
        // rows are scaled, e.g. 1024 PRD rows give 1280.
        fRows = JWST_PRD_MANAGER.getMiriRows(fSubarray, MiriInstrument.MiriReadoutPattern.FASTR1.toString(), lProject) * MIRI_ROW_SCALING_FACTOR;
        fColumns = JWST_PRD_MANAGER.getMiriColumns(fSubarray, MiriInstrument.MiriReadoutPattern.FASTR1.toString(), lProject);
        fNImagesMax = JWST_PRD_MANAGER.getMiriNImagesMax(fSubarray, MiriInstrument.MiriReadoutPattern.FASTR1.toString(), lProject);
        fRowsPerPacketMax = JWST_PRD_MANAGER.getMiriNRowsPktMax(fSubarray, MiriInstrument.MiriReadoutPattern.FASTR1.toString(), lProject);

        // Called only after fGroups and all four geometry fields are assigned.
        initializeFields();
    }

}
