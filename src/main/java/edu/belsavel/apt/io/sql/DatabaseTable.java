package edu.belsavel.apt.io.sql;

/**
 * Enable "related" fields to have some linkage
 */
public interface DatabaseTable {
    /**
     * Used to order tables so that related deletes can be sequenced.
     */
    DeleteLevel<?> getLevel();

    interface DeleteLevel<T> extends Comparable<T> {
    }

    String name();

    /**
     * @return this should be the EXACT string for accessing that table in Sql
     */
    String tableName();
}
