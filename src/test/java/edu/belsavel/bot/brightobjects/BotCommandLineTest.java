package edu.belsavel.bot.brightobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.catalog.ConeSearchServer;

/**
 * The command-line BOT checks, each in its own JVM as a user runs it, on the bundled test stars
 * and exposures and on a bright object proposal: the Checker (catalog stars around each test
 * star), the Analyzer (the test stars themselves) and GoBot (catalog stars around each exposure's
 * target) find the V = 6.1 star a health and safety concern and the V = 15.9 star safe.
 */
class BotCommandLineTest {

    @TempDir
    Path fDir;

    private String run(String iMain, String iCatalogUrl, String... iArgs) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Dcatalog.url=" + iCatalogUrl, "-cp", System.getProperty("java.class.path"), iMain));
        command.addAll(List.of(iArgs));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(fDir.resolve("out.txt").toFile()).start();
        assertTrue(process.waitFor(120, TimeUnit.SECONDS), iMain + " did not end");
        String out = Files.readString(fDir.resolve("out.txt"));
        assertEquals(0, process.exitValue(), out);
        return out;
    }

    /** The analysis line of the named object: its name, position, magnitudes and verdicts. */
    private static String objectLine(Path iFile, String iName) throws Exception {
        return Files.readAllLines(iFile).stream().filter(l -> l.startsWith(iName)).findFirst().orElse("none in " + Files.readString(iFile));
    }

    @Test
    void checkerAnalyzerAndGoBotFlagTheBrightStarOnly() throws Exception {
        ConeSearchServer catalog = new ConeSearchServer(Path.of(getClass().getResource("/standin/catalog/stars.csv").toURI()), 0);
        catalog.start();
        try {
            String url = "http://localhost:" + catalog.getPort();
            run(Checker.class.getName(), url, fDir.toString());
            String checked = objectLine(fDir.resolve("BOT-TARGET-GSC2-1-WFC3-UVIS-F606W.csv"), "N8CX000101");
            assertTrue(checked.matches(".*6\\.10.*, false *, false *, true *, false *, Exceeded *, Exceeded *"), checked);
            checked = objectLine(fDir.resolve("BOT-TARGET-GSC2-2-ACS-WFC-F814W.csv"), "N8CX000102");
            assertTrue(checked.matches(".*15\\.90.*, true *, false *, false *, false *, Okay *, Okay *"), checked);

            run(Analyzer.class.getName(), url, fDir.toString());
            String analyzed = objectLine(fDir.resolve("WFC3-UVIS-F606W.csv"), "BOT-TARGET-GSC2-1");
            assertTrue(analyzed.matches(".*6\\.10.*, false *, false *, true *, false *, Exceeded *, Exceeded *"), analyzed);
            analyzed = objectLine(fDir.resolve("WFC3-UVIS-F606W.csv"), "BOT-TARGET-GSC2-2");
            assertTrue(analyzed.matches(".*15\\.90.*, true *, false *, false *, false *, Okay *, Okay *"), analyzed);

            Path proposal = fDir.resolve("BrightStarBot.xml");
            Files.copy(Path.of(getClass().getResource("/edu/belsavel/bot/BrightStarBot.xml").toURI()), proposal);
            run(GoBot.class.getName(), url, proposal.toString());
            Path gobot = fDir.resolve("BrightStarBot.gobot");
            assertTrue(objectLine(gobot, "N8CX000101").matches(".*6\\.10.*, true *, false *, Exceeded *, Exceeded *"), Files.readString(gobot));
            assertTrue(objectLine(gobot, "N8CX000102").matches(".*15\\.90.*, true *, false *, false *, false *, Okay *, Okay *"), Files.readString(gobot));
        } finally {
            catalog.stop();
        }
    }
}
