package edu.belsavel.fov.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.gsc2catalogclients.MultiMagGuidestar2Client;
import edu.belsavel.util.coords.Coords;

import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.catalog.ConeSearchServer;

/**
 * The field of view's guide-star overlay: a GSC cone search around the position, sent to the
 * service that catalog.url names (the stand-in server on this machine), split into the primary
 * and the FGS2 guide-star tables by magnitude.
 */
class GuideStarVoTablesTest {

    private ConeSearchServer fServer;

    @BeforeEach
    void startServer() throws Exception {
        fServer = new ConeSearchServer(Path.of(getClass().getResource("/standin/catalog/stars.csv").toURI()), 0);
        fServer.start();
        // The property can only be set after start, when the port is known; stopServer clears it
        // after each test.
        System.setProperty(MultiMagGuidestar2Client.URL_PROPERTY, "http://localhost:" + fServer.getPort());
    }

    @AfterEach
    void stopServer() {
        fServer.stop();
        System.clearProperty(MultiMagGuidestar2Client.URL_PROPERTY);
    }

    @Test
    void guideStarsWithinTheConeGoToThePrimaryOrTheFgs2Table() {
        DefaultFovModel model = new DefaultFovModel("FGS", "FGS", "guide stars", null);
        // One entry for the position, holding the primary table at index 0 and the FGS2 table at
        // index 1.
        Vector<Vector<VoTableContainer>> tables = model.getGuideStarVoTables(Coords.valueOf("10 00 00 +02 00 00"));

        assertEquals(1, tables.size());
        String primary = tables.get(0).get(0).getVoTable();
        String fgs2 = tables.get(0).get(1).getVoTable();
        assertTrue(primary.contains("N8AB000001") && primary.contains("N8AB000003"), primary);
        assertTrue(fgs2.contains("N8AB000002"), fgs2);
        // Each star lands in exactly one of the two tables.
        assertFalse(primary.contains("N8AB000002") || fgs2.contains("N8AB000001"));
        // N8AB000004 is in the star table but outside the cone, so it is in neither.
        assertFalse(primary.contains("N8AB000004") || fgs2.contains("N8AB000004"), "outside the cone");
        // GALEX rows of the shared star table must not leak into the GSC tables.
        assertFalse(primary.contains("GALEX"), "another catalog");
    }
}
