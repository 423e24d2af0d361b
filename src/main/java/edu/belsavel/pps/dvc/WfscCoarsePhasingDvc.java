package edu.belsavel.pps.dvc;

/**
 * This class is responsible for calculating the data volume needed for WFSC Coarse Phasing.
 *
 */
public class WfscCoarsePhasingDvc extends BaseDvc implements DataVolumeCalculator {
    /**
     * Nothing to do in the constructor since no inputs are needed.
     */
    public WfscCoarsePhasingDvc() { }

    @Override
    public Double calculateDataVolume() {
        // The size is fixed and does not depend on any input, so it never fails.
        final double totalSize = 480.0;

        return roundValue(totalSize);
    }

    @Override
    public String toString() {
        // The text repeats the constant in calculateDataVolume, so the two must be changed
        // together.
        StringBuilder s = new StringBuilder("WfscCoarsePhasingDvc: 480.0 MiB\n");

        s.append("\n");

        return s.toString();
    }
}
