package edu.belsavel.jwst.apt.model.msa;

/**
 * An interface for those classes that provide throughput in the MSA framework.
 */
public interface MsaThroughputProvider {

	/**
	 * Throughput at the given point, as a boxed Double.
	 */
	public Double getThroughput(MsaFramePoint observedPoint);
}
