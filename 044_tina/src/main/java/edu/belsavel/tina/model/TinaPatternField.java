/*
 * Wraps a TinaPattern as a document field whose table cell editor is a pattern editor bound to
 * this field. Replacing the whole pattern goes through setValue and the inherited change
 * notification. Vertex edits instead change the held pattern in place and fire a separate status
 * change keyed by VERTICES.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.table.TinaPatternFieldEditor;

import java.awt.geom.Point2D;

import javax.swing.table.TableCellEditor;

public class TinaPatternField extends AbstractTinaField<TinaPattern> {
	
	static final String VERTICES = "VERTICES";
	
	private TinaPattern fTinaPattern = new TinaPattern();
		
	public TinaPatternField(final TinaDocumentElement owner, final String name) {
		super(owner, name);
	}
	
	public TinaPattern getValue() {
		return fTinaPattern;
	}

	public void setValue(final TinaPattern tinaPattern) {
		setValue(tinaPattern, true);
	}

	/**
	 * Change is detected with TinaPattern.equals, so an equal pattern fires nothing, while a null
	 * argument counts as a change because equals returns false for null.
	 */
	public void setValue(final TinaPattern tinaPattern, boolean fire) {
		if ((fTinaPattern == null && tinaPattern != null) ||
			 fTinaPattern != null && !fTinaPattern.equals(tinaPattern)) {
			TinaPattern old = fTinaPattern;
			fTinaPattern = tinaPattern;
			super.setValue(fTinaPattern, old);
		}
	}
	
	public void updateApertureVertices(Point2D.Double[] vertices) {
		// The old array is captured first because setApertureVertices replaces it and recomputes
		// the pattern's width and height.
		Point2D.Double[] oldVertices = fTinaPattern.getApertureVertices();
		fTinaPattern.setApertureVertices(vertices);
		fireStatusChange(VERTICES, oldVertices, fTinaPattern.getApertureVertices());
	}
	
	@Override
    public TableCellEditor getTableCellEditor() {
        if (fTableEditor == null) {
        	fTableEditor = new TinaPatternFieldEditor(this);
        }
        return fTableEditor;
    }
}
