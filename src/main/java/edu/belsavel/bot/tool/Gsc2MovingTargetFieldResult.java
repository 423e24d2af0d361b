/*
 * Pairs a field category and summary with the position of a moving target, serving its coordinates
 * and date from that position.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;

public class Gsc2MovingTargetFieldResult extends BotFieldResult implements BotMovingTargetFieldResult {
    private MossPosition fMossPosition;
    
    public Gsc2MovingTargetFieldResult(String categoryName, String summary, MossPosition mossPosition) {
        // The position must be non-null, because its date is read here for the superclass.
        super(categoryName, summary, mossPosition.getDate());
        fMossPosition = mossPosition;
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
