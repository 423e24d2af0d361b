/*
 * Copies one file into timestamped siblings in its own directory through a fixed lifecycle: one
 * initial copy, any number of intermediate copies, then one final copy. The initial call fixes a
 * date string that every later name reuses, so all copies from one run share a prefix. A
 * successful initial copy deletes older matching backups, and a successful final copy deletes the
 * intermediates too, leaving only the initial and final files. Out-of-order calls throw
 * IllegalStateException.
 */
package edu.belsavel.util.backupmanager;

import edu.belsavel.util.io.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DefaultBackupManager implements BackupManager {


    /**
     * Instance field despite the constant-style name, so each manager has its own formatter. The
     * pattern runs to milliseconds plus the zone name, so two intermediates share a name only if
     * they are taken in the same millisecond.
     */
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS_zzz");


    private File fFileToBackup = null;
    /**
     * Set on each initial attempt and reused unchanged in intermediate and final names.
     */
    private String fInitialBackupDate = null;
    /**
     * Recorded only after a successful initial copy; the final cleanup keeps this file.
     */
    private String fInitialBackupFileName = null;
    private String fBackupExtension = null;
    private boolean fInitialBackupPerformed = false;
    private boolean fFinalBackupPerformed = false;


    public DefaultBackupManager(File fileToBackup, String backupExtension) {
        fFileToBackup = fileToBackup;
        fBackupExtension = backupExtension;
    }


    /**
     * @return true if the backup succeeded; false, otherwise.
     */
    public final boolean performInitialBackup() {
        // Throws after a successful initial copy; a failed copy leaves the flag false, so the step
        // can be retried.
        if (fInitialBackupPerformed) throw new IllegalStateException();
        fInitialBackupDate = DATE_FORMAT.format(new Date(System.currentTimeMillis()));
        // For example, temp.txt with extension testbackup gives temp.txt.<date>_initial.testbackup
        // in the same directory.
        File backupFile = new File(fFileToBackup.getParentFile(),
                                   fFileToBackup.getName() + "." + fInitialBackupDate + "_initial." + fBackupExtension);
        fInitialBackupPerformed = FileUtils.copy(fFileToBackup, backupFile);
        if (fInitialBackupPerformed) {
            fInitialBackupFileName = backupFile.getName();
            // Removes earlier backups of this file, keeping only the copy just made.
            clean(Arrays.asList(new String[] {fInitialBackupFileName}));
        }
        return fInitialBackupPerformed;
    }


    /**
     * Deletes each file in the backed-up file's directory whose name starts with that file's name
     * and ends with the extension, unless the name is in filesToKeep. Matching is a plain prefix
     * and suffix test, so any file that fits both is removed, and the results of delete are
     * ignored.
     */
    private final void clean(List filesToKeep) {
        File[] filesExistingBeforeBackup = fFileToBackup.getParentFile().listFiles();
        for (int i = 0; i < filesExistingBeforeBackup.length; i++) {
            if (filesExistingBeforeBackup[i].getName().startsWith(fFileToBackup.getName()) &&
                filesExistingBeforeBackup[i].getName().endsWith(fBackupExtension) &&
                !filesToKeep.contains(filesExistingBeforeBackup[i].getName())) {
                filesExistingBeforeBackup[i].delete();
            }
        }
    }


    /**
     * @return true if the backup succeeded; false, otherwise.
     */
    public final boolean performIntermediateBackup() {
        // Needs a successful initial copy and no successful final one; a failed final copy leaves
        // its flag false, so intermediate copies stay allowed.
        if (!fInitialBackupPerformed || fFinalBackupPerformed) {
            throw new IllegalStateException();
        }
        String newBackupDate = DATE_FORMAT.format(new Date(System.currentTimeMillis()));
        // For example temp.txt.<initial>_<now>.testbackup; the session prefix and extension let
        // the final cleanup find and delete it.
        File backupFile = new File(fFileToBackup.getParentFile(),
                                   fFileToBackup.getName() + "." + fInitialBackupDate + "_" + newBackupDate + "." + fBackupExtension);
        // No state changes here, so a failed copy can simply be retried.
        return FileUtils.copy(fFileToBackup, backupFile);
    }


    /**
     * @return true if the backup succeeded; false, otherwise.
     */
    public final boolean performFinalBackup() {
        if (!fInitialBackupPerformed || fFinalBackupPerformed) {
            throw new IllegalStateException();
        }
        // No new date here: the final name is the session date plus _final.
        File backupFile = new File(fFileToBackup.getParentFile(),
                                   fFileToBackup.getName() + "." + fInitialBackupDate + "_final." + fBackupExtension);
        // Set only on success; once true, all three public steps throw.
        fFinalBackupPerformed = FileUtils.copy(fFileToBackup, backupFile);
        if (fFinalBackupPerformed) {
            String finalBackupFileName = backupFile.getName();
            // Keeping both names deletes this session's intermediates while the initial and final
            // copies remain.
            clean(Arrays.asList(new String[] {fInitialBackupFileName, finalBackupFileName}));
        }
        return fFinalBackupPerformed;
    }


    /**
     * Console check of the lifecycle: each out-of-order call passes only when it throws
     * IllegalStateException, while other throwables are swallowed and leave the flag false.
     */
    public static final void main(String[] args) {


        // Create Backup Manager.
        File fileToBackup = new File("c:\\someuser\\Projects\\APT\\Main Branch\\48530 APT Backups\\APT\\Utilities\\edu\\belsavel\\util\\backupmanager", "temp.txt");
        BackupManager bm = new DefaultBackupManager(fileToBackup, "testbackup");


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
        System.out.println("Pre-mature final backup passed = " + preMatureFinalPassed);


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


        // Intermediate back-up.
        boolean intermediatePassed = false;
        try {
            intermediatePassed = bm.performIntermediateBackup();
        } catch (Throwable t) {
        }
        System.out.println("Intermediate backup passed = " + intermediatePassed);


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
        BackupManager missingFileBackupManager = new DefaultBackupManager(missingFileToBackup, "def");
        // Passes when the initial copy of a missing file reports false; this call has no exception
        // handler.
        System.out.println("Non-existent file backup passed = " + !missingFileBackupManager.performInitialBackup());


    }


}
