/*
 * Builds a Swing panel around a DocumentElementJTable, with move-up and move-down arrows on the
 * west and a row of add, custom, duplicate, insert, remove and edit buttons on the south. Each
 * document change goes through the table's TinaActionPerformer, mostly inside a TinaUndoManager
 * update. The panel keeps the table's row selection and the TinaContext's embedded elements in
 * step: valueChanged pushes selection changes into the context, and context changes are applied
 * back to the table later on the event thread, with fContextIsChanging suppressing the echo.
 * Button visibility and enablement come from CosiBoolean flags read inside Propagator constraints
 * and from list selection listeners. Most visibility constraints act only while fListeningIsActive
 * is true, which addNotify sets and removeNotify clears. Actions address rows through
 * getManipulableTdeFor, so several rows that map to one element are moved, removed, duplicated or
 * inserted against as that single element.
 */
package edu.belsavel.tina.form.table;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.swing.SwingConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaEmbeddedContextListener;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.form.AbstractEditorHook;
import edu.belsavel.tina.form.ConfirmationHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.DuplicateDocumentElement;
import edu.belsavel.tina.form.actions.InsertDocumentElement;
import edu.belsavel.tina.form.actions.MoveDocumentElement;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.undo.ActionWrapper;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.EmbeddedSelectionEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.util.FilePath;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.UndoableEdit;

public class DocumentElementTableControls<T> extends JPanel implements TinaEmbeddedContextListener, ListSelectionListener {

    /**
     * Both icons are loaded from the classpath when the class is initialized and are shared by
     * every instance's up and down actions.
     */
    private static final Icon UPARROWICON = new ImageIcon(DocumentElementTableControls.class.getResource("/resources/images/MoveUpArrow.png"));
    private static final Icon DOWNARROWICON = new ImageIcon(DocumentElementTableControls.class.getResource("/resources/images/MoveDownArrow.png"));

    private final DocumentElementJTable fTable;
    private final JScrollPane fPane;
    /**
     * The add, insert and remove buttons are public fields; they stay null until configureGUI runs
     * createAddRemovePanel from the constructor.
     */
    public JButton fRemoveButton;
    public JButton fAddButton;
    public JButton fInsertButton;
    private ConfirmationHook fConfirmationHook = null;
    /**
     * Default visibility: the remove, ordering and edit buttons start hidden; add, custom,
     * duplicate and insert start shown, though insert is also gated by fShowOrderRelatedControls.
     */
    private final CosiBoolean fShowRemoveButton = new CosiBoolean(false);
    private final CosiBoolean fShowAddButton = new CosiBoolean(true);
    private final CosiBoolean fShowCustomActionButton = new CosiBoolean(true);
    private final CosiBoolean fShowDuplicateButton = new CosiBoolean(true);
    private final CosiBoolean fShowInsertButton = new CosiBoolean(true);
    private final CosiBoolean fShowOrderRelatedControls = new CosiBoolean(false);
    private final CosiBoolean fShowEditButton = new CosiBoolean(false);
    /**
     * Column to edit automatically, where -1 means none; the edit action uses it when no column is
     * selected, and afterInsertion uses it when fStartAutoEdit is true.
     */
    private final CosiInt fAutoEditColumn = new CosiInt(-1);
    private final CosiBoolean fStartAutoEdit = new CosiBoolean(false);
    /**
     * True only while the panel is displayed (set in addNotify, cleared in removeNotify); the
     * gated visibility constraints and embeddedContextChanged do nothing while it is false.
     */
    private final CosiBoolean fListeningIsActive = new CosiBoolean(false);
    private final Box fCustomActionBox = Box.createHorizontalBox();
    /**
     * Maps a row's element to the element that move, remove, duplicate and insert act on; the
     * default identity makes each row its own target.
     */
    private Function<TinaDocumentElement, TinaDocumentElement> fManipulableElementGetter = (tde -> tde);
    /**
     * Set on the event thread while setSelectionFromEmbeddedContext selects rows, so valueChanged
     * ignores the selection events this causes instead of writing them back into fContext.
     */
    private volatile boolean fContextIsChanging = false;
    private final TinaContext fContext;
    /**
     * Actions shown in fCustomActionBox; cosiCustomActionButtonGeneration builds one button per
     * entry.
     */
    private final CosiList<CustomTableAction> fUserCustomActions = CosiList.arrayList();

    /**
     * Single-factory form without an add/remove hook.
     */
    public DocumentElementTableControls(DocumentElementJTable iTable, CreationAction iAddFactory, TinaContext context) {
        this(iTable, iAddFactory, null, context);
    }

    /**
     * The arrow buttons are field initializers, so they already exist when the tooltips are set.
     * fAddAction and fInsertAction must be assigned before configureGUI, because makeAddButton and
     * makeInsertButton wrap them in buttons; a null factory leaves both null, and their visibility
     * constraints then hide those buttons. Cosi.completeInitialization runs last, after every
     * field and the GUI are in place.
     */
    public DocumentElementTableControls(DocumentElementJTable iTable, CreationAction iAddFactory, AbstractEditorHook iAddRemoveHook, TinaContext context) {
        fUpButton.setToolTipText("Move the selected row up one entry.");
        fDownButton.setToolTipText("Move the selected row down one entry.");
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(iTable);
        fContext = context;
        fTable = iTable;
        fPane = new JScrollPane(fTable);
        initializeContext();
        fAddAction = createAddAction(iAddFactory);
        fInsertAction = createInsertAction(iAddFactory);
        fAddRemoveHook = iAddRemoveHook;
        configureScrollPane();
        configureGUI();
        // Leaves no row selected once all selection listeners have been registered.
        fTable.getSelectionModel().clearSelection();
        Cosi.completeInitialization(this, DocumentElementTableControls.class);
    }

    /**
     * Form without any factory: the add and insert actions are null, so their visibility
     * constraints keep those buttons hidden, and there is no add/remove hook.
     */
    public DocumentElementTableControls(DocumentElementJTable iTable, TinaContext context) {
        fUpButton.setToolTipText("Move the selected row up one entry.");
        fDownButton.setToolTipText("Move the selected row down one entry.");
        Preconditions.checkNotNull(context, "Context must exist.");
        Preconditions.checkNotNull(iTable);
        fContext = context;
        fAddAction = null;
        fInsertAction = null;
        fAddRemoveHook = null;
        fTable = iTable;
        fPane = new JScrollPane(fTable);
        initializeContext();
        configureScrollPane();
        configureGUI();
        fTable.getSelectionModel().clearSelection();
        Cosi.completeInitialization(this, DocumentElementTableControls.class);
    }

    /**
     * Set the custom actions desired in this {@code DocumentElementTableControls}.
     * <p>
     * Previously added actions are removed and {@link #fUserCustomActions} is replaced
     * by the given actions.
     *
     * @param iActions some desired actions.
     */
    public void setCustomActions(final CustomTableAction... iActions) {
        // Replaces the list wholesale, so a call with no arguments empties it. Each action then
        // gets a back-reference to these controls, which its getTable, actionPerformed and
        // enableIfSelectionIsMade rely on.
        fUserCustomActions.clearAndAddAll(Arrays.asList(iActions));
        for (final CustomTableAction lAction : iActions) {
            lAction.setControls(this);
        }
    }

    /**
     * Set the custom action desired in this {@code DocumentElementTableControls}.
     * <p>
     * WARNING: Calling this method with null or no action will clear what action we have
     * even if we have other legitimate actions set.
     *
     * @param iAction some desired action or null.
     */
    public void setCustomAction(final CustomTableAction iAction) {
        // A null argument clears the list instead of storing a null entry, which
        // makeCustomActionButton would reject with its null check.
        if (iAction == null) {
            setCustomActions();
        } else {
            setCustomActions(iAction);
        }
    }

    /**
     * This method should retrieve a valid child of {@code iTinaDocumentElement} or {@code null}.
     * If it returns anything else, then it may not be able to receive the operations this guy
     * generates.
     *
     * @param iTinaDocumentElement the TinaDocumentElement representing the row to get a manipulable TinaDocumentElement for.
     *
     * @return the TDE that is manipulable from the document model.
     */
    protected TinaDocumentElement getManipulableTdeFor(final TinaDocumentElement iTinaDocumentElement) {
        // Delegates to fManipulableElementGetter; the move actions and the arrow-enabling listener
        // compare results by identity, so the function should return the same instance for every
        // row that belongs to one element.
        return fManipulableElementGetter.apply(iTinaDocumentElement);
    }

    public void setManipulableTde(final Function<TinaDocumentElement, TinaDocumentElement> iArgument) {
        // Replaces the mapping used by every action from then on; it must be non-null, because
        // getManipulableTdeFor calls it directly.
        fManipulableElementGetter = iArgument;
    }

    /**
     * Multi-factory form: the add and insert buttons open a popup with one entry per factory,
     * labelled from iAddName; for example, iAddName "Rule" gives "Add Rule..." and "Insert Rule
     * Above...". The add and insert actions are never null here.
     */
    public DocumentElementTableControls(DocumentElementJTable iTable, Collection<CreationAction> iAddFactories, String iAddName, TinaContext context) {
        fUpButton.setToolTipText("Move the selected row up one entry.");
        fDownButton.setToolTipText("Move the selected row down one entry.");
        Preconditions.checkNotNull(context);
        fContext = context;
        Preconditions.checkNotNull(iTable);
        fTable = iTable;
        fPane = new JScrollPane(fTable);
        initializeContext();
        fAddAction = createAddAction(iAddFactories, iAddName);
        fInsertAction = createInsertAction(iAddFactories, iAddName);
        fAddRemoveHook = null;
        configureScrollPane();
        configureGUI();
        fTable.getSelectionModel().clearSelection();
        Cosi.completeInitialization(this, DocumentElementTableControls.class);
    }

    /**
     * Applies the context's current embedded elements as the table selection;
     * setSelectionFromEmbeddedContext defers that work to the event thread instead of doing it
     * inside this call.
     */
    private void initializeContext() {
        List<TinaDocumentElement> lInitialElements = fContext.getEmbeddedDocumentElements();
        setSelectionFromEmbeddedContext(lInitialElements);
    }

    private DocumentElementJTable getTable() {
        assert fTable != null;
        return fTable;
    }

    /**
     * Every document change made by these controls goes through the table's action performer.
     */
    private void preformAction(TinaAction iAction) {
        getTable().getActionPerformer().performAction(iAction);
    }

    /**
     * This is probably a bad design
     */
    public void setShowRemoveButton(boolean iBoolean) {
        fShowRemoveButton.set(iBoolean);
    }

    /**
     * Controls the up/down arrow column and also the insert button, whose visibility needs this
     * flag as well as fShowInsertButton.
     */
    public void setShowOrderingButtons(boolean iBoolean) {
        fShowOrderRelatedControls.set(iBoolean);
    }

    public void setShowAddButton(boolean iBoolean) {
        fShowAddButton.set(iBoolean);
    }

    public void setShowEditButton(boolean iBoolean) {
        fShowEditButton.set(iBoolean);
    }

    public void setShowDuplicateButton(boolean iBoolean) {
        fShowDuplicateButton.set(iBoolean);
    }

    public void setShowInsertButton(boolean iBoolean) {
        fShowInsertButton.set(iBoolean);
    }

    /**
     * Takes effect only together with an fAutoEditColumn inside the table's column range; see
     * afterInsertion.
     */
    public void setStartAutoEdit(boolean iBoolean) {
        fStartAutoEdit.set(iBoolean);
    }

    public void setAutoEditColumn(int iColumnNumber) {
        fAutoEditColumn.set(iColumnNumber);
    }

    /**
     * Does nothing without a selection; otherwise it scrolls the table to the first cell of the
     * selected row and then hands this panel to TinaFormBuilder.scrollParentToViewComponent.
     */
    public void scrollToCurrentRow() {
        if (getTable().getSelectedRow() == -1) {
            return;
        }
        Rectangle lRect = getTable().getCellRect(getTable().getSelectedRow(), 0, true);
        getTable().scrollRectToVisible(lRect);
        TinaFormBuilder.scrollParentToViewComponent(this);
    }

    /**
     * This code really seems not to belong here.
     */
    private final Action fMoveUpAction = new AbstractAction("", UPARROWICON) {
        // Moves the selected element above the nearest row that maps to a different manipulable
        // element, so the nested rows of one element are skipped as a block. Example: rows 0=A,
        // 1=B, 2=B-child with B-child mapping to B; with row 2 selected, row 1 is skipped and B
        // moves above A. If every row above maps to the selected element, the action returns
        // without a change.
        @Override
        public void actionPerformed(ActionEvent iE) {
            // Commits any open cell edit first, so its value is not lost when rows shift.
            stopTableEditing();
            DocumentElementJTable lTable = getTable();
            int lSelectedRow = lTable.getSelectedRow();
            if (lSelectedRow == 0) {
                return;
            }
            TinaDocumentElement lSelectedElement = lTable.getCurrentRow();
            TinaDocumentElement lNeighbor = lTable.getModel().getRow(--lSelectedRow);
            //skip over nested elements
            while (getManipulableTdeFor(lNeighbor) == getManipulableTdeFor(lSelectedElement)) {
                if (lSelectedRow == 0) {
                    return;
                }
                lNeighbor = lTable.getModel().getRow(--lSelectedRow);
            }
            try {
                // The move becomes one "Move up" undo step; endUpdate in finally closes the group
                // even if the action throws.
                TinaUndoManager.getInstance().beginUpdate("Move up");
                preformAction(new MoveDocumentElement(getManipulableTdeFor(lSelectedElement), getManipulableTdeFor(lNeighbor), InsertDocumentElement.Location.ABOVE, getManipulableTdeFor(lSelectedElement).isActive()));
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
            // Reselect the moved element.
            lTable.selectElement(lSelectedElement);
            scrollToCurrentRow();
        }
    };
    private final Action fMoveDownAction = new AbstractAction("", DOWNARROWICON) {
        // Mirror of the move-up action: walks down past rows that map to the same manipulable
        // element and places the element below the first row that does not. Example: rows 0=A,
        // 1=A-child, 2=B with row 0 selected; row 1 is skipped and A moves below B.
        @Override
        public void actionPerformed(ActionEvent iE) {
            stopTableEditing();
            DocumentElementJTable lTable = getTable();
            int lSelectedRow = lTable.getSelectedRow();
            // Already on the last row, so there is nothing below to move past.
            if (lSelectedRow == lTable.getRowCount() - 1) {
                return;
            }
            TinaDocumentElement lSelectedElement = lTable.getCurrentRow();
            TinaDocumentElement lNeighbor = lTable.getModel().getRow(++lSelectedRow);
            //skip over nested elements
            while (getManipulableTdeFor(lNeighbor) == getManipulableTdeFor(lSelectedElement)) {
                if (lSelectedRow == lTable.getRowCount() - 1) {
                    return;
                }
                lNeighbor = lTable.getModel().getRow(++lSelectedRow);
            }
            try {
                TinaUndoManager.getInstance().beginUpdate("Move down");
                preformAction(new MoveDocumentElement(getManipulableTdeFor(lSelectedElement), getManipulableTdeFor(lNeighbor), InsertDocumentElement.Location.BELOW, getManipulableTdeFor(lSelectedElement).isActive()));
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
            // Reselect the moved element.
            lTable.selectElement(lSelectedElement);
            scrollToCurrentRow();
        }
    };
    /**
     * Declared after both actions because field initializers run in textual order; the
     * constructors then set tooltips on these buttons.
     */
    private final JButton fUpButton = AnalyticsAction.addAnalytics(new JButton(fMoveUpAction), AnalyticsTracker.Category.FE);
    private final JButton fDownButton = AnalyticsAction.addAnalytics(new JButton(fMoveDownAction), AnalyticsTracker.Category.FE);

    public void setTableMinimumSize(int w, int h) {
        fPane.setMinimumSize(new Dimension(w, h));
    }

    public void setTablePreferredSize(int w, int h) {
        fPane.setPreferredSize(new Dimension(w, h));
    }

    public void updateTableHeightDynamically() {
        // Default sizing is 600 px wide, with a height of 300 px above five rows and 120 px
        // otherwise; for example, 6 rows gives 300 and 5 rows gives 120.
        updateTableHeightDynamically(600, rows -> rows > 5 ? 300 : 120);
    }

    public void updateTableHeightDynamically(int iTableWidthInPx, IntUnaryOperator iTableHeightInPx) {
        // The height function receives the model's row count each time the constraint runs.
        Propagator.addConstraint(new Constraint(this, "update table size") {
            @Override
            public void run() {
                setTablePreferredSize(iTableWidthInPx, iTableHeightInPx.applyAsInt(getTable().getModel().getRowCount()));
            }
        });
    }

    public void setTableMaximumSize(int w, int h) {
        fPane.setMaximumSize(new Dimension(w, h));
    }

    public void setAddButtonText(String text) {
        // Requires an add action; the no-factory constructor and a null factory both leave
        // fAddAction null.
        fAddAction.putValue(Action.NAME, text);
    }

    public void setDuplicateButtonText(String text) {
        fDuplicateAction.putValue(Action.NAME, text);
    }

    /**
     * Set the optional confirmationHook
     */
    public void setConfirmationHook(ConfirmationHook hook) {
        fConfirmationHook = hook;
    }

    private void configureScrollPane() {
        // Default pane sizes; updateTableHeightDynamically later replaces the preferred size.
        setTableMinimumSize(40, 10);
        setTablePreferredSize(400, 200);
        setTableMaximumSize(10000, 3000);
        // Clicks on the scroll pane's own area, such as empty space below the rows, end any cell
        // edit in progress.
        fPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TinaFieldEditor.stopCurrentEditing();
            }
        });
    }

    private void configureGUI() {
        // Clears any earlier children so the layout is built from scratch.
        removeAll();
        setBorder(BorderFactory.createEtchedBorder());
        setLayout(new BorderLayout());
        add(fPane, BorderLayout.CENTER);
        add(createUpDownPanel(), BorderLayout.WEST);
        add(createAddRemovePanel(), BorderLayout.SOUTH);
        // Enter runs the edit action whenever the table or a component inside it has focus.
        KeyStroke lEnterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        getTable().registerKeyboardAction(fEditAction, lEnterKeyStroke, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Updates the arrows only after a selection settles. top and bottom are also true when the
     * selected row maps to the same element as the first or last row, because there is then no
     * other element to move past; for example, rows 0=A, 1=A-child with row 1 selected makes top
     * true. The && short-circuit skips getCurrentRow and the drag check when nothing is selected.
     */
    private final ListSelectionListener fListSelectionListener = (iListSelectionEvent) -> {
        if (!iListSelectionEvent.getValueIsAdjusting()) {
            DocumentElementJTable lTable = getTable();
            int lRow = lTable.getSelectedRow();
            boolean anySelected = lTable.getSelectedRowCount() != 0;
            boolean top = (lRow == 0) || (lRow != -1 && getManipulableTdeFor(lTable.getModel().getRow(0)) == getManipulableTdeFor(lTable.getModel().getRow(lRow)));
            boolean bottom = (lRow == lTable.getRowCount() - 1) || (lRow != -1 && getManipulableTdeFor(lTable.getModel().getRow(lTable.getRowCount() - 1)) == getManipulableTdeFor(lTable.getModel().getRow(lRow)));
            boolean lIsDragAcceptable = anySelected && getTable().getCurrentRow().getTreeRules().isDragAcceptable();
            fUpButton.setEnabled(anySelected && !top && lIsDragAcceptable);
            fDownButton.setEnabled(anySelected && !bottom && lIsDragAcceptable);
        }
    };

    private Component createUpDownPanel() {
        Box lUpDownButtons = Box.createVerticalBox();
        // Shows or hides the whole arrow column, not the individual buttons.
        Propagator.addConstraint(new Constraint(this, "Show or Hide Up Down Buttons") {
            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    lUpDownButtons.setVisible(fShowOrderRelatedControls.get());
                }
            }
        });
        // Both arrows start disabled; fListSelectionListener enables them after the first settled
        // selection.
        fUpButton.setEnabled(false);
        fDownButton.setEnabled(false);
        lUpDownButtons.add(Box.createGlue());
        lUpDownButtons.add(fUpButton);
        lUpDownButtons.add(fDownButton);
        lUpDownButtons.add(Box.createGlue());
        getTable().getSelectionModel().addListSelectionListener(fListSelectionListener);
        return lUpDownButtons;
    }

    private Component createAddRemovePanel() {
        Box lAddRemove = Box.createHorizontalBox();
        lAddRemove.add(Box.createGlue());
        // The public button fields are assigned as the panel is built, so they are set by the time
        // the constructor returns.
        fAddButton = makeAddButton();
        lAddRemove.add(fAddButton);
        // Custom action buttons go into this box, which cosiCustomActionButtonGeneration refills;
        // its position keeps them between Add and Duplicate.
        lAddRemove.add(fCustomActionBox);
        lAddRemove.add(makeDuplicateButton());
        fInsertButton = makeInsertButton();
        lAddRemove.add(fInsertButton);
        fRemoveButton = makeRemoveButton();
        lAddRemove.add(fRemoveButton);
        lAddRemove.add(makeEditButton());
        lAddRemove.add(Box.createGlue());
        return lAddRemove;
    }

    private JButton makeAddButton() {
        // The analytics label is the parent model's simple class name plus "/Add", so the table
        // needs a model with a non-null parent at construction time.
        JButton lAddButton = AnalyticsAction.addAnalytics(new JButton(fAddAction), AnalyticsTracker.Category.FE, getTable().getModel().getParent().getClass().getSimpleName() + "/" + "Add");
        lAddButton.setToolTipText("Click to add a row");
        // Hidden when there is no add action or when fShowAddButton is false.
        Propagator.addConstraint(new Constraint(this, "Show or Hide Add based in whether there is a factory.") {
            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    lAddButton.setVisible(fAddAction != null && fShowAddButton.get());
                }
            }
        });
        // Enablement follows only the parent model's editability, not the selection, since adding
        // needs no selected row.
        Propagator.addConstraint(new Constraint(this, "Toggle Add button based on Editability") {
            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    lAddButton.setEnabled(getTable().getModel().getParent().isEditable());
                }
            }
        });
        return lAddButton;
    }

    /**
     * Make a button for a custom user action.
     *
     * @param iCustomAction the action to use for this button.
     *
     * @return the built button.
     */
    private JButton makeCustomActionButton(final CustomTableAction iCustomAction) {
        // Rejects null because both constraints below call methods on the action.
        Preconditions.checkNotNull(iCustomAction);
        final JButton lCustomActionButton = new JButton();
        // Unlike the other buttons, both constraints here run whether or not fListeningIsActive is
        // set, and this one also binds the action to the button each time it runs.
        Propagator.addConstraint(new Constraint(this, "Show or Hide Custom Action based in whether there is a user custom action specified.") {
            @Override
            public void run() {
                lCustomActionButton.setAction(iCustomAction);
                lCustomActionButton.setVisible(fShowCustomActionButton.get());
            }
        });
        Propagator.addConstraint(new Constraint(this, "Toggle Custom Action button based on Editability") {
            @Override
            public void run() {
                final DocumentElementJTable lTable = getTable();
                // A null model or null parent counts as not editable, so the button is disabled
                // instead of the check failing.
                final boolean lEditable = lTable.getModel() != null && lTable.getModel().getParent() != null && lTable.getModel().getParent().isEditable();
                final boolean lEnabled = iCustomAction.isEnabled();
                lCustomActionButton.setEnabled(lEditable && lEnabled);
            }
        });
        return lCustomActionButton;
    }

    private JButton makeEditButton() {
        // Uses the "/Edit" analytics label; visibility also needs fEditAction, which is a field
        // initializer and so is already non-null here.
        JButton lEditButton = AnalyticsAction.addAnalytics(new JButton(fEditAction), AnalyticsTracker.Category.FE, getTable().getModel().getParent().getClass().getSimpleName() + "/" + "Edit");
        lEditButton.setToolTipText("Click to edit the selected cell (row and column must be selected)");
        Propagator.addConstraint(new Constraint(this, "Show or Hide Edit based in whether there is a factory.") {
            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    lEditButton.setVisible(fEditAction != null && fShowEditButton.get());
                }
            }
        });
        // Enabled for an editable parent model with a selected row and either a selected column or
        // a non-negative fAutoEditColumn, which matches the checks fEditAction makes before
        // editing.
        getTable().getSelectionModel().addListSelectionListener((iE) -> {
            if (!iE.getValueIsAdjusting()) {
                lEditButton.setEnabled(getTable().getModel().getParent().isEditable()
                                && getTable().getSelectedRow() != -1
                                && (getTable().getSelectedColumn() != -1 || fAutoEditColumn.get() >= 0));
            }
        });
        lEditButton.setEnabled(false);
        return lEditButton;
    }

    private JButton makeDuplicateButton() {
        JButton lDuplicateButton = AnalyticsAction.addAnalytics(new JButton(fDuplicateAction), AnalyticsTracker.Category.FE, getTable().getModel().getParent().getClass().getSimpleName() + "/" + "Duplicate");
        lDuplicateButton.setToolTipText("Duplicate the selected object.");
        Propagator.addConstraint(new Constraint(this, "Hide duplicate button based on whether it is wanted.") {
            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    lDuplicateButton.setVisible(fShowDuplicateButton.get());
                }
            }
        });

        // Duplicate needs a selected row and an editable parent model.
        getTable().getSelectionModel().addListSelectionListener((iE) -> {
            if (!iE.getValueIsAdjusting()) {
                lDuplicateButton.setEnabled(getTable().getSelectedRow() != -1 && getTable().getModel().getParent().isEditable());
            }
        });
        lDuplicateButton.setEnabled(false);
        return lDuplicateButton;
    }

    private JButton makeInsertButton() {
        JButton lInsertButton = AnalyticsAction.addAnalytics(new JButton(fInsertAction), AnalyticsTracker.Category.FE, getTable().getModel().getParent().getClass().getSimpleName() + "/" + "Insert");
        lInsertButton.setToolTipText("Add a row above the selected row.");
        Propagator.addConstraint(new Constraint(this, "Show or Hide Add and insert based in whether there is a factory.") {
            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    // Insert is shown only together with the ordering controls, as it places the
                    // new row above the selection.
                    lInsertButton.setVisible(fInsertAction != null && fShowOrderRelatedControls.get() && fShowInsertButton.get());
                }
            }
        });
        // Needs a selected row because ElementInsertAction inserts relative to the current row.
        getTable().getSelectionModel().addListSelectionListener((iE) -> {
            if (!iE.getValueIsAdjusting()) {
                lInsertButton.setEnabled(getTable().getSelectedRow() != -1 && getTable().getModel().getParent().isEditable());
            }
        });
        lInsertButton.setEnabled(false);
        return lInsertButton;
    }

    private JButton makeRemoveButton() {
        JButton lRemoveButton = AnalyticsAction.addAnalytics(new JButton(fRemoveAction), AnalyticsTracker.Category.FE, getTable().getModel().getParent().getClass().getSimpleName() + "/" + "Remove");
        lRemoveButton.setToolTipText("Remove the selected row.");
        Propagator.addConstraint(new Constraint(this, "Show or Hide Remove Button") {
            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    lRemoveButton.setVisible(fShowRemoveButton.get());
                }
            }
        });
        lRemoveButton.setEnabled(false);
        getTable().getSelectionModel().addListSelectionListener((iE) -> {
            if (!iE.getValueIsAdjusting()) {
                boolean lSelected = (getTable().getSelectedRow() != -1);
                // getCurrentRow is reached only when a row is selected; removal is then allowed
                // only if that element's tree rules accept deletion.
                lRemoveButton.setEnabled(lSelected && getTable().getCurrentRow().getTreeRules().isDeleteAcceptable());
            }
        });
        return lRemoveButton;
    }

    /**
     * Optional hook notified before and after the add, remove and duplicate actions commit their changes.
     */
    private final AbstractEditorHook fAddRemoveHook;
    /**
     * Removes the selected element and moves the context selection to a neighbour: the row below
     * if there is one, otherwise the row above, otherwise nothing. Example with 3 rows: removing
     * row 1 selects row 2, removing row 2 selects row 1, and with a single row the new selection
     * is empty. A ConfirmationHook, when set, sees the current embedded elements and can veto the
     * removal.
     */
    private final Action fRemoveAction = new AbstractAction("Remove") {
        @Override
        public void actionPerformed(ActionEvent iActionEvent) {
            if (fAddRemoveHook != null) {
                fAddRemoveHook.beforeValueCommitted();
            }
            stopTableEditing();
            DocumentElementJTable lTable = getTable();
            int lRow = lTable.getSelectedRow();
            if (lRow == -1) {
                return;
            }
            TinaDocumentElement lNext = null;
            if (lTable.getRowCount() > lRow + 1) {
                lNext = lTable.getModel().getRow(lRow + 1);
            } else if (lRow + 1 == lTable.getRowCount() && lTable.getRowCount() > 1) {
                lNext = lTable.getModel().getRow(lRow - 1);
            }
            if (fConfirmationHook == null || fConfirmationHook.canRemove(fContext.getEmbeddedDocumentElements())) {
                try {
                    TinaUndoManager.getInstance().beginUpdate("Remove");
                    List<TinaDocumentElement> lNewContext = new Vector<>();
                    if (lNext != null) {
                        lNewContext.add(lNext);
                    }
                    // The selection edit is captured from the current row before the removal and
                    // added in the same "Remove" update; redo is called on it after the removal to
                    // apply the new selection now.
                    final UndoableEdit lSelectionChangeEdit = new EmbeddedSelectionEdit(fContext, fContext.getEmbeddedDocumentElements(), lNewContext, getTable().getCurrentRow().getTinaDocument());
                    TinaUndoManager.getInstance().addEdit(lSelectionChangeEdit);
                    preformAction(new RemoveDocumentElement(getManipulableTdeFor(getTable().getCurrentRow())));
                    lSelectionChangeEdit.redo();
                } finally {
                    TinaUndoManager.getInstance().endUpdate();
                }
            }
            if (fAddRemoveHook != null) {
                fAddRemoveHook.afterValueCommitted();
            }
        }
    };
    /**
     * Starts editing the selected cell. Without a selected column it falls back to fAutoEditColumn
     * and gives up if that is -1; a selected column that is not editable also falls back, so with
     * column 2 read-only and fAutoEditColumn 0, column 0 of the same row is edited.
     */
    private final Action fEditAction = new AbstractAction("Edit") {
        @Override
        public void actionPerformed(ActionEvent iE) {
            DocumentElementJTable lTable = getTable();
            int lRow = lTable.getSelectedRow();
            if (lRow == -1) {
                return;
            }
            int lColumn = lTable.getSelectedColumn();
            if (lColumn == -1) {
                lColumn = fAutoEditColumn.get();
            }
            if (lColumn == -1) {
                return;
            }
            if (lTable.isCellEditable(lRow, lColumn)) {
                lTable.editCellAt(lRow, lColumn);
            } else {
                lTable.editCellAt(lRow, fAutoEditColumn.get());
            }
        }
    };

    /**
     * Committing the editor first keeps a pending cell value from being lost when an action
     * changes rows; nothing happens when no cell is being edited.
     */
    private void stopTableEditing() {
        if (getTable().getCellEditor() != null) {
            getTable().getCellEditor().stopCellEditing();
        }
    }

    @Override
    public void addNotify() {
        // Listeners are attached only while the panel is displayed, and setting fListeningIsActive
        // lets the gated constraints apply visibility again.
        super.addNotify();
        fListeningIsActive.set(true);
        fContext.addTinaEmbeddedContextListener(this);
        getTable().getSelectionModel().addListSelectionListener(this);
    }

    @Override
    public void removeNotify() {
        // Undoes what addNotify registered, so a panel that is no longer displayed stops reacting
        // to context and selection changes.
        super.removeNotify();
        fListeningIsActive.set(false);
        fContext.removeContextListener(this);
        getTable().getSelectionModel().removeListSelectionListener(this);
    }

    private final Action fAddAction;
    private final Action fInsertAction;

    /**
     * A null factory yields no add action, which hides the add button.
     */
    private Action createAddAction(CreationAction iFactory) {
        if (iFactory == null) {
            return null;
        }
        return new ElementAddAction(fContext, "Add", iFactory);
    }

    /**
     * Always returns an action; for an empty collection its popup simply has no entries.
     */
    private Action createAddAction(Collection<CreationAction> iFactories, String iName) {
        return new ComplexAddAction(iFactories, "Add " + iName + "...");
    }

    private Action createInsertAction(CreationAction iFactory) {
        if (iFactory == null) {
            return null;
        }
        return new ElementInsertAction(fContext, "Insert Above", iFactory);
    }

    private Action createInsertAction(Collection<CreationAction> iFactories, String iName) {
        return new ComplexInsertAction(iFactories, "Insert " + iName + " Above...");
    }

    /**
     * Duplicates the manipulable element of the current row, with the optional add/remove hook
     * called before and after; this action opens no undo update of its own.
     */
    private final Action fDuplicateAction = new AbstractAction("Duplicate") {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (fAddRemoveHook != null) {
                fAddRemoveHook.beforeValueCommitted();
            }
            stopTableEditing();
            TinaDocumentElement lSource = getTable().getCurrentRow();
            preformAction(new DuplicateDocumentElement(getManipulableTdeFor(lSource)));
            if (fAddRemoveHook != null) {
                fAddRemoveHook.afterValueCommitted();
            }
        }
    };

    /**
     * Make each user defined custom button. Execution is performed on the event dispatch thread.
     */
    @CosiConstraint(constraintClass = SwingConstraint.class)
    private void cosiCustomActionButtonGeneration() {
        // Rebuilds the box from scratch so actions that were removed lose their buttons; each new
        // button registers its own constraints.
        fCustomActionBox.removeAll();
        fUserCustomActions.stream().map(this::makeCustomActionButton).forEach(fCustomActionBox::add);
    }

    /**
     * Wraps a creation action so that the created element is added to this table and selected.
     *
     * @param iCreationAction an action you got from somewhere to add things to the table with.
     *
     * @return an action that you can use to include with some JMenu's or something.
     */
    public AbstractAction generateAddAction(final CreationAction<? extends TinaDocumentElement> iCreationAction) {
        // Labels the action with the factory's own name, unlike the fixed "Add" and "Insert Above"
        // labels used by the constructors.
        return new ElementAddAction(fContext, iCreationAction);
    }

    public AbstractAction generateInsertAction(final CreationAction<? extends TinaDocumentElement> iCreationAction) {
        return new ElementInsertAction(fContext, iCreationAction);
    }

    @Override
    public String toString() {
        return "Controls for: " + getTable();
    }

    /**
     * Some small private classes
     */
    private class ComplexInsertAction extends ComplexAddAction {

        /**
         * Calls the name-only super constructor so the base does not fill fFactories with add
         * actions; the constructor then fills it with insert actions instead.
         */
        public ComplexInsertAction(Collection<CreationAction> iFactories, String iName) {
            super(iName);
            fFactories = new Vector<>(iFactories.size());
            for (CreationAction lFactory : iFactories) {
                fFactories.add(new ElementInsertAction(fContext, lFactory));
            }
        }
    }

    private class ComplexAddAction extends AbstractAction {

        /**
         * One action per factory, shown as popup entries; it is null only between the name-only
         * constructor and the subclass filling it.
         */
        protected Collection<AbstractAction> fFactories;

        public ComplexAddAction(String iName) {
            super(iName);
        }

        public ComplexAddAction(Collection<CreationAction> iFactories, String iName) {
            this(iName);
            fFactories = new Vector<>(iFactories.size());
            for (CreationAction lFactory : iFactories) {
                fFactories.add(new ElementAddAction(fContext, lFactory));
            }
        }

        @Override
        public void actionPerformed(ActionEvent iE) {
            // A fresh popup is built on every click. It opens at the top-left corner of the source
            // component, or is just made visible when the source is not a component.
            final JPopupMenu lMenu = createPopupMenu();
            if (iE.getSource() instanceof Component) {
                lMenu.show((Component) iE.getSource(), 0, 0);
            } else {
                lMenu.setVisible(true);
            }
        }

        protected JPopupMenu createPopupMenu() {
            final JPopupMenu lMenu = new JPopupMenu("Select new window");
            for (Action a : fFactories) {
                lMenu.add(a);
            }
            return lMenu;
        }
    }

    /**
     * Creates an element with a factory, adds it and selects it. The Insert action reuses this
     * class and only changes how the element is made.
     */
    private class ElementAddAction extends ActionWrapper {

        protected final TinaContext fAddActionContext;

        protected final CreationAction fTinaFactory;

        public ElementAddAction(final TinaContext context, CreationAction iFactory) {
            // Uses the factory's name as the action label.
            this(context, iFactory.getName(), iFactory);
        }

        public ElementAddAction(final TinaContext context, String iName, CreationAction iFactory) {
            super(iName);
            // The factory's tooltip becomes the action's tooltip.
            putValue(Action.SHORT_DESCRIPTION, iFactory.getToolTip());
            fAddActionContext = Preconditions.checkNotNull(context, "Context must exist.");
            fTinaFactory = iFactory;
        }

        protected TinaDocumentElement makeInsertion() {
            // Default creation; ElementInsertAction overrides this to insert above the current row
            // instead.
            return fTinaFactory.performCreation(getActionPerformer());
        }

        public TinaActionPerformer getActionPerformer() {
            return getTable().getActionPerformer();
        }

        /**
         * Makes a new element with the factory and selects it.
         */
        @Override
        final public void actionPerformed(ActionEvent iE) {
            // The hook, the editor commit, the creation and the selection change run in that
            // order; creation and selection share one undo update named after the action, such as
            // "Add Rule" for a factory named Rule.
            if (fAddRemoveHook != null) {
                fAddRemoveHook.beforeValueCommitted();
            }
            stopTableEditing();
            try {
                TinaUndoManager.getInstance().beginUpdate("Add " + getValue(Action.NAME));
                // The context is read before makeInsertion() runs.
                List<TinaDocumentElement> lContext = fAddActionContext.getEmbeddedDocumentElements();
                // The list read above becomes the earlier selection handed to
                // EmbeddedSelectionEdit in afterInsertion.
                afterInsertion(makeInsertion(), lContext);
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
            if (fAddRemoveHook != null) {
                fAddRemoveHook.afterValueCommitted();
            }
        }

        protected void afterInsertion(TinaDocumentElement iInserted, List<TinaDocumentElement> iContext) {
            // The lead element is read before the selection changes and is passed to
            // ContextFocusEdit together with the lead read again below.
            final TinaDocumentElement lFocus = fAddActionContext.getLeadDocumentElement();
            List<TinaDocumentElement> lContext = new Vector<>();
            lContext.add(iInserted);
            final UndoableEdit lSelectionChangeEdit = new EmbeddedSelectionEdit(fAddActionContext,
                    iContext, lContext, fAddActionContext.getLeadDocumentElement().getTinaDocument());
            TinaUndoManager.getInstance().addEdit(lSelectionChangeEdit);
            TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(lFocus,
                    fAddActionContext.getLeadDocumentElement(), getActionPerformer()));
            // Applies the recorded change now; its new list holds only the inserted element.
            lSelectionChangeEdit.redo();
            // Decide whether to start editing the new element.
            boolean lStartEdit = (fStartAutoEdit.get() && (fAutoEditColumn.get() >= 0)
                    && fAutoEditColumn.get() < getTable().getColumnCount());
            // Elements with no properties are never opened for editing.
            boolean lHasProperties = iInserted.getProperties().length > 0;
            // Example: with fStartAutoEdit true, fAutoEditColumn 1, three columns and an element
            // that has properties, this waits for the row and queues an edit of column 1. With
            // fAutoEditColumn 3 and three columns, the range check fails and nothing is edited.
            if (lStartEdit && lHasProperties && getTable().getColumnCount() > 0) {
                tryWaitForElementInTable(iInserted);
                // Runs on the event thread after pending events; it applies the selection again
                // before finding the row and starting the edit.
                Runnable lLaterRunnable = () -> {
                    lSelectionChangeEdit.redo();
                    final DocumentElementRowModel lModel = getTable().getModel();
                    int lRow = lModel.findRowExactMatch(iInserted);
                    assert lRow != -1 : "Element [" + iInserted + "] was not inserted before popup action. (" + lModel.getRowCount() + " rows)";
                    getTable().editCellAt(lRow, fAutoEditColumn.get());
                };
                SwingUtilities.invokeLater(lLaterRunnable);
            }
        }

        /**
         * When adding and then immediately editing the table model may not be in sync with the document model.
         * This block up to 100 millis to let things settle out.
         *
         * @param iInserted  The element that was inserted
         */
        private void tryWaitForElementInTable(TinaDocumentElement iInserted) {
            // Each attempt searches on the event thread, directly if the caller is already on it.
            // Four counted attempts with 25 ms sleeps give the bound of about 100 ms. A found row
            // returns at once; otherwise the loop ends without a result, and the later edit step
            // asserts that the row exists.
            int lTryCounter = 0;
            do {
                // A new holder for each attempt starts at -1, the not-found value of
                // findRowExactMatch.
                final AtomicInteger lFoundRow = new AtomicInteger(-1);
                try {
                    final Runnable lRun = () -> {
                        lFoundRow.set(getTable().getModel().findRowExactMatch(iInserted));
                    };
                    if (SwingUtilities.isEventDispatchThread()) {
                        lRun.run();
                    } else {
                        SwingUtilities.invokeAndWait(lRun);
                    }
                    if (lFoundRow.get() != -1) {
                        // Our work here is done!
                        return;
                    }
                    // Table may not have updated yet. Sleep below, re-initialize search, and wait.
                    Thread.sleep(25);
                    // Reached only when the sleep finishes; an exception from invokeAndWait or the
                    // sleep skips the increment, so that attempt is not counted.
                    lTryCounter++;
                } catch (InterruptedException | InvocationTargetException e) {
                    // Ignored; the search is simply tried again.
                }
            } while (lTryCounter < 4); // MAGIC NUMBER: Last one just sleeps.
        }

        @Override
        public String toString() {
            // Shows the factory's text.
            return fTinaFactory.toString();
        }
    }

    private class ElementInsertAction extends ElementAddAction {

        public ElementInsertAction(final TinaContext context, final CreationAction<? extends TinaDocumentElement> iTinaFactory) {
            super(context, iTinaFactory);
        }

        public ElementInsertAction(final TinaContext context, String iName, CreationAction iTinaFactory) {
            super(context, iName, iTinaFactory);
        }

        @Override
        protected TinaDocumentElement makeInsertion() {
            // Places the new element above the current row's manipulable element, so inserting
            // from a nested row goes above its whole element; this requires a selected row.
            return fTinaFactory.performInsertion(getManipulableTdeFor(getTable().getCurrentRow()), InsertDocumentElement.Location.ABOVE, getActionPerformer());
        }
    }

    /**
     * This custom action is made by the user and then is supposed to be fired
     * off on the table. It can of course reach right back to the controls if
     * you want to work on the controls...
     */
    public static abstract class CustomTableAction extends AbstractAction {

        private DocumentElementTableControls fControls;

        /**
         * The controls back-reference stays null until setCustomActions registers the action.
         */
        public CustomTableAction(String iName) {
            super(iName);
        }

        /**
         * Private, but the enclosing class can call it, and does so in setCustomActions.
         */
        private void setControls(final DocumentElementTableControls iControls) {
            fControls = iControls;
        }

        protected DocumentElementJTable getTable() {
            // Dereferences fControls, so it is only valid after the action has been registered
            // through setCustomActions.
            return fControls.getTable();
        }

        /**
         * @return the element at the lead selection of the JTable or {@code null} if
         * there is not a selection.
         */
        public TinaDocumentElement getSelectedElement() {
            // Reads the lead index in view order and converts it to a model index before fetching
            // the row, so sorted or filtered views give the right element; for example, view row 0
            // showing model row 3 returns getRow(3).
            if (getTable() == null) {
                return null;
            }
            final int lLeadSelectionIndex = getTable().getSelectionModel().getLeadSelectionIndex();
            if (lLeadSelectionIndex == -1) {
                return null;
            }
            final int lModelSelectionIndex = getTable().convertRowIndexToModel(lLeadSelectionIndex);
            return getTable().getModel().getRow(lModelSelectionIndex);
        }

        /**
         * This will cause the action to be enabled when there is a selected row,
         * and disabled otherwise.
         * <p>
         * NOTE: By default this method kills things if we are in a model which is not
         * editable. If you need to change this to still use the action, see the method
         * {@link #enabledWhenModelUneditable()}
         */
        public void enableIfSelectionIsMade() {
            // The initial state considers only the selection. From the next settled selection
            // change, the listener also requires an editable parent model unless
            // enabledWhenModelUneditable returns true. Each call adds one more listener.
            assert getTable() != null : "You must call enableIfSelectionIsMade() after adding the action to the table controls.";
            setEnabled(getTable().getSelectionModel().getMinSelectionIndex() != -1);
            getTable().getSelectionModel().addListSelectionListener((event) -> {
                if (!event.getValueIsAdjusting()) {
                    if (getTable() != null) {
                        setEnabled(getTable().getSelectionModel().getMinSelectionIndex() != -1
                                && (enabledWhenModelUneditable() || getTable().getModel().getParent().isEditable()));
                    }
                }
            });
        }

        @Override
        public final void actionPerformed(final ActionEvent iEvent) {
            // A missing or empty name falls back to "Custom" for both the analytics label and the
            // undo update name.
            final Object lLabel = this.getValue(Action.NAME);
            final String lActionName = lLabel != null
                    && !"".equals(lLabel) ? lLabel.toString() : "Custom"; // None wanted, some text...
            // Before registration there are no controls, so the editor commit and analytics are
            // skipped but the action still runs.
            if (fControls != null) {
                fControls.stopTableEditing();
                AnalyticsAction.trackEvent(iEvent, AnalyticsTracker.Category.FE, fControls.getTable().getModel().getParent().getClass().getSimpleName() + "/" + lActionName);
            }
            try {
                // Everything customAction changes becomes one undo step named after the action;
                // endUpdate runs even if customAction throws.
                TinaUndoManager.getInstance().beginUpdate(lActionName);
                customAction(iEvent);
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }

        }

        /**
         * What should this thing actually do?
         *
         * @param iE the action event
         */
        abstract public void customAction(final ActionEvent iE);

        /**
         * By default the table will disable modification of the model if the model is uneditable.
         * Some table models really don't care about this. If this function returns true, then
         * {@link #enableIfSelectionIsMade()} will still work even when the model is uneditable.
         *
         * @return {@code false} by default.
         */
        protected boolean enabledWhenModelUneditable() {
            return false;
        }
    }

    /**
     * A custom table action that asks the user for input or output files.
     */
    public abstract static class CustomTableIOAction extends CustomTableAction {

        /**
         * Constructor. Pass through to super.
         *
         * @param iName the name of the action.
         */
        public CustomTableIOAction(String iName) {
            super(iName);
        }

        /**
         * Get an input file, maybe.
         *
         * @return the input file or empty {@link Optional}
         */
        protected Optional<File> getInputFile() {
            // Starts the chooser in the output directory with no file filters; a dialog that is
            // not approved gives an empty Optional.
            TinaFileChooser.setCurrentDirectory(FilePath.getOutputDirectory());
            final int lInputReturnVal = TinaFileChooser.showOpenDialog(new FileExtensionFilter[]{}, "Select File");
            return Optional.ofNullable(lInputReturnVal == JFileChooser.APPROVE_OPTION ? TinaFileChooser.getSelectedFile() : null);
        }

        /**
         * Get an output file, maybe.
         *
         * @param iSuggestedName the name to suggest to the user we might want in the default text field.
         *
         * @return the selected output file or empty {@link Optional}
         */
        protected Optional<File> getOutputFile(final String iSuggestedName) {
            TinaFileChooser.setCurrentDirectory(FilePath.getOutputDirectory());
            // Pre-fills the suggested name inside the output directory; only an approved dialog
            // returns a file.
            TinaFileChooser.setSelectedFile(new File(FilePath.getOutputDirectory(), iSuggestedName));
            final int lOutputReturnVal = TinaFileChooser.showSaveDialog(new FileExtensionFilter[]{}, "Select File");
            return Optional.ofNullable(lOutputReturnVal == JFileChooser.APPROVE_OPTION ? TinaFileChooser.getSelectedFile() : null);
        }
    }

    //
    // Support for TinaEmbeddedContextListener
    //
    private void setSelectionFromEmbeddedContext(List<TinaDocumentElement> tdeList) {
        // Deferred to the event thread, where table selection changes belong. Each element that
        // has a row is selected in turn and scrolled to, and elements without a row are skipped.
        // Since fContextIsChanging is set around the loop, valueChanged ignores these selections.
        SwingUtilities.invokeLater(() -> {
            fContextIsChanging = true;
            for (TinaDocumentElement tde : tdeList) {
                if (getTable().getModel().findRow(tde) != -1) {
                    getTable().selectElement(tde);
                    scrollToCurrentRow();
                }
            }
            fContextIsChanging = false;
        });
    }

    @Override
    public void embeddedContextChanged(List<TinaDocumentElement> pOldChildRuleElements, List<TinaDocumentElement> pNewChildRuleElements) {
        // Context changes are ignored while the panel is not displayed.
        if (!fListeningIsActive.get()) {
            return;
        }
        setSelectionFromEmbeddedContext(pNewChildRuleElements);
    }

    @Override
    public void valueChanged(ListSelectionEvent lse) {
        // Skips the events caused by setSelectionFromEmbeddedContext, so they are not written back
        // into the context.
        if (fContextIsChanging) {
            return;
        }
        int lStartRow = lse.getFirstIndex();
        int lEndRow = lse.getLastIndex();
        // Rejects negative indices, indices past the model's last row and reversed ranges; for
        // example, first 2 and last 5 on a 4-row model is ignored.
        if (lStartRow < 0 || lEndRow < 0 || lStartRow >= getTable().getModel().getRowCount() || lEndRow >= getTable().getModel().getRowCount() || lEndRow < lStartRow) {
            return;
        }
        List<TinaDocumentElement> lNewContext = new Vector<>();
        // Only rows inside the event's changed range are collected: a range of 2 to 4 with rows 2
        // and 4 selected gives a context of those two elements, and selected rows outside the
        // range are left out.
        for (int i = lStartRow; i <= lEndRow; ++i) {
            if (getTable().isRowSelected(i)) {
                lNewContext.add(getTable().getModel().getRow(i));
            }
        }
        // The context receives a new list on every accepted event.
        fContext.setEmbeddedDocumentElements(lNewContext);
    }

}
