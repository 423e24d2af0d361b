/*
 * Client for opportunity lookups. Each method wraps one OpportunityServer call in a RemoteCall run
 * with a timeout. The timeout is taken from system property apt.opportunity.timeout at
 * construction, and parsing fails if it is missing or not a number.
 */
package edu.belsavel.apt.hst;

import edu.belsavel.apt.AptRemoteClient;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

public class OpportunityClient extends AptRemoteClient<OpportunityServer>
{
	/**
	 * Read inside each remoteRun instead of once, so a change to this system property between
	 * calls takes effect; if the property is unset, null is passed to the server.
	 */
	private static final String PAR_SET_ID_PROPERTY = "apt.par_set_id";

	public OpportunityClient()
	{
		super("Opportunity", Integer.parseInt(System.getProperty("apt.opportunity.timeout")), false);
	}

	@Override
	protected OpportunityServer getServer() throws RemoteException
	{
		// Looks the server up again with this client's properties on every remote run.
		return getAPTServer().getOpportunityServer(getPropertiesForServer());
	}

	public Collection<Map<String, String>> findOpportunities(final Integer iCycle) throws RemoteException
	{
		final AptRemoteClient<OpportunityServer>.RemoteCall<Collection<Map<String, String>>> lCall = new AptRemoteClient.RemoteCall() {

			@Override
			public Collection<Map<String, String>> remoteRun() throws RemoteException
			{
				String lParSetID = System.getProperty(PAR_SET_ID_PROPERTY);
				return getServer().findOpportunities(iCycle, lParSetID);
			}
		};

		return lCall.runWithTimeout();
	}

	public Map<String, String> getAssignedOpportunity(final String iObsID) throws RemoteException
	{
		final AptRemoteClient<OpportunityServer>.RemoteCall<Map<String, String>> lCall = new AptRemoteClient.RemoteCall() {

			@Override
			public Map<String, String> remoteRun() throws RemoteException
			{
				String lParSetID = System.getProperty(PAR_SET_ID_PROPERTY);
				return getServer().getAssignedOpportunity(iObsID, lParSetID);
			}
		};

		return lCall.runWithTimeout();
	}

}
