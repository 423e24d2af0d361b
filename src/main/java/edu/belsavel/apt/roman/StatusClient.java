/*
 * Each public lookup hands one remote call to the shared lookup helper, which resolves the server
 * by the name fixed at construction and runs the call on it. A missing server or a RemoteException
 * gives null.
 */
package edu.belsavel.apt.roman;

import edu.belsavel.apt.AptRemoteClient;
import edu.belsavel.apt.ConnectionManager;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * APT client of the Roman status server. The server's registry name is the property
 * "apt.roman.status.server" of the given properties (the program's server properties), else the
 * system property of that name, else "Roman Status". A lookup that fails (not connected, remote
 * error) returns null.
 */
public class StatusClient extends AptRemoteClient<StatusServer> {

    public static final String SERVER_PROPERTY = "apt.roman.status.server";
    private static final String DEFAULT_SERVER = "Roman Status";

    private final String fServerName;

    public StatusClient(Properties properties) {
        super("Roman Status", (int) edu.belsavel.hst.database.DatabaseConnector.DEFAULT_TIMEOUT, false);
        // Only a null property falls through to the system property, so an empty string found here
        // is still used as the name.
        final String server = properties != null ? properties.getProperty(SERVER_PROPERTY) : null;
        fServerName = server != null ? server : System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    @Override
    protected StatusServer getServer() {
        return (StatusServer) lookupServer(fServerName);
    }

    /**
     * Each remote method becomes a lambda of this type, so all four lookups share the same null
     * and failure handling.
     */
    private interface Lookup<V> {
        V run(StatusServer server) throws RemoteException;
    }

    /**
     * A null result is ambiguous: it can mean no server, a remote failure, or a null returned by
     * the server itself.
     */
    private <V> V lookup(Lookup<V> lookup) {
        final StatusServer server = getServer();
        if (server == null) {
            return null;
        }
        try {
            return lookup.run(server);
        } catch (RemoteException e) {
            // Only RemoteException is reported here; any other exception from the server call
            // reaches the caller.
            ConnectionManager.connectionFailure(this);
            return null;
        }
    }

    public Map<String, StatusServer.RomanSegmentStatus> lookupSegmentStatuses(final int programId) {
        return lookup(server -> server.lookupSegmentStatuses(programId));
    }

    public Map<String, StatusServer.RomanVisitStatus> lookupVisitStatuses(final int programId) {
        return lookup(server -> server.lookupVisitStatuses(programId));
    }

    public StatusServer.RomanProgramTrack lookupProgramTrack(final int programId) {
        return lookup(server -> server.lookupProgramTrack(programId));
    }

    public List<StatusServer.RegionAssignedOrient> lookupAllRegionAssignedOrients(final int programId) {
        return lookup(server -> server.lookupAllRegionAssignedOrients(programId));
    }
}
