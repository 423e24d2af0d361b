/*
 * Reports a data volume of zero for MSA short requests, passed through the inherited rounding,
 * with a toString line stating the request holds no data.
 */
package edu.belsavel.pps.dvc;

/**
 * The NIRSpec MSA SHORT Data Volume Calculator
 *
 */
public class NirSpecMsaShortDvc extends NirSpecBaseDvc implements DataVolumeCalculator
{
    @Override
    public Double calculateDataVolume()
    {
        return roundValue(0.);
    }

    @Override
    public String toString()
    {
        StringBuilder strBld = new StringBuilder();
        strBld.append("NirSpecMsaShortDvc: Contains no data\n");
        return strBld.toString();
    }
}
