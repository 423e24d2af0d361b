/*
 * Builds the row for the program table from a proposal's information, with one column per put
 * call, and names PROGRAM as its table. Depending on the column, an absent value is written as a
 * default, written as SQL NULL, or left out of the record. Both the update and the
 * update-or-insert statements are built on the program column, which is set first.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.tina.controller.AbstractTinaController;

import java.util.Optional;

/**
 * A {@link DatabaseRecord} that is meant to be used for inserting into the {@link edu.belsavel.apt.roman.io.sql.RomanSqlExporter.RomanDbTable#PROGRAM} table.
 */
public class RomanProgramRecord extends AbstractRomanDatabaseRecord implements UpdateableDatabaseRecord<RomanDbTable> {
    
    /**
     * Creates a record with values as taken from a {@link RomanProposalInformation} instance.
     */
    public RomanProgramRecord(RomanProposalInformation proposalInformation) {
        
        put("program", proposalInformation.getProposalID());

        // program_size is written only when the proposal has one, and is stored in upper case.
        Optional.ofNullable(proposalInformation.getSscProgramSize()).ifPresent(size -> put("program_size", size.toUpperCase()));
        put("title", Optional.ofNullable(proposalInformation.getTitle()).orElse(""), true);
        // Stores the enum constant's name, or an empty string when there is no category.
        put("category", Optional.ofNullable(proposalInformation.getCategory()).map(Enum::name).orElse(""));
        
        if (proposalInformation.getSubCategory() != null) {
            put("subcategory", proposalInformation.getSubCategory());
        } else {
            // An absent subcategory is written as an explicit SQL NULL rather than leaving the
            // column out.
            put("subcategory", SqlSpecialValue.NULL);
        }
        put("parallel", proposalInformation.getPureParallelProposal());
        
        // ground_in_the_loop is written only for pure parallel proposals; otherwise the column is
        // absent from the record.
        if(proposalInformation.isPureParallelProposal()) {
            put("ground_in_the_loop", proposalInformation.getParallelGroundInTheLoop());
        }
        
        // This column is written only as true and is left out entirely when calibrations are not
        // included.
        if (proposalInformation.isIncludesCalibrations()) {
            put("includes_calibrations", true);
        }

        put("abstract", Optional.ofNullable(proposalInformation.getAbstract()).orElse(""), true);
        putAsVarcharMax("observing_description", proposalInformation.getObservingDescription(), true);

        // Records the proposal library version as an integer.
        put("plib_revision", AbstractTinaController.getProposalLibraryVersionAsInteger());
    }

    @Override
    public RomanDbTable getTable() {
        return RomanDbTable.PROGRAM;
    }
    
    @Override
    public String createUpdateSqlStatement() {
        return createSimpleUpdateStatement("program");
    }
    
    @Override
    public String createUpdateOrInsertSqlStatement() {
        return createUpdateOrInsertSqlStatement("program");
    }

}
