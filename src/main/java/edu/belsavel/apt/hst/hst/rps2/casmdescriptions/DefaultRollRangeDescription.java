/*
 * Plain holder for a roll range description: type, start and end days, dated roll ranges and
 * display value. The array of dated ranges is copied in the constructor and again in each call to
 * getRollRanges.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.hst.rps2.casmdescriptions.DisplayValue;

public class DefaultRollRangeDescription implements RollRangeDescription {
	private DisplayValue fDisplay = null;
	private YearDay fEndDay = null;
	private DatedRollRanges[] fRollRanges = null;
	private YearDay fStartDay = null;
	private RollRangeType fType = null;

	public DefaultRollRangeDescription(
			DisplayValue display,
			YearDay endDay,
			DatedRollRanges[] rolls,
			YearDay startDay,
			RollRangeType type) {
		fDisplay = display;
		fEndDay = endDay;
		fStartDay = startDay;
		fType = type;
		fRollRanges = new DatedRollRanges[rolls.length];
		for (int i = 0; i < fRollRanges.length; i++) {
			fRollRanges[i] = rolls[i];
		}
	}

	public DisplayValue getDisplay() {
		return fDisplay;
	}

	public YearDay getEndTime() {
		return fEndDay;
	}

	public DatedRollRanges[] getRollRanges() {
		DatedRollRanges[] rolls = new DatedRollRanges[fRollRanges.length];
		for (int i = 0; i < fRollRanges.length; i++) {
			rolls[i] = fRollRanges[i];
		}
		return rolls;
	}

	public YearDay getStartTime() {
		return fStartDay;
	}

	public RollRangeType getType() {
		return fType;
	}

	// Display
	public String toString() {
		// Prints keyword lines, each indented with a tab and a colon: type, start, end, the
		// roll-ranges keyword, then each dated range on its own double-indented line, and display
		// last. With two dated ranges the block therefore has seven lines.
		String toReturn = RollRangeDescriptionForm.FORM_NAME
			+ System.getProperty("line.separator")
			+ "\t :"
			+ RollRangeDescriptionForm.TYPE_FORM_PARAMETER_NAME
			+ " "
			+ fType
			+ System.getProperty("line.separator")
			+ "\t :"
			+ RollRangeDescriptionForm.START_TIME_FORM_PARAMETER_NAME
			+ " "
			+ fStartDay
			+ System.getProperty("line.separator")
			+ "\t :"
			+ RollRangeDescriptionForm.END_TIME_FORM_PARAMETER_NAME
			+ " "
			+ fEndDay
			+ System.getProperty("line.separator")
			+ "\t :"
			+ RollRangeDescriptionForm.ROLL_RANGES_FORM_PARAMETER_NAME;

		for (int i = 0; i < fRollRanges.length; i++) {
			toReturn += System.getProperty("line.separator") + "\t\t" + fRollRanges[i];
		}
		toReturn += System.getProperty("line.separator") + "\t :" + RollRangeDescriptionForm.DISPLAY_FORM_PARAMETER_NAME + " " + fDisplay;
		return toReturn;
	}
}
