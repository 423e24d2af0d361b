package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Predicate;

import edu.belsavel.jwst.apt.model.msa.MsaSource;

/**
 * Extends the Guava Predicate so a filter can be passed straight to Guava filtering utilities.
 */
public interface MsaSourceFilter extends Predicate<MsaSource> {

  /**
   * Returns true if the source passes this filter.
   */
  public boolean apply(MsaSource source);

  /**
   * Gives a string summarizing this filter.
   */
  public String getDescription();

  /**
   * Gives the Java class type that defines this filter.
   */
  public Class<? extends MsaSourceFilterDefinition> getDefinitionClass();

}
