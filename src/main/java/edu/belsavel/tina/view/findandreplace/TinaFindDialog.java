package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.swing.CosiJTable;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.form.table.TinaFieldCellRenderer;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.GetTableCellEditor;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.findandreplace.helpers.ReplaceSupport;
import edu.belsavel.tina.view.findandreplace.helpers.ReplaceSupportUtils;
import edu.belsavel.util.diagnostics.DiagnosticViews;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * User Interface for the Find and Replace Dialog (Table and Buttons).
 */
public class TinaFindDialog extends JFrame {
  //
  // -----------------------------------------------
  // fields
  // -----------------------------------------------

  protected TinaFindDialogController fController = null;

  /**
   * Action invoked when the user requests a replace.
   */
  private Action fReplaceAction = new AbstractAction("Replace") {
    @Override
    public void actionPerformed(ActionEvent iEvent) {
      replace();
    }
  };

  /**
   * Action invoked when the user requests a replace all.
   */
  private Action fReplaceAllAction = new AbstractAction("Replace All") {
    @Override
    public void actionPerformed(ActionEvent iEvent) {
      replaceAll();
    }
  };

  /**
   * Action invoked when the user selects the close button.
   */
  private Action fCloseAction = new AbstractAction("Close") {
    @Override
    public void actionPerformed(ActionEvent iEvent) {
      close();
    }
  };

  private Action fReplaceAndNextAction = new AbstractAction("Replace & Find") {
    @Override
    public void actionPerformed(ActionEvent e) {
      replace();
      highlightNextField();
    }
  };

  private Action fPreviousAction = new AbstractAction("Previous") {
    @Override
    public void actionPerformed(ActionEvent e) {
      highlightPreviousField();
    }
  };

  private Action fNextAction = new AbstractAction("Next") {

    @Override
    public void actionPerformed(ActionEvent e) {
      highlightNextField();
    }
  };
  private CosiBoolean fShowAllMatches = new CosiBoolean(false);

  private Action fShowAllMatchesAction = new AbstractAction("More") {
    private Dimension fLastDim = null;

    @Override
    public void actionPerformed(ActionEvent iEvent) {
      // Flipping this flag makes the "Make ScrollPaneVisible" constraint show or hide the results
      // table.
      fShowAllMatches.set(!fShowAllMatches.get());
      Dimension lOldDim = TinaFindDialog.this.getSize();
      // The first click grows the window by 200 pixels in height; later clicks swap between the
      // current size and the one saved before the last toggle. For example, 500x220 becomes
      // 500x420, and the next click restores 500x220 while remembering 500x420.
      TinaFindDialog.this.setSize(fLastDim == null ? new Dimension(lOldDim.width, lOldDim.height + 200) : fLastDim);
      fLastDim = lOldDim;
      putValue(Action.NAME, fShowAllMatches.get() ? "Less" : "More");

    }
  };

  private final JTextField fReplace = new JTextField(30);

  private final JCheckBox fIgnoreCase = new JCheckBox("Ignore Case");

  private final JCheckBox fWholeWord = new JCheckBox("Whole Word");

  private final JCheckBox fWrapSearch = new JCheckBox("Wrap Search");

  private final JCheckBox fAllowIllegal = new JCheckBox("Allow Illegal");

  private final JTable fTable;

  private final FilteredFindResults fModel;

  //
  // -----------------------------------------------
  // constructors
  // -----------------------------------------------

  public TinaFindDialog(TinaFindDialogController iController, FilteredFindResults iModel) {
    // Rejected up front because the listeners and constraints below dereference the controller
    // without checks.
    if (iController == null)
      throw new NullPointerException();
    // Order matters here. fModel must be set before buildJTable wraps it in the table model, and
    // fTable must exist before configureContentPane puts it in a scroll pane.
    fModel = iModel;
    fTable = buildJTable();
    fController = iController;
    configureListeners();
    configureContentPane();
    configureHotkeys();
    //
    // Set up the search for ALL_ELEMENTS by default
    // See scopeChanged() method below for additional info.
    scopeChanged(TinaFindDialogController.SearchScope.ALL_ELEMENTS);
    //
    // Sync up the case sensitive checkbox with the controller's
    // case sensitive state.
    fController.isCaseSensitiveChanged(!fIgnoreCase.isSelected());
    pack();
    // Runs last, after every field, listener and constraint of the dialog has been set up.
    Cosi.completeInitialization(this, TinaFindDialog.class);
  }

  // Listens to the replace field so the controller always knows the current replace string.
  private void configureListeners() {
    // null check just incase we were built with out a controller.
    if (fController.fController == null)
      return;

    fReplace.addCaretListener(new CaretListener() {
      @Override
      public void caretUpdate(CaretEvent e) {
      }
    });

    // If there is a change to the text field then update the replace string.
    fReplace.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void changedUpdate(DocumentEvent e) {
        // Each kind of document change pushes the whole current text, so the controller never
        // holds a partial string.
        fController.changeReplaceString(fReplace.getText());
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        fController.changeReplaceString(fReplace.getText());
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        fController.changeReplaceString(fReplace.getText());
      }
    });
  }

  /**
   * Configure the JFrame so that it has the DialogController and the appropiate JPanels/JComponents are displayed.
   **/
  private void configureContentPane() {
    setTitle("Find and Replace");
    setSize(500, 220);
    // The replace actions start disabled and are enabled by enableOrDisableReplaceActions once a
    // replace string exists.
    fReplaceAction.setEnabled(false);
    fReplaceAllAction.setEnabled(false);
    GridBagLayout lContentPaneLayout = new GridBagLayout();
    getContentPane().setLayout(lContentPaneLayout);
    // Set up the constraints we will use on all our components.
    GridBagConstraints lConstraints = new GridBagConstraints();
    lConstraints.anchor = GridBagConstraints.WEST;
    lConstraints.weightx = 0.0;
    lConstraints.fill = GridBagConstraints.HORIZONTAL;
    JComponent lMainPanel = buildMainComponent();
    lContentPaneLayout.setConstraints(lMainPanel, lConstraints);
    getContentPane().add(lMainPanel);
    // Set up the constraints for the table view.
    lConstraints.fill = GridBagConstraints.BOTH;
    lConstraints.gridx = 0;
    lConstraints.gridy = 1;
    lConstraints.weightx = 1.0;
    lConstraints.weighty = 1.0;
    // The table takes all remaining rows and columns, and its weights of 1.0 make it absorb the
    // extra space when the window grows.
    lConstraints.gridheight = GridBagConstraints.REMAINDER;
    lConstraints.gridwidth = GridBagConstraints.REMAINDER;
    Component lTableComponent = buildTableComponent();
    // Hidden at start to match fShowAllMatches being false. From then on the constraint in
    // buildTableComponent controls visibility.
    lTableComponent.setVisible(false);
    lContentPaneLayout.setConstraints(lTableComponent, lConstraints);
    getContentPane().add(lTableComponent);
    // Glue a panel to the bottom to absorb the extra vertical space
    JPanel lSpacerPanel = new JPanel();
    lSpacerPanel.setSize(1, 1);
    lConstraints.gridy = 2;
    lConstraints.fill = GridBagConstraints.NONE;
    lContentPaneLayout.setConstraints(lSpacerPanel, lConstraints);
    getContentPane().add(lSpacerPanel);
  }

  private void configureHotkeys() {
    // Set escape as the close command
    KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    // The menu shortcut mask is the platform's menu modifier, so this is Ctrl-W or Command-W.
    KeyStroke ctrlW = KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());

    // Escape closes from anywhere in the window. The Ctrl-W binding below uses WHEN_FOCUSED, so it
    // only fires when the root pane itself has focus.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "CLOSE");
    getRootPane().getInputMap(JComponent.WHEN_FOCUSED).put(ctrlW, "CLOSE");

    // and add it to the action map so we can get to the close command
    getRootPane().getActionMap().put("CLOSE", fCloseAction);
  }

  // makes the panel that holds the table and the Replace All button.
  private Component buildTableComponent() {
    JScrollPane lScrollPane = new JScrollPane(fTable);
    // build a container so we can control the visibility of the table
    Box lTableContainer = Box.createVerticalBox();
    lTableContainer.add(lScrollPane);

    // Set up to make the scroll pane visible or not.
    Propagator.addConstraint(new Constraint(this, "Make ScrollPaneVisible") {
      @Override
      public void run() {
        lTableContainer.setVisible(fShowAllMatches.get());
      }
    });

    // Add alignment panel
    JPanel lAlignmentPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // Replace All is only reachable while the results table is shown.
    lAlignmentPanel.add(AnalyticsAction.addAnalytics(new JButton(fReplaceAllAction), AnalyticsTracker.Category.FE));
    lTableContainer.add(lAlignmentPanel);
    return lTableContainer;
  }

  // Builds the table of find results
  private JTable buildJTable() {
    final JTable lTable;
    lTable = new FindReplaceJTable(new FindResultsTableModel(fModel));
    lTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    lTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // When the table selection changes, tell the controller. This lets us have cross links between the viewpane/table.
    lTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {

        // A table refreshing its rows clears its selection; that is no choice of the user, so the
        // controller keeps its field.
        if (!e.getValueIsAdjusting() && lTable.getSelectedRow() != -1) {
          int lSelectedRow = lTable.getSelectedRow();
          // The last column holds the TinaField for the row.
          TinaField lSelected = (lTable.getSelectedRow() == -1 ? null : (TinaField) lTable.getValueAt(lSelectedRow, lTable.getColumnCount() - 1));
          fController.selectField(lSelected);
          // If the selection changed while notifying the controller, restore it.
          if (lSelectedRow != lTable.getSelectedRow()) {
            lTable.getSelectionModel().setSelectionInterval(lSelectedRow, lSelectedRow);
          }
        }
      }
    });
    return lTable;
  }

  private JComponent buildMainComponent() {

    Box lMainPanel = Box.createVerticalBox();

    // add the find and replace componment
    lMainPanel.add(buildFindAndReplaceComponent());

    // add the options and scope box
    lMainPanel.add(buildOptionsAndScopeBox());

    // add the buttons
    lMainPanel.add(buildControlButtons());

    return lMainPanel;
  }

  private JComponent buildControlButtons() {
    // Build button container to facilitate gridBagLayout
    GridBagLayout lLayout = new GridBagLayout();
    JPanel lButtonContainer = new JPanel(lLayout);
    // build default constraints
    GridBagConstraints lLabelConstraints = new GridBagConstraints();
    lLabelConstraints.anchor = GridBagConstraints.WEST;
    lLabelConstraints.weightx = 0.0;

    // Build components
    JButton lShowAllMatches = AnalyticsAction.addAnalytics(new JButton(fShowAllMatchesAction), AnalyticsTracker.Category.FE);
    final JButton lReplaceButton = AnalyticsAction.addAnalytics(new JButton(fReplaceAction), AnalyticsTracker.Category.FE);
    // The propagator reruns this constraint, so the tooltip follows changes to the selected field,
    // the find string and the replace string.
    Propagator.addConstraint(new Constraint(this, "Set icon on the replace button") {
      @Override
      public void run() {
        String lNewText;
        if (fModel.getSelectedField() == null) {
          lNewText = "No Field Selected";
        }
        else if (ReplaceSupportUtils.getReplaceSupport(fModel.getSelectedField()).willReplaceSucceed(fModel.getTextFilter().getFindString(), fModel.getReplaceString())) {
          lNewText = "Replace occurences of " + fModel.getTextFilter().getFindString() + " with " + fModel.getReplaceString() + ".";
        }
        else {
          lNewText = "Replace can't be preformed.";
        }
        lReplaceButton.setToolTipText(lNewText);
      }
    });
    JButton lReplaceAndNextButton = AnalyticsAction.addAnalytics(new JButton(fReplaceAndNextAction), AnalyticsTracker.Category.FE);
    JButton lPreviousButton = AnalyticsAction.addAnalytics(new JButton(fPreviousAction), AnalyticsTracker.Category.FE);
    JButton lNextButton = AnalyticsAction.addAnalytics(new JButton(fNextAction), AnalyticsTracker.Category.FE);

    // Now add them but adjust the weights and layout as needed.
    lLayout.setConstraints(lShowAllMatches, lLabelConstraints);
    lButtonContainer.add(lShowAllMatches);
    // The filler is the only component with horizontal weight. It pushes the replace and
    // navigation buttons to the right and keeps "More" on the left.
    lLabelConstraints.weightx = 1.0;
    JComponent lFiller = new JLabel();
    lLayout.setConstraints(lFiller, lLabelConstraints);
    lButtonContainer.add(lFiller);
    lLabelConstraints.weightx = 0.0;
    lLayout.setConstraints(lReplaceButton, lLabelConstraints);
    lButtonContainer.add(lReplaceButton);
    lLayout.setConstraints(lReplaceAndNextButton, lLabelConstraints);
    lButtonContainer.add(lReplaceAndNextButton);
    lLayout.setConstraints(lPreviousButton, lLabelConstraints);
    lButtonContainer.add(lPreviousButton);
    lLayout.setConstraints(lNextButton, lLabelConstraints);
    lButtonContainer.add(lNextButton);

    return lButtonContainer;
  }

  /**
   * Builds the component used to specify the components to find/replace.
   **/
  private JComponent buildFindAndReplaceComponent() {
    Box lVerticalBox = Box.createVerticalBox();
    // add the type filter chooser.
    lVerticalBox.add(getTypeFilterComponent(fModel.getTypeFilter()));
    lVerticalBox.add(getTextFilterComponent(fModel.getTextFilter()));
    // add find/replace text fields.
    JPanel lReplacePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel fReplaceLabel = new JLabel("Replace With:", JLabel.RIGHT);
    lReplacePanel.add(fReplaceLabel);
    lReplacePanel.add(fReplace);
    lVerticalBox.add(lReplacePanel);
    return lVerticalBox;
  }

  /**
   * Returns the Component that displays the type filter
   **/
  private JComponent getTypeFilterComponent(TypeFilter iFilter) {
    final JComboBox fCombo = new JComboBox();
    fCombo.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // Item events fire for both deselection and selection, so the controller is also called
        // with the item being deselected. Events can also fire while the constraint below rebuilds
        // the list.
        fController.typesToShowChanged((Class) e.getItem());
      }
    });
    fCombo.validate();
    JPanel lLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    lLabelPanel.add(new JLabel("Search Fields:", JLabel.RIGHT));
    lLabelPanel.add(fCombo);

    // EtchedBorder around the type filter box.
    lLabelPanel.setBorder(BorderFactory.createEtchedBorder());

    Propagator.addConstraint(new Constraint(this, "Update Combo Box") {
      @Override
      public void run() {
        // The selection is remembered and restored, so rebuilding the list keeps the user's choice
        // when that class is still offered.
        Object lCurrent = fCombo.getSelectedItem();
        fCombo.removeAllItems();
        for (Class lClass: iFilter.getPossibleClasses()) {
          fCombo.addItem(lClass);
        }
        fCombo.setSelectedItem(lCurrent);
        fCombo.validate();
      }
    });

    Propagator.addConstraint(new Constraint(this, "Update Combo Box Selection") {
      @Override
      public void run() {
        // The filter's allowed type takes precedence, which keeps the combo in step with the
        // model.
        fCombo.setSelectedItem(iFilter.getTypeToAllow());
      }
    });

    // The broadest field type is shown as the initial choice.
    fCombo.setSelectedItem(TinaField.class);
    return lLabelPanel;
  }

  /**
   * Returns the Component that displays the text to search for.
   **/
  private JComponent getTextFilterComponent(final DefaultTextFilter iFilter) {
    // this is in here so its easy to switch on the type of filter.
    if (iFilter.getClass() == DefaultTextFilter.class) {
      final JTextField fFind = new JTextField(30);
      JPanel lLabelPanel = new JPanel(new GridLayout(1, 1));
      // Find label
      JLabel fFindLabel = new JLabel("Find:", JLabel.RIGHT);
      lLabelPanel.add(fFindLabel);
      Box lTextBoxBox = Box.createVerticalBox();
      fFind.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void changedUpdate(DocumentEvent e) {
          // Every edit to the Find field updates the filter's find string immediately.
          iFilter.setFindString(fFind.getText());
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
          iFilter.setFindString(fFind.getText());
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
          iFilter.setFindString(fFind.getText());
        }
      });

      // Pressing Enter in the Find field moves to the next match.
      fFind.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "FIND NEXT");
      fFind.getActionMap().put("FIND NEXT", fNextAction);
      fFind.setLayout(new FlowLayout());

      lTextBoxBox.add(fFind);

      // Now return everything in a container.
      GridBagLayout lLayout = new GridBagLayout();
      JComponent fPanel = new JPanel(lLayout);
      GridBagConstraints lLabelConstraints = new GridBagConstraints();
      lLabelConstraints.anchor = GridBagConstraints.WEST;
      // Insets are 2 pixels top and bottom, 3 on the left and 5 on the right of each cell.
      lLabelConstraints.insets = new Insets(2, 3, 2, 5);
      lLabelConstraints.fill = GridBagConstraints.VERTICAL;
      // Add the find label
      lLayout.setConstraints(lLabelPanel, lLabelConstraints);
      fPanel.add(lLabelPanel);
      // Now constrain the text box.
      lLabelConstraints.weightx = 1.0;
      lLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
      lLayout.setConstraints(lTextBoxBox, lLabelConstraints);
      fPanel.add(lTextBoxBox);
      return fPanel;
    }
    throw new IllegalArgumentException("Don't have a Text Filter for " + iFilter.getClass() + " yet.");
  }

  /**
   * Builds a component that displays the options to filter on as well as the search scope
   */
  private JComponent buildOptionsAndScopeBox() {
    Box lOptionsAndScopeBox = Box.createHorizontalBox();
    lOptionsAndScopeBox.add(buildOptionsPanel());
    lOptionsAndScopeBox.add(buildScopePanel());
    return lOptionsAndScopeBox;
  }

  /**
   * Builds A panel that displays options related to the find and replace.
   **/
  private JComponent buildOptionsPanel() {
    Box lOptionsPanel = Box.createVerticalBox();
    JLabel lOptionsLabel = new JLabel("Options", JLabel.LEFT);
    JPanel lOptionsLabelContainer = new JPanel(new FlowLayout(FlowLayout.LEFT));
    lOptionsLabelContainer.add(lOptionsLabel);
    lOptionsLabel.setOpaque(true);
    lOptionsPanel.add(lOptionsLabelContainer);
    // build container for checkboxes
    JPanel lCheckBoxContainer = new JPanel(new GridLayout(2, 2));
    lCheckBoxContainer.setBorder(BorderFactory.createEtchedBorder());
    fIgnoreCase.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        fController.isCaseSensitiveChanged(!fIgnoreCase.isSelected());
      }
    });
    lCheckBoxContainer.add(fIgnoreCase);
    lCheckBoxContainer.add(fAllowIllegal);
    lCheckBoxContainer.add(fWholeWord);
    lCheckBoxContainer.add(fWrapSearch);
    lOptionsPanel.add(lCheckBoxContainer);
    // EtchedBorder around the options box.
    lOptionsPanel.setBorder(BorderFactory.createEtchedBorder());
    return lOptionsPanel;
  }

  /**
   * Builds a panel that lets the user choose the search scope.
   */
  private JComponent buildScopePanel() {
    Box lScopePanel = Box.createVerticalBox();
    JLabel lScopeLabel = new JLabel("Scope", JLabel.LEFT);
    JPanel lScopeLabelContainer = new JPanel(new FlowLayout(FlowLayout.LEFT));
    lScopeLabelContainer.add(lScopeLabel);
    lScopeLabel.setOpaque(true);
    lScopePanel.add(lScopeLabelContainer);
    // Create Scope components
    final JRadioButton lAllElements = new JRadioButton("All Elements", true);
    // Change events also fire for rollover and press, so the scope is only reported while this
    // button is selected. scopeChanged may therefore be called repeatedly with the same scope.
    lAllElements.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        if (lAllElements.isSelected())
          scopeChanged(TinaFindDialogController.SearchScope.ALL_ELEMENTS);

      }
    });

    final JRadioButton lSelectedElements = new JRadioButton("Selected Elements", false);
    lSelectedElements.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent e) {
        if (lSelectedElements.isSelected())
          scopeChanged(TinaFindDialogController.SearchScope.SELECTED_ELEMENTS);

      }
    });

    // The group ensures exactly one scope is selected at a time.
    ButtonGroup lButtonSelection = new ButtonGroup();
    lButtonSelection.add(lAllElements);
    lButtonSelection.add(lSelectedElements);

    // Add the scope buttons
    JPanel lScopeButtonContainer = new JPanel(new GridLayout(2, 1));
    lScopeButtonContainer.add(lAllElements);
    lScopeButtonContainer.add(lSelectedElements);

    lScopeButtonContainer.setBorder(BorderFactory.createEtchedBorder());
    lScopePanel.add(lScopeButtonContainer);
    lScopePanel.setBorder(BorderFactory.createEtchedBorder());
    return lScopePanel;
  }

  /**
   * Update the filters to reflect new scope.
   * 
   * @param iNewScope
   *          Can be one of
   *          <ul>
   *          <li>SearchScope.ALL_ELEMENTS</li>
   *          <li>SearchScope.SELECTED_ELEMENTS</li>
   *          </ul>
   **/
  private void scopeChanged(TinaFindDialogController.SearchScope iNewScope) {
    // Also called once from the constructor so the controller starts with ALL_ELEMENTS, matching
    // the preselected radio button.
    fController.scopeChanged(iNewScope);
  }

  /**
   * Replace just the highlighted item.
   **/
  public void replace() {
    // Disable the buttons we don't know how long the user may have to invoke this.
    fReplaceAction.setEnabled(false);
    fReplaceAllAction.setEnabled(false);
    // keep the highlighted row; with none highlighted take the first (so a user can click replace quickly)
    int lSelectedRow = fTable.getSelectedRow();
    // The table is in single-selection mode, so adding this interval replaces the current
    // selection rather than extending it. The selection listener then passes that row's field to
    // the controller.
    int lNewSelectRow = Math.max(lSelectedRow, 0);
    if (lNewSelectRow < fTable.getRowCount()) {
      fTable.addRowSelectionInterval(lNewSelectRow, lNewSelectRow);
    }
    // Any exception from the controller is printed and swallowed, so the actions below are always
    // re-enabled, even after a failed replace.
    try {
      fController.replace();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    fReplaceAction.setEnabled(true);
    fReplaceAllAction.setEnabled(true);
  }

  /**
   * Replace everything in the filtered list.
   **/
  public void replaceAll() {
    // Both actions stay disabled while replacing so a second request can't start mid-operation.
    fReplaceAction.setEnabled(false);
    fReplaceAllAction.setEnabled(false);
    try {
      fController.replaceAll();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    fReplaceAction.setEnabled(true);
    fReplaceAllAction.setEnabled(true);
  }

  /**
   * Close the display.
   **/
  public void close() {
    fController.closeView();
  }

  /**
   * Select the field immediately before the selected one.
   **/
  private void highlightPreviousField() {
    fController.selectPreviousField();
  }

  /**
   * Enable the replace actions only when there is a replace string.
   */
  @CosiConstraint
  private void enableOrDisableReplaceActions() {
    // A null replace string counts as empty, and an empty one disables both replace actions.
    String lReplaceString = fModel.getReplaceString();
    lReplaceString = (lReplaceString == null ? "" : lReplaceString);
    fReplaceAction.setEnabled(!lReplaceString.equals(""));
    fReplaceAllAction.setEnabled(!lReplaceString.equals(""));
  }

  @CosiConstraint
  private void selectCurrentFieldInTable() {
    // indexOf gives -1 when no field is selected or the selected field is filtered out. Either way
    // the table shows no selection.
    int index = fModel.getFilteredFields().indexOf(fModel.getSelectedField());
    if (index == -1) {
      fTable.clearSelection();
    }
    else {
      fTable.setRowSelectionInterval(index, index);
    }
  }

  private void highlightNextField() {
    fController.selectNextField();
  }

  private class FindReplaceJTable extends CosiJTable {

    private DefaultTableCellRenderer OBJECT_RENDERER = new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // false is passed for isSelected so the default selection colors are not applied. The
        // background is chosen below from the real isSelected.
        super.getTableCellRendererComponent(table, value, false, hasFocus, row, column);

        ReplaceSupport lCurrentSupport = ReplaceSupportUtils.getReplaceSupport((TinaField) table.getValueAt(row, table.convertColumnIndexToModel(getColumnCount() - 1)));

        // check to see if we can replace the current field.
        if (!lCurrentSupport.willReplaceSucceed(fModel.getTextFilter().getFindString(), fModel.getReplaceString())) {
          // Rows that can't be replaced are grey; replaceable rows are white. A selected row is
          // shown one shade darker in each case.
          setBackground(isSelected ? Color.GRAY : Color.LIGHT_GRAY);
          setToolTipText("Can't Replace");
        }
        else {
          setBackground(isSelected ? Color.LIGHT_GRAY : Color.WHITE);
          setToolTipText("Replace Okay");
        }

        return this;
      }
    };

    private TinaFieldCellRenderer FIELD_RENDERER = new TinaFieldCellRenderer() {
      @Override
      protected String getToolTip(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The instanceof test alone already excludes null.
        if ((value != null) && (value instanceof TinaField)) {
          return DiagnosticViews.asToolTip(((TinaField) value).getDiagnostics(), true);
        }
        return null;
      }
    };

    public FindReplaceJTable(TableModel model) {
      super(model);
      Cosi.completeInitialization(this, FindReplaceJTable.class);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
      // Cells holding a TinaField use the diagnostics tooltip renderer. All other cells show
      // whether the row can be replaced.
      if (getValueAt(row, column) instanceof TinaField)
        return FIELD_RENDERER;
      return OBJECT_RENDERER;
    }

    @Override
    public TableCellEditor getCellEditor(int iRow, int iColumn) {
      Object lVal = getValueAt(iRow, iColumn);
      // TinaField cells are edited with the editor chosen for that field, and other cells use the
      // table's default.
      if (lVal instanceof TinaField)
        return GetTableCellEditor.getTableCellEditor((TinaField) lVal);
      return super.getCellEditor(iRow, iColumn);
    }
  }
}
