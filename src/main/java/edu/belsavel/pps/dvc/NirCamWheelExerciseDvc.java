package edu.belsavel.pps.dvc;

/**
 * NIRCam Wheel Exercise Data Volume Calculator.
 */
public final class NirCamWheelExerciseDvc extends NirCamBaseDvc implements DataVolumeCalculator {

    /**
     * Constructor
     */
    public NirCamWheelExerciseDvc() {
    }

    /**
     * Always returns a rounded zero, never null, because no input can fail.
     */
    @Override
    public Double calculateDataVolume() {
        // This mode produces no data
        return roundValue(0.0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("NirCamWheelExerciseDvc: Contains no data\n");
        return builder.toString();
    }

}
