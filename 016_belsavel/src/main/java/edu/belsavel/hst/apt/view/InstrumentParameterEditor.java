/*
 * Table cell editor that opens a modal dialog for an InstrumentParameter cell value; the dialog
 * holds the form FormFactory builds for that parameter, with an OK button beneath it.
 * getTableCellEditorComponent stores the parameter and repacks the dialog whenever its "Parameter
 * Name" changes. It then defers showEditorDialog to the event queue and returns a placeholder
 * label. Pressing OK, closing the window, or the modal dialog returning all end in
 * stopCellEditing, which disposes the dialog before the table is told editing stopped.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.InstrumentParameter;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

//=========================================================================
/** Class definition */

public class InstrumentParameterEditor extends AbstractCellEditor implements
TableCellEditor {
//=========================================================================
/** Class initialization code */
static {
  // Registering in the static initializer lets FormFactory.getForm build InstrumentParameter forms
  // once this class is loaded, for example by constructing an editor.
  FormFactory.registerFormBuilder(InstrumentParameter.class, new InstrumentParameterFormBuilder());
}

//=========================================================================
/** Class contructor */
public InstrumentParameterEditor() {
  super();

  fDialog.getContentPane().setLayout(new BorderLayout());
  fDialog.setTitle("Instrument Parameter");
  // Being modal makes setVisible(true) in showEditorDialog block until the dialog is disposed, so
  // the deferred runnable calls stopCellEditing only after the user is done.
  fDialog.setModal(true);

  // Closing the window through its frame ends editing the same way the OK button does.
  fDialog.addWindowListener(new WindowAdapter() {
    @Override
    public void windowClosing(WindowEvent e) {
      stopCellEditing();
    }
  });

  // The button bar is built once and re-added to the rebuilt content pane on each showing; glue on
  // both sides centres the OK button.
  fBox = Box.createHorizontalBox();
  fBox.add(Box.createHorizontalGlue());
  JButton b = new JButton(new AbstractAction("OK") {
    public void actionPerformed(ActionEvent e) {
      stopCellEditing();
    }
  });
  fBox.add(b);
  fBox.add(Box.createHorizontalGlue());
}

//=========================================================================
/** Non-public constants, data, fields & methods */

private InstrumentParameter fOpParam = null;
private TinaDialog fDialog = new TinaDialog();
private Box fBox;

//=========================================================================
/** TableCellEditor Interface Methods */

@Override
public boolean isCellEditable(final EventObject eo) {
  if (eo instanceof MouseEvent) {
    final MouseEvent me = (MouseEvent)eo;
    // A mouse must click exactly twice to start editing; keyboard and other events start editing
    // at once.
    return me.getClickCount() == 2;
  }
  return true;
}

@Override
public Component getTableCellEditorComponent(final JTable iTable, Object value, boolean isSelected, int row, int column) {
  fOpParam = (InstrumentParameter)value;
  // Repacking on a name change lets the dialog resize to the new form contents.
  fOpParam.addPropertyChangeListener("Parameter Name", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        fDialog.pack();
      }
  });

  // Deferring lets the table install the returned label first; because the dialog is modal,
  // stopCellEditing here runs only after it closes.
  SwingUtilities.invokeLater(new Runnable() {
    public void run() {
      showEditorDialog(iTable);
      stopCellEditing();
    }
  });

  return new JLabel("Editing...");
}

protected void showEditorDialog(Component iTable) {
  // Clearing the content pane drops the previous parameter's form, so each showing holds only the
  // current one.
  fDialog.getContentPane().removeAll();
  fDialog.getContentPane().add(FormFactory.getForm(fOpParam, null, true), BorderLayout.CENTER);
  fDialog.getContentPane().add(fBox, BorderLayout.SOUTH);
  // getLocationOnScreen requires the table to be showing; the dialog opens at the table's top-left
  // screen corner.
  fDialog.setLocation(iTable.getLocationOnScreen());
  fDialog.pack();
  fDialog.setVisible(true);
}

@Override
public boolean stopCellEditing() {
  // When reached from OK, disposing unblocks the modal setVisible, after which the deferred
  // runnable calls this method once more.
  fDialog.dispose();
  return super.stopCellEditing();
}

/**
 * The parameter is not handed back as the edited value; null is returned.
 */
@Override
public Object getCellEditorValue() {return null;}
} //End InstrumentParameterEditor Class Definition

//<EOF>
