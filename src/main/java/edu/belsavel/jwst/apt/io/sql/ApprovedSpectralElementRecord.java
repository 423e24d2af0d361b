/*
 * Builds one approved spectral element row from the program number, an element name already
 * formatted by the caller, and a comment.
 */
package edu.belsavel.jwst.apt.io.sql;

public class ApprovedSpectralElementRecord extends JwstAbstractDatabaseRecord {

    public ApprovedSpectralElementRecord(int programNumber, String spectralElement, String comment) {
        put("program", programNumber);
        put("spectral_element", spectralElement);
        put("comment", comment);
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.APPROVED_SPECTRAL_ELEMENT;
    }

}
