/*
 * Edits a pattern field through a pattern panel shown in the cell. Each "PatternValue" change from
 * the panel becomes a fresh pattern copy, which is stored as the pending value and passed to
 * pushValue; from there the inherited hook ends in commitValue writing the copy into the field.
 * update works the other way: it loads the field's rows, columns, overlaps, skews, orientation and
 * aperture vertices into the panel and repaints it.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaPattern;
import edu.belsavel.tina.model.TinaPatternField;
import edu.belsavel.tina.view.TinaPatternPanel;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

public class TinaPatternFieldEditor extends TinaEditorWithHook {
	TinaPatternField fPatternField = null;
	/**
	 * Holds the latest copy built from the panel; it stays null until the panel first reports a
	 * change.
	 */
	TinaPattern fNewValue = null;

	/**
	 * One panel is built per editor and returned for every cell.
	 */
	TinaPatternPanel fPatternPanel = new TinaPatternPanel();

	public TinaPatternFieldEditor(TinaPatternField field) {
		super();
		this.fPatternField = field;

		fPatternPanel.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("PatternValue".equals(evt.getPropertyName())) {

					// Hand the field a copy of the pattern rather than the
					// panel's own instance.
					TinaPattern src = fPatternPanel.getPattern();
					// The copy starts from the aperture vertices and then takes each remaining
					// scalar setting of the panel's pattern.
					TinaPattern dest = new TinaPattern(src.getApertureVertices());
					dest.setColOverlapPercent(src.getColOverlapPercent());
					dest.setCols(src.getCols());
					dest.setRowOverlapPercent(src.getRowOverlapPercent());
					dest.setRows(src.getRows());
					dest.setSkewAngleX(src.getSkewAngleX());
					dest.setSkewAngleY(src.getSkewAngleY());
					dest.setOrientation(src.getOrientation());

					boolean[][] srcBool = src.getPatternMask();
					// Builds new row arrays element by element so the copy shares no mask row with
					// the panel. Rows of differing length keep their own length, e.g. a mask with
					// rows of 3 and 5 entries yields rows of 3 and 5.
					boolean[][] destBool = new boolean[srcBool.length][];
					for (int i = 0; i < srcBool.length; i++) {
						destBool[i] = new boolean[srcBool[i].length];
						for (int j = 0; j < srcBool[i].length; j++) {
							destBool[i][j] = srcBool[i][j];
						}
					}
					dest.setPatternMask(destBool);

					fNewValue = dest;
					pushValue();
				}

			}

		});

	}

	@Override
	protected void commitValue() {
		fPatternField.setValue(fNewValue);
	}

	/**
	 * Gives the panel's own pattern instance, not the copy held in fNewValue.
	 */
	public Object getCellEditorValue() {
		return fPatternPanel.getPattern();
	}

	public boolean fillEditor() {
		return false;
	}

	public void update() {

		fPatternPanel.setRows(fPatternField.getValue().getRows());
		fPatternPanel.setCols(fPatternField.getValue().getCols());
		fPatternPanel.setRowOverlap(fPatternField.getValue()
				.getRowOverlapPercent());
		fPatternPanel.setColOverlap(fPatternField.getValue()
				.getColOverlapPercent());
		fPatternPanel.setSkewX(fPatternField.getValue().getSkewAngleX());
		fPatternPanel.setSkewY(fPatternField.getValue().getSkewAngleY());
		fPatternPanel.setOrient(fPatternField.getValue().getOrientation());
		// The aperture vertices go straight onto the panel's pattern, as there is no panel setter
		// for them here.
		fPatternPanel.getPattern().setApertureVertices(
				fPatternField.getValue().getApertureVertices());
		fPatternPanel.repaint();

	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		// The arguments are ignored; the panel shows whatever the last update() loaded.
		return fPatternPanel;
	}

}
