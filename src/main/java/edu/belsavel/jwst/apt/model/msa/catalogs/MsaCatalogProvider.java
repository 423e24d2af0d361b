/*
 * Declares one accessor for the MsaCatalog an implementer is tied to.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

public interface MsaCatalogProvider {

	public MsaCatalog getCatalog();

}
