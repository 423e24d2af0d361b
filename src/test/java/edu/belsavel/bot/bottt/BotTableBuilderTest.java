package edu.belsavel.bot.bottt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The BOT table builders, each in its own JVM as a user runs them, from a folder holding the BOT
 * folders they write to: the OCM's rules give the legal configs, filters and apertures, the
 * bundled ETC answers (datafiles/*.bit) their rates.
 */
class BotTableBuilderTest {

    @TempDir
    Path fDir;

    private String run(Class<?> iMain) throws Exception {
        // The builders write to paths relative to their working directory and expect these folders
        // to exist.
        Files.createDirectories(fDir.resolve("BOT/src/main/resources/edu/belsavel/bot/bottt"));
        Files.createDirectories(fDir.resolve("BOT/src/main/resources/datafiles"));
        // Each builder runs in its own JVM with the temporary folder as its working directory. Its
        // output goes to a file, so no pipe can fill and stall it.
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
                System.getProperty("java.class.path"), iMain.getName()).directory(fDir.toFile()).redirectErrorStream(true)
                .redirectOutput(fDir.resolve("out.txt").toFile()).start();
        assertTrue(process.waitFor(120, TimeUnit.SECONDS), iMain + " did not end");
        String out = Files.readString(fDir.resolve("out.txt"));
        // A nonzero exit fails with the builder's output as the message.
        assertEquals(0, process.exitValue(), out);
        return out;
    }

    private String table(String iName) throws Exception {
        return Files.readString(fDir.resolve("BOT/src/main/resources/datafiles/" + iName));
    }

    @Test
    void queryBuilderWritesTheTablesOfItsFourInstruments() throws Exception {
        String out = run(QueryBuilder.class);
        // Counts the occurrences of "Failed Queries: None", one per instrument.
        assertEquals(4, out.split("Failed Queries: None").length - 1, out);
        // (?s) lets .* cross line breaks in the XML.
        assertTrue(table("STIS_InstrumentLookupTable.xml").matches("(?s).*<BrightObjectDetectorTable name=\"CCD\".*"
                + "<ResponseTable responseType=\"local\" spectralElement=\"g430l\" aperture=\"52x2\">.*<Response spectralType=\"G2V\".*"));
        assertTrue(table("COS_InstrumentLookupTable.xml").matches("(?s).*name=\"FUV\\[B\\]\".*<Response spectralType=\"FUV\".*"));
    }

    @Test
    void botTableManagerComparesTheNewTablesWithTheLookupTables() throws Exception {
        run(BotTableManager.class);
        assertTrue(table("ACS_Generated.xml").matches("(?s).*spectralElement=\"f606w\" aperture=\"wfc\">.*<Response spectralType=\"M2V\".*"));
        String diff = Files.readString(fDir.resolve("BOT/src/main/resources/edu/belsavel/bot/bottt/WFC3_Diff_EtcQueryBuilder_new.log"));
        assertTrue(diff.contains("Same: (<ResponseTable responseType=local,spectralElement=f606w>)"), diff);
        // the lookup table's O5V rate against the ETC's, reported as changed past the 20% threshold
        assertTrue(diff.matches("(?s).*spectralElement=f606w>.*?Countrates changed -330.64% from 4371.000000 to 1015.000000.*"), diff);
    }
}
