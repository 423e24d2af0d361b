package edu.belsavel.apt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.moss.MossPosition;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ephemeris of a solar system target of an HST proposal, from the MOSS command file the
 * program's MOSS client writes for it, run by the MOSS server of the APT server started from its
 * main on the Percy stand-in (stubs/moss/run_percy, setting apt.moss.percy).
 */
class MossServerTest {

    @TempDir
    Path fDir;

    @Test
    void theMossServerGivesTheEphemerisOfTheProposalsSolarSystemTarget() throws Exception {
        // The Percy path is made absolute, so it does not depend on the server process's working
        // directory.
        Process lServer = AptServerProcess.start(fDir, "-Dapt.moss.percy=" + Path.of("stubs/moss/run_percy").toAbsolutePath());
        // sIsBatch is static and shared by the whole JVM, so it is restored in finally.
        boolean lBatch = TinaOptionPane.sIsBatch;
        try {
            // Dialogs (a target with errors) answer themselves.
            TinaOptionPane.sIsBatch = true;
            HstProposalSpecification lProposal = proposal();
            // Target 1, a comet by its elements (ecliptic J2000; perihelion 1.5 AU on 2026-07-05), as the file holds it.
            Element lTarget = new Element("SolarSystemTarget").setAttribute("Number", "1").setAttribute("Name", "TEMPEL1");
            lTarget.addContent(new Element("PrimaryCategory").setText("SOLAR SYSTEM"));
            lTarget.addContent(new Element("PrimaryDescription").addContent(new Element("Description").setText("COMET")));
            lTarget.addContent(new Element("Keyword").setText("COMET"));
            lTarget.addContent(new Element("Description").setText("TEMPEL 1"));
            lTarget.addContent(new Element("Level1").addContent(new Element("Comet").setAttribute("Q", "1.5").setAttribute("E", "0.5")
                    .setAttribute("I", "10.5").setAttribute("O", "68.9").setAttribute("W", "179.2")
                    .setAttribute("T", "05-JUL-2026:00:00:00").setAttribute("Epoch", "05-JUL-2026:00:00:00")));
            HstSolarSystemTarget lComet = new HstSolarSystemTarget(lTarget);
            lProposal.getTargets().add(lComet, true);

            MossClient lClient = ProposalSpecification.fMossClient;
            String lScript = lClient.preparePercyFile("4712", null, lComet, false, false, MossClient.ChebyFormat.HST, null);
            List<MossPosition> lEphemeris = lClient.generateMossEphemeris(lComet, "4712", lScript);
            assertNotNull(lEphemeris, "no ephemeris came back");
            // Cycle 34, every 7 days: three months past perihelion, moving away.
            assertEquals(53, lEphemeris.size());
            MossPosition lFirst = lEphemeris.get(0);
            assertEquals("2026-OCT-01:00:00:00", lFirst.getDate());
            assertEquals(264.34, lFirst.getCoords().ra().inDegrees(), 0.01);
            assertEquals(-32.04, lFirst.getCoords().dec().inDegrees(), 0.01);
            assertEquals(1.631, lFirst.getDist(), 0.001);
            // After perihelion the distance grows from one position to the next.
            assertTrue(lEphemeris.get(1).getDist() > lFirst.getDist(), String.valueOf(lEphemeris.get(1)));
        } finally {
            TinaOptionPane.sIsBatch = lBatch;
            AptServerProcess.stop(lServer);
        }
    }

    @Test
    void theMossServerGivesTheWindowsOfASatelliteWithItsDefaultWindows() throws Exception {
        Process lServer = AptServerProcess.start(fDir, "-Dapt.moss.percy=" + Path.of("stubs/moss/run_percy").toAbsolutePath());
        boolean lBatch = TinaOptionPane.sIsBatch;
        try {
            TinaOptionPane.sIsBatch = true;
            HstProposalSpecification lProposal = proposal();
            // Target 2, Io (JUPITER IO): its default windows keep it off Jupiter's disc and 10" from the other Galilean satellites.
            Element lTarget = new Element("SolarSystemTarget").setAttribute("Number", "2").setAttribute("Name", "IO");
            lTarget.addContent(new Element("PrimaryCategory").setText("SOLAR SYSTEM"));
            lTarget.addContent(new Element("PrimaryDescription").addContent(new Element("Description").setText("SATELLITE")));
            lTarget.addContent(new Element("Keyword").setText("SATELLITE"));
            lTarget.addContent(new Element("Description").setText("IO"));
            lTarget.addContent(new Element("Level1").addContent(new Element("STD").setAttribute("Name", "JUPITER")));
            lTarget.addContent(new Element("Level2").addContent(new Element("STD").setAttribute("Name", "IO")));
            HstSolarSystemTarget lIo = new HstSolarSystemTarget(lTarget);
            lProposal.getTargets().add(lIo, true);

            // The products land in the given folder, named <proposal ID>_<target number>; here
            // that is 4712_2.
            assertTrue(ProposalSpecification.fMossClient.getMossProducts(fDir.toFile(), "4712", lIo));
            // Io the first day, 98" or less from Jupiter (RA 141.86, Dec 15.62, 5.919 AU).
            String[] lFirst = Files.readAllLines(fDir.resolve("4712_2.trh")).get(1).split(" ");
            assertEquals(141.83, Double.parseDouble(lFirst[1]), 0.01);
            assertEquals(15.63, Double.parseDouble(lFirst[2]), 0.01);
            // The windows leave out Io's passages behind Jupiter: 2.4 hours, each 1.77 days after the last.
            List<double[]> lGaps = new java.util.ArrayList<>();
            List<String> lWindows = Files.readAllLines(fDir.resolve("4712_2.wnd"));
            // Three window lines give two gaps: each gap runs from the end of window i (field 1)
            // to the start of window i+1 (field 0). The columns are split on runs of spaces.
            for (int i = 0; i < 2; i++) {
                lGaps.add(new double[] {day(lWindows.get(i).split(" +")[1]), day(lWindows.get(i + 1).split(" +")[0])});
            }
            // The gap is measured in days, so × 24 gives hours.
            assertEquals(2.4, (lGaps.get(0)[1] - lGaps.get(0)[0]) * 24, 0.1, lWindows.subList(0, 3).toString());
            // This measures start to start of successive gaps. day() drops the year, so all three
            // windows must fall in one year.
            assertEquals(1.770, lGaps.get(1)[0] - lGaps.get(0)[0], 0.002, lWindows.subList(0, 3).toString());
        } finally {
            TinaOptionPane.sIsBatch = lBatch;
            AptServerProcess.stop(lServer);
        }
    }

    /**
     * A Phase II proposal in cycle 34, which is the cycle the ephemeris span comes from.
     */
    private static HstProposalSpecification proposal() {
        HstProposalSpecification lProposal = new HstProposalSpecification();
        lProposal.setTinaDocument(lProposal);
        lProposal.setProposalPhase(HstProposalPhase.PHASE2MODE);
        lProposal.getProposalInformation().setCycle(34);
        return lProposal;
    }

    /** Days of the year of a window date (yyyy.ddd:hh:mm:ss). */
    private static double day(String iDate) {
        // Splitting on '.' and ':' gives year, day, hour, minute and second. For day 182 at
        // 12:00:00 it gives 182 + 12/24 = 182.5.
        String[] lParts = iDate.split("[.:]");
        return Integer.parseInt(lParts[1]) + Integer.parseInt(lParts[2]) / 24.0 + Integer.parseInt(lParts[3]) / 1440.0
                + Integer.parseInt(lParts[4]) / 86400.0;
    }
}
