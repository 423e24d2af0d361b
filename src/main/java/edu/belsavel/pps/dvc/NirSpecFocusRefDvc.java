/*
 * Reports a data volume of zero for focus reference requests, passed through the inherited
 * rounding, and a toString line saying the request holds no data.
 */
package edu.belsavel.pps.dvc;

/**
 * The NIRSpec Focus Reference Data Volume Calculator
 *
 */
public class NirSpecFocusRefDvc extends NirSpecBaseDvc implements DataVolumeCalculator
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
        strBld.append("NirSpecFocusRefDvc: Contains no data\n");
        return strBld.toString();
    }
}
