/*
 * Supplies frames per group and the gap counted between consecutive groups.
 */
package edu.belsavel.jwst.apt.model.template;

public interface JwstReadoutPattern
{
	public int getNFrame();
	public int getGroupGap();
}
