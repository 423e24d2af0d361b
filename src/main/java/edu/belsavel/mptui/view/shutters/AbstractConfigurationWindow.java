/*
 * Builds a frame whose left column of icon buttons flips a card-layout area between a shutter view
 * and a collapsed shutter view. The exposure, conflict model, metadata, pointing and source sets
 * are held as package-visible state for extending classes. Each icon button passes its own text as
 * the card name, so the main panel must hold cards registered under SHUTTERS and COLLAPSED. The
 * catalog selection panel recomputes the displayed sources from the checked catalogs and pushes
 * them to the shutter view panel on each checkbox change, so fSvgPanel must be set before any box
 * is toggled.
 */
package edu.belsavel.mptui.view.shutters;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public abstract class AbstractConfigurationWindow extends JFrame {

	/**
	 * These strings serve both as button labels and as card names; a card added under any other
	 * string cannot be reached from the icon buttons.
	 */
	static final String SHUTTERS = "Shutters";
	static final String COLLAPSED = "Collapsed Shutters";

	private static final ImageIcon fShuttersIcon = new ImageIcon(ConfigurationViewWindow.class.getResource("/resources/images/ShuttersIcon.png"));
	private static final ImageIcon fCollapsedShuttersIcon = new ImageIcon(ConfigurationViewWindow.class.getResource("/resources/images/CollapsedShuttersIcon.png"));

	PlannedExposure fExposure;
	MsaShutterConflictModel fShutterConflictModel;
	ConfigurationMetaData fMetaData;
	CosiObject<PointingAndOrient> fPointing = new CosiObject<>();

	/**
	 * All source sets start as empty immutable sets, so the union in the catalog listener works
	 * before any real sets are assigned.
	 */
	Set<? extends Source> fExposureSources = ImmutableSet.of();
	Set<? extends Source> fPrimarySources = ImmutableSet.of();
	Set<? extends Source> fFillerSources = ImmutableSet.of();
	Set<? extends Source> fContaminantSources = ImmutableSet.of();
	/**
	 * Union of fExposureSources and the candidates of every checked catalog, recomputed on each
	 * catalog checkbox change.
	 */
	Set<? extends Source> fDisplaySources = ImmutableSet.of();
	ShutterViewPanel fSvgPanel;
	CollapsedShutterViewPanel fCollapsedPanel;
	ShutterViewLegend fShutterViewLegend = new ShutterViewLegend();
	CollapsedShutterViewLegend fCollapsedShutterViewLegend = new CollapsedShutterViewLegend();

	// Main flip view layout and related components
	private final CardLayout fMainLayout = new CardLayout();
	final JPanel fRootPanel = new JPanel(new BorderLayout());
	final JPanel fMainPanel = new JPanel(fMainLayout);
	private final JPanel fIconsPanel = new JPanel(new GridLayout(3, 1));
	final JScrollPane fScroll = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	AbstractConfigurationWindow(String aName) {
		super(aName);

		fIconsPanel.add(makeIconButton(SHUTTERS, fShuttersIcon));
		fIconsPanel.add(makeIconButton(COLLAPSED, fCollapsedShuttersIcon));

		fMainPanel.setPreferredSize(new Dimension(620, 400));
		fScroll.setPreferredSize(new Dimension(100,100));

		// The icons sit on the left and the card area to their right inside a horizontal box,
		// which fills the root panel's center region.
		Box southBox = Box.createHorizontalBox();
		southBox.add(fIconsPanel); //West
		southBox.add(fMainPanel); //Center

		fRootPanel.add(southBox, BorderLayout.CENTER);

		add(fRootPanel);

		setMinimumSize(new Dimension(950,450));
		pack();

		// The registered closing-key handler only hides the frame, so the window and its state
		// remain for showing again.
		TinaDialog.registerWindowClosingKeys(this, e -> setVisible(false));
	}

	public PlannedExposure getExposure() {
		return fExposure;
	}

	private JButton makeIconButton(String name, Icon icon) {
		JButton iconButton = new JButton(name, icon);
		iconButton.setHorizontalTextPosition(SwingConstants.CENTER);
		iconButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		iconButton.setBorder(TinaConstants.BUTTONBORDER);
		iconButton.setFont(TinaConstants.BUTTONFONT);
		iconButton.setPreferredSize(new Dimension(140,140));

		// A JButton's action command defaults to its text, so the label given here is also the
		// name of the card shown.
		iconButton.addActionListener(e -> fMainLayout.show(fMainPanel, e.getActionCommand()));

		return iconButton;
	}

	/**
	 * Reads fPointing at call time, so the catalog listener gets the pointing current when a box
	 * is toggled.
	 */
	protected PointingAndOrient getPointing() {
		return fPointing.get();
	}

	/**
	 * Builds one checkbox per catalog in a single-column grid; every box shares the one checked
	 * set, so each toggle recomputes display sources from all checked catalogs, not just the
	 * toggled one.
	 */
	JPanel createSourceCatalogSelection(Collection<SourceCatalog> sourceCatalogs) {
		JPanel selectionPane = new JPanel(new GridLayout(0, 1));

		HashSet<SourceCatalog> checked = new HashSet<>();
		for (SourceCatalog sourceCatalog : sourceCatalogs) {
			JCheckBox selectOne = new JCheckBox(sourceCatalog.getName());
			selectOne.addItemListener(event -> {
			  //Set the display source set to be the union of exposure selected sources and checked candidate sources
			  if (event.getStateChange() == ItemEvent.SELECTED)
			      checked.add(sourceCatalog);
			  else
			      checked.remove(sourceCatalog);
			  // Example: exposure sources {A, B} and checked catalogs with candidates {B, C} and
			  // {D} give a display set of {A, B, C, D}, with B once; unchecking every box leaves
			  // just the exposure sources.
			  Set<? extends Source> allChecked = checked.stream().flatMap(catalog -> catalog.getCandidates().stream()).collect(Collectors.toSet());
			  fDisplaySources = Sets.union(fExposureSources, allChecked);
			  fSvgPanel.refreshSources(getPointing(), fExposureSources, fPrimarySources, fFillerSources, fDisplaySources);
			});

			selectionPane.add(selectOne);
		}
		return selectionPane;
	}
}
