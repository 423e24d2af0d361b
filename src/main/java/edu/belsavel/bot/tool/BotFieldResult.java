/*
 * Builds a field-wide result by filling every per-object column of BotResult with empty strings,
 * so only the concern, the reason and the optional date carry data.
 */
package edu.belsavel.bot.tool;

/**
 * A result for the whole field of an exposure (for example its total count rate against the
 * global limit) rather than for one catalog object: it has a concern, a reason and possibly the
 * date it holds for, and no object columns.
 */
public class BotFieldResult extends BotResult implements BotCatalogFieldResult {

    public BotFieldResult(String concern, String reason) {
        this(concern, reason, null);
    }

    public BotFieldResult(String concern, String reason, String date) {
        super(concern, "", "", "", "", "", "", "", "", "", "", "", "", "", "", reason, date);
    }

    @Override
    public boolean isMovingTarget() {
        return false;
    }
}
