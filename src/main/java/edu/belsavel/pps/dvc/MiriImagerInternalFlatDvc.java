/*
 * Estimates the data volume of a MIRI imager internal flat from a flat suite string and, for the
 * ONE suite only, an integration count. The constructor records problems in the inherited error
 * flag and message instead of throwing. calculateDataVolume returns null when that flag is set.
 * Otherwise it multiplies a fixed image size by a per-suite frame count and an integration count,
 * and passes the product through roundValue.
 */
package edu.belsavel.pps.dvc;

/**
 * A data volume calculator for MIRI imager internal flats.
 * @ingroup MIRI
 */
public final class MiriImagerInternalFlatDvc extends MiriBaseDvc implements DataVolumeCalculator {

   // Allowed inputs
   private final FlatSuite flatSuite;
   private final Integer numIntegrations;
  
   private final String flatSuiteString;
      
   public MiriImagerInternalFlatDvc(final Integer numberOfIntegrations, final String flatSuite) {

      if (flatSuite == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("flatSuite");
      }
      
      this.numIntegrations = numberOfIntegrations;
      this.flatSuite = convertFlatSuite(flatSuite);
      
      // The integration count is required only for the ONE suite, because ALL and PRINCIPAL use a
      // fixed count of 2 in calculateDataVolume.
      if (this.flatSuite == FlatSuite.ONE && numberOfIntegrations == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowedWhen("numberOfItegrations", "flatSuite is ONE");
      }
      
      this.flatSuiteString = flatSuite;
   }

   public Double calculateDataVolume() {
      
      // If there was an error in the data constructor, return null
      if (this.error) {
          return null;
      }
      
      // Calculated data volume: imageSize * numberOfFrames * integrations
      
      double imageSize = 2.52;
      int numberOfFrames = 0;
      int integrations = 0;
      
      switch(flatSuite){
         case ALL: 
         case PRINCIPAL: 
            numberOfFrames = 23;
            integrations = 2;
            break;
         case ONE:
            numberOfFrames = 2;
            integrations = this.numIntegrations;
     }
      double ingestVolume = 0; //MIRI Imager internal flats have no ingest
      // Worked values: ALL or PRINCIPAL gives 2.52 * 23 * 2 = 115.92, and ONE with 3 integrations
      // gives 2.52 * 2 * 3 = 15.12, before roundValue.
      double dataVolume = (imageSize * numberOfFrames * integrations);
      
      return roundValue(dataVolume);
   }
   
   
   public String toString() {
      StringBuilder s = new StringBuilder("MiriImagerInternalFlatDvc:\n");
      s.append(" numberOfItegrations: " + this.numIntegrations + "\n");
      s.append(" flatSuite: " + this.flatSuiteString + "\n");
      return s.toString();
   }
   

}
