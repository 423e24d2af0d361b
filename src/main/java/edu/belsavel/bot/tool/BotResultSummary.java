/*
 * Collects the bright-object results of one exposure into a single table row for a Swing JTable:
 * the static column layout gives headers, widths and alignments, and each instance holds a status,
 * exposure parameters, per-object and per-field results and their counts. A constructor or
 * addAnalysis sets the status from whether an exposure and a field analysis were supplied. It then
 * walks each object analysis's response types and severity levels into BotResult rows, and the
 * field's severity levels into BotFieldResult rows. Results are stored by key, so duplicates
 * collapse or are replaced by priority, and the object counts feed getRowData, getCounts and the
 * VO table export. Nothing is cleared between addAnalysis calls, so repeated calls merge into the
 * same maps and counts.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.bot.brightobjects.FieldAnalysis;
import edu.belsavel.bot.brightobjects.HstBrightObjectExposure;
import edu.belsavel.bot.brightobjects.ObjectAnalysis;
import edu.belsavel.bot.brightobjects.ResponseAttributes;
import edu.belsavel.bot.brightobjects.SeverityLevel;
import edu.belsavel.bot.brightobjects.SeverityLevelParameters;
import edu.belsavel.util.moss.MossPosition;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
* This class is used to manage the count summary presented in the BOT
* tool.  It is what shows in the JTable.
* It is constructed with or without arguments.
*/
 
public class BotResultSummary implements BotCatalogResultSummary<BotResult> {


	
	
	/**
	 * Each constant takes the next value of col in declaration order, so COLUMN_STATUS is 0,
	 * COLUMN_TOTAL is 9 and NUM_COLUMNS is 10; inserting a constant shifts every later index, and
	 * the arrays below and getRowData follow because they index by name.
	 */
	static int col = 0;
	public static final int COLUMN_STATUS = col++; 
	public static final int COLUMN_VISIT_NUMBER = col++; 
	public static final int COLUMN_EXPOSURE_NUMBER = col++; 
	public static final int COLUMN_CONFIG = col++;
	public static final int COLUMN_EXPOSURE_NAME = col++;
	public static final int COLUMN_HEALTH_SAFETY = col++;	
	public static final int COLUMN_SCIENCE = col++;
	public static final int COLUMN_SAFE = col++;
	public static final int COLUMN_UNKNOWN = col++;
	public static final int COLUMN_TOTAL = col++;		
	public static final int NUM_COLUMNS = col;



	
	/**
	 * Shared by every instance and filled once by the static block; the getters hand out these
	 * arrays themselves, so a caller that writes into them changes the layout for all tables.
	 */
	protected static String[] fColumnHeaders = new String[NUM_COLUMNS];
	protected static int[] fColumnWidths = new int[NUM_COLUMNS];
	protected static int[] fColumnAlignment = new int[NUM_COLUMNS]; 
	static {
		fColumnHeaders[COLUMN_STATUS] = "Status"; 
		fColumnHeaders[COLUMN_VISIT_NUMBER] = "Visit #"; 
		fColumnHeaders[COLUMN_EXPOSURE_NUMBER] = "Exp. #"; 
		fColumnHeaders[COLUMN_CONFIG] = "Config";
		fColumnHeaders[COLUMN_EXPOSURE_NAME] = "Exposure Name";
		fColumnHeaders[COLUMN_HEALTH_SAFETY] = "Health/Safety";
		fColumnHeaders[COLUMN_SCIENCE] = "Science";
		fColumnHeaders[COLUMN_SAFE] = "Safe";
		fColumnHeaders[COLUMN_UNKNOWN] = "Unknown";
		fColumnHeaders[COLUMN_TOTAL] = "Total";
		
		fColumnWidths[COLUMN_STATUS] = 85; 
		fColumnWidths[COLUMN_VISIT_NUMBER] = 50; 
		fColumnWidths[COLUMN_EXPOSURE_NUMBER] = 50; 
		fColumnWidths[COLUMN_CONFIG] = 85;
		fColumnWidths[COLUMN_EXPOSURE_NAME] = 160;
		fColumnWidths[COLUMN_HEALTH_SAFETY] = 85;
		fColumnWidths[COLUMN_SCIENCE] = 85;
		fColumnWidths[COLUMN_SAFE] = 85;
		fColumnWidths[COLUMN_UNKNOWN] = 85;
		fColumnWidths[COLUMN_TOTAL] = 85;
		
		fColumnAlignment[COLUMN_STATUS] = javax.swing.JLabel.LEFT;
		fColumnAlignment[COLUMN_VISIT_NUMBER] = javax.swing.JLabel.RIGHT;
		fColumnAlignment[COLUMN_EXPOSURE_NUMBER] = javax.swing.JLabel.RIGHT;
		fColumnAlignment[COLUMN_CONFIG] = javax.swing.JLabel.LEFT;
		fColumnAlignment[COLUMN_EXPOSURE_NAME] = javax.swing.JLabel.LEFT;
		fColumnAlignment[COLUMN_HEALTH_SAFETY] = javax.swing.JLabel.RIGHT;
		fColumnAlignment[COLUMN_SCIENCE] = javax.swing.JLabel.RIGHT;
		fColumnAlignment[COLUMN_SAFE] = javax.swing.JLabel.RIGHT;
		fColumnAlignment[COLUMN_UNKNOWN] = javax.swing.JLabel.RIGHT;
		fColumnAlignment[COLUMN_TOTAL] = javax.swing.JLabel.RIGHT;
		
	}
	
	public static String[] getColumnHeaders() {
		return fColumnHeaders;
	}

	public static int[] getColumnWidths() {
		return fColumnWidths;
	}

	/**
	 * Sums the ten widths and adds 40: the first five columns give 430 and the five count columns
	 * 5 × 85 = 425, so 855 plus the margin returns 895.
	 */
	public static int getTotalWidth() {
		int totalWidth = 0;
		for (int i=0; i<NUM_COLUMNS; i++) {
			totalWidth += fColumnWidths[i];
		}
		totalWidth += 40;		// extra margin
		return totalWidth;
	}
	
	/**
	 * An index outside 0 to NUM_COLUMNS - 1 throws ArrayIndexOutOfBoundsException; the values are
	 * JLabel constants, LEFT for text columns and RIGHT for numeric ones.
	 */
	public static int getColumnAlignment(int column) {
		return fColumnAlignment[column];
	}
	
	/**
	 * Starts as STATUS_NEW, which the no-argument constructor leaves in place; addAnalysis,
	 * setModified and setStatus overwrite it.
	 */
	private String fStatus = STATUS_NEW;

	private BotExposureParams  fParams = new BotExposureParams();
	/**
	 * Keyed by BotResult.getKey(); insertion order sets the order returned by getResults, and a
	 * put that replaces an existing key keeps that key's original position.
	 */
	private LinkedHashMap<String, BotResult> fBotResultsMap = 
                            new LinkedHashMap<String, BotResult> () ;
	/**
	 * Keyed by the field result's toString(), so two field results with the same text are stored
	 * once.
	 */
	private LinkedHashMap<String, BotFieldResult> fFieldResultsMap = 
	                    new LinkedHashMap<String, BotFieldResult> () ;
	/** The date of the moving target position the results were computed at, if any. */
	private String fPositionDate = null;
	/**
	 * Object-result counts, shown in the row and returned by getCounts; field results are tallied
	 * separately in fFieldCounts.
	 */
	private BotCounts fBotCounts = new BotCounts ();
	private BotCounts fFieldCounts = new BotCounts ();
    /**
     * Stays null until init, addExtent or setExtentVector sets it; the no-argument constructor
     * leaves it null.
     */
    private Vector<ExposureExtent> fExtentVector = null;
    private boolean fSupported =true;
	
	/**
	 * Constant indicating the BOT has not been run.
	 */
	public static final String STATUS_NEW = "new"; //$NON-NLS-1$
	
	/**
	 * Constant indicating the BOT parameters have been changed
	 * for the exposure being represented.
	 */
	public static final String STATUS_MODIFIED = "modified"; //$NON-NLS-1$
	
	/**
	 * Constant indicating the analysis for the exposure was
	 * completed.
	 */
	public static final String STATUS_COMPLETED = "completed"; //$NON-NLS-1$
	
	/**
	 * Constant indicating the results are unknown because no
	 * field analysis was available for the exposure.
	 */
	public static final String STATUS_ERROR = "ERROR"; //$NON-NLS-1$
	
	/**
	 * Constructs results summary for all targets.
	 */
	public BotResultSummary (BotExposureCopy exposureCopy,
                HstBrightObjectExposure acsExposure, FieldAnalysis fieldAnalysis, 
                ExposureExtent extent) {
		// Wraps the single extent so both constructors share init; a null extent becomes a
		// one-element vector holding null.
		Vector<ExposureExtent> extentVector = new Vector<ExposureExtent>();
		extentVector.add(extent);
	    init (exposureCopy, acsExposure, fieldAnalysis, extentVector);
	}

	/**
     * Constructs results summary for all targets.
     */
    public BotResultSummary (BotExposureCopy exposureCopy, 
                        HstBrightObjectExposure acsExposure, 
                        FieldAnalysis fieldAnalysis, 
                        Vector<ExposureExtent> extentVector) {
        init (exposureCopy, acsExposure, fieldAnalysis, extentVector);
    }
    
	/**
	 * Constructs empty results summary
	 */
	public BotResultSummary (BotExposureCopy exposureCopy) {
        // The cast picks the Vector overload, since a bare null would match both four-argument
        // constructors; with no exposure the summary ends with STATUS_NEW and no results.
        this (exposureCopy, null, null, (Vector<ExposureExtent>)null);
	}
	
	/**
	 * Constructs empty default results summary
	 */
	public BotResultSummary () {
	}
	
	
	
	/**
	 * Clears both counters, stores the extents and rebuilds the parameters before adding results,
	 * so the counts start from zero; the result maps are not touched here and are empty because
	 * each constructor calls this on a new object.
	 */
	protected void init (BotExposureCopy exposureCopy, 
                        HstBrightObjectExposure acsExposure, 
                        FieldAnalysis fieldAnalysis, 
                        Vector<ExposureExtent> extentVector) {
	    fBotCounts.clear();
	    fFieldCounts.clear();
	    fExtentVector = extentVector;
	    fParams = new BotExposureParams(exposureCopy, acsExposure);
	    addAnalysis (exposureCopy, acsExposure, fieldAnalysis); 
	}
	
	

    /**
     * No exposure gives STATUS_NEW, an exposure without field analysis gives STATUS_ERROR, and
     * both together give STATUS_COMPLETED even when no results are added. Results are added only
     * when the field analysis has at least one object analysis, object results first and field
     * results after. Repeated calls merge their results through addBotResult and
     * addBotFieldResult.
     */
    public void addAnalysis (BotExposureCopy exposureCopy, HstBrightObjectExposure acsExposure, 
            FieldAnalysis fieldAnalysis) {
		
		if (acsExposure!=null) {
			if (fieldAnalysis !=null) {
				fStatus = STATUS_COMPLETED;
				int numObjects = fieldAnalysis.getNumberOfObjectAnalyses();

				if (numObjects>0) {
					addBotResultsFromObjectAnalysis (fieldAnalysis.getObjectAnalyses());
					addBotResultsFromFieldAnalysis(fieldAnalysis);
				}				

				
			} else {
				fStatus = STATUS_ERROR;
			}
		} else {
			fStatus = STATUS_NEW;
		}		
	}
	
	
    /**
     * Adds the analysis of an exposure at a moving target position (null for a fixed target); its
     * results carry the position's date.
     */
    public void addAnalysis (HstBrightObjectExposure exposure, FieldAnalysis fieldAnalysis, MossPosition position) {
        // Set before delegating because createBotResultsFromObjectAnalysis passes it into each
        // non-WFC3 result; it keeps its value for later three-argument addAnalysis calls until
        // this method runs again.
        fPositionDate = position == null ? null : position.getDate();
        addAnalysis(null, exposure, fieldAnalysis);
    }

	/**
	 * Returns the row of data for this exposure.
	 */
	public Object[] getRowData () {
		// Cells are indexed by the column constants, so their order matches the headers; the five
		// count cells come from the object counts only, not the field counts.
		Object[] data = new Object[NUM_COLUMNS];
		data[COLUMN_STATUS] = fStatus;
		data[COLUMN_VISIT_NUMBER] = fParams.getVisitNumber();
		data[COLUMN_EXPOSURE_NUMBER] = fParams.getExposureNumber();
		data[COLUMN_CONFIG] = fParams.getConfig();
		data[COLUMN_EXPOSURE_NAME] = fParams.getExposureName();
		data[COLUMN_HEALTH_SAFETY] = new Integer(fBotCounts.getHealthObjectsCount());
		data[COLUMN_SCIENCE] = new Integer(fBotCounts.getScienceObjectsCount());
		data[COLUMN_SAFE] = new Integer(fBotCounts.getSafeObjectsCount());
		data[COLUMN_UNKNOWN] = new Integer(fBotCounts.getUnknownObjectsCount());
		data[COLUMN_TOTAL] = new Integer(fBotCounts.getTotalObjectsCount());
		return data;
	}	

	/**
	 * Returns  Counters of Safety, Health etc for this Exposure.
	 */
    public BotCounts getCounts () {
        return fBotCounts;
    }
    
    /**
     * Returns a vector of BotResults for an exposure 
     * If none are available the vector 
     * will have zero elements
     */
    public Vector<BotResult> getResults () {
        // A new Vector over the current values in map order; adding to or removing from it leaves
        // the summary's map unchanged.
        return new Vector<BotResult> (fBotResultsMap.values());
    }

    /** True when some result came from the 2MASS catalog. */
    public boolean has2MassResults() {
        return hasResultsFromCatalog("2MASS");
    }

    /** True when some result came from the GSC2 catalog. */
    public boolean hasGsc2Results() {
        return hasResultsFromCatalog("GSC2");
    }

    /**
     * Exact, case-sensitive match on getCatalog(); stops at the first hit and returns false when
     * there are no results.
     */
    private boolean hasResultsFromCatalog(String catalog) {
        for (BotResult result : fBotResultsMap.values()) {
            if (catalog.equals(result.getCatalog())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a vector of field results for an exposure 
     * If none are available the vector 
     * will have zero elements
     */
    public Vector<BotFieldResult> getFieldResults () {
        return new Vector<BotFieldResult> (fFieldResultsMap.values());
    }

    /**
     * Returns the Parameters used to generate this exposure.
     */
    public BotExposureParams getBotExposureParams() {
       return fParams;
    }

    public BotExposureParams getExposureParams() {
       return fParams;
    }

    public void setParams(BotExposureCopy exposureCopy, HstBrightObjectExposure exposure) {
       fParams = new BotExposureParams(exposureCopy, exposure);
    }

    public String getStatus() {
        return fStatus;
    }

    /**
     * The VO tables of the results of each concern that has objects, named by the concern.
     */
    public Map<String, String> getVotToolData() {
        // Keys are the concern's file text plus " GSC2", so a concern whose file text is T gives
        // "T GSC2"; a concern with a zero count gets no entry, so a summary without results
        // returns an empty map.
        Map<String, String> data = new HashMap<String, String>();
        for (BotGalexResult.Concern concern : getCounts().getConcerns()) {
            if (getCounts().getConcernCount(concern) != 0) {
                data.put(concern.getFileText() + " GSC2", BotFileWriter.getGsc2VotBuffer(this, concern.getFileText()).toString());
            }
        }
        return data;
    }
    
    
    /**
        *  returns the row data as string
        * @see java.lang.Object#toString()
        */
       
    public String toString() {
        // Prints the row cells in column order in List format, "[status, visit, exposure, ...]"
        // with each cell's own toString, so it follows any change to getRowData.
        Object[] rowData = getRowData();
        return java.util.Arrays.asList(rowData).toString();      
    }
    
    
    /**
     * Changes the status of the summary to STATUS_MODIFIED, 
     * which indicates that a change has been made to some 
     * parameter of the exposure being summarized on this row.
     */
    public void setModified() {
        fStatus=STATUS_MODIFIED;
    }
    
    /**
     * Returns true if the status is STATUS_MODIFIED
     */
    public boolean isModified() {
        // Comparison ignores case, so a status set as "MODIFIED" through setStatus also matches; a
        // null status set there makes this and the other is-checks throw NullPointerException.
        return fStatus.equalsIgnoreCase(STATUS_MODIFIED);
    }
    
    
    /**
     * Returns true if the status is STATUS_NEW
     */
    public boolean isNew() {
        return fStatus.equalsIgnoreCase(STATUS_NEW);
    }
    
    /**
     * Returns true if the status is STATUS_COMPLETED
     */
    public boolean isCompleted() {
        return fStatus.equalsIgnoreCase(STATUS_COMPLETED);
    }
    
    /**
     * Returns true if instrument mode is supported.
     */
    public boolean isSupported() {
        return fSupported;
    }
    
    
    /**
     * Set supported instrument mode or not.
     */
    public void setSupported(boolean supported) {
        fSupported=supported;
    }

    
    /**
     * sets the status of the results, should be one of 
     * STATUS_COMPLETED, ...
     */
    public void setStatus(String status) {
        // Any string is accepted; a value other than the four constants makes isNew, isModified
        // and isCompleted all return false while getRowData shows it as given.
        fStatus = status;
    }
    
    
    /**
     * The map is raw, so each value is type-checked; values that are not ObjectAnalysis and
     * analyses without a target are skipped, and a null or empty map adds nothing.
     */
    protected void addBotResultsFromObjectAnalysis (Map objectAnalysisMap) {
        ObjectAnalysis objectAnalysis;
        if (objectAnalysisMap!=null&&objectAnalysisMap.size()>0) {
            Collection<ObjectAnalysis> values = objectAnalysisMap.values();
            if (values!=null&&values.size()>0) {
                for (Object oa : values) {
                    if (oa instanceof ObjectAnalysis) {
                        objectAnalysis = (ObjectAnalysis)oa; 
                        if (objectAnalysis.getTarget() != null) {
                            createBotResultsFromObjectAnalysis(objectAnalysis);
                        }
                    }
                    
                }
            }
        }

    }

	 /**
	  * For each response type the severity-level parameters and checks are read as parallel
	  * arrays, element j of one paired with element j of the other, so the checks array must be at
	  * least as long as the parameters array. Each pair becomes one result whose concern, value
	  * and reason are derived below; WFC3 exposures, matched ignoring case, get a BotResultWfc3
	  * without the position date, all others a BotResult carrying fPositionDate.
	  */
	 protected void createBotResultsFromObjectAnalysis (ObjectAnalysis analysis) {
	     
	     int severityLevelsLength;
	     
         // Aperture and target fields are read once per analysis and copied into every result
         // built from it.
         String aperture = analysis.getExposureDescription().getAperture().toUpperCase();
         String targetName = analysis.getTarget ().getName();
         String ra = analysis.getTarget ().getCoordinates ().raToString ();
         String dec = analysis.getTarget ().getCoordinates ().decToString ();
         String catalogType = analysis.getTarget ().getCatalogType ();
         String hMag = analysis.getTarget ().getHMag ();
         String jMag = analysis.getTarget ().getJMag ();
         String kMag = analysis.getTarget ().getKMag ();
         String fMag = analysis.getTarget ().getFMag ();
         String jpgMag = analysis.getTarget ().getJpgMag ();
         String vMag = analysis.getTarget ().getVMag ();
         String bMinusVMag = analysis.getTarget ().getBMinusVMag ();
         analysis.getTarget ().getNuvFlux();
         analysis.getTarget ().getFuvFlux();            
         String spectralType  = analysis.getTarget ().getFormattedSpectralType (); 
         
         String responseType;
         
         String[] responseTypes = analysis.getResponse().getResponseTypes();
         
         for (int i=0; i<responseTypes.length; i++) {
            responseType = (String)responseTypes[i];
            SeverityLevelParameters[] severityLevelsParameters = analysis.getSeverityLevelsParameters (responseType);
            SeverityLevel[] severityLevelsChecks = analysis.getSeverityLevelsChecks (responseType);
            severityLevelsLength  = severityLevelsParameters.length;
            
            for (int j=0; j<severityLevelsLength; j++) {
                SeverityLevelParameters severityLevelPar = severityLevelsParameters[j];
                SeverityLevel scResult = (SeverityLevel)severityLevelsChecks[j];
                
                // getConernType maps the check to Health, Science, Safe or Unknown; an exceeded
                // level whose warn parameter is neither yes nor no gives an empty concern.
                String concern = getConernType (scResult, severityLevelPar);                
                String concernUnits = severityLevelPar.getUnits();
                String concernUnitType =	severityLevelPar.getUnitType();
                String value = null;
                // The unit type selects the value: "magnitude" shows the target's V magnitude, the
                // integrated type shows the response type's total signal and anything else its
                // signal rate; an unknown check shows neither value nor units.
                if (scResult != SeverityLevel.SEVERITY_LEVEL_UNKNOWN) {
                    if (concernUnitType.equals("magnitude")) {
                        value = analysis.getTarget().getFormattedMagnitude("V");
                    } else if (concernUnitType.equals(ResponseAttributes.INTEGRATED_UNITS_TYPE)) {
                        value = analysis.getResponse().getFormattedTotalSignal(responseType);
                    } else {
                        value = analysis.getResponse().getFormattedSignalRate(responseType);
                    }
                } else {
                    value = "";
                    concernUnits = "";
                }
                // Both parts are trimmed and joined by one space, e.g. "12.5" and "counts/s" give
                // "12.5 counts/s"; for an unknown check the result is a single space.
                value = value.trim() + " " + concernUnits.trim();
                // Joins the parameter name and the check, e.g. a parameter named "Minimal
                // Saturation" whose check prints as Okay gives "Minimal Saturation (Okay)", the
                // form BotResultWfc3 ranks; every unknown check is reported simply as "unknown".
                String reason = severityLevelPar.getName() + " (" + scResult + ")";
                if (scResult == SeverityLevel.SEVERITY_LEVEL_UNKNOWN) {
                    reason = "unknown";
                }
                BotResult result = null;
                if (analysis.getExposureDescription().getInstrument().equalsIgnoreCase("WFC3")) {
                    result = new BotResultWfc3(concern, aperture, targetName, ra, dec, catalogType,
                            hMag, jMag, kMag, fMag, jpgMag, vMag, bMinusVMag,
                           spectralType, value, reason);
                } else {
                    result = new BotResult(concern, aperture, targetName, ra, dec, catalogType,
                            hMag, jMag, kMag, fMag, jpgMag, vMag, bMinusVMag,
                           spectralType, value, reason, fPositionDate);
                }
                addBotResult(result);
                // After the first unknown check the remaining levels of this response type are
                // skipped, so each response type yields at most one unknown result and nothing
                // after it.
                if (scResult == SeverityLevel.SEVERITY_LEVEL_UNKNOWN) {
                    break;
                }
            }
        }
        
         
    }

     public void addBotResult (BotResult result) {
         // When two results share a key, the new one replaces the stored one only if its priority
         // is positive and strictly higher; equal priority keeps the first.
         // Counts are updated only for a result that is stored, so a discarded duplicate is not
         // counted; a replacement rebuilds them from the stored rows, so the replaced row is not
         // counted either.
         if (fBotResultsMap.get (result.getKey ()) == null) {
             fBotResultsMap.put (result.getKey(), result);
             fBotCounts.updateCounts (result);
         } else {
             // Priority 0 never replaces a stored result; with BotResultWfc3, a stored "Minimal
             // Saturation (Exceeded)" (priority 2) is replaced by "Extreme Saturation (Exceeded)"
             // (4) but not by "Saturation (Okay)" (1).
             if (result.getPriority()>0) {
                 BotResult previous = fBotResultsMap.get (result.getKey ());
                 if (previous.getPriority()<result.getPriority()) {
                     fBotResultsMap.put (result.getKey(), result);
                     fBotCounts.clear();
                     for (BotResult stored : fBotResultsMap.values()) {
                         fBotCounts.updateCounts (stored);
                     }
                 }
             }
         }
         
     }
         
     /**
      * "All" in any case returns every result; any other type is compared with each result's
      * concern ignoring case, so "health" selects Health results, and an unmatched type returns an
      * empty vector.
      */
     public Vector<BotResult> getResults (String type) {
         Vector<BotResult> results = new Vector<BotResult>();
         for (BotResult result: fBotResultsMap.values()){
             if (type.equalsIgnoreCase("All") || type.equalsIgnoreCase(result.getConcern()) ) {
                 results.add (result);
             }
         }
         return results;
         
     }

     
     /**
      * Exceeded levels split on the warn parameter: YES_WARNING gives Health, NO_WARNING gives
      * Science and any other value an empty string; UNKNOWN gives Unknown, OKAY gives Safe and any
      * other level an empty string.
      */
     protected String getConernType (SeverityLevel severityLevelConcern, SeverityLevelParameters severityLevelPar) {
         String concern = "";
         if (severityLevelConcern==SeverityLevel.SEVERITY_LEVEL_EXCEEDED) {
             String warnValue = severityLevelPar.getParameter(
             										SeverityLevelParameters.WARN_ATTRIBUTE_NAME);
             if (warnValue.equals(SeverityLevel.YES_WARNING)) {
                 concern = "Health";
             } else if (warnValue.equals(SeverityLevel.NO_WARNING)) {
                 concern = "Science";
             }
         }  else if (severityLevelConcern==SeverityLevel.SEVERITY_LEVEL_UNKNOWN){
             concern = "Unknown";
         }   else if (severityLevelConcern==SeverityLevel.SEVERITY_LEVEL_OKAY){
             concern = "Safe";
         }
         return concern;
     }
         
     /**
      * Checks and parameters are paired by index, so the parameters array must be at least as long
      * as the checks. Each level's response-type signal rate is parsed, and only a rate above zero
      * produces a result. Exceeded maps to Health, okay to Safe and unknown to Unknown, each with
      * a two-line message naming the field, response type, rate and units.
      */
     protected void addBotResultsFromFieldAnalysis (FieldAnalysis fieldAnalysis) {
    	 
    	 SeverityLevel[] severityLevelsChecks = fieldAnalysis.getSeverityLevelsChecks();
    	 SeverityLevelParameters[] fieldSeverityLevels = fieldAnalysis.getSeverityLevelsParameters();
    	 for (int i=0; i<severityLevelsChecks.length; i++) {
    		 SeverityLevel severityLevel = severityLevelsChecks[i];
    		 SeverityLevelParameters fieldSeverityLevelPar = fieldSeverityLevels[i];
    		 String fieldName = fieldSeverityLevelPar.getName();
    		 String responseType = fieldSeverityLevelPar.getResponseType();
    		 String fieldConcernUnits = fieldSeverityLevelPar.getUnits();
    		 String fieldValue = fieldAnalysis.getFieldResponse().getFormattedSignalRate(responseType);
             // A formatted rate that is not a plain number makes parseDouble throw
             // NumberFormatException, leaving the method after earlier levels were already added.
             double dfieldValue = Double.parseDouble (fieldValue);
             if (dfieldValue>0.0) {
                 BotFieldResult fieldResult = null;
                 String value = "";
                 if (severityLevel==SeverityLevel.SEVERITY_LEVEL_EXCEEDED) {
                     value = "The Field " + fieldName + " has been exceeded!" + "\n" +
                             "The Total " + responseType  + " Rate for this field is: "
                             + fieldValue + " " + fieldConcernUnits + "\n";
                     fieldResult = new BotFieldResult("Health", value);
                 }  else if  (severityLevel==SeverityLevel.SEVERITY_LEVEL_OKAY) {
                     value = "The Field " + fieldName + " is safe." + "\n" +
                     "The Total " + responseType  + " Rate for this field is: "
                     + fieldValue + " " + fieldConcernUnits + "\n";
                     fieldResult = new BotFieldResult("Safe", value);
                 } else if  (severityLevel==SeverityLevel.SEVERITY_LEVEL_UNKNOWN) {
                     value = "The Field " + fieldName + " is unknown. " + "\n" +
                     "The Total " + responseType  + " Rate for this field is: "
                     + fieldValue + " " + fieldConcernUnits + "\n";
                     fieldResult = new BotFieldResult("Unknown", value);
                 } 
                 addBotFieldResult (fieldResult);
             }
    	 }
    	    	 
         
     }


     /**
      * The first field result with a given text wins; a later one with the same text is neither
      * stored nor counted.
      */
     public void addBotFieldResult (BotFieldResult result) {
         if (fFieldResultsMap.get (result.toString()) == null) {
             fFieldResultsMap.put (result.toString(), result);
             fFieldCounts.updateCounts (result);
         }
         
     }


    /**
     * @param extentVector The extentVector to set.
     */
    public void addExtent(ExposureExtent extent) {
        // Created on first use so extents can be added to a summary built without any; each call
        // appends, duplicates included.
        if (fExtentVector == null) {
            fExtentVector = new Vector<ExposureExtent>();
        }
        fExtentVector.add(extent);
    }

    /**
     * Stores the caller's vector itself, or null, replacing any extents added before.
     */
    public void setExtentVector(Vector<ExposureExtent> extentVector) {
        this.fExtentVector = extentVector;
    }

    /**
     * @return Returns the extentVector.
     */
    public Vector<ExposureExtent> getExtentVector() {
        // Returns the stored vector, not a copy, and null when none was ever set.
        return fExtentVector;
    }

}
