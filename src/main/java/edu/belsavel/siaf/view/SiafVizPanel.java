package edu.belsavel.siaf.view;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.util.siaf.RefFrame;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafIo;
import edu.belsavel.util.siaf.SiafPrd;
import edu.belsavel.util.siaf.SiafProblem;
import edu.belsavel.util.view.SwingHelper;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Top level panel for display of all the SIAF entries.
 *
 */
public class SiafVizPanel extends JPanel {

	// Source info
	private SiafEntries fSiafEntries = null;
	private SiafEntry fRefEntry = null;   // reference entry for coordinate calculations

	// Sub-panels
	private Siaf2DViz f2DPanel = null;
	private JPanel fItemPropertiesPanel = null;
	private JPanel fViewControlPanel = null;
	private JPanel fCoordsPanel = null;
	private JPanel fTablePanel = null;

	/**
	 * Create the viz panel for these entries.
	 *
	 * @param iSiafEntries - entries to display.
	 * @param iRefEntry - Reference entry for coordinate calculations.
	 */
	public SiafVizPanel(SiafEntries iSiafEntries, SiafEntry iRefEntry) {
		// The entries must be stored before setup runs, because create2DPanel reads fSiafEntries
		// and fRefEntry.
		setSiafEntries(iSiafEntries, iRefEntry);
		setup();
	}

	public void setup() {
		// Clearing first lets setup be called again to rebuild the panel, instead of adding every
		// sub-panel a second time.
		this.removeAll();
		setLayout(new GridBagLayout());
		setFont(new Font("Serif", Font.BOLD, 30));
		setPreferredSize(new Dimension(1280, 870));

		// Graphical representation of SIAF entries
		f2DPanel = create2DPanel();
		// The 2D view sits at column 1 and spans 4 columns and 4 rows. Its weights of 1.0 give it
		// all spare space, while the side panels at columns 5 and 6 have no horizontal weight.
		SwingHelper.addToGridBag(this, f2DPanel, 1, 0, 4, 4, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, null, 0, 0);

		// Coordinates
		fCoordsPanel = new CoordsPanel(f2DPanel);
		JScrollPane lScrollPane = new JScrollPane(fCoordsPanel);
		lScrollPane.setPreferredSize(new Dimension(700, 550));
		// The coordinates panel only scrolls vertically, so content wider than the scroll pane is
		// clipped rather than scrolled.
		lScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		SwingHelper.addToGridBag(this, lScrollPane, 5, 0, 3, 1, 0.0, 1.0,
				GridBagConstraints.PAGE_START, GridBagConstraints.VERTICAL, null, 0, 0);

		// Item properties
		fItemPropertiesPanel = new ItemPropertiesPanel(f2DPanel);
		SwingHelper.addToGridBag(this, fItemPropertiesPanel, 5, 1, null, null, null, null,
				GridBagConstraints.FIRST_LINE_START, null, null, 0, 0);

		// Controls for the 2DPanel
		fViewControlPanel = new ViewControlPanel(f2DPanel);
		SwingHelper.addToGridBag(this, fViewControlPanel, 6, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.PAGE_START, null, null, 0, 0);
	}

	/**
	 *  Create a panel for SIAF entries as tables.
	 *
	 * @return the table panel
	 */
	private JPanel createTablePanel() {
		JPanel lTablePanel = new JPanel();
		lTablePanel.setBackground(java.awt.Color.red);
		return lTablePanel;
	}

	/**
	 * Create a panel for SIAF entries in 2D graphical representation
	 *
	 * @return the 2D panel
	 */
	private Siaf2DViz create2DPanel() {
		// The 2D view is always drawn in the IDEAL frame, relative to the reference entry.
		return new Siaf2DViz(fSiafEntries, fRefEntry, RefFrame.IDEAL);
	}


	public void setSiafEntries(SiafEntries iSiafEntries, SiafEntry iRefEntry) {
		fSiafEntries = iSiafEntries;
		fRefEntry = iRefEntry;
	}

	public static void main(String[] args) {
		SiafIo lSiafIo = new SiafIo();
		
		// The -HST flag is tested before the generic two-argument case, so a second argument of
		// -HST is never read as a file name. Here args[0] is the directory holding
		// HstDocumentModel.jar.
		if (args.length == 2 && args[1].equals("-HST")) {
			// Render all HST SIAF entries found in specified SDP document model
			try {
				JarFile lHstDocumentModel = new JarFile(args[0] + "/HstDocumentModel.jar");
				JarEntry lHstSiafFile = lHstDocumentModel.getJarEntry("resources/HstSiaf.xml");
				InputStream siafInput = lHstDocumentModel.getInputStream(lHstSiafFile);
				SiafEntries lAllEntries = lSiafIo.load(siafInput);
				lAllEntries.printEntries();

				String[] lFovApers = new String[]{"WFALL (outline)", "PC1 (single chip)",
						"WF2 (single chip)", "WF3 (single chip)", "WF4 (single chip)",
						"FGS1 (outline)", "FGS2 (outline)", "FGS3 (outline)",
						"JHRC", "SBC", "JWFC",
						"WFC1 (single chip)", "WFC2 (single chip)", "NIC1", "NIC2", "NIC3", "CCD/50CCD"
					};
				SiafEntries lEntries = lAllEntries.getByName(lFovApers);

				// getByName may match fewer names than asked for. A shortfall only prints a
				// warning, and the viewer still opens with what was found.
				if (lEntries.size() != lFovApers.length) {
					System.err.println("Warning:  Only " + lEntries.size() + " of " + lFovApers.length +
							" requested apertures found.");
				}

				startVizPanel(lEntries, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (args.length == 2) {
			// Render all JWST SIAF entries found in specified file
			File lInputFile = new File(args[1]);

			try {
				// Only a missing file is caught here. A file that loads is displayed even when
				// validation reports problems.
				InputStream siafInput = new FileInputStream(lInputFile);
				SiafEntries lEntries = lSiafIo.load(siafInput);

				List<SiafProblem> lProblems = lEntries.validate();
				printProblems(lProblems);

				startVizPanel(lEntries, true);
			} catch (FileNotFoundException e) {
				System.err.println("Specified file not found:  " + args[1]);
			}
		} else {
			// Render all JWST SIAF entries
			try {
				JarFile lJwstDocumentModel = new JarFile(args[0] + "/JwstDocumentModel.jar");
				// args[0] must name the directory holding JwstDocumentModel.jar. The five
				// instrument SIAF files inside it are loaded together.
				SiafPrd lSiafPrd = new SiafPrd(pathToSiafLoadingMap(lJwstDocumentModel, ImmutableList.of(
						"resources/prd/siaf/FGSSIAF.xml",
						"resources/prd/siaf/MIRISIAF.xml",
						"resources/prd/siaf/NIRCamSIAF.xml",
						"resources/prd/siaf/NIRISS_SIAF.xml",
						"resources/prd/siaf/NIRSpecSIAF.xml"
					)));
				SiafEntries lEntries = lSiafPrd.getEntries();

				startVizPanel(lEntries, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each path opens its own stream from the jar, so the keys are distinct objects and a path
	 * listed twice gives two entries. The map keeps the order of iXmls and maps each stream back
	 * to its path.
	 */
	private static Map<InputStream, String> pathToSiafLoadingMap(JarFile lJwstDocumentModel, Collection<String> iXmls) throws IOException {
		final ImmutableMap.Builder<InputStream, String> lBuilder = new ImmutableMap.Builder<>();
		for (final String iXml : iXmls) {
			lBuilder.put(lJwstDocumentModel.getInputStream(lJwstDocumentModel.getJarEntry(iXml)), iXml);
		}
		return lBuilder.build();
	}

	/**
	 * Launch a Siaf VizPanel
	 *
	 * @param lEntries entries to display
	 * @param iExitOnClose whether closing the frame exits the application
	 *
	 * @return the frame showing the panel
	 */
	public static JFrame startVizPanel(SiafEntries lEntries, boolean iExitOnClose) {

		// Print all the SIAF entries for easy reference to specs
		lEntries.printEntries();

		// Use whatever entry is first as reference
		SiafEntry lRefEntry = lEntries.firstElement();

		// Create and start the viz panel
		final SiafVizPanel lPanel = new SiafVizPanel(lEntries, lRefEntry);

		try {
			// A failure to set the system look and feel is only reported, and the window still
			// opens.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.out.println("Error setting native LAF: " + e);
		}

		// The frame takes the panel's preferred size, which setup fixes at 1280 by 870.
		final int width = lPanel.getPreferredSize().width;
		final int height = lPanel.getPreferredSize().height;
		final String title = "SIAF Entries";
		return openInJFrame(lPanel, width, height, title, iExitOnClose);
	}

	/** Launch a Siaf VizPanel for the entries of one observatory, named in the frame's title. */
	public static JFrame startVizPanel(SiafEntries lEntries, boolean iExitOnClose, Siaf2DViz.Observotary iObservatory) {
		JFrame lFrame = startVizPanel(lEntries, iExitOnClose);
		lFrame.setTitle("SIAF Entries: " + iObservatory);
		return lFrame;
	}

	private static void printProblems(List<SiafProblem> iProblems) {
		// Problems are printed grouped by severity: ERROR first, then WARNING, INFO and DEBUG.
		// List order is kept within each group, and a severity outside these four is never
		// printed.
		if (iProblems.size() == 0) {
			System.err.println("SIAF validation succeeded with no problems.");
		} else {
			System.err.println("SIAF validation has problems:");

			for (SiafProblem lProblem : iProblems) {
				if (lProblem.getSeverity().equals(SiafProblem.Severity.ERROR)) {
					System.err.println(lProblem);
				}
			}

			for (SiafProblem lProblem : iProblems) {
				if (lProblem.getSeverity().equals(SiafProblem.Severity.WARNING)) {
					System.err.println(lProblem);
				}
			}

			for (SiafProblem lProblem : iProblems) {
				if (lProblem.getSeverity().equals(SiafProblem.Severity.INFO)) {
					System.err.println(lProblem);
				}
			}

			for (SiafProblem lProblem : iProblems) {
				if (lProblem.getSeverity().equals(SiafProblem.Severity.DEBUG)) {
					System.err.println(lProblem);
				}
			}
		}
	}

	class PanelMouseListener {
	}

	/**
	 * Just set it without storing previous value.
	*/
	public static void setNativeLookAndFeel() {
		try {
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.out.println("Error setting native LAF: " + e);
		}
	}

	/**
	 * Open up a Container in a separate JFrame
	 *
	 * @param content
	 * @param width
	 * @param height
	 * @param title
	 * @param bgColor
	 * @param iExitOnClose
	 *
	 * @return The JFrame that was created and activated
	 */
	public static JFrame openInJFrame(Container content, int width, int height,
			String title, Color bgColor, boolean iExitOnClose) {
		JFrame frame = new JFrame(title);
		frame.setSize(width, height);
		frame.setContentPane(content);

		// Without this listener, closing leaves the application running, and the JFrame default
		// close action only hides the frame.
		if (iExitOnClose)
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent event) {
					System.exit(0);
				}
			});
		// The frame is shown only after its content and close listener are in place.
		frame.setVisible(true);

		return frame;
	}

	public static JFrame openInJFrame(Container content, int width, int height,
			String title, boolean iExitOnClose) {
		return openInJFrame(content, width, height, title, Color.white, iExitOnClose);
	}

	public static JFrame openInJFrame(Container content, int width, int height) {
		// This form titles the frame with the content's class name and always exits the
		// application on close.
		return openInJFrame(content, width, height, content.getClass().getName(), Color.white, true);
	}
}
