/*
 * Marks JWST records as SQL statements typed by JwstDbTable.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlStatement;

public interface JwstDatabaseRecord extends SqlStatement<JwstDbTable> {

}
