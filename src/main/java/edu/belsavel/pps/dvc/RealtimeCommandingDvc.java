package edu.belsavel.pps.dvc;

/**
 * This class is responsible for calculating the data volume needed for Real-Time Commanding.
 *
 */
public class RealtimeCommandingDvc extends BaseDvc implements DataVolumeCalculator {
    /**
     * Nothing to do in the constructor as it accepts no values.
     */
    public RealtimeCommandingDvc() { }

    @Override
    // There can be no failures here as there is no data to process
    public Double calculateDataVolume() {
        // No data is collected, so the result is always 0.0 after rounding and never null.
        return roundValue(0.0);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("RealtimeCommandingDvc: Contains no data\n");

        return s.toString();
    }
}
