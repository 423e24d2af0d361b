package edu.belsavel.pps.dvc;

/**
 * The Filter or Grating Wheel Position Test Data Volume Calculator
 *
 */
public final class NirSpecFilterGratingWheelTestDvc extends NirSpecBaseDvc implements DataVolumeCalculator
{
    /**
     * This mode produces no science data, so its volume is always zero, passed through roundValue
     * like every other calculator.
     */
    public Double calculateDataVolume()
    {
        return roundValue(0.);
    }

    public String toString()
    {
        StringBuilder strBld = new StringBuilder();
        strBld.append("NirSpecFilterGratingWheelTestDvc: Contains no data\n");
        return strBld.toString();
    }
}
