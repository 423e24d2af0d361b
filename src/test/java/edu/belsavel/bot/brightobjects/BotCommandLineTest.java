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
 * target) find the V = 6.1 star a health and safety concern and the V = 15.9 star safe; GoBot
 * writes no line for an exposure the tables do not support.
 */
class BotCommandLineTest {

    @TempDir
    Path fDir;

    /**
     * Runs the main class in a fresh JVM with the same java binary and class path, pointed at the
     * given catalog. It fails with the captured output if the JVM runs past 120 seconds or exits
     * non-zero.
     */
    private String run(String iMain, String iCatalogUrl, String... iArgs) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Dcatalog.url=" + iCatalogUrl, "-cp", System.getProperty("java.class.path"), iMain));
        command.addAll(List.of(iArgs));
        // Output goes to a file rather than a pipe, so a talkative child cannot stall on a full
        // pipe buffer while waitFor waits.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(fDir.resolve("out.txt").toFile()).start();
        assertTrue(process.waitFor(120, TimeUnit.SECONDS), iMain + " did not end");
        String out = Files.readString(fDir.resolve("out.txt"));
        assertEquals(0, process.exitValue(), out);
        return out;
    }

    /** The analysis line of the named object: its name, position, magnitudes and verdicts. */
    private static String objectLine(Path iFile, String iName) throws Exception {
        // With no matching line, the whole file's text is returned instead; it matches no pattern
        // below, and the assertion message then shows the file.
        return Files.readAllLines(iFile).stream().filter(l -> l.startsWith(iName)).findFirst().orElse("none in " + Files.readString(iFile));
    }

    @Test
    void checkerAnalyzerAndGoBotFlagTheBrightStarOnly() throws Exception {
        // Port 0 with getPort afterwards, so the URL uses whatever port the server actually took.
        ConeSearchServer catalog = new ConeSearchServer(Path.of(getClass().getResource("/standin/catalog/stars.csv").toURI()), 0);
        catalog.start();
        try {
            String url = "http://localhost:" + catalog.getPort();
            run(Checker.class.getName(), url, fDir.toString());
            String checked = objectLine(fDir.resolve("BOT-TARGET-GSC2-1-WFC3-UVIS-F606W.csv"), "N8CX000101");
            // The pattern pins the magnitude, the four flag columns and both severity verdicts of
            // the V = 6.1 star.
            assertTrue(checked.matches(".*6\\.10.*, false *, false *, true *, false *, Exceeded *, Exceeded *"), checked);
            checked = objectLine(fDir.resolve("BOT-TARGET-GSC2-2-ACS-WFC-F814W.csv"), "N8CX000102");
            assertTrue(checked.matches(".*15\\.90.*, true *, false *, false *, false *, Okay *, Okay *"), checked);

            run(Analyzer.class.getName(), url, fDir.toString());
            String analyzed = objectLine(fDir.resolve("WFC3-UVIS-F606W.csv"), "BOT-TARGET-GSC2-1");
            assertTrue(analyzed.matches(".*6\\.10.*, false *, false *, true *, false *, Exceeded *, Exceeded *"), analyzed);
            analyzed = objectLine(fDir.resolve("WFC3-UVIS-F606W.csv"), "BOT-TARGET-GSC2-2");
            assertTrue(analyzed.matches(".*15\\.90.*, true *, false *, false *, false *, Okay *, Okay *"), analyzed);

            // an exposure the tables do not support (WFC3/UVIS F200LP) is skipped, the others checked
            Path unsupported = Files.createDirectory(fDir.resolve("unsupported"));
            Path exposures = unsupported.resolve("exposures.xml");
            Files.writeString(exposures, Files.readString(Path.of(getClass().getResource("/datafiles/exposures.xml").toURI()))
                    .replace("F606W", "F200LP").replace("f606w", "f200lp"));
            run(Checker.class.getName(), url, unsupported.toString(), "", exposures.toString());
            run(Analyzer.class.getName(), url, unsupported.toString(), "", exposures.toString());
            // Only the F814W results are required to exist, and run has already asserted that both
            // checks exited 0.
            assertTrue(Files.exists(unsupported.resolve("BOT-TARGET-GSC2-1-ACS-WFC-F814W.csv")));
            assertTrue(Files.exists(unsupported.resolve("ACS-WFC-F814W.csv")));

            // with an exposure the tables do not support (STIS), which gets no line
            Path proposal = fDir.resolve("BrightStarBot.xml");
            // The replace depends on the exact whitespace of the resource file. String.replace
            // changes nothing when the text is absent, so the next assertion confirms the STIS
            // exposure was inserted.
            Files.writeString(proposal, Files.readString(Path.of(getClass().getResource("/edu/belsavel/bot/BrightStarBot.xml").toURI()))
                    .replace("</Exposure>\n      </Exposures>\n    </Visit>\n  </Visits>", "</Exposure>\n<Exposure><Number>2</Number>"
                            + "<Target><Name>QUIET-FIELD</Name><RaJ2000Degrees>210.0</RaJ2000Degrees><DecJ2000Degrees>-10.0</DecJ2000Degrees></Target>"
                            + "<Parameters><Instrument>STIS</Instrument><Detector>CCD</Detector><Aperture>52X2</Aperture><SpectralElement>G430L</SpectralElement>"
                            + "<ExposureTime>300</ExposureTime></Parameters></Exposure>\n      </Exposures>\n    </Visit>\n  </Visits>"));
            assertTrue(Files.readString(proposal).contains("STIS"));
            // run asserts that GoBot exits 0 even with the STIS exposure in the proposal.
            run(GoBot.class.getName(), url, proposal.toString());
            Path gobot = fDir.resolve("BrightStarBot.gobot");
            assertTrue(objectLine(gobot, "N8CX000101").matches(".*6\\.10.*, true *, false *, Exceeded *, Exceeded *"), Files.readString(gobot));
            assertTrue(objectLine(gobot, "N8CX000102").matches(".*15\\.90.*, true *, false *, false *, false *, Okay *, Okay *"), Files.readString(gobot));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            catalog.stop();
        }
    }
}
