/*
 * Keeps one lazily loaded BotTable per instrument in each of two caches: growing tables that
 * receive new ETC results, and previous complete tables read from the datafiles directory. The
 * instrument is the part of the query's ETC config before the first slash, with any name starting
 * with NIC folded into NICMOS. Storing results creates detector and response tables on demand,
 * while containsQuery only looks.
 */
package edu.belsavel.bot.bottt;

import java.util.Map;
import java.util.TreeMap;

public final class BotTableManager
{
	final static Map<String, BotTable> fPreviousCompleteTables = new TreeMap<>();
	final static Map<String, BotTable> fTablesByInstrument = new TreeMap<>();

	private BotTableManager()
	{
		// prevent instantiation
	}

	public static boolean containsQuery(WebEtcQuery query)
	{
		// For example, an ETC config of "ACS/SBC" gives the instrument ACS.
		String instrument = query.ETC_CONFIG.getValue().split("/")[0];
		if (instrument.startsWith("NIC")) instrument = "NICMOS";
		BotTable table = fTablesByInstrument.get(instrument);
		if (table == null) return false;
		BotTable.DetectorTableElement detectorTable = table.getCurrentDetectorTable(query);
		if (detectorTable == null) return false;
		// A query counts as present when either its local or its global response table exists.
		return detectorTable.getResponseTable("local", query) != null || detectorTable.getResponseTable("global", query) != null;
	}

	/**
	 * Unlike containsQuery, this creates the growing, detector and response tables when missing,
	 * so even reading a reference parameter adds them.
	 */
	private static BotTable.EtcResponseTableElement getCurrentResponseTable(String region, WebEtcQuery query)
	{
		BotTable table = ensureGrowingTable(query.ETC_CONFIG.getValue().split("/")[0]);
		BotTable.DetectorTableElement detectorTable = table.ensureDetectorTable(query);
		return detectorTable.ensureResponseTable(region, query);
	}


	/** Puts an etc result into our BotTable */
	public static final void putEtcResponse(QueryResponse queryResponse)
	{
		// Invalid responses are dropped. A valid one adds its local rate to the local table and
		// its global rate to the global table, both under the stellar type's name.
		if (queryResponse.isValid())
		{
			WebEtcQuery query = queryResponse.getQuery();
			BotTable.EtcResponseTableElement localTable = getCurrentResponseTable("local", query );
			localTable.addResponse(query.ETC_STELLAR_TYPE.name(), queryResponse.getLocalRate().toString(), query);
			BotTable.EtcResponseTableElement globalTable = getCurrentResponseTable("global", query );
			globalTable.addResponse(query.ETC_STELLAR_TYPE.name(), queryResponse.getGlobalRate().toString(), query);
		}
	}

	/** Enables citing specific reference parameters from our BotTable */
	public static String getReferenceParameter(String name, String region, WebEtcQuery query)
	{
		return getCurrentResponseTable(region, query).getParameters().getParameterValue(name);
	}

	/** Allows writing reference parameters from ETC queries into our bot table*/
	public static void putReferenceParameter(String name, String value, String region, WebEtcQuery query)
	{
		getCurrentResponseTable(region, query).getParameters().setParameterValue(name, value);
	}

	/** Returns a BotTable that can add new observation magnitudes. */
	final static BotTable ensureGrowingTable(String instrument)
	{
		if (instrument.startsWith("NIC")) instrument = "NICMOS";
		String fileName = instrument + "_InstrumentLookupTable_nocounts.xml";
		return getTable(instrument, fTablesByInstrument, fileName, BotTable.class);
	}

	/**
	 * The file name and writer class only matter on the first call for an instrument; after that,
	 * the cached table is returned regardless of them.
	 */
	private final static BotTable getTable(String instrument, final Map<String, BotTable> tableMap, String fileName, Class<?> writer)
	{
		if (tableMap.get(instrument) == null)
		{
			tableMap.put(instrument, new BotTable(fileName, instrument, writer));
		}
		return tableMap.get(instrument);
	}

    /** Returns a pre-existing xml file stored in the datafile directory */
	final static BotTable getPreviousCompleteTable(String instrument)
	{
		if (instrument.startsWith("NIC")) instrument = "NICMOS";
		String fileName = "./../../../../datafiles/" + instrument + "_InstrumentLookupTable.xml";
		return getTable(instrument, fPreviousCompleteTables, fileName, BotTable.class);
	}

    /** Prints out the xml file to the local directory */
	public final static void writeTable(String instrument)
	{
		Logger.println("<<<WRITING TABLE>>>");
		// Reads the cache directly, without NIC folding or loading, so the growing table must
		// already exist under exactly this key.
		BotTable table = fTablesByInstrument.get(instrument);
		Logger.writeDocument(table.getDocument(), instrument + "_InstrumentLookupTable.xml");
		Logger.println("<<<DONE WRITING TABLE>>>");
	}

	public static void main(String[] args)
	{
			// Each instrument's table is built, compared with its previous complete table, then
			// written out as <instrument>_Generated.xml.
			String[] instruments = { "ACS", "WFC3" };
			for (String instrument : instruments)
			{
				QueryBuilder.buildTable(instrument, true);
				BotTableDiffer.compareGrownWithPrevious(instrument);
				Logger.writeDocument(BotTableManager.ensureGrowingTable(instrument).getDocument(), instrument +"_Generated.xml");
			}
	}

}
