/*
 * Reports a data volume of zero for MSA anneal requests, passed through the inherited rounding,
 * with a toString line stating the request holds no data.
 */
package edu.belsavel.pps.dvc;

/**
 * The NIRSpec MSA ANNEAL Data Volume Calculator
 *
 */
public class NirSpecMsaAnnealDvc extends NirSpecBaseDvc implements DataVolumeCalculator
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
        strBld.append("NirSpecMsaAnnealDvc: Contains no data\n");
        return strBld.toString();
    }
}
