/*
 * Builds one row for the program track table from a proposal and a program number, storing each
 * column in the inherited field map under its column name. createUpdateSqlStatement then turns
 * that map into an SQL update that assigns every other column and matches the row by program.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;

import java.util.Iterator;

class ProgramTrackRecord extends AbstractDatabaseRecord {

    // Package-level access: This class can only be constructed in this package.
    public ProgramTrackRecord(JwstProposalSpecification proposal, int programId) {
        // The program key is written first and read back by the where clause of the update, so it
        // must be present.
        put("program", programId);

        put("belsavel_edit_number", proposal.getProposalInformation().getBelsavelEditNumber());
        // Status and parallel flag are fixed values, not read from the proposal.
        put("program_status", "IMPLEMENTATION");
        put("observing_cycle", proposal.getProposalCycle());
        // Boolean flags are stored as the single characters Y or N.
        put("external_program", proposal.isExternalProgram() ? "Y" : "N");
        put("internal_program", proposal.isInernalProgram() ? "Y" : "N");
        put("parallel_program", "N");
        JwstProposalInformation.ProprietaryPeriod proprietaryPeriod = proposal.getProposalInformation().getProprietaryPeriod();
        // With no proprietary period the column is never put, so an update leaves its stored value
        // unchanged.
        if (proprietaryPeriod != null) {
            put("proprietary_period", proprietaryPeriod.getMonths());
        }
    }


    @Override
    public String createUpdateSqlStatement() {
        StringBuffer sql = new StringBuffer();
        sql.append("update ");
        sql.append(getTableName().name().toLowerCase());
        sql.append(" set ");
        // The order of the set clauses follows the key order of the field map.
        Iterator<String> iter = fFieldMap.keySet().iterator();
        while (iter.hasNext()) {
            String field = iter.next();
            if (field != "program") {
                String value = fFieldMap.get(field);
                sql.append(field);
                sql.append("=");
                sql.append(value);
                // A separator is added only when another key follows.
                if (iter.hasNext()) sql.append(", ");
            }
        }
        // For program 1234 this ends the statement with " where program = 1234".
        sql.append(" where program = "+fFieldMap.get("program"));
        return sql.toString();
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.PROGRAM_TRACK;
    }

}
