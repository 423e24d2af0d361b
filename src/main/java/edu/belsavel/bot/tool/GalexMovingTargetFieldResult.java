/*
 * Pairs a GALEX field result with the position it was computed at, taking its coordinates and date
 * from that position and reporting itself as a moving target.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.bot.brightobjects.SeverityLevel;
import edu.belsavel.bot.brightobjects.SeverityLevelParameters;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;

public class GalexMovingTargetFieldResult extends GalexFieldResult implements BotMovingTargetFieldResult {
    private MossPosition fMossPosition;
    
    public GalexMovingTargetFieldResult(SeverityLevel level, SeverityLevelParameters severityLevelParams,
                                        double signal, MossPosition mossPosition) {
        super(level, severityLevelParams, signal);
        fMossPosition = mossPosition;
    }

    @Override
    public Coords getCoords() {
        // Coordinates and date are read from the stored position on each call, not copied at
        // construction.
        return fMossPosition.getCoords();
    }

    @Override
    public String getDate() {
        return fMossPosition.getDate();
    }

    @Override
    public boolean isMovingTarget() {
        return true;
    }
}
