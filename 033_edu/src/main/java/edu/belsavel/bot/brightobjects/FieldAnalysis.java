/*
 * Collects the outcome of a bright-object check for one exposure field. It holds severity
 * parameters and checks grouped by response type, one ObjectAnalysis per star with running counts
 * of safe and concern stars, free-form properties and a reason string. The main constructor builds
 * the groups from two parallel lists, and setSeverityLevel later narrows one group to a single
 * pair. addObjectAnalysis must be called for each star before the concern and isSafe queries,
 * because those read only the counts. The reason-only constructor leaves the maps empty and the
 * exposure and field response null.
 */
package edu.belsavel.bot.brightobjects;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FieldAnalysis
{
	// Private Data
	private ExposureDescription fExposureDescription = null;
	/**
	 * Keyed by each analysis's toString and kept in insertion order, so an analysis whose string
	 * equals an earlier one takes over its slot.
	 */
	private Map<String, ObjectAnalysis> fObjectAnalysisMap = new LinkedHashMap<>();
	
	/**
	 * Both maps use the same response-type keys in first-seen order. For each key, the two lists
	 * hold matching entries at the same index.
	 */
	final Map<String, List<SeverityLevel>> fSeverityLevelsCheckMap = new LinkedHashMap<>();
	final Map<String, List<SeverityLevelParameters>> fSeverityLevelsParameterMap = new LinkedHashMap<>();
	private int fNumberOfScienceConcernStars = 0;
	private int fNumberOfHealthConcernStars = 0;
	private int fNumberOfUnknownStatusStars = 0;
	private int fNumberOfSafeStars = 0;
	@SuppressWarnings("rawtypes")
    private HashMap fProperties = new HashMap();
	
	private FieldResponse fFieldResponse = null;
	private String fReason = "";
	/**Constructor
	 * 
	 * @param aExposureDescription
	 * @param parameterList
	 * @param checkList
	 * @param aFieldResponse
	 */
	public FieldAnalysis(ExposureDescription aExposureDescription, 
						 List<SeverityLevelParameters> parameterList,
						 List<SeverityLevel> checkList, FieldResponse aFieldResponse)
	{	
		fExposureDescription = aExposureDescription;	
		// Pairs each parameter with the check at the same index, so checkList needs at least as
		// many entries as parameterList. Example: types A, B, A give keys A then B, with A holding
		// entries 0 and 2.
		for (int i = 0; i < parameterList.size(); i++)
		{
			String responseType = parameterList.get(i).getResponseType();
			if (!fSeverityLevelsParameterMap.containsKey(responseType))
			{
				fSeverityLevelsParameterMap.put(responseType, new Vector<SeverityLevelParameters>());
			}
			fSeverityLevelsParameterMap.get(responseType).add(parameterList.get(i));
			if (!fSeverityLevelsCheckMap.containsKey(responseType))
			{
				fSeverityLevelsCheckMap.put(responseType, new Vector<SeverityLevel>());
			}
			fSeverityLevelsCheckMap.get(responseType).add(checkList.get(i));
		}
		fFieldResponse = aFieldResponse;
	}

   /**
    * Replaces both lists for the given type with the single pair passed in. The type must already
    * be a key created by the constructor, otherwise get returns null and clear throws a
    * NullPointerException.
    */
   public void setSeverityLevel(SeverityLevelParameters severityLevelParameters, 
           SeverityLevel aSeverityLevel, String aFieldResponseType)
    {
	    List<SeverityLevelParameters> parameterList = fSeverityLevelsParameterMap.get(aFieldResponseType);
	    parameterList.clear();
	    parameterList.add(severityLevelParameters);
	    
	    List<SeverityLevel> checkList = fSeverityLevelsCheckMap.get(aFieldResponseType);
	    checkList.clear();
	    checkList.add(aSeverityLevel);
    }
	   
	/**Constructor
	 * @param aReason description of reason for Bright Object Analysis not executing.
	 */
	public FieldAnalysis(String aReason)
	{
	fReason = aReason;
	}
	public String getReason()
	{
		return fReason;
	}
	
	/**add an ObjectAnalysis
	 * 
	 * @param aObjectAnalysis
	 */
	public void addObjectAnalysis(ObjectAnalysis aObjectAnalysis)
	{
		// A safe object only raises the safe count. An unsafe one can add to several concern
		// counts at once, or to none if it reports no concern.
		fObjectAnalysisMap.put(aObjectAnalysis.toString(), aObjectAnalysis);
		// add check for safe and non-safe response
		if (aObjectAnalysis.isSafe())
		{
			fNumberOfSafeStars++;
		}
		else
		{
			if (aObjectAnalysis.hasScienceConcern())
			{
				fNumberOfScienceConcernStars++;
			}
			if (aObjectAnalysis.hasHealthConcern())
			{
				fNumberOfHealthConcernStars++;
			}
			if (aObjectAnalysis.hasUnknownConcern())
			{
				fNumberOfUnknownStatusStars++;
			}
		}
	}
	
	public ExposureDescription getExposureDescription()
	{
		return fExposureDescription;
	}
	public Object getProperty(String aName)
	{
		return fProperties.get(aName);
	}
	public SeverityLevel[] getSeverityLevelsChecks()
	{
		List<SeverityLevel> values = new Vector<>();
		// Flattens the groups in key order, so the result lines up entry for entry with
		// getSeverityLevelsParameters.
		String [] keys = fSeverityLevelsCheckMap.keySet().toArray(new String[0]);
		for (int i = 0; i < keys.length; i++)
		{
			values.addAll(fSeverityLevelsCheckMap.get(keys[i]));
		}
		return values.toArray(new SeverityLevel[0]);
	}
	
	public DetectorCompoundResponse getFieldResponse()
	{
	    return fFieldResponse.getFieldResponse();
	}
	
	public Map<String, ObjectAnalysis> getObjectAnalyses()
	{
		return fObjectAnalysisMap;
	}
	
	public int getNumberOfObjectAnalyses()
	{
		return fObjectAnalysisMap.size();
	}
	
	public SeverityLevelParameters[] getSeverityLevelsParameters()
	{
		List<SeverityLevelParameters> values = new Vector<>();
		String [] keys = fSeverityLevelsParameterMap.keySet().toArray(new String[0]);
		for (int i = 0; i < keys.length; i++)
		{
			values.addAll(fSeverityLevelsParameterMap.get(keys[i]));
		}
		return values.toArray(new SeverityLevelParameters[0]);
	}


	public boolean hasHealthConcerns()
	{
		return (fNumberOfHealthConcernStars > 0);
	}
	public boolean hasProperty(String aName)
	{
		// A key stored with a null value counts as absent.
		if (fProperties.get(aName) != null)
			return true;
		else
			return false;
	}
	public boolean hasScienceConcerns()
	{
		return (fNumberOfScienceConcernStars > 0);
	}
	public boolean hasUnknownConcerns()
	{
		return (fNumberOfUnknownStatusStars > 0);
	}
	public boolean isSafe()
	{
		// True when every analysis was counted as safe, including when there are no analyses at
		// all (0 equals 0).
		return (fNumberOfSafeStars == fObjectAnalysisMap.size());
	}
	public void setProperty(String aName, Object aValue)
	{
		// Only a property named Detailsmessage, in any letter case, is echoed to standard output.
		// Every property is stored, including null names and values.
		if ((aName != null) && (aValue != null) && (aName.equalsIgnoreCase("Detailsmessage")))
			System.out.println("setProperty()" + aName + ":" + aValue.toString());
		fProperties.put(aName, aValue);
	}
	public String toString()
	{
		return "ExposureDesc.: " + fExposureDescription + 
			" ObjectAnalysis: " + fObjectAnalysisMap +
			" SeverityLevelsCheck: " + fSeverityLevelsCheckMap +
			" SeverityLevelsParameters: " + fSeverityLevelsParameterMap +
			" Properties: " + fProperties +
		   "Safe: " + fNumberOfSafeStars + 
		   " Science: " + fNumberOfScienceConcernStars +
		   " Health: " + fNumberOfHealthConcernStars +
		   " Unknown: " + fNumberOfUnknownStatusStars;
	}
}
