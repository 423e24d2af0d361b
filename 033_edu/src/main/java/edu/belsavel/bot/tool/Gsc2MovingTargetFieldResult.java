/*
 * Adds a moving target's position to a GSC2 field result. The date passed to the parent and the
 * one returned here both come from that position, and coordinates are read from it on demand.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;

public class Gsc2MovingTargetFieldResult extends BotFieldResult implements BotMovingTargetFieldResult {
    private MossPosition fMossPosition;

    public Gsc2MovingTargetFieldResult(String concern, String reason, MossPosition moss) {
        // The position must be non-null, because its date is read before the field is set.
        super(concern, reason, moss.getDate());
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
