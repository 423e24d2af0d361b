package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.List;

/**
 * The model object which represents a definition of a filter.
 * A definition creates concrete filters.
 */
public interface MsaSourceFilterDefinition extends TinaDocumentElement {

  /**
   * Instantiates a concrete {@link MsaSourceFilter}, defined by THIS.
   */
  public MsaSourceFilter createFilter();

  /**
   * Gives THIS the same settings as the given filter.
   */
  public void mimickFiter(MsaSourceFilter that);

  /**
   * Get the diagnostics.
   */
  public List<Diagnostic> getDiagnostics();

}
