/*
 * Client-side wrapper for the address lookup service. Each public method wraps one AddressServer
 * call in an anonymous RemoteCall and runs it through runWithTimeout, so fetching the server and
 * making the call both happen inside the timed run.
 */
package edu.belsavel.apt.hst;

import edu.belsavel.apt.AptRemoteClient;

import java.rmi.RemoteException;
import java.util.List;

public class AddressClient extends AptRemoteClient<AddressServer>
{

	public AddressClient()
	{
		// The timeout is parsed from system property apt.address.timeout; if that property is
		// missing or not a number, the constructor throws NumberFormatException.
		super("Address", Integer.parseInt(System.getProperty("apt.address.timeout")), false);
	}

	@Override
	protected AddressServer getServer() throws RemoteException
	{
		// Called inside each remoteRun, so the server is looked up again with this client's
		// properties on every call; nothing is cached here.
		return getAPTServer().getAddressServer(getPropertiesForServer());
	}

	public List<String[]> lookupAddress(final String iLastName) throws RemoteException
	{
		final AptRemoteClient<AddressServer>.RemoteCall<List<String[]>> lCall = new RemoteCall<List<String[]>>() {

			@Override
			public List<String[]> remoteRun() throws RemoteException
			{
				return getServer().lookupAddress(iLastName);
			}
		};

		return lCall.runWithTimeout();
	}

	/**
	 * Passes a whole address record, whose slots the server compares to pick one match.
	 */
	public String[] lookupUniqueAddress(final String[] iAddress) throws RemoteException
	{
		final AptRemoteClient<AddressServer>.RemoteCall<String[]> lCall = new RemoteCall<String[]>() {

			@Override
			public String[] remoteRun() throws RemoteException
			{
				return getServer().lookupUniqueAddress(iAddress);
			}
		};

		return lCall.runWithTimeout();
	}

	/**
	 * Same result type as the record overload, but looks the address up by a single unique ID.
	 */
	public String[] lookupUniqueAddress(final String iUniqueID) throws RemoteException
	{
		final AptRemoteClient<AddressServer>.RemoteCall<String[]> lCall = new RemoteCall<String[]>() {

			@Override
			public String[] remoteRun() throws RemoteException
			{
				return getServer().lookupUniqueAddress(iUniqueID);
			}
		};

		return lCall.runWithTimeout();
	}

	public String lookupPCAddress(final Integer iProposalID) throws RemoteException
	{
		final AptRemoteClient<AddressServer>.RemoteCall<String> lCall = new RemoteCall<String>() {

			@Override
			public String remoteRun() throws RemoteException
			{
				return getServer().lookupPCAddress(iProposalID);
			}
		};

		return lCall.runWithTimeout();
	}

}
