/*
 * Pairs one year/day with the roll ranges that apply from it. One constructor takes the parts
 * directly; the other parses a Lisp list whose first element is a quoted date and whose remaining
 * elements are each a range list or a symbol.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispString;
import edu.belsavel.util.lisp.LispSymbol;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DatedRollRanges {
	private RollRange[] fRanges = null;
	private YearDay fYearDay = null;

	public DatedRollRanges(RollRange[] rollRanges, YearDay yearDay) {
		fRanges = rollRanges;
		fYearDay = yearDay;
	}

	public DatedRollRanges(LispList lispList) throws CasmDescriptionException {
		Iterator iterator = lispList.iterator();
		// First element: year/day
		if (iterator.hasNext()) {
			Object datePart = iterator.next();
			// A first element that is not a LispString fails the cast, and a string YearDay
			// rejects fails to parse; both are reported with the element's text.
			try {
				fYearDay = new YearDay(((LispString) datePart).stringVal());
			}
			catch (Exception exception) {
				throw new CasmDescriptionException("Could not parse day!:  " + datePart.toString());
			}
		}
		else { throw new CasmDescriptionException("Roll range must have at least two elements!"); }
		// Try to get roll range lists!
		if (iterator.hasNext()) {
			List rollRanges = new Vector();
			// Every element after the date must be a range. A list holding a date and two
			// sub-lists yields two ranges.
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				if (obj instanceof LispList) {
					rollRanges.add(new RollRange((LispList) obj));
				}
				else if (obj instanceof LispSymbol) {
					rollRanges.add(new RollRange((LispSymbol) obj));
				}
				else { throw new CasmDescriptionException("Roll ranges must be LispLists or a LispSymbol!"); }
			}
			fRanges = new RollRange[rollRanges.size()];
			for (int i = 0; i < rollRanges.size(); i++) {
				fRanges[i] = (RollRange) rollRanges.get(i);
			}
		}
		else { throw new CasmDescriptionException("Roll range must have at least two elements!"); }
	}

	// Accessors
	public final RollRange[] getRollRanges() {
		// Returns a new array, so callers cannot change this object's set of ranges.
		RollRange[] rrs = new RollRange[fRanges.length];
		for (int i = 0; i < rrs.length; i++) {
			rrs[i] = fRanges[i];
		}
		return rrs;
	}

	public final YearDay getYearDay() {
		return fYearDay;
	}

	// Display
	public String toString() {
		// Prints the date in quotes followed by the ranges, all in parentheses. This relies on at
		// least one range, which the list constructor guarantees.
		String toReturn = "\"" + fYearDay + "\" " + fRanges[0];
		for (int i = 1; i < fRanges.length; i++) {
			toReturn += " " + fRanges[i];
		}
		return "(" + toReturn + ")";
	}
}
