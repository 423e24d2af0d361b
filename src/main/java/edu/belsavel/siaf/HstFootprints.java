/*
 * Loads SIAF aperture definitions from a classpath XML resource, prints them, and shows them in a
 * SiafVizPanel inside a native-look window. With the single argument "-HST", it loads the HST SIAF
 * data and keeps only a fixed list of aperture names. Otherwise it shows a test file unfiltered.
 * Both branches select the first entry of the shown list initially.
 */
package edu.belsavel.siaf;

import edu.belsavel.siaf.view.Siaf2DViz;
import edu.belsavel.siaf.view.SiafVizPanel;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafIo;
import edu.belsavel.util.view.WindowUtilities;

import java.io.InputStream;
import java.util.Iterator;

public class HstFootprints {

    /**
     * Set by init in the -HST branch and replaced on each such call.
     */
    static SiafEntries lAllEntries = null;
    static SiafEntries lEntries = null;

            static SiafEntries sHstAllEntries = null;
            static SiafEntries sHstEntries = null;

            static SiafEntries sJwstAllEntries = null;
            static SiafEntries sJwstEntries = null;

    public static void getFootprint() {
    }

    public static void init(String[] args) {

        SiafIo io = new SiafIo();

        // With "-HST", show selected apertures of the HST SIAF file; otherwise show the test SIAF file.
        if (args.length == 1 && args[0].equals("-HST")) {
            InputStream is = SiafVizPanel.class.getResourceAsStream("/testdata/HstSiaf.xml");
            try {
                lAllEntries = io.load(is);
                lAllEntries.printEntries();
                // Names must match AperName exactly. The order here sets the order of entries in
                // the panel.
                String[] aper_names = {
                        "WFALL (outline)",
                        "PC1 (single chip)",
                        "WF2 (single chip)",
                        "WF3 (single chip)",
                        "WF4 (single chip)",
                        "FGS1 (outline)",
                        "FGS2 (outline)",
                        "FGS3 (outline)",
                        "JHRC",
                        "SBC",
                        "JWFC",
                        "WFC1 (single chip)",
                        "WFC2 (single chip)",
                        "NIC1",
                        "NIC2",
                        "NIC3",
                        "CCD/50CCD"
                };

                lEntries = new SiafEntries();
                // Every entry whose AperName equals n is added, so a name matching several entries
                // contributes all of them.
                for (String n : aper_names) {
                    boolean match = false;
                    for (Iterator iterator = lAllEntries.iterator(); iterator.hasNext();) {
                        SiafEntry s = (SiafEntry) iterator.next();
                        if (n.equals(s.AperName)) {
                            lEntries.add(s);
                            match = true;
                        }
                    }
                    // Unmatched names are only reported on stderr; the window still opens with the
                    // remaining matches.
                    if (!match) {
                        System.err.println("aper not found: " + n);
                    }
                }



                // The first matched name's entry starts out selected in the panel.
                SiafEntry first = (SiafEntry) lEntries.firstElement();
                SiafVizPanel lst = new SiafVizPanel(lEntries, first);

                WindowUtilities.setNativeLookAndFeel();
                WindowUtilities.openInJFrame(lst, lst.getPreferredSize().width, lst.getPreferredSize().height, "SIAF Entries");
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } else {
            // The test data is shown whole, without name filtering.
            InputStream is = SiafVizPanel.class.getResourceAsStream("/testdata/testnew.xml");
            try {
                SiafEntries entries = io.load(is);
                entries.printEntries();

                SiafEntry first = (SiafEntry) entries.firstElement();
                SiafVizPanel lst = new SiafVizPanel(entries, first);
                WindowUtilities.setNativeLookAndFeel();
                WindowUtilities.openInJFrame(lst, lst.getPreferredSize().width, lst.getPreferredSize().height, "SIAF Entries");
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }
}
