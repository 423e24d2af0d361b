/*
 * Remote lookups that return opportunities as String-to-String maps, searched by cycle or by
 * observation ID, each together with a par set ID. The constants are string key names declared
 * alongside these methods.
 */
package edu.belsavel.apt.hst;

import edu.belsavel.apt.AptRemote;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

public interface OpportunityServer extends AptRemote
{
	public static final String ID = "ID";
	public static final String DESCRIPTION = "Description";
	public static final String RA = "RA";
	public static final String DEC = "Dec";
	public static final String VISIBILITIES = "Visibilities";
	public static final String VISIBILITY_PAD = "Visibility Pad";
	public static final String READOUTS = "Readouts";

	Collection<Map<String, String>> findOpportunities(Integer iCycle, String iParSetID) throws RemoteException;

	Map<String, String> getAssignedOpportunity(String iObsID, String iParSetID) throws RemoteException;
}
