package edu.belsavel.pps.dvc;

/**
 * The NIRSpec MSA Failed Open Shutter Masking Data Volume Calculator
 *
 */
public class NirSpecMsaMaskingDvc extends NirSpecBaseDvc implements DataVolumeCalculator
{
    /**
     * This mode adds no data volume, so zero is returned regardless of state.
     */
    @Override
    public Double calculateDataVolume()
    {
        return roundValue(0.);
    }

    @Override
    public String toString()
    {
        StringBuilder strBld = new StringBuilder();
        strBld.append("NirSpecMsaMaskingDvc: Contains no data\n");
        return strBld.toString();
    }
}
