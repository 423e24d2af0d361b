/*
 * Estimates the MIRI medium resolution spectrometry data volume from either a short or a long pair
 * of group and integration counts, a readout pattern and a wavelength setting. The constructor
 * checks that at least one pair is complete, flags a null readout pattern or wavelength, and
 * converts both to enums. All problems go to the inherited error flag and message.
 * calculateDataVolume returns null on error. Otherwise it picks one pair, scales it by wavelength
 * ranges and detectors, divides by the readout pattern average and adds a fixed target acquisition
 * term.
 */
package edu.belsavel.pps.dvc;

/**
 * A data volume calculator for MIRI medium resolution spectrometry.
 * @ingroup MIRI
 */
public final class MiriMediumResSpectDvc extends MiriBaseDvc implements DataVolumeCalculator {
   
   // Estimated data volume values for target acquisition (Gb)
   private final double TARGET_ACQ_IMAGE_SIZE = 1.055;
   private final int TARGET_ACQ_NUM_GROUPS = 16;
   
   // Inputs
   private final ReadoutPattern readoutPattern;
   private final Wavelength wavelength;
   private final Integer numGroupsShort;
   private final Integer numIntegrationsShort;
   private final Integer numGroupsLong;
   private final Integer numIntegrationsLong;
   
   // Data used for output string
   String readoutString;
   String wavelengthString;
   
   public MiriMediumResSpectDvc(final Integer numberOfGroupsShort, final Integer numberOfIntegrationsShort, final Integer numberOfGroupsLong, final Integer numberOfIntegrationsLong, final String readoutPattern, final String wavelength) {
      
      // These three checks form one else-if chain, so only the first failing condition adds a
      // message. Passing all three guarantees that the short pair or the long pair has both
      // values.
      if (numberOfGroupsShort == null && numberOfGroupsLong == null) {
         error = true;
         errorMessage = errorMessage + "Both numberOfGroupsShort and numberOfGroupsLong cannot be null";
      }
      
      else if (numberOfIntegrationsShort == null && numberOfIntegrationsLong == null) {
         error = true;
         errorMessage = errorMessage + "Both numberOfIntegrationsShort and numberOfIntegrationsLong cannot be null.\n";
      }
      
      else if ((numberOfGroupsShort == null || numberOfIntegrationsShort == null)
            && (numberOfGroupsLong == null || numberOfIntegrationsLong == null)) {
         error = true;
         errorMessage = errorMessage + "Neither the short nor the long groups and integrations are complete.\n";
      }
      
      if (readoutPattern == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("readoutPattern");
      }
      
      if (wavelength == null) {
         error = true;
         errorMessage = errorMessage + Utilities.nullNotAllowed("wavelength");
      }
      
      this.numGroupsShort = numberOfGroupsShort;
      this.numIntegrationsShort = numberOfIntegrationsShort;
      this.numGroupsLong = numberOfGroupsLong;
      this.numIntegrationsLong = numberOfIntegrationsLong;
      
      this.readoutPattern = convertReadoutPattern(readoutPattern);
      this.wavelength = convertWavelength(wavelength);
      
      this.readoutString = readoutPattern;
      this.wavelengthString = wavelength;
   }
   
   public Double calculateDataVolume() {
      
      // If there was an error in the data constructor, return null
      if (this.error) {
          return null;
      }
      
      double targetAcqDataVolume = TARGET_ACQ_IMAGE_SIZE * TARGET_ACQ_NUM_GROUPS;
          
      // Number of detectors used per wavelength
      int detectorPerWavelength = 2;
      
      double imageSize = 2.52;
      int sg = 0; // selected groups
      int si = 0; // select integrations
      int dutyCycle;
      int wavelengthFactor = 0; // number of wavelength ranges (short,medium,long)
      
      // If there are no complete values for the short wavelength, use the long wavelength input values
      if (this.numGroupsShort != null && this.numIntegrationsShort != null) {
         sg = this.numGroupsShort;
         si = this.numIntegrationsShort;
      }
      else {
         sg = this.numGroupsLong;
         si = this.numIntegrationsLong;
      }
      
      dutyCycle = getAverage(this.readoutPattern);
      
      // SHORT, MEDIUM and LONG each cover one range while ALL covers three, so ALL triples the
      // science volume.
      switch(wavelength) { // short,medium,long
         case SHORT: 
         case MEDIUM:
         case LONG:
            wavelengthFactor = 1;
            break;
         case ALL: 
            wavelengthFactor = 3;
            break;
      }
             
      // Worked example: ALL with 10 groups and 2 integrations gives 3 * 2 * 2.52 * 10 * 2 = 302.4,
      // which is divided by dutyCycle before 1.055 * 16 = 16.88 is added.
      double dataVolume = (wavelengthFactor * detectorPerWavelength * imageSize * sg * si) / dutyCycle + targetAcqDataVolume;
      
      return roundValue(dataVolume);
   }
   
   public String toString() {
      StringBuilder s = new StringBuilder("MiriMediumResSpectDvc:\n");
      s.append(" numberOfGroupsShort: " + this.numGroupsShort + "\n");
      s.append(" numberOfIntegrationShort: " + this.numIntegrationsShort + "\n");
      s.append(" numberOfGroupsLong: " + this.numGroupsLong + "\n");
      s.append(" numberOfIntegrationLong: " + this.numIntegrationsLong + "\n");
      s.append(" readoutPattern: " + this.readoutString + "\n");
      s.append(" wavelength: " + this.wavelengthString + "\n");
      
      return s.toString();
   }
   

}
