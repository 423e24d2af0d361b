package edu.belsavel.apt.multimagcatalogclients;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.gsc2catalogclients.MultiMagGuidestar2Client;
import edu.belsavel.util.coords.Coords;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.catalog.ConeSearchServer;

/**
 * The catalog clients, set up as the bright object tool sets them up, run a cone search against
 * the service named by catalog.url (the stand-in server) and read the sources of their catalog
 * within the radius, with their magnitudes or fluxes.
 */
class Gsc2VoTableClientTest {

    private static final Coords CENTER = Coords.valueOf("10 00 00 +02 00 00");

    private ConeSearchServer fServer;

    @BeforeEach
    void startServer() throws Exception {
        fServer = new ConeSearchServer(Path.of(getClass().getResource("/standin/catalog/stars.csv").toURI()), 0);
        fServer.start();
        System.setProperty(MultiMagGuidestar2Client.URL_PROPERTY, "http://localhost:" + fServer.getPort());
    }

    @AfterEach
    void stopServer() {
        fServer.stop();
        System.clearProperty(MultiMagGuidestar2Client.URL_PROPERTY);
    }

    @Test
    void readsTheSourcesOfItsCatalogWithinTheRadius() throws Exception {
        Gsc2VoTableClient gsc2 = new Gsc2VoTableClient();
        gsc2.setServerName("gsss.belsavel.edu");
        gsc2.setScriptLocation("/webservices/vo/ConeSearch.aspx");
        gsc2.setShortDatabaseName("GSC2");

        MultiMagTarget[] stars = gsc2.getCatalogEntries(CENTER, 2.0);
        Arrays.sort(stars, (a, b) -> a.getName().compareTo(b.getName()));
        assertArrayEquals(new String[] {"N8AB000001", "N8AB000002"}, Arrays.stream(stars).map(MultiMagTarget::getName).toArray());
        assertEquals(9.52, stars[0].getMagnitude("V"));
        assertEquals(10.01, stars[0].getMagnitude("Bpg"));
        assertEquals(13.35, stars[1].getMagnitude("J"));
        assertEquals(2.015, stars[1].getCoords().getDec(), 1e-9);
        assertEquals("Galaxy", stars[1].getModel().getType().getShortName());
        assertEquals("GSC2", stars[1].getSourceCatalogClient().getShortDatabaseName());

        GalexVoTableClient galex = new GalexVoTableClient();
        galex.setServerName("galex.belsavel.edu");
        galex.setScriptLocation("/gxWS/ConeSearch/ConeSearch.asmx/ConeSearchToVOTable");
        MultiMagTarget[] uvSources = galex.getCatalogEntries(CENTER, 2.0);
        assertEquals(1, uvSources.length);
        assertEquals(310.5, uvSources[0].getMagnitude("FuvFlux"));
        assertTrue(MultiMagGuidestar2Client.isValidMagnitude(uvSources[0].getMagnitude("FuvFlux"), uvSources[0].getMagnitude("FuvFluxErr")));
        assertFalse(MultiMagGuidestar2Client.isValidMagnitude(uvSources[0].getMagnitude("NuvFlux"), uvSources[0].getMagnitude("NuvFluxErr")));
    }
}
