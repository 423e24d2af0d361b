package edu.belsavel.pps.dvc;

/**
 * This class is responsible for calculating the data volume needed for Station Keeping.
 *
 */
public class StationKeepingDvc extends BaseDvc implements DataVolumeCalculator {
    /**
     * Nothing to do in the constructor as it accepts no values.
     */
    public StationKeepingDvc() { }

    @Override
    // There can be no failures here as there is no data to process
    public Double calculateDataVolume() {
        // No data is collected, so the result is always 0.0 after rounding and never null.
        return roundValue(0.0);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("StationKeepingDvc: Contains no data\n");

        return s.toString();
    }
}
