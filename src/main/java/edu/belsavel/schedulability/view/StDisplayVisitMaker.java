/*
 * Builds an StDisplayVisit from an StVisitData. It copies the name, id, comments, diagnostics,
 * popup, group and four window sets from the visit, and takes the plan window color from ancillary
 * data. The display time range comes from the scheduling windows, clamped to the visit's own start
 * and end dates. The scheduled time is taken from any execution constraint.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StDisplayVisit;
import edu.belsavel.schedulability.model.StModelException;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitData;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;

import gov.nasa.gsfc.volt.util.TimeRange;

import java.awt.Color;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is used to construct StDisplayVisit objects from
 * StVisitData objects.
 */
public class StDisplayVisitMaker {
    private StDisplayVisitMaker() {
    }

    public static StDisplayVisit make(StVisitData visitData) {
	// Supplies a default HTML prefix for the display text.
	return make(visitData,"<html> <font size=3>");
    }

    public static StDisplayVisit make(StVisitData visitData, String htmlPrefix) {
	StVisit visit = visitData.getVisit();
	StVisitSchedulingWindows results = visitData.getSchedulingWindows();

	// Get name and id.
	String name = visit.getStName();
	String id = visit.getStId();

	StDisplayVisit result = new StDisplayVisit(name,id,
	       "HST",visit.getStVisitComments(),
	       visit.getStVisitDiagnostics(),htmlPrefix);

        // Set up spacecraft windows
        result.setSpacecraftWindows(visit.getSpacecraftWindows());

        // Set up the colormap windows
        result.setColorMapWindows( visit.getColorMapWindows());

	// Set up the plan windows.
	result.setPlanWindows( visit.getPlanWindows());

	// Set up the propagated plan windows.
	result.setPropagatedPlanWindows( visit.getPropagatedPlanWindows());

        result.setPopup(visit.getPopup());
	result.setVisitGroup(visit.getVisitGroup());
	result.setVisit(visit);
	StSchedulabilityAncillaryData[] ancillaries = visitData.getAncillaryData();
	if(ancillaries != null)
	    for(int i=0; i<ancillaries.length; i++)
		{
		    StSchedulabilityAncillaryData ancillary = ancillaries[i];
		    // Only the first ancillary titled PlanWindowColor, matched ignoring case, is used, and
		    // its data is cast to Color.
		    if(ancillary.getTitle().equalsIgnoreCase("PlanWindowColor"))
			{
			    result.setPlanWindowColor((Color)ancillary.getData());
			    break;
			}
		}


	Date earliestDate, latestDate;
	Date nullDate = new Date(new Date().getTime()+1);
	if (results != null) {
	    earliestDate = results.getEarliestDate();
	    latestDate = results.getLatestDate();
	    // Widens the range so it covers every constraint's earliest and latest dates.
	    for (Iterator iter=results.getConstraintsSchedulingWindows().iterator(); iter.hasNext();) {
		StConstraintSchedulingWindows pcfResult = (StConstraintSchedulingWindows)iter.next();
		if (pcfResult.getEarliestDate().compareTo(earliestDate) < 0)
		    earliestDate = pcfResult.getEarliestDate();
		if (pcfResult.getLatestDate().compareTo(latestDate) > 0)
		    latestDate = pcfResult.getLatestDate();
	    }
	} else {
	    // Without results the range is a zero-length span at the current time.
	    earliestDate = new Date();
	    latestDate = earliestDate;
	}
	Date sd = visit.getStartDate();
	Date ed = visit.getEndDate();
	if ((sd != null)||(ed != null)) {
	    // Clamps the range to the visit dates: windows from day 2 to day 9 with allowed dates from
	    // day 4 to day 12 give a range from day 4 to day 9.
	    if (sd != null && earliestDate.compareTo(sd) < 0)
		earliestDate = sd;
	    if (ed != null && latestDate.compareTo(ed) > 0)
		latestDate = ed;
	}
	result.setTimeRange(new TimeRange(earliestDate,latestDate));
	result.setDuration(1000);
	Vector pcfs = visit.getComponentPcfs();
	if (pcfs != null) {
	    for (Iterator iter=pcfs.iterator(); iter.hasNext();) {
		StConstraintSchedulingWindows pcfResult = (StConstraintSchedulingWindows)iter.next();
		// The name match ignores case and needs the prefix "execution". Each match overwrites the
		// scheduled time, so the last one wins. An StModelException leaves the earlier value in
		// place.
		if (pcfResult.getConstraintDescription().getName().toLowerCase().startsWith("execution"))
		    try {
			result.setScheduledTime(pcfResult.getSchedulableWindows().getWindow(0).getStartingDate());
		    } catch (StModelException ex) {
		    }
	    }
	}
	return result;
    }
}
