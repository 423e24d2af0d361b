package edu.belsavel.mosaic.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;

/**
 * The region planner of the Roman region target form tiles a region with the WFI tile: a square
 * degree at RA 150, Dec 2 takes two columns of four tiles, their centres inside the region's RA
 * range and a tile height apart in Dec.
 */
class RomanRegionPlannerTest {

    @Test
    void aSquareDegreeIsTiledInTwoColumnsOfFourTiles() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // The toolkit runs already.
        }
        CompletableFuture<List<String>> centres = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                RomanRegionPlanner planner = new RomanRegionPlanner();
                planner.start();
                planner.setRegionTarget(new GeometryFactory().createPolygon(new Coordinate[] {new Coordinate(150, 2),
                        new Coordinate(151, 2), new Coordinate(151, 3), new Coordinate(150, 3), new Coordinate(150, 2)}));
                centres.complete(planner.getMosaic().tileCenters().stream()
                        .map(c -> String.format("%.2f %.2f", c.getX(), c.getY())).toList());
            } catch (Throwable t) {
                centres.completeExceptionally(t);
            }
        });

        assertEquals(List.of("150.10 1.76", "150.10 2.25", "150.10 2.75", "150.10 3.24",
                "150.90 1.76", "150.90 2.25", "150.90 2.75", "150.90 3.24"), centres.get(30, TimeUnit.SECONDS));
    }
}
