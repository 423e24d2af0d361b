package edu.belsavel.orbitplanner.DG;

/**
 * A null proposal or visit list means no filtering on that id.
 */
public class DgOptions {
    public String[] fProposals = null;	// Proposal ids to load.
    public String[] fVisits = null;	// Visit ids to load.
    public String[] fDir = {System.getProperty("user.dir")};  // We default to the current working directory.
}
