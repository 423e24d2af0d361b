/*
 * Runs a paged multi-shutter view in an external sky viewer and sends it the outlines of an MSA
 * shutter configuration as a VOTable. setConfigurationAndPointingProviders collects every OPEN or
 * STUCK_OPEN shutter into fShuttersToShow. The Start, Next and Finish buttons pass TinaAction
 * objects to the performer, and those actions then run against the controller. StartMView finds
 * the single MultiViewProvider, stores it in a static field and draws the labelled shutters;
 * showNext then moves a window of MULTIVIEW_SIZE views through the list. FinishMView leaves
 * multi-view mode and redraws the shutters without labels. Start must run before Next or Finish,
 * because both need the stored provider.
 */
package edu.belsavel.jwst.apt.view.msa;

import static com.google.common.base.Preconditions.checkNotNull;
import static edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters.getInstance;
import static edu.belsavel.util.angle.Angle.degrees;
import static edu.belsavel.util.coords.Coords.COLON_SEPARATOR_STYLE;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.apt.model.toolinterfaces.MultiViewProvider;
import edu.belsavel.apt.model.toolinterfaces.VotVisualizer;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaPointingProvider;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationProvider;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData.State;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel with a status label and three buttons. Next and Finish are only enabled while a multi-view
 * session is running.
 */
public class MsaMultiShutterPanel extends JPanel {
	
	// Actions (& buttons) buttons
    private final Action fStartAction = new AbstractAction("Start") {
        @Override
        public void actionPerformed(ActionEvent e) {
            fPerformer.performAction(new StartMView());
        }
    };
    /**
     * Each button is built from an action field declared above it, because a field initializer
     * cannot use a later field's value.
     */
    private final JButton fStart = AnalyticsAction.addAnalytics(new JButton(fStartAction), AnalyticsTracker.Category.FE, "MsaMultiShutterPanel/Start");
    private final Action fFinishAction = new AbstractAction("Finish") {
        @Override
        public void actionPerformed(ActionEvent e) {
            fPerformer.performAction(new FinishMView());
        }
    };
    private final Action fNextAction = new AbstractAction("Next") {
        @Override
        public void actionPerformed(ActionEvent e) {
            fPerformer.performAction(new Next());
        }
    };
    private final JButton fNext = AnalyticsAction.addAnalytics(new JButton(fNextAction), AnalyticsTracker.Category.FE, "MsaMultiShutterPanel/Next");
    private final JButton fFinish = AnalyticsAction.addAnalytics(new JButton(fFinishAction), AnalyticsTracker.Category.FE, "MsaMultiShutterPanel/Finish");
    private final TinaActionPerformer fPerformer;

    // Todo: This smells. The state of the panel is held in a static variable,
    // which is modified by nested actions. Can the state be maintained
    // by the hierarchy of Tina Action objects and interfaces?
	private static MultiViewProvider fMultiViewProvider = null;

	/**
	 * Page size used for each view slot index, for the label range and for the step between pages.
	 */
	private static final int MULTIVIEW_SIZE = 4 * 4; // Total number of views
													 // to show at once
	
	private MsaShutterConfigurationProvider fConfigurationProvider = null;
	/**
	 * May stay null. StartMView and FinishMView then skip drawing the shutter outlines.
	 */
	private MsaPointingProvider fPointingProvider = null;
	
	/* The shutters that are opened appropriately and will be shown in multi-view 
	 * 	mode (given a valid fConfigurationProvider has been set) */
	private final List<MsaLocation> fShuttersToShow = new Vector<>();
	
	// Number of shutters already displayed in multi-view mode out of the total
	// number of shutters to be displayed (fShuttersToShow.size()).
	private int fCurrentlyDisplayed = 0;
	
	// Label that indicates the range of shutters currently shown.
	private final JLabel fLabel = new JLabel("Multi-Shutter view");
	
	/**
	 * Builds the buttons first, then fills the shutter list from the given providers.
	 */
	public MsaMultiShutterPanel(TinaActionPerformer performer, MsaShutterConfigurationProvider shutterProvider, MsaPointingProvider pointingProvider) {
		this(performer);
		setConfigurationAndPointingProviders(shutterProvider, pointingProvider);
	}
	
	/**
	 * The performer must be non-null, since every button click goes through it.
	 */
	public MsaMultiShutterPanel(TinaActionPerformer performer) {
		this.fPerformer = checkNotNull(performer);
		Box box = Box.createHorizontalBox();
		box.add(fLabel);
		box.add(fStart);
		box.add(fNext);
		box.add(fFinish);
		// Next and Finish stay disabled until StartMView enables them.
		fNext.setEnabled(false);
		fFinish.setEnabled(false);
		add(box);
	}

	/**
	 * Replaces both providers and rebuilds the shutter list from the start. fCurrentlyDisplayed is
	 * not touched here; StartMView resets it to zero.
	 */
	public void setConfigurationAndPointingProviders(MsaShutterConfigurationProvider config, MsaPointingProvider pointing) {
		// Set the providers:
		this.fConfigurationProvider = config;
		// If the configuration provider is null, the list stays empty, so a later showNext removes
		// every view and disables Next.
		this.fPointingProvider = pointing;
		
		// Clear out the list of shutters to show:
		fShuttersToShow.clear();
		
		if ( this.fConfigurationProvider == null ) {
			return;
		}
		
		// Test if each shutter is opened and add it to the list of shutters to show if so:
		for ( MsaLocation loc : MsaLocation.getUniverseIterator() ) {
			// Shutters are added in the order of MsaLocation's universe iterator, and that order
			// fixes which page each shutter appears on.
			State shutter = this.fConfigurationProvider.getShutterConfig().getShutter(loc);
			if ( shutter == State.OPEN || shutter == State.STUCK_OPEN ) {
				fShuttersToShow.add(loc);
			}
		}
	}
	
	/**
	 * Shows the next page of up to MULTIVIEW_SIZE shutters. Slot i gets the shutter at
	 * fCurrentlyDisplayed + i, and slots past the end of the list are removed. Example with 20
	 * shutters: the first call fills slots 0 to 15, shows "(0-16)" and moves the count to 16. The
	 * second call fills slots 0 to 3 with shutters 16 to 19, removes slots 4 to 15, shows
	 * "(16-32)" and moves the count to 32, which is at least 20, so Next is disabled.
	 */
	private void showNext() {
		// The pointing provider must already be set, since every shown shutter centre is projected
		// through it.
		assert fPointingProvider != null;
		
		// Next can reach here before Start has stored a provider, so this is rejected with an
		// exception.
		if ( fMultiViewProvider == null ) {
			throw new UnsupportedOperationException("Start should have been called first.");
		}
		
		// Set view positions
		for ( int i = 0; i < MULTIVIEW_SIZE; ++i ) {
			// If enough views are active:
			if ( (fCurrentlyDisplayed + i) < fShuttersToShow.size() ) {
				MsaLocation location = fShuttersToShow.get(fCurrentlyDisplayed + i);

				// Converts the shutter centre from the MSA frame to sky coordinates, using the
				// current pointing position and roll.
				MsaCoords coords = getInstance().msaToSky(
							fPointingProvider.getPosition(),
							fPointingProvider.getRoll(),
							location.getShutterCenterInMsaFrame());

				fMultiViewProvider.prepareView(i, coords.getCoords(), "512x");
			} else {
				// else remove view
				fMultiViewProvider.removeView(i);
			}
		}
		// The upper bound always adds the full page size, even when fewer shutters are left.
		fLabel.setText("Multi-Shutter view (" + fCurrentlyDisplayed + "-" + (fCurrentlyDisplayed + MULTIVIEW_SIZE) + ")");
		fCurrentlyDisplayed += MULTIVIEW_SIZE;
		// Once the count reaches or passes the list size, no page is left to show.
		if ( fCurrentlyDisplayed >= fShuttersToShow.size() ) {
			fNext.setEnabled(false);
		}
		
		// Called after every slot has been prepared or removed, so the page changes in one step.
		fMultiViewProvider.showViews();
	}
	
	/**
	 * Fetches the shuttering configuration and visualizes the shutters with
	 * colors that depend on the state of the shutter.
	 */
	public static class VisualizeShuttersAction extends TinaAction {
		/**
		 * Shutter states are read from this configuration; only OPEN and STUCK_OPEN shutters are
		 * drawn.
		 */
		private final MsaShutterConfiguration fConfig;
		/**
		 * Sky centre of the pointing. Every vertex and label offset is measured from this point.
		 */
		private final MsaCoords fPointing;
		private final Angle fOrient;
		/**
		 * Labels are written only when this equals SHOW, so a null value also means no labels.
		 */
		private final LabelState fLabel;
		
		public VisualizeShuttersAction(MsaShutterConfiguration configurationProvider, MsaCoords pointingProvider, Angle toRotateProvider, LabelState withLabel) {
			this.fPointing = checkNotNull(pointingProvider);
			this.fOrient = checkNotNull(toRotateProvider);
			this.fConfig = checkNotNull(configurationProvider);
			this.fLabel = withLabel;

		}

		public static enum LabelState { SHOW, HIDE };
		
		/**
		 * Outer VOTable and resource. getHeader fills in the underscore-delimited placeholders,
		 * and VOT_FOOTER closes the resource that is opened here.
		 */
		private static final String VOT_HEADER =
				"<?xml version=\"1.0\"?>\n" +
						"   <VOTABLE xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
						"    xmlns=\"http://www.ivoa.net/xml/VOTable/v1.1\">\n" +
						"     <DESCRIPTION>MSA Shutters</DESCRIPTION>\n" +
						"     <RESOURCE ID=\"_VOT_ID_\" name =\"INT WFC Field of View\" utype=\"ivoa:characterization/[ucd=pos]/coverage/support\" >\n" +
						"       <DESCRIPTION>Msa shutters \n" +
						"       </DESCRIPTION>\n" +
						"       <PARAM name=\"RA\" ucd=\"pos.eq.ra;meta.main\" ref=\"J2000\" datatype=\"char\" arraysize=\"_RA_SIZE_\" unit=\"&quot;h:m:s&quot;\" " +
						"utype=\"stc:AstroCoordSys/SpaceFrame/OffsetCenter[1]\" value=\"_RA_VALUE_\" />\n" +
						"       <PARAM name=\"DEC\" ucd=\"pos.eq.dec;meta.main\" ref=\"J2000\" datatype=\"char\" arraysize=\"_DEC_SIZE_\" unit=\"&quot;d:m:s&quot;\" " +
						"utype=\"stc:AstroCoordSys/SpaceFrame/OffsetCenter[2]\" value=\"_DEC_VALUE_\" />\n" +
						"       <PARAM name=\"PA\" ucd=\"pos.posAng\" datatype=\"float\" unit=\"deg\" " +
						"utype=\"stc:AstroCoordSys/SpaceFrame/PositionAngle\" value=\"_ROLL_VALUE_\" />\n" +
						"       <PARAM name=\"Rollable\" value=\"true\" />\n" +
						"       <PARAM name=\"Movable\" value=\"true\" />\n" +
						"       <PARAM name=\"FOV Coord Frame\" datatype=\"char\"\n" +
						"               utype=\"stc:AstroCoordSys/SpaceFrame/SpaceRefFrame\" value=\"J2000.0\"/>\n" +
						"       <PARAM name=\"FOV Coord Flavor\" datatype=\"char\"\n" +
						"               utype=\"stc:AstroCoordSys/SpaceFrame/CoordFlavor\" value=\"CARTESIAN\"/>\n" +
						"\n";

		/**
		 * One nested resource per shutter: a four-vertex polygon of offsets plus an optional
		 * label. shutterAsVot fills in the corner, colour and label placeholders.
		 */
		private static final String VOT_SHUTTER_TEMPLATE =
				"       <RESOURCE ID=\"Shutters\" name =\"Shutters\">\n" +
						"           <PARAM name=\"color\" value=\"_COLOR_VALUE_\" />\n" +
						"           <TABLE ID=\"ccd1\" name=\"Field of View\">\n" +
						"             <PARAM name=\"Region\" value=\"Polygon\" />\n" +
						"             <!-- here comes the description of the Vertexes in the tilted and recentered frame -->\n" +
						"             <FIELD ID=\"VRO\" name=\"VertexRAOffset\" datatype=\"float\" unit=\"arcsec\"\n" +
						"                 utype=\"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[1]\"/>\n" +
						"             <FIELD ID=\"VDO\" name=\"VertexDecOffset\" datatype=\"float\" unit=\"arcsec\"\n" +
						"                 utype=\"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[2]\"/>\n" +
						"             <DATA>\n" +
						"               <TABLEDATA>\n" +
						"                 <TR><TD>_X_0_</TD><TD>_Y_0_</TD></TR>\n" +
						"                 <TR><TD>_X_1_</TD><TD>_Y_1_</TD></TR>\n" +
						"                 <TR><TD>_X_2_</TD><TD>_Y_2_</TD></TR>\n" +
						"                 <TR><TD>_X_3_</TD><TD>_Y_3_</TD></TR>\n" +
						"               </TABLEDATA>\n" +
						"             </DATA>\n" +
						"           </TABLE>\n" +
						"           _LABEL_TEMPLATE_" +
						"       </RESOURCE>\n";
		
		/* Template for a text label placed at a shutter. */
		private static final String SHUTTER_LABEL_TEMPLATE = 
				"           <TABLE ID=\"_LABEL_VALUE_\">\n" + 
						"              <PARAM utype=\"app:footprint.render.overlay.string\" />\n" + 
						"              <PARAM utype=\"stc:AstroCoord.Position2D.Value2.C1\" unit=\"arcsec\" value=\"_LABEL_RA_\" />\n" + 
						"              <PARAM utype=\"stc:AstroCoord.Position2D.Value2.C2\" unit=\"arcsec\" value=\"_LABEL_DEC_\" />\n" + 
						"              <PARAM utype=\"app:footprint.render.overlay.string.dist\" value=\"5\" />\n" + 
						"              <PARAM utype=\"app:footprint.render.overlay.string.content\" value=\"_LABEL_VALUE_\" />\n" + 
						"           </TABLE>\n";
		
		/**
		 * Closes the resource opened in VOT_HEADER and then the VOTABLE element.
		 */
		private static final String VOT_FOOTER = 
				"     </RESOURCE>\n" +
						"   </VOTABLE>";
						
		public static final Map<State, String> SHUTTER_COLORS = ImmutableMap.of(
				State.OPEN, "rgb(255,0,0)",
				State.STUCK_CLOSED, "rgb(0,0,255)",
				State.STUCK_OPEN, "rgb(128,128,128)");

		/**
		 * Drawing order for getBody: all OPEN shutters first, then all STUCK_OPEN shutters.
		 */
		private static final List<State> VISUALIZED_SHUTTER_TYPES = ImmutableList.of(State.OPEN, State.STUCK_OPEN);
		
		/**
		 * Used both as the resource ID in the header and as the name passed to each visualizer.
		 */
		private static final String SHUTTER_FOLDER_NAME = "Shutters";
		
		/**
		 * The RA and DEC values are read as arcseconds and formatted in colon style. Each string's
		 * length goes into the matching arraysize, so the char parameters match their values. The
		 * position angle is written as 0; orientation enters only through msaToSky when the
		 * corners are computed.
		 */
		private String getHeader(String ID) {
			String raString = Coords.raToString(COLON_SEPARATOR_STYLE, Angle.arcsecs(fPointing.ra()));
			String decString = Coords.decToString(COLON_SEPARATOR_STYLE, Angle.arcsecs(fPointing.dec()));

			Map<String, String> replacements = new HashMap<>();
			replacements.put("_RA_SIZE_", raString.length()+"");
			replacements.put("_RA_VALUE_", raString);
			replacements.put("_DEC_SIZE_", decString.length()+"");
			replacements.put("_DEC_VALUE_", decString);
			replacements.put("_ROLL_VALUE_", "0");
			replacements.put("_VOT_ID_", ID);
			
			return StringUtils.replace(replacements, VOT_HEADER);

		}
		
		/**
		 * Projects loc onto the tangent plane centred at from, with a zero origin and zero
		 * rotation. The results fill fields that the template declares in arcsec.
		 */
		private Point2D.Double calculateOffset(Coords from, Coords loc) {
			return Transform.angularToTangentPlane(
					from,
					new Point2D.Double(0, 0),
					loc,
					degrees(0));
		}
		
		/**
		 * Builds the label table at a tangent-plane offset, with the label text used both as the
		 * table ID and as the displayed string.
		 */
		private String shutterLabel(Point2D.Double loc, String label) {
			Map<String, String> replacements = new HashMap<>();

			replacements.put("_LABEL_RA_", loc.x+"");
			replacements.put("_LABEL_DEC_", loc.y+"");
			replacements.put("_LABEL_VALUE_", label);
			
			return StringUtils.replace(replacements, SHUTTER_LABEL_TEMPLATE);
		}

		/**
		 * Only the top-left and bottom-right corners are stored. The other two corners are made by
		 * swapping coordinates: top-right takes top-left's dispersion with bottom-right's spatial,
		 * and bottom-left does the reverse. Each corner is then projected to the sky with the
		 * pointing and orientation.
		 */
		private String shutterAsVot(MsaLocation location, String shutterColor) {
			MsaFramePoint topLeftMsa = location.getShutterTLInMsaFrame();
			MsaFramePoint bottomRightMsa = location.getShutterBRInMsaFrame();
			MsaFramePoint topRightMsa = new MsaFramePoint(topLeftMsa.getDispersion(), bottomRightMsa.getSpatial());
			MsaFramePoint bottomLeftMsa = new MsaFramePoint(bottomRightMsa.getDispersion(), topLeftMsa.getSpatial());
			MsaCoords topLeftWtf = MsaPhysicalParameters.getInstance().msaToSky(fPointing, fOrient, topLeftMsa);
			MsaCoords topRightWtf = MsaPhysicalParameters.getInstance().msaToSky(fPointing, fOrient, topRightMsa);
			MsaCoords bottomLeftWtf = MsaPhysicalParameters.getInstance().msaToSky(fPointing, fOrient, bottomLeftMsa);
			MsaCoords bottomRightWtf = MsaPhysicalParameters.getInstance().msaToSky(fPointing, fOrient, bottomRightMsa);

			Map<String, String> replacements = new HashMap<>();

			// Vertices are listed as top-left, top-right, bottom-right, bottom-left, which goes
			// around the rectangle so the polygon edges do not cross.
			Point2D.Double offset1 = calculateOffset(fPointing.getCoords(), topLeftWtf.getCoords());
			Point2D.Double offset2 = calculateOffset(fPointing.getCoords(), topRightWtf.getCoords());
			Point2D.Double offset3 = calculateOffset(fPointing.getCoords(), bottomRightWtf.getCoords());
			Point2D.Double offset4 = calculateOffset(fPointing.getCoords(), bottomLeftWtf.getCoords());

			replacements.put("_X_0_", offset1.x+"");
			replacements.put("_X_1_", offset2.x+"");
			replacements.put("_X_2_", offset3.x+"");
			replacements.put("_X_3_", offset4.x+"");
			
			replacements.put("_Y_0_", offset1.y+"");
			replacements.put("_Y_1_", offset2.y+"");
			replacements.put("_Y_2_", offset3.y+"");
			replacements.put("_Y_3_", offset4.y+"");
			
			replacements.put("_Y_3_", offset4.y+"");

			replacements.put("_COLOR_VALUE_", shutterColor);

			// The label is placed at the top-left vertex offset. When it is hidden, the
			// placeholder becomes a newline so the resource still closes on its own line.
			if ( fLabel == LabelState.SHOW )
				replacements.put("_LABEL_TEMPLATE_", shutterLabel(offset1, location.toString()));
			else
				replacements.put("_LABEL_TEMPLATE_", "\n");

			return StringUtils.replace(replacements, VOT_SHUTTER_TEMPLATE);
		}

		/**
		 * Appends one shutter resource for every location whose state matches each requested type.
		 * The outer loop over types groups the output by state, and the full location set is
		 * scanned once per type.
		 */
		private void getBody(StringBuilder vot, List<State> shutterTypes) {
			for (State shutterType : shutterTypes) {
				// The colour comes from MsaShuttersVisualizationPanel's colour map, converted with
				// asRgb.
				String colorValue = MsaShuttersVisualizationPanel.SHUTTER_COLORS.get(shutterType).asRgb();
				for (MsaLocation location : MsaLocation.getUniverseIterator()) {
					State state = fConfig.getShutter(location);
					if (state == shutterType) {
						vot.append(shutterAsVot(location, colorValue));
					}
				}
			}
		}
		
		/**
		 * Creates a votable of shutters from the shutter configuration and sends
		 * that to each VOTable visualizer.
		 */
		@Override
		public void performAction(TinaController controller) {
			try {
				// The raw double cast lets the returned tool list be treated as a list of
				// VotVisualizer.
				List<VotVisualizer> visualizers = (Vector<VotVisualizer>) (Vector) controller.getToolsOfType(VotVisualizer.class);
				for (final VotVisualizer visualizer : visualizers) {
					// Each visualizer is made the active tool before its VOTable is queued for it.
					controller.setActiveTool((TinaToolController) visualizer);
					// The VOTable is built and sent on the Swing event thread, and it is rebuilt
					// separately for each visualizer.
					SwingUtilities.invokeLater(new Runnable() {
						@Override public void run() {
							StringBuilder vot = new StringBuilder(getHeader(SHUTTER_FOLDER_NAME));
							getBody(vot, VISUALIZED_SHUTTER_TYPES);
							vot.append(VOT_FOOTER);
							visualizer.visualizeVot(vot.toString(), SHUTTER_FOLDER_NAME);
						}
					});
				}
			} catch (OutOfMemoryError e) {
				TinaOptionPane.showMessageDialog(null, "Out of memory. Please, allow apt to use more memory or limit number of sources.");
			}
		}

		public String getActionDescription() {
			return "Sending MSA shutters to Aladin";
		}
	}
	
	private class StartMView extends TinaAction {
        @Override
        public void performAction(TinaController controller) {
            // Exactly one multi-view provider is accepted. With none, the action returns without
            // changing any buttons or state.
            List<?> providers = controller.getToolsOfType(MultiViewProvider.class);
            if (providers.size() > 1) {
                throw new UnsupportedOperationException("No support for multiple multi view providers yet.");
            } else if (providers.isEmpty()) {
                return;
            }
            // Stored in the static field, so it is shared by every panel instance and used by
            // showNext and FinishMView.
            fMultiViewProvider = (MultiViewProvider) providers.get(0);

            controller.setActiveTool((TinaToolController) fMultiViewProvider);

            // Update display and buttons
            fStart.setEnabled(false);
            fNext.setEnabled(true);
            fFinish.setEnabled(true);
            // Restarts paging from the first shutter in the list.
            fCurrentlyDisplayed = 0;
            
            // Visualize the MSA polygons themselves (actually shutters):
            if ( fConfigurationProvider != null && fPointingProvider != null ) {
            (new VisualizeShuttersAction(
            		MsaMultiShutterPanel.this.fConfigurationProvider.getShutterConfig(),
            		MsaMultiShutterPanel.this.fPointingProvider.getPosition(),
            		MsaMultiShutterPanel.this.fPointingProvider.getRoll(),
            		VisualizeShuttersAction.LabelState.SHOW)).performAction(controller);
            }

            // Show the first multi-views
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Set views visible/invisible
                    fMultiViewProvider.enableMultiViewMode(MULTIVIEW_SIZE);
                    // Runs after enableMultiViewMode, so the first page is prepared in a viewer
                    // that is already in multi-view mode.
                    showNext();
                }
            });
        }

        public String getActionDescription() {
            return "Starting Multi-Shutter view in Aladin";
        }
	}
	
	/**
	 * Shows the following page; showNext disables this button once the list is used up.
	 */
	private class Next extends TinaAction {
        @Override
        public void performAction(TinaController controller) {
            showNext();
        }

        public String getActionDescription() {
            return "Showing next shutter in Aladin";
        }
	}

	/**
	 * Ends the session and returns the buttons and label to their starting state. The static
	 * provider is kept; the next Start replaces it and resets the count.
	 */
	private class FinishMView extends TinaAction {
	    @Override
	    public void performAction(TinaController controller) {
	        if ( fMultiViewProvider == null ) {
	            throw new UnsupportedOperationException("Start should have been called first.");
	        }
	        fStart.setEnabled(true);
            fNext.setEnabled(false);
            fFinish.setEnabled(false);
            fLabel.setText("Multi-Shutter view");
            fMultiViewProvider.disableMultiViewMode();
            
            // Visualize the MSA polygons themselves (actually shutters), without labels:
            if ( fConfigurationProvider != null && fPointingProvider != null ) {
            (new VisualizeShuttersAction(
            		MsaMultiShutterPanel.this.fConfigurationProvider.getShutterConfig(),
            		MsaMultiShutterPanel.this.fPointingProvider.getPosition(),
            		MsaMultiShutterPanel.this.fPointingProvider.getRoll(),
            		VisualizeShuttersAction.LabelState.HIDE)).performAction(controller);
            }
	    }

	    public String getActionDescription() {
	        return "Finishing Multi-Shutter view in Aladin";
	    }
	}
}
