/*
 * Builds one row of the NIRCam target acquisition table from either a target acquisition template
 * or a WFSC fine phasing template. Both public constructors pull out the acquisition exposure, the
 * actual acquisition target and the acquisition filter. They pass these to one private
 * constructor, which writes the visit keys and the acquisition settings.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAcqExposure;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.util.Bytes;

class NircamTargetAcqRecord extends JwstAbstractDatabaseRecord {

    public NircamTargetAcqRecord(JwstVisit visit, NirCamTargetAcqTemplate tgtAcq, int program) {
        this(visit, program, tgtAcq.getAcqExposure(), tgtAcq.getActualAcqTarget(), tgtAcq.getAcqFilter());
    }

    public NircamTargetAcqRecord(JwstVisit visit, WfscFinePhasingTemplate fp, int program) {
        this(visit, program, fp.getAcqExposure(), fp.getActualAcqTarget(), fp.getAcqFilter());    }

    private NircamTargetAcqRecord(JwstVisit visit, int program, NirCamAcqExposure acqExp, NumberedTarget tgt, NirCamInstrument.NirCamFilter filter) {
        put("program", program);
        put("observation", visit.getObservation().getNumber());
        put("visit", visit.getNumber());

        // A filter goes into exactly one of the short or long filter columns, chosen by isShort; a
        // null filter leaves both unset.
        if (filter != null) {
            if (filter.isShort()) {
                put("filter_short", filter.name());
            } else {
                put("filter_long", filter.name());
            }
        }
        if (acqExp.getReadoutPattern() != null) {
            put("readout_pattern", acqExp.getReadoutPatternAsString());
        }
        put("number_of_groups", acqExp.getNumberOfGroups());
        put("subarray", acqExp.getSubarray());

        // Data volume and target id are written only when an acquisition target exists. acqExp
        // itself is dereferenced above without a check, so it must not be null.
        if (tgt != null) {
            put("data_volume_mib", Bytes.toMebibytes(acqExp.getDataVolume(visit)));
            put("target_id", tgt.getNumber());
        }
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.NIRCAM_TARGET_ACQ;
    }

}
