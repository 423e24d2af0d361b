/*
 * Estimates the MIRI MRS internal flat data volume from a flat suite string alone. The constructor
 * flags a null suite in the inherited error state and keeps the raw string for toString.
 * calculateDataVolume returns null on error. Otherwise it multiplies a fixed image size and fixed
 * row, slice and integration counts by a per-suite flat count, and passes the product through
 * roundValue.
 */
package edu.belsavel.pps.dvc;

public final class MiriMrsInternalFlatDvc extends MiriBaseDvc implements DataVolumeCalculator {

   private final FlatSuite flatSuite;
   private final String flatSuiteString;
      
   public MiriMrsInternalFlatDvc(final String flatSuite) {

      if (flatSuite == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("flatSuite");
      }
      
      this.flatSuite = convertFlatSuite(flatSuite);

      this.flatSuiteString = flatSuite;
   }

   public Double calculateDataVolume() {
      
      // If there was an error in the data constructor, return null
      if (this.error) {
          return null;
      }
      
      double imageSize = 2.52;
      int numberOfRows = 8;
      int numberOfSlices = 3;
      int numberOfIntegrations = 2;
      int numberOfFlats = 0;
      switch(flatSuite){
      case ALL: 
      case PRINCIPAL: 
         numberOfFlats = 3;
         break;
      case ONE:
         numberOfFlats = 1;
         break;
      }
      
      // The fixed factors give 2.52 * 8 * 3 * 2 = 120.96 per flat, so ALL or PRINCIPAL yields
      // 362.88 and ONE yields 120.96 before roundValue.
      double integralFlatDataVolume = (imageSize * numberOfRows * numberOfSlices * numberOfFlats * numberOfIntegrations);
      
      return roundValue(integralFlatDataVolume);
   }
   
   public String toString() {
      StringBuilder s = new StringBuilder("MiriMediumResSpectDvc: \n");
      s.append(" flatSuite: " + this.flatSuiteString + "\n");
      
      return s.toString();
   }
   

}
