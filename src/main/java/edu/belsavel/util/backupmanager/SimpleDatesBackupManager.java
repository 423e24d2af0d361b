/*
 * Copies one file to siblings whose names carry the current time to the minute, such as
 * temp.txt.<yyyy_MM_dd_HH_mm>.testbackup, following the same initial, intermediate and final
 * lifecycle. Each step formats a fresh timestamp, so copies taken in different minutes land in
 * separate files, while copies within one minute share a name. An optional time zone controls the
 * timestamp; otherwise the formatter keeps the JVM default. No older backups are removed, and main
 * checks the ordering rules and spaces its copies apart.
 */
package edu.belsavel.util.backupmanager;

import edu.belsavel.util.io.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SimpleDatesBackupManager implements BackupManager {


    /**
     * Minute resolution with no seconds field, so two backups in the same minute produce identical
     * names.
     */
    private static final String DATE_FORMAT_PATTERN = "yyyy_MM_dd_HH_mm".intern();


    /**
     * Per-instance formatter, configured once in the constructor and reused by every backup.
     */
    private SimpleDateFormat fDateFormat = null;
    private File fFileToBackup = null;
    private String fBackupExtension = null;
    private boolean fInitialBackupPerformed = false;
    private boolean fFinalBackupPerformed = false;


    public SimpleDatesBackupManager(File fileToBackup, String backupExtension) {
        // Passes a null time zone, which leaves the formatter on its default zone.
        this(fileToBackup, backupExtension, null);
    }


    public SimpleDatesBackupManager(File fileToBackup, String backupExtension, TimeZone timeZone) {
        fFileToBackup = fileToBackup;
        fBackupExtension = backupExtension;
        fDateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
        // Only a non-null zone replaces the default, so null is accepted.
        if (timeZone != null) {
            fDateFormat.setTimeZone(timeZone);
        }
    }


    private final boolean backup() {
        // Taken at each call, so the initial, intermediate and final copies each get their own
        // timestamp rather than sharing a session date.
        String backupDateString = fDateFormat.format(new Date(System.currentTimeMillis()));
        File backupFile = new File(fFileToBackup.getParentFile(),
                                   fFileToBackup.getName() + "." + backupDateString + "." + fBackupExtension);
        return FileUtils.copy(fFileToBackup, backupFile);
    }


    /**
     * @return true if the backup succeeded; false, otherwise.
     */
    public final boolean performInitialBackup() {
        // Only a successful copy sets the flag; a failed initial step may be repeated.
        if (fInitialBackupPerformed) throw new IllegalStateException();
        fInitialBackupPerformed = backup();
        return fInitialBackupPerformed;
    }


    /**
     * @return true if the backup succeeded; false, otherwise.
     */
    public final boolean performIntermediateBackup() {
        // Needs a successful initial copy and no successful final copy; returns the copy result
        // without changing state.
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
        // Once set, every public step throws from then on.
        fFinalBackupPerformed = backup();
        return fFinalBackupPerformed;
    }


    /**
     * Console check: out-of-order calls pass only when they throw IllegalStateException, while
     * other throwables are swallowed and leave the flag false.
     */
    public static final void main(String[] args) {


        // Create Backup Manager.
        File fileToBackup = new File("c:\\someuser\\Projects\\APT\\Main Branch\\48530 APT Backups\\APT\\Utilities\\edu\\belsavel\\util\\backupmanager", "temp.txt");
        BackupManager bm = new SimpleDatesBackupManager(fileToBackup, "testbackup");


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
            // The 61-second pause (1000 + 60000 ms) moves the clock into a later minute, so the
            // intermediate copy gets a different name from the initial one.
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
            // Same pause, keeping the final copy's name distinct from the intermediate's.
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
        BackupManager missingFileBackupManager = new SimpleDatesBackupManager(missingFileToBackup, "def");
        // Passes when the initial copy of a missing file reports false.
        System.out.println("Non-existent file backup passed = " + !missingFileBackupManager.performInitialBackup());


    }


}
