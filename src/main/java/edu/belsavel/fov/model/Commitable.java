/*
 * Declares a commit flag and a commit-available flag with their getters and setters, and the
 * property names under which implementations report changes to each.
 */
package edu.belsavel.fov.model;

public interface Commitable {
    
    // Constants for Property Changes
    public static final String COMMIT = "Commit";
    public static final String COMMIT_AVAILABLE = "CommitAvailable";

    //-----------------------------------------------------------------------
    // Access methods for commitability
    //-----------------------------------------------------------------------
    public boolean getCommit();
    public void setCommit(boolean commit);
    public boolean getCommitAvailable();
    public void setCommitAvailable(boolean commitAvailable);
    
}
