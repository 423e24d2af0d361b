/*
 * Supplies the shared selection context that MsaCatalogFormBuilder.getSourceContext finds on an
 * ancestor.
 */
package edu.belsavel.jwst.apt.view.msa;

public interface MsaSourceContextProvider {

    public MsaSourceContext getSourceContext();

}
