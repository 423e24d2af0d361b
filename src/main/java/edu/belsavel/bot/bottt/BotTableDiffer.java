/*
 * Compares two BotTable XML trees and logs each difference through Logger, indented by nesting
 * depth, returning whether anything changed. compareAll pairs list items by each comparer's
 * makeKey rather than by position, and Comparer.compare handles nulls and equality before calling
 * doCompare. Detector tables with the GSC2 catalog on both sides descend through response tables,
 * reference parameters, queries and count-rate responses. Other elements are walked generically by
 * name, text and children.
 */
package edu.belsavel.bot.bottt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class BotTableDiffer
{
	/**
	 * Generic comparer that recurses over a whole subtree. Its key is the element name plus the
	 * name-sorted attributes, so siblings with the same name and attributes collide.
	 */
	static ElementComparer<Element> fGeneralElementComparer = new ElementComparer<Element>()
	{
		@Override
		boolean doCompare(Element e1, Element e2, int indentLevel)
		{
			// Because this result is combined with || below, a change in the name line or the text
			// stops the children from being compared or logged at all.
			boolean changed = Logger.diff(diffName(e1), diffName(e2), indentLevel);
			// Text is only diffed when at least one side has non-whitespace text, but the
			// untrimmed text is what gets logged.
			if (!"".equals(e1.getTextTrim()) || !"".equals(e2.getTextTrim()))
			{
				changed |= Logger.diff("[Text]: " + e1.getText(), "[Text]: " + e2.getText(), indentLevel + 1);
			}
			@SuppressWarnings("unchecked")
			List<Element> children1 = e1.getChildren();
			List<Element> children2 = e2.getChildren();
			return changed || compareAll(children1, children2, fGeneralElementComparer, indentLevel + 1);
		}
		@Override
		String makeKey(Element element1)
		{
			return element1.getName() + " " + makeKeyOfAttributes(element1);
		}
	};

	/**
	 * Percent change that a count rate must strictly exceed to be reported; being static, a value
	 * set by compareTwoTableFiles stays in force for later comparisons.
	 */
	public static double COUNTRATE_THRESHOLD = 20; // 20%

	static ElementComparer<Element> RESPONSE_COMPARER = new ElementComparer<Element>()
	{
		@Override
		boolean doCompare(Element e1, Element e2, int indentLevel)
		{
			if (Logger.diff(e1.getAttributeValue("spectralType"), e2.getAttributeValue("spectralType"), indentLevel))
			{
				return true;
			}
			// Both value attributes must parse as doubles; Double.valueOf throws on a missing or
			// non-numeric value.
			double countRate1 = Double.valueOf(e1.getAttributeValue("value"));
			double countRate2 = Double.valueOf(e2.getAttributeValue("value"));
			double change;
			// The change is relative to the second rate: 80 against 100 gives 100*(1-0.8)=20,
			// which is not above a threshold of 20, while 100 against 80 gives -25 and is
			// reported. A zero on one side only becomes negative infinity, which exceeds any
			// finite threshold.
			if (countRate1 == 0 && countRate2 == 0)
			{
				change = 0.0;
			}
			else if (countRate1 == 0 || countRate2 == 0)
			{
				change = Double.NEGATIVE_INFINITY;
			}
			else
			{
				change = 100 * (1 - countRate1 / countRate2);
			}
			if (Math.abs(change) > COUNTRATE_THRESHOLD)
			{
				Logger.println(String.format("Countrates changed %3.2f%% from %f to %f", change, countRate1, countRate2), indentLevel + 1);
				return true;
			}
			return false;
		}

		@Override
		String makeKey(Element element)
		{
			return element.getAttributeValue("spectralType");
		}
	};

	/**
	 * Response tables are paired by their name-sorted attributes; their count-rate responses are
	 * only walked when neither the reference parameters nor the query reported a change.
	 */
	static ElementComparer<BotTable.EtcResponseTableElement> RESPONSE_TABLE_COMPARER = new ElementComparer<BotTable.EtcResponseTableElement>()
	{
		@Override
		boolean doCompare(BotTable.EtcResponseTableElement tableElement1, BotTable.EtcResponseTableElement tableElement2, int indentLevel)
		{
			// The name diff is logged, but its result does not count toward the returned flag.
			Logger.diff(diffName(tableElement1), diffName(tableElement2), indentLevel);
			boolean changed = REF_PARAM_COMPARER.compare(tableElement1.fReferenceParams, tableElement2.fReferenceParams, indentLevel + 1);
			changed |= QUERY_COMPARER.compare(tableElement1.fQueryElement, tableElement2.fQueryElement, indentLevel + 1);
			return changed || compareAll(tableElement1.fResponseElements, tableElement2.fResponseElements, RESPONSE_COMPARER, indentLevel + 2);
		}

		@Override
		String makeKey(BotTable.EtcResponseTableElement tableElement)
		{
			return makeKeyOfAttributes(tableElement);
		}
	};

	/**
	 * Queries are paired by the sorted names of their children, so their values play no part in
	 * pairing.
	 */
	static ElementComparer<BotTable.EtcQueryElement> QUERY_COMPARER = new ElementComparer<BotTable.EtcQueryElement>()
	{
		@Override
		boolean doCompare(BotTable.EtcQueryElement q1, BotTable.EtcQueryElement q2, int indentLevel)
		{
			// When isDifferent reports a difference, the children are diffed with the generic
			// comparer; otherwise only the two summary names go to Logger.diff with a false flag.
			if (q1.isDifferent(q2))
			{
				return compareAll(q1.getChildren(), q2.getChildren(), fGeneralElementComparer, indentLevel);
			}
			else
			{
				return Logger.diff(diffName(q1), diffName(q2), false, indentLevel);
			}
		}
		@Override
		String makeKey(BotTable.EtcQueryElement element)
		{
			return makeKeyOfChildrenNames(element);
		}
	};

	static ElementComparer<BotTable.EtcReferenceParameters> REF_PARAM_COMPARER = new ElementComparer<BotTable.EtcReferenceParameters>()
	{
		@Override
		boolean doCompare(BotTable.EtcReferenceParameters r1, BotTable.EtcReferenceParameters r2, int indentLevel)
		{
			@SuppressWarnings("unchecked")
			List<Element> children1 = r1.getChildren();
			List<Element> children2 = r2.getChildren();
			return compareAll(children1, children2, fGeneralElementComparer, indentLevel);
		}
		@Override
		String makeKey(BotTable.EtcReferenceParameters params)
		{
			return makeKeyOfChildrenNames(params);
		}
	};
	static ElementComparer<BotTable.DetectorTableElement> fDetectorComparer = new ElementComparer<BotTable.DetectorTableElement>()
	{
		@Override
		boolean doCompare(BotTable.DetectorTableElement d1, BotTable.DetectorTableElement d2, int indentLevel)
		{
			// Response tables are only descended into when both sides use GSC2; any other pair
			// goes to the generic comparer, which walks the raw children.
			boolean isGsc2 = "GSC2".equals(d1.getAttributeValue("catalog"));
			boolean isGsc2_2 = "GSC2".equals(d2.getAttributeValue("catalog"));
			if (isGsc2 && isGsc2_2)
			{
				boolean changed = Logger.diff(diffName(d1), diffName(d2), indentLevel);
				List<BotTable.EtcResponseTableElement> matches1 = d1.fResponseTableElements;
				List<BotTable.EtcResponseTableElement> matches2 = d2.fResponseTableElements;
				return changed || compareAll(matches1, matches2, RESPONSE_TABLE_COMPARER, indentLevel + 1);
			}
			return fGeneralElementComparer.compare(d1, d2, indentLevel);
		}

		@Override
		String makeKey(BotTable.DetectorTableElement element)
		{
			return makeKeyOfAttributes(element);
		}
	};

	public static void compareTwoTableFiles(String file1, String file2, String instrument, double threshold)
	{
		COUNTRATE_THRESHOLD = threshold;
		compareTwoTableFiles(file1, file2, instrument );
	}
	/**
	 * Loads both files as BotTables for the instrument and logs into a stream named after it; the
	 * flag from compareTables is not used.
	 */
	private static void compareTwoTableFiles(String table1Name, String table2Name, String instrument)
	{
		Logger.setLogStream(instrument  + "_Files_Diff");
		Logger.println("Diff File 1: " + table1Name);
		Logger.println("Diff File 2: " + table2Name);
		Logger.println("Threshold Percentage = "+ COUNTRATE_THRESHOLD + "%");
		Logger.println("<<<COMPARING GENERATED TABLE FOR ["+instrument +"] WITH PREEXISTING TABLE>>>");
		BotTable table1 = new BotTable(table1Name, instrument, BotTable.class);
		BotTable table2 = new BotTable(table2Name, instrument, BotTable.class);
		compareTables(table1, table2);

		Logger.println("<<<DONE WITH COMPARISON FOR ["+instrument +"]>>>");
	}
	private static boolean compareTables(BotTable table1, BotTable table2)
	{
		if (Logger.diff(table1.fInstrument, table2.fInstrument, 0))
		{
			return true;
		}

		Boolean changed = false;
		BotTable.BrightObjectInstrumentTable top1 = table1.fMyRoot;
		BotTable.BrightObjectInstrumentTable top2 = table2.fMyRoot;
		// Copies the root's children so that removeAll leaves the documents untouched. The
		// remainder is compared generically, then the detector tables with fDetectorComparer.
		List<Element> instrumentTableInformation1 = new ArrayList<Element>(top1.fMyRoot.getChildren());
		List<Element> instrumentTableInformation2 = new ArrayList<Element>(top2.fMyRoot.getChildren());
		instrumentTableInformation1.removeAll(top1.getDetectorTableElements());
		instrumentTableInformation2.removeAll(top2.getDetectorTableElements());
		Logger.println("<Table Information other than Count Rates>");
		changed |= compareAll(instrumentTableInformation1, instrumentTableInformation2, fGeneralElementComparer, 1);
		Logger.println("<Response Tables>");
		return changed |= compareAll(top1.getDetectorTableElements(), top2.getDetectorTableElements(), fDetectorComparer, 1);
	}


	/**
	 * Compares the previous complete table with the in-memory growing table, both from
	 * BotTableManager's caches, at the current threshold.
	 */
	public static void compareGrownWithPrevious(String instrument)
	{
		Logger.setLogStream(instrument +"_Diff");
		Logger.println("<<<COMPARING GENERATED TABLE FOR ["+instrument +"] WITH PREEXISTING TABLE>>>");
		Logger.print("Threshold Percentage = "+ COUNTRATE_THRESHOLD);
		BotTable previous = BotTableManager.getPreviousCompleteTable(instrument);
		BotTable table = BotTableManager.ensureGrowingTable(instrument);
		compareTables(previous, table);
		Logger.println("<<<DONE WITH COMPARISON FOR ["+instrument +"]>>>");
	}

	/**
	 * Each key of list1 is compared with list2's entry or null, which is logged as Missing, then
	 * keys only in list2 are compared with null. A key repeated within one list keeps its first
	 * position but only its last item.
	 */
	private static <T> boolean compareAll(List<T> list1, List<T> list2, Comparer<T> comparer, int indentLevel)
	{
		Map<String, T> map1 = comparer.mapify(list1);
		Map<String, T> map2 = comparer.mapify(list2);
		boolean changed = false;
		for (String key : map1.keySet())
		{
			changed |= comparer.compare(map1.get(key), map2.get(key), indentLevel);
		}
		// This is a live view of map2, so removing list1's keys also drops those entries from
		// map2, leaving only keys that list1 lacks.
		Set<String> keys = map2.keySet();
		for (String key : map1.keySet())
		{
			keys.remove(key);
		}
		for (String key : keys)
		{
			changed |= comparer.compare(map1.get(key), map2.get(key), indentLevel);
		}
		return changed;
	}

	static abstract class Comparer<T>
	{
		/**
		 * Both null throws; equal objects log an Equals() line and count as unchanged; a missing
		 * side is logged against Missing and returns that diff's result.
		 */
		boolean compare(T e1, T e2, int indentLevel)
		{
			if (e1 == null && e2 == null)
			{
				throw new IllegalArgumentException("Can't compare two null objects.");
			}
			if (e1 != null && e1.equals(e2))
			{
				Logger.println("<dot>Equals() is true: " + diffName(e1) + " and " + diffName(e2), indentLevel);
				return false;
			}
			else if (e1 == null)
			{
				return Logger.diff("Missing", diffName(e2), true, indentLevel);
			}
			else if (e2 == null)
			{
				return Logger.diff(diffName(e1), "Missing", true, indentLevel);
			}
			return doCompare(e1, e2, indentLevel);
		}
		abstract String diffName(T e1);
		abstract boolean doCompare(T e1, T e2, int indentLevel);

		Map<String, T> mapify(List<T> list)
		{
			Map<String, T> map = new LinkedHashMap<>();
			for (T element : list)
			{
				String key = makeKey(element);
				map.put(key, element);
			}
			return map;
		}
		abstract String makeKey(T element1);
	}

	abstract static class ElementComparer<T extends Element> extends Comparer<T>
	{
		@Override
		String diffName(T e)
		{
			return "<" + e.getName() + " " + getAttributesAsString(e) + ">";
		}
	}

	static String getAttributesAsString(Element element)
	{
		StringBuffer sb = new StringBuffer("");
		@SuppressWarnings("unchecked")
		List<Attribute> attributes = element.getAttributes();
		String sep = "";
		for (Attribute attribute : attributes)
		{
			sb.append(sep);
			sb.append(attribute.getName());
			sb.append("=");
			sb.append(attribute.getValue());
			sep = ",";
		}
		return sb.toString();
	}
	/**
	 * Sorting by name makes the key order-independent: b="2", a="1" yields "[a, 1], [b, 2]"; no
	 * attributes yields an empty key.
	 */
	private static String makeKeyOfAttributes(Element els)
	{
		String key = "";
		List<Attribute> attributes = new ArrayList<>(els.getAttributes());
		Collections.sort(attributes,  new Comparator<Attribute>()
		{
			@Override
			public int compare(Attribute o1, Attribute o2)
			{
				return o1.getName().compareTo(o2.getName());
			}
		});
		String sep = "";
		for (Attribute attribute : attributes)
		{
			key += sep + "[" + attribute.getName() + ", " + attribute.getValue() + "]";
			sep = ", ";
		}
		return key;
	}

	/**
	 * Child names are sorted and kept with duplicates, so children x, y, x give "x, x, y"; values
	 * and attributes are ignored.
	 */
	private static String makeKeyOfChildrenNames(Element els)
	{
		String key = "";
		List<Element> children = new ArrayList<>(els.getChildren());
		Collections.sort(children,  new Comparator<Element>()
		{
			@Override
			public int compare(Element o1, Element o2)
			{
				return o1.getName().compareTo(o2.getName());
			}
		});
		String sep = "";
		for (Element child : children)
		{
			key += sep + child.getName();
			sep = ", ";
		}
		return key;
	}
}
