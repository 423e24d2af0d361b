package edu.belsavel.hst.apt.controller;

import edu.belsavel.util.metrics.PerformanceMetrics;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.util.TimeZone;

/**
 * This dummy controller is used by regression tests.  It loads
 * RegressionTest/Baseline.apt, saves it as RegressionTest/New.apt and then
 * runs the scripts that check the results.
 */
public class HstAptControllerTester extends HstAptController {

    public static void main(String[] aArguments) {
        System.out.println("Testing APT...");
        PerformanceMetrics.recordMemory("Startup");

        // Tell the message logger which message types to log.
        MessageLogger.getInstance().setGlobalMessageLogTypes(MessageLogger.INFO);

        HstAptControllerTester.processArguments(aArguments);

        logSystemInfo();
        // Batch mode is set before the controller is built, so construction sees it.
        HstAptControllerTester.setBatchMode(true);

        // Every default-zone date and time below is now computed in GMT, so output does not change
        // with the machine's locale.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));

        HstAptControllerTester theTester = new HstAptControllerTester();
        // The document types (the HSTProposal root among them) are registered as the start's initialize does.
        theTester.loadDocumentModelsAndPlugInHelpers();

        System.out.println("Loading Baseline.apt");
        File theFile = new File("RegressionTest/Baseline.apt");
        // Relative paths resolve against the working directory, so the tester must start in the
        // folder that holds RegressionTest.
        theTester.openFile(theFile);

        System.out.println("Saving to New.apt");
        theFile = new File("RegressionTest/New.apt");
        theTester.saveAsDocument(theTester.getContext().getCurrentDocument(), theFile, false);

        System.out.println("Checking for differences");

        try {
            // exec starts each script without waiting for it, so both scripts may run at once and
            // the exit status of neither is checked.
            Runtime.getRuntime().exec("RegressionTest/checkRegressionTestResults");
            Runtime.getRuntime().exec("RegressionTest/notifyOnRegressionTestFailure");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
