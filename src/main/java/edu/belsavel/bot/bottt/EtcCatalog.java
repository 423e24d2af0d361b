package edu.belsavel.bot.bottt;

public enum EtcCatalog
{
	/**
	 * ENUM DEFINITIONS Takes in the corresponding ETC verification values for the 
	 * catalog magnitudes of the appropriate stellar types. And defines the string that 
	 * goes into the query for the Etc catalog
	 */
	GSC2(Gsc2Magnitude.values(), "&magType")
	{
		@Override
		public boolean supportsQuery(WebEtcQuery query)
		{
			return true;
		}
	},
	GALEX(GalexMagnitude.values(), "&magType=galex")
	{
		// GALEX magnitudes apply only to these ultraviolet configurations, which must equal the
		// ETC config exactly.
		private final String[] fGalexConfigs = new String[] {"COS/NUV","COS/FUV","STIS/NUV-MAMA","STIS/FUV-MAMA","ACS/SBC"};
		
		@Override
		public boolean supportsQuery(WebEtcQuery query)
		{
			String config = query.ETC_CONFIG.getValue();
			for (String goodConfig : fGalexConfigs)
			{
				if (goodConfig.equals(config)) return true;
			}
			return false;
		}
	};

	/** An interface so that the ETC verification may take multiple type of magnitudes */
	public interface EtcMagnitude 
	{
		String getQueryString();
		String name();
		String getLoggerString();
	}

	final EtcMagnitude[] fStellarTypes;
	private final String fEtcQueryText;

	EtcCatalog(EtcMagnitude[] stellarTypes, String ETC_CATALOG)
	{
		fStellarTypes = stellarTypes;
		fEtcQueryText = ETC_CATALOG;
	}

	EtcMagnitude[] getStellarTypes()
	{
		return fStellarTypes;
	}
	public String getEtcQueryText()
	{
		return fEtcQueryText;
	}

	public abstract boolean supportsQuery(WebEtcQuery query);

	/** A type of magnitude that takes in a main sequence classification  */
	private enum Gsc2Magnitude implements EtcMagnitude
	{
		O5V, B1V, B5V, A1V, A5V, F0V, F5V, G2V, G5V, K0V, K4V, M2V;
		@Override
		public String getQueryString()
		{
			return "&stellarType=" + name();
		}
		@Override
		public String getLoggerString()
		{
			// GSC2 entries log a plain dot; GALEX entries append the band name.
			return ".";
		}
	}

	/** A type of magnitude that takes in a UV band  */
	private enum GalexMagnitude implements EtcMagnitude
	{
		FUV, NUV;
		@Override
		public String getQueryString()
		{
			// Uses the first letter of the band name, so FUV gives "Galex/F" and NUV gives
			// "Galex/N".
			return "&stellarType=O5V&magBand=Galex/" + name().substring(0,1);
		}
		@Override
		public String getLoggerString()
		{
			return "." + name();
		}
	}
}
