package edu.belsavel.apt.jwst;

import edu.belsavel.apt.AptRemoteClient;
import edu.belsavel.apt.ConnectionManager;

import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StatusClient extends AptRemoteClient<StatusServer> {

    /**
     * Both timeouts are read from system properties when the class loads. If either property is
     * absent or not a number, the class fails to initialise.
     */
    private static final int sDEFAULT_TIMEOUT = Integer.parseInt(System.getProperty("apt.status.timeout"));
    private static final int sTIMEOUT_PER_VISIT = Integer.parseInt(System.getProperty("apt.status.visit.timeout"));

    /** The server properties asked with; null means the program's server properties. */
    private final java.util.Properties fProperties;

    public StatusClient() {
        this(null);
    }

    public StatusClient(java.util.Properties iProperties) {
        super("JWST Status", sDEFAULT_TIMEOUT, false);
        fProperties = iProperties;
    }

    @Override
    protected StatusServer getServer() throws RemoteException {
        return getAPTServer().getJwstStatusServer(fProperties != null ? fProperties : getPropertiesForServer());
    }

    public StatusServer.JwstVisitStatus lookupVisitStatus(final int iPropID, final String iVisitID) throws RemoteException {
        final RemoteCall<StatusServer.JwstVisitStatus> lCall = new RemoteCall<StatusServer.JwstVisitStatus>() {
            @Override
            public StatusServer.JwstVisitStatus remoteRun() throws RemoteException {
                return getServer().lookupVisitStatus(iPropID, iVisitID);
            }
        };
        return lCall.runWithTimeout();
    }

    public Map<String, StatusServer.JwstVisitStatus> lookupVisitStatuses(final int iPropID, final List<String> iVisits) throws RemoteException {
        final RemoteCall<Map<String, StatusServer.JwstVisitStatus>> lCall = new RemoteCall<Map<String, StatusServer.JwstVisitStatus>>() {
            @Override
            public Map<String, StatusServer.JwstVisitStatus> remoteRun() throws RemoteException {
                return getServer().lookupVisitStatuses(iPropID, iVisits);
            }
        };
        // The timeout grows with the batch size but never drops below the default. For example,
        // with a default of 60 and 5 per visit, 20 visits get 100 and 4 visits get 60.
        final int iTimeout = Math.max(sDEFAULT_TIMEOUT, sTIMEOUT_PER_VISIT * iVisits.size());
        return lCall.runWithTimeout(iTimeout);
    }

    public int lookupCycleNumber(final int iPropID) throws RemoteException {
        final RemoteCall<Integer> lCall = new RemoteCall<Integer>() {
            @Override
            public Integer remoteRun() throws RemoteException {
                return getServer().lookupCycleNumber(iPropID);
            }
        };
        return lCall.runWithTimeout();
    }

    /** The program's edit number; null when the server cannot answer. */
    public Integer lookupBelsaVelEditNumber(final int iPropID) {
        return lookup(s -> s.lookupBelsaVelEditNumber(iPropID), "Edit number lookup");
    }

    /**
     * This bypasses the RemoteCall timeout wrapper and checks online state directly. A null from
     * the server, which means a database error there, is passed through as null.
     */
    public List<JwstDbLimitedAccessParameter> lookupLimitedAccessPermissions(final int iPropID) throws RemoteException {
        if (ConnectionManager.isOnLine()) {
            try {
                List<JwstDbLimitedAccessParameter> lResult = new Vector<JwstDbLimitedAccessParameter>();
                List<List<String>> lList = getServer().lookupLimitedAccessPermissions(iPropID);

                if (lList == null) {
                    return null;
                }

                for (List<String> lPermission : lList) {
                    // Each row is expected to hold exactly entity, parameter and value, in that
                    // order, as the server builds it.
                    lResult.add(new JwstDbLimitedAccessParameter(lPermission.get(0), lPermission.get(1), lPermission.get(2)));
                }
                return lResult;
            } catch (ConnectIOException ex) {
                handleRemoteException(ex);
                throw ex;
            }
        } else {
            // When offline, the connection manager is notified and the call fails at once without
            // contacting the server.
            ConnectionManager.connectionFailure(this);
            throw new ConnectIOException("Failed connecting to " + getName() + " server");
        }
    }

    /** The overheads of the given visits; null when the server cannot answer. */
    public Map<String, StatusServer.JwstVisitOverheads> lookupOverheadsForVisits(final List<String> iVisits) {
        return lookup(s -> s.lookupOverheadsForVisits(iVisits), "Visit overheads lookup");
    }

    /** One lookup on the status server. */
    private interface RemoteLookup<T> {
        T run(StatusServer iServer) throws RemoteException;
    }

    /** Runs one remote lookup with the client's timeout; null when the server cannot answer. */
    private <T> T lookup(final RemoteLookup<T> iLookup, final String iWhat) {
        final RemoteCall<T> lCall = new RemoteCall<T>() {
            @Override
            public T remoteRun() throws RemoteException {
                return iLookup.run(getServer());
            }
        };
        try {
            return lCall.runWithTimeout();
        } catch (RemoteException e) {
            java.util.logging.Logger.getLogger(StatusClient.class.getName()).log(java.util.logging.Level.WARNING, iWhat + " failed", e);
            return null;
        }
    }

    /** The program's visits with status and structure; null when the server cannot answer. */
    public Map<String, StatusServer.JwstVisitStatusAndStructure> lookupVisitStatusReservationAndStructures(final int iPropID) {
        return lookup(s -> s.lookupVisitStatusReservationAndStructures(iPropID), "Visit status lookup");
    }

    /** The executions of the given visits; null when the server cannot answer. */
    public Map<String, StatusServer.VisitExecution> lookupVisitExecutions(final int iPropID, final List<String> iVisits) {
        return lookup(s -> s.lookupVisitExecutions(iPropID, iVisits), "Visit execution lookup");
    }

    /** The selected MSA V3 position angles by visit; null when the server cannot answer. */
    public Map<String, Float> lookupMsaSelectedAngles(final int iPropID) {
        return lookup(s -> s.lookupMsaSelectedAngles(iPropID), "MSA selected angle lookup");
    }

    /** The MIRI grating wheel plans of the program's visits; empty when the server cannot answer. */
    public List<StatusServer.MiriGwVisitPlan> lookupMiriGratingWheelVisitPlans(final int iPropID) {
        List<StatusServer.MiriGwVisitPlan> lPlans = lookup(s -> s.lookupMiriGratingWheelVisitPlans(iPropID), "MIRI grating wheel plan lookup");
        return lPlans == null ? List.of() : lPlans;
    }

    /** The ids of the links the program's exports have loaded; empty when the server cannot answer. */
    public List<String> lookupLinkIds(final int iPropID) {
        List<String> lIds = lookup(s -> s.lookupLinkIds(iPropID), "Link id lookup");
        return lIds == null ? List.of() : lIds;
    }

    /** The MIRI grating wheel plan in force; null when the server cannot answer. */
    public StatusServer.MiriGwPlan lookupMiriGratingWheelPlan() {
        return lookup(StatusServer::lookupMiriGratingWheelPlan, "MIRI grating wheel plan lookup");
    }

    /** The program's track; null when the program has none or the server cannot answer. */
    public StatusServer.JwstProgramTrack lookupProgramTrack(final int iPropID) {
        return lookup(s -> s.lookupProgramTrack(iPropID), "Program track lookup");
    }

    public static class JwstDbLimitedAccessParameter {

        public final String entity;
        public final String parameter;
        public final String value;

        public JwstDbLimitedAccessParameter(final String entity, final String parameter, final String value) {
            this.entity = entity;
            this.parameter = parameter;
            this.value = value;
        }
    }
}
