package edu.belsavel.jwst.apt.model.msa.catalogs;

import com.google.common.base.Predicate;

import edu.belsavel.jwst.apt.model.msa.MsaSource;

/**
 * A Guava predicate over MsaSource that also supplies a text description and an associated
 * MsaSourceFilterDefinition class.
 */
public interface MsaSourceFilter extends Predicate<MsaSource> {

	@Override
	public boolean apply(MsaSource iSource);

	public String getDescription();

	public Class<? extends MsaSourceFilterDefinition> getDefinitionClass();
}
