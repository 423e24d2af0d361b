/*
 * Renders TinaField table cells through the default renderer, then adds a tooltip from the
 * subclass and colors based on diagnostics. A null value gets a plain placeholder label and a
 * non-field value throws. A CosiTinaField is shown by its value string, and any other field is
 * passed on as is. The static color helper is public so other columns can color their cells the
 * same way without being TinaField renderers.
 */
package edu.belsavel.tina.form.table;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severities;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.Color;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class TinaFieldCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Background precedence: a difference severity gives DIFFERENCECOLOR with white text;
	 * otherwise a non-editable cell gives DISABLEDCOLOR; otherwise a severe severity gives
	 * INVALIDCOLOR; otherwise selection or row striping decides. A special background is darkened
	 * when the row is selected.
	 */
	public static void configureTinaTableCellColors(JComponent iToConfigure, Diagnosable iField, JTable iTable, boolean iIsSelected, boolean iIsEditable, int row) {

		iToConfigure.setOpaque(true);

		List<Diagnostic> lShowableDiags;

		// A null field means no diagnostics, so only editability, selection and row decide the
		// colors.
		if (iField == null) {
			lShowableDiags = ImmutableList.of();
		} else {
			lShowableDiags = DiagnosticViews.getListOfShowableDiagnostics(iField);
		}

		Color lNewBackground = null;
		// The foreground follows selection unless a difference severity overrides it with white
		// below.
		Color lNewForeground = iIsSelected ? iTable.getSelectionForeground() : iTable.getForeground();

		Set<Severity> lSeverities = Severities.getDisplayedSeverities(lShowableDiags);
		if (!Sets.intersection(lSeverities, Severities.DIFFERENCE_SEVERITIES).isEmpty()) {
			lNewBackground = TinaConstants.DIFFERENCECOLOR;
			lNewForeground = Color.WHITE;
		} else if (!iIsEditable) {
			lNewBackground = TinaConstants.DISABLEDCOLOR;
		} else if (!Sets.intersection(lSeverities, Severities.SEVERE_SEVERITIES).isEmpty()) {
			lNewBackground = TinaConstants.INVALIDCOLOR;
		}

		Color alternateRowColor = (Color)UIManager.get("Table.alternateRowColor");
		if (lNewBackground == null) {
			if (iIsSelected) {
				lNewBackground = iTable.getSelectionBackground();
			} else {
				// Example: unselected row 4 gives 4 % 2 == 0 and takes the look-and-feel's
				// alternate row color, while row 3 takes the table's background.
				lNewBackground = row % 2 == 0 ? alternateRowColor : iTable.getBackground();
			}
		} else {
			if (iIsSelected) {
				lNewBackground = lNewBackground.darker();
			}
		}

		iToConfigure.setForeground(lNewForeground);
		iToConfigure.setBackground(lNewBackground);

	}

	protected abstract String getToolTip(JTable table, Object iFieldToRender, boolean isSelected, boolean hasFocus, int row, int iColumn);

	@Override 
	public JLabel  getTableCellRendererComponent(JTable table, Object iFieldToRender, boolean isSelected, boolean hasFocus, int row, int iColumn) { 
		if (iFieldToRender == null) {
			// A new label is returned rather than this renderer, so no tooltip or colors are
			// applied to it.
			return new JLabel("No TinaField");
		}
		if (!(iFieldToRender instanceof TinaField)) {
			throw new IllegalArgumentException(iFieldToRender + "(" + iFieldToRender.getClass() + ") isn't a TinaField." + " Row: " + row + " Column: "+ iColumn);
		}

		if (iFieldToRender instanceof CosiTinaField) {
			// A CosiTinaField is shown by its value string; other fields go to the default
			// renderer, which shows them with toString.
			super.getTableCellRendererComponent(table, ((CosiTinaField<?>)iFieldToRender).getValueAsString(), isSelected, hasFocus, row, iColumn);	
		} else {
			super.getTableCellRendererComponent(table, iFieldToRender, isSelected, hasFocus, row, iColumn);			
		}

		TinaField lField = (TinaField)iFieldToRender;		
		setToolTipText(getToolTip(table, iFieldToRender, isSelected, hasFocus, row, iColumn));
		configureColors(lField, table, isSelected, row);

		return this; 
	}

	/**
	 * Subclasses can override this; by default the field's own editability picks the disabled
	 * color.
	 */
	protected void configureColors(TinaField iField, JTable iTable, boolean iIsSelected, int row) {
		configureTinaTableCellColors(this, iField, iTable, iIsSelected, iField.isEditable(), row);
	}

}
