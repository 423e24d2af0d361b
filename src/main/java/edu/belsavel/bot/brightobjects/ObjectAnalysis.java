package edu.belsavel.bot.brightobjects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This class collects together all of the results of the bright
 * object analysis for a single target and exposure type.
 */
public class ObjectAnalysis implements Comparable {
    
    /**
     * The class creates an instance of this class with no property values set.
     */
    public ObjectAnalysis() {
        super();
    }

    /**
     * Constructor
     * 
     * @param aTarget the target that the analysis is relevant to.
     * @param anExposure the exposure specification being tested for
     * both safety and effectiveness.
     * @param severityLevelParameters the severity level parameters used
     * to evaluate the results for the object and exposure.
     * @param theSeverityLevels the results of comparing the detector
     * readout response with thresholds from the severity level parameters.
     * @param aResponse the numeric values for the detector
     * response expected from this object and exposure.
     */
    public ObjectAnalysis (
            BrightObjectTarget aTarget,
            HstExposureDescription anExposure,
            SeverityLevelParameters[] severityLevelParameters,
            SeverityLevel[] theSeverityLevels,
            DetectorCompoundResponse aResponse) {
        super();
        fTarget = aTarget;
        fExposureDescription = anExposure;
        fResponse = aResponse;
        
        // Parameters and checks are paired by index, so theSeverityLevels must be at least as long
        // as severityLevelParameters; entries with the same response type stay in input order,
        // keeping each parameter at the same list position as its check.
        for (int i = 0; i < severityLevelParameters.length; i++) {
            String responseType = severityLevelParameters[i].getResponseType();
            // The first parameter of a response type creates both lists together, so the two maps
            // always hold the same set of keys.
            if (!fSeverityLevelParameters.containsKey(responseType)) {
                fSeverityLevelParameters.put(responseType, new Vector());
                fSeverityLevelChecks.put(responseType, new Vector());
            }
            ((List)fSeverityLevelParameters.get(responseType)).add(severityLevelParameters[i]);
            ((List)fSeverityLevelChecks.get(responseType)).add(theSeverityLevels[i]);
        }
        
        // The concern flags are set once here and never recomputed, so later changes to the stored
        // lists would not be reflected in isSafe or the concern getters.
        checkObject();
    }
    
    /** The response type of the analyses of targets left out of the check. */
    public static final String IGNORED_RESPONSE_TYPE = "ignored";

    /**
     * The analysis of a target left out of the check: one level of unknown outcome, named by the
     * reason, with no response.
     */
    public static ObjectAnalysis makeIgnoredAnalysis(BrightObjectTarget aTarget, HstBrightObjectExposure anExposure, String aReason) {
        org.jdom.Element level = new org.jdom.Element(SeverityLevelParameters.SEVERITY_LEVEL_TAG_NAME);
        level.setAttribute(SeverityLevelParameters.NAME_ATTRIBUTE_NAME, aReason + " ignored");
        level.setAttribute(SeverityLevelParameters.VALUE_ATTRIBUTE_NAME, "0");
        level.setAttribute(SeverityLevelParameters.UNITS_ATTRIBUTE_NAME, "");
        level.setAttribute(SeverityLevelParameters.UNIT_TYPE_ATTRIBUTE_NAME, IGNORED_RESPONSE_TYPE);
        level.setAttribute(SeverityLevelParameters.RESPONSE_TYPE_ATTRIBUTE_NAME, IGNORED_RESPONSE_TYPE);
        try {
            return new ObjectAnalysis(aTarget, anExposure.getDescription(),
                    new SeverityLevelParameters[] { new SeverityLevelParameters(level) },
                    new SeverityLevel[] { SeverityLevel.SEVERITY_LEVEL_UNKNOWN },
                    new DetectorCompoundResponse(new DetectorSimpleResponse[] {
                        new DetectorSimpleResponse(IGNORED_RESPONSE_TYPE, Double.NaN, Double.NaN, Double.NaN, Double.NaN) }));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Compares objects of this type for sorting purposes, where first the
     * targets are compared, then the severity level parameters and the
     * severity level checks for each response type.
     * 
     * @param otherObject the object to which this object is compared.
     * @return either 1, meaning this object should be treated as greater
     * than <code>otherObject</code>, -1, meaning this object should be
     * treated as less than <code>otherObject</code>, or 0, meaning this
     * object should be treated as equal to <code>otherObject</code> for the
     * purposes of sorting.
     * @throws ClassCastException if the argument is not a ObjectAnalysis.
     */
    public int compareTo(Object otherObject) {
        int comparison;
        
        // An exact class match is required, so a subclass instance never compares to this class,
        // even when its contents are equal.
        if (otherObject.getClass() != getClass()) throw new ClassCastException();
        
        ObjectAnalysis other = (ObjectAnalysis)otherObject;
        
        // The target comparison wins; the per-type comparisons below only break ties, because each
        // later step runs only while the comparison is still 0.
        comparison = getTarget().compareTo(other.getTarget());
        // The response types of both analyses are walked, in sorted key order; a type present in
        // only one analysis is compared against an empty list, so a.compareTo(b) and b.compareTo(a)
        // agree.
        TreeSet allResponseTypes = new TreeSet(fSeverityLevelParameters.keySet());
        allResponseTypes.addAll(other.fSeverityLevelParameters.keySet());
        String[] responseTypes = (String[])allResponseTypes.toArray(new String[0]);
        for (int i = 0; i < responseTypes.length; i++) {
            String responseType = responseTypes[i];
            // The other object is passed first, so the helper's result is reversed: an analysis
            // with stricter parameters sorts ahead of one with looser parameters.
            if (comparison == 0) comparison = compareSeverityLevelsParameters(
                    (SeverityLevelParameters[])other.getSeverityLevelsParametersInternal(responseType).toArray(new SeverityLevelParameters[0]),
                    (SeverityLevelParameters[])this.getSeverityLevelsParametersInternal(responseType).toArray(new SeverityLevelParameters[0])
            );
            // The other object is passed first here as well, which puts analyses with more severe
            // levels earlier in the order.
            if (comparison == 0) comparison = compareSeverityLevels(
                    (SeverityLevel[])other.getSeverityLevelsChecksInternal(responseType).toArray(new SeverityLevel[0]),
                    (SeverityLevel[])this.getSeverityLevelsChecksInternal(responseType).toArray(new SeverityLevel[0])
            );
        }
        
        return comparison;
    }

    
    /**
     * Gets the exposure specification.
     * 
     * @return the exposure specification.
     */
    public HstExposureDescription getExposureDescription() {
        return fExposureDescription;
    }
    
    
    /**
     * Gets the detector response expected from this object and exposure.
     * 
     * @return the detector response expected from this object and exposure.
     */
    public final DetectorCompoundResponse getResponse() {
        return fResponse;
    }
    
    /**
     * Compares two arrays of SeverityLevelParameters for the purposes of
     * sorting.
     * 
     * @param anArray the first array to be compared.
     * @param aSecondArray the second array to be compared.
     * @return 1 when <code>anArray</code> should be sorted ahead of
     * <code>aSecondArray</code> (larger/stricter limitations), -1 when
     * <code>anArray</code> should be sorted after <code>aSecondArray</code>
     * (smaller/looser limitations), or 0 when then arrays are considered equal
     * for the purposes of sorting order.
     */
    private static final int compareSeverityLevelsParameters (
            SeverityLevelParameters[] anArray,
            SeverityLevelParameters[] aSecondArray) {
        // Pairs are compared in order and the first difference decides; when one array is a prefix
        // of the other, the longer array counts as greater, so [a] vs [a, b] gives -1.
        int comparison = 0;
        
        int minimumLength = Math.min(anArray.length, aSecondArray.length);
        for (int i = 0; i < minimumLength; i++) {
            comparison = anArray[i].compareTo(aSecondArray[i]);
            if (comparison != 0) break;
        }
        if (comparison == 0) {
            if (anArray.length < aSecondArray.length) {
                comparison = -1;
            } else if (anArray.length > aSecondArray.length) {
                comparison = 1;
            }
        }
        
        return comparison;
    }
    
    /**
     * Checks whether another object is an analysis of the same class that
     * compares as equal to this one.
     * 
     * @param other the object to which this object is compared.
     * @return <code>true</code> when <code>other</code> is of the same class
     * and <code>compareTo</code> returns 0, or <code>false</code>, otherwise.
     */
    public boolean equals(Object other) {
        // Equality follows compareTo, so analyses with the same target and severity data are equal
        // even when their exposures or responses differ; a null argument throws
        // NullPointerException.
        return (other.getClass() == getClass() && compareTo(other) == 0);
    }
    
    /**
     * Gets the target for which this analysis is being done.
     * 
     * @return the target for which this analysis is being done.
     */
    public BrightObjectTarget getTarget() {
        return fTarget;
    }

    
   /**
    * Checks to see if the pre-condition checks performed for this
    * object and exposure have determined that significant concerns
    * pertaining to the health and safety of the instrument and detectors,
    * and the impact on the science data.
    * 
    * @return <code>true</code> when there is a significant health and
    * safety concern, or <code>false</code>, otherwise.
    */
    public boolean hasHealthConcern() {
        return fHasHealthConcern;
    }
    
    
    /**
     * Checks to see if the pre-condition checks performed for this
     * object and exposure have determined that significant concerns
     * exist about the impact of this observation on the science data.
     * 
     * @return <code>true</code> when there is a significant science
     * data concern, or <code>false</code>, otherwise.
     */
     public boolean hasScienceConcern() {
         return fHasScienceConcern;
     }
     
     
     /**
     * Checks to see if the pre-condition checks performed for this
     * object and exposure have determined that significant concerns
     * exist pertaining to the health and safety of the instrument and
     * detectors, or the impact on the science data, but the level
     * of significance can't be determined with the data available.
     * 
     * @return <code>true</code> when there is a significant health,
     * safety or science concern but the level of concern can't be
     * assessed from the data available, or <code>false</code>, otherwise.
     */
     public boolean hasUnknownConcern() {
         return fHasUnknownConcern;
     }
     
     
     /**
      * Checks to see if the exposure results in detector readout response
      * values marginal enough to warrant a warning, or results in response
      * values that could damage or impact instrument health and safety or
      * could have a deleterious impact on science data if used.
      * 
      * @return <code>true</code> when the exposure has passed all of the health,
      * safety, and usability criteria, or <code>false</code>, otherwise.
      */
     public boolean isSafe() {
         return fIsSafe;
     }
     
     
     /**
      * Gets an array containing the detector readout response checks
      * relative to entries in <code>getSeverityLevelsParameters()</code>.
      * 
      * @return an array of the results of comparing the detector readout
      * response with thresholds from the severity level parameters.
      */
     public final SeverityLevel[] getSeverityLevelsChecks(String responseType) {
         // Returns a new array on each call, so changes to it don't reach the stored list; an
         // unknown response type gives an empty array.
         return (SeverityLevel[])getSeverityLevelsChecksInternal(responseType).toArray(new SeverityLevel[0]);
     }
     
     
     /**
      * Gets an array containing the detector readout response checks
      * relative to entries in <code>getSeverityLevelsParametersInternal()</code>.
      * 
      * @return an array of the results of comparing the detector readout
      * response with thresholds from the severity level parameters.
      */
      private final List getSeverityLevelsChecksInternal(String responseType) {
          // An unknown response type yields a new empty list instead of null, so callers can
          // iterate without a key check; that list is not stored in the map.
          List results = null;
          
          if (fSeverityLevelChecks.containsKey(responseType)) {
              results = (List)fSeverityLevelChecks.get(responseType);
          } else {
              results = new Vector();
          }
          
          return results;
      }
     
     /**
      * Gets the severity level parameters used to evaluate the results for
      * the object and exposure.
      * 
      * @return the severity level parameters used
      * to evaluate the results for the object and exposure.
      */
     public final SeverityLevelParameters[] getSeverityLevelsParameters(String responseType) {
         return (SeverityLevelParameters[])getSeverityLevelsParametersInternal(responseType).toArray(new SeverityLevelParameters[0]);
     }
     
     
     /**
      * Gets the severity level parameters used to evaluate the results for
      * the object and exposure.
      * 
      * @return the severity level parameters used
      * to evaluate the results for the object and exposure.
      */
     private final List getSeverityLevelsParametersInternal(String responseType) {
         // An unknown response type yields a new empty list instead of null, so callers can
         // iterate without a key check; that list is not stored in the map.
         List results = null;
         
         if (fSeverityLevelParameters.containsKey(responseType)) {
             results = (List)fSeverityLevelParameters.get(responseType);
         } else {
             results = new Vector();
         }
         
         return results;
     }
     
     
     /**
      * Sets the concern property values relative to the
      * detector readout response values and the severity level parameters.
      */
     private void checkObject() {
         // With no parameters at all, no check can pass, so the analysis is marked unsafe with an
         // unknown concern instead of passing by default.
         if (fSeverityLevelParameters.size() > 0) {
             String[] responseTypes = (String[])fSeverityLevelParameters.keySet().toArray(new String[0]);
             // Starts true and is ANDed with each check, so a single failing check makes the whole
             // analysis unsafe.
             fIsSafe = true;
             for (int i = 0; i < responseTypes.length; i++) {
                 List severityLevelParameters = getSeverityLevelsParametersInternal(responseTypes[i]);
                 List severityLevels = getSeverityLevelsChecksInternal(responseTypes[i]);
                 for (int jj = 0; jj < severityLevelParameters.size(); jj++) {
                     SeverityLevelParameters severityLevelParameter = (SeverityLevelParameters)severityLevelParameters.get(jj);
                     SeverityLevel severityLevel = (SeverityLevel)severityLevels.get(jj);
                     // The &= operator still calls checkSeverityLevel for every pair after one has
                     // failed, so every concern flag a failing level sets gets recorded.
                     fIsSafe &= checkSeverityLevel(severityLevel, severityLevelParameter);
                 }
             }
         } else {
             fIsSafe = false;
             fHasUnknownConcern = true;
         }
     }
     
     /**
      * Checks to see if the detector readout response result of an analysis
      * compared to the severity level parameter thresholds is marginal enough
      * to warrant a warning, or violated, meaning that generating this
      * response readout could damage or impact instrument health and safety
      * or could have a deleterious impact on science data if used.
      * 
      * @param severityLevel the SEVERITY_LEVEL_ value comparing the detector
      * readout response with the thresholds.
      * @param severityLevelParameter the parameters specifying thresholds for
      * the detector readout response value.
      * @return <code>true</code> if the object/exposure is okay/safe,
      * or <code>false</code> if there is any concern about instrument health
      * and safety or about the usefulness of the science data.
      */
     public boolean checkSeverityLevel(
         SeverityLevel severityLevel,
         SeverityLevelParameters severityLevelParameter
     ) {
         // Sets concern flags on this object as a side effect, so calling it from outside the
         // constructor changes what the has...Concern getters report.
         boolean result = true;
         
         // An exceeded level counts as a science concern only when the parameter's warn attribute
         // equals NO_WARNING; when that attribute is missing or holds any other value, it counts
         // as a health concern.
         if (severityLevel == SeverityLevel.SEVERITY_LEVEL_EXCEEDED) {
             result = false;
             String warn = severityLevelParameter.getParameter(SeverityLevel.WARN_ATTRIBUTE_NAME);
             if (warn != null && warn.equals(SeverityLevel.NO_WARNING)) {
                 fHasScienceConcern = true;
             } else {
                 fHasHealthConcern = true;
             }
         } else if (severityLevel == SeverityLevel.SEVERITY_LEVEL_UNKNOWN) {
             result = false;
             fHasUnknownConcern = true;
         } else if (severityLevel != SeverityLevel.SEVERITY_LEVEL_OKAY) {
             result = false;
             fHasUnknownConcern = true;
         }
         
         return result;
     }
    
    /**
     * Gets the hashcode for this analysis.
     * 
     * @return the hashcode for this analysis.
     */
    public int hashCode() {
        // Sums the parts, so the order of terms doesn't matter; integer overflow simply wraps
        // around.
        int hashCode = fTarget.hashCode();
        String[] analyzedResponseTypes = (String[])fSeverityLevelChecks.keySet().toArray(new String[0]);
        for (int i = 0; i < analyzedResponseTypes.length; i++) {
            List severityLevels = (List)fSeverityLevelChecks.get(analyzedResponseTypes[i]);
            List severityLevelsParameters = (List)fSeverityLevelParameters.get(analyzedResponseTypes[i]);
            // Relies on the checks and parameters lists having the same length per type, which the
            // constructor guarantees.
            for (int j = 0; j < severityLevels.size(); j++) {
                hashCode += severityLevels.get(j).hashCode();
                hashCode += ((SeverityLevelParameters)severityLevelsParameters.get(j)).hashCode();
            }
        }
        // The response is included here but ignored by equals, so equal analyses with different
        // responses can have different hash codes.
        hashCode += fResponse.hashCode();
        return hashCode;
    }
    
    
    /**
     * Compares two arrays of SeverityLevel values for the purposes of
     * sorting.  Each SeverityLevel identifies the
     * significance/level of concern generated when a ReadoutResponse check
     * was executed.  The larger the significance, the more concern the
     * read out response is judged to cause.  The sorting predicate is
     * intended to put the objects/exposures with more significant concerns
     * earlier in the list.
     * 
     * @param anArray the first array to be compared.
     * @param aSecondArray the second array to be compared.
     * @return 1 when <code>anArray</code> should be sorted ahead of
     * <code>aSecondArray</code> (larger/stricter limitations), -1 when
     * <code>anArray</code> should be sorted after <code>aSecondArray</code>
     * (smaller/looser limitations), or 0 when then arrays are considered equal
     * for the purposes of sorting order.
     */
    private static final int compareSeverityLevels (
            SeverityLevel[] anArray,
            SeverityLevel[] aSecondArray) {
        int comparison = 0;
        
        // A null array sorts before a non-null one; the path from compareTo always passes non-null
        // arrays built from lists.
        if (anArray == null && aSecondArray != null) {
            comparison = -1;
        } else if (anArray != null && aSecondArray == null) {
            comparison = 1;
        } else if (anArray == null && aSecondArray == null) {
            comparison = 0;
        } else {
            // Pairs are compared in order and the first difference decides; a shorter prefix
            // counts as smaller.
            int minimumLength = Math.min(anArray.length, aSecondArray.length);
            for (int i = 0; i < minimumLength; i++) {
                comparison = anArray[i].compareTo(aSecondArray[i]);
                if (comparison != 0) break;
            }
            if (comparison == 0) {
                if (anArray.length < aSecondArray.length) {
                    comparison = -1;
                } else if (anArray.length > aSecondArray.length) {
                    comparison = 1;
                }
            }
        }
        
        return comparison;
    }
    
    /**
     * Gets a list of headers for the target, instrument configuration,
     * and the default configuration values for this target
     * in comma-separated text records.
     * 
     * @param useNexp when <code>true</code>, the integrated detector
     * response value is divided by the number of readouts-1.
     * 
     * @return a list of headers for the target, instrument configuration,
     * and the default configuration values for this target
     * in comma-separated text records.
     */
    private final String getTextRecordHeaderInternal(boolean useNexp) {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append(BrightObjectTarget.getTextRecordHeader());
        buffer.append(", ");
        
        buffer.append(BrightObjectUtilities.padWithTrailingSpaces(
            "Exposure Name",
            20
        ));
        buffer.append(", ");

        buffer.append(fResponse.getTextRecordHeader(useNexp));
        
        buffer.append(", ");
        buffer.append("Is Safe");
        
        buffer.append(", ");
        buffer.append("Science Concern");
        
        buffer.append(", ");
        buffer.append("Health Concern");
        
        buffer.append(", ");
        buffer.append("Unknown Concern");
        
        // Header columns are written in the same TreeMap key order and list order as
        // toTextRecordInternal, so each name lines up with its value.
        String[] responseTypes = (String[])fSeverityLevelParameters.keySet().toArray(new String[0]);
        for (int i = 0; i < responseTypes.length; i++) {
            List severityLevels = getSeverityLevelsParametersInternal(responseTypes[i]);
            for (int jj = 0; jj < severityLevels.size(); jj++) {
                buffer.append(", ");
                String severityLevelName = ((SeverityLevelParameters)severityLevels.get(jj)).getName();
                // Column names are padded to at least 8 characters; toTextRecordInternal pads each
                // value to the same width so the columns line up.
                if (severityLevelName.length() < 8) {
                    buffer.append(BrightObjectUtilities.padWithTrailingSpaces(
                        severityLevelName,
                        8
                    ));
                } else {
                    buffer.append(severityLevelName);
                }
                
            }
        }
       return buffer.toString();
    }
    
    
    /**
     * Gets a list of headers for the target, instrument configuration,
     * and the default configuration values for this target
     * in comma-separated text records.
     * 
     * @param useNexp when <code>true</code>, the integrated detector
     * response value is divided by the number of readouts-1.
     * 
     * @return a list of headers for the target, instrument configuration,
     * and the default configuration values for this target
     * in comma-separated text records.
     */
   public final String getTextRecordHeader(boolean useNexp) {
       return getTextRecordHeaderInternal(useNexp);
   }
   
   /**
    * Gets a list of headers for the target, instrument configuration,
    * and the default configuration values for this target
    * in comma-separated text records with the Nexp normalization of the
    * detector response.
    * 
    * @return a list of headers for the target, instrument configuration,
    * and the default configuration values for this target
    * in comma-separated text records.
    */
  public final String getTextRecordHeader() {
      return getTextRecordHeaderInternal(true);
  }
    
  
  /**
   * Creates a text string for a text file record of the target and exposure.
   * 
   * @param useNexp when <code>true</code>, the integrated detector
   * response value is divided by the number of readouts-1.
   * @return one record as a text string for the target and exposure.
   */
  private final String toTextRecordInternal(boolean useNexp) {
      StringBuffer buffer = new StringBuffer();
      
      Map booleanStrings = new HashMap();
      // "true " carries a trailing space so it is as long as "false", which keeps both values five
      // characters wide before padding.
      String trueString = "true ".intern();
      String falseString = "false".intern();
      booleanStrings.put(new Boolean(true), trueString);
      booleanStrings.put(new Boolean(false), falseString);

      buffer.append(getTarget().getTextRecord());
      buffer.append(", ");

      buffer.append(BrightObjectUtilities.padWithTrailingSpaces(
          fExposureDescription.getName(),
          20
      ));
      buffer.append(", ");
      
      buffer.append(fResponse.getTextRecord(useNexp));
      
      buffer.append(", ");
      // Each flag is padded to its header's length, for example 7 for "Is Safe", so the value sits
      // under its header.
      buffer.append(BrightObjectUtilities.padWithTrailingSpaces(
          (String)booleanStrings.get(new Boolean(fIsSafe)),
          "Is Safe".length()
      ));
      
      buffer.append(", ");
      buffer.append(BrightObjectUtilities.padWithTrailingSpaces(
          (String)booleanStrings.get(new Boolean(fHasScienceConcern)),
          "Science Concern".length()
      ));
      
      buffer.append(", ");
      buffer.append(BrightObjectUtilities.padWithTrailingSpaces(
          (String)booleanStrings.get(new Boolean(fHasHealthConcern)),
          "Health Concern".length()
      ));
      
      buffer.append(", ");
      buffer.append(BrightObjectUtilities.padWithTrailingSpaces(
          (String)booleanStrings.get(new Boolean(fHasUnknownConcern)),
          "Unknown Concern".length()
      ));
      
      String[] responseTypes = (String[])fSeverityLevelParameters.keySet().toArray(new String[0]);
      for (int i = 0; i < responseTypes.length; i++) {
          String responseType = responseTypes[i];
          List severityLevelParameters = getSeverityLevelsParametersInternal(responseType);
          List severityLevels = getSeverityLevelsChecksInternal(responseType);
          for (int j = 0; j < severityLevelParameters.size(); j++) {
              buffer.append(", ");
              String severityLevelName = ((SeverityLevelParameters)severityLevelParameters.get(j)).getName();
              SeverityLevel severityLevel = (SeverityLevel)severityLevels.get(j);
              // Width is the larger of the name length and 8, the same rule the header uses; for
              // example, a 12-character name gives a 12-character column.
              int strlen = Math.max(severityLevelName.length(), 8);
              buffer.append(BrightObjectUtilities.padWithTrailingSpaces(
                  severityLevel.toString(),
                  strlen
              ));
              
          }
      }
        
      return buffer.toString();
  }

  
  /**
   * Creates a text string for a text file record of the target and exposure.
   * 
   * @param useNexp when <code>true</code>, the integrated detector
   * response value is divided by the number of readouts-1.
   * @return one record as a text string for the target and exposure.
   */
  public final String toTextRecord(boolean useNexp) {
      return toTextRecordInternal(useNexp);
  }

  
  /**
   * Creates a text string for a text file record of the target and exposure.
   * 
   * @return one record as a text string for the target and exposure.
   */
  public final String toTextRecord() {
      return toTextRecordInternal(true);
  }

  /**
   * Gets a string representation of this analysis.
   * 
   * @return a string representation of this analysis.
   */
  public String toString() {
      // Throws NullPointerException on an instance built with the no-argument constructor, because
      // the target and exposure are then null.
      return fTarget.getName()+":"+getExposureDescription().toString();
  }

  private BrightObjectTarget fTarget = null;
  private DetectorCompoundResponse fResponse = null;
  private boolean fIsSafe = false;
  private boolean fHasScienceConcern = false;
  private boolean fHasHealthConcern = false;
  private boolean fHasUnknownConcern = false;
  private HstExposureDescription fExposureDescription = null;
  private final TreeMap fSeverityLevelParameters = new TreeMap();
  private final TreeMap fSeverityLevelChecks = new TreeMap();
}
