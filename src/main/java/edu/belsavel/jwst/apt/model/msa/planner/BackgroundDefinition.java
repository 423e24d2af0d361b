/*
 * Holds a background definition's nullable settings as public fields; BackgroundDefinitionTde
 * copies them to and from its form fields.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import java.util.Set;

public class BackgroundDefinition extends NamedMsaObject {
	public Integer backgroundShutters;
	public Double minDistanceFromSource;
	public Double maxDistanceFromSource;
	public Integer repeat;
	public Boolean mitigateBadPixels;
	public Set<ContaminationRule> contaminationRules;
}
