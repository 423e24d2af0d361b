package edu.belsavel.apt.hst.hst.sea.util;

import edu.belsavel.apt.sea.util.DefaultSeaAperturesObservatoryExposuresMap;

public class HstExposuresSeaAperturesMap extends DefaultSeaAperturesObservatoryExposuresMap {

	/**
	 * Resolved through Utilities.findFile by the superclass constructor, not through the PRD
	 * package.
	 */
	private static final String XML_FILE_NAME = "/resources/SeaAperturesHstExposuresMap.xml";

	// Exposure map keys
	public static final String APERTURE = "Aperture";
	public static final String CONFIG = "Config";
	public static final String MODE = "Mode";
	public static final String SPECTRAL_ELEMENT = "SpectralElement";

	// Singleton Instance
	private static HstExposuresSeaAperturesMap fInstance = null;

	private HstExposuresSeaAperturesMap() throws Exception {
		super(XML_FILE_NAME);
	}

	/**
	 *	<code>getInstance()</code> returns the unique instance of the <code>HstExposuresSeaAperturesMap</code> class.
	 *	@return the unique instance of <code>HstExposuresSeaAperturesMap</code>.
	 *	@exception Exception thrown in case of instantiation problems.
	 */
	public static HstExposuresSeaAperturesMap getInstance() throws Exception {
		// The instance is created on first call with no synchronization, so concurrent first calls
		// may each construct one; if construction throws, the field stays null and the next call
		// retries.
		if (fInstance == null)
			fInstance = new HstExposuresSeaAperturesMap();
		return (fInstance);
	}

	public static void main(String[] args) throws Exception {
		HstExposuresSeaAperturesMap instance = HstExposuresSeaAperturesMap.getInstance();
		// Looks up exposures by aperture group and name; the group and name strings must match the
		// map file exactly.
		System.out.println(instance.getAllObservatoryExposures("ACS", "SBC (w/ Prism)"));
	}
}
