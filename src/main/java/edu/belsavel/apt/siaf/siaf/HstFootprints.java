package edu.belsavel.apt.siaf.siaf;

import edu.belsavel.siaf.view.Siaf2DViz;
import edu.belsavel.siaf.view.SiafVizPanel;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafIo;
import edu.belsavel.util.view.WindowUtilities;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Class capable of extracting HST footprints from the SIAF, and displaying
 * them.
 *
 * NOTE: Currently is really just a test program.
 *
 */
public class HstFootprints {

	static SiafEntries sJwstAllEntries = null;
	static SiafEntries sJwstEntries;
	static SiafEntries sHstAllEntries = null;
	static SiafEntries sHstEntries;

	static SiafEntries lAllEntries = null;
	static SiafEntries lEntries;

	public static void getFootprint() {

	}


	/**
	 * Loads SIAF test data and displays it in a frame.
	 * @param args "-HST" to load and display the HST apertures
	 */
	static public void init(String[] args) {
		final SiafIo lSiafIo = new SiafIo();

		// Only a single argument equal to "-HST" selects the HST file and name filter. Any other
		// argument list loads the other test file unfiltered.
		if  (args.length == 1 && args[0].equals("-HST")) {

			// The path is absolute on the classpath and is resolved through SiafVizPanel's class
			// loader.
			final InputStream lInputStream = SiafVizPanel.class.getResourceAsStream("/testdata/HstSiaf.xml");
			try {
				lAllEntries = lSiafIo.load(lInputStream);
				lAllEntries.printEntries();
				
				lEntries = new SiafEntries();
				// Names must equal AperName exactly. This list's order sets the order of lEntries,
				// and so which entry is passed to the panel first.
				final String eaa[] = {
						"WFALL (outline)", "PC1 (single chip)", "WF2 (single chip)", "WF3 (single chip)",
						"WF4 (single chip)", "FGS1 (outline)", "FGS2 (outline)",
						"FGS3 (outline)", "JHRC", "SBC", "JWFC", "WFC1 (single chip)",
						"WFC2 (single chip)", "NIC1", "NIC2", "NIC3",
						"CCD/50CCD"
				};
				final List<String> laa = Arrays.asList(eaa);
				for (String laap : laa) {
					// cycle through all  aperture names 
					// find is there is match with HstAllEntries
					boolean matchf = false;
					// All entries with a matching name are added, so a name that repeats in the
					// file is added more than once.
					for (Iterator<SiafEntry> i = lAllEntries.iterator(); i.hasNext();) {
						final SiafEntry lSiafEntry = i.next();
						if (laap.equals(lSiafEntry.AperName)) {
							matchf = true; // found match with lSiafEntry
							lEntries.add(lSiafEntry);
						}
					}
					// A missing name is only reported; the remaining names are still matched.
					if (!matchf) {
						System.err.println("aper not found: "+laap);
					}
				}
				
				final SiafEntry lSiafEntry = (SiafEntry) lEntries.firstElement();
				final SiafVizPanel lSiafVizPanel
				= new SiafVizPanel(lEntries, lSiafEntry);

				// Open the tool in a frame and make it visible.
				WindowUtilities.setNativeLookAndFeel();
				WindowUtilities.openInJFrame(lSiafVizPanel, lSiafVizPanel.getPreferredSize().width, lSiafVizPanel.getPreferredSize().height, "SIAF Entries");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {

			final InputStream lInputStream = SiafVizPanel.class.getResourceAsStream("/testdata/testnew.xml");
			try {
				// This local shadows the static lEntries, so this branch leaves the static fields
				// untouched.
				final SiafEntries lEntries = lSiafIo.load(lInputStream);
				lEntries.printEntries();
				final SiafEntry lSiafEntry = (SiafEntry) lEntries.firstElement();
				final SiafVizPanel lSiafVizPanel
				= new SiafVizPanel(lEntries, lSiafEntry);

				// Open the tool in a frame and make it visible.
				WindowUtilities.setNativeLookAndFeel();
				WindowUtilities.openInJFrame(lSiafVizPanel, lSiafVizPanel.getPreferredSize().width, lSiafVizPanel.getPreferredSize().height, "SIAF Entries");

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}




}
