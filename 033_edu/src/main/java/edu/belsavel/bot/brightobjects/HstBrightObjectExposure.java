/*
 * Wraps one proposal exposure for the bright-object check. Its number, target and description come
 * from the exposure copy, and a FieldAnalysis attached later through setAnalysis drives the safety
 * queries and the one-line summary. The exposure counts as initialized only when both the target
 * and the description report themselves initialized. Until an analysis is set, each concern query
 * answers false and the summary reports that no analysis is available.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;

public class HstBrightObjectExposure implements
		HstBrightObjectDataModelInterface
{
	// Private Data 
	private FieldAnalysis fAnalysis = null;
	private final HstExposureDescription fDescription;
	private final boolean fInitialized;
	private final String fNumber;
	private final HstBrightObjectTarget fTarget;
	private HstBrightObjectExposure fSecondaryExposure = null;
	/**
	 * Exposure copy constructor.
	 * @param aExposure the exposure copy to use to initialize this Bright Object Exposure.
	 */
	public HstBrightObjectExposure(BotExposureCopy aExposure)
	{
		boolean tInitialized = false;
		// A missing copy or spec leaves number, target and description null and the exposure
		// uninitialized. The temporary flag lets the final field be assigned once on either path.
		if (aExposure != null && (aExposure.getBotExposureSpec() != null))
		{
			fNumber = aExposure.getBotExposureSpec().getNumber();
			fTarget = new HstBrightObjectTarget(aExposure.getBotExposureSpec().getBotTarget());
			fDescription = new HstExposureDescription(aExposure);
			tInitialized = ((fTarget.isInitialized()) && (fDescription.isInitialized()));			
		}
		else
		{
			fTarget = null;
			fNumber = null;
			tInitialized = false;
			fDescription = null;
		}
		fInitialized = tInitialized;
	}
	
	
	/**
	 * Setter for the secondary HstBrightObjectExposure.
	 */
	public void setSecondaryExposure(HstBrightObjectExposure aSecondary) {
	    fSecondaryExposure = aSecondary;
	}
	
	
	/**
	 * Getter for the secondary HstBrightObjectExposure.
	 */
	public HstBrightObjectExposure getSecondaryExposure() {
	    return fSecondaryExposure;
	}

	
	/**
	 * Return a string that represents this Bright Object Exposure object.
	 * @return a string that represents this Bright Object Exposure object.
	 */
	public String toString()
	{
		return "Exposure " + getNumber();
	}
	
	public final String getNumber()
	{
		return fNumber;
	}
	
	public final boolean isInitialized()
	{
		return fInitialized;
	}
	public final FieldAnalysis getAnalysis()
	{
		return fAnalysis;
	}
	
	public final HstExposureDescription getDescription()
	{
		return fDescription;
	}
	
	public final HstBrightObjectTarget getTarget()
	{
		return fTarget;
	}
	
	public final void setAnalysis(FieldAnalysis aAnalysis)
	{
		fAnalysis = aAnalysis;
	}

	/**
	 * False when no analysis is set, so a missing analysis never reads as safe.
	 */
	public boolean allStarsAreSafe()
	{
		boolean tAllSafe = false;
		if (getAnalysis() != null)
		{
			tAllSafe = getAnalysis().isSafe();
		}
		return tAllSafe;
	}

	/**
	 * Reads the analysis without a null check. getSummaryString calls this only after
	 * allStarsAreSafe has confirmed that an analysis exists.
	 */
	public int getStarCount()
	{
		return fAnalysis.getNumberOfObjectAnalyses();
	}

	public boolean hasHealthAndSafetyConcernStar()
	{
		boolean tHasHealthAndSafetyConcernStar = false;
		if (getAnalysis() != null)
		{
			tHasHealthAndSafetyConcernStar = getAnalysis().hasHealthConcerns();
		}
		return tHasHealthAndSafetyConcernStar;
	}
	
	public boolean hasScienceConcernStar()
	{
		boolean tHasScienceConcernStar = false;
		if (getAnalysis() != null)
		{
			tHasScienceConcernStar = getAnalysis().hasScienceConcerns();
		}
		return tHasScienceConcernStar;
	}

	public boolean hasUnanalyzedStar()
	{
		boolean tHasUnanalyzedStar = false;
		if (getAnalysis() != null)
		{
			tHasUnanalyzedStar = getAnalysis().hasUnknownConcerns();
		}
		return tHasUnanalyzedStar;
	}

	/**
	 * Builds text that starts with a space. An all-safe result with zero stars gives the no-stars
	 * warning. Otherwise the concern labels are joined by commas: health plus science gives "
	 * health-and-safety-concerns, science concerns". An empty result, from no analysis or from an
	 * unsafe analysis with no concern flags, becomes the not-available text.
	 */
	public String getSummaryString()
	{
		String tString = "";
		if (allStarsAreSafe())
		{
			if (getStarCount() == 0)
			{
				tString += " no stars found, possible software/database problem";
			}
			else
			{
				tString += " no problems";
			}
		}
		else
		{		
			if (hasHealthAndSafetyConcernStar())
				tString += " health-and-safety-concerns";
			if (hasScienceConcernStar())
			{
				if (tString.length() > 0)
					tString += ",";
				tString += " science concerns";
			}
			if (hasUnanalyzedStar())
			{
				if (tString.length() > 0)
					tString += ",";
				tString += " unknown concern";
			}
		}
		if (tString.length() == 0)
		{
			tString = " (Bright Object Analysis Not Available for this Exposure)";
		}
		return tString;
	}
}
