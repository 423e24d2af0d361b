/*
 * Adds a moving target's position to a GALEX field result. Coordinates and date are read from the
 * stored position on every call, while level, parameters and count rate stay with the parent.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.bot.brightobjects.SeverityLevel;
import edu.belsavel.bot.brightobjects.SeverityLevelParameters;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;

public class GalexMovingTargetFieldResult extends GalexFieldResult implements BotMovingTargetFieldResult {
    private MossPosition fMossPosition;

    public GalexMovingTargetFieldResult(SeverityLevel level, SeverityLevelParameters params, double globalCountRate, MossPosition moss) {
        super(level, params, globalCountRate);

        // The position must be non-null, because both getters dereference it without a check.
        fMossPosition = moss;
    }

    @Override
    public Coords getCoords() {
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
