/*
 * Copies one file to a single sibling named after the file plus the backup extension, through a
 * three-step lifecycle of initial, intermediate and final copies. Every step targets the same file
 * name, so the manager never produces more than one backup name, and no timestamps or cleanup are
 * involved. Two flags enforce the order by throwing IllegalStateException for calls out of
 * sequence, and main walks that sequence with console output.
 */
package edu.belsavel.util.backupmanager;

import edu.belsavel.util.io.FileUtils;

import java.io.File;

/**
 * Extremely simple backup manager.
 */
public class SimpleBackupManager implements BackupManager {


    private File fFileToBackup = null;
    private String fBackupExtension = null;
    /**
     * Both flags change only when a copy succeeds, so a failed initial or final step leaves the
     * manager in its previous state and the step can be tried again.
     */
    private boolean fInitialBackupPerformed = false;
    private boolean fFinalBackupPerformed = false;


    public SimpleBackupManager(File fileToBackup, String backupExtension) {
        fFileToBackup = fileToBackup;
        fBackupExtension = backupExtension;
    }


    /**
     * Builds the target as name.extension in the source's directory, so temp.txt becomes
     * temp.txt.testbackup, and returns the result of the copy.
     */
    private final boolean backup() {
        File backupFile = new File(fFileToBackup.getParentFile(),
                                   fFileToBackup.getName() + "." + fBackupExtension);
        return FileUtils.copy(fFileToBackup, backupFile);
    }


    /**
     * @return true if the backup succeeded; false, otherwise.
     */
    public final boolean performInitialBackup() {
        // Throws on any call after a successful initial copy, including after the final copy.
        if (fInitialBackupPerformed) throw new IllegalStateException();
        fInitialBackupPerformed = backup();
        return fInitialBackupPerformed;
    }


    /**
     * @return true if the backup succeeded; false, otherwise.
     */
    public final boolean performIntermediateBackup() {
        // Requires a successful initial copy and no successful final copy; the result is returned
        // without touching either flag.
        if (!fInitialBackupPerformed || fFinalBackupPerformed) {
            throw new IllegalStateException();
        }
        return backup();
    }


    /**
     * @return true if the backup succeeded; false, otherwise.
     */
    public final boolean performFinalBackup() {
        if (!fInitialBackupPerformed || fFinalBackupPerformed) {
            throw new IllegalStateException();
        }
        // After this succeeds, all three public steps throw.
        fFinalBackupPerformed = backup();
        return fFinalBackupPerformed;
    }


    /**
     * Console check of the lifecycle: order violations pass only when they throw
     * IllegalStateException, any other throwable is swallowed and leaves the flag false, and a
     * relative name abc with no parent is checked last.
     */
    public static final void main(String[] args) {


        // Create Backup Manager.
        File fileToBackup = new File("c:\\someuser\\Projects\\APT\\Main Branch\\48530 APT Backups\\APT\\Utilities\\edu\\belsavel\\util\\backupmanager", "temp.txt");
        BackupManager bm = new SimpleBackupManager(fileToBackup, "testbackup");


        // Attempt to back-up before initial back-up.
        boolean preMatureIntermediatePassed = false;
        try {
            bm.performIntermediateBackup();
        } catch (IllegalStateException ise) {
            preMatureIntermediatePassed = true;
        } catch (Throwable t) {
        }
        System.out.println("Pre-mature intermediate backup passed = " + preMatureIntermediatePassed);


        // Attempt to do final back-up before initial back-up.
        boolean preMatureFinalPassed = false;
        try {
            bm.performFinalBackup();
        } catch (IllegalStateException ise) {
            preMatureFinalPassed = true;
        } catch (Throwable t) {
        }


        // Initial back-up, twice.
        boolean initialPassed = false;
        try {
            initialPassed = bm.performInitialBackup();
        } catch (Throwable t) {
        }
        System.out.println("Initial backup passed = " + initialPassed);
        boolean repeatInitialPassed = false;
        try {
            bm.performInitialBackup();
        } catch (IllegalStateException ise) {
            repeatInitialPassed = true;
        } catch (Throwable t) {
        }
        System.out.println("Repeat initial backup passed = " + repeatInitialPassed);



        // Wait one minute.
        try {
            // Pauses 61 seconds (1000 + 60000 ms); an interrupt only cuts the pause short.
            Thread.sleep(1000 + 60000);
        } catch (InterruptedException ie) {}


        // Intermediate back-up.
        boolean intermediatePassed = false;
        try {
            intermediatePassed = bm.performIntermediateBackup();
        } catch (Throwable t) {
        }
        System.out.println("Intermediate backup passed = " + intermediatePassed);


        // Wait one minute.
        try {
            // Same 61-second pause before the final copy.
            Thread.sleep(1000 + 60000);
        } catch (InterruptedException ie) {}


        // Final back-up.
        boolean finalPassed = false;
        try {
            finalPassed = bm.performFinalBackup();
        } catch (Throwable t) {
        }
        System.out.println("Final backup passed = " + finalPassed);


        // Initial, inter-mediate and final backups after final backup.
        boolean postFinalInitialPassed = false;
        try {
            bm.performInitialBackup();
        } catch (IllegalStateException ise) {
            postFinalInitialPassed = true;
        } catch (Throwable t) {
        }
        System.out.println("Post final initial backup passed = " + postFinalInitialPassed);
        boolean postFinalIntermediatePassed = false;
        try {
            bm.performIntermediateBackup();
        } catch (IllegalStateException ise) {
            postFinalIntermediatePassed = true;
        } catch (Throwable t) {
        }
        System.out.println("Post final intermediate backup passed = " + postFinalIntermediatePassed);
        boolean postFinalFinalPassed = false;
        try {
            bm.performFinalBackup();
        } catch (IllegalStateException ise) {
            postFinalFinalPassed = true;
        } catch (Throwable t) {
        }
        System.out.println("Post final final backup passed = " + postFinalFinalPassed);


        // Non-existent file back-up.
        File missingFileToBackup = new File("abc");
        BackupManager missingFileBackupManager = new SimpleBackupManager(missingFileToBackup, "def");
        // Passes when the initial copy reports false; no exception handler surrounds this call.
        System.out.println("Non-existent file backup passed = " + !missingFileBackupManager.performInitialBackup());


    }


}
