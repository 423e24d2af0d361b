/*
 * Builds the NIRSpec target-acquisition row for a visit. It takes the readout, filter, subarray
 * and data volume from the acquisition exposure, plus optional MSA configuration values.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.util.Bytes;

class NirspecTargetAcqRecord extends JwstAbstractDatabaseRecord {

    /** For use with an observation's ACQ exposure */
    public NirspecTargetAcqRecord(JwstVisit visit, NirSpecTargetAcqTemplate template, int program) {
        // Used for an observation's ACQ exposure: the MSA config id is 0 and the default shutter
        // state is null.
        this(visit, template, program, 0, null);
    }

    public NirspecTargetAcqRecord(JwstVisit visit, NirSpecTargetAcqTemplate template, int program, int msaConfigId, ShutterState defaultState) {
        // MSA visits supply their own acquisition exposure; any other visit uses the template's
        // exposure.
        final NirSpecTargetAcqExposure exposure = (visit instanceof NirSpecMsaVisit)
                ? ((NirSpecMsaVisit) visit).getAcqExposure()
                : template.getAcqExposure();

        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());
        put("readout_pattern", exposure.getReadoutPattern());
        put("filter", exposure.getAcqFilter());
        // Subarray is written only for the WATA acquisition method.
        if (template.getTaMethod() == NirSpecInstrument.NirSpecTaMethod.WATA)
        	put("subarray", exposure.getSubarray());
        // The hybrid-full-frame flag is written only when the template allows that readout mode.
        if (template.isHffReadoutModeAllowed())
        	put("hybrid_full_frame", template.isHFFReadoutMode());
        put("msa_config_id", msaConfigId);
        put("msa_default_state", defaultState);

        // These are hard-coded values.
        put("order_number", 1);
        put("reference_star_flux", 0.0d);
        put("source_id", 0);
        // Data volume is computed for this visit and stored in mebibytes.
        double mebibytes = Bytes.toMebibytes(exposure.getDataVolume(visit));
        put("data_volume_mib", mebibytes);
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRSPEC_TARGET_ACQ;
    }

}
