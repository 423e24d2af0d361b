/*
 * Quadrilateral-tile variant of the pattern model, where bounded row and column counts, row and
 * column overlap percentages and two skew angles drive a QuadPattern. A listener forwards each
 * edited field to the pattern, while the constructor pushes the starting values directly and
 * builds the preview. Its DOM form adds the six grid settings to the base attributes: they are
 * written after the base ones, and read back after the base ones are restored.
 */
package edu.belsavel.apt.model.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.pattern.AptQuadPatternFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ConstrainedDoubleSelection;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.pattern.PatternJPanel;
import edu.belsavel.util.pattern.QuadPattern;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Pattern data model for concrete patterns made up of quadrilateral tiles (e.g.
 * box, parallelogram, etc.)
 */
public class AptQuadPattern extends AbstractAptPattern {

    public static ImageIcon ICON;
    public static final String TYPE_NAME = "Quadrilateral Pattern";
    public static final String ROWS = "Rows";
    public static final String COLS = "Columns";
    public static final String ROW_OVERLAP_PCT = "Row Overlap %";
    public static final String COL_OVERLAP_PCT = "Column Overlap %";
    public static final String SKEW_X = "Row shift (deg)";
    public static final String SKEW_Y = "Column shift (deg)";

    /**
     * Rows and columns are bounded 1 to 50; their constructors get null rather than a starting
     * number.
     */
    protected ConstrainedInt rows = new ConstrainedInt(this, ROWS, null, 1, 50, true);
    protected ConstrainedInt cols = new ConstrainedInt(this, COLS, null, 1, 50, true);
    /**
     * Overlap percentages default to 10 within 0 to 100.
     */
    protected ConstrainedDoubleSelection rowOverlapPct = new ConstrainedDoubleSelection(this, ROW_OVERLAP_PCT, 10.0, 0.0, 100.0, false);
    protected ConstrainedDoubleSelection colOverlapPct = new ConstrainedDoubleSelection(this, COL_OVERLAP_PCT, 10.0, 0.0, 100.0, false);
    /**
     * Skew angles in degrees default to 0 and stay just inside plus or minus 90.
     */
    protected ConstrainedDoubleSelection skewX = new ConstrainedDoubleSelection(this, SKEW_X, 0.0, -89.999, 89.999, false);
    protected ConstrainedDoubleSelection skewY = new ConstrainedDoubleSelection(this, SKEW_Y, 0.0, -89.999, 89.999, false);

    static {
        // Registered once at class initialization, so every instance uses
        // AptQuadPatternFormBuilder.
        FormFactory.registerFormBuilder(AptQuadPattern.class, new AptQuadPatternFormBuilder<>());

        try {
            // A failed load is printed and leaves ICON null.
            ICON = new ImageIcon(AbstractAptPattern.class.getResource("/resources/images/QuadPatternIcon.gif"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the count held by the QuadPattern rather than the rows field, so it reflects what was
     * last pushed to the pattern.
     */
    public Integer getPatternRows() {
        return ((QuadPattern) this.pattern).getRows();
    }

    public Integer getPatternCols() {
        return ((QuadPattern) this.pattern).getCols();
    }

    public AptQuadPattern() {
        this(null);
    }

    public AptQuadPattern(String name) {

        // Each check runs independently, but one event carries one of these distinct names, so at
        // most one setter runs per event.
        this.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                QuadPattern quadPattern = (QuadPattern) pattern;

                if (ROWS.equals(evt.getPropertyName())) {
                    quadPattern.setRows(rows.getValue());
                }

                if (COLS.equals(evt.getPropertyName())) {
                    quadPattern.setCols(cols.getValue());
                }

                if (ROW_OVERLAP_PCT.equals(evt.getPropertyName())) {
                    quadPattern.setRowOverlapPercent(rowOverlapPct.getValue());
                }

                if (COL_OVERLAP_PCT.equals(evt.getPropertyName())) {
                    quadPattern.setColOverlapPercent(colOverlapPct.getValue());
                }

                if (SKEW_X.equals(evt.getPropertyName())) {
                    quadPattern.setSkewAngleX(skewX.getValue());
                }

                if (SKEW_Y.equals(evt.getPropertyName())) {
                    quadPattern.setSkewAngleY(skewY.getValue());
                }
            }
        });

        // Field initializers ran before this body, so their starting values are pushed below
        // directly; the listener above only sees later edits.
        pattern = new QuadPattern(null);
        preview.setValue(new PatternJPanel(pattern));

        ((QuadPattern) pattern).setRows(rows.getValue());
        ((QuadPattern) pattern).setCols(cols.getValue());
        ((QuadPattern) pattern).setRowOverlapPercent(rowOverlapPct.getValue());
        ((QuadPattern) pattern).setColOverlapPercent(colOverlapPct.getValue());
        ((QuadPattern) pattern).setSkewAngleX(skewX.getValue());
        ((QuadPattern) pattern).setSkewAngleY(skewY.getValue());

        // The no-argument constructor passes null here.
        setName(name);

        // Grid fields follow the base fields in the order rows, columns, row overlap, row shift,
        // column overlap, column shift.
        this.setProperties(ArrayUtils.addArrays(this.getAbstractProperties(), new TinaField[][]{{rows, cols, rowOverlapPct, skewX, colOverlapPct, skewY}}));

        // Unlike AptERPattern, this constructor puts no form cells; the setFormCells it calls is
        // empty.
        setFormCells();
        // Called last, once the pattern and every field exist.
        Cosi.completeInitialization(this, AptQuadPattern.class);
    }

    /* intentionally empty */
    @Override
    public void setFormCells() {
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public Element getDomElement() {
        // Uses its own element name, then fills in both the base and the grid attributes.
        Element me = new Element("AptQuadPattern");
        initializeDomElement(me);
        return me;
    }

    @Override
    protected void initializeDomElement(Element me) {
        // Base attributes come first: Number, Name and, if a tile is chosen, Tile.
        super.initializeDomElement(me);

        // Each setting is written only when its field holds a value. For example, 3 rows becomes
        // Rows=3 and a 10 percent row overlap becomes RowOverlap=10.0. Attribute names such as
        // Cols and RowOverlap differ from the property names and must match those read in
        // initializeFromDom.
        if (this.rows.getValue() != null) {
            String fRows = Integer.toString(this.rows.getValue());

            if (fRows != null) {
                me.setAttribute("Rows", fRows);
            }
        }

        if (this.cols.getValue() != null) {
            String fCols = Integer.toString(this.cols.getValue());

            if (fCols != null) {
                me.setAttribute("Cols", fCols);
            }
        }

        if (this.rowOverlapPct.getValue() != null) {
            String fRowOverlap = Double.toString(this.rowOverlapPct.getValue());

            if (fRowOverlap != null) {
                me.setAttribute("RowOverlap", fRowOverlap);
            }
        }

        if (this.colOverlapPct.getValue() != null) {
            String fColOverlap = Double.toString(this.colOverlapPct.getValue());

            if (fColOverlap != null) {
                me.setAttribute("ColOverlap", fColOverlap);
            }
        }

        if (this.skewX.getValue() != null) {
            String fSkewX = Double.toString(this.skewX.getValue());

            if (fSkewX != null) {
                me.setAttribute("SkewX", fSkewX);
            }
        }

        if (this.skewY.getValue() != null) {
            String fSkewY = Double.toString(this.skewY.getValue());

            if (fSkewY != null) {
                me.setAttribute("SkewY", fSkewY);
            }
        }
    }

    @Override
    public void initializeFromDom(Element me) {
        // Restores Number, Name and Tile first. A bad Number throws there, and none of the grid
        // attributes below are read.
        super.initializeFromDom(me);

        Attribute a = me.getAttribute("Rows");

        if (a != null) {
            // The field receives the raw attribute text. An absent attribute leaves the current
            // value in place.
            this.rows.setValue(a.getValue());
        }

        a = me.getAttribute("Cols");

        if (a != null) {
            this.cols.setValue(a.getValue());
        }

        a = me.getAttribute("RowOverlap");

        if (a != null) {
            this.rowOverlapPct.setValue(a.getValue());
        }

        a = me.getAttribute("ColOverlap");

        if (a != null) {
            this.colOverlapPct.setValue(a.getValue());
        }

        a = me.getAttribute("SkewX");

        if (a != null) {
            this.skewX.setValue(a.getValue());
        }

        a = me.getAttribute("SkewY");

        if (a != null) {
            this.skewY.setValue(a.getValue());
        }
    }
}
