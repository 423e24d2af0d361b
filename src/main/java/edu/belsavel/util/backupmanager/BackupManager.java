/*
 * Declares initial, intermediate and final backup steps, each reporting success as a boolean.
 */
package edu.belsavel.util.backupmanager;

public interface BackupManager {


    boolean performInitialBackup();
    boolean performIntermediateBackup();
    boolean performFinalBackup();


}
