/*
 * Decides whether one bot result row is shown, from four flags set through update(). A row takes
 * the flag of its first matching concern in a fixed order, and a row matching no concern is always
 * shown.
 */
package edu.belsavel.bot.view;

import edu.belsavel.bot.tool.BotResult;

public class BotDisplayFilter {

	public boolean fDisplayHealthSafety = true;
	public boolean fDisplayScience = true;
	public boolean fDisplaySafe = true;
	public boolean fDisplayUnknown = true;	

	public BotDisplayFilter() {
	}
	
	public void update(boolean displayHealth, boolean displayScience, boolean displaySafe, boolean displayUnknown) {
		fDisplayHealthSafety = displayHealth;
		fDisplayScience = displayScience;
		fDisplaySafe = displaySafe;
		fDisplayUnknown = displayUnknown;
	}
	
	/**
	 * Order sets the outcome: a result with both a health and a science concern follows
	 * fDisplayHealthSafety alone, so it stays hidden when that flag is false even if
	 * fDisplayScience is true.
	 */
	public boolean checkFilter(BotResult botResult) {
		boolean show = false;
		
		if (botResult.hasHealthConcern()) {
			show = fDisplayHealthSafety;
		} else if (botResult.hasScienceConcern()) {
			show = fDisplayScience;
		} else if (botResult.isSafe()) {
			show = fDisplaySafe;
		} else if (botResult.hasUnknownConcern()) {
			show = fDisplayUnknown;
		} else {
			show = true;
		}
		
		return show;
	}
}
