/*
 * Holds the association candidates for one program and a status saying how the last lookup went.
 * loadAssociationCandidates sets the status to LOADING, empties the shared list and queries the
 * association-candidates server. It then sets FAILED on a null result or any exception, EMPTY on
 * an empty result, or LOADED after copying the candidates in. Readers get an unmodifiable view of
 * that same list, so a view taken earlier shows the results of later loads.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.jwst.AssociationCandidatesServer;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class AssociationCandidatesIO {

    /**
     * Shared across loads and emptied near the start of each one, so an EMPTY or FAILED result
     * does not show candidates found by an earlier successful load.
     */
    private final CosiList<AssociationCandidatesServer.AssociationCandidate> fCandidates = CosiList.arrayList();
    /**
     * Starts as LOADING, so getStatus reports LOADING before any load has run.
     */
    private final CosiObject<Status> fStatus = new CosiObject<Status>(Status.LOADING);

    public AssociationCandidatesIO() {
        Cosi.completeInitialization(this, AssociationCandidatesIO.class);
    }

    public List<AssociationCandidatesServer.AssociationCandidate> getAssociationCandidates() {
        // A read-only view, not a copy: it follows later clears and additions.
        return Collections.unmodifiableList(fCandidates);
    }

    public Status getStatus() {
        return fStatus.get();
    }

    /**
     * Lets callers set the status outside a load; the next load overwrites it.
     */
    public void setStatus(Status status) {
        this.fStatus.set(status);
    }

    /**
     * Looks up the association candidates for the given program and replaces the
     * current candidates with the results.
     *
     * @param pid program id
     * @param properties server connection properties
     */
    public void loadAssociationCandidates(Integer pid, final Properties properties) {
        try {
            MessageLogger.getInstance().writeDebug(AssociationCandidatesIO.class, "Look up association candidates for program " + pid);
            fStatus.set(Status.LOADING);

            // Discard previously loaded candidates
            fCandidates.clear();
            // A null collection is taken as a failed lookup and kept apart from an empty one.
            Collection<AssociationCandidatesServer.AssociationCandidate> candidates = APTServers.associationCandidates(properties, true).lookupAssociationCandidates(pid);
            if (candidates == null) {
                // Lookup failed
                fStatus.set(Status.FAILED);
            } else if (candidates.isEmpty()) {
                // Got nothing back from the server
                fStatus.set(Status.EMPTY);
            } else {
                candidates.forEach(item -> fCandidates.add(item));
                MessageLogger.getInstance().writeDebug(AssociationCandidatesIO.class, String.format("Found %d association candidates for program %d", fCandidates.size(), pid));
                fStatus.set(Status.LOADED);
            }
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(AssociationCandidatesIO.class, "Error retrieving association candidates: " + e.getMessage());
            fStatus.set(Status.FAILED);
        }
    }

    /**
     * Loading state of the association candidates.
     */
    public enum Status {
        LOADING, LOADED, EMPTY, FAILED
    }
}
