/*
 * Controls the visit timeline tool: it puts a VisitTimelineView above a strip of controls in a
 * vertical split pane and gives that same pane to the host for every view. The VisitTimelineModel
 * gets fView::updateModel as its updater, so each selection or detail change the model receives is
 * pushed straight into the view. Unit choices are stored in the fUnits Cosi object, which the
 * cosiChangeUnits constraint reads to set the view's scale; zoom values go to the view directly.
 * updateView collects the selected visits from the current context, but only while isActive is
 * true, and activate and deactivate toggle that flag.
 */
package edu.belsavel.jwst.tool.timeline;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.help.ToolHelpInfo;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.ToolTipManager;
import javax.swing.border.EtchedBorder;

public class JwstVisitTimelineTool extends AbstractTinaToolController implements TinaContextListener {

    /** Internal representation of the timeline.*/
    private final VisitTimelineView fView;
    /**
     * Holds the selected visits and the current detail level, and forwards both to the view
     * through the updater.
     */
    private final VisitTimelineModel fModel;

    /** Top level UI element display */
    private final JComponent fToolUI;

    /** Panel holding the timeline controls */
    private final JPanel fControlPane;
    /** What scale factor are the units in? */
    private final CosiObject<Units> fUnits;
    /** Most basic unit to show */
    private static final int MIN_DETAIL = 1;
    /** Most complex detail */
    private static final int MAX_DETAIL = 3;
    /**
     * Mirrors the level last sent to fModel; the detail buttons keep it within
     * MIN_DETAIL..MAX_DETAIL.
     */
    private int fDetailLevel;

    /** Put basic elements together into the UI structure.  Based in the timeline within a main panel
     * which contains references to the underlying model object. */
    public JwstVisitTimelineTool() {
        super();

        fView = new VisitTimelineView();
        fControlPane = new JPanel();
        fControlPane.setLayout(new FlowLayout());
        fUnits = new CosiObject<>(Units.SECONDS);
        fDetailLevel = MIN_DETAIL;
        // The tool and the model both start at MIN_DETAIL, so fDetailLevel and the model agree
        // before any button is pressed.
        fModel = new VisitTimelineModel(MIN_DETAIL, fView::updateModel);
        // Starts false, so updateView ignores context changes until activate is called.
        isActive = CosiBoolean.make(false);

        fToolName = "Timeline";
        fToolShortName = "VisitTimelines";
        fToolTipText = "Timeline visualization of telescope activities";
        // If the icon resource cannot be loaded, the failure is only printed and the constructor
        // goes on, leaving fToolIcon as it was.
        try {
            final String filename = "/resources/images/VisitTimeLineIcon.png";
            fToolIcon = new ImageIcon(this.getClass().getResource(filename));
        } catch (Exception e) {
            e.printStackTrace();
        }

        JLabel timelineHelpLabel = new JLabel("Timeline Key (Link)");
        TinaFormBuilder.registerHelpTopic(timelineHelpLabel, ToolHelpInfo.GRAPHICAL_TIMELINE);
        fControlPane.add(timelineHelpLabel);
        fControlPane.add(Box.createHorizontalStrut(80));

        fControlPane.add(new JLabel("<html>Left click to expand elements<br /> Right click to close elements</html>"));
        fControlPane.add(Box.createHorizontalStrut(80));
        fControlPane.add(createUnitsOptions());
        fControlPane.add(createZoomBox());
        fControlPane.add(createDetailButtons());

        // Timeline above, controls below
        fToolUI = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                fView,
                fControlPane);
        ((JSplitPane) fToolUI).setResizeWeight(1.0);

        /* Keep tooltips visible for up to five minutes. */
        ToolTipManager.sharedInstance().setDismissDelay(300000);

        // This is the constructor's final step, run after fUnits and isActive exist and the UI is
        // assembled.
        Cosi.completeInitialization(this, JwstVisitTimelineTool.class);
    }

    private JComponent createUnitsOptions() {
        ButtonGroup unitGroup = new ButtonGroup();
        JPanel controlPanel = new JPanel();
        controlPanel.setBorder(new EtchedBorder());
        controlPanel.add(new JLabel("Scale: "));
        // Creates one radio button per Units constant, all in one ButtonGroup so only one can be
        // selected; Seconds starts selected to match the initial value of fUnits.
        Arrays.stream(Units.values()).forEach((units) -> {
            final JRadioButton optionButton = new JRadioButton(units.toString());
            if (Units.SECONDS == units) {
                optionButton.setSelected(true);
            }
            // This only stores the choice; the view's scale changes when cosiChangeUnits reads
            // fUnits.
            optionButton.addActionListener(action -> this.fUnits.set(units));
            unitGroup.add(optionButton);
            controlPanel.add(optionButton);
        });
        return controlPanel;
    }

    private JComponent createZoomBox() {
        JLabel zoomText = new JLabel("Zoom: ");
        zoomText.setForeground(Color.black);

        // Starts at 1.0 and ranges from 0.5 to 10.0 in steps of 0.5, so one click up from 1.0
        // gives 1.5.
        SpinnerNumberModel sm = new SpinnerNumberModel(1.0, 0.5, 10.0, 0.5);
        JSpinner sextantSpinner = new JSpinner(sm);
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(sextantSpinner, "#0.0");
        // The text field is not editable, so only the arrows change the value, which keeps it on
        // the 0.5 grid.
        editor.getTextField().setEditable(false);
        sextantSpinner.setEditor(editor);
        sextantSpinner.addChangeListener(change -> {
            // See what the updated value is
            System.out.format("Event: %s%n", change);
            // The value is a Double because the spinner model was built with double arguments.
            fView.updateZoom(((Double)sextantSpinner.getValue()).doubleValue());
        });

        JPanel panel = new JPanel();
        panel.add(zoomText);
        panel.add(sextantSpinner);
        return panel;
    }

    private JComponent createDetailButtons() {
        JButton decreaseDetailButton = new JButton("Less Detail");
        JButton increaseDetailButton = new JButton("More Detail");
        decreaseDetailButton.addActionListener((action) -> {
            // Clamping keeps the level in range even on a stray event; for example, at level 1,
            // max(1, 0) stays 1.
            fDetailLevel = Math.max(MIN_DETAIL, fDetailLevel - 1);
            fModel.setDetailLevel(fDetailLevel);
            if (fDetailLevel == MIN_DETAIL) {
                // Disabling the button at the bound, and re-enabling the opposite button, keeps
                // the buttons consistent with the level.
                decreaseDetailButton.setEnabled(false);
            }
            increaseDetailButton.setEnabled(true);
        });
        increaseDetailButton.addActionListener((action) -> {
            fDetailLevel = Math.min(MAX_DETAIL, fDetailLevel + 1);
            fModel.setDetailLevel(fDetailLevel);
            if (fDetailLevel == MAX_DETAIL) {
                increaseDetailButton.setEnabled(false);
            }
            decreaseDetailButton.setEnabled(true);
        });
        // At construction fDetailLevel is MIN_DETAIL, so "Less Detail" starts disabled and "More
        // Detail" starts enabled.
        if (fDetailLevel == MAX_DETAIL) {
            increaseDetailButton.setEnabled(false);
        }
        if (fDetailLevel == MIN_DETAIL) {
            decreaseDetailButton.setEnabled(false);
        }
        JPanel detailPanel = new JPanel();
        detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.LINE_AXIS));
        detailPanel.add(decreaseDetailButton);
        detailPanel.add(increaseDetailButton);
        return detailPanel;
    }

    private final CosiBoolean isActive;

    public void activate() {
        super.activate();
        // Set after super.activate so updateView reacts to context only while the tool is active.
        isActive.set(true);
    }

    public void deactivate() {
        super.deactivate();
        isActive.set(false);
    }

    @Override
    public boolean isDocumentTypeSupported(final List<String> documentTypes) {
        // Both conditions must hold: the base check must pass, and the JWST observatory name must
        // be among the document types.
        return super.isDocumentTypeSupported(documentTypes)
                && documentTypes.contains(TinaDocument.ObservatoryName.JWST.name());
    }

    public JComponent getNewView(int viewIndex) {
        // viewIndex is ignored; every call returns the same split pane.
        return fToolUI;
    }

    public void contextChanged(Set<TinaDocumentElement> newElements, Set<TinaDocumentElement> oldElements) {
        // The changed sets are not used; updateView recomputes the selection from fContext.
        updateView();
    }

    @CosiConstraint
    private void cosiChangeUnits() {
        // A null unit falls back to SECONDS.
        fView.setScaleUnits(Optional.ofNullable((Units)fUnits.get()).orElse(Units.SECONDS));
    }

    /**
     * @category CoSI monitor for selection
     */
    @CosiConstraint
    private void updateView() {
        // While inactive, nothing is sent, so the model keeps its previous selection.
        if (isActive.get()) {
            // Each context element is expanded into itself plus its JwstVisit children, and only
            // visits are kept. distinct drops repeats, so selecting an element along with one of
            // its visit children lists that visit once.
            fModel.updateSelection(fContext.getCurrentDocumentElements().stream()
                        // Turn into a linear stream
                        .sequential()
                        // Convert to include all visit children as individual elements
                        .flatMap((TinaDocumentElement e) -> {
                            return Stream.concat(
                                    // Include this element
                                        Stream.of(e),
                                    // Add its visit children
                                        e.getChildren(JwstVisit.class).stream());
                        })
                        // Filter for only visits
                        .filter(JwstVisit.class::isInstance)
                        // Switch type into the specific cast type
                        .map(JwstVisit.class::cast)
                        // No duplicates
                        .distinct()
                        // All that's left is collapsing into a non-lazily-executed result
                        .collect(Collectors.toList()));
        }
    }

    /**
     * Enum to wrap units.
     */
    enum Units {

        /**
         * The printable text is what toString returns, and it labels the radio buttons.
         */
        SECONDS("Seconds"),
        MINUTES("Minutes");

        private final String fPrintable;

        private Units(final String printable) {
            fPrintable = printable;
        }

        @Override
        public String toString() {
            return fPrintable;
        }
    }
}
