package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;

/**
 * Identifies an entity of a program that is expected to be deleted from the database,
 * based on the value of some fields in a row of this table.
 */
public class DeletedEntitiesRecord extends JwstAbstractDatabaseRecord {

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.DELETED_ENTITIES;
    }

    /**
     * Every deletion row carries the program; the other constructors add the column that
     * identifies the entity.
     */
    public DeletedEntitiesRecord(int program) {
        put("program", program);
    }

    public DeletedEntitiesRecord(int program, NumberedTarget target) {
        this(program);
        put("target_id", target.getNumber());
    }

    public DeletedEntitiesRecord(int program, JwstObservation observation) {
        this(program);
        put("observation", observation.getNumber());
    }

    /**
     * Either number may be null, leaving that column empty.
     */
    public DeletedEntitiesRecord(int program, Integer observationNumber, Integer visitNumber) {
        this(program);
        put("observation", observationNumber);
        put("visit", visitNumber);
    }

    public DeletedEntitiesRecord(int program, String linkId) {
        this(program);
        put("link_id", linkId);
    }

}
