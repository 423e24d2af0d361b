package edu.belsavel.jwst.apt.model.msa;

import java.util.Map;
import java.util.Set;

/**
 * Provides access to {@link JwstReferenceStarCatalog}s grouped by
 * {@link JwstReferenceStarMagnitudeRange}.
 */
public interface JwstReferenceStarCatalogProvider {

  /**
   * Should be checked before relying on the map being populated.
   */
  boolean hasReferenceStarCatalogs();

  Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> getReferenceStarCatalogs();

}
