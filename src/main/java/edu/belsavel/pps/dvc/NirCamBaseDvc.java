package edu.belsavel.pps.dvc;

/**
 * Utility methods common to the NirCam data volume calculators.
 * @ingroup NIRCam
 */
abstract class NirCamBaseDvc extends BaseDvc
{

   protected enum Modules {
      A, B, ALL, BOTH
   };

   protected enum ReadoutPattern {
      DEEP8, DEEP2, MEDIUM8, MEDIUM2, SHALLOW4, SHALLOW2, BRIGHT2, BRIGHT1, RAPID
   };

   protected enum Subarray {
      FULL, SUB128, SUB160, SUB320, SUB640
   };

   protected enum LedLamp {
      PRIME, REDUNDANT, BOTH
   };

   // Constants for subarray sizes
   // Units are Gb (Gigabit)
   protected final double SIZE_FULL = 8.0;
   protected final double SIZE_SUB640 = 0.781;
   protected final double SIZE_SUB320 = 0.195;
   protected final double SIZE_SUB160 = 0.0488;
   protected final double SIZE_SUB128 = 0.0313;

   public NirCamBaseDvc() {
   }

   /**
    * Converts a string representing LedLamp to a constant.
    * @param ledLamp The string to convert.
    * @return The LedLamp enum.
    */
   protected LedLamp convertLedLamp(final String ledLamp) {
      
      // A null input returns null without setting the error flag. Callers that require a value
      // must report the null themselves.
      if (ledLamp == null) {
         // This check is only here to make multiple values possible
         return null;
      }
      
      LedLamp l = null;
      
      if (ledLamp.equalsIgnoreCase("PRIME")) {
         l = LedLamp.PRIME;
      }
      else if (ledLamp.equalsIgnoreCase("REDUNDANT")) {
         l = LedLamp.REDUNDANT;
      }
      else if (ledLamp.equalsIgnoreCase("BOTH")) {
         l = LedLamp.BOTH;
      }
      else {
         this.error = true;
         // This assignment replaces errorMessage instead of appending to it, so any message
         // recorded earlier is lost.
         this.errorMessage = Utilities.invalidValue("ledLamp", ledLamp);
      };
      return l;
   }
   
   /**
    * Converts a string represent a module to a constant.
    * @param modules The string to convert.
    * @return The module constant.
    */
   protected Modules convertModules(final String modules) {

      if (modules == null) {
         // This check is only here to make multiple values possible
         return null;
      }
      
      Modules m = null;
      
      if (modules.equalsIgnoreCase("A")) {
         m = Modules.A;
      }
      else if (modules.equalsIgnoreCase("B")) {
         m = Modules.B;
      }
      else if (modules.equalsIgnoreCase("ALL")) {
         m = Modules.ALL;
      }
      else if (modules.equalsIgnoreCase("BOTH")) {
         m = Modules.BOTH;
      }
      else {
         this.error = true;
         // This also overwrites errorMessage rather than appending to it.
         this.errorMessage = Utilities.invalidValue("modules", modules);
      }
      return m;
   }
   
   /**
    * Convert an array of modules strings into modules enum values.
    * @param modules An array of module strings.
    * @return A array of modules enum values.
    */
   protected Modules[] convertModules(final String[] modules) {
      // Handle null case for list
      if (modules == null) {
         return null;
      }
      Modules[] m = new Modules[modules.length];
      for (int i = 0; i < m.length; i++)
      {
         m[i] = convertModules(modules[i]); // convert individual value
         // A null entry and an unrecognised entry both produce null. An unrecognised value
         // therefore records two messages: the invalid-value one and this null message.
         if (m[i] == null) { // ERROR!
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("Modules");
         };
      } 
      return m;
   }
   
   /**
    * Converts a string representing a readout pattern to a constant.
    * @param readoutPattern The string to convert.
    * @return The readout pattern constant.
    */
   protected ReadoutPattern convertReadoutPattern(final String readoutPattern) {
      
      if (readoutPattern == null) {
         // This check is only here to make multiple values possible
         return null;
      }
      
      ReadoutPattern r = null;
      
      if (readoutPattern.equalsIgnoreCase("DEEP8")) {
         r = ReadoutPattern.DEEP8;
      }
      else if (readoutPattern.equalsIgnoreCase("DEEP2")) {
         r = ReadoutPattern.DEEP2;
      }
      else if (readoutPattern.equalsIgnoreCase("MEDIUM8")) {
         r = ReadoutPattern.MEDIUM8;
      }
      else if (readoutPattern.equalsIgnoreCase("MEDIUM2")) {
         r = ReadoutPattern.MEDIUM2;
      }
      else if (readoutPattern.equalsIgnoreCase("SHALLOW4")) {
         r = ReadoutPattern.SHALLOW4;
      }
      else if (readoutPattern.equalsIgnoreCase("SHALLOW2")) {
         r = ReadoutPattern.SHALLOW2;
      }
      else if (readoutPattern.equalsIgnoreCase("BRIGHT2")) {
         r = ReadoutPattern.BRIGHT2;
      }
      else if(readoutPattern.equalsIgnoreCase("BRIGHT1")) {
         r = ReadoutPattern.BRIGHT1;
      }
      else if (readoutPattern.equalsIgnoreCase("RAPID")) {
         r = ReadoutPattern.RAPID;
      }
      else {
         this.error = true;
         // This overwrites errorMessage instead of appending, unlike convertSubarray below.
         this.errorMessage = Utilities.invalidValue("readoutPattern", readoutPattern);
      }
      return r;
   }
   
   /**
    * Convert an array of readout pattern strings into readout pattern
    * enum values.
    * 
    * @param readoutPattern An array of readout pattern strings.
    * @return A array of readout pattern enum values.
    */
   protected ReadoutPattern[] convertReadoutPattern(final String[] readoutPattern) {
      // Handle null case for list
      if (readoutPattern == null) {
         return null;
      }
      ReadoutPattern[] r = new ReadoutPattern[readoutPattern.length];
      for (int i = 0; i < r.length; i++)
      {
         r[i] = convertReadoutPattern(readoutPattern[i]); // convert individual value
         if (r[i] == null) { // ERROR!
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("readoutPattern");
         };
      } 
      return r;
   }
   /**
    * Converts a string representing a subarray to a constant.
    * @param subarray The string to convert.
    * @return The subarray constant.
    */
   protected Subarray convertSubarray(final String subarray) {
      
      if (subarray == null) {
         // This check is only here to make multiple values possible
         return null;
      }
      
      Subarray s = null;
      
      if (subarray.equalsIgnoreCase("FULL")) {
         s = Subarray.FULL;
      }
      else if (subarray.equalsIgnoreCase("SUB128")) {
         s = Subarray.SUB128;
      }
      else if (subarray.equalsIgnoreCase("SUB160")) {
         s = Subarray.SUB160;
      }
      else if (subarray.equalsIgnoreCase("SUB320")) {
         s = Subarray.SUB320;
      }
      else if (subarray.equalsIgnoreCase("SUB640")) {
         s = Subarray.SUB640;
      }
      else {
         this.error = true;
         this.errorMessage = this.errorMessage + Utilities.invalidValue("subarray", subarray);
      }
      return s;
   }

   /**
    * Convert an array of subarray strings into subarray enum values.
    * @param subarray An array of subarray strings.
    * @return A array of subarray enum values.
    */
   protected Subarray[] convertSubarray(final String[] subarray) {
      // Handle null case for list
      if (subarray == null) {
         return null;
      }
      Subarray[] s = new Subarray[subarray.length];
      for (int i = 0; i < s.length; i++)
      {
         s[i] = convertSubarray(subarray[i]); // convert individual value
         if (s[i] == null) { // ERROR!
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("subarray");
         };
      } 
      return s;
   }
   
   /**
    * Converts a subarray constant to the image size of that subarray.
    * @param subArray The subarray constant.
    * @return The image size for this subarray.
    */
   protected double getImageSize(final Subarray subArray)
   {
      double imageSize = 0.0;
      
      switch (subArray) {
         case FULL:
            imageSize = SIZE_FULL;
            break;
         case SUB640:
            imageSize = SIZE_SUB640;
            break;
         case SUB320:
            imageSize = SIZE_SUB320;
            break;
         case SUB160:
            imageSize = SIZE_SUB160;
            break;
         case SUB128:
            imageSize = SIZE_SUB128;
            break;
         default:
      }
      return imageSize;
   }
   
   /**
    * Returns the number of detectors used by the given NIRCam modules.
    * Each module consists of 5 detectors.
    * @param modules The modules constant.
    * @return The number of detectors.
    */
   protected int getNumDetectors(final Modules modules) {
      int numberOfDetectorsPerModule = 5;
      
      int numberOfDetectors = 0;
      switch (modules) {
         case A :
         case B :
            numberOfDetectors = numberOfDetectorsPerModule;
            break;
         case ALL :
         case BOTH :
            numberOfDetectors = 2 * numberOfDetectorsPerModule;
            break;
         default:          
            break;
      }
      return numberOfDetectors;
   }
}
