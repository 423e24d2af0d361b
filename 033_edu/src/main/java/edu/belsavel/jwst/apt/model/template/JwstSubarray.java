/*
 * Gives the time of one frame read under a given readout pattern.
 */
package edu.belsavel.jwst.apt.model.template;

public interface JwstSubarray<T extends JwstReadoutPattern>
{
	public double getFrameReadTime(T readoutPattern);
}
