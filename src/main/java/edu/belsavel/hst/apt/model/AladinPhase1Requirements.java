/*
 * Holds the mosaic settings of one Phase 1 observation and keeps a set of AladinPhase1SubExposure
 * tile children laid out as a grid of POS TARG offsets. The settings are a detector and aperture
 * picked from a built-in table, mosaic height, width and overlap, an orientation label, and up to
 * three coordinated-parallel choosers. Property change listeners set up in the constructor drive
 * the work: a detector change resets the aperture list and the current definitions, and any mosaic
 * change calls updatePattern. updatePattern removes the generated tiles, lays out new ones using
 * the primary exposure's settings, then repeats for each chosen parallel. The class also answers
 * the Aladin exposure and group interfaces, mostly with fixed values, and reads and writes itself
 * as a JDOM element.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureGroup;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinTarget;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinXYOffset;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.msa.model.MsaPointInfo;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaActionField;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.moss.MossPosition;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * Serves as both the exposure and its own group. getPattern and getGroupExposures return this
 * object, and the tiles are its exposure copies.
 */
public class AladinPhase1Requirements extends AbstractTinaDocumentElement implements AladinExposure, AladinExposureGroup
{
	public static final String XMLNAME = "AladinPhase1Requirements";
	public final static String DETECTOR = "Detector";
	public final static String APERTURE = "Aperture";
	public final static String MOSAIC_HEIGHT_DOM = "MosaicHeight";
	public final static String MOSAIC_WIDTH_DOM = "MosaicWidth";
	public final static String MOSAIC_TILE_OVERLAP_DOM = "MosaicTileOverlap";
	public final static String ALADIN_ORIENTATION_ANGLE_DOM = "AladinOrientationAngle";
	private TinaLabelField fLabelField; //Text Field in first GUI section that provides the help.
	public static ImageIcon sAladinIcon = null;
	/**
	 * Static table from detector display name to definition. Every constructor call puts freshly
	 * built definitions under the same keys, replacing the earlier entries.
	 */
	private static HashMap<String, DetectorDefinition> fSupportedDetectors;
	/**
	 * Filled once, on the first construction, from the map's key set. Its order is therefore
	 * HashMap iteration order, not the order in which the table is built.
	 */
	private static String[] fSupportedDetectorNames;
	/**
	 * Created late in the constructor, after the listeners that read it are registered. It is null
	 * while the constructor runs before that point.
	 */
	private ConstrainedString fDetector;
	private ConstrainedString fAperture;
	public final static int MAX_NUMBER_OF_PARALLELS = 3;
	/**
	 * Stays all null until the first constructor call fills it with "Parallel Observation 1" to
	 * "Parallel Observation 3". Until then the static name lookups return null.
	 */
	private final static String[] OBSERVATION_CHOOSER_NAMES = new String[MAX_NUMBER_OF_PARALLELS];
	// The Aladin Parallel Capability allows the user to choose the coordinated parallels
	private TinaLabelField fParallelLabel;
	/**
	 * Always holds exactly MAX_NUMBER_OF_PARALLELS choosers, indexed from 0, once construction
	 * ends. The DOM attributes Parallel0 to Parallel2 map onto the same indexes.
	 */
	private Vector<AladinObservationChooser> fCoordinatedParallelObservations;
	// Mosaic options allow the user to specify a tile pattern on the Aladin view.
	private ConstrainedInt fMosaicHeight;
	private ConstrainedInt fMosaicWidth;
	private ConstrainedDouble fMosaicTileOverlap;
	private TinaLabelField fAladinOrientationAngle;
	private Phase1Observation fParent;// Reference to the instance of Phase1Observation that contains this copy of the Aladin Phase 1 Requirements

	// Definition of a supported detector and its apertures
	private class DetectorDefinition
	{
		public String fDisplayName = null;
		public String fDetectorName = null;
		public String fInstrumentName = null;
		public Vector<ApertureDefinition> fSupportedApertures;

		/**
		 * Uses the display name as the detector name too, so for "ACS/HRC" getDetectorName also
		 * returns "ACS/HRC".
		 */
		public DetectorDefinition(String aInstrumentName, String aDisplayName)
		{
			this(aInstrumentName, aDisplayName, aDisplayName);
		}

		public DetectorDefinition(String aInstrumentName, String aDisplayName, String aDetectorName)
		{
			fSupportedApertures = new Vector<ApertureDefinition>();
			fInstrumentName = aInstrumentName;
			fDisplayName = aDisplayName;
			fDetectorName = aDetectorName;
		}

		@Override
		public String toString()
		{
			return fDisplayName;
		}
	}

	/**
	 * Tile geometry for one aperture. Both angles are in degrees and are turned into radians in
	 * computePatternOffset. Height and width give the tile size in the same units as the POS TARG
	 * offsets. A definition whose sizes are all zero puts every tile at offset 0,0.
	 */
	public class ApertureDefinition
	{
		public String fDisplayName = null;
		public String fApertureName = null;
		/**
		 * Direction, in degrees, along which successive columns of the grid step.
		 */
		private final double fPatternOrient;
		/**
		 * Direction, in degrees, along which successive rows step. At 90 with a pattern orient of
		 * 0, rows run straight up from columns.
		 */
		private final double fSidesAngle;
		private final double fHeightArcsec;
		private final double fWidthArcsec;
		private final boolean fSupportsPatterns;

		public ApertureDefinition(String aDisplayName, double aPatternOrient, double aSidesAngle, double aHeightArcsec, double aWidthArcsec)
		{
			this(aDisplayName, aPatternOrient, aSidesAngle, aHeightArcsec, aWidthArcsec, true);
		}

		public ApertureDefinition(String aDisplayName, double aPatternOrient, double aSidesAngle, double aHeightArcsec, double aWidthArcsec, boolean aSupportsPatterns)
		{
			this(aDisplayName, aDisplayName, aPatternOrient, aSidesAngle, aHeightArcsec, aWidthArcsec, aSupportsPatterns);
		}

		public ApertureDefinition(String aDisplayName, String aApertureName, double aPatternOrient, double aSidesAngle, double aHeightArcsec, double aWidthArcsec)
		{
			this(aDisplayName, aApertureName, aPatternOrient, aSidesAngle, aHeightArcsec, aWidthArcsec, true);
		}

		public ApertureDefinition(String aDisplayName, String aApertureName, double aPatternOrient, double aSidesAngle, double aHeightArcsec, double aWidthArcsec,
				boolean aSupportsPatterns)
		{
			fDisplayName = aDisplayName;
			fApertureName = aApertureName;
			fPatternOrient = aPatternOrient;
			fSidesAngle = aSidesAngle;
			fHeightArcsec = aHeightArcsec;
			fWidthArcsec = aWidthArcsec;
			fSupportsPatterns = aSupportsPatterns;
		}

		@Override
		public String toString()
		{
			return fDisplayName;
		}

		public double getPatternOrient()
		{
			return fPatternOrient;
		}

		/**
		 * Returns the row direction, fSidesAngle, in degrees.
		 */
		public double getAnglesBetweenSide()
		{
			return fSidesAngle;
		}

		public double getHeightArcsec()
		{
			return fHeightArcsec;
		}

		public double getWidthArcsec()
		{
			return fWidthArcsec;
		}

		/**
		 * When false, setPatternEditable locks the mosaic fields and the tile POS TARGs, whatever
		 * editability it is asked for.
		 */
		public boolean supportsPatterns()
		{
			return fSupportsPatterns;
		}
	}

	/**
	 * Runs once per class load. It registers the form builder, loads the logo and creates the
	 * empty detector map that each constructor then fills.
	 */
	static
	{
		FormFactory.registerFormBuilder(AladinPhase1Requirements.class, new DefaultHstFormBuilder());
		try
		{
			// Any failure while loading the image is swallowed, leaving sAladinIcon null, so the
			// help label is built without an icon.
			sAladinIcon = new ImageIcon(Phase1Observation.class.getResource("/resources/images/AladinLogo.gif"));
		}
		catch (Exception ex)
		{
		}

		fSupportedDetectors = new HashMap<String, DetectorDefinition>();
	}
	/**
	 * Cached entries of the detector table for the selected detector and aperture.
	 * setCurrentDetector and setCurrentAperture keep them up to date, and computePatternOffset,
	 * getNextUserTilePosition and setPatternEditable read them.
	 */
	private ApertureDefinition fCurrentApertureDefinition;
	private DetectorDefinition fCurrentDetectorDefinition;

	// TinaActionField objects that are used to configure a button on the form panel
	protected AbstractAction fAddTileAction;
	/**
	 * Button field that exposes fAddTileAction on the form. The action is enabled only while
	 * isPatternDataSufficient holds, through enableTileAddition.
	 */
	protected TinaActionField fAddTileActionField;
	/** Whether a tile may be added; tracked, so constraints reading it run again when it changes. */
	private final CosiBoolean fTileAdditionEnabled = new CosiBoolean(false);
	/**
	 * Opens the Aladin Phase 1 FAQ help topic. Failures are printed to standard error rather than
	 * thrown into the Swing event thread.
	 */
	protected AbstractAction fAladinFAQAction;
	protected TinaActionField fAladinFAQActionField;

	/**
	 * Order matters here. The chooser names are filled first, then the detector table. The
	 * listeners are registered before the detector, aperture and chooser fields exist, so creating
	 * those fields and setting their start values happens with the listeners already in place. A
	 * default centre tile is added last.
	 */
	public AladinPhase1Requirements(Phase1Observation aParent)
	{
		for (int i = 0; i < MAX_NUMBER_OF_PARALLELS; i++)
		{
			// Writes into the shared static array on every construction. The same three strings
			// come out each time.
			OBSERVATION_CHOOSER_NAMES[i] = "Parallel Observation " + (i + 1);
		}

		// Text Field in first GUI section 
		fLabelField = new TinaLabelField(this, "Mosaic Help",
				"<HTML>To set up a mosaic for viewing in Aladin,<BR>please go to the bottom of the Observation form<BR>"
						+ "(below Scheduling Requirements).</HTML>", sAladinIcon);

		// Each entry lists the display name, then optionally an aperture name, then pattern
		// orient, side angle, height and width, and optionally whether patterns are supported.
		DetectorDefinition lTemp;

		// ACS - HRC
		lTemp = new DetectorDefinition("ACS", "ACS/HRC");
		lTemp.fSupportedApertures.add(new ApertureDefinition("HRC", 5.85, 90, 25.3, 29.3));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// ACS - SBC
		lTemp = new DetectorDefinition("ACS", "ACS/SBC");
		lTemp.fSupportedApertures.add(new ApertureDefinition("SBC", 5.76, 90, 31.0, 34.6));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// ACS - WFC
		lTemp = new DetectorDefinition("ACS", "ACS/WFC");
		// With a pattern orient of 4.02 and a side angle of 88.3, columns step along 4.02 degrees
		// and rows along 88.3 degrees. The grid is therefore slightly skewed rather than square to
		// the axes.
		lTemp.fSupportedApertures.add(new ApertureDefinition("WFC", 4.02, 88.3, 202.2, 205.2));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// COS - FUV
		lTemp = new DetectorDefinition("COS", "COS/FUV");
		// Point-source aperture: no footprint and no patterns
		lTemp.fSupportedApertures.add(new ApertureDefinition("PSA/BOA", "PSA", 0, 0, 0, 0, false));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// COS - NUV
		lTemp = new DetectorDefinition("COS", "COS/NUV");
		// Point-source aperture: no footprint and no patterns
		lTemp.fSupportedApertures.add(new ApertureDefinition("PSA/BOA", "PSA", 0, 0, 0, 0, false));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// FGS
		lTemp = new DetectorDefinition("FGS", "FGS");
		// The three FGS apertures have zero size and no patterns, so every tile offset computes to
		// 0,0 and the mosaic fields are locked.
		lTemp.fSupportedApertures.add(new ApertureDefinition("1", 0, 0, 0, 0, false));
		lTemp.fSupportedApertures.add(new ApertureDefinition("2", 0, 0, 0, 0, false));
		lTemp.fSupportedApertures.add(new ApertureDefinition("3", 0, 0, 0, 0, false));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// NIC1
		lTemp = new DetectorDefinition("NIC1", "NIC1");
		lTemp.fSupportedApertures.add(new ApertureDefinition("NIC1", 0, 90, 11.03, 11.14));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// NIC2
		lTemp = new DetectorDefinition("NIC2", "NIC2");
		lTemp.fSupportedApertures.add(new ApertureDefinition("NIC2", 0, 90, 19.24, 19.51));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// NIC3
		lTemp = new DetectorDefinition("NIC3", "NIC3");
		lTemp.fSupportedApertures.add(new ApertureDefinition("NIC3", 0, 90, 51.58, 52.03));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// STIS CCD
		lTemp = new DetectorDefinition("STIS", "STIS/CCD");
		// Grating aperture: no footprint and no patterns
		lTemp.fSupportedApertures.add(new ApertureDefinition("1st-order", "52X2", 0, 0, 0, 0, false));
		// A detector may mix apertures without patterns and imaging apertures with patterns.
		// Switching aperture changes the editability through setPatternEditable.
		lTemp.fSupportedApertures.add(new ApertureDefinition("Imaging", "50CCD", 0, 90, 50.95, 50.83));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// STIS FUV-MAMA
		lTemp = new DetectorDefinition("STIS", "STIS/FUV-MAMA");
		// Grating apertures: no footprint and no patterns
		lTemp.fSupportedApertures.add(new ApertureDefinition("1st-order", "52X2", 0, 0, 0, 0, false));
		lTemp.fSupportedApertures.add(new ApertureDefinition("Echelle", "0.2X0.2", 0, 0, 0, 0, false));
		lTemp.fSupportedApertures.add(new ApertureDefinition("Imaging", "25MAMA", 0, 90, 25.42, 25.12));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// STIS NUV-MAMA
		lTemp = new DetectorDefinition("STIS", "STIS/NUV-MAMA");
		// Grating apertures: no footprint and no patterns
		lTemp.fSupportedApertures.add(new ApertureDefinition("1st-order", "52X2", 0, 0, 0, 0, false));
		lTemp.fSupportedApertures.add(new ApertureDefinition("Echelle", "0.2X0.2", 0, 0, 0, 0, false));
		lTemp.fSupportedApertures.add(new ApertureDefinition("Imaging", "25MAMA", 0, 90, 25.42, 25.12));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// WFPC2
		lTemp = new DetectorDefinition("WFPC2", "WFPC2");
		lTemp.fSupportedApertures.add(new ApertureDefinition("PC1", 0, 90, 80.05, 79.61));
		lTemp.fSupportedApertures.add(new ApertureDefinition("WF2", 0, 90, 80.05, 79.61));
		lTemp.fSupportedApertures.add(new ApertureDefinition("WF3", 0, 90, 80.05, 79.61));
		lTemp.fSupportedApertures.add(new ApertureDefinition("WF4", 0, 90, 80.05, 79.61));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// WFC3
		lTemp = new DetectorDefinition("WFC3", "WFC3/IR");
		lTemp.fSupportedApertures.add(new ApertureDefinition("IR", 0, 90, 122.4, 142.8));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		// WFC3
		lTemp = new DetectorDefinition("WFC3", "WFC3/UVIS");
		lTemp.fSupportedApertures.add(new ApertureDefinition("UVIS", 2.2, 90, 165.6, 162.0));
		fSupportedDetectors.put(lTemp.fDisplayName, lTemp);

		fDetector = null;
		fAperture = null;
		fParallelLabel = new TinaLabelField(this, "Aladin Parallel Observation", "<html>This observation is a cordinated parallel. To allow<BR>"
				+ "it to be displayed in Aladin, please go to the primary<BR>" + "observation and select this observation as its parallel.</html>", null);
		fCoordinatedParallelObservations = new Vector<AladinObservationChooser>();
		// Height and width start empty and must be at least 1. While either is null,
		// isPatternDataSufficient is false and no grid is built.
		fMosaicHeight = new ConstrainedInt(this, "Mosaic Height", null, 1, Integer.MAX_VALUE);
		fMosaicWidth = new ConstrainedInt(this, "Mosaic Width", null, 1, Integer.MAX_VALUE);
		// Overlap is a percentage from 0 to 100 and defaults to 10. computePatternOffset shrinks
		// each tile step by that fraction, so at 100 every step is zero.
		fMosaicTileOverlap = new ConstrainedDouble(this, "Mosaic Tile Overlap (%)", new Double(10), 0.0, 100.0);
		fAladinOrientationAngle = new TinaLabelField(this, "Aladin Orientation Angle", "", null);
		fCurrentApertureDefinition = null;
		fCurrentDetectorDefinition = null;

		// Create the TinaActionField objects linked to their respective TinaField components
		// Add a tile to the mosaic
		fAddTileAction = new AbstractAction("Add a tile")
		{
			public void actionPerformed(ActionEvent e)
			{
				addUserTile();
			}
		};
		// The action must exist before this call, because enableTileAddition sets its enabled flag
		// as well as the tracked boolean.
		enableTileAddition(false);
		fAddTileActionField = new TinaActionField(this, "Add Tile");
		fAddTileActionField.setValue(fAddTileAction);
		// Link to Aladin FAQ
		fAladinFAQAction = new AbstractAction("Aladin FAQ...")
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					HelpManager.getInstance().displayTopic("AladinPhase1FAQ", "Aladin Phase 1 FAQ");
				}
				catch (Exception ex)
				{
					System.err.println("Exception occurred while trying to display Aladin Phase 1 FAQ Help");
					ex.printStackTrace();
				}
			}
		};
		fAladinFAQActionField = new TinaActionField(this, "Aladin FAQ");
		fAladinFAQActionField.setValue(fAladinFAQAction);
		// Reentrancy guard for updatePattern, which adds and removes tiles and fires events that
		// can lead back into it.
		fUpdatePatternInProgress = false;

		// Reference to the instance of Phase1Observation that contains this copy of the Aladin Phase 1 Requirements
		fParent = aParent;

		// If the Detector field is changed, limit the aperture to supported values and rebuild the pattern
		addPropertyChangeListener(DETECTOR, new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent aEvt)
			{
				// The detector definition is set before the aperture list is reset. If resetting
				// the aperture notifies the APERTURE listener, that listener then searches the new
				// detector's apertures. updatePattern runs last, with both definitions current.
				setCurrentDetector();
				updateAperture();
				updatePattern();
			}
		});

		// If the Aperture is changed the current definition needs to be updated for re-calculating the spacing of tiles
		addPropertyChangeListener(APERTURE, new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent aEvt)
			{
				setCurrentAperture();
				// A coordinated parallel's pattern follows its primary, so its own fields and
				// tiles are made read only. Otherwise they are editable, subject to the aperture
				// supporting patterns.
				if (getCoordinatedParallel())
				{
					setPatternEditable(false);
				}
				else
				{
					setPatternEditable(true);
				}
				updatePattern();
			}
		});

		// Rebuild the pattern when the mosaic settings change
		addPropertyChangeListener("Mosaic Height", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent aEvt)
			{
				updatePattern();
			}
		});
		addPropertyChangeListener("Mosaic Width", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent aEvt)
			{
				updatePattern();
			}
		});
		addPropertyChangeListener("Mosaic Tile Overlap (%)", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent aEvt)
			{
				updatePattern();
			}
		});
		addPropertyChangeListener("Aladin Orientation Angle", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent aEvt)
			{
				// Copies this label's string form into each chosen parallel's orientation label,
				// so that parallels show the primary's angle.
				Iterator<AladinExposure> iter = getParallelExposures().iterator();
				while (iter.hasNext())
				{
					AladinPhase1Requirements paraReqs = (AladinPhase1Requirements) iter.next();
					paraReqs.setAladinOrientationAngle(fAladinOrientationAngle.toString());
				}
			}
		});
		for (int i = 1; i <= MAX_NUMBER_OF_PARALLELS; i++)
		{
			// final int so that it can be used in the anonymous class
			final int chooserIndex = i;
			// One listener per chooser name. chooserIndex is 1-based, matching the names, and the
			// diagnostic calls subtract one to index the chooser vector.
			addPropertyChangeListener(getObservationChooserName(i), new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent aEvt)
				{
					// Picking a parallel changes which exposure is primary for that observation.
					// The pattern is rebuilt first so the new parallel lays out its tiles from
					// this primary.
					updatePattern();
					// Check to make sure that no other chooser matches this value
					ensureDuplicateParallelDiagnostic(chooserIndex - 1);
					// Refresh the duplicate diagnostics on the other Phase1 Observations
					Observations lObservations = (Observations) fParent.getParent();
					if (lObservations != null)
					{
						Iterator<Phase1Observation> iter1 = lObservations.getChildren(Phase1Observation.class).iterator();
						while (iter1.hasNext())
						{
							Phase1Observation tempObs = (Phase1Observation) iter1.next();
							for (int j = 0; j < AladinPhase1Requirements.MAX_NUMBER_OF_PARALLELS; j++)
								tempObs.getAladinPhase1Requirements().ensureDuplicateParallelDiagnostic(j);
						}
					}
				}
			});
		}
		// Built only on the first construction. Later instances reuse the same name array even
		// though the map entries are replaced.
		if (fSupportedDetectorNames == null)
		{
			fSupportedDetectorNames = new String[fSupportedDetectors.keySet().size()];
			int i = 0;
			for (String key : fSupportedDetectors.keySet())
			{
				fSupportedDetectorNames[i++] = fSupportedDetectors.get(key).fDisplayName;
			}
		}
		fDetector = new ConstrainedString(this, DETECTOR, null, fSupportedDetectorNames);

		// Seeds the aperture field with the apertures of whichever detector comes first in the
		// name array.
		Vector<ApertureDefinition> lTmpApertures = fSupportedDetectors.get(fSupportedDetectorNames[0]).fSupportedApertures;
		String[] lTmpApertureArray = new String[lTmpApertures.size()];
		for (int i = 0; i < lTmpApertures.size(); i++)
		{
			lTmpApertureArray[i] = lTmpApertures.get(i).fDisplayName;
		}
		fAperture = new ConstrainedString(this, APERTURE, null, lTmpApertureArray);
		// If the detector starts empty, this clears the aperture value and its legal values,
		// replacing the seed list from above.
		updateAperture();

		for (int i = 0; i < MAX_NUMBER_OF_PARALLELS; i++)
		{
			//Add 1 to i so that the names are not zero-based.
			String observationChooserName = getObservationChooserName(i + 1);
			// Names passed to the choosers are 1-based, "Parallel Observation 1" to "3", matching
			// the listeners registered above.
			AladinObservationChooser tmpChooser = new AladinObservationChooser(this, observationChooserName);
			fCoordinatedParallelObservations.add(tmpChooser);
		}

		// Identify the fields for this section
		TinaField[] lDialogFields = new TinaField[] { fLabelField };
		setProperties(lDialogFields);

		// By default, place a sub-exposure at the center.
		add(new AladinPhase1SubExposure(this, 0, 0), true);

		//Inform the Cosi layer that initialization is complete.
		Cosi.completeInitialization(this, AladinPhase1Requirements.class);
	}

	// Accessors for each of the objects components
	public ConstrainedString getDetectorObject()
	{
		return fDetector;
	}

	public ConstrainedString getApertureObject()
	{
		return fAperture;
	}

	public ConstrainedInt getMosaicHeightObject()
	{
		return fMosaicHeight;
	}

	public ConstrainedInt getMosaicWidthObject()
	{
		return fMosaicWidth;
	}

	public ConstrainedDouble getMosaicTileOverlapObject()
	{
		return fMosaicTileOverlap;
	}

	public TinaLabelField getAladinOrientationAngle()
	{
		return fAladinOrientationAngle;
	}

	// Accessor for the Mosaic tile field
	public TinaActionField getAddTileFieldObject()
	{
		return fAddTileActionField;
	}

	// Accessor for the Mosaic tile Action
	public AbstractAction getAddTileAction()
	{
		return fAddTileAction;
	}

	/**
	 * Keeps the Swing action and the tracked boolean in step. Constraints reading
	 * isTileAdditionEnabled see the same state as the button.
	 */
	public void enableTileAddition(boolean aEnabled)
	{
		fAddTileAction.setEnabled(aEnabled);
		fTileAdditionEnabled.set(aEnabled);
	}

	public boolean isTileAdditionEnabled()
	{
		return fTileAdditionEnabled.get();
	}

	public ApertureDefinition getCurrentApertureDefinition()
	{
		return fCurrentApertureDefinition;
	}

	// Accessor for the Aladin FAQ field
	public TinaActionField getAladinFAQField()
	{
		return fAladinFAQActionField;
	}

	public TinaLabelField getParallelLabel()
	{
		return fParallelLabel;
	}

	// Setters for each of the objects components
	public void setDetector(String aDetector)
	{
		fDetector.setValue(aDetector);
	}

	public void setAperture(String aAperture)
	{
		fAperture.setValue(aAperture);
	}

	public void setMosaicHeight(String aMosaicHeight)
	{
		fMosaicHeight.setValue(aMosaicHeight);
	}

	public void setMosaicHeight(Integer aMosaicHeight)
	{
		fMosaicHeight.setValue(aMosaicHeight);
	}

	public void setMosaicWidth(String aMosaicWidth)
	{
		fMosaicWidth.setValue(aMosaicWidth);
	}

	public void setMosaicWidth(Integer aMosaicWidth)
	{
		fMosaicWidth.setValue(aMosaicWidth);
	}

	public void setMosaicTileOverlap(String aMosaicTileOverlap)
	{
		fMosaicTileOverlap.setValue(aMosaicTileOverlap);
	}

	public void setAladinOrientationAngle(Double aAladinOrientationAngle)
	{
		// A null angle clears the label. Otherwise the number is stored as its Double.toString
		// text.
		fAladinOrientationAngle.setValue(aAladinOrientationAngle == null ? null : Double.toString(aAladinOrientationAngle));
	}

	public void setMosaicTileOverlap(Double aMosaicTileOverlap)
	{
		fMosaicTileOverlap.setValue(aMosaicTileOverlap);
	}

	public void setAladinOrientationAngle(String aAladinOrientationAngle)
	{
		fAladinOrientationAngle.setValue(aAladinOrientationAngle);
	}

	// Accessors for commonly used fields 
	public String getDetectorDisplayName()
	{
		return (String) fDetector.getValue();
	}

	public String getApertureDisplayName()
	{
		return (String) fAperture.getValue();
	}

	public Integer getMosaicHeight()
	{
		return fMosaicHeight.getValue();
	}

	public Integer getMosaicWidth()
	{
		return fMosaicWidth.getValue();
	}

	public Double getMosaicTileOverlap()
	{
		return fMosaicTileOverlap.getValue();
	}

	public Boolean getCoordinatedParallel()
	{
		// Requires fParent to be set. The parallel status always comes from the owning
		// observation, not from this object.
		return fParent.getCoordinatedParallel();
	}

	public String getInstrumentName()
	{
		// Looks the detector up by display name. Returns null when no detector is selected or the
		// name is not in the table.
		return (String) (fSupportedDetectors.get(getDetectorDisplayName()) == null ? null : fSupportedDetectors.get(getDetectorDisplayName()).fInstrumentName);
	}

	public String getDetectorName()
	{
		return (String) (fSupportedDetectors.get(getDetectorDisplayName()) == null ? null : fSupportedDetectors.get(getDetectorDisplayName()).fDetectorName);
	}

	/**
	 * Maps the selected aperture's display name to its aperture name within the selected detector.
	 * For example, "PSA/BOA" on COS/FUV gives "PSA" and "Imaging" on STIS/FUV-MAMA gives "25MAMA".
	 * Returns null if either is missing or unknown.
	 */
	public String getApertureName()
	{
		if (fSupportedDetectors.get(getDetectorDisplayName()) == null)
		{
			return null;
		}
		for (ApertureDefinition ad : fSupportedDetectors.get(getDetectorDisplayName()).fSupportedApertures)
		{
			if (ad.fDisplayName.equals(getApertureDisplayName()))
			{
				return (String) ad.fApertureName;
			}
		}

		return null;
	}

	public AladinObservationChooser getObservationChooser(int aZeroBasedObservationIndex)
	{
		return fCoordinatedParallelObservations.get(aZeroBasedObservationIndex);
	}

	/**
	 * Takes a 1-based number and throws for anything outside 1 to MAX_NUMBER_OF_PARALLELS. It
	 * returns null if no instance has yet filled the name array.
	 */
	public static String getObservationChooserName(int aObservationNumber)
	{
		if (aObservationNumber < 1 || aObservationNumber > MAX_NUMBER_OF_PARALLELS)
		{
			throw new IllegalArgumentException("Index must be between 1 and " + MAX_NUMBER_OF_PARALLELS);
		}
		return OBSERVATION_CHOOSER_NAMES[aObservationNumber - 1];
	}

	public static String[] getObservationChooserNames()
	{
		String[] lReturnArray = new String[MAX_NUMBER_OF_PARALLELS];

		for (int i = 1; i <= MAX_NUMBER_OF_PARALLELS; i++)
		{
			lReturnArray[i - 1] = getObservationChooserName(i);
		}

		return lReturnArray;
	}

	public static int getObsNumberFromName(String aObsName)
	{
		// Skips the prefix plus one more character, the space, and parses the rest. "Parallel
		// Observation 2" gives "2", then 2. A name without a numeric suffix throws
		// NumberFormatException.
		return Integer.parseInt(aObsName.substring("Parallel Observation".length() + 1, aObsName.length()));
	}

	// Allows a user to update the pattern
	public void setPatternEditable(boolean aEditable)
	{
		// The orientation label follows aEditable directly. The mosaic fields and tile POS TARGs
		// are also locked when the current aperture has no pattern support. The tile at position 0
		// stays locked in every case.
		fAladinOrientationAngle.setEditable(aEditable);
		if (fCurrentApertureDefinition != null && !fCurrentApertureDefinition.supportsPatterns())
			aEditable = false;
		fMosaicHeight.setEditable(aEditable);
		fMosaicWidth.setEditable(aEditable);
		fMosaicTileOverlap.setEditable(aEditable);

		for (AladinPhase1SubExposure subchild : getChildren(AladinPhase1SubExposure.class))
		{
			if (subchild.getPrimaryPatternPosition() == 0)
			{
				// The POS TARG of the tile at position 0 is never editable.
				subchild.setPosTargEditable(false);
			}
			else
				subchild.setPosTargEditable(aEditable);
		}
	}

	public void propertyDiagnosticChange(TinaField aField, Diagnostic aInDiagnostic, Diagnostic aOutDiagnostic)
	{
		// Diagnostics raised on this element's fields are passed to the owning observation.
		fParent.diagnosticChange(aInDiagnostic, aOutDiagnostic);
	}

	// True while there is no document or the document is still loading
	private boolean isDocumentLoading()
	{
		// updatePattern returns early while this holds. Setters called during initializeFromDom
		// therefore do not rebuild the pattern part-way through a load.
		return getTinaDocument() == null || getTinaDocument().isLoading();
	}

	// Updates the aperture list based on Detector
	private void updateAperture()
	{
		// With no detector, both the aperture value and its legal values are cleared. The Vector
		// cast selects the Vector overload of setLegalValues.
		if (fDetector.getValue() == null)
		{
			fAperture.setValue(null);
			fAperture.setLegalValues((Vector) null);
			return;
		}
		DetectorDefinition lDD = fSupportedDetectors.get(fDetector.getValue());
		String[] lTmpApertureArray;
		// A detector name missing from the table leaves the aperture untouched. A known detector
		// always resets the aperture to its first aperture, discarding the earlier choice.
		if (lDD != null)
		{
			lTmpApertureArray = new String[lDD.fSupportedApertures.size()];
			for (int i = 0; i < lTmpApertureArray.length; i++)
			{
				lTmpApertureArray[i] = lDD.fSupportedApertures.get(i).fDisplayName;
			}
			fAperture.setLegalValues(lTmpApertureArray);
			if (lTmpApertureArray.length > 0)
			{
				fAperture.setValue(lTmpApertureArray[0]);
			}
		}
	}

	// Sets the current DetectorDefinition
	private void setCurrentDetector()
	{
		// Returns null for an unknown or empty detector, and setCurrentAperture then clears the
		// aperture definition too.
		fCurrentDetectorDefinition = fSupportedDetectors.get(getDetectorDisplayName());
		setCurrentAperture();
	}

	// Sets the current ApertureDefinition
	private void setCurrentAperture()
	{
		if (fCurrentDetectorDefinition == null)
		{
			fCurrentApertureDefinition = null;
		}
		else
		{
			// If no aperture of the current detector matches the displayed name, the loop ends
			// without assigning. The previous definition stays in place.
			for (ApertureDefinition ad : fCurrentDetectorDefinition.fSupportedApertures)
			{
				if (ad.fDisplayName.equals(getApertureDisplayName()))
				{
					fCurrentApertureDefinition = ad;
					return;
				}
			}
		}
	}

	private void ensureDuplicateParallelDiagnostic(int aObservationIndex)
	{
		// Sets or clears the duplicate-parallel error on the chooser at the given 0-based index.
		// The result of duplicateParallelDetected is passed as the last argument.
		DiagnosticManager.ensureDiagnostic(getObservationChooser(aObservationIndex), "Phase1ObservationAladinDuplicateParallelObservationsCheck", this,
				DiagnosticManager.ERROR, "This Observation is already in parallel with another Observation.",
				"This Observation is already in parallel with another Observation.", duplicateParallelDetected(aObservationIndex));
	}

	// Checks that an obs is only declared in parallel once
	private boolean duplicateParallelDetected(int aObservationIndex)
	{
		// Counts, across every observation's choosers, how many pick the same observation as this
		// chooser. The count includes this chooser itself, so only a second match reports a
		// duplicate. For example, if observation A's chooser 0 and observation B's chooser 2 both
		// pick C, the count reaches 2 and this returns true. Returns false when nothing is chosen
		// or there is no parent.
		Phase1Observation lChosenObs = (Phase1Observation) getObservationChooser(aObservationIndex).getValue();
		if (lChosenObs == null)
			return false;
		Phase1Observation lParent = (Phase1Observation) this.getParent();
		if (lParent == null)
			return false;
		Observations lObservations = (Observations) lParent.getParent();
		if (lObservations == null)
			return false;
		int duplicateCount = 0;
		for (Iterator iter1 = lObservations.getChildren(Phase1Observation.class).iterator(); iter1.hasNext();)
		{
			Phase1Observation actualObs = (Phase1Observation) iter1.next();
			AladinPhase1Requirements actualChooser = actualObs.getAladinPhase1Requirements();
			for (int j = 0; j < AladinPhase1Requirements.MAX_NUMBER_OF_PARALLELS; j++)
			{
				Phase1Observation tmpObs = (Phase1Observation) actualChooser.getObservationChooser(j).getValue();
				if (tmpObs == lChosenObs)
					duplicateCount++;
				if (duplicateCount > 1) /* More than one observation is already a parallel to the chosen observation */
					return true;
			}
		}
		return false;
	}

	// Adds a user tile here and in each coordinated parallel
	public void addUserTile()
	{
		// The new tile takes the next position after the highest one in use. For example, after a
		// 2 by 2 grid fills positions 1 to 4, it gets position 5. Each chosen parallel gets a
		// matching tile at the same position and offset. A POS TARG event is fired on this element
		// for each new tile.
		int lLastPosition = getLastPatternPosition();
		AladinPhase1SubExposure fSubExposure = new AladinPhase1SubExposure(this, lLastPosition + 1, 0, true);

		double[] lPosTarg = getNextUserTilePosition();
		fSubExposure.setPosTargAbsolute(lPosTarg[0], lPosTarg[1]);
		add(fSubExposure, true);

		Iterator<AladinExposure> iter = getParallelExposures().iterator();
		while (iter.hasNext())
		{
			AladinPhase1Requirements paraReqs = (AladinPhase1Requirements) iter.next();
			AladinPhase1SubExposure fParaSubExposure = new AladinPhase1SubExposure(paraReqs, lLastPosition + 1, 0, true);
			fParaSubExposure.setPosTargAbsolute(lPosTarg[0], lPosTarg[1]);
			paraReqs.add(fParaSubExposure, true);
			firePropertyChange(new PropertyChangeEvent(fParaSubExposure, "POS TARG", null, null));
		}

		firePropertyChange(new PropertyChangeEvent(fSubExposure, "POS TARG", null, null));
	}

	private int getLastPatternPosition()
	{
		// Highest primary pattern position among the tile children, or 0 when there are none.
		int retInt = 0;
		for (AladinPhase1SubExposure subExposure : getChildren(AladinPhase1SubExposure.class))
		{
			if (subExposure.getPrimaryPatternPosition() > retInt)
			{
				retInt = subExposure.getPrimaryPatternPosition();
			}
		}
		return retInt;
	}

	// Starts half a tile beyond the last pattern tile and steps diagonally until no tile occupies the position
	private double[] getNextUserTilePosition()
	{
		// Precondition: the primary exposure exists with height and width set, and this object has
		// an aperture definition. The add-tile action is enabled only when the primary's data is
		// complete.
		AladinPhase1Requirements fCenterObsExp = (AladinPhase1Requirements) getPrimaryExposure();

		// Starts from the offset of the last grid tile. For a 2 by 2 WFC3/IR grid at 10 percent
		// overlap that is about 64.26, 55.08. Adding half the width and half the height, 71.4 and
		// 61.2, gives 135.66, 116.28.
		double[] retArray = fCenterObsExp.computeCenteredPatternOffset(fCenterObsExp.getMosaicHeight() * fCenterObsExp.getMosaicWidth() - 1);
		double fHeight = fCurrentApertureDefinition.getHeightArcsec() * .5;
		double fWidth = fCurrentApertureDefinition.getWidthArcsec() * .5;

		retArray[0] += fWidth;
		retArray[1] += fHeight;

		// Compares offsets with exact double equality. Each hit moves the point one more half-tile
		// step diagonally, and the scan repeats until a full pass finds no tile there.
		boolean overlappingPoint = true;
		while (overlappingPoint)
		{
			overlappingPoint = false;
			for (AladinPhase1SubExposure tile : getChildren(AladinPhase1SubExposure.class))
			{
				if (tile.getPosTargX() == retArray[0] && tile.getPosTargY() == retArray[1])
				{
					overlappingPoint = true;
					retArray[0] += fWidth;
					retArray[1] += fHeight;
				}
			}
		}
		return retArray;
	}

	private boolean isPatternDataSufficient()
	{
		// Checks the primary's fields, not this object's, so a parallel can build its tiles only
		// once its primary has height, width, overlap, aperture and detector set.
		AladinPhase1Requirements lCenterObsExp = (AladinPhase1Requirements) getPrimaryExposure();

		if (lCenterObsExp == null)
			return false;

		return (lCenterObsExp.getMosaicHeightObject().getValue() != null && lCenterObsExp.getMosaicWidthObject().getValue() != null
				&& lCenterObsExp.getMosaicTileOverlapObject().getValue() != null &&
				lCenterObsExp.getApertureObject().getValue() != null && lCenterObsExp.getDetectorObject().getValue() != null);
	}

	private boolean fUpdatePatternInProgress;

	public void updatePattern()
	{
		HstAptController.getController().setStatusText("Updating Aladin pattern...");
		// Runs before the guard so the button state stays current during loading or a nested call.
		// On that early return the status text set above is not cleared.
		enableTileAddition(isPatternDataSufficient());

		if (fUpdatePatternInProgress || isDocumentLoading())
		{
			return;
		}

		try
		{
			fUpdatePatternInProgress = true;

			final int lOldPosition = 1;
			final int lNewPosition = 0;
			// For a parallel this is the observation that picks it. Its height, width and overlap
			// decide the tile count and offsets, while this object's aperture sets the tile size.
			AladinPhase1Requirements fCenterObsExp = (AladinPhase1Requirements) getPrimaryExposure();
			AladinPhase1SubExposure tempTile;
			// Returning inside the try still runs the finally block. The parallels are updated,
			// the flag is reset and the status text is cleared.
			if (fCenterObsExp == null)
				return;
			// Clean up any existing pattern sub-exposures
			for (AladinPhase1SubExposure tile : getChildren(AladinPhase1SubExposure.class))
			{
				// Only tiles that accept internal deletion are removed. The original centre tile
				// survives from one build to the next.
				if (tile.isInternalDeleteAcceptable())
				{
					remove(tile);
				}
			}

			// Move the tile at position 1 back to the center at position 0
			if (getExposureCopy(1) != null)
			{
				tempTile = (AladinPhase1SubExposure) getExposureCopy(1);
				tempTile.setPosTargAbsolute(0, 0);
				tempTile.setPrimaryPatternPosition(0);
			}

			if (!isPatternDataSufficient())
			{
				return;
			}

			enableTileAddition(true);

			// For example, a 2 by 2 mosaic gives 4 tiles. New tiles get positions 2 to 4 at grid
			// indexes 1 to 3, and the centre tile takes index 0 and position 1.
			int lNumberOfSubExposures = fCenterObsExp.getMosaicHeight() * fCenterObsExp.getMosaicWidth();

			for (
					int i = 2; // Position 1 is taken by the existing center tile
					i <= lNumberOfSubExposures; i++)
			{
				tempTile = new AladinPhase1SubExposure(this, i, lNewPosition, true);
				add(tempTile, true);
				// Pattern position i sits at grid index i-1. That keeps position 1 on the grid's
				// first corner.
				double[] lPosTarg = fCenterObsExp.computeCenteredPatternOffset(i - 1);
				tempTile.setPosTargAbsolute(lPosTarg[0], lPosTarg[1]);
			}
			// update where the center tile exposure is
			double[] lPosTarg = fCenterObsExp.computeCenteredPatternOffset(0);
			((AladinPhase1SubExposure) getExposureCopy(0)).setPosTargAbsolute(lPosTarg[0], lPosTarg[1]);
			((AladinPhase1SubExposure) getExposureCopy(0)).setPrimaryPatternPosition(lOldPosition);
			// Notifies listeners of this element that the tile layout has changed.
			firePropertyChange(new PropertyChangeEvent(this, "Event to manually update Patterns in Aladin for Phase 1", null, null));
		}
		finally
		{
			// Each parallel lays out its own tiles, reading this primary's mosaic settings. This
			// object's flag stays set meanwhile, so any nested call back into this object's
			// updatePattern returns at once.
			for (AladinExposure myParallelExp : getParallelExposures())
			{
				((AladinPhase1Requirements) myParallelExp).updatePattern();
			}

			fUpdatePatternInProgress = false;
			HstAptController.getController().setStatusText(null);
		}
	}

	// The initialize method with DOM Element
	@Override
	public void initializeFromDom(Element aDomElement)
	{
		// The detector must be set before the aperture. Changing the detector resets the aperture
		// to its first legal value, which would otherwise overwrite the stored one.
		Element lElement = null;

		// Extract our properties
		if (aDomElement.getAttribute(DETECTOR) != null)
		{
			setDetector(aDomElement.getAttribute(DETECTOR).getValue());
		}
		if (aDomElement.getAttribute(APERTURE) != null)
		{
			setAperture(aDomElement.getAttribute(APERTURE).getValue());
		}
		Element lParallelObservations = aDomElement.getChild("CoordinatedParallels");
		if (lParallelObservations != null)
		{
			setCoordParallelElement(lParallelObservations);
		}
		if (aDomElement.getAttribute(MOSAIC_HEIGHT_DOM) != null)
		{
			try
			{
				// A stored height that is not an integer clears the field instead of aborting the
				// load. Width is handled the same way below.
				setMosaicHeight(new Integer(aDomElement.getAttribute(MOSAIC_HEIGHT_DOM).getIntValue()));
			}
			catch (DataConversionException ex)
			{
				setMosaicHeight((Integer) null);
			}
		}
		if (aDomElement.getAttribute(MOSAIC_WIDTH_DOM) != null)
		{
			try
			{
				setMosaicWidth(new Integer(aDomElement.getAttribute(MOSAIC_WIDTH_DOM).getIntValue()));
			}
			catch (DataConversionException ex)
			{
				setMosaicWidth((Integer) null);
			}
		}
		if (aDomElement.getAttribute(MOSAIC_TILE_OVERLAP_DOM) != null)
		{
			setMosaicTileOverlap(aDomElement.getAttribute(MOSAIC_TILE_OVERLAP_DOM).getValue());
		}
		if (aDomElement.getAttribute(ALADIN_ORIENTATION_ANGLE_DOM) != null)
		{
			setAladinOrientationAngle(aDomElement.getAttribute(ALADIN_ORIENTATION_ANGLE_DOM).getValue());
		}

		// Create sub exposures
		int lSubExposureCount = 0;
		// Tiles are stored as children named AladinPhase1SubExposure0, 1, 2 and so on. Reading
		// stops at the first missing number, so the numbering must run without gaps from 0.
		lElement = aDomElement.getChild("AladinPhase1SubExposure" + lSubExposureCount++);

		// If any were created, get rid of the default
		if (lElement != null)
		{
			// Runs only if element 0 exists. It removes every current tile, including the default
			// centre tile, so stored tiles replace rather than add to them.
			for (Iterator iter = getChildren(AladinPhase1SubExposure.class).iterator(); iter.hasNext();)
			{
				AladinPhase1SubExposure toDeleteExp = (AladinPhase1SubExposure) iter.next();
				remove(toDeleteExp);
			}
		}

		// Build a sub-exposure for each stored element
		while (lElement != null)
		{
			AladinPhase1SubExposure lNewSubExposure = new AladinPhase1SubExposure(this, 0, 0);
			lNewSubExposure.initializeFromDom(lElement);
			add(lNewSubExposure, true);
			lElement = aDomElement.getChild("AladinPhase1SubExposure" + lSubExposureCount++);
		}
	}

	// Save to DOM Element
	@Override
	protected void initializeDomElement(Element aDomElement)
	{
		super.initializeDomElement(aDomElement);

		// Detector and aperture are written as attributes. initializeFromDom reads them back under
		// the same names and in dependency order.
		if (fDetector != null)
		{
			aDomElement.setAttribute(DETECTOR, fDetector.toString());
		}
		if (fAperture != null)
		{
			aDomElement.setAttribute(APERTURE, fAperture.toString());
		}
		if (fCoordinatedParallelObservations != null)
		{
			aDomElement.addContent(getCoordParallelElement());
		}
		if (fMosaicHeight != null)
		{
			aDomElement.setAttribute(MOSAIC_HEIGHT_DOM, fMosaicHeight.toString());
		}
		if (fMosaicWidth != null)
		{
			aDomElement.setAttribute(MOSAIC_WIDTH_DOM, fMosaicWidth.toString());
		}
		// Overlap and angle are written only when they have a string value, so an empty field
		// leaves no attribute.
		if (fMosaicTileOverlap != null && fMosaicTileOverlap.toString() != null)
		{
			aDomElement.setAttribute(MOSAIC_TILE_OVERLAP_DOM, fMosaicTileOverlap.toString());
		}
		if (fAladinOrientationAngle != null && fAladinOrientationAngle.toString() != null)
		{
			aDomElement.setAttribute(ALADIN_ORIENTATION_ANGLE_DOM, fAladinOrientationAngle.toString());
		}

		// Now place all the sub-exposures into the position in the Element
		int lSubExposureCount = 0;
		// The raw Vector cast lets the untyped children list be iterated as document elements.
		// Every exposure copy is renamed with a running index in the same scheme initializeFromDom
		// reads.
		for (TinaDocumentElement lSubExposureElement : (Vector<TinaDocumentElement>) (Vector) getChildren())
		{
			if (lSubExposureElement instanceof AladinExposureCopy)
			{
				aDomElement.addContent(((AladinExposureCopy) lSubExposureElement).getDomElement().setName("AladinPhase1SubExposure" + lSubExposureCount++));
			}
		}
	}

	public Element getDomElement()
	{
		Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		return lElement;
	}

	//Update legal values for coordinated parallel observations
	@Override
	public void setTinaDocument(TinaDocument aTinaTmpl)
	{
		// Once attached to a document, each chooser is asked to refresh its legal values.
		super.setTinaDocument(aTinaTmpl);
		refreshCoordParallelLegalValues();
	}

	public void refreshCoordParallelLegalValues()
	{
		for (final AladinObservationChooser lParallel : fCoordinatedParallelObservations)
		{
			lParallel.refreshLegalValues();
		}
	}

	private Element getCoordParallelElement()
	{
		// Writes one attribute per chooser that has a selection, named Parallel plus its 0-based
		// index, holding the selection UID as text. Unselected choosers leave a gap in the
		// numbering.
		if (fCoordinatedParallelObservations != null && fCoordinatedParallelObservations.size() > 0)
		{
			Element retElem = new Element("CoordinatedParallels");
			for (int i = 0; i < fCoordinatedParallelObservations.size(); i++)
			{
				if (fCoordinatedParallelObservations.get(i).getSelectionUID() != null)
				{
					retElem.setAttribute("Parallel" + i, fCoordinatedParallelObservations.get(i).getSelectionUID().toString());
				}
			}
			return retElem;
		}
		return null;
	}

	private void setCoordParallelElement(Element aCoordParallelElement)
	{
		// Reads Parallel0 to Parallel2, the same indexes getCoordParallelElement writes for the
		// three choosers. Missing attributes leave the chooser unchanged.
		for (int i = 0; i < 3; i++)
		{
			Attribute lAtt = aCoordParallelElement.getAttribute("Parallel" + i);
			if (lAtt != null)
			{
				fCoordinatedParallelObservations.get(i).setValue(lAtt.getValue());
			}
		}
	}

	/**
	 * Uncentred offset of a grid index, filled row by row with fMosaicWidth columns. It requires
	 * width and overlap to be set, and returns 0,0 with no aperture definition.
	 */
	private double[] computePatternOffset(int aPosition)
	{
		if (fCurrentApertureDefinition == null)
		{
			return new double[] { 0, 0 };
		}

		int index = aPosition;
		double dx;
		double dy;

		// Convert percentage to fraction.
		double overlap = fMosaicTileOverlap.getValue() / 100;

		// The tile size
		double tiley = fCurrentApertureDefinition.getWidthArcsec() * (1.0 - overlap);
		// The aperture width sets the column step and the height sets the row step, each shrunk by
		// the overlap. For WFC3/IR at 10 percent overlap that is 142.8 times 0.9, or 128.52, and
		// 122.4 times 0.9, or 110.16.
		double tilex = fCurrentApertureDefinition.getHeightArcsec() * (1.0 - overlap);

		double length = fMosaicWidth.getValue();

		double pa1 = fCurrentApertureDefinition.getPatternOrient() / 180 * Math.PI;
		double pa2 = fCurrentApertureDefinition.getAnglesBetweenSide() / 180 * Math.PI;

		// For example, with width 2, index 3 gives column 1 and row 1. With orient 0 and side
		// angle 90, dx is 128.52 plus about 0, and dy is 0 plus 110.16.
		int x = index % (int) length;
		int y = index / (int) length;

		dx = tiley * Math.cos(pa1) * x;
		dy = tiley * Math.sin(pa1) * x;
		dx += tilex * Math.cos(pa2) * y;
		dy += tilex * Math.sin(pa2) * y;

		return new double[] { dx, dy };
	}

	// This functions will center the mosaic on the target
	public double[] computeCenteredPatternOffset(int aPosition)
	{
		// Shifts each offset by half the offset of the last grid index, so the grid centres on the
		// target. For the 2 by 2 WFC3/IR case, index 0 becomes about -64.26, -55.08 and index 3
		// becomes 64.26, 55.08. Returns 0,0 while height or width is empty.
		if (fMosaicWidth.getValue() == null || fMosaicHeight.getValue() == null)
		{
			double[] zeroPair = { 0, 0 };
			return zeroPair;
		}
		double[] lCornerPair = computePatternOffset(fMosaicWidth.getValue() * fMosaicHeight.getValue() - 1);
		double[] lCurrentPair = computePatternOffset(aPosition);
		return new double[] { (lCurrentPair[0] - lCornerPair[0] / 2), (lCurrentPair[1] - lCornerPair[1] / 2) };
	}

	public String getTypeName()
	{
		return "Mosaic Tiles";
	}

	//This causes the name to appear on the parent element.
	@Override
	public String toString()
	{
		return getTypeName();
	}

	//Returns true if the Tina framework may internally delete us
	public boolean isDeleteAcceptable()
	{
		// Returns false in every case, so the framework may not delete the requirements element
		// internally.
		return false;
	}

	public AladinExposure computePointingExposure(AladinExposure aParallel)
	{
		// Ignores the argument; it reports the primary exposure in every case.
		return this.getPrimaryExposure();
	}

	public String getAperture()
	{
		return this.getApertureName();
	}

	public String getConfig()
	{
		return this.getDetectorName();
	}

	@Override
	public List<AladinExposureCopy> getExposureCopies()
	{
		// Returns only the children that are exposure copies, which are the tiles.
		return this.getChildren(AladinExposureCopy.class);
	}

	public AladinExposureCopy getExposureCopy(int aPosition)
	{
		return getExposureCopy(aPosition, 0, 0, 0);
	}

	@Override
	public AladinExposureCopy getExposureCopy(int aPrimaryPatternPosition, int aPosition3, int aSecondaryPatternPosition, int aPosition4)
	{
		// Returns the first tile child whose primary pattern position matches, or null. The other
		// three arguments are ignored.
		for (TinaDocumentElement child : (Vector<TinaDocumentElement>) (Vector) this.getChildren())
		{
			if (child instanceof AladinPhase1SubExposure)
			{
				AladinPhase1SubExposure subChild = (AladinPhase1SubExposure) child;
				if (subChild.getPrimaryPatternPosition() == aPrimaryPatternPosition)
				{
					return subChild;
				}
			}
		}
		return null;
	}

	/** A Phase I observation does not scan: the direction is ignored. */
	@Override
	public AladinExposureCopy getExposureCopy(int aPrimaryPatternPosition, int aSecondaryPatternPosition, int aSplitNumber, int aCopyNumber, String aScanDirection)
	{
		return getExposureCopy(aPrimaryPatternPosition, aSecondaryPatternPosition, aSplitNumber, aCopyNumber);
	}

	public double[] getGenericPatternOffset(int aPrimaryPosition, int aSecondaryPosition)
	{
		// Prefers a tile's stored offset. Without a tile at that position it computes one from the
		// primary, passing the position straight in as the grid index. Returns 0,0 when there is
		// no primary. The secondary position is unused.
		AladinPhase1SubExposure tile = (AladinPhase1SubExposure) this.getExposureCopy(aPrimaryPosition);
		if (tile != null)
		{
			return new double[] { tile.getPosTargX(), tile.getPosTargY() };
		}
		else
		{
			if (this.getPrimaryExposure() == null)
				return new double[] { 0, 0 };
			else
				return ((AladinPhase1Requirements) this.getPrimaryExposure()).computeCenteredPatternOffset(aPrimaryPosition);
		}
	}

	/** A Phase I observation carries no moving-target ephemeris. */
	public List<MossPosition> getUpdatedEphemeris()
	{
		return Collections.emptyList();
	}

	public List<MossPosition> getEphemeris()
	{
		return Collections.emptyList();
	}

	public MossPosition getInitialPosition()
	{
		return null;
	}

	/** A Phase I observation has no spatial scan, so there are no scan lines. */
	public Collection<ScanLine> getSpatialScanLines(double aScale)
	{
		return Collections.emptyList();
	}

	public Collection<ScanLine> getSpatialScanLines(double aScale, String aScanDirection)
	{
		return Collections.emptyList();
	}

	public MsaPointInfo[] getMsaPoints()
	{
		return null;
	}

	public String getNICFocus()
	{
		// Takes the fourth character of apertures named NIC, so "NIC2" gives "2". Any other
		// aperture gives null.
		if (getApertureName() != null && getApertureName().startsWith("NIC"))
		{
			return getApertureName().substring(3, 4);
		}
		return null;
	}

	public Double getOrient()
	{
		// Loads the aperture definition lazily if it has not been set yet. The result is the
		// pattern orient in degrees, or null if no aperture matches.
		if (fCurrentApertureDefinition == null)
		{
			setCurrentAperture();
		}
		return fCurrentApertureDefinition == null ? null : fCurrentApertureDefinition.getPatternOrient();
	}

	public Point2D.Double getAladinFovOffset()
	{
		return null;
	}

	public String getNoDisplay()
	{
		return null;
	}

	public String getNumber()
	{
		return "1";
	}

	public Integer getNumberOfIterations()
	{
		// Counts every child element, not only the tiles.
		return this.getChildren().size();
	}

	public int getNumberOfSplits()
	{
		return 1;
	}

	public Object getOptionalParameterByName(String aName)
	{
		return null;
	}

	@Override
	public AladinExposureGroup getParallelGroup()
	{
		// Assumes the owning observation also implements AladinExposureGroup; the cast fails
		// otherwise.
		return (AladinExposureGroup) fParent;
	}

	public Vector<AladinExposure> getParallelExposures()
	{
		// Collects the requirements of each chosen observation in chooser order and skips empty
		// choosers. The result can hold zero to three entries.
		Vector<AladinExposure> retVect = new Vector<AladinExposure>();
		for (AladinObservationChooser devChooser : fCoordinatedParallelObservations)
		{
			Phase1Observation devObs = (Phase1Observation) devChooser.getValue();
			if (devObs != null)
			{
				retVect.add(devObs.getAladinPhase1Requirements());
			}
		}
		return retVect;
	}

	@Override
	public AladinExposureGroup getPattern()
	{
		return this;
	}

	public AladinXYOffset getPosTarg()
	{
		return null;
	}

	@Override
	public AladinExposure getPrimaryExposure()
	{
		Observations parentDoc;
		// A non-parallel observation is its own primary. Otherwise the first non-parallel
		// observation with a chooser set to this object's parent is the primary. It returns null
		// when there is no document parent or no observation picks it.
		if (!fParent.getCoordinatedParallel())
		{
			return this;
		}
		else if ((parentDoc = (Observations) fParent.getParent()) == null)
		{
			return null;
		}
		for (Phase1Observation devObs : parentDoc.getChildren(Phase1Observation.class))
		{
			if (!devObs.getCoordinatedParallel())
			{
				for (int j = 0; j < AladinPhase1Requirements.MAX_NUMBER_OF_PARALLELS; j++)
				{
					if (devObs.getAladinPhase1Requirements().getObservationChooser(j).getValue() == fParent)
					{
						return devObs.getAladinPhase1Requirements();
					}
				}
			}
		}
		return null;
	}

	public String getSecondaryCoordinateFrame()
	{
		throw new UnsupportedOperationException("This AladinPhase1Requirements method getSecondaryCoordinateFrame is not yet implemented!");
	}

	public Double getSecondaryOrient()
	{
		return null;
	}

	public String getSpectralElement()
	{
		return null;
	}

	public String getSpectralElement2()
	{
		return null;
	}

	@Override
	public AladinTarget getTarget()
	{
		return this.fParent.getTarget_2();
	}

	@Override
	public AladinVisit getVisit()
	{
		return this.fParent;
	}

	public String getVisitNumber()
	{
		return this.fParent.getNumber();
	}

	public String getType()
	{
		throw new UnsupportedOperationException("This AladinPhase1Requirements method getType is not yet implemented!");
	}

	public boolean isParallel()
	{
		AladinExposure boe = getPrimaryExposure();
		// True only when a different primary exists. A parallel that no observation picks yet
		// counts as not parallel.
		return (boe != this && boe != null);
	}

	public void setMsaPoints(MsaPointInfo[] infoArray)
	{
	}

	public void setPosTarg(double x, double y)
	{
	}

	/** Like getPosTarg, the requirements have no POS TARG of their own; their tiles carry the offsets. */
	public double getPosTargX()
	{
		return 0;
	}

	public double getPosTargY()
	{
		return 0;
	}

	public String getCoordinateFrame()
	{
		// Tile offsets are POS TARG values relative to the target. getGenericPatternOffset returns
		// them in this frame.
		return "POS-TARG";
	}

	public String toShortString()
	{
		throw new UnsupportedOperationException("This AladinPhase1Requirements method toShortString is not yet implemented!");
	}

	public Vector getGroupExposures()
	{
		// The group contains only this element itself.
		Vector lReturnVector = new Vector();
		lReturnVector.add(this);
		return lReturnVector;
	}
}
