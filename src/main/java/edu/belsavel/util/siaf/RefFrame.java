/*
 * Labels for five coordinate frames, passed to conversions to pick source or target.
 */
package edu.belsavel.util.siaf;

/**
 * Reference Frame
 * 
 */
public enum RefFrame {
	IDEAL, SCIENCE, DETECTOR, V2V3_LOCAL, V2V3_SC
}
