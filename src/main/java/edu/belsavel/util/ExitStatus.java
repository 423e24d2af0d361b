package edu.belsavel.util;

/**
    A class to keep track of the highest exit status desired and
    to terminate the JVM with that status. Any class reporting
    back an exit status should use this method to ensure that
    external programs know the degree of success of a process.
*/
public class ExitStatus {
    private static int sExitStatus = 0;

    public static int get() {
        return sExitStatus;
    }

    public static void put(int exitStatus) {
        // Keeps the highest status ever put, so a later 0 cannot hide an earlier failure: put(2)
        // then put(0) leaves 2.
        sExitStatus = Math.max(sExitStatus, exitStatus);
    }

    public static void exit() {
        System.exit( sExitStatus );
    }

    public static void exit(int exitStatus) {
        put(exitStatus);
        exit();
    }
}
