package edu.belsavel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The aperture footprint program as the README runs it (its own JVM: it ends with an exit status),
 * on a table of pointings: a JWST aperture (from the PRD's SIAF) and an HST one (from the HST
 * focal plane), each placed with its V2/V3 point on the target at the orient given; the table's
 * other columns are carried along.
 */
class ApertureFootprintExporterTest {

    @TempDir
    Path fDir;

    @Test
    void footprintsOfATableOfPointings() throws Exception {
        Path lIn = Files.writeString(fDir.resolve("pointings.csv"), "ra,dec,v2,v3,orient,aperture,name\n"
                + "00:24:05.36,-72:04:53.2,0,-493,0,NRCALL_FULL,NGC-104\n00:42:44.33,+41:16:08.4,0,0,30,UVIS,M31\n"
                + "00:24:05.36,-72:04:53.2,0,-433,0,NRCALL_FULL,NGC-104 north\n");
        Path lOut = fDir.resolve("footprints.csv");
        // Output and errors go to one file, so a nonzero exit status can report what the program
        // printed.
        Process lProcess = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), ApertureFootprintExporter.class.getName(), lIn.toString(), lOut.toString())
                .redirectErrorStream(true).redirectOutput(fDir.resolve("out.txt").toFile()).start();
        // A timeout fails here instead of hanging the build; the exit value is only read once the
        // process has ended.
        assertTrue(lProcess.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, lProcess.exitValue(), Files.readString(fDir.resolve("out.txt")));

        List<String> lRows = Files.readAllLines(lOut);
        // The program's own columns come after aperture and before name, which is the table's
        // remaining column.
        assertEquals("ra,dec,v2,v3,orient,aperture,siaf_version,v2ref,v3ref,aperture_vertices,s_region,name", lRows.get(0));
        // The header plus one row per input pointing. Coordinates come back re-formatted: seconds
        // are not zero-padded, with four decimals for RA and two for Dec.
        assertEquals(4, lRows.size(), String.join("\n", lRows));
        // NRCALL_FULL's reference point (0, -493) on NGC-104 (RA 6.022333, Dec -72.081444): a square around it.
        assertTrue(lRows.get(1).startsWith("00:24:5.3600,-72:04:53.20,0.0,-493.0,0.0,NRCALL_FULL,")
                && lRows.get(1).endsWith(",Polygon ICRS 6.050994 -72.090260 5.993673 -72.090260 5.993673 -72.072625 6.050994 -72.072625,NGC-104"),
                lRows.get(1));
        // An HST aperture reports HST as its SIAF version, and only the presence of a polygon is
        // checked, not its corners.
        assertTrue(lRows.get(2).startsWith("00:42:44.3300,+41:16:8.40,0.0,0.0,30.0,UVIS,HST,") && lRows.get(2).contains(",Polygon ICRS ")
                && lRows.get(2).endsWith(",M31"), lRows.get(2));
        // V2/V3 (0, -433), 60" from the reference point along V3 (north at orient 0), on the target: the square lies 60" south.
        String[] lSquare = lRows.get(3).replaceAll(".*Polygon ICRS ([^,]*),.*", "$1").split(" ");
        // This is the mean Dec of the corners. Odd entries are Decs, and each one is divided by
        // the number of corner pairs.
        double lDec = 0;
        for (int i = 1; i < lSquare.length; i += 2) {
            lDec += Double.parseDouble(lSquare[i]) / (lSquare.length / 2);
        }
        // 60" is 60/3600 = 0.016667 degrees, so the expected centre is -72.098111. The tolerance
        // is 1e-4 degrees (0.36").
        assertEquals(-72.081444 - 60 / 3600.0, lDec, 1e-4, lRows.get(3));
    }
}
