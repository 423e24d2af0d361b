/*
 * Turns a graph model object into named string attributes for a GML node.
 */
package edu.belsavel.CoSI.debug.graph;

import java.util.Map;

public interface PropertyAdapter
{
	public static final String TYPE = "type";
	public static final String LABEL = "label";

	Map<String, String> adapt(Object iToAdapt);
}
