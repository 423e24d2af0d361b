package edu.belsavel.pps.dvc;

/**
 * Momentum Unload data volume calculator.
 * @ingroup DVC
 */
public class MomentumUnloadDvc extends BaseDvc implements DataVolumeCalculator
{
   public MomentumUnloadDvc()
   {
   }

   /**
    * {@inheritDoc}
    */
   public Double calculateDataVolume()
   {
      // Momentum unloads produce no science data, so the volume is always zero. It still goes
      // through roundValue to match the other calculators.
      return roundValue(0.0);
   }

   /**
    * {@inheritDoc}
    */
   public String toString()
   {
      return new StringBuilder("MomentumUnloadDvc: Contains no data\n").toString();
   }
}
