package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * A data volume calculator for NIRCam coronographic imaging.
 * @ingroup NIRCam
 */
public final class NirCamCoronagraphicImagingDvc extends NirCamBaseDvc implements DataVolumeCalculator {
   
   // Image size of one target acquisition group
   private final double TARGET_ACQ_IMAGE_SIZE = .031;
   
   // Number of groups used for the target acquisition
   private final Integer targetAcqNumGroups;
   
   // Inputs
   private final Integer numGroups[];
   private final Integer numIntegrations[];
   private final ReadoutPattern[] readoutPattern;
   
   private final int length;
   private final String[] readoutArray;
   
   /**
    * The three lists are parallel, one entry per exposure. A null targetAcqNumberOfGroups is
    * flagged as an error.
    */
   public NirCamCoronagraphicImagingDvc(final List<Integer> numberOfGroups, final List<Integer> numberOfIntegrations, final List<String> readoutPattern, 
         final Integer targetAcqNumberOfGroups) {
      
      this.numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
      this.numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");

      if (readoutPattern == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("readoutPattern");
      }
      
      this.readoutArray = Utilities.convertToStringArray(readoutPattern);
      this.readoutPattern = convertReadoutPattern(this.readoutArray);
      
      if (error == false) {
         this.length = this.numGroups.length;
         
         // Check Array Lengths
         if (this.numIntegrations.length != this.length || this.readoutArray.length != this.length) {
            this.error = true;
            this.errorMessage = this.errorMessage + "Input data not of same length.";
         }
      }
      else {
         this.length = 0;
      } 
      
      if (targetAcqNumberOfGroups == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("targetAcqNumberOfGroups");
      }
      
      this.targetAcqNumGroups = targetAcqNumberOfGroups; // Input number of groups
   }
   
   public Double calculateDataVolume() {
      
      // If there was an error in the data constructor, return null
      if (this.error) {
          return null;
      }

      // Coronagraphic exposures always use the SUB640 size with a single module, whatever the
      // inputs say.
      double imageSize = SIZE_SUB640;
      double totalScienceDataVolume = 0.0;
      int averageFrames = 0;
      int numModules = 1;
      
      for(int i = 0; i < this.length; i++) {
         
         // Every pattern except BRIGHT1 and RAPID counts groups + 1 frames; BRIGHT1 and RAPID
         // count one frame per group, as in the imaging and dark calculators.
         switch(this.readoutPattern[i]) { // Used to calculate the average number of frames for each readout pattern
            case DEEP8:
               averageFrames = numGroups[i]+1;
               break;
            case DEEP2:
               averageFrames = numGroups[i]+1;
               break;
            case MEDIUM8:
               averageFrames = numGroups[i]+1;
               break;
            case MEDIUM2:
               averageFrames = numGroups[i]+1;
               break;
            case SHALLOW4:
               averageFrames = numGroups[i]+1;
               break;
            case SHALLOW2:
               averageFrames = numGroups[i]+1;
               break;
            case BRIGHT2:
               averageFrames = numGroups[i]+1;
               break;
            case BRIGHT1:
               averageFrames = numGroups[i];
               break;
            case RAPID:
               averageFrames = numGroups[i];
               break;
         }
         
         // For example, MEDIUM8 with 9 groups and 2 integrations adds 0.781 * 2 * 10 = 15.62.
         totalScienceDataVolume += imageSize * numIntegrations[i] * averageFrames * numModules;
      }
      
      // Target acquisition data volume scales with its number of groups
      double targetAcqDataVolume = TARGET_ACQ_IMAGE_SIZE * this.targetAcqNumGroups;
      double totalDataVolume = totalScienceDataVolume + targetAcqDataVolume;
      
      return roundValue(totalDataVolume);
   }
   
   public String toString() {
      StringBuilder s = new StringBuilder("NirCamCoronagraphicImagingDvc:\n");
      
      s.append(Utilities.arrayToString(" numberOfGroups", this.numGroups));
      s.append(Utilities.arrayToString(" numberOfIntegrations", this.numIntegrations));
      s.append(" targetAcqNumberOfGroups: " + this.targetAcqNumGroups + "\n");
      s.append(Utilities.arrayToString(" readoutPattern", this.readoutArray));
      
      return s.toString();
   }
   

}
