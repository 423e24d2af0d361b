/*
 * Describes a quadrilateral mosaic pattern for a JWST observation: rows, columns, row and column
 * overlap percentages and two skew angles, each held in a range-limited field. One constraint
 * builds a QuadPattern tile from the outline of the first preferred aperture of the parent
 * observation's template. A second constraint pushes the six parameters into that pattern and
 * stores the tile offsets it computes. The pattern stays unset until the parent and template
 * provide an aperture, and getPattern and getOffsets return whatever the constraints last stored.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.view.JwstMosaicFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.pattern.AbstractPattern;
import edu.belsavel.util.pattern.PatternTile;
import edu.belsavel.util.pattern.QuadPattern;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public class JwstMosaic extends AbstractTinaDocumentElement {

    static {
        FormFactory.registerFormBuilder(JwstMosaic.class, new JwstMosaicFormBuilder());
    }

    public static final String TYPE_NAME = "Quadrilateral Pattern";

    public static final String ROWS = "Rows";
    public static final String COLS = "Columns";
    public static final String ROW_OVERLAP_PCT = "Row Overlap %";
    public static final String COL_OVERLAP_PCT = "Column Overlap %";
    public static final String SKEW_X = "Row shift";
    public static final String SKEW_Y = "Column shift";

    /**
     * Rows and columns are limited to 1 through 50, overlaps to 0 through 100 percent, and skews
     * to plus or minus 89.999.
     */
    protected CosiConstrainedInt fRows = new CosiConstrainedInt(this, ROWS, false, 1, 50);
    protected CosiConstrainedInt fCols = new CosiConstrainedInt(this, COLS, false, 1, 50);
    protected CosiConstrainedDouble fRowOverlapPct = new CosiConstrainedDouble(this, ROW_OVERLAP_PCT, false, 0.0, 100.0);
    protected CosiConstrainedDouble fColOverlapPct = new CosiConstrainedDouble(this, COL_OVERLAP_PCT, false, 0.0, 100.0);
    protected CosiConstrainedDouble fSkewX = new CosiConstrainedDouble(this, SKEW_X, false, -89.999, 89.999);
    protected CosiConstrainedDouble fSkewY = new CosiConstrainedDouble(this, SKEW_Y, false, -89.999, 89.999);

    private CosiObject<AbstractPattern> fPattern;
    private CosiObject<List<Point2D.Double>> fTileOffsets;

    public JwstMosaic() {
        // Defaults give a single 1 by 1 tile with 10 percent overlaps and no skew.
        fRows.set(1);
        fCols.set(1);
        fRowOverlapPct.set(10.0);
        fColOverlapPct.set(10.0);
        fSkewX.set(0.0);
        fSkewY.set(0.0);

        addProperty(fRows);
        addProperty(fCols);
        addProperty(fRowOverlapPct);
        addProperty(fColOverlapPct);
        addProperty(fSkewX);
        addProperty(fSkewY);

        // Created empty; createPattern and updatePattern fill them.
        fPattern = new CosiObject<AbstractPattern>();
        fTileOffsets = new CosiObject<List<Point2D.Double>>();

        Cosi.completeInitialization(this, JwstMosaic.class);
    }

    @Override
    public JwstObservation getParent() {
        return (JwstObservation) super.getParent();
    }

    @Override
    public void setParent(TinaDocumentElement parent) {
        // Checked only when assertions are enabled. getParent relies on the parent being a
        // JwstObservation, or null, for its cast.
        assert ((parent == null) || (parent != null && parent instanceof JwstObservation));
        super.setParent(parent);
    }

    /**
     * Setters for the pattern parameters; the *FromSerializationString variants take
     * serialized string values.
     */
    public void setRows(Integer value) {
        fRows.set(value);
    }

    public void setCols(Integer value) {
        fCols.set(value);
    }

    public void setRowOverlap(Double value) {
        fRowOverlapPct.set(value);
    }

    public void setColOverlap(Double value) {
        fColOverlapPct.set(value);
    }

    public void setSkewX(Double value) {
        fSkewX.set(value);
    }

    public void setSkewY(Double value) {
        fSkewY.set(value);
    }

    public void setRowsFromSerializationString(String value) {
        // Hands the serialized text to the field to parse, rather than converting it here.
        fRows.setValueFromSerializationString(value);
    }

    public void setColsFromSerializationString(String value) {
        fCols.setValueFromSerializationString(value);
    }

    public void setRowOverlapFromSerializationString(String value) {
        fRowOverlapPct.setValueFromSerializationString(value);
    }

    public void setColOverlapFromSerializationString(String value) {
        fColOverlapPct.setValueFromSerializationString(value);
    }

    public void setSkewXFromSerializationString(String value) {
        fSkewX.setValueFromSerializationString(value);
    }

    public void setSkewYFromSerializationString(String value) {
        fSkewY.setValueFromSerializationString(value);
    }

    public AbstractPattern getPattern() {
        return fPattern.get();
    }

    public List<Point2D.Double> getOffsets() {
        return fTileOffsets.get();
    }

    public Integer getRows() {
        return fRows.get();
    }

    public Integer getCols() {
        return fCols.get();
    }

    public Double getRowOverlap() {
        return fRowOverlapPct.get();
    }

    public Double getColOverlap() {
        return fColOverlapPct.get();
    }

    public Double getSkewX() {
        return fSkewX.get();
    }

    public Double getSkewY() {
        return fSkewY.get();
    }

    public String getRowsAsSerializationString() {
        // Serialized forms come from the fields themselves, matching the FromSerializationString
        // setters.
        return fRows.getValueAsSerializationString();
    }

    public String getColsAsSerializationString() {
        return fCols.getValueAsSerializationString();
    }

    public String getRowOverlapAsSerializationString() {
        return fRowOverlapPct.getValueAsSerializationString();
    }

    public String getColOverlapAsSerializationString() {
        return fColOverlapPct.getValueAsSerializationString();
    }

    public String getSkewXAsSerializationString() {
        return fSkewX.getValueAsSerializationString();
    }

    public String getSkewYAsSerializationString() {
        return fSkewY.getValueAsSerializationString();
    }

    /**
     * @see edu.belsavel.tina.model.TinaDocumentElement
     */
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method is not applicable.");
    }

    /**
     * @see edu.belsavel.tina.model.TinaDocumentElement
     */
    public String getTypeName() {
        return "JwstMosaic";
    }

    // A list (for holes) of a single polygon (list) of x, y points from an IDL Siaf coordinate
    private List<List<Point2D.Double>> siafEntryPolygons(SiafEntry siafEntry) {
        assert (siafEntry != null);
        // The outer list holds one polygon, built from paired X and Y IDL vertices; vertices
        // (0,0), (1,0), (1,1) give one polygon of those three points.
        List<List<Point2D.Double>> apertureOutline = new Vector<List<Point2D.Double>>();
        List<Point2D.Double> polygon = new Vector<Point2D.Double>();
        // Both vertex arrays must be the same length, because the loop indexes YIdlVert by the
        // length of XIdlVert.
        assert (siafEntry.XIdlVert.length == siafEntry.YIdlVert.length);
        for (int i = 0; i < siafEntry.XIdlVert.length; ++i) {
            polygon.add(new Point2D.Double(siafEntry.XIdlVert[i], siafEntry.YIdlVert[i]));
        }
        apertureOutline.add(polygon);
        return apertureOutline;
    }

    @CosiConstraint
    private void createPattern() {
        // Leaves any existing pattern in place when there is no parent, no template or no
        // preferred aperture.
        if (getParent() == null || getParent().getTemplate() == null || getParent().getTemplate().getPreferredApertures().isEmpty()) {
            return;
        }
        // Only the first preferred aperture, cast to SiafEntry, is used for the tile outline.
        final SiafEntry siafEntry = (SiafEntry) getParent().getTemplate().getPreferredApertures().get(0);
        if (siafEntry == null) {
            return;
        }
        // Replaces the pattern with a fresh QuadPattern, whose parameters are applied by
        // updatePattern.
        fPattern.set(new QuadPattern(new PatternTile(siafEntryPolygons(siafEntry))));
    }
    
    @CosiConstraint
    private void updatePattern() {
        // Nothing to update until createPattern has stored a pattern.
        if (fPattern.get() == null) {
            return;
        }
        // The cast holds because createPattern is the only method shown that sets fPattern, and it
        // stores a QuadPattern.
        QuadPattern pat = (QuadPattern) fPattern.get();
        pat.setRows(fRows.get());
        pat.setCols(fCols.get());
        pat.setRowOverlapPercent(fRowOverlapPct.get());
        pat.setColOverlapPercent(fColOverlapPct.get());
        pat.setSkewAngleX(fSkewX.get());
        pat.setSkewAngleY(fSkewY.get());
        // Offsets are recomputed after all six parameters are set, so the stored list reflects the
        // current rows, columns, overlaps and skews.
        fTileOffsets.set(pat.getAllOffsets());
    }

    public String toString() {
        return "Jwst Mosaic";
    }

}
