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
public class StatusClient extends AptRemoteClient {

    public static final String SERVER_PROPERTY = "apt.roman.status.server";
    private static final String DEFAULT_SERVER = "Roman Status";

    public StatusClient(Properties properties) {
        final String server = properties != null ? properties.getProperty(SERVER_PROPERTY) : null;
        setServerIDandName(server != null ? server : System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER), "Roman Status");
    }

    @Override
    protected StatusServer getServer() {
        return (StatusServer) super.getServer();
    }

    private interface Lookup<V> {
        V run(StatusServer server) throws RemoteException;
    }

    private <V> V lookup(Lookup<V> lookup) {
        if (!connect()) {
            ConnectionManager.connectionFailure(this);
            return null;
        }
        try {
            return lookup.run(getServer());
        } catch (RemoteException e) {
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
