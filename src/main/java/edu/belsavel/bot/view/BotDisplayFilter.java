/*
 * Holds one show/hide flag per Concern, all starting as shown, and decides whether a result's row
 * appears in the details table.
 */
package edu.belsavel.bot.view;

import edu.belsavel.bot.tool.BotCatalogResult;
import edu.belsavel.bot.tool.BotGalexResult.Concern;

import java.util.EnumMap;

public class BotDisplayFilter {

	private final EnumMap<Concern, Boolean> fFilters = new EnumMap<Concern, Boolean>(Concern.class);

	public BotDisplayFilter() {
		for (Concern ii : Concern.values()) {
			fFilters.put(ii, Boolean.valueOf(true));
		}
	}

	public void update(Concern inConcern, boolean selected) {
		fFilters.put(inConcern, Boolean.valueOf(selected));
	}

	/**
	 * Uses only the first concern, in enum declaration order, that the result has. If a result has
	 * two concerns and the first is hidden, the row is hidden whatever the second's flag is.
	 * Results with no concern always pass.
	 */
	public boolean checkFilter(BotCatalogResult result) {
		for (Concern ii : Concern.values()) {
			if (result.hasConcern(ii))
			{
				return fFilters.get(ii).booleanValue();
			}
		}
		return true;
	}

	public boolean shouldDisplay(Concern concern) {
		return fFilters.get(concern).booleanValue();
	}
	
	@Override
	public String toString() {
		return "Bot Filter: " + fFilters;
	}

}
