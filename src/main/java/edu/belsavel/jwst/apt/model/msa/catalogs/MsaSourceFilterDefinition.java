package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.List;

public interface MsaSourceFilterDefinition extends TinaDocumentElement {

    /*
     * Return an actual source filter, wherein any text fields have been computed to
     * actual numbers.
     */
    public MsaSourceFilter createFilter();
    
	/**
	 * A non-empty list blocks smart-set creation in the builder.
	 */
	public List<Diagnostic> getDiagnostics();

}
