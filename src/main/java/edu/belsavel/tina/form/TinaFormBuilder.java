package edu.belsavel.tina.form;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.debug.FormDebugPanel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActionRequester;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.StatusChangeListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public abstract class TinaFormBuilder<T extends FormModel> implements
    FormBuilder<T>, PropertyChangeListener, StatusChangeListener,
    TinaActionPerformer {
  static {
    TinaAdapterFactory.registerTinaAdapter(TinaFormCellEditorsInfo.class,
        TinaFormBuilder.class,
        FormCellEditorProvider.class);
  }

  public static final String EXPLANATORY_TEXT_FORMAT = "<html><small><i>";
  public static final String UNITS_LABEL_FONT_TAG = "<font color=#404040>";
  public static final String UNITS_LABEL_FORMAT = "<html>" + UNITS_LABEL_FONT_TAG;

  public static final Color LINK_COLOR_DARK_BLUE = new Color(0, 0, 155);
  protected final Constraint fFormBuilder;
  protected final CosiObject<T> fFormModel;
  private final CosiObject<TinaActionPerformer> fActionListener;
  final Map<String, FieldLabel> fFieldLabels;
  private final Map<String, TinaTableCellEditor> fEditors;
  private final List<DocumentElementTableControls> fTables;
  private final Set<FormBuilder> fForms;
  private final CellConstraints fCellConstraints;
  private final Runnable fPanelBuilder;
  private final List<FormSeparatorProvider> fAllProviders;
  private final List<FormSeparatorProvider.SeparatorState> fProviderState;

  /**
   * Main panel that all components are attached to.
   */
  private final Box fMainFormBox = Box.createVerticalBox(); //In case of multiform page
  public DefaultFormBuilder fBuilder; //In case of single form page
  private boolean fAddBorder;
  private FormSeparatorProvider fSeparatorProvider;
  private FieldLabel fCurrentLabel;

  private static WeakReference<Component> sLastFocusOwner = new WeakReference<Component>(null);

  private static final String sDebugFormProperty = "tina.form.debug";
  protected static void debugFormLayout(boolean iShow) {
    System.setProperty(sDebugFormProperty, Boolean.toString(iShow));
  }

  private static final String sDebugFocusTraversalsProperty = "tina.debug.focus";
  public static void debugFocusTraversals(boolean iShow) {
    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    if (iShow){
      kfm.addPropertyChangeListener("focusOwner", sDebugFocusListener);
    } else {
      kfm.removePropertyChangeListener("focusOwner", sDebugFocusListener);
    }
  }

  /**
   * Debug-only listener that prints each new focus owner once. Anonymous classes are reported
   * under their superclass so the output has a readable name. The last owner is held weakly so
   * this static field never keeps a removed component alive.
   */
  public static final PropertyChangeListener sDebugFocusListener = (e) -> {
    Component focusOwner = KeyboardFocusManager
        .getCurrentKeyboardFocusManager().getFocusOwner();
    assert focusOwner == e.getNewValue();
    if (focusOwner != null && focusOwner != sLastFocusOwner.get()) {
      Class c = focusOwner.getClass().isAnonymousClass() ? focusOwner
          .getClass().getSuperclass() : focusOwner.getClass();
      System.out.printf("%s(%d): %s%n", c.getSimpleName(), Objects
          .hashCode(focusOwner), focusOwner);
      AccessibleContext accessibleContext = focusOwner
          .getAccessibleContext();
      if (accessibleContext == null) {
        System.out.printf("No Accessible Context for this %s%n", c
            .getSimpleName());
      } else {
        System.out.printf("Accessible name/descrip: %s, %s%n",
            accessibleContext.getAccessibleName(),
            accessibleContext.getAccessibleDescription());
      }
      sLastFocusOwner = new WeakReference(focusOwner);
    }
  };

  static {
    // The focus debugging can also be turned on at class load through the tina.debug.focus system
    // property.
    if (Boolean.getBoolean(sDebugFocusTraversalsProperty)) {
      debugFocusTraversals(true);
    }
  }

  public static JComponent createHintLabel(String iLabelStr,
                                                            String iMessageStr,
                                                            String iTitleStr,
                                                            ImageIcon iImageIcon) {
    JLabel label = new JLabel(iLabelStr);
    return convertJComponentToHtmlLink(label, iMessageStr, iTitleStr, iImageIcon);
  }


  public static Font putFontAttribute(Font iFont, TextAttribute iName, Object iValue) {
    Map<TextAttribute, Object> newMap = Maps.newHashMap(iFont.getAttributes());
    newMap.put(iName, iValue);
    return iFont.deriveFont(newMap);
  }

  public TinaFormBuilder() {
    fMainFormBox.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        TinaFieldEditor.stopCurrentEditing();
      }
    });
    fBuilder = null;
    fFormModel = new CosiObject<>();
    fActionListener = new CosiObject<>();
    fFieldLabels = new HashMap<>();
    fEditors = new HashMap<>();
    fTables = new ArrayList<>();
    fForms = new HashSet<>();
    fCurrentLabel = null;
    fCellConstraints = new CellConstraints();
    fAddBorder = true;
    fPanelBuilder = () -> {
        MessageLogger.getInstance().writeVerboseInfo(this, "Redrawing Form");
        buildPanel();
    };
    fSeparatorProvider = new CollapsibleGroupSeparatorProvider();
    fAllProviders = new ArrayList<>();
    fAllProviders.add(fSeparatorProvider);
    fProviderState = new ArrayList<>();

    //This propagator constraint constructs the GUI panel for this form. The build
    //itself runs without recording dependencies.
    fFormBuilder =
        new Constraint(this, "Form builder") {
          @Override
          protected int getPriority() {
            return 40;
          }
          @Override
          public void run() {
            if (shouldRebuildForm()) {
              Propagator.runWithoutDependencies(fPanelBuilder);
            }
          }
        };

    // Registering the constraint runs it once. It has no effect until getForm supplies a model,
    // because shouldRebuildForm() returns false while the model is null.
    Propagator.addConstraint(fFormBuilder);
    Cosi.completeInitialization(this, TinaFormBuilder.class);
  }

  @Override
  public Component getForm(T formModel,
      TinaActionPerformer actionListener) {
    // The performer is stored before the model changes because the rebuild calls append, and
    // append hands this form to TinaActionRequester components. performAction then forwards to
    // whatever is stored here, and it fails if getForm was never called.
    fActionListener.set(actionListener);
    // A new model is installed through setFormModel, and changing the CosiObject re-triggers
    // fFormBuilder. When the model is the same one, the constraint is added again explicitly so
    // the form is still rebuilt on this request.
    if (fFormModel.get() != formModel) {
      setFormModel(formModel);
    } else {
      Propagator.addConstraint(fFormBuilder);
    }

    return fMainFormBox;
  }

  /**
   * Sets whether or not to add default border around form
   * Default value is true
   * @param iAddBorder
   */
  @Override
  public void addBorder(boolean iAddBorder) {
    fAddBorder = iAddBorder;
  }

  public boolean getAddBorder() {
    return fAddBorder;
  }

  public T getFormModel() {
    return fFormModel.get();
  }

  @Override
  public void performAction(TinaAction action) {
    fActionListener.get().performAction(action);
  }

  protected <SHADOW_TYPE extends TinaDocumentElement> void appendShadowTable(String[] columnFieldNames,
                                                                             Class<SHADOW_TYPE> childClass,
                                                                             TinaDocumentElement model,
                                                                             TinaContext context,
                                                                             CreationAction creationAction,
                                                                             String displayName,
                                                                             String helpText,
                                                                             Integer prefWidth, Integer prefHeight) {
    appendShadowTable(columnFieldNames, childClass, model, context, creationAction, displayName, helpText, prefWidth, prefHeight, null);
  }

  protected <SHADOW_TYPE extends TinaDocumentElement> void appendShadowTable(String[] columnFieldNames,
                                                                             Class<SHADOW_TYPE> childClass,
                                                                             TinaDocumentElement model,
                                                                             TinaContext context,
                                                                             CreationAction creationAction,
                                                                             String displayName,
                                                                             String helpText, Integer prefWidth,
                                                                             Integer prefHeight, HelpInfo helpInfo) {
    DocumentElementColumnModel columnModel =
        DocumentElementColumnModel.makeDocumentElementColumnModel(
            new DocumentElementColumnModel.SpecialColumn[] {DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                DocumentElementColumnModel.SpecialColumn.SHADOW_TABLE_ROW_NUMBER},
                                       columnFieldNames);

    appendShadowTable(columnModel, () -> model.getChildren(childClass), model,
                      context, creationAction, displayName, helpText, prefWidth, prefHeight, helpInfo);
  }

  protected <SHADOW_TYPE extends TinaDocumentElement> void appendShadowTable(String[] columnFieldNames,
                                                                             Class<SHADOW_TYPE> childClass,
                                                                             TinaDocumentElement model,
                                                                             TinaContext context,
                                                                             CreationAction creationAction,
                                                                             String displayName,
                                                                             String helpText, Integer prefWidth,
                                                                             Integer prefHeight, HelpInfo helpInfo,
                                                                             DocumentElementColumn... additionalColumns) {
    DocumentElementColumnModel columnModel =
        DocumentElementColumnModel.makeDocumentElementColumnModel(
            new DocumentElementColumnModel.SpecialColumn[] {DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                DocumentElementColumnModel.SpecialColumn.SHADOW_TABLE_ROW_NUMBER},
                                       columnFieldNames);

    for (DocumentElementColumn column : additionalColumns) {
      columnModel.addColumn(column);
    }

    appendShadowTable(columnModel, () -> model.getChildren(childClass), model,
                      context, creationAction, displayName, helpText, prefWidth, prefHeight, helpInfo);
  }

  protected <SHADOW_TYPE extends TinaDocumentElement> void appendShadowTable(DocumentElementColumnModel iColumnModel,
                                                                             Calculator<List<SHADOW_TYPE>> iShadowList,
                                                                             TinaDocumentElement model,
                                                                             TinaContext context,
                                                                             CreationAction iCreationAction,
                                                                             String displayName,
                                                                             String helpText,
                                                                             Integer prefWidth,
                                                                             Integer prefHeight,
                                                                             HelpInfo helpInfo) {
    DocumentElementRowModel<SHADOW_TYPE> rowModel = new DocumentElementRowModel<>(model,
        iShadowList, iColumnModel);
    rowModel.setTableAllowsEditing(true);
    DocumentElementJTable table = new DocumentElementJTable(rowModel);
    DocumentElementTableControls tableControl = new DocumentElementTableControls(table, iCreationAction, context);
    if ((prefHeight != null) && (prefWidth != null)) {
      tableControl.setTablePreferredSize(prefWidth, prefHeight);
    } else {
      // When either preferred dimension is missing, both fall back to 600 by 120.
      tableControl.setTablePreferredSize(600, 120);
    }
    tableControl.setShowOrderingButtons(false);
    tableControl.setShowRemoveButton(false);
    tableControl.setShowAddButton(false);
    tableControl.setShowDuplicateButton(false);
    tableControl.setShowInsertButton(false);

    FieldLabel fieldLabel = appendFieldLabel(displayName);

    if (helpInfo instanceof HelpInfo.WebHelpInfo) {
      registerHelpTopic(fieldLabel, helpInfo);
    }

    addTdeToCurrentLabelAndSeparator(model);
    append(tableControl, -1000);

    if (helpText != null && !helpText.isEmpty()) {
      nextLine(1);
      appendExplanatoryTextRow(helpText);
    }
  }

  @Override
  public Component getComponent() {
    return fMainFormBox;
  }

  @Override
  public boolean hasField(String iFieldName) {
    return fFieldLabels.containsKey(iFieldName);
  }

  public FormBuilder searchForFieldIncludingSubforms(String iFieldName) {
    for (FormBuilder lForm : getAllContainedForms()) {
      if (lForm.hasField(iFieldName)) {
        return lForm;
      }
    }
    return null;
  }

  @Override
  public void highlightFieldLabel(final String iFieldName) {
     // The lookup is deferred to the event queue so a pending rebuild has re-created the labels
     // before they are searched for. The 'this' in the warning is this Runnable, not the form.
     SwingUtilities.invokeLater(new Runnable() {
       @Override
       public void run() {
         FieldLabel label = getFieldLabelIncludingSubforms(iFieldName);
         if (null == label) {
           MessageLogger.getInstance().writeWarning(this,
                                                    "Couldn't highlight: " + iFieldName +
                                                    ". It didn't have a known label for form: " + this);
         } else {
           highlightFieldLabel(label);
         }
       }
     });

  }

  private void highlightFieldLabel(final FieldLabel iLabel) {
    assert iLabel  != null;
    // Scroll to show the component and then draw the users attention to it.
    showComponent(iLabel);
    iLabel.startHighlight();
  }

  protected FieldLabel getFieldLabelIncludingSubforms(String iFieldName) {
    FieldLabel label = null;
    // Labels on this form win. Otherwise the first form, in breadth-first order, that has a field
    // with the name supplies the label. The lookup includes this form again, but hasField has
    // already failed for it.
    if (hasField(iFieldName)) {
      label = fFieldLabels.get(iFieldName);
    } else {
      FormBuilder form = searchForFieldIncludingSubforms(iFieldName);
      if (null == form) { return null; }
      assert form instanceof TinaFormBuilder  : "FormBuilder not Instance of TinaFormBuilder";
      label = ((TinaFormBuilder) form).getFieldLabel(iFieldName);
    }
    return label;
  }

  @Override
  public void showComponent(Component iComponent) {
    bringComponentToView(iComponent);
  }

  /**
   * Scrolls the Component into view.
   * @param iComponent
   */
  public static void bringComponentToView(Component iComponent) {
    Preconditions.checkNotNull(iComponent,
                               "Given component should always exist.");
    revealComponentOnForm(iComponent);
    scrollParentToViewComponent(iComponent);
  }

  /**
   * Sets component visible.
   * @param iComponent
   */
  private static Component revealComponentOnForm(Component iComponent) {

    // The loop climbs to the root, selecting each enclosing tab and expanding each collapsed group
    // box on the way. This covers nested tabs and groups, not just the nearest one. The return
    // value is the topmost ancestor.
    while (iComponent != null && iComponent.getParent() != null) {
      Component parent = iComponent.getParent();
      if (parent instanceof JTabbedPane) {
        // Make sure the tab has been selected so that we can become visible.
        ((JTabbedPane) parent).setSelectedComponent(iComponent);
      }
      if (parent instanceof CollapsibleGroupSeparatorProvider.CollapsibleBox) {
        // The separator rows can be hidden.
        // Component has a parent separator that is collapsed so make it visible.
        ((CollapsibleGroupSeparatorProvider.CollapsibleBox) parent).makeVisible();
      }
      iComponent = parent;
    }
    return iComponent;
  }

  /**
   * Scrolls the component into view. This only works if iComponent is in a JScrollPane
   * @param iComponent
   */
  public static void scrollParentToViewComponent(Component iComponent) {
    // The scroll is deferred to the event queue so the layout changes from revealing tabs or
    // groups are done first. The bounds are read when the scroll runs, not now.
    // scrollRectToVisible only has an effect inside a scrolling ancestor.
    if (iComponent.getParent() instanceof JComponent) {
      Component comp = iComponent;
      SwingUtilities.invokeLater(() -> ((JComponent) comp.getParent()).scrollRectToVisible(comp.getBounds()));
    } else {
      MessageLogger.getInstance().writeError("TinaFormBuilder", "Wrong parent component for " + iComponent.getParent());
    }
  }

  @Override
  public void showFieldLabel(final String iFieldName) {
    FieldLabel label = getFieldLabelIncludingSubforms(iFieldName);

    if (null == label) {
      MessageLogger.getInstance().writeWarning(this,
                                               "Couldn't show: " + iFieldName +
                                               ". It didn't have a known label for form: " + this +
                                               " or its subforms");
    } else {
      showFieldLabel(label);
    }
  }

  private void showFieldLabel(final FieldLabel iLabel) {
    assert iLabel != null;
    Preconditions.checkNotNull(iLabel.getParent(),
        iLabel.getName() + " must have a parent.");
    revealComponentOnForm(iLabel);
    scrollParentToViewComponent(iLabel);
    focusEditorForLabel(iLabel);
  }

  private static void focusEditorForLabel(JComponent iLabel) {
    // A label with no focus-cycle root can only request focus itself. Otherwise transferFocus
    // moves focus to the next component in traversal order, which is the editor appended after the
    // label.
    if (iLabel.getFocusCycleRootAncestor() == null) {
      iLabel.requestFocusInWindow();
    } else {
      iLabel.transferFocus();
    }
  }

  @Override
  public final Component findComponentForElement(TinaDocumentElement element) {
    if (element == null) {
      return null;
    }
    Set<FormBuilder> all = getAllContainedForms();
    // The search walks from the element up through its ancestors. At each level every form is
    // tried, so the nearest ancestor that has a form wins over a deeper match elsewhere. The
    // result is null if no level matches.
    for (; element != null; element = element.getParent()) {
      for (FormBuilder formBuilder : all) {
        Component result = formBuilder.findComponentOnThisForm(element);
        if (result != null) {
          return result;
        }
      }
    }

    return null;
  }

  /**
   * Breadth-first walk over this form and all nested child forms, in order. The LinkedHashSet
   * keeps the first-found order and drops duplicates, so a form reachable twice is visited once. A
   * cycle among child forms would still keep the queue growing without end.
   */
  private Set<FormBuilder> getAllContainedForms() {
    Queue<FormBuilder> caching = new LinkedList<>();
    Set<FormBuilder> result = new LinkedHashSet<>();

    caching.add(this);

    while (!caching.isEmpty()) {
      FormBuilder formBuilder = caching.poll();
      result.add(formBuilder);
      caching.addAll(formBuilder.getChildForms());
    }

    return result;
  }

  @Override
  public Collection<FormBuilder> getChildForms() {
    // A copy is returned so callers iterating it are not disturbed when reset() or appendForm
    // changes fForms.
    return Sets.newLinkedHashSet(fForms);
  }

  public <M extends TinaDocumentElement> Optional<TinaFormBuilder<M>> getChildForm(M formModel) {
    for (FormBuilder child : fForms) {
      if (child instanceof TinaFormBuilder && ((TinaFormBuilder) child).getFormModel() == formModel) {
        return Optional.of((TinaFormBuilder<M>) child);
      }
    }
    return Optional.empty();
  }

  @Override
  public Component findComponentOnThisForm(TinaDocumentElement tde) {
    if (getFormModel() == tde) {
      return getComponent();
    }

    return null;
  }

  @Override
  public void clear() {
    for (FormBuilder form : fForms) {
      form.clear();
    }

    for (DocumentElementTableControls table : fTables) {
      table.removeNotify();
    }

    // Setting the model to null unhooks this form's property listener from the old model. It also
    // makes shouldRebuildForm() false, so the builder constraint stops redrawing.
    setFormModel(null);
    reset();
  }

  /**
   * Perform all responsibilities necessary to completely reset this form.
   */
  protected void reset() {
    fEditors.clear();
    fForms.clear();
    fTables.clear();
    for (FormSeparatorProvider provider : fAllProviders) {
      fProviderState.add(provider.reset());
    }
    fAllProviders.clear();
    fCurrentLabel = null;

    fMainFormBox.removeAll();
    fMainFormBox.repaint();

    // The labels are cleared before the map is emptied. Once the map is cleared, these labels
    // cannot be reached again to clear them.
    for (FieldLabel l : fFieldLabels.values()) {
      l.clear();
    }
    // fBuilder is null until the next startNewSubForm. Any append or column call made in between
    // throws NullPointerException.
    fBuilder = null;
    fFieldLabels.clear();
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // Property names are compared by identity, so this works only when the model fires with these
    // exact interned constants. A "Properties" event refreshes the label icons and tooltips only.
    // Every other property except "Diagnostics" refreshes the editor for that field, here and in
    // all nested TinaFormBuilder child forms.
    if (event.getPropertyName() == "Properties") {
      updateLabels();
    }
    else if (event.getPropertyName() !=  "Diagnostics") {
      // Propagate along the PropertyChange.
      if (event.getSource() instanceof TinaField) {
        updateEditor(((TinaField) event.getSource()).getName());
      } else {
        updateEditor(event.getPropertyName());
      }
    }
  }



  /**
   * There are five columns: a right-aligned label at least 85dlu wide, a 5dlu gap, a left column,
   * a 3dlu gap, and a growing left column. DEFAULT_EDITOR_COLUMN is 2, so the editor starts at
   * column 3.
   */
  protected String getColumnSpec() {
    return "right:max(85dlu;pref), 5dlu,left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
  }

  protected int[][] getColumnGroups() {
    int [][] result = {};
    return result;
  }

  /**
   * The listener is moved from the old model to the new one, so this form never listens to two
   * models at once. A null model, in either position, is skipped.
   */
  private void setFormModel(T iFormModel) {
    if (fFormModel.get() != null) {
      fFormModel.get().removePropertyChangeListener(this);
    }
    fFormModel.set(iFormModel);
    if (fFormModel.get() != null) {
      fFormModel.get().addPropertyChangeListener(this);
    }
  }

  /**
   * The editor is looked up by field name. A name with no editor on this form is ignored here, but
   * the lookup still recurses into the child forms that may own that editor.
   */
  private void updateEditor(String iPropertyName) {
    TinaTableCellEditor editor = fEditors.get(iPropertyName);
    if (editor != null) {
      editor.update();
    }
    for (FormBuilder lForm : fForms) {
      if (lForm instanceof TinaFormBuilder) {
        ((TinaFormBuilder) lForm).updateEditor(iPropertyName);
      }
    }
  }

  private void updateLabels() {
    for (FieldLabel l : fFieldLabels.values()) {
      l.constrainLabelIcon();
      l.constrainLabelToolTipText();
    }

    for (FormBuilder lForm : fForms) {
      if (lForm instanceof TinaFormBuilder) {
        ((TinaFormBuilder) lForm).updateLabels();
      }
    }
  }

  /**
   * Rebuilds the whole panel from scratch. reset() must run first: it empties every editor, label,
   * table and child form map, and it saves each separator provider's state into fProviderState so
   * the state can be restored after the rebuild.
   */
  private void buildPanel() {
    reset();
    // The first subform creates fBuilder. Everything below dereferences fBuilder, so nothing may
    // append to the form before this call.
    fMainFormBox.add(startNewSubForm(getColumnSpec()));
    // reset() cleared the provider list, so the current separator provider is
    // added back first. The order of this list has to match fProviderState,
    // otherwise the separator state is restored onto the wrong provider.
    fAllProviders.add(fSeparatorProvider);

    if (fAddBorder) {
      fBuilder.setDefaultDialogBorder();
    }

    appendHeader();
    appendEditors();
    appendFooter();
    checkMissingEditors();

    // Restore the separator state
    for (int i = 0; i < Math.min(fAllProviders.size() , fProviderState.size()); i++) {
      fAllProviders.get(i).restore(fProviderState.get(i));
    }
    // Cleared so that the next reset() starts a new snapshot instead of appending to stale states.
    fProviderState.clear();

    // pack panel if it's located in a dialog
    Window parentWindow = SwingUtilities.windowForComponent(getComponent());
    if (parentWindow instanceof Dialog) {
      ((Dialog)parentWindow).pack();
    }
  }

  protected void appendHeader() {
    String header = getHeader();
    if (header != null) {
      fBuilder.appendRow(com.jgoodies.forms.factories.FormFactory.PREF_ROWSPEC);
      fBuilder.add(new JLabel(header), fCellConstraints.rcw(1, 1, fBuilder.getColumnCount(), "c,c"));
      fBuilder.nextLine();
      fBuilder.appendSeparator(getHeaderSeparatorText());
      fBuilder.nextLine();
    }
  }

  protected String getHeader() {
    return null;
  }

  protected String getHeaderSeparatorText() {
    return null;
  }

  protected abstract void appendEditors();

  /**
   * Append any editors that were not handled in the <code>appendEditors</code> method.
   */
  protected void appendOtherEditors() {
    Collection<String> embeddedCells = getEmbeddedCellNames();
    Set<String>editorNames = fEditors.keySet();
    fFormModel.get().getFormCells().keySet().stream().filter(s -> !editorNames.contains(s))
        .filter(s -> !embeddedCells.contains(s))
        .forEach((s) -> appendFieldRowAutoSpan(s));
  }

  /**
   * Older name of appendOtherEditors; forms that append some editors themselves override it.
   */
  protected void appendMissingEditors() {
    appendOtherEditors();
  }

  private void checkMissingEditors() {
    Preconditions.checkNotNull(fFormModel.get(), "It is likely that " + getClass() +
        " incorrectly implements " + "overridden method " + "shouldRebuild(). " +
        "Does this method check for existance of the form model?");

    // Lists the form cells that have neither an editor nor an embedded display. They are only
    // logged, and the form is still built.
    Set<String> missingEditorNames = new HashSet<>(fFormModel.get().getFormCells()
        .keySet());
    missingEditorNames.removeAll(getEmbeddedCellNames());
    missingEditorNames.removeAll(fEditors.keySet());

    if (!missingEditorNames.isEmpty()) {
      MessageLogger.getInstance().writeWarning(this, "No editor for: " + missingEditorNames);
    }
  }

  /**
   * Returns the names of the form cells that are shown embedded in another
   * TinaDocumentElement's editor.  This method is expected to be overridden by
   * FormBuilders that are displaying a complex object in a single form cell.
   *
   * @return Collection of the names of cells that are not individually shown.
   */
  protected Collection<String> getEmbeddedCellNames () {
    return Collections.emptyList();
  }

  protected void appendFooter() {
    String footer = getFooter();
    if (footer != null) {
      fBuilder.appendSeparator();
      fBuilder.nextLine();
      fBuilder.appendRow(com.jgoodies.forms.factories.FormFactory.PREF_ROWSPEC);
      fBuilder.add(new JLabel(footer), fCellConstraints.rcw(fBuilder.getRow(),
          1, fBuilder.getColumnCount(), "c,c"));
    }
  }

  protected String getFooter() {
    return null;
  }

  /**
   * The next append goes to column offset + 1, because JGoodies columns are 1-based. For example,
   * offset 2 places the next component in column 3, the editor column of the default spec.
   */
  protected void setLeadingColumnOffset(int offset) {
    fBuilder.setLeadingColumnOffset(offset);
    fBuilder.setColumn(offset + 1);
  }

  protected void resetLeadingColumn() {
    setLeadingColumnOffset(DEFAULT_LEADING_COLUMN);
  }

  /**
   * The previous offset is always restored, even when the runnable throws. This method also moves
   * the current column to offset + 1.
   */
  protected void withLeadingColumnOffset(int offset, Runnable runnable) {
    int oldLeadingColumnOffset = getLeadingColumnOffset();
    try {
      setLeadingColumnOffset(offset);
      runnable.run();
    } finally {
      setLeadingColumnOffset(oldLeadingColumnOffset);
    }
  }

  protected int getLeadingColumnOffset() {
    return fBuilder.getLeadingColumnOffset();
  }

  protected void nextColumn(int iSpan) {
    fBuilder.nextColumn(getColumnSpan(iSpan));
  }

  protected void nextLine() {
    nextLine(1);
  }

  protected void nextLine(int iLineCount) {
    fBuilder.nextLine(iLineCount);
  }


  public void append(Component iComponent, int iSpan) {
    append(iComponent, iSpan, false);
  }

  /**
   * Appends the specified component, spanning iSpan columns.
   *
   * @param iGrowable if true, attempts to allow component to grow vertically to fill available
   *                  space vertically.
   */
  public void append(Component iComponent, int iSpan, boolean iGrowable) {

    // Save a list of tables.
    if (iComponent instanceof DocumentElementTableControls) {
      fTables.add((DocumentElementTableControls) iComponent);
    }

    // The growable path marks the current panel so its maximum size is no longer capped. It then
    // adds a gap row and a fill:pref:grow row and moves onto that row, so only this component
    // takes the extra vertical space. getCurrentPanel() needs the panel to be a GrowthAwarePanel,
    // which startNewSubForm always supplies.
    if (iGrowable) {
      // A new line might be necessary.
      getCurrentPanel().setCanGrow();
      appendRowSpec(fBuilder.getLineGapSpec());
      appendRowSpec(RowSpec.decode("fill:pref:grow"));
      nextLine();
    }

    // Do all the append
    fBuilder.append(iComponent, getColumnSpan(iSpan));

    // Now notify the added component of it's parent form
    provideComponentsWithFormActionPerformer(iComponent);
  }

  /**
   * Look for any components extending TinaActionRequester and provide them
   * with this form
   * @param iComponent
   */
  private void provideComponentsWithFormActionPerformer(Component iComponent) {
    if (iComponent instanceof TinaActionRequester) {
      ((TinaActionRequester) iComponent).setFormActionPerformer(this);
    }
    if (iComponent instanceof Container) {
      for (Component c : ((Container)iComponent).getComponents()) {
        provideComponentsWithFormActionPerformer(c);
      }
    }
  }

  protected void append(Component iComponent) {
    append(iComponent, 1);
  }

  /**
   * Appends <code>iText</code> in a row, with help text formatting.
   * @param iText Must not be <code>null</code>, but may be empty or blank string.
   * @return The label that was actually appended
   */
  protected JLabel appendExplanatoryTextRow(String iText) {
    return appendComponentAsRow(createExplanatoryTextLabel(iText));
  }

  /**
   * Appends <code>iText</code> in a row, with help text formatting.
   * It is recommended that the <code>iText</code> be a lambda statement from which
   * you can get the current value for the text.
   *
   * @param iTextSupplier must not be <code>null</code>.
   * If this supplier returns <code>null</code>, the value will just not be set.
   * @return The label that was actually appended
   */
  protected JLabel appendExplanatoryTextRow(Supplier<String> iTextSupplier) {
    return appendComponentAsRow(createExplanatoryTextLabel(iTextSupplier));
  }

  /**
   * Appends <code>iText</code> in a row, with help text formatting.
   * It is recommended that the <code>iTextGetter</code> be a lambda statement from which
   * you can get the current value for the text.
   *
   * @param iTextGetter must not be <code>null</code>.
   * If this getter returns <code>null</code>, the value will just not be set.
   * @return The label that was actually appended
   */
  protected JLabel appendExplanatoryTextRow(Function<T, String> iTextGetter) {
    return appendComponentAsRow(createExplanatoryTextLabel(iTextGetter));
  }

  /**
   * Appends <code>iComponentToAppend</code> in a row, spanning the remaining columns
   * of the row after taking the leading column into consideration.
   * @return The component that was actually appended
   * @param <C>
   */
  protected <C extends Component> C appendComponentAsRow(C iComponentToAppend) {
    return appendComponentAsRow(iComponentToAppend, -1000);
  }

  /**
   * Appends <code>iComponentToAppend</code> in a row.
   * @return The component that was actually appended
   * @param <C>
   */
  protected  <C extends Component>  C appendComponentAsRow(C iComponentToAppend, int iSpan) {
    return appendComponentAsRow(DEFAULT_EDITOR_COLUMN, iComponentToAppend, iSpan);
  }

  /**
   * Appends <code>iComponentToAppend</code> in a row.
   * @return The component that was actually appended
   * @param <C>
   */
  protected <C extends Component> C appendComponentAsRow(int iColumnOffset, C iComponentToAppend,
                                                                int iSpan) {
    // The leading offset is switched only for this one row and then put back. This call has no
    // try/finally like withLeadingColumnOffset, so an exception from append leaves the offset
    // changed.
    int oldLeadingColumnOffset = getLeadingColumnOffset();
    setLeadingColumnOffset(iColumnOffset);
    append(iComponentToAppend, iSpan);
    nextLine();
    setLeadingColumnOffset(oldLeadingColumnOffset);
    return iComponentToAppend;
  }

  /**
   * Append explanatory text over iSpan columns.
   * @param iText text to appendExplanatoryText, must not be <code>null</code>
   * @param iSpan span of html.
   * @return The label that was actually appended
   */
  protected JLabel appendExplanatoryText(String iText, int iSpan) {
    JLabel label = createExplanatoryTextLabel(iText);
    append(label, iSpan);
    return label;
  }

  /**
   * Append explanatory text over iSpan columns. It is recommended that the <code>iText</code>
   * be a lambda statement from which you can get the current value for the text. Note that
   * if you pass a string as the argument it must be final, otherwise this will not compile.
   *
   * @param iText must not return <code>null</code>
   * @param iSpan span of html.
   * @return The label that was actually appended
   */
  protected JLabel appendExplanatoryText(Supplier<String> iText, int iSpan) {
    JLabel label = createExplanatoryTextLabel(iText);
    append(label, iSpan);
    return label;
  }

  /**
   * Append explanatory text over iSpan columns. It is recommended that the <code>iTextGetter</code>
   * be a lambda statement from which you can get the current value for the text.
   *
   * @param iTextGetter must not return <code>null</code>
   * @param iSpan span of html.
   * @return The label that was actually appended
   */
  protected JLabel appendExplanatoryText(Function<T, String> iTextGetter, int iSpan) {
    return appendExplanatoryText(getterToSupplier(iTextGetter), iSpan);
  }

  /**
   * Create an explanatory text label that is not strongly connected to the field, i.e. not automatically
   * updated.
   * @param iText must not be <code>null</code>
   * @return
   */
  protected JLabel createExplanatoryTextLabel(String iText) {
    return new JLabel(EXPLANATORY_TEXT_FORMAT + iText);
  }

  /**
   * Create an explanatory text label connected to an update method, so that it will update whenever
   * there is a form rebuild.
   *
   * @param iTextSupplier should not return <code>null</code>.
   * If this supplier returns <code>null</code>, the value will just not be set.
   *
   */
  protected JLabel createExplanatoryTextLabel(final Supplier<String> iTextSupplier) {
    // The text starts as a non-breaking space so the label has height before the constraint first
    // runs. The constraint reruns whenever something the supplier reads changes. A null result
    // keeps the previous text instead of blanking it.
    final JLabel lLabel = createExplanatoryTextLabel(EXPLANATORY_TEXT_FORMAT + "&nbsp;");
    Propagator.addConstraint(
        new Constraint(this, "Update explanatory text") {
          @Override
          protected int getPriority() {
            return 40;
          }
          @Override
          public void run() {
            String text = iTextSupplier.get();
            if (text == null) {
              return;
            }
            lLabel.setText(EXPLANATORY_TEXT_FORMAT
                           + ensureStringForHtml(text));
          }
        }
    );
    return lLabel;
  }

  /**
   * Create an explanatory text label connected to an update method, so that it will update whenever
   * there is a form rebuild.
   * It is expected that the  <code>iTextGetter</code>
   * be a lambda statement from which you can get the current value for the text.
   *
   * @param iTextGetter must not return <code>null</code>
   * @return
   */
  protected JLabel createExplanatoryTextLabel(final Function<T, String> iTextGetter) {
    return createExplanatoryTextLabel(getterToSupplier(iTextGetter));
  }

  private Supplier<String> getterToSupplier(final Function<T, String> iTextGetter) {
    // The getter is guarded so it never sees a null model. The null returned in that case is
    // skipped by the label constraint.
    return () -> {
      return getFormModel() == null ? null : iTextGetter.apply(getFormModel());
    };
  }

  /**
   * The text is never left empty. An empty or null value becomes a non-breaking space, so the HTML
   * label keeps one line of height and the row does not collapse.
   */
  private static String ensureStringForHtml(String iOptionalText) {
    // JLabel needs a non empty value so that height constraints work.
    return Optional
        .ofNullable(iOptionalText)
        .filter(s -> !s.isEmpty())
        .orElse("&nbsp;");
  }

  protected FieldLabel appendFieldLabel(String iFieldName) {

    return appendFieldLabel(iFieldName, 1);
  }

  protected FieldLabel appendFieldLabel(String iFieldName, int iSpan) {
    // The new label becomes fCurrentLabel. Later editors, tables and diagnosables attach their
    // diagnostics to it until another label is created or it is cleared.
    fCurrentLabel = createFieldLabel(iFieldName);
    append(fCurrentLabel, iSpan);

    return fCurrentLabel;
  }

  protected FieldLabel createFieldLabel(String iFieldName) {
    fCurrentLabel = new FieldLabel(iFieldName, this);
    // A second label with the same field name replaces the first in the map. Highlighting and
    // showing then find only the newest one.
    fFieldLabels.put(iFieldName, fCurrentLabel);
    return fCurrentLabel;
  }

  protected void clearCurrentFieldLabel() {
    fCurrentLabel = null;
  }

  protected Component appendFieldEditor(String iName, int iEditorSpan) {
    Component result = prepareEditorComponent(iName);
    if (result != null) {
      append(result, iEditorSpan);
    }
    return result;
  }

  /**
   * Appends a checkbox widget and a label to the right of the widget.
   * You should use prepareEditorComponent(String) with this method to add the
   * the field or editor for the checkbox
   * @param iFieldName the name of the field to add
   * @param iEditorSpan number of columns to span
   */
  protected void appendCheckboxWithLabel(String iFieldName, int iEditorSpan) {
    appendCheckboxWithLabel(iFieldName, iEditorSpan, false);
  }

  /**
   * Appends a checkbox widget and a label to the left or right of the widget,
   * depending on iLabelOnLeft.
   * You should use prepareEditorComponent(String) with this method to add the
   * the field or editor for the checkbox
   * @param iFieldName the name of the field to add
   * @param iEditorSpan number of columns to span
   */
  protected void appendCheckboxWithLabel(String iFieldName, int iEditorSpan, boolean iLabelOnLeft) {
    // A field that is missing from the model adds nothing, and no label is registered.
    if (getTinaField(iFieldName) == null) {
      return;
    }

    // Append a fieldLabel to this form.
    FieldLabel label = createFieldLabel(iFieldName);

    // Do not show the label icon for text plus icon diagnostic messages.
    label.setShouldHideNoneDiagIcon(true);

    Component result = prepareEditorComponent(iFieldName);
    addLabelToCheckboxEditor(result, label, iLabelOnLeft);
    append(result, iEditorSpan);
  }

  private void addLabelToCheckboxEditor(Component iEditor, FieldLabel iLabel,
      boolean iLabelOnLeft) {
    if (iEditor == null) {
      return;
    }

    // The editor must be a container whose first child is the checkbox. Index 0 puts the label
    // before it, and index 1 puts it directly after.
    Preconditions.checkArgument(iEditor instanceof Container);
    final Container container = (Container) iEditor;

    Preconditions.checkArgument(container.getComponentCount() >= 1
                                && container.getComponent(0) instanceof JCheckBox);
    // The label is inserted next to the checkbox and not added as its own column, so the checkbox
    // and its label stay in one cell.
    container.add(iLabel, null, iLabelOnLeft ? 0 : 1);
  }


  /**
   * Prepare editor, but do not actually add it to the display.
   * @param iFieldName
   * @return the editor
   */
  public Component prepareEditorComponent(String iFieldName) {
    return prepareEditorComponent(iFieldName, this.fCurrentLabel);
  }

  public Component prepareEditorComponent(String iFieldName,
      FieldLabel iLabel) {
    return prepareEditorComponent(getTinaField(iFieldName), iLabel, iFieldName);
  }

  public Component prepareEditorComponent(TinaField iField,
      FieldLabel iLabel, String iLabelFieldName) {
    // A null field returns null, so callers skip appending. The field is otherwise registered with
    // the current separator's diagnostics and the label's diagnostics, and this form listens for
    // its status changes.
    if (iField == null) {
      return null;
    }

    HelpInfo helpTopic = iField.getHelpInfo();
    fSeparatorProvider.addDiagnosable(iField);
    if (iLabel != null) {
      iLabel.includeDiagnosticsForField(iField);
      if (helpTopic != null) {
        registerHelpTopic(iLabel, helpTopic);
      }
    } else {
      MessageLogger.getInstance().writeWarning(this,
          "Field has no field label for context sensitive help: " +
          iLabelFieldName);
    }
    iField.addStatusChangeListener(this);
    return prepareFormCellEditor(iField);
  }

  protected Component prepareFormCellEditor(TinaField field) {
    TinaTableCellEditor editor = getFormCellEditor(field);
    Component result = editor.getTableCellEditorComponent(null, field, false, 0, 0);
    // The editor is keyed by field name so updateEditor and checkMissingEditors can find it.
    // Preparing the same field again replaces the earlier editor.
    fEditors.put(field.getName(), editor);
    if (editor.getAccessibleContext(result) != null) {
      editor.getAccessibleContext(result).setAccessibleName(field.getName());
    }
    return result;
  }

  protected Component appendForm(FormModel iFormModel, int iSpan) {
    return appendForm(iFormModel, iSpan, true);
  }

  protected Component appendForm(FormModel iFormModel, int iSpan, boolean iAddNewLineAfter) {
    if (iFormModel == null) {
      return null;
    }
    return appendForm(iFormModel,
        FormFactory.getFormBuilder(iFormModel, false), iSpan, iAddNewLineAfter);
  }

  protected <S extends FormModel> Component appendForm(S iFormModel,
      FormBuilder<S> iFormBuilder, int iSpan) {
    return appendForm(iFormModel, iFormBuilder, iSpan, true);
  }

  protected <S extends FormModel> Component appendForm(S iFormModel,
      FormBuilder<S> iFormBuilder, int iSpan, boolean iAddNewLineAfter) {
    if (iFormModel == null) {
      return null;
    }

    if (iFormModel instanceof Diagnosable) {
      fSeparatorProvider.addDiagnosable((Diagnosable) iFormModel);
    }

    fForms.add(iFormBuilder);

    if (iFormBuilder instanceof TinaFormBuilder) {
    }

    // The child form gets this form as its action performer, so its actions go up through this
    // form's performAction.
    Component result = iFormBuilder.getForm(iFormModel, this);
    append(result, iSpan);
    if  (iAddNewLineAfter){
      nextLine(1);
    }
    return result;
  }

  protected FieldLabel getFieldLabel(String iFieldName) {
    return fFieldLabels.get(iFieldName);
  }


  /**
   * Editors that ask to grow to fill use span REST (-1000), which covers the remaining columns.
   * All other editors take a single column.
   */
  protected Component appendFieldRowAutoSpan(String iFieldName) {
    TinaField field = getTinaField(iFieldName);
    Component result = null;
    if (field != null) {
      TinaTableCellEditor editor = getFormCellEditor(field);
      result = appendFieldRow(iFieldName, editor.shouldGrowToFill() ? -1000 : 1, false);

    }
    return result;
  }
  protected Component appendFieldRow(String iFieldName, int iEditorSpan) {
    return appendFieldRow(iFieldName, iEditorSpan, false);
  }

  /**
   * @param iGrowable if true, attempts to allow component to grow vertically to fill available
   *                  space vertically.
   * @return
   */
  protected Component appendFieldRow(String iFieldName, int iEditorSpan, boolean iGrowable) {
    TinaField field = getTinaField(iFieldName);
    Component result = null;
    if (field != null) {
      if (iGrowable) {
        // A new line is definitely necessary.
        getCurrentPanel().setCanGrow();
        appendRowSpec(fBuilder.getLineGapSpec());
        appendRowSpec(RowSpec.decode("fill:pref:grow"));
        nextLine();
      }
      appendFieldLabel(iFieldName);
      result = appendFieldEditor(iFieldName, getColumnSpan(iEditorSpan));
      nextLine();
    }
    return result;
  }

  protected boolean appendEditorAndLabel(String iFieldName, int iEditorSpan) {
    TinaField field = getTinaField(iFieldName);
    if (field != null) {
      appendFieldLabel(iFieldName);
      appendFieldEditor(iFieldName, getColumnSpan(iEditorSpan));
      return true;
    }
    return false;
  }

  /**
   * Directly append a RowSpec to the underlying JGoodies form.
   * DANGER. This method should rarely, if ever, be used.
   * @param iRowSpec
   * @see {@link FormLayout}
   */
  protected void appendRowSpec(RowSpec iRowSpec) {
    fBuilder.appendRow(iRowSpec);
  }

  protected void appendFieldRow(String iLabelText1, int iLabelSpan1,
                                String iLabelText2, int iLabelSpan2) {
    TinaField field1 = getTinaField(iLabelText1);
    TinaField field2 = getTinaField(iLabelText2);
    if (field1 != null && field2 != null) {
      appendFieldLabel(iLabelText1);
      appendFieldEditor(iLabelText1, getColumnSpan(iLabelSpan1));
      appendFieldEditor(iLabelText2, getColumnSpan(iLabelSpan2));
      nextLine();
    }
  }

  /**
   * The first text is only the label. The second and third names must both be fields in the model,
   * or nothing is added to the row.
   */
  protected void appendFieldRow(String iLabelText1, String iLabelText2, int iLabelSpan2,
      Component iComponent2, int iComponentSpan2,
      String iLabelText3, int iLabelSpan3) {

    TinaField field1 = getTinaField(iLabelText2);
    TinaField field2 = getTinaField(iLabelText3);
    if (field1 != null && field2 != null) {
      appendFieldLabel(iLabelText1);
      appendFieldEditor(iLabelText2, getColumnSpan(iLabelSpan2));
      append(iComponent2, getColumnSpan(iComponentSpan2));
      appendFieldEditor(iLabelText3, getColumnSpan(iLabelSpan3));
      nextLine();
    }
  }

  protected void appendFieldRow(String iLabelText1, int iLabelSpan1,
                                Component iComponent2, int iComponentSpan2,
                                String iLabelText3, int iLabelSpan3) {
    appendFieldRow(iLabelText1, iLabelText1, iLabelSpan1, iComponent2, iComponentSpan2,
        iLabelText3, iLabelSpan3);
  }

  /**
   * The open separator is closed before a new subform starts, so diagnostics added later go to the
   * next group and not to the previous one.
   */
  protected void appendSeparatorNewColumnSpec() {
    fSeparatorProvider.terminateCurrentSeparator();
    fMainFormBox.add(startNewSubForm(getColumnSpec()));
    fBuilder.appendSeparator();
    fBuilder.nextLine();
  }

  protected void appendSeparatorWithColumnSpec(String iColumnSpec) {
    fMainFormBox.add(startNewSubForm(iColumnSpec));
    fBuilder.appendSeparator();
    fBuilder.nextLine();
  }

  protected void appendNamedSeparatorWithColumnSpec(String iTitleStr,
      String iColumnSpec) {
    fSeparatorProvider.terminateCurrentSeparator();
    fMainFormBox.add(startNewSubForm(iColumnSpec));
    appendSeparatorSameColumnSpec(iTitleStr);
  }

  protected void appendSeparatorSameColumnSpec() {
    fBuilder.appendSeparator();
    fBuilder.nextLine();
  }

  protected JComponent appendSeparatorSameColumnSpec(String iTitleStr) {
    JComponent lComponent = fBuilder.appendSeparator(iTitleStr);
    fBuilder.nextLine();
    return lComponent;
  }

  private void changeFont(Component component, Font font) {
    component.setFont(font);

    if (component instanceof Container) {
      Container container = (Container) component;
      for (Component comp : container.getComponents()) {
        changeFont(comp, font);
      }
    }
  }

  protected JComponent appendSeparatorSameColumnSpec(String iTitleStr, Font iFont) {
    JComponent component = appendSeparatorSameColumnSpec(iTitleStr);
    changeFont(component, iFont);

    return component;
  }

  protected void appendSeparator(String iTitleStr) {
    appendSeparator(null, iTitleStr);
  }

  protected void appendSeparator(String iTitleStr, boolean iAddSpace) {
    appendSeparator(null, iTitleStr, getColumnSpec(), iAddSpace);
  }

  protected void appendSeparator(Icon iIcon, String iTitleStr) {
    appendSeparator(iIcon, iTitleStr, getColumnSpec(), false);
  }

  protected void appendSeparator(Icon iIcon, String iTitleStr,
      String iColumnSpec) {
    appendSeparator(iIcon, iTitleStr, iColumnSpec, false);
  }

  protected void appendSeparator(Icon iIcon, String iTitleStr,
      String iColumnSpec, boolean iAddSpace) {
    // The provider wraps the new subform. If it returns null, the subform is never added to the
    // main box, even though fBuilder now points at it.
    JPanel layout =  startNewSubForm(iColumnSpec);

    JComponent separator =
        fSeparatorProvider.separateComponent(layout, iTitleStr, iIcon, iAddSpace);
    if (separator != null) {
      fMainFormBox.add(separator);
    }
  }

  /**
   * Every provider used is kept in fAllProviders so its state can be saved on reset and restored
   * after a rebuild. When a build sets providers, it should set them in the same order each time.
   */
  protected void setSeparatorProvider(FormSeparatorProvider iProvider) {
    Preconditions.checkNotNull(iProvider);
    fSeparatorProvider = iProvider;
    fAllProviders.add(iProvider);
  }

  /**
   * Called once for every separate panel added to fMainFormBox. Each
   * fMainFormBox is organized one column at a time, but across panels the
   * columns can be vertically aligned (aligned on the box that contains the
   * panels.
   *
   * @returns the newly started subform.
   */
  private JPanel startNewSubForm(String iColumnSpec) {
    int [][] columnGroups = getColumnGroups();

    // The tina.form.debug property is read each time a subform is created, so toggling
    // debugFormLayout affects only forms built afterwards.
    Container container =
        (Boolean.getBoolean(sDebugFormProperty)) ? new JFormDebugPanel() : new JFormPanel();

    FormLayout layout = new FormLayout(iColumnSpec);
    layout.setColumnGroups(columnGroups);
    // fBuilder now points at the new panel. Every later append goes into this subform, and the
    // previous panel can no longer be appended to.
    fBuilder = new DefaultFormBuilder(layout, (JPanel) container);
    return (JPanel) container;
  }

  protected void addTdeToCurrentLabelAndSeparator(TinaDocumentElement tde) {
    addTdeToCurrentLabel(tde);
    addDiagnosableToCurrentSeparator(tde);
  }

  /** The same as addTdeToCurrentLabelAndSeparator, under the name most form builders call. */
  protected void addElementToCurrentFieldAndSeparator(TinaDocumentElement iElement) {
    addTdeToCurrentLabelAndSeparator(iElement);
  }

  protected void addTdeToCurrentLabel(TinaDocumentElement tde) {
    if (fCurrentLabel != null) {
      fCurrentLabel.includeDiagnosticsForTDE(tde);
    }
  }

  protected void addElementToCurrentFieldLabel(TinaDocumentElement iElement) {
    if (fCurrentLabel != null) {
      fCurrentLabel.includeDiagnosticsForTDE(iElement);
    }
  }

  protected void addDiagnosableToCurrentSeparator(Diagnosable iElement) {
    fSeparatorProvider.addDiagnosable(iElement);
  }

  protected void addFieldToCurrentFieldLabel(TinaField iField) {
    if (fCurrentLabel != null) {
      fCurrentLabel.includeDiagnosticsForField(iField);
    }
  }

  /**
   * Maps the sentinel spans REST (-1000) and ALL (-1001) to real column counts; any other value
   * passes through unchanged. For REST the start is the later of the current column and the
   * leading offset. With 5 columns, current column 3 and offset 0, REST gives 5 - max(2, 0) = 3
   * columns, which reaches the last column.
   */
  private int getColumnSpan(int iSpan) {
    int result;
    switch (iSpan) {
    case REST:
      result =
          fBuilder.getColumnCount()
              - Math.max(fBuilder.getColumn() - 1, fBuilder.getLeadingColumnOffset());
      break;
    case ALL:
      result = fBuilder.getColumnCount();
      break;
    default:
      result = iSpan;
    }
    return result;
  }

  /**
   * The editor comes from the adapter registered in the static block for this class. Each call may
   * return a different editor instance.
   */
  protected TinaTableCellEditor getFormCellEditor(TinaField field) {
    FormCellEditorProvider info = TinaAdapterFactory.adaptTo(this,
        FormCellEditorProvider.class);

    return info.getCellEditor(field);
  }

  
  public TinaTableCellEditor getExistingCellEditor(String fieldName) {
    return fEditors.get(fieldName);
  }
  
  public TinaField getTinaField(String iName) {
    if (fFormModel.get() == null) {
      return null;
    }
    return fFormModel.get().getFormCells().get(iName);
  }

  /**
   * Implementation of this method allows derived classes to implement delayed form
   * building.
   * @return True if form should be rebuilt.  By default, returns true when there is a
   * form model that has form cells.
   */
  protected boolean shouldRebuildForm() {
    // Builds are skipped until the model exists and has form cells. Overrides must keep the null
    // check, because checkMissingEditors dereferences the model.
    return (getFormModel() != null && !getFormModel().getFormCells().isEmpty());
  }

  @Override
  public final boolean equals(Object obj) {
    return obj == this;
  }

  @Override
  public final int hashCode() {
    return System.identityHashCode(this);
  }

  protected final static int DEFAULT_LEADING_COLUMN = 0;
  protected final static int DEFAULT_LABEL_COLUMN = 0;
  protected final static int DEFAULT_EDITOR_COLUMN = 2;

  protected final static String sDefaultLabelColumnSpec = "right:max(85dlu;pref), 5dlu,";

  /**
   * Sentinel span values. They are negative so they can never clash with a real column count, and
   * the literal -1000 passed elsewhere in this class means REST.
   */
  protected final static int REST = -1000;
  protected final static int ALL = -1001;

  @SuppressWarnings("serial")
  private static class JFormPanel extends JPanel implements GrowthAwarePanel {
    private boolean canGrow = false;

    @Override
    public Dimension getMaximumSize() {
      if (canGrow) {
        return super.getMaximumSize();
      } else {
        // A panel that cannot grow reports its preferred height as its maximum height. The
        // vertical box then stacks subforms at their natural height instead of stretching them.
        // The width stays unbounded so columns can still widen.
        Dimension alloc = getLayout().preferredLayoutSize(this);
        return new Dimension(Integer.MAX_VALUE, alloc.height);
      }
    }

    @Override
    public void setCanGrow() {
      canGrow = true;
    }
  }

  @SuppressWarnings("serial")
  private static class JFormDebugPanel extends FormDebugPanel implements GrowthAwarePanel {
    private boolean canGrow = false;

    @Override
    public Dimension getMaximumSize() {
      if (canGrow) {
        return super.getMaximumSize();
      } else {
        Dimension alloc = getLayout().preferredLayoutSize(this);
        return new Dimension(Integer.MAX_VALUE, alloc.height);
      }
    }

    @Override
    public void setCanGrow() {
      canGrow = true;
    }
  }

  private interface GrowthAwarePanel {
    void setCanGrow();
  }

  public static JComponent convertJComponentToHtmlLink(JComponent iComp) {
    return convertJComponentToHtmlLink(iComp, null, null, null);
  }

  public static JComponent convertJComponentToHtmlLink(JComponent iComp,
      Object iPopupThisMessageOnClick, String iTitle, ImageIcon iIcon) {
    iComp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    iComp.setFont(new Font("Serif", Font.PLAIN, 12));
    iComp.setForeground(Color.BLUE);
    iComp.setOpaque(true);

    if (iPopupThisMessageOnClick != null) {
      addTinaPopupListener(iComp, iPopupThisMessageOnClick, iTitle, iIcon);
    }

    return leftAlignedBox(iComp);
  }

  private static JComponent leftAlignedBox(JComponent iComp) {
    Box retVal = Box.createHorizontalBox();
    retVal.add(iComp);
    iComp.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 6));
    retVal.add(Box.createHorizontalGlue());

    return retVal;
  }

  private static void addTinaPopupListener(final JComponent iComp,
      final Object iPopupThisMessageOnClick, final String iTitle,
      final ImageIcon iIcon) {
    MouseAdapter linkListener = new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        TinaOptionPane.showMessageDialog(iComp, iPopupThisMessageOnClick, iTitle,
            JOptionPane.INFORMATION_MESSAGE, iIcon);
      }
    };
    iComp.addMouseListener(linkListener);
  }

  /**
   * Assigns a HelpTopic to the output of a label or component for the user to click on.
   *
   * @param iComponent - Component to describe with the helpTopic.
   * @param iTopicId - The help documentation topic ID String.
   * @param iHelpSetDomain - a String indicating which resource bundle to add this topic
   * to in the namespace {vlt, ...}
   */
  public static void registerHelpTopic(Component iComponent, String iTopicId, String iHelpSetDomain) {
    registerHelpTopic(iComponent, new HelpInfo.JavaHelpInfo(iHelpSetDomain, iTopicId));
  }

  /**
   * Makes the component (or the text portion of a field label) a clickable link
   * to the given help. Does nothing when headless or when there is no help.
   *
   * @param iComponent - the component to register contextual help for.
   * @param iHelpTopic - the help to show when the component is clicked.
   */
  public static void registerHelpTopic(Component iComponent, HelpInfo iHelpTopic) {
    // With no display there are no clicks to handle, so no help is attached. A field label's text
    // part gets the link, not the whole label with its icon.
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }

    if (iHelpTopic == null) {
      return;
    }

    Component comp = iComponent;
    if (iComponent instanceof FieldLabel) {
      comp = ((FieldLabel) iComponent).getTextPortion();
    }

    setupComponentForHelp(comp, iHelpTopic);

    return;
  }

  private static void setupComponentForHelp(Component iComponent, HelpInfo iTopic) {

    iComponent.setForeground(LINK_COLOR_DARK_BLUE);
    iComponent.setCursor(HelpManager.getHelpCursor());

    iTopic.addHelpClickListener(iComponent);
  }

  protected void appendIncludedElementTable(TinaDocumentElement element,
                                            Class<? extends TinaDocumentElement> iElementType,
                                            String header,
                                            int numRows,
                                            DocumentElementColumnModel iColumnModel) {
    DocumentElementRowModel rowModel = new DocumentElementRowModel(element, iElementType, iColumnModel);

    DocumentElementJTable table = new DocumentElementJTable(rowModel);

    DocumentElementTableControls tableControls = new DocumentElementTableControls(table, FormFactory.getContext());

    rowModel.setTableAllowsEditing(true);
    // The table height is about 16 pixels per row plus 20 for the header. For example, 5 rows
    // gives 20 + 5*16 = 100.
    int height = 20 + numRows*16;
    tableControls.setTablePreferredSize(600, height);

    tableControls.setShowDuplicateButton(false);
    appendFieldLabel(header);
    append(tableControls, -1000);
    nextLine(1);
  }

  private GrowthAwarePanel getCurrentPanel() {
    return ((GrowthAwarePanel) fBuilder.getPanel());
  }
}
