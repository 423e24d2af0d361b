package edu.belsavel.roman.apt.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.tina.form.actions.ChangeContextAction;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Roman import items, each reading a small file into a new program: "Import Targets..." (the
 * targets' column importer, with the columns found from the header), "Import..." of a custom mosaic
 * pattern's offsets and of a region target's coordinates (what each form action hands the file's
 * contents to).
 */
class RomanImportsTest {

    @TempDir
    Path fDir;

    private RomanProposalSpecification fProgram;

    @BeforeEach
    void newProgram() {
        fProgram = new RomanProposalSpecification();
        // The program is made its own document before anything is added to it or imported into it.
        fProgram.setTinaDocument(fProgram);
    }

    private File write(String name, String text) throws Exception {
        // Each test gets a fresh temporary directory, so a file written here never holds a
        // previous test's contents.
        return Files.writeString(fDir.resolve(name), text).toFile();
    }

    @Test
    void fixedTargetsAreImportedFromACsvFile() throws Exception {
        // The '#' header names the columns. RA is in hours: 00 24 05.36 is (24/60 + 5.36/3600) h ×
        // 15 = 6.0223°, and -72 04 53.2 gives -72.0814°.
        File csv = write("targets.csv", "# Name, RA, DEC\nNGC-104,00 24 05.36,-72 04 53.2\nNGC-6397,17 40 42.09,-53 40 27.6\n");

        // The program performs the additions (the import's selection of them needs a window).
        fProgram.getTargets().getColumnarDataImporter().getImportAction().importFile(csv, action -> {
            // Every other action is performed at once with no event, so its addition lands in the
            // program.
            if (!(action instanceof ChangeContextAction)) {
                action.performAction(null);
            }
        }, null);

        assertEquals(List.of("NGC-104 6.0223 -72.0814", "NGC-6397 265.1754 -53.6743"), fProgram.getTargets().getFixedTargets().stream()
                .map(t -> String.format("%s %.4f %.4f", t.getName(), t.getCoordinates().ra().inDegrees(), t.getCoordinates().dec().inDegrees()))
                .toList());
        // The targets are numbered from 1 in the file's row order.
        assertEquals(List.of(1, 2), fProgram.getTargets().getFixedTargets().stream().map(RomanFixedTarget::getNumber).toList());
    }

    @Test
    void aCustomMosaicTakesItsOffsetsFromAFile() throws Exception {
        RomanMosaicPattern mosaic = new RomanMosaicPattern();
        fProgram.getMosaicPatternFolder().add(mosaic, true);
        // The pattern takes its tiles from the imported offsets.
        mosaic.setPatternType("Custom");

        mosaic.setOffsets(OffsetIO.importOffsets(write("offsets.csv", "# X, Y\n0.0,0.0\n10.5,-3.0\n")));

        assertEquals("[(0.0, 0.0), (10.5, -3.0)]", mosaic.getCustomOffsets().toString());
        // The header line is not an offset, so the two data rows make two tiles.
        assertEquals(2, mosaic.getTileCount());
    }

    @Test
    void aRegionTargetTakesItsCoordinatesFromAFile() throws Exception {
        RomanRegionTarget region = new RomanRegionTarget();
        fProgram.getTargets().getRegionTargetFolder().add(region, true);
        File file = write("region.csv", "# RA, Dec\n10 00 00.0,+02 00 00.0\n10 01 00.0,+02 10 00.0\n10 00 30.0,+02 20 00.0\n");

        // Both lists are read from the same file, so both must show the same three points.
        region.setRegionCoordinates(MosaicIO.importMosaic(file));
        region.setBoundaryCoordinates(MosaicIO.importMosaic(file));

        // 10 00 00.0 h is 150°, 10 01 00.0 h is 150.25° and 10 00 30.0 h is 150.125°; +02 10 00.0
        // is 2.167° and +02 20 00.0 is 2.333°.
        List<String> expected = List.of("150.000 2.000", "150.250 2.167", "150.125 2.333");
        assertEquals(expected, region.getRegionCoordinates().stream().map(c -> String.format("%.3f %.3f",
                c.getCoordinates().ra().inDegrees(), c.getCoordinates().dec().inDegrees())).toList());
        assertEquals(expected, region.getBoundaryCoordinates().stream().map(c -> String.format("%.3f %.3f",
                c.getCoordinates().ra().inDegrees(), c.getCoordinates().dec().inDegrees())).toList());
    }
}
