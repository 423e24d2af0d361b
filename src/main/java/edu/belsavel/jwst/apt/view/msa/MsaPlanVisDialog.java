/*
 * Builds a dialog that shows one exposure of an MSA plan in three switchable views: shutters,
 * collapsed shutters and detector. The constructor first works out which candidate and excluded
 * sets the shutter view should show, from the plan's rule or from its target set. It then builds
 * the three view panels and a column of icon buttons that swap the card shown, plus a bottom row
 * with a multi-shutter panel and a button that sends the shutter plane to Aladin.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaSearchEngine;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaBrowser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MsaPlanVisDialog extends JDialog {

    private static final String SHUTTERS = "Shutters";
    private static final String COLLAPSED = "Collapsed Shutters";
    private static final String DETECTOR = "Detector";

    /**
     * Icons are loaded from the classpath once, when the class is loaded.
     */
    private static final ImageIcon fShuttersIcon = new ImageIcon(MsaPlanVisDialog.class.getResource("/resources/images/ShuttersIcon.png"));
    private static final ImageIcon fCollapsedShuttersIcon = new ImageIcon(MsaPlanVisDialog.class.getResource("/resources/images/CollapsedShuttersIcon.png"));
    private static final ImageIcon fDetectorIcon = new ImageIcon(MsaPlanVisDialog.class.getResource("/resources/images/DetectorIcon.png"));

    private final JPanel fMainPanel = new JPanel(new CardLayout());
    private final JPanel fContainingPanel = new JPanel(new BorderLayout());

    /**
     * Each button's action command is its text, which is also the card name, so clicking
     * "Detector" shows the card added under DETECTOR.
     */
    private final ActionListener fButtonListener = new ActionListener () {
        @Override
        public void actionPerformed(final ActionEvent e) {
            System.out.println("Item: " + e.getActionCommand());
            ((CardLayout)fMainPanel.getLayout()).show(fMainPanel, e.getActionCommand());
            return;
        }
    };

    private final MsaShuttersVisualizationPanel fShuttersPanel;
    private final MsaCollapsedShutterViewPanel fCollapsedShutters;
    private final MsaDetectorPanel fDetectorPanel;
    private final MsaMultiShutterPanel fMultiShutterPanel;

    private static final String SHUTTERS_TO_ALADIN_LABEL =  "Add shutters plane to Aladin";

    public MsaPlanVisDialog(final Plan pPlan, final Configuration pConfiguration, final Exposure pExposure, final TinaActionPerformer pActionPerformer, final String pTitle, final MsaSourceContext pContext) {
        super(TinaBrowser.DefaultTinaBrowser, "MSA Plan View");

        // The first five arguments must be non-null, or construction fails before any component is
        // built; the context is not checked here.
        Preconditions.checkNotNull(pPlan);
        Preconditions.checkNotNull(pConfiguration);
        Preconditions.checkNotNull(pExposure);
        Preconditions.checkNotNull(pActionPerformer);
        Preconditions.checkNotNull(pTitle);

        // Fall back to the plan's target set unless the first primary rule supplies a non-empty candidate set.
        final Set pCandidates;
        final Set pExclusions;
        // Only the first group, its first primary and that primary's first candidate set are
        // examined. Any null or empty link along that chain leads to the fallback.
        if(pPlan.planRule == null || pPlan.planRule.groups == null || pPlan.planRule.groups.isEmpty() ||
           pPlan.planRule.groups.iterator().next().primaries == null || pPlan.planRule.groups.iterator().next().primaries.isEmpty() ||
           pPlan.planRule.groups.iterator().next().primaries.iterator().next().candidateSets == null ||
           pPlan.planRule.groups.iterator().next().primaries.iterator().next().candidateSets.isEmpty() ||
           pPlan.planRule.groups.iterator().next().primaries.iterator().next().candidateSets.iterator().next().getCandidates() == null ||
           pPlan.planRule.groups.iterator().next().primaries.iterator().next().candidateSets.iterator().next().getCandidates().isEmpty()) {
            pCandidates = pPlan.getTargetSet();
            pExclusions = ImmutableSet.of();
        } else if (pPlan.planRule.groups.iterator().next().fillers.isEmpty()) {
        	Set candidates = pPlan.planRule.groups.iterator().next().primaries.iterator().next().candidateSets.iterator().next().getCandidates();
        	ImmutableSet allCandidates = ImmutableSet.of();
        	Set canAss;
			ImmutableSet.Builder builder = ImmutableSet.builder();
        	// Each configuration's exposures that have candidates contribute the target set the
        	// search engine derives from their candidates, pointing, orient and configuration.
        	for(Configuration config: pPlan.configs){
        		for(Exposure exp: config.exposures){
        			if(exp.candidates != null){
        				canAss = exp.getAllCandidates();
        				builder.addAll(MsaSearchEngine.calculateTargetSet(canAss, exp.pointing, exp.orient, config.config));
        			}
        		}
        	}
        	allCandidates = builder.build();
        	// The difference keeps targets found by the exposures that are absent from the rule's
        	// candidates. For example, exposure targets {A,B,C} and rule candidates {B,D} give
        	// exclusions {A,C}.
        	Sets.SetView diff = Sets.difference(allCandidates, candidates);
        	// The builder still holds the exposure targets, so adding the rule's candidates and
        	// building again yields their union, {A,B,C,D} in the example above.
        	builder.addAll(candidates);
        	pCandidates = builder.build();
        	pExclusions = diff;
        } else {
        	// When fillers exist, the rule's candidate set is used as it stands, with no
        	// exclusions.
        	pCandidates = pPlan.planRule.groups.iterator().next().primaries.iterator().next().candidateSets.iterator().next().getCandidates();
            pExclusions = ImmutableSet.of();
        }

        // The shutter view receives three sets: the chosen candidates, this exposure's own target
        // set and the exclusions.
        fShuttersPanel = new MsaShuttersVisualizationPanel(MsaPhysicalParameters.getInstance(), pConfiguration.getShutterConfig(), pExposure.metaData, pExposure, pCandidates, pExposure.getTargetSet(), pExclusions, pContext);
        fCollapsedShutters = new MsaCollapsedShutterViewPanel(pExposure, pContext);
        fDetectorPanel = new MsaDetectorPanel(MsaPhysicalParameters.getInstance(), pContext);
        fDetectorPanel.setMetaData(pExposure.metaData, pExposure.setup);

        // Three rows in one column stack the view buttons vertically beside the card panel.
        final JPanel lButtonPanel = new JPanel(new GridLayout(3, 1));
        final JButton lShuttersButton = new JButton(SHUTTERS, fShuttersIcon);
        lShuttersButton.setHorizontalTextPosition(SwingConstants.CENTER);
        lShuttersButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        lShuttersButton.setBorder(TinaConstants.BUTTONBORDER);
        lShuttersButton.setFont(TinaConstants.BUTTONFONT);
        lShuttersButton.setPreferredSize(new Dimension(140, 140));
        lShuttersButton.addActionListener(fButtonListener);
        lButtonPanel.add(lShuttersButton);

        final JButton lCollapsedShuttersButton = new JButton(COLLAPSED, fCollapsedShuttersIcon);
        lCollapsedShuttersButton.setHorizontalTextPosition(SwingConstants.CENTER);
        lCollapsedShuttersButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        lCollapsedShuttersButton.setBorder(TinaConstants.BUTTONBORDER);
        lCollapsedShuttersButton.setFont(TinaConstants.BUTTONFONT);
        lCollapsedShuttersButton.setPreferredSize(new Dimension(140, 140));
        lCollapsedShuttersButton.addActionListener(fButtonListener);
        lButtonPanel.add(lCollapsedShuttersButton);

        final JButton lDetectorButton = new JButton(DETECTOR, fDetectorIcon);
        lDetectorButton.setHorizontalTextPosition(SwingConstants.CENTER);
        lDetectorButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        lDetectorButton.setBorder(TinaConstants.BUTTONBORDER);
        lDetectorButton.setFont(TinaConstants.BUTTONFONT);
        lDetectorButton.setPreferredSize(new Dimension(140, 140));
        lDetectorButton.addActionListener(fButtonListener);
        lButtonPanel.add(lDetectorButton);

        // Card names are the same strings as the button labels, which is what lets the shared
        // listener switch views.
        fMainPanel.add(fShuttersPanel, SHUTTERS);
        fMainPanel.add(fCollapsedShutters, COLLAPSED);
        fMainPanel.add(fDetectorPanel, DETECTOR);
        fMainPanel.setPreferredSize(new Dimension(620, 400));

        final Box lTopBox = Box.createHorizontalBox();
        lTopBox.add(lButtonPanel);
        lTopBox.add(fMainPanel);

        final JButton lShutterAladinButton = new JButton(new AbstractAction(SHUTTERS_TO_ALADIN_LABEL) {
			@Override
            public void actionPerformed(final ActionEvent e) {
                // Builds the visualization action from the configuration's shutter config and the
                // exposure's pointing and orient, and hands it to the caller's action performer.
                pActionPerformer.performAction(new VisualizeShuttersAction(pConfiguration.config, pExposure.pointing, pExposure.orient));
            }
        });

        AnalyticsAction.addAnalytics(lShutterAladinButton, AnalyticsTracker.Category.FE);

        // Replaces the fixed title given to the superclass with the caller's title.
        this.setTitle(pTitle);

        fContainingPanel.add(lTopBox, BorderLayout.CENTER);
        final Box lBottomBox = Box.createHorizontalBox();

        fMultiShutterPanel = new MsaMultiShutterPanel(pActionPerformer, pConfiguration, pExposure);

        lBottomBox.add(fMultiShutterPanel);
        lBottomBox.add(lShutterAladinButton);

        fContainingPanel.add(lBottomBox, BorderLayout.PAGE_END);

        this.add(fContainingPanel);

        // The minimum size is set before pack so the packed dialog is no smaller than 720 by 450.
        this.setMinimumSize(new Dimension(720, 450));
        this.pack();

        // Called last, after every field and component of the dialog has been assigned.
        Cosi.completeInitialization(this, MsaPlanVisDialog.class);
    }
}
