package edu.belsavel.apt.utilities;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This is an extension of JList that allows for one or more checkbox items
 * to be selected.
 *
 */
public class CheckBoxList extends JList {

	/**
	 * Maps each displayed checkbox to the value it was built from. Insertion order is kept, so
	 * selected values come back in list order.
	 */
	private Map<JCheckBox, Object> map = new LinkedHashMap<>();

	protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	public CheckBoxList() {
		super();
		setCellRenderer(new CellRenderer());

		final MouseAdapter lMouseAdapter = new MouseAdapter()
		{
			// Checked state lives in each JCheckBox, not in the JList selection model. A press
			// toggles it whether or not the row is selected.
			public void mousePressed(final MouseEvent e) {
				// Capture current mouse click.
				final int lIndex = locationToIndex(e.getPoint());

				// Ensure we have a legitimate value selected by the mouse click.
				if (lIndex != -1) {
					// Work only with checkbox model entries.
					final JCheckBox lCheckBox = (JCheckBox) getModel().getElementAt(lIndex);

					// Toggle value for the display of the checkbox.
					lCheckBox.setSelected(!lCheckBox.isSelected());

					// Force the display to reflect the new data.
					repaint();
				}
			}
		};

		// Toggling happens on press, so a click-and-drag toggles only the row where the press
		// began.
		addMouseListener(lMouseAdapter);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	/**
	 * Each item becomes an unchecked JCheckBox labeled with its toString(), so a null item fails
	 * here. The model holds only JCheckBox instances, which the mouse handler and renderer cast
	 * to.
	 */
	public void setListData(Vector lListData) {
		final Vector lCheckboxes = new Vector();
		map.clear();

		for (Iterator i = lListData.iterator(); i.hasNext();) {
			final Object lListDataItem = i.next();
			// Display the list vector items with checkbox items.
			final JCheckBox lCheckboxListItem = new JCheckBox(lListDataItem.toString());
			// Collect the checkbox item.
			lCheckboxes.add(lCheckboxListItem);
			map.put(lCheckboxListItem, lListDataItem);   
		}

		super.setListData(lCheckboxes);
	}

	/** Selects the list item corresponding to the specified value. */
	public void selectValue(Object pValue) {
		final Set lKeySet = map.keySet();

		for (Iterator i = lKeySet.iterator(); i.hasNext();) {
			final JCheckBox lCheckBox = (JCheckBox) i.next();
			final Object lValue = map.get(lCheckBox);

			// Only the first checkbox whose value equals pValue is checked. No other checkbox is
			// unchecked.
			if (lValue.equals(pValue)) {
				lCheckBox.setSelected(true);

				return;
			}
		}
	}

	/** Returns the selected items. */
	public List getSelectedValuesList() {
		// Built from checkbox state rather than JList selection, in the order the values were
		// added.
		final List lSelectedValues = new Vector();
		final Set lKeySet = map.keySet();

		for (Iterator i = lKeySet.iterator(); i.hasNext();) {
			final JCheckBox lCheckBox = (JCheckBox) i.next();

			if (lCheckBox.isSelected()) {
				final Object lSelectedObject = map.get(lCheckBox);
				lSelectedValues.add(lSelectedObject);
			}
		}

		return lSelectedValues;
	}

	/**
	 * Returns the model's own checkbox. Row selection changes only its colors and border, not its
	 * checked state.
	 */
	protected class CellRenderer implements ListCellRenderer {
		public Component getListCellRendererComponent(final JList pList, final Object pValue, final int pIndex, final boolean pIsSelected, final boolean pCellHasFocus) {
			final JCheckBox lCheckBox = (JCheckBox) pValue;

			lCheckBox.setBackground(pIsSelected ? getSelectionBackground() : getBackground());
			lCheckBox.setForeground(pIsSelected ? getSelectionForeground() : getForeground());
			lCheckBox.setEnabled(isEnabled());
			lCheckBox.setFont(getFont());
			lCheckBox.setFocusPainted(false);
			lCheckBox.setBorderPainted(true);
			// The empty 1-pixel border keeps unselected rows the same size as selected rows with
			// the focus border.
			lCheckBox.setBorder(pIsSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

			return lCheckBox;
		}

	}

}
