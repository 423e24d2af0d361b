/*
 * Finds the association candidates server by registry name and forwards lookups to it. The name is
 * resolved once in the constructor and kept. getServer looks the server up by that name on every
 * call. lookupAssociationCandidates forwards a program id and returns null when there is no server
 * or a RemoteException occurs, reporting only the latter to ConnectionManager.
 */
package edu.belsavel.apt.jwst;

import edu.belsavel.apt.AptRemoteClient;
import edu.belsavel.apt.ConnectionManager;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Properties;

/**
 * APT client of the JWST association candidates server. The server's registry name is the property
 * "apt.jwst.associations.server" of the given properties (the program's server properties), else
 * the system property of that name, else "JWST Association Candidates". A lookup that fails (not
 * connected, remote error) returns null.
 */
public class AssociationCandidatesClient extends AptRemoteClient<AssociationCandidatesServer> {

    public static final String SERVER_PROPERTY = "apt.jwst.associations.server";
    private static final String DEFAULT_SERVER = "JWST Association Candidates";

    private final String fServerName;

    public AssociationCandidatesClient(Properties properties) {
        // The label passed to the superclass stays the same even when fServerName names another
        // server. The timeout is narrowed to int.
        super("JWST Association Candidates", (int) edu.belsavel.hst.database.DatabaseConnector.DEFAULT_TIMEOUT, false);
        // Null properties are allowed. A property set to "" is not null, so it is used as the
        // name.
        final String server = properties != null ? properties.getProperty(SERVER_PROPERTY) : null;
        fServerName = server != null ? server : System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    @Override
    protected AssociationCandidatesServer getServer() {
        // Looks the server up again on every call; nothing is cached here.
        return (AssociationCandidatesServer) lookupServer(fServerName);
    }

    /** The program's association candidates; null when the server cannot answer. */
    public Collection<AssociationCandidatesServer.AssociationCandidate> lookupAssociationCandidates(final int programId) {
        final AssociationCandidatesServer server = getServer();
        // No server found: null is returned and no failure is reported.
        if (server == null) {
            return null;
        }
        try {
            return server.lookupAssociationCandidates(programId);
        } catch (RemoteException e) {
            // Reports the failure, then returns null; the caller cannot tell this null from one
            // the server itself returns.
            ConnectionManager.connectionFailure(this);
            return null;
        }
    }
}
