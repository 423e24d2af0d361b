/*
 * Orders display visits by comparing their ID strings, and can also read an ID as an integer.
 * Comparison uses String.compareTo, so "10" sorts before "9".
 */
package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * Comparator for display visits. Compares them by ID.
 * 
 */
public class StDisplayVisitNameComparator implements Comparator
{
	public static final Pattern displayVisitNumberRE = 
		Pattern.compile("[0-9]*");

	public StDisplayVisitNameComparator()
	{
	}

	public int compare(Object o1, Object o2)
	{
		// Both arguments must be StDisplayVisit objects with non-null IDs, or a cast or null
		// exception is thrown.
		StDisplayVisit dv1 = (StDisplayVisit)o1;
		StDisplayVisit dv2 = (StDisplayVisit)o2;

                return dv1.getID().compareTo(dv2.getID());
	}

        @Override
        public boolean equals(Object objectToTest){
        return super.equals(objectToTest);
        }
         
	protected int getDisplayVisitNumber(StDisplayVisit dv)
	{
        int retValue = -1;

        String strVal = dv.getID();

        try {
            // Example: ID "42" gives 42, while "A7" logs the parse error and returns -1.
            retValue = Integer.parseInt(strVal);
    		} 
        catch (NumberFormatException e)
        {
            MessageLogger.getInstance().writeError(this, e.getMessage());
            }

        return retValue;
        }
}
