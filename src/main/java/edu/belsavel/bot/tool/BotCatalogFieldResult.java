package edu.belsavel.bot.tool;

/**
 * Field results that are not tied to a single catalog source.
 * 
 */
public interface BotCatalogFieldResult {

	public boolean isMovingTarget();

	public String getReason(boolean moving);


    /**
     * The concern type is BotGalexResult's for every catalog.
     */
    public BotGalexResult.Concern getConcernEnum();


}
