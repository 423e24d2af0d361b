// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: the names of the
// PRD dither (offset) tables; each names its table file under the PRD resource folder.
package edu.belsavel.jwst.prd;

public final class JwstDitherTable {

    private JwstDitherTable() {
    }

    public enum JwstDitherFilePath {
        FGS_IMAGING_PRIMARY, FGS_IMAGING_SUBPIXEL, FGS_INTFLAT_PRIMARY, FGS_INTFLAT_SUBPIXEL,
        MIRI_CORON, MIRI_CORON_FLAT, MIRI_CPC_MOSAIC, MIRI_IMAGING, MIRI_LRS, MIRI_MRS, MIRI_WFSS_IMAGING,
        NIRCAM_COMPROMISE, NIRCAM_FULL, NIRCAM_FULL_BOX, NIRCAM_INTRAMODULE, NIRCAM_INTRAMODULE_BOX,
        NIRCAM_INTRAMODULE_X, NIRCAM_INTRASCA, NIRCAM_SMALL_SUBPIXEL, NIRCAM_SUBARRAY, NIRCAM_SUBPIXEL,
        NIRCAM_TA, NIRCAM_WFSC_PHASING, NIRCAM_WFSS_OUT_OF_FIELD, NIRCAM_WFSS_SUBPIXEL,
        NIRISS_AMI_DIRECT, NIRISS_AMI_PRIMARY, NIRISS_AMI_SUBPIXEL, NIRISS_COMPROMISE, NIRISS_MIMF,
        NIRISS_WFSS_PRIMARY, NIRISS_WFSS_SECONDARY,
        NIRSPEC_FSS1600A1, NIRSPEC_FSS200A1, NIRSPEC_FSS200A2, NIRSPEC_FSS200B1, NIRSPEC_FSS400A1,
        NIRSPEC_IFU, NIRSPEC_MIMF, NIRSPEC_MOS, NIRSPEC_MSATA;

        /** Table file name, e.g. NIRCAM_FULL is "dithers/nircam_full.txt". */
        public String getFileName() {
            return "dithers/" + name().toLowerCase() + ".txt";
        }
    }
}
