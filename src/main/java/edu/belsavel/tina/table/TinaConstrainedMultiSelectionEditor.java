/*
 * Edits a constrained multi-selection as a scrolling column of check boxes, one for each legal
 * value and one for each selected value that is not legal. Each click records which value was
 * toggled and whether it is now on, then calls pushValue. commitValue applies that record to the
 * field by adding or removing the value. fUpdating stays true while the boxes are built and while
 * a click is pushed, so update calls made during either do nothing.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.ConstrainedMultiSelection;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A TinaConstrainedMultiSelectionEditor edits ConstrainedMultiSelection objects.
 * Each legal value is shown as a check box, checked when the value is among
 * the selected values.
 */
public class TinaConstrainedMultiSelectionEditor extends TinaEditorWithHook {

	protected ConstrainedMultiSelection fField;
	protected boolean fUpdating = false;
	protected Box fBox;
	protected JScrollPane fScroll;
	protected Object fToggledValue;
	protected boolean fToggledOn;
	
	public TinaConstrainedMultiSelectionEditor() {
		fBox = Box.createVerticalBox();
		fScroll = new JScrollPane(fBox);
		fScroll.setMinimumSize( new Dimension(200, 20));
		fScroll.setPreferredSize( new Dimension(350, 100));
		fScroll.setMaximumSize( new Dimension(600, 240));
		fScroll.getVerticalScrollBar().setUnitIncrement( 10 );
	}

	@SuppressWarnings("unchecked")
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (value instanceof ConstrainedMultiSelection) {
			fField  = (ConstrainedMultiSelection)value;
			update();
		}
		return fScroll;
	}

	@SuppressWarnings("unchecked")
    public boolean stopCellEditing() {
		// Returns true without calling the superclass, so no editing-stopped event comes from
		// here; each click has already reached the field.
		return true; 
	}
	
	@Override
	protected void commitValue() {
		if (fToggledOn) {
			fField.addValue(fToggledValue);
		} else {
			fField.removeValue(fToggledValue);
		}
	}

	@SuppressWarnings("unchecked")
    public Object getCellEditorValue() {
		return fField.getValue();
	}

	public void update() {
		if (! fUpdating) {
			try {
				fUpdating = true;
			    fBox.removeAll();
			    Vector vec = (Vector)fField.getLegalValues();
			    List sel = (List)fField.getSelectedValue();
			    // Selected values missing from the legal list go to the front. For example, legal
			    // [A, B] with selected [C, D] gives boxes D, C, A, B, with C and D checked.
			    for (Object s : sel) {
			    	if (!vec.contains(s)) {
			    		vec.insertElementAt(s, 0);
			    	}
			    }
			    for (final Object o: vec) {
			    	final JCheckBox lCheck = new JCheckBox(o.toString(), sel.contains(o));
			    	lCheck.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							fUpdating=true;
							fToggledValue = o;
							fToggledOn = lCheck.isSelected();
							pushValue();
							fUpdating=false;
						}
			    	});
			    	lCheck.setEnabled(fField.isEditable());
		            fBox.add(lCheck);
			    }
				fBox.revalidate();
				fScroll.setToolTipText(fField.getHTMLFormattedToolTipText());
			} finally {
				fUpdating = false;
			}
		}
	}
	
	/**
	 * Demo that shows the editor in a frame for a selection with twelve legal values.
	 */
	public static void main(String[] args) {
		ConstrainedMultiSelection cms = new ConstrainedMultiSelection(null, "Hi!!");
	    Vector vec = new Vector();
	    vec.add("Foo 1");
	    vec.add("Bar 1");
	    vec.add("Baz 1");
	    vec.add("Foo 2");
	    vec.add("Bar 2");
	    vec.add("Baz 2");
	    vec.add("Foo 3");
	    vec.add("Bar 3");
	    vec.add("Baz 3");
	    vec.add("Foo 4");
	    vec.add("Bar 4");
	    vec.add("Baz 4");
	    cms.setLegalValues(vec);
        JFrame f = new JFrame("CMS Test");
		f.getContentPane().add(new TinaConstrainedMultiSelectionEditor().getTableCellEditorComponent(null, cms, false, 0, 0));
		f.setVisible(true);
	}

	public boolean fillEditor() {
		return true;
	}
}
