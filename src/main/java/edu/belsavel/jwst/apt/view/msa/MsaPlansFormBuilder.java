/*
 * Builds a Swing form for browsing and managing MSA plans held by an MsaPlans model: a plan
 * selector with buttons that create visits from the plan or delete it, a table of the plan's
 * exposures, a table of targets picked by a set operation over the selected exposures, and text
 * areas for the plan description and timing report. Methods marked as Cosi constraints keep the
 * widgets in step with the model. updateExposuresSetTable fills fExpToConfMap from the current
 * plan, and the exposures table's selection listener fills fSelectedExposures.
 * updateTargetSetTable then combines both with the two choice fields to rebuild the target table.
 * Target-table selections are forwarded to the model's source context, which appendEditors
 * fetches.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaPlans;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.TableColumnAdjuster;
import edu.belsavel.util.datastructures.HelperFactory;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Form builder bound to an MsaPlans model; every constraint method returns early while
 * getFormModel() is null, so nothing is drawn until a model is attached.
 */
public final class MsaPlansFormBuilder extends JwstFormBuilder<MsaPlans> {

    // Operation options for determining target set.
    private static final String UNION = "Targets observed in any selected exposure";
    /**
     * Each of these strings is both the label shown in a selection field and the value compared
     * with equals() in calculateSelectedSources and updateTargetSetTable, so renaming one changes
     * both.
     */
    private static final String INTERSECTION = "Targets observed by all selected exposures";
    private static final String DIFFERENCE = "Targets not observed in one or more selected exposures";
    private static final String DRIVERS = "Primary targets";
    private static final String OBSERVED = "All targets";

    /**
     * Selection of candidate sets; updateAvailableCandidates keeps its legal values equal to the
     * MsaCandidateSet children of the model's parent.
     */
    private final CosiConstrainedSelection<MsaCandidateSet> fCandidates = CosiConstrainedSelection.builder(null, "Candidates", true).build();

    /**
     * Chooses how the per-exposure source sets are combined; anything other than UNION or
     * INTERSECTION is treated as DIFFERENCE by calculateSelectedSources.
     */
    private final CosiTinaField<String> fTargetSetOperation = CosiConstrainedSelection.builder(null, "Target Set Operation", true)
            .setLegalValues(ImmutableList.of(UNION, INTERSECTION, DIFFERENCE))
            .setInitialValue(UNION)
            .build();

    /**
     * Chooses whether each exposure contributes the drivers of its configuration (DRIVERS) or its
     * full target set (OBSERVED).
     */
    private final CosiTinaField<String> fTargetSetSource = CosiConstrainedSelection.builder(null, "Target Set Source", true)
            .setLegalValues(ImmutableList.of(DRIVERS, OBSERVED))
            .setInitialValue(DRIVERS)
            .build();

    /**
     * Shows the count of targets in the target table, e.g. "12 targets are shown."
     */
    private final JLabel fTargetSetInformation = new JLabel();
    private final JTextArea fTimingsReport = createTextArea();
    private final JTextArea fPlannerInput = createTextArea();
    /**
     * Shown in place of the target table's scroll pane whenever the computed target list is empty;
     * the two are toggled together.
     */
    private final JLabel fEmptyTargetSet = new JLabel("No sources.");
    /**
     * Taken from the model in appendEditors; it stays null until then, and the target table's
     * selection listener does nothing while it is null.
     */
    private MsaSourceContext fSourceContext = null;

    /**
     * Cells are read-only, but the table stays enabled so rows can still be selected and forwarded
     * to the source context.
     */
    private final JTable fTargetSetTable = new JTable() {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    private final JScrollPane fTargetsScrollPane;

    /**
     * Exposures selected in the exposures table, in view order; an empty list means no selection,
     * which updateTargetSetTable reads as "all exposures of the plan".
     */
    final CosiObject<List<Exposure>> fSelectedExposures;
    /**
     * Targets currently listed in the target table, replaced on each rebuild by
     * updateTargetSetTable and sent to Aladin by fSendShownTargetsToAladin.
     */
    Collection<PlannerSource> fShownTargets;

    /**
     * Maps each exposure of the current plan to its owning configuration; rebuilt by
     * updateExposuresSetTable and used to look up drivers and to open a per-exposure dialog.
     */
    final CosiObject<Map<Exposure, Configuration>> fExpToConfMap;

    private final JTable fExposuresTable;
    private final JScrollPane fExposuresScrollPane;
    private final JButton fDeletePlan;
    private final JButton fSelectPlan;
    private final JButton fSendShownTargetsToAladin;

    /**
     * Shared setup for the read-only description and timing areas; the monospaced font and
     * disabled wrapping keep column-aligned report text lined up.
     */
    private static JTextArea createTextArea() {
        JTextArea area = new JTextArea();
        area.setEditable(false);
        area.setLineWrap(false);
        area.setFont(new Font("Monospaced", Font.PLAIN, 14));
        return area;
    }

    /**
     * Registers the same CosiConstrainedSelectionEditor factory for the fields named "Plan",
     * "Configurations" and "Exposure", so each is edited as a constrained selection with the
     * "Unknown: " prefix.
     */
    public static class MsaPlansFormBuilderEditorsInfo extends JwstFormCellEditorsInfo<MsaPlansFormBuilder> {
        public MsaPlansFormBuilderEditorsInfo() {
            setEditorForField(CosiConstrainedSelection.class, "Plan",
                    new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                        public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection field) {
                            return new CosiConstrainedSelectionEditor(field, true, "Unknown: ", false);
                        }
                    });
            setEditorForField(CosiConstrainedSelection.class, "Configurations",
                    new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                        public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection field) {
                            return new CosiConstrainedSelectionEditor(field, true, "Unknown: ", false);
                        }
                    });
            setEditorForField(CosiConstrainedSelection.class, "Exposure",
                    new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                        public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection field) {
                            return new CosiConstrainedSelectionEditor(field, true, "Unknown: ", false);
                        }
                    });
        }
    }

    static {
        // Registers the editors info above as the FormCellEditorProvider adapter for this builder
        // class; it runs once, when the class is loaded.
        TinaAdapterFactory.registerTinaAdapter(MsaPlansFormBuilderEditorsInfo.class, MsaPlansFormBuilder.class, FormCellEditorProvider.class);
    }

    /**
     * Sets up both tables, their selection listeners and the three action buttons, then hands the
     * instance to Cosi to finish initialization.
     */
    @SuppressWarnings("Convert2Anonymous")
    public MsaPlansFormBuilder() {

        // A row sorter is installed, so view row indices can differ from model indices; both
        // selection listeners convert each index before reading the model.
        fTargetSetTable.setAutoCreateRowSorter(true);
        fTargetSetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fTargetSetTable.setEnabled(true);
        // Translates the target table's selection into a set of PlannerSource objects and passes
        // it to the shared source context; an empty selection sends an empty set.
        fTargetSetTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                                                                         @Override
                                                                         public void valueChanged(ListSelectionEvent listSelectionEvent) {
                                                                             if (fSourceContext == null) {
                                                                                 return;
                                                                             }
                                                                             ListSelectionModel model = (ListSelectionModel) listSelectionEvent.getSource();
                                                                             if (model.isSelectionEmpty()) {
                                                                                 fSourceContext.setSelection(ImmutableSet.of());
                                                                             } else {
                                                                                 ImmutableSet.Builder<PlannerSource> selectionBuilder = ImmutableSet.builder();
                                                                                 // Scans only the min..max selection span and keeps
                                                                                 // the indices actually selected; e.g. with rows 2
                                                                                 // and 5 selected, it checks rows 2 to 5 and adds two
                                                                                 // targets.
                                                                                 int minIndex = model.getMinSelectionIndex();
                                                                                 int maxIndex = model.getMaxSelectionIndex();
                                                                                 TargetsTabelModel tabelModel = (TargetsTabelModel) fTargetSetTable.getModel();
                                                                                 for (int i = minIndex; i <= maxIndex; i++) {
                                                                                     if (model.isSelectedIndex(i)) {
                                                                                         selectionBuilder.add(tabelModel.getTarget(fTargetSetTable.convertRowIndexToModel(i)));
                                                                                     }
                                                                                 }
                                                                                 fSourceContext.setSelection(selectionBuilder.build());
                                                                             }
                                                                         }
                                                                     }
        );
        // The vertical scrollbar is always shown, so the viewport width does not shift when the
        // row count changes.
        fTargetsScrollPane = new JScrollPane(fTargetSetTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        fTargetsScrollPane.getViewport().setPreferredSize(new Dimension(500, 300));

        // Build Exposures table
        //--------------------------------
        fSelectedExposures = new CosiObject<List<Exposure>>(ImmutableList.<Exposure>of());
        fShownTargets = ImmutableList.of();
        fExpToConfMap = new CosiObject<Map<Exposure, Configuration>>(ImmutableMap.<Exposure, Configuration>of());
        // ExposuresTable makes columns 5 and 6 editable button columns, matching the Show and Send
        // columns of ExposuresTableModel.
        fExposuresTable = new ExposuresTable();
        fExposuresTable.setAutoCreateRowSorter(true);
        fExposuresTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fExposuresTable.setEnabled(true);
        // Publishes the selected exposures, in view order and mapped through
        // convertRowIndexToModel, to fSelectedExposures, which updateTargetSetTable reads.
        fExposuresTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                                                                         @Override
                                                                         public void valueChanged(ListSelectionEvent listSelectionEvent) {
                                                                             ListSelectionModel model = (ListSelectionModel) listSelectionEvent.getSource();
                                                                             if (model.isSelectionEmpty()) {
                                                                                 fSelectedExposures.set(ImmutableList.<Exposure>of());
                                                                             } else {
                                                                                 ImmutableList.Builder<Exposure> exposureBuilder = ImmutableList.builder();
                                                                                 int minIndex = model.getMinSelectionIndex();
                                                                                 int maxIndex = model.getMaxSelectionIndex();
                                                                                 ExposuresTableModel tabelModel = (ExposuresTableModel) fExposuresTable.getModel();
                                                                                 for (int i = minIndex; i <= maxIndex; i++) {
                                                                                     if (model.isSelectedIndex(i)) {
                                                                                         exposureBuilder.add(tabelModel.getExposure(fExposuresTable.convertRowIndexToModel(i)));
                                                                                     }
                                                                                 }
                                                                                 fSelectedExposures.set(exposureBuilder.build());
                                                                             }
                                                                         }
                                                                     }
        );
        fExposuresScrollPane = new JScrollPane(fExposuresTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        fExposuresScrollPane.getViewport().setPreferredSize(new Dimension(400, 200));

        //noinspection Convert2Anonymous
        fDeletePlan = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Delete Plan") {
            public void actionPerformed(ActionEvent e) {
                @SuppressWarnings("SpellCheckingInspection")
                String[] options = {"OK", "CANCEL"};
                int res = TinaOptionPane.showOptionDialog(
                        null,
                        "Click on OK to delete this plan.",
                        "Plan will be deleted",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null,
                        options,
                        options[0]);
                // A closed dialog returns a negative index
                if (res >= 0 && options[0].equals(options[res])) {
                    // Iterables.find throws NoSuchElementException if no prototype holds the
                    // current plan, so this relies on the plan having come from one of the
                    // parent's prototypes.
                    MsaBeanPrototype prototype = Iterables.find(getFormModel().getParent().getChildren(MsaBeanPrototype.class), new Predicate<MsaBeanPrototype>() {
                        @Override
                        public boolean apply(MsaBeanPrototype o) {
                            return o.getPlans().contains(getFormModel().fPlan.get());
                        }
                    });
                    getFormModel().getParent().remove(prototype);
                    // Clearing the plan after removal makes the other constraints reset the
                    // tables, texts and button states for the no-plan case.
                    getFormModel().fPlan.set(null);
                }
            }
        }), AnalyticsTracker.Category.FE);

        // Marks the current plan as the parent's selected plan.
        fSelectPlan = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Create Visits") {
            public void actionPerformed(ActionEvent e) {
                getFormModel().getParent().setSelectedPlan(getFormModel().fPlan.get());
            }
        }), AnalyticsTracker.Category.FE);

        // Sends fShownTargets, the list last built by updateTargetSetTable, to Aladin; it does
        // nothing when no plan is selected.
        fSendShownTargetsToAladin = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Send to Aladin") {
            public void actionPerformed(ActionEvent e) {
                if (getFormModel().fPlan.get() != null)
                    performAction(new MsaCatalogsFormBuilder.VisualizeSourcesAction("Shown targets", fShownTargets));
            }
        }), AnalyticsTracker.Category.FE);

        // Called last, after every field that the constraint methods read has been assigned.
        Cosi.completeInitialization(this, MsaPlansFormBuilder.class);
    }

    /**
     * FormLayout column spec: a right-aligned label column, then value columns with 80dlu and
     * 10dlu minimums separated by small gaps, with the last column taking any spare width.
     */
    protected String getColumnSpec() {
        return "right:pref, 5dlu,left:max(80dlu;pref), 3dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    /**
     * The form is only rebuilt once a model is attached, since appendEditors reads the model
     * directly.
     */
    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }

    /**
     * Appends a titled row holding the text area in a 300x200 scroll pane and then ends the row.
     */
    private void addInScrollPane(String title, JTextArea textArea) {
        this.append(new JLabel(title));
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(300, 200));
        this.append(scrollPane, -1000);
        this.nextLine();
    }

    /**
     * Overridden with no body; the form's layout comes only from appendEditors.
     */
    @Override
    protected void appendMissingEditors() {
    }

    /**
     * Lays out the form row by row; the source context is captured first so the target selection
     * listener and Show dialogs have it once the widgets appear.
     */
    protected void appendEditors() {
        fSourceContext = getFormModel().getSourceContext();
        this.appendFieldLabel(getFormModel().fPlan.getName());
        this.appendFieldEditor(getFormModel().fPlan.getName(), 1);
        this.append(fSelectPlan, 1);
        this.append(fDeletePlan, 1);
        this.nextLine();

        addInScrollPane("Description", fPlannerInput);

        this.append(new JLabel("Pointings:"));
        this.append(fExposuresScrollPane, -1000);
        this.nextLine();

        this.append(new JLabel(fTargetSetOperation.getName()));
        this.append(prepareFormCellEditor(fTargetSetOperation), 1);
        this.append(prepareFormCellEditor(fTargetSetSource), 1);
        this.nextLine();

        // The blank label fills the label column so the info text and the Aladin button line up
        // under the value columns.
        this.append(new JLabel());
        this.append(fTargetSetInformation, 1);
        this.append(fSendShownTargetsToAladin);
        this.nextLine();

        this.append(new JLabel("Targets"));
        // The empty-state label and the target scroll pane share one vertical box;
        // updateTargetSetTable shows exactly one of them.
        Box targetSet = Box.createVerticalBox();
        targetSet.add(fEmptyTargetSet);
        targetSet.add(fTargetsScrollPane);
        this.append(targetSet, -1000);
        this.nextLine();

        addInScrollPane("Timing", fTimingsReport);
    }

    /**
     * Flattens the configurations' exposures into one list, in configuration order and then
     * exposure order.
     */
    private List<Exposure> getAllExposures(Collection<Configuration> configurations) {
        ImmutableList.Builder<Exposure> builder = ImmutableList.builder();
        for (Configuration configuration : configurations) {
            builder.addAll(configuration.exposures);
        }
        return builder.build();
    }

    /**
     * Combines the per-exposure source collections according to fTargetSetOperation; e.g.
     * exposures with sources {a,b} and {b,c} give {a,b,c} for UNION, {b} for INTERSECTION and
     * {a,c} for DIFFERENCE.
     */
    private List<PlannerSource> calculateSelectedSources(List<Exposure> exposures) {
        // Returns an empty list when there is nothing to combine or when the first exposure has no
        // configuration in fExpToConfMap, such as before updateExposuresSetTable has run for the
        // current plan.
        if (exposures.isEmpty() || fExpToConfMap.get().isEmpty() || fExpToConfMap.get().get(exposures.get(0)) == null) {
            return ImmutableList.of();
        }
        // LinkedHashSet keeps first-seen order, so targets appear in the order the exposures list
        // them.
        Set<PlannerSource> union = new LinkedHashSet<PlannerSource>(
                OBSERVED.equals(fTargetSetSource.get()) ? exposures.get(0).getTargetSet() : fExpToConfMap.get().get(exposures.get(0)).getDrivers());
        // The intersection always starts from the first exposure's full target set, whichever
        // source is chosen; the loop then narrows it with each exposure's chosen collection,
        // including the first.
        Set<PlannerSource> intersection = new LinkedHashSet<PlannerSource>(exposures.get(0).getTargetSet());
        for (Exposure exposure : exposures) {
            Collection<PlannerSource> sources = OBSERVED.equals(fTargetSetSource.get()) ? exposure.getTargetSet() : fExpToConfMap.get().get(exposure).getDrivers();
            union.addAll(sources);
            intersection.retainAll(sources);
        }
        if (UNION.equals(fTargetSetOperation.get())) {
            return ImmutableList.copyOf(union);
        } else if (INTERSECTION.equals(fTargetSetOperation.get())) {
            return ImmutableList.copyOf(intersection);
        } else {
            // Substraction
            union.removeAll(intersection);
            return ImmutableList.copyOf(union);
        }
    }

    /**
     * Rebuilds the target table from the selected exposures, or from every exposure of the plan
     * when none is selected, and updates the count label, visibility and Aladin button.
     */
    @CosiConstraint(priority = 40)
    private void updateTargetSetTable() {
        // An empty exposure map means no plan or a plan without exposures, so the previous table
        // is left as it is.
        if (getFormModel() == null || fExpToConfMap.get().isEmpty()) {
            return;
        }
        // Collect all exposures to handle
        List<Exposure> exposures = fSelectedExposures.get().isEmpty() && getFormModel().fPlan.get() != null ?
                getAllExposures(getFormModel().fPlan.get().configs) : fSelectedExposures.get();

        List<PlannerSource> displayTargetsList = calculateSelectedSources(exposures);

        int shownTargets = displayTargetsList.size();
        fTargetSetInformation.setText(shownTargets + " targets are shown.");

        // With no targets, the scroll pane is hidden and fShownTargets is cleared so the disabled
        // Aladin button has nothing stale to send.
        if (shownTargets == 0) {
            fEmptyTargetSet.setVisible(true);
            fTargetsScrollPane.setVisible(false);
            fShownTargets = ImmutableList.of();
            fSendShownTargetsToAladin.setEnabled(false);
        } else {
            Map<PlannerSource, LinkedHashSet<Exposure>> sourceToExpMap = new HashMap<PlannerSource, LinkedHashSet<Exposure>>();
            List<Exposure> tabelExposures = new ArrayList<Exposure>();
            for (Exposure exposure : exposures) {
                for (PlannerSource source : displayTargetsList) {
                    if (!sourceToExpMap.containsKey(source)) {
                        sourceToExpMap.put(source, new LinkedHashSet<Exposure>());
                    }
                    sourceToExpMap.get(source).add(exposure);
                }
                tabelExposures.add(exposure);
            }

            // Can be a simple List
            Vector<String> colNames = new Vector<String>();
            colNames.add("ID");
            for (Exposure exposure : tabelExposures) {
                colNames.add(exposure.name);
            }

            // The model gets the exposure map and the DRIVERS flag so its "x" marks follow the
            // same source choice used to compute the rows.
            TargetsTabelModel tabelModel = new TargetsTabelModel(displayTargetsList, colNames, tabelExposures, fExpToConfMap.get(), DRIVERS.equals(fTargetSetSource.get()));

            fTargetSetTable.setModel(tabelModel);
            // Widths are re-fitted after every model swap, because setModel rebuilds the columns.
            new TableColumnAdjuster(fTargetSetTable).adjustColumns();
            fEmptyTargetSet.setVisible(false);
            fTargetsScrollPane.setVisible(true);
            fShownTargets = displayTargetsList;
            fSendShownTargetsToAladin.setEnabled(true);
        }
    }

    /**
     * Lists every exposure of the current plan, records each exposure's configuration in
     * fExpToConfMap, and sizes the viewport to the table.
     */
    @CosiConstraint(priority = 40)
    private void updateExposuresSetTable() {
        if (getFormModel() == null) {
            return;
        }

        List<Exposure> tabelExposures = new ArrayList<Exposure>();
        Map<Exposure, Configuration> mappedConfiguration = new HashMap<Exposure, Configuration>();
        if (getFormModel().fPlan.get() != null) {
            for (Configuration configuration : getFormModel().fPlan.get().configs) {
                for (Exposure exposure : configuration.exposures) {
                    tabelExposures.add(exposure);
                    mappedConfiguration.put(exposure, configuration);
                }
            }
        }
        // Setting fExpToConfMap here feeds updateTargetSetTable and calculateSelectedSources; with
        // no plan it becomes an empty map.
        fExpToConfMap.set(mappedConfiguration);
        ExposuresTableModel tabelModel = new ExposuresTableModel(tabelExposures);
        fExposuresTable.setModel(tabelModel);

        new TableColumnAdjuster(fExposuresTable).adjustColumns();
        int tablePoint = tabelExposures.size();
        // More than 10 exposures get a 200-pixel-high viewport; 10 or fewer get a 50-pixel one.
        if (tablePoint > 10) {
            fExposuresScrollPane.getViewport().setPreferredSize(new Dimension(400, 200));
        } else {
            fExposuresScrollPane.getViewport().setPreferredSize(new Dimension(400, 50));
        }
        fExposuresTable.setVisible(true);
    }

    /**
     * Creating visits and deleting both require a chosen plan, so the two buttons are enabled only
     * while fPlan holds one.
     */
    @CosiConstraint(priority = 40)
    private void cosiPlanButtonStates() {
        if (getFormModel() == null) {
            return;
        }
        fDeletePlan.setEnabled(getFormModel().fPlan.get() != null);
        fSelectPlan.setEnabled(getFormModel().fPlan.get() != null);

    }

    /**
     * Shows the selected plan's timing report; a null text clears the area when no plan is chosen.
     */
    @CosiConstraint(priority = 40)
    private void updateTimings() {
        if (getFormModel() == null) {
            return;
        }
        Plan selectedPlan = getFormModel().fPlan.get();
        fTimingsReport.setText(selectedPlan == null ? null : selectedPlan.getTimingInfo());
    }

    /**
     * Offers as legal plans the first plan of each MsaBeanPrototype child of the parent, skipping
     * prototypes that hold no plans.
     */
    @CosiConstraint(priority = 40)
    private void updateAvailablePlans() {
        if (getFormModel() == null) {
            return;
        }
        Iterable<Plan> plans = Iterables.filter(Iterables.transform(getFormModel().getParent().getChildren(MsaBeanPrototype.class), new Function<MsaBeanPrototype, Plan>() {
            public Plan apply(MsaBeanPrototype msaBeanPrototype) {
                Collection<Plan> plans = msaBeanPrototype.getPlans();
                if (plans.isEmpty()) {
                    return null;
                }
                return plans.iterator().next();
            }
        }), Predicates.<Plan>notNull());
        getFormModel().fPlan.setLegalValues(ImmutableList.copyOf(plans));
    }

    /**
     * Shows the selected plan's description, or clears the area when no plan is chosen.
     */
    @CosiConstraint(priority = 40)
    private void updatePlanStats() {
        if (getFormModel() == null) {
            return;
        }
        Plan selectedPlan = getFormModel().fPlan.get();
        fPlannerInput.setText(selectedPlan == null ? null : selectedPlan.description);
    }

    /**
     * Keeps the candidate choices equal to the parent's MsaCandidateSet children.
     */
    @CosiConstraint(priority = 40)
    private void updateAvailableCandidates() {
        if (getFormModel() == null) {
            return;
        }
        fCandidates.setLegalValues(getFormModel().getParent().getChildren(MsaCandidateSet.class));
    }


    /**
     * Exposures table whose columns 5 and 6 hold JButton values; both use a shared renderer and
     * editor so clicking a cell runs the button's action.
     */
    private static final class ExposuresTable extends JTable {

        /**
         * Static, so every ExposuresTable instance shares one renderer and one editor.
         */
        private static final ButtonCellRenderer BUTTON_CELL_RENDERER = new ButtonCellRenderer();
        private static final ButtonEditor BUTTON_CELL_EDITOR = new ButtonEditor(new JCheckBox());

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 5 || column == 6;
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            if (column == 5 || column == 6) {
                return BUTTON_CELL_RENDERER;
            } else {
                return super.getCellRenderer(row, column);
            }
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            if (column == 5 || column == 6)
                return BUTTON_CELL_EDITOR;
            else
                return super.getCellEditor(row, column);
        }
    }

    /**
     * Returns the cell value itself as the component, so it is only valid for columns whose values
     * are JButtons.
     */
    private static final class ButtonCellRenderer implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int column) {
            return (JButton) o;
        }
    }

    /**
     * Read-only view of the exposures list with seven fixed columns; columns 5 and 6 return
     * freshly built buttons bound to the exposure in that row.
     */
    private final class ExposuresTableModel extends AbstractTableModel {
        private final List<Exposure> fExposures;

        private ExposuresTableModel(List<Exposure> exposures) {
            fExposures = exposures;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            final Exposure lExp = getExposure(rowIndex);
            switch (columnIndex) {
                case 0:
                    return lExp.name;
                case 1:
                    // Divides the stored value by 3600 and prints seven significant digits; e.g.
                    // 36000 becomes "10.00000".
                    return String.format("%.7g", lExp.pointing.ra() / 3600.0);
                case 2:
                    return String.format("%.7g", lExp.pointing.dec() / 3600.0);
                case 3:
                    return String.format("%.3g", lExp.orient.inDegrees());
                case 4:
                    return lExp.getTargetSet().size() + "";
                case 5:
                    // Opens a visualization dialog for this exposure, its configuration from
                    // fExpToConfMap, the current plan and the shared source context, titled
                    // "<plan> <exposure>".
                    return AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Show") {
                        @SuppressWarnings("Convert2Anonymous")
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            MsaPlanVisDialog dialog = new MsaPlanVisDialog(getFormModel().fPlan.get(), fExpToConfMap.get().get(lExp),
                                    lExp, MsaPlansFormBuilder.this, getFormModel().fPlan.get().name + " " + lExp.name, fSourceContext);
                            dialog.setVisible(true);
                        }
                    }), AnalyticsTracker.Category.FE);
                case 6:
                    // Sends this exposure's full target set to Aladin under the title "<plan>
                    // <exposure>".
                    return AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Send") {
                        @SuppressWarnings("Convert2Anonymous")
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            performAction(new MsaCatalogsFormBuilder.VisualizeSourcesAction(getFormModel().fPlan.get().name + " " + lExp.name, lExp.getTargetSet()));
                        }
                    }), AnalyticsTracker.Category.FE);
                default:
                    return "";
            }
        }

        @Override
        public int getRowCount() {
            return fExposures.size();
        }

        public int getColumnCount() {
            return 7;
        }

        /**
         * Takes a model index, so callers using view rows must convert them first, as the
         * selection listener does.
         */
        public Exposure getExposure(int rowIndex) {
            return fExposures.get(rowIndex);
        }

        @Override
        public String getColumnName(int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return "Name";
                case 1:
                    return "Ra";
                case 2:
                    return "Dec";
                case 3:
                    return "Orient";
                case 4:
                    return "Target set size";
                case 5:
                    return "Show";
                case 6:
                    return "Send Targets to Aladin";
                default:
                    return "";
            }
        }
    }


    // Abstract table model
    private final class TargetsTabelModel extends AbstractTableModel {
        private final List<PlannerSource> fSources;
        private final List<String> fCols;
        private final List<Exposure> fExposures;
        /**
         * Used only when fUseDrivers is set, to reach each exposure's configuration and its
         * drivers.
         */
        private final Map<Exposure, Configuration> fExposureToConfMap;
        // If not DRIVERS, then OBSERVED.
        private final boolean fUseDrivers;

        private TargetsTabelModel(List<PlannerSource> sources, List<String> colNames, List<Exposure> exposures, Map<Exposure, Configuration> exposureMap, boolean isDrivers) {
            fSources = sources;
            fCols = colNames;
            fExposures = exposures;
            fExposureToConfMap = exposureMap;
            fUseDrivers = isDrivers;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                return fSources.get(rowIndex).getName();
            }
            // Column index minus one selects the exposure; e.g. column 2 checks the second
            // exposure's collection.
            Collection<PlannerSource> sources = fUseDrivers ? fExposureToConfMap.get(fExposures.get(columnIndex - 1)).getDrivers() : fExposures.get(columnIndex - 1).getTargetSet();

            if (sources.contains(fSources.get(rowIndex))) {
                return "x";
            } else {
                return "";
            }
        }

        @Override
        public int getRowCount() {
            return fSources.size();
        }

        /**
         * fCols supplies only the column count; headers come from getColumnName.
         */
        public int getColumnCount() {
            return fCols.size();
        }

        @Override
        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return "Id";
            }
            return fExposures.get(columnIndex - 1).name;
        }

        /**
         * Takes a model index; the selection listener converts view rows before calling.
         */
        public PlannerSource getTarget(int rowIndex) {
            return fSources.get(rowIndex);
        }
    }


    /**
     * Editor that returns the cell's JButton as the editing component and, while editing is
     * active, runs the button's action when the table asks for the editor value.
     */
    private static class ButtonEditor extends DefaultCellEditor {
        private JButton selectedButton;
        private boolean isPushed;

        public ButtonEditor(JCheckBox checkBox) {
            super(checkBox);
        }

        /**
         * Stores the cell's JButton and sets isPushed so the next getCellEditorValue call runs its
         * action.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object o, boolean isSelected, int row, int column) {
            // Set value for further getValue() call
            selectedButton = (JButton) o;
            isPushed = true;
            return selectedButton;
        }

        @Override
        public Object getCellEditorValue() {
            // Calls the action with a null event, so actions used here must not read the event.
            if (isPushed) {
                selectedButton.getAction().actionPerformed(null);
            }
            isPushed = false;
            return selectedButton;
        }

        @Override
        public boolean stopCellEditing() {
            // Clears isPushed before the superclass stops editing, so the button's action does not
            // run through that path.
            isPushed = false;
            return super.stopCellEditing();
        }
    }
}
