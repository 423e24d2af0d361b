package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstMosaicTile;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.Builder;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.VisitBreakingLevel;

import java.util.ArrayList;
import java.util.List;

/** Stage that runs through all mosaic tiles and sends them off. Any pointings already belonging to each tile
 * are cleared, and they are re-generated here with their new correct tile numbers */
public class MosaicTileStage implements JwstPointingListStage {
    private final JwstObservation fObservation;

    public MosaicTileStage( JwstObservation observation ) {
        Preconditions.checkNotNull( observation );
        fObservation = observation;
        Cosi.completeInitialization( this, MosaicTileStage.class );
    }

    @Override
    public List<JwstPointing> runStage(List<JwstPointingListStage> stages, VisitBreakingLevel visitBreakingLevel, JwstPointingListSink sink, Builder builderSoFar) {
        List<JwstPointing> result = new ArrayList<>();
        // Only the first included tile gets the caller's breaking level; every later included tile
        // starts a break at TILE level.
        VisitBreakingLevel breaking = visitBreakingLevel;

        for( JwstMosaicTile tile : fObservation.getMosaicTiles() ) {
            // Clearing happens for every tile, included or not, so an excluded tile keeps no
            // pointings from an earlier run.
            tile.clearPointings(); //Clear pointings that went here the last time

            if( tile.isIncluded() ) {
                //Now regenerate them
                result.addAll( runNextStage( stages, breaking, sink, builderSoFar.addTile( tile ) ) );
                // Set only after an included tile, so skipped leading tiles do not consume the
                // incoming breaking level.
                breaking = VisitBreakingLevel.TILE;
            }
        }
        return result;
    }
}
