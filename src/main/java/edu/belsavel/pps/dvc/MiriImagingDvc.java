/*
 * Sums the MIRI imaging data volume over several exposures given as parallel lists, one entry per
 * exposure for groups, integrations, readout pattern and pointings, all sharing a single subarray.
 * The constructor converts the lists to arrays and enum values and flags nulls and unequal lengths
 * in the inherited error state. It also fixes length, which bounds the loop in
 * calculateDataVolume. That method returns null on any error, otherwise the sum passed through
 * roundValue.
 */
package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * A data volume calculator for MIRI imaging.
 * @ingroup MIRI
 */

public final class MiriImagingDvc extends MiriBaseDvc implements DataVolumeCalculator {

   //Allowed inputs
   private final Integer numGroups[];
   private final Integer numIntegrations[];
   private final SubArray subarray;
   private final ReadoutPattern[] readoutPattern;
   private final Integer numPointings[];
   
   private final int length;
   
   private final String subarrayString;
   private final String readoutArray[];

   public MiriImagingDvc(final List<Integer> numberOfGroups, final List<Integer> numberOfIntegrations, final String subarray, final List<String> readoutPattern, final List<Integer> numberOfPointings) {

      this.numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
      this.numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");
      this.numPointings = convertListToInteger(numberOfPointings, "numberOfPointings");
      
      if (subarray == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("subarray");
      }
      
      if (readoutPattern == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("readoutPattern");
      }
      
      this.readoutArray = Utilities.convertToStringArray(readoutPattern);
      this.readoutPattern = convertReadoutPattern(this.readoutArray);
      
      this.subarray = convertSubarray(subarray);
      this.subarrayString = subarray;
           
      // Lengths are compared only when no earlier check failed. numGroups sets the expected length
      // and every other array must match it, so index i in the loop addresses the same exposure in
      // all four arrays.
      if (error == false) {
         this.length = this.numGroups.length;
         if (this.numIntegrations.length != this.length || this.readoutArray.length != this.length || this.numPointings.length != this.length) {
            this.error = true;
            this.errorMessage = this.errorMessage + "Input data not of same length.";
         }
      }
      else {
         // A final field must be assigned on every path; this 0 is never used, because the
         // recorded error makes calculateDataVolume return before the loop.
         this.length = 0;
      }
               
   }
   
   public Double calculateDataVolume() {
      
      //If there was an error in the data constructor, return null
      if (this.error) {
          return null;
      }
      
      double totalSciData = 0;
      
      double imageSize = getImageSize(this.subarray);
      
      //Calculated data volume = (imageSize * numberOfGroups * numberOfIntegrations * numberOfPointings) / duty cycle
      
      int dutyCycle;
      int numPointings;
      
      for(int i = 0; i < length; i++) {
         numPointings = this.numPointings[i];
         dutyCycle = getAverage(this.readoutPattern[i]);
         
         // The product is a double because imageSize is, so dividing by the int duty cycle does
         // not truncate. For example, groups 10, integrations 2 and pointings 3 add 60 * imageSize
         // / dutyCycle to the total.
         totalSciData = totalSciData + (imageSize * numGroups[i] * numIntegrations[i] * numPointings) / dutyCycle;
      }
      
      return roundValue(totalSciData);
   }
   
   public String toString() {
      StringBuilder s = new StringBuilder("MiriImagingDvc:\n");

      s.append(Utilities.arrayToString(" numberOfGroups", this.numGroups));
      s.append(Utilities.arrayToString(" numberOfIntegrations", this.numIntegrations));
      s.append(Utilities.arrayToString(" readoutPattern", this.readoutArray));
      s.append(" subarray: " + this.subarrayString + "\n");
      s.append(Utilities.arrayToString(" numberOfPointings", this.numPointings));
      
      return s.toString();
   }
   
 }
