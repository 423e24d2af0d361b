/*
 * Provides a find-and-replace window over a FilteredFindResults model. The find field writes the
 * search string straight into the model's text filter. The replace field, type combo, case box,
 * scope radios and buttons send their changes to a TinaFindDialogController, which does the
 * selecting and replacing. Results flow back through constraint blocks registered with Propagator
 * and the methods marked @CosiConstraint: these read the model and update the combo box, tooltips,
 * table selection, table visibility and the enabled state of the replace actions. The constructor
 * must set the model before building the table, and calls Cosi.completeInitialization only after
 * every component exists.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.swing.CosiJTable;
import edu.belsavel.tina.form.table.TinaFieldCellRenderer;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.view.findandreplace.TinaFindDialogController.SearchScope;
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
import javax.swing.SwingConstants;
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
 * A JFrame rather than a modal dialog. The frame is laid out as search controls on top and a
 * hideable results table below.
 */
public class TinaFindDialog extends JFrame {

  /**
   * Receives every user command. It is assigned after the table is built, which works because the
   * table's selection listener only reads it when a selection event occurs.
   */
  protected TinaFindDialogController fController = null;

  // Actions.
  private Action fReplaceAction = new AbstractAction( "Replace" ) {
    @Override
    public void actionPerformed( ActionEvent event ) {
      replace();
    }
  };

  private Action fReplaceAllAction = new AbstractAction( "Replace All" ) {
    @Override
    public void actionPerformed( ActionEvent event ) {
      replaceAll();
    }
  };

  private Action fCloseAction = new AbstractAction( "Close" ) {
    @Override
    public void actionPerformed( ActionEvent event ) {
      close();
    }
  };

  /**
   * Replaces on the current row and then moves to the next match, so repeated presses walk through
   * the results one replacement at a time.
   */
  private Action fReplaceAndNextAction = new AbstractAction( "Replace & Find" ) {
    @Override
    public void actionPerformed( ActionEvent event ) {
      replace();
      highlightNextField();
    }
  };

  private Action fPreviousAction = new AbstractAction( "Previous" ) {
    @Override
    public void actionPerformed( ActionEvent event ) {
      highlightPreviousField();
    }
  };

  private Action fNextAction = new AbstractAction( "Next" ) {
    @Override
    public void actionPerformed( ActionEvent event ) {
      highlightNextField();
    }
  };

  /**
   * Whether the results table and Replace All button are shown; toggled by the More/Less action
   * and read by the visibility constraint in buildTableComponent.
   */
  private CosiBoolean fShowAllMatches = new CosiBoolean( false );

  private Action fShowAllMatchesAction = new AbstractAction( "More" ) {
    // Size to return to on the next toggle; null until the first toggle, when the height is
    // instead grown by 200 pixels.
    private Dimension fLastDim = null;

    @Override
    public void actionPerformed( ActionEvent event ) {
      fShowAllMatches.set( !fShowAllMatches.get() );

      // Swaps the current size with the remembered one. A 600×300 window first grows to 600×500
      // and remembers 600×300; the next press restores 600×300 and remembers 600×500. A resize
      // made by the user in between is therefore kept for the following toggle.
      Dimension lSize = getSize();
      setSize( ( fLastDim == null ? new Dimension( lSize.width, lSize.height + 200 ) : fLastDim ) );

      fLastDim = lSize;

      // The label names what the next press will do: Less while the table is shown, More while it
      // is hidden.
      putValue( NAME, ( fShowAllMatches.get() ? "Less" : "More" ) );
    }
  };

  // UI components.
  private final JTextField fReplace = new JTextField( 30 );
  private final JCheckBox fIgnoreCase = new JCheckBox( "Ignore Case" );
  private final JCheckBox fWholeWord = new JCheckBox( "Whole Word" );
  private final JCheckBox fWrapSearch = new JCheckBox( "Wrap Search" );
  private final JCheckBox fAllowIllegal = new JCheckBox( "Allow Illegal" );
  /**
   * Built from fModel, so fModel must be assigned before buildJTable runs.
   */
  private final JTable fTable;
  private final FilteredFindResults fModel;

  /**
   * Throws NullPointerException for a null controller. The model is not checked here but is used
   * at once by buildJTable. Order matters: model, table, controller, listeners, layout, hotkeys,
   * then initial state.
   */
  public TinaFindDialog( TinaFindDialogController iController, FilteredFindResults iModel ) {
    if( iController == null ) {
      throw new NullPointerException();
    }
    fModel = iModel;
    fTable = buildJTable();
    fController = iController;
    configureListeners();

    configureContentPane();

    configureHotkeys();

    // Item and change listeners fire only on changes. The initial scope, matching the preselected
    // All Elements radio, and the case setting are therefore pushed to the controller explicitly.
    // The box is unchecked, so the controller gets true (case-sensitive).
    scopeChanged( SearchScope.ALL_ELEMENTS );
    fController.isCaseSensitiveChanged( !fIgnoreCase.isSelected() );

    // pack() replaces the 500×220 size set in configureContentPane with the layout's preferred
    // size.
    pack();
    // Called last so that Cosi sees the fully built frame with all fields and components in place.
    Cosi.completeInitialization( this, TinaFindDialog.class );
  }

  /**
   * Wires only the replace text field. If the controller's own fController is null it returns
   * early, and edits in that field then never reach the controller.
   */
  private void configureListeners() {
    if( fController.fController == null ) {
      return;
    }
    fReplace.addCaretListener( new CaretListener() {

      @Override
      public void caretUpdate( CaretEvent e ) {
      }
    } );

    // Every kind of document change sends the whole current text, so the controller always holds
    // the full replace string rather than a single edit.
    fReplace.getDocument().addDocumentListener( new DocumentListener() {

      @Override
      public void changedUpdate( DocumentEvent e ) {
        fController.changeReplaceString( fReplace.getText() );
      }

      @Override
      public void insertUpdate( DocumentEvent e ) {
        fController.changeReplaceString( fReplace.getText() );
      }

      @Override
      public void removeUpdate( DocumentEvent e ) {
        fController.changeReplaceString( fReplace.getText() );
      }
    } );
  }

  private void configureContentPane() {
    setTitle( "Find and Replace" );
    setSize( 500, 220 );
    // Both replace actions start disabled; enableOrDisableReplaceActions enables them once the
    // model holds a non-empty replace string.
    fReplaceAction.setEnabled( false );
    fReplaceAllAction.setEnabled( false );

    GridBagLayout lGBLayout = new GridBagLayout();
    getContentPane().setLayout( lGBLayout );

    GridBagConstraints lConstraints = new GridBagConstraints();
    lConstraints.anchor = GridBagConstraints.WEST;
    lConstraints.weightx = 0.0;
    lConstraints.fill = GridBagConstraints.HORIZONTAL;
    // Row 0 holds the search controls, filled horizontally but given no extra width weight.
    Component lMainComponent = buildMainComponent();
    lGBLayout.setConstraints( lMainComponent, lConstraints );
    getContentPane().add( lMainComponent );

    // Row 1 holds the results box, which takes all extra space in both directions when visible. It
    // starts hidden, and its constraint then shows or hides it.
    lConstraints.fill = GridBagConstraints.BOTH;
    lConstraints.gridx = 0;
    lConstraints.gridy = 1;
    lConstraints.weightx = 1.0;
    lConstraints.weighty = 1.0;
    lConstraints.gridheight = GridBagConstraints.REMAINDER;
    lConstraints.gridwidth = GridBagConstraints.REMAINDER;
    Component lTableComponent = buildTableComponent();
    lTableComponent.setVisible( false );
    lGBLayout.setConstraints( lTableComponent, lConstraints );
    getContentPane().add( lTableComponent );

    // Row 2 holds a tiny spacer panel with no fill.
    JPanel lSpacer = new JPanel();
    lSpacer.setSize( 1, 1 );
    lConstraints.gridy = 2;
    lConstraints.fill = GridBagConstraints.NONE;
    lGBLayout.setConstraints( lSpacer, lConstraints );
    getContentPane().add( lSpacer );
  }

  private void configureHotkeys() {
    // Close Dialog hotkeys
    KeyStroke lCloseDialogHotkey = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, false );
    KeyStroke lCloseDialogHotkey2 = KeyStroke.getKeyStroke( KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() );

    // Escape closes from anywhere in the window. Menu-shortcut+W is put in the root pane's
    // WHEN_FOCUSED map, so it fires only while the root pane itself has focus.
    getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( lCloseDialogHotkey, "CLOSE" );
    getRootPane().getInputMap( JComponent.WHEN_FOCUSED ).put( lCloseDialogHotkey2, "CLOSE" );
    getRootPane().getActionMap().put( "CLOSE", fCloseAction );
  }

  private Component buildTableComponent() {
    // The table scrolls inside a vertical box that also holds the Replace All button, so both
    // appear and disappear together.
    final JScrollPane lPane = new JScrollPane( fTable );

    final Box lTableContainer = Box.createVerticalBox();
    lTableContainer.add( lPane );

    // Reads fShowAllMatches, so toggling the More/Less action shows or hides this whole box.
    Propagator.addConstraint( new Constraint( this, "Make ScrollPaneVisible" ) {
      @Override
      public void run() {
        lTableContainer.setVisible( fShowAllMatches.get() );
      }
    } );

    JPanel lCommandButtonPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
    lCommandButtonPanel.add( new JButton( fReplaceAllAction ) );
    lTableContainer.add( lCommandButtonPanel );

    return lTableContainer;
  }

  private JTable buildJTable() {

    // Wraps the filtered model in a table model. Each row's field is later read from the last
    // column.
    final JTable lTable = new FindReplaceJTable( new FindResultsTableModel( fModel ) );
    lTable.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );

    // Single selection keeps one selected row matched to one selected field.
    lTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    lTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {

      @Override
      public void valueChanged( ListSelectionEvent e ) {
        // Ignores intermediate events while the selection is still adjusting, and acts only once
        // it settles.
        if( !e.getValueIsAdjusting() ) {
          int lRow = lTable.getSelectedRow();
          // No selected row (-1) sends null to the controller.
          TinaField lField = ( lTable.getSelectedRow() == -1 ? null : (TinaField)lTable.getValueAt( lRow, lTable.getColumnCount() - 1 ) );

          fController.selectField( lField );

          // selectField may move the table selection, for instance through
          // selectCurrentFieldInTable. If it does, the row the user picked is selected again.
          if( lRow != lTable.getSelectedRow() ) {
            lTable.getSelectionModel().setSelectionInterval( lRow, lRow );
          }
        }
      }
    } );
    return lTable;
  }

  private JComponent buildMainComponent() {
    Box lVBox = Box.createVerticalBox();

    lVBox.add( buildFindAndReplaceComponent() );
    lVBox.add( buildOptionsAndScopeBox() );
    lVBox.add( buildControlButtons() );

    return lVBox;
  }

  @SuppressWarnings( "serial" )
  private JComponent buildControlButtons() {
    GridBagLayout lLayout = new GridBagLayout();
    JPanel lMain = new JPanel( lLayout );

    GridBagConstraints lConstraints = new GridBagConstraints();
    lConstraints.anchor = GridBagConstraints.WEST;
    lConstraints.weightx = 0.0;

    JButton lMatchesButton = new JButton( fShowAllMatchesAction );

    final JButton lReplaceButton = new JButton( fReplaceAction );
    // Recomputes the Replace button's tooltip for three cases: no field selected, the selected
    // field's replace support accepts the current find and replace strings, or it rejects them.
    Propagator.addConstraint( new Constraint( this, "Set icon on the replace button" ) {
      @Override
      public void run() {
        String lMessage;
        if( fModel.getSelectedField() == null ) {
          lMessage = "No Field Selected";
        }
        else if( ReplaceSupportUtils.getReplaceSupport( fModel.getSelectedField() ).willReplaceSucceed( fModel.getTextFilter().getFindString(),
                                                                                                        fModel.getReplaceString() ) ) {
          lMessage = "Replace occurences of " + fModel.getTextFilter().getFindString() + " with " + fModel.getReplaceString() + ".";
        }
        else {
          lMessage = "Replace can't be preformed.";
        }

        lReplaceButton.setToolTipText( lMessage );
      }
    } );

    JButton lReplaceAndNextButton = new JButton( fReplaceAndNextAction );
    JButton lPreviousButton = new JButton( fPreviousAction );
    JButton lNextButton = new JButton( fNextAction );

    lLayout.setConstraints( lMatchesButton, lConstraints );
    lMain.add( lMatchesButton );

    // The empty label takes all extra width. This pushes Replace, Replace & Find, Previous and
    // Next to the right while More stays at the left.
    lConstraints.weightx = 1.0;
    JLabel lPlaceHolder = new JLabel();
    lLayout.setConstraints( lPlaceHolder, lConstraints );
    lMain.add( lPlaceHolder );

    lConstraints.weightx = 0.0;
    lLayout.setConstraints( lReplaceButton, lConstraints );
    lMain.add( lReplaceButton );

    lLayout.setConstraints( lReplaceAndNextButton, lConstraints );
    lMain.add( lReplaceAndNextButton );

    lLayout.setConstraints( lPreviousButton, lConstraints );
    lMain.add( lPreviousButton );

    lLayout.setConstraints( lNextButton, lConstraints );
    lMain.add( lNextButton );

    return lMain;
  }

  private JComponent buildFindAndReplaceComponent() {
    Box lFindAndReplaceBox = Box.createVerticalBox();

    // The type filter row sits above the find row, which sits above the replace row.
    lFindAndReplaceBox.add( getTypeFilterComponent( fModel.getTypeFilter() ) );
    lFindAndReplaceBox.add( getTextFilterComponent( fModel.getTextFilter() ) );

    JPanel lReplacePanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
    lReplacePanel.add( new JLabel( "Replace With:", SwingConstants.RIGHT ) );
    lReplacePanel.add( fReplace );

    lFindAndReplaceBox.add( lReplacePanel );

    return lFindAndReplaceBox;
  }

  private JComponent getTypeFilterComponent( TypeFilter iFilter ) {
    // Items are Class objects; each item event casts its item to Class and passes it to the
    // controller.
    final JComboBox<Object> fCombo = new JComboBox<Object>();
    fCombo.addItemListener( new ItemListener() {
      @Override
      public void itemStateChanged( ItemEvent e ) {
        fController.typesToShowChanged( (Class<?>)e.getItem() );
      }
    } );
    fCombo.validate();

    JPanel lMain = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
    lMain.add( new JLabel( "Search Fields:", SwingConstants.RIGHT ) );
    lMain.add( fCombo );
    lMain.setBorder( BorderFactory.createEtchedBorder() );

    // Rebuilds the items from the filter's possible classes, then tries to restore the prior
    // selection. A non-editable combo ignores setSelectedItem for an object not in the list, so
    // the selection the rebuild left stays in that case.
    Propagator.addConstraint( new Constraint( this, "Update Combo Box" ) {
      @Override
      public void run() {
        Object lCurrent = fCombo.getSelectedItem();
        fCombo.removeAllItems();

        // Update possible classes when they change.
        for( Class<?> lClass : iFilter.getPossibleClasses() ) {
          fCombo.addItem( lClass );
        }

        fCombo.setSelectedItem( lCurrent );
        fCombo.validate();
      }
    } );

    // Keeps the combo showing the filter's allowed type when that type changes elsewhere.
    Propagator.addConstraint( new Constraint( this, "Update Combo Box Selection" ) {
      @Override
      public void run() {
        fCombo.setSelectedItem( iFilter.getTypeToAllow() );
      }
    } );

    // Asks for TinaField.class as the starting type; this takes effect only if the combo already
    // holds that class.
    fCombo.setSelectedItem( TinaField.class );

    return lMain;
  }

  private JComponent getTextFilterComponent( final DefaultTextFilter iFilter ) {
    // Accepts exactly DefaultTextFilter. The getClass comparison rejects subclasses, which fall
    // through to the IllegalArgumentException.
    if( iFilter.getClass() == DefaultTextFilter.class ) {
      final JTextField fFind = new JTextField( 30 );
      JPanel lFindAndLabel = new JPanel( new GridLayout( 1, 1 ) );
      lFindAndLabel.add( new JLabel( "Find:", SwingConstants.RIGHT ) );

      Box lFindAndWrap = Box.createVerticalBox();
      // Find edits go straight into the filter rather than through the controller, and each change
      // sends the full text.
      fFind.getDocument().addDocumentListener( new DocumentListener() {
        @Override
        public void changedUpdate( DocumentEvent e ) {
          iFilter.setFindString( fFind.getText() );
        }

        @Override
        public void insertUpdate( DocumentEvent e ) {
          iFilter.setFindString( fFind.getText() );
        }

        @Override
        public void removeUpdate( DocumentEvent e ) {
          iFilter.setFindString( fFind.getText() );
        }
      } );

      // "Find Next"
      fFind.getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), "FIND NEXT" );
      // Enter in the find field runs the Next action, moving to the next match.
      fFind.getActionMap().put( "FIND NEXT", fNextAction );

      fFind.setLayout( new FlowLayout() );

      lFindAndWrap.add( fFind );

      GridBagLayout lLayout = new GridBagLayout();
      JComponent lMainBox = new JPanel( lLayout );
      GridBagConstraints lConstraints = new GridBagConstraints();
      lConstraints.anchor = GridBagConstraints.WEST;
      lConstraints.insets = new Insets( 2, 3, 2, 5 );
      lConstraints.fill = GridBagConstraints.VERTICAL;
      lLayout.setConstraints( lFindAndLabel, lConstraints );
      lMainBox.add( lFindAndLabel );
      // The find field column takes all extra width, while the label column keeps its size.
      lConstraints.weightx = 1.0;
      lConstraints.fill = GridBagConstraints.HORIZONTAL;
      lLayout.setConstraints( lFindAndWrap, lConstraints );
      lMainBox.add( lFindAndWrap );

      return lMainBox;
    }
    throw new IllegalArgumentException( "Don't have a Text Filter for "  + iFilter.getClass() + " yet." );

  }

  private JComponent buildOptionsAndScopeBox() {
    Box lBox = Box.createHorizontalBox();
    lBox.add( buildOptionsPanel() );
    lBox.add( buildScopePanel() );
    return lBox;
  }

  private JComponent buildOptionsPanel() {
    Box lVBox = Box.createVerticalBox();
    JLabel lLabel = new JLabel( "Options", SwingConstants.LEFT );
    JPanel lLabelPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );

    lLabelPanel.add( lLabel );
    lLabel.setOpaque( true );

    lVBox.add( lLabelPanel );

    // The two-by-two grid fills row by row: Ignore Case and Allow Illegal on top, Whole Word and
    // Wrap Search below.
    JPanel lBoxPanel = new JPanel( new GridLayout( 2, 2 ) );
    lBoxPanel.setBorder( BorderFactory.createEtchedBorder() );

    fIgnoreCase.addItemListener( new ItemListener() {
      @Override
      public void itemStateChanged( ItemEvent e ) {
        // Sends the inverse of the checkbox, so the controller receives case-sensitivity rather
        // than ignore-case.
        fController.isCaseSensitiveChanged( !fIgnoreCase.isSelected() );
      }
    } );

    lBoxPanel.add( fIgnoreCase );
    lBoxPanel.add( fAllowIllegal );
    lBoxPanel.add( fWholeWord );
    lBoxPanel.add( fWrapSearch );

    lVBox.add( lBoxPanel );

    lVBox.setBorder( BorderFactory.createEtchedBorder() );

    return lVBox;
  }

  private JComponent buildScopePanel() {
    Box lVBox = Box.createVerticalBox();
    JLabel lLabel = new JLabel( "Scope", SwingConstants.LEFT );
    JPanel lLabelPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );

    lLabelPanel.add( lLabel );
    lLabel.setOpaque( true );

    lVBox.add( lLabelPanel );

    final JRadioButton lAllElements = new JRadioButton( "All Elements", true );
    lAllElements.addChangeListener( new ChangeListener() {

      @Override
      public void stateChanged( ChangeEvent e ) {
        // A ChangeListener fires for rollover, press and arm as well as selection. The isSelected
        // check limits the call to this button being chosen, though the same scope can still reach
        // the controller more than once.
        if( lAllElements.isSelected() ) {
          scopeChanged( SearchScope.ALL_ELEMENTS );
        }

      }
    } );
    final JRadioButton lSelectedElements = new JRadioButton( "Selected Elements", false );
    lSelectedElements.addChangeListener( new ChangeListener() {
      @Override
      public void stateChanged( ChangeEvent e ) {
        if( lSelectedElements.isSelected() ) {
          scopeChanged( SearchScope.SELECTED_ELEMENTS );
        }
      }
    } );

    // The group makes the two radios mutually exclusive, so only one scope is selected at a time.
    ButtonGroup lRadioButtonGroup = new ButtonGroup();
    lRadioButtonGroup.add( lAllElements );
    lRadioButtonGroup.add( lSelectedElements );

    JPanel lRadioButtons = new JPanel( new GridLayout( 2, 1 ) );
    lRadioButtons.add( lAllElements );
    lRadioButtons.add( lSelectedElements );
    lRadioButtons.setBorder( BorderFactory.createEtchedBorder() );
    lVBox.add( lRadioButtons );

    lVBox.setBorder( BorderFactory.createEtchedBorder() );

    return lVBox;
  }

  private void scopeChanged( SearchScope iScope ) {
    fController.scopeChanged( iScope );
  }

  public void replace() {
    // Both actions are disabled while the controller works, so their buttons cannot start another
    // replace mid-run.
    fReplaceAction.setEnabled( false );
    fReplaceAllAction.setEnabled( false );
    // With SINGLE_SELECTION, adding an interval replaces the selection, so this keeps the
    // selection on the current row and the listener passes that row's field to the controller
    // before the replace runs. With no selected row the first row is selected.
    int lNewRow = Math.max( fTable.getSelectedRow(), 0 );
    // With zero rows, no row selection is made before the replace.
    if( lNewRow < fTable.getRowCount() ) {
      fTable.addRowSelectionInterval( lNewRow, lNewRow );
    }

    // Any exception is printed and swallowed, so the actions below are re-enabled whatever the
    // outcome.
    try {
      fController.replace();
    }
    catch( Exception e ) {
      e.printStackTrace();
    }

    fReplaceAction.setEnabled( true );
    fReplaceAllAction.setEnabled( true );
  }

  public void replaceAll() {
    // Follows the same disable, run, print-and-swallow, re-enable pattern as replace, but selects
    // no row first.
    fReplaceAction.setEnabled( false );
    fReplaceAllAction.setEnabled( false );

    try {
      fController.replaceAll();
    }
    catch( Exception e ) {
      e.printStackTrace();
    }

    fReplaceAction.setEnabled( true );
    fReplaceAllAction.setEnabled( true );
  }

  public void close() {
    // Closing is delegated to the controller; nothing in this class hides or disposes the frame.
    fController.closeView();
  }

  /**
   * Update the currently selected field to the previous field in the table.
   */
  private void highlightPreviousField() {
    fController.selectPreviousField();
  }

  /**
   * Kept as a Cosi constraint like the Propagator blocks. A null replace string counts as empty:
   * null or "" disables both actions, while "x", or even a single space, enables them.
   */
  @CosiConstraint
  private void enableOrDisableReplaceActions() {
    String lReplacementText = fModel.getReplaceString();

    if( lReplacementText == null ) {
      lReplacementText = "";
    }

    // If the empty string, disable it.
    fReplaceAction.setEnabled( !lReplacementText.equals( "" ) );
    fReplaceAllAction.setEnabled( !lReplacementText.equals( "" ) );
  }

  /**
   * Search the results list for the current searched upon field and highlight the corresponding
   * row.
   */
  @CosiConstraint
  private void selectCurrentFieldInTable() {
    // Uses the position in getFilteredFields directly as the table row. If the selected field is
    // third in the list, row 2 is selected. A null or unlisted field gives -1 and clears the
    // selection.
    int lIndex = fModel.getFilteredFields().indexOf( fModel.getSelectedField() );
    if( lIndex == -1 ) {
      fTable.clearSelection();
    }
    else {
      fTable.setRowSelectionInterval( lIndex, lIndex );
    }
  }

  /**
   * Update the currently selected field to the next field in the table.
   */
  private void highlightNextField() {
    fController.selectNextField();
  }

  /**
   * Picks the renderer and editor for each cell from the cell's value. TinaField cells get the
   * field renderer and the field's own editor; all other cells get the replace-status renderer.
   */
  @SuppressWarnings( "serial" )
  private class FindReplaceJTable extends CosiJTable {

    /**
     * Passes isSelected as false to the superclass so its selection colours are not applied, then
     * sets its own from the field in the row's last column. A field whose replace support rejects
     * the current strings is GRAY when selected and LIGHT_GRAY otherwise. One that accepts them is
     * LIGHT_GRAY when selected and WHITE otherwise.
     */
    private DefaultTableCellRenderer OBJECT_RENDERER = new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                      int row, int column ) {
        super.getTableCellRendererComponent( table, value, false, hasFocus, row, column );
        if( !ReplaceSupportUtils.getReplaceSupport( (TinaField)table.getValueAt( row, table.convertColumnIndexToModel( getColumnCount() - 1 ) ) )
                                .willReplaceSucceed( fModel.getTextFilter().getFindString(), fModel.getReplaceString() ) ) {
          setBackground( isSelected ? Color.GRAY : Color.LIGHT_GRAY );
          setToolTipText( "Can't Replace" );
        }
        else {
          setBackground( isSelected ? Color.LIGHT_GRAY : Color.WHITE );
          setToolTipText( "Replace Okay" );
        }
        return this;
      }
    };

    /**
     * The tooltip shows the field's diagnostics; a null or non-field value gets no tooltip.
     */
    private TinaFieldCellRenderer FIELD_RENDERER = new TinaFieldCellRenderer() {
      @Override
      protected String getToolTip( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
        if( value == null || !( value instanceof TinaField ) ) {
          return null;
        }
        return DiagnosticViews.asToolTip( ( (TinaField)value ).getDiagnostics(), true );
      }
    };

    public FindReplaceJTable( TableModel iModel ) {
      super( iModel );
      // Called after the superclass constructor, once the table and its renderer fields exist.
      Cosi.completeInitialization( this, FindReplaceJTable.class );
    }

    @Override
    public TableCellRenderer getCellRenderer( int iRow, int iColumn ) {
      // Chosen by the cell value rather than the column, so the choice follows whatever the model
      // places in each cell.
      if( this.getValueAt( iRow, iColumn ) instanceof TinaField ) {
        return FIELD_RENDERER;
      }

      return OBJECT_RENDERER;
    }

    @Override
    public TableCellEditor getCellEditor( int row, int column ) {
      Object value = getValueAt( row, column );
      if( value instanceof TinaField ) {
        // A field supplies its own editor; other cells fall back to JTable's default editor.
        return ( (TinaField)value ).getTableCellEditor();
      }

      return super.getCellEditor( row, column );
    }
  } ;
}
