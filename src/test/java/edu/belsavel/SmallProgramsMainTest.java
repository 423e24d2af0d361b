package edu.belsavel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.hst.apt.model.PredefinedPatterns;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The small programs that print a table or a figure (feature flags, predefined patterns, memory,
 * the classpath comparison), run by their mains as the README runs them.
 */
class SmallProgramsMainTest {

    private interface Main {
        void run() throws Exception;
    }

    private static String output(Main iMain) throws Exception {
        ByteArrayOutputStream lOut = new ByteArrayOutputStream();
        PrintStream lStdout = System.out;
        // Auto-flush makes every println reach the buffer. The finally restores standard out even
        // if a main throws.
        System.setOut(new PrintStream(lOut, true));
        try {
            iMain.run();
        } finally {
            System.setOut(lStdout);
        }
        return lOut.toString();
    }

    @Test
    void eachPrintsItsTable() throws Exception {
        String lSrs = System.getProperty("feature.roman.concrete_srs");
        String lFeatures = output(() -> Feature.main(new String[0]));
        // the feature main turns this one on for itself
        if (lSrs == null) {
            System.clearProperty("feature.roman.concrete_srs");
        }
        assertTrue(lFeatures.contains("HST feature.hst true"), lFeatures);
        String lPatterns = output(() -> PredefinedPatterns.main(new String[0]));
        assertTrue(lPatterns.startsWith("Pattern Name,Point Spacing,Line Spacing,Sides Angle,Coord Frame,Orient,Center Pattern"), lPatterns);
        assertTrue(lPatterns.contains("\nACS-WFC-DITHER-BOX,0.262 ,0.192 ,68.14 ,POS-TARG ,18.39 ,null"), lPatterns);
        String lMemory = output(() -> MemoryPanel.main(new String[0]));
        assertTrue(lMemory.matches("(?s)Installed Memory: [1-9]\\d*\\R+Memory: \\d+\\R*"), lMemory);
        // ClassPathComparer sits in the default package and is reached by name. The cast to Object
        // passes the array as the one argument instead of spreading it as varargs.
        String lClassPaths = output(() -> Class.forName("ClassPathComparer").getMethod("main", String[].class).invoke(null, (Object) new String[0]));
        assertTrue(lClassPaths.contains("Entries which are in Eclipse 17.4 Branch but not in RunAPT 17.4 Branch"), lClassPaths);
    }
}
