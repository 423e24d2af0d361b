/*
 * Estimates the MIRI low resolution spectrometry data volume for one exposure plus a fixed target
 * acquisition allowance. The constructor records each null input in the inherited error flag and
 * message. It then converts the subarray and readout pattern strings to enums and keeps the raw
 * strings for toString. calculateDataVolume returns null if any error was recorded. Otherwise it
 * scales the subarray image size by groups, integrations and pointings, divides by the readout
 * pattern average, adds the acquisition term and passes the result through roundValue.
 */
package edu.belsavel.pps.dvc;

/**
 * A data volume calculator for MIRI low resolution spectrometry.
 * @ingroup MIRI
 */
public final class MiriLowResSpectDvc extends MiriBaseDvc implements DataVolumeCalculator {
   
   // Estimated data volume values for target acquisition (Gb)
   private final double TARGET_ACQ_IMAGE_SIZE = 1.055;
   /**
    * Multiplied by TARGET_ACQ_IMAGE_SIZE, this gives a constant 1.055 * 16 = 16.88 that is added
    * to every result.
    */
   private final int TARGET_ACQ_NUM_GROUPS = 16;

   
   private final SubArray subarray;
   private final ReadoutPattern readoutPattern;
   private final Integer numGroups;
   private final Integer numIntegrations;
   private final Integer numPointings;
   
   private final String subarrayString;
   private final String readoutString;

   public MiriLowResSpectDvc(final Integer numberOfGroups, final Integer numberOfIntegrations, final String subarray, final String readoutPattern, final Integer numberOfPointings) {
      
      if (numberOfGroups == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("numberOfGroups");
      }
      
      if (numberOfIntegrations == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("numberOfIntegrations");
      }
      
      if (subarray == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("subarray");
      }
      
      if (readoutPattern == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("readoutPattern");
      }
      
      if (numberOfPointings == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("numberOfPointings");
      }
      
      // Nulls are still stored so that toString can report them; calculateDataVolume never unboxes
      // them, because the error flag stops it first.
      this.numGroups = numberOfGroups;
      this.numIntegrations = numberOfIntegrations;
      this.numPointings = numberOfPointings;
      this.subarray = convertSubarray(subarray);
      this.readoutPattern = convertReadoutPattern(readoutPattern);
      
      this.subarrayString = subarray;
      this.readoutString = readoutPattern;
      
   }
   
   public Double calculateDataVolume() {
      
      // If there was an error in the data constructor, return null
      if (this.error) {
          return null;
      }
      
      double targetAcqDataVolume = TARGET_ACQ_IMAGE_SIZE * TARGET_ACQ_NUM_GROUPS;
          
      double imageSize = this.getImageSize(this.subarray);
      
      int dutyCycle =  this.getAverage(this.readoutPattern); // duty cycle
      // Worked example: groups 10, integrations 2 and pointings 1 give 20 * imageSize / dutyCycle
      // + 16.88. The division is done in double because the numerator is a double.
      double dataVolume = (imageSize * this.numGroups * this.numIntegrations * this.numPointings) / dutyCycle + targetAcqDataVolume;

      return roundValue(dataVolume);
   }
      
      public String toString() {
          StringBuilder s = new StringBuilder("MiriLowResSpectDvc: \n");

          s.append(" numberOfGroups: " + this.numGroups + "\n");
          s.append(" numberOfIntegrations: " + this.numIntegrations + "\n");
          s.append(" subarray: " + this.subarrayString + "\n");
          s.append(" readoutPattern: " + this.readoutString + "\n");
          s.append(" numberOfPointings: " + this.numPointings + "\n");
          
          return s.toString();
      }
}
