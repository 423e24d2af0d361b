package edu.belsavel.hst.apt.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * `-nogui -forcesaves file.apt` through the program start (in a child JVM, as HstAptControllerStartTest
 * runs it): the HST proposal is opened, saved again in the program's own form, and the start quits with 0.
 */
class HstAptControllerForceSavesTest {

    /** A small proposal as APT 18.0 saved it, minus everything the program writes by default. */
    private static final String PROPOSAL = """
            <?xml version="1.0" encoding="UTF-8"?>
            <HSTProposal Phase="Phase II" AptVersion="Version 18.0 "><Targets><FixedTarget Name="NGC-188" Number="1"/></Targets>\
            <Visits><Visit Number="01"><Exposure TargetName="NGC-188" Config="WFC3/UVIS" Opmode="ACCUM" Aperture="UVIS" \
            SpElement="F606W" NumberOfIterations="2" TimePerExposure="300.0"/></Visit></Visits></HSTProposal>
            """;

    @TempDir
    Path fHome;

    @Test
    void forcesavesSavesTheOpenedProposalAgain() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Path lFile = fHome.resolve("small.apt");
        // writeString uses UTF-8 by default, which matches the XML declaration. The backslashes in
        // the text block join the lines, so everything after the declaration is one line.
        Files.writeString(lFile, PROPOSAL);
        // stdout and stderr go to separate files, and both appear in the exit-code message.
        Process lProcess = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + fHome, "-cp", System.getProperty("java.class.path"), HstAptController.class.getName(),
                "-nogui", "-forcesaves", lFile.toString())
                .redirectOutput(fHome.resolve("out.txt").toFile()).redirectError(fHome.resolve("err.txt").toFile()).start();
        assertTrue(lProcess.waitFor(120, TimeUnit.SECONDS), "the start did not end");
        assertEquals(0, lProcess.exitValue(), Files.readString(fHome.resolve("out.txt")) + Files.readString(fHome.resolve("err.txt")));

        Element lSaved = new SAXBuilder().build(lFile.toFile()).getRootElement();
        assertEquals("HSTProposal", lSaved.getName());
        // The file is read as ISO-8859-1 so that any byte decodes while searching for the output
        // comment.
        assertTrue(Files.readString(lFile, StandardCharsets.ISO_8859_1).contains("<!--APT Output Product-->"));
        // The input has no ProposalInformation, so a Category of "GO" shows the program rewrote
        // the file.
        assertEquals("GO", lSaved.getChild("ProposalInformation").getAttributeValue("Category"), "written by the program");
        assertEquals("NGC-188", lSaved.getChild("Targets").getChild("FixedTarget").getAttributeValue("Name"));
        Element lExposure = lSaved.getChild("Visits").getChild("Visit").getChild("Exposure");
        // The exposure attributes come back with exactly the input text; for example, "2" and
        // "300.0" stay as written.
        assertEquals(List.of("NGC-188", "WFC3/UVIS", "F606W", "2", "300.0"), List.of(lExposure.getAttributeValue("TargetName"),
                lExposure.getAttributeValue("Config"), lExposure.getAttributeValue("SpElement"),
                lExposure.getAttributeValue("NumberOfIterations"), lExposure.getAttributeValue("TimePerExposure")));
    }
}
