// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: stripe readout
// parameters of a subarray (rows read before and after the stripe, and number of superstripes).
package edu.belsavel.jwst.prd;

public final class FrameTime {

    private FrameTime() {
    }

    public record StripeParams(int Reads1, int Reads2, int Num_Superstripes) {
    }
}
