package edu.belsavel.apt.jwst;

import edu.belsavel.apt.AptRemote;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Server of the association candidates a program already has in the operations database.
 */
public interface AssociationCandidatesServer extends AptRemote {

    /**
     * The candidates of the given program; null when the lookup failed.
     */
    Collection<AssociationCandidate> lookupAssociationCandidates(int iProgramId) throws RemoteException;

    /**
     * A candidate: its id in the database (a type letter and a number) and the id APT gave the
     * group of observations it stands for.
     */
    record AssociationCandidate(String iCandidateId, String iAptId) implements Serializable {
    }
}
