/*
 * Builds one row for the NIRSpec MSA-at-pointing table, linking an MSA configuration and metadata
 * id to a pointing sequence number within a program, observation and visit.
 */
package edu.belsavel.jwst.apt.io.sql;

class NirspecMsaAtPointingRecord extends AbstractDatabaseRecord {

    public NirspecMsaAtPointingRecord(int program, int visit, int observation, int msaConfigId,
                                      int msaMetadataId, int pointingSequenceNumber) {
        put("program", program);
        put("observation", observation);
        put("visit", visit);
        put("msa_config_id", msaConfigId);
        put("msa_metadata_id", msaMetadataId);
        put("pointing_sequence_number", pointingSequenceNumber);
        // Every row gets the constant CLOSED default state, whatever the arguments.
        put("msa_default_state", "CLOSED");
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.NIRSPEC_MSA_AT_POINTING;
    }

}
