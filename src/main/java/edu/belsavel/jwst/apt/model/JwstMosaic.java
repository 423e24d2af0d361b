/*
 * Models the pointing mosaic of a single observation and keeps its child tile elements in step
 * with the mosaic's grid settings. Rows, columns, overlaps, shifts and tile order are held as
 * constrained properties. The constraint methods pass data along a chain of shared fields:
 * createPattern builds a QuadPattern from the first exposure's aperture into fPattern,
 * updatePattern turns it into ordered offsets in fTileOffsets, and updateTiles moves, adds or
 * removes tiles to match. Other constraints decide whether the tile order may be edited and record
 * the concrete order in use. The split, copy and insert actions each create a sky-offset target
 * and a copied observation inside one undo transaction.
 */
package edu.belsavel.jwst.apt.model;

import Jama.Matrix;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstMosaicFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoableSetterCall;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.pattern.AbstractPattern;
import edu.belsavel.util.pattern.PatternTile;
import edu.belsavel.util.pattern.QuadPattern;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jdom2.Element;

/**
 * Element embedded in an observation; the orderings, tile offsets and tile children are all
 * derived from the property fields declared below.
 */
public class JwstMosaic extends AbstractTinaDocumentElement
{
    /**
     * Reasons shown when tile order cannot be edited; cosiConfigureTileOrdering picks the first
     * that applies, in the order split tile, separate visits, one visit, linear.
     */
    public static final String EXPLANATION_SPLIT_TILE_MOSAIC = "A mosaic with a tile split out must use the tile order in effect when the tile was split.";
    public static final String EXPLANATION_GS_SPLITTING_INSIDE_TILES = "There are one or more visits for each tile so tile ordering has no effect";
    public static final String EXPLANATION_ALL_TILES_IN_ONE_VISIT = "All mosaic tiles fit in a single visit so tile ordering has no effect";
    public static final String EXPLANATION_LINEAR_MOSAIC = "Tile ordering has no effect for a mosaic with rows or columns set to 1";

    /**
     * Single-element list holding one tile at the origin offset with tile number 1, built once in
     * the static block.
     */
    static final ImmutableList<JwstMosaicTile> NO_MOSAIC_TILE_LIST;

    /**
     * Runs once at class load, so the form builder is registered before any mosaic form is
     * requested.
     */
    static
    {
        FormFactory.registerFormBuilder(edu.belsavel.jwst.apt.model.JwstMosaic.class, new JwstMosaicFormBuilder());
        NO_MOSAIC_TILE_LIST = ImmutableList.of(new JwstMosaicTile(new Point2D.Double(), 1));
    }

    /**
     * The action never creates a tile; makeInstance hands back existing tiles in turn, so
     * successive calls cycle through them.
     */
    public List<CreationAction> getHiddenCreationActions()
    {
        return ImmutableList.of(new CreationActionWithoutAddition<JwstMosaicTile>(JwstMosaicTile.class, this, "New Mosaic Tile", null, "Create a new Mosaic Tile")
        {
            // Belongs to one action object; every call to getHiddenCreationActions builds a new
            // action, so the count starts again at zero.
            private int counter = 0;

            @Override
            public JwstMosaicTile makeInstance()
            {
                List<JwstMosaicTile> mosaicTiles = getMosaicTiles();

                // Precondition: tiles must exist; with zero tiles the modulo below would throw
                // ArithmeticException.
                assert !mosaicTiles.isEmpty();

                int size = mosaicTiles.size();
                // Example with 3 tiles: counter values 0,1,2,3 give tile numbers 1,2,3,1, and the
                // number is then turned back into a 0-based index.
                int tileNumber = (counter++ % size) + 1;
                JwstMosaicTile tile = mosaicTiles.get(tileNumber - 1);

                assert tile != null : "missing tile " + tileNumber + " " + mosaicTiles;
                return tile;
            }
        });
    }

    /*
     * Resets all of the mosaic's fields to default values and marks every tile as included.
     */
    protected final void resetToDefaultValues()
    {
        fRows.set(1);
        fCols.set(1);
        // Overlaps return to the per-instance defaults rather than the constants, so a value
        // passed to setDefaultRowOverlap or setDefaultColOverlap survives a reset.
        fRowOverlapPct.set(getDefaultRowOverlap());
        fColOverlapPct.set(getDefaultColOverlap());
        fSkewX.set(0.0);
        fSkewY.set(0.0);
        // Restores the full list of orderings and editability, both of which retainRowMajorOrder
        // and cosiConfigureTileOrdering can narrow or disable.
        fTileOrder.setLegalValues(LEGAL_ORDERINGS);
        fTileOrder.setEditable(true);
        fTileOrder.set(fDefaultOrder);

        // "Tile Included" is the state isIncluded tests for; splitTile switches a tile to "Tile
        // Removed".
        getMosaicTiles().forEach(t -> t.setState("Tile Included"));
    }

    public static final String TYPE_NAME = "Quadrilateral Pattern";

    // This class correponds to the JWST mosaic, whose geometric shape
    // presently is assumed to be a quadrilateral.
    public static final String ROWS = "Rows";
    public static final String COLS = "Columns";
    public static final String ROW_OVERLAP_PCT = "Row Overlap %";
    public static final String COL_OVERLAP_PCT = "Column Overlap %";
    /**
     * Labels for the shift angles; the constructor limits both to ±89.999 degrees, which keeps
     * them short of ±90.
     */
    public static final String SKEW_X = "Row shift (deg)";
    public static final String SKEW_Y = "Column shift (deg)";

    public static final String TILE_ORDERING = "Tile Order";

    /**
     * Percent overlaps; the constructor seeds the per-instance defaults with the first pair.
     */
    public static final double DEFAULT_ROW_OVERLAP = 10;
    public static final double DEFAULT_COLUMN_OVERLAP = 10;
    public static final double MIRI_DEFAULT_ROW_OVERLAP = 20;
    public static final double MIRI_DEFAULT_COLUMN_OVERLAP = 20;

    /**
     * Allowed range is 1 to 50 rows; fCols uses the same range.
     */
    protected CosiConstrainedInt fRows = new CosiConstrainedInt(this, ROWS, true, 1, 50);
    protected CosiConstrainedInt fCols;

    protected CosiConstrainedDouble fRowOverlapPct;
    protected CosiConstrainedDouble fColOverlapPct;
    protected CosiConstrainedDouble fSkewX;
    protected CosiConstrainedDouble fSkewY;

    /**
     * Holds one of the EXPLANATION_ strings while tile order is locked, and null while it is
     * editable.
     */
    private final CosiString fExplainDisabledTileOrder;
    /**
     * Set by lockMosaicToRowMajorOrder and never cleared in this class; while true,
     * cosiConfigureTileOrdering returns at once and retainRowMajorOrder pins ROW_MAJOR.
     */
    private final CosiBoolean fLockToRowMajor;
    /**
     * Ordering that turns into a concrete GridOrder for each grid, using the parent's splitting
     * distance in arcseconds.
     */
    private final GridOrderDefault fDefaultOrder;
    /**
     * Default ordering first, followed by the user-selectable ones; this is the list
     * resetToDefaultValues restores.
     */
    private final List<GridOrdering> LEGAL_ORDERINGS;
    /**
     * The GridOrder actually used for the latest grid, written by offsetsToGrid; it is null until
     * a grid has been ordered.
     */
    private final CosiObject<GridOrder> fConcreteOrdering;
    private final CosiConstrainedSelection<GridOrdering> fTileOrder;

    /**
     * Per-instance defaults, read by resetToDefaultValues and by createPattern when the tile size
     * changes.
     */
    private final CosiObject<Double> fDefaultRowOverlap;
    private final CosiObject<Double> fDefaultColOverlap;

    private final CosiObject<AbstractPattern> fPattern;
    /**
     * Tile centres in the selected order; updateTiles assigns them to tiles by position.
     */
    private final CosiObject<List<Point2D.Double>> fTileOffsets;

    /**
     * Aperture and tile size in milli-units from the previous createPattern run, used to notice
     * when the tile geometry changes.
     */
    private SiafEntry fPreviousSiafEntry;
    private int fPreviousTileWidth;
    private int fPreviousTileHeight;

    public JwstMosaic()
    {
        fRows.setHelpInfo(JwstHelpInfo.MOSAIC_ROW);

        fCols = new CosiConstrainedInt(this, COLS, true, 1, 50);
        fCols.setHelpInfo(JwstHelpInfo.MOSAIC_COL);

        fRowOverlapPct = new CosiConstrainedDouble(this, ROW_OVERLAP_PCT, false, -200.0, 100.0);
        fRowOverlapPct.setHelpInfo(JwstHelpInfo.MOSAIC_ROW_OVER);

        fColOverlapPct = new CosiConstrainedDouble(this, COL_OVERLAP_PCT, false, -200.0, 100.0);
        fColOverlapPct.setHelpInfo(JwstHelpInfo.MOSAIC_COL_OVER);

        fSkewX = new CosiConstrainedDouble(this, SKEW_X, false, -89.999, 89.999);
        fSkewX.setHelpInfo(JwstHelpInfo.MOSAIC_ROW_SHIFT);

        fSkewY = new CosiConstrainedDouble(this, SKEW_Y, false, -89.999, 89.999);
        fSkewY.setHelpInfo(JwstHelpInfo.MOSAIC_COL_SHIFT);

        fExplainDisabledTileOrder = new CosiString(null);
        fLockToRowMajor = new CosiBoolean(false);
        // The lambda is only evaluated once an ordering is resolved, because the parent is still
        // null during construction.
        fDefaultOrder = new GridOrderDefault(() -> getParent().getSplittingDistance().inArcsecs());
        LEGAL_ORDERINGS = ImmutableList.<GridOrdering>builder()
                .add(fDefaultOrder)
                .addAll(GridOrder.USER_SELECTABLE_OPTIONS)
                .build();
        fConcreteOrdering = new CosiObject<>(null);
        fTileOrder = CosiConstrainedSelection
                .builder(this, TILE_ORDERING, true)
                .setLegalValues(LEGAL_ORDERINGS)
                .setInitialValue(fDefaultOrder).build();
        fTileOrder.setHelpInfo(JwstHelpInfo.MOSAIC_TILE_ORDERING);

        fDefaultRowOverlap = new CosiObject<>(DEFAULT_ROW_OVERLAP);
        fDefaultColOverlap = new CosiObject<>(DEFAULT_COLUMN_OVERLAP);

        // Must come after every field it sets has been created, including the default overlap
        // objects it reads.
        resetToDefaultValues();

        addProperty(fRows);
        addProperty(fCols);

        addProperty(fRowOverlapPct);
        addProperty(fColOverlapPct);
        addProperty(fSkewX);
        addProperty(fSkewY);

        addProperty(fTileOrder);

        fPattern = new CosiObject<>();
        fTileOffsets = new CosiObject<>();

        fPreviousSiafEntry = null;
        fPreviousTileWidth = 0;
        fPreviousTileHeight = 0;

        setEmbedded(true);
        Cosi.completeInitialization(this, edu.belsavel.jwst.apt.model.JwstMosaic.class);
    }

    @Override
    public edu.belsavel.jwst.apt.model.JwstObservation getParent()
    {
        return (edu.belsavel.jwst.apt.model.JwstObservation)super.getParent();
    }

    @Override
    public void setParent(TinaDocumentElement parent)
    {
        // getParent casts to JwstObservation without checking, so only such a parent (or null) is
        // accepted.
        assert parent == null || parent instanceof edu.belsavel.jwst.apt.model.JwstObservation;
        super.setParent(parent);
    }

    /**
     * One-way switch: nothing in this class sets the flag back to false.
     */
    public void lockMosaicToRowMajorOrder()
    {
        fLockToRowMajor.set(true);
    }

    public void setRows(Integer rows)
    {
        fRows.set(rows);
    }

    public void setCols(Integer cols)
    {
        fCols.set(cols);
    }

    public void setRowOverlap(Double rowOverlap)
    {
        fRowOverlapPct.set(rowOverlap);
    }

    /**
     * Returns the property object itself rather than its value, so callers can work with the
     * constrained field directly.
     */
    public CosiConstrainedDouble getfRowOverlapPct()
    {
        return fRowOverlapPct;
    }

    public void setColOverlap(Double colOverlap)
    {
        fColOverlapPct.set(colOverlap);
    }

    public CosiConstrainedDouble getfColOverlapPct()
    {
        return fColOverlapPct;
    }

    public void setSkewX(Double skewX)
    {
        fSkewX.set(skewX);
    }

    public void setSkewY(Double skewY)
    {
        fSkewY.set(skewY);
    }

    /**
     * Each of these setters passes the string to the matching property's own parser.
     */
    public void setRowsFromSerializationString(String rows)
    {
        fRows.setValueFromSerializationString(rows);
    }

    public void setColsFromSerializationString(String cols)
    {
        fCols.setValueFromSerializationString(cols);
    }

    public void setRowOverlapFromSerializationString(String rowOverlapPct)
    {
        fRowOverlapPct.setValueFromSerializationString(rowOverlapPct);
    }

    public void setColOverlapFromSerializationString(String colOverlapPct)
    {
        fColOverlapPct.setValueFromSerializationString(colOverlapPct);
    }

    public void setSkewXFromSerializationString(String skewX)
    {
        fSkewX.setValueFromSerializationString(skewX);
    }

    public void setSkewYFromSerializationString(String skewY)
    {
        fSkewY.setValueFromSerializationString(skewY);
    }

    public AbstractPattern getPattern()
    {
        return fPattern.get();
    }

    public List<Point2D.Double> getOffsets()
    {
        return fTileOffsets.get();
    }

    public int getRows()
    {
        // An unset rows value counts as 1, so pattern and grid code always see at least one row;
        // getCols does the same.
        return Optional.ofNullable(fRows.get()).orElse(1);
    }

    public int getCols()
    {
        return Optional.ofNullable(fCols.get()).orElse(1);
    }

    public double getDefaultRowOverlap()
    {
        return fDefaultRowOverlap.get();
    }

    public void setDefaultRowOverlap(double defaultRowOverlap)
    {
        fDefaultRowOverlap.set(defaultRowOverlap);
        // Also overwrites the current overlap, so any overlap the user entered is replaced.
        fRowOverlapPct.set(defaultRowOverlap);
    }

    public double getDefaultColOverlap()
    {
        return fDefaultColOverlap.get();
    }

    public void setDefaultColOverlap(double defaultColOverlap)
    {
        fDefaultColOverlap.set(defaultColOverlap);
        fColOverlapPct.set(defaultColOverlap);
    }

    public Double getRowOverlap()
    {
        return fRowOverlapPct.get();
    }

    public Double getColOverlap()
    {
        return fColOverlapPct.get();
    }

    public Double getSkewX()
    {
        return fSkewX.get();
    }

    public Double getSkewY()
    {
        return fSkewY.get();
    }

    public String getRowsAsSerializationString()
    {
        return fRows.getValueAsSerializationString();
    }

    public String getColsAsSerializationString()
    {
        return fCols.getValueAsSerializationString();
    }

    public String getRowOverlapAsSerializationString()
    {
        return fRowOverlapPct.getValueAsSerializationString();
    }

    public String getColOverlapAsSerializationString()
    {
        return fColOverlapPct.getValueAsSerializationString();
    }

    public String getSkewXAsSerializationString()
    {
        return fSkewX.getValueAsSerializationString();
    }

    public String getSkewYAsSerializationString()
    {
        return fSkewY.getValueAsSerializationString();
    }

    public List<JwstMosaicTile> getMosaicTiles()
    {
        // Tile order is the order of the children, which updateTiles keeps aligned with the offset
        // list.
        return getChildren(JwstMosaicTile.class);
    }

    public Element getDomElement()
    {
        throw new UnsupportedOperationException("This method is not applicable.");
    }

    @Override
    public String getTypeName()
    {
        return "JwstMosaic";
    }

    @CosiConstraint(priority=20)
    private void errorNoIncludedTiles()
    {
        // An empty tile list counts as having no included tile, so that also raises the error.
        boolean atLeastOneIncludedTile = getMosaicTiles().stream().anyMatch(JwstMosaicTile::isIncluded);
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.NO_MOSAIC_TILES, this, Severity.ERROR, !atLeastOneIncludedTile);
    }

    /*
     * Builds a single polygon from the aperture's ideal-frame vertices.
     */
    private List<List<Point2D.Double>> siafEntryPolygons(SiafEntry siafEntry)
    {
        assert siafEntry != null;

        Vector<Point2D.Double> poly = new Vector<Point2D.Double>();

        // The two vertex arrays are paired by index, one point per vertex.
        assert siafEntry.XIdlVert.length == siafEntry.YIdlVert.length;
        for (int i = 0; i < siafEntry.XIdlVert.length; i++)
        {
            poly.add(new Point2D.Double(siafEntry.XIdlVert[i], siafEntry.YIdlVert[i]));
        }

        // Wrapped in an outer list because PatternTile takes a set of polygons; here that set is
        // always a single polygon.
        List<List<Point2D.Double>> polyset = new Vector<List<Point2D.Double>>();
        polyset.add(poly);

        return polyset;
    }

    @CosiConstraint
    private void createPattern()
    {
        SiafEntry siafEntry = getSiafEntry();
        // Without an aperture, fPattern keeps its old value, which is null until the first
        // success.
        if (siafEntry == null)
            return;

        PatternTile patternTile = new PatternTile(siafEntryPolygons(siafEntry));

        // A new pattern replaces the old one on each run, so updatePattern reapplies every grid
        // setting to it.
        fPattern.set(new QuadPattern(patternTile));

        // Example: a width going from 2.0455 to 4.41 compares as 2045 against 4410, so the sizes
        // differ.
        if ((comparisionValue(patternTile.getWidth()) != fPreviousTileWidth) || (comparisionValue(patternTile.getHeight()) != fPreviousTileHeight))
        {
            // No overlap reset on the very first pattern, so overlaps already set (for example,
            // loaded ones) survive the initial build; later size changes reset them.
            if (fPreviousSiafEntry != null)
            {
                fRowOverlapPct.set(getDefaultRowOverlap());
                fColOverlapPct.set(getDefaultColOverlap());
            }

            fPreviousTileHeight = comparisionValue(patternTile.getHeight());
            fPreviousTileWidth = comparisionValue(patternTile.getWidth());
        }

        fPreviousSiafEntry = siafEntry;
    }

    private final SiafEntry getSiafEntry()
    {
        new ArrayList<>();

        // Returns null when there is no parent, no template, no apertures or no exposures;
        // otherwise the aperture of the first exposure.
        if ((getParent() == null) || (getParent().getTemplate() == null) || getParent().getTemplate().getApertures().isEmpty() || getParent().getTemplate().getExposures().isEmpty())
            return null;

        return getParent().getTemplate().getExposures().get(0).getAperture();
    }

    /*
     * Pattern Tile width and height are a fixed object, so instead of having to deal with
     * trying to determine "identical" object, or having to define equality, compare
     * an int value at milli resolution.
     */
    private static int comparisionValue(double d)
    {
        // The cast truncates toward zero, so 1.2349 and 1.2341 both give 1234 and compare equal.
        return (int)(d * 1000);
    }

    @CosiConstraint
    private void updatePattern()
    {
        if (getParent() == null)
        {
            return;
        }

        JwstTemplate template = getParent().getTemplate();
        if (template == null)
        {
            return;
        }

        // Templates may create their own mosaics, in which case we don't have
        // to do anything else.
        if (template.hasCannedMosaic())
        {
            fTileOffsets.set(template.getCannedMosaic());
            return;
        }
        if (fPattern.get() == null)
        {
            return;
        }

        // The cast is valid because createPattern only ever stores a QuadPattern.
        QuadPattern pattern = (QuadPattern)fPattern.get();

        pattern.setRows(getRows());
        pattern.setCols(getCols());
        pattern.setRowOverlapPercent(fRowOverlapPct.get());
        pattern.setColOverlapPercent(fColOverlapPct.get());
        pattern.setSkewAngleX(fSkewX.get());
        pattern.setSkewAngleY(fSkewY.get());

        // The pattern's offsets come in linear order and are rearranged into the selected tile
        // order before being stored.
        Vector<Point2D.Double> offsets = new Vector<Point2D.Double>(offsetsToGrid(pattern.getAllOffsets(), getRows(), getCols()));

        fTileOffsets.set(offsets);
    }

    /**
     * Convert a linear ordering of points that come from a {@link QuadPattern} into a grid that matches the rows and cols of this mosaic.
     *
     * @param tiles List of evenly spaced points that represent the centers of each mosaic tile.
     * @param rows Number of rows defined for this mosaic.
     * @param columns Number of columns defined for this mosaic.
     * @return the input points linearized in the selected tile order.
     */
    private List<Point2D.Double> offsetsToGrid(List<Point2D.Double> tiles, int rows, int columns)
    {
        // Sort points and rematerialize List.
        List<Point2D.Double> sorted = new ArrayList<>(tiles);
        // Orders by Y, then by X, so consecutive runs of `columns` points form the rows.
        sorted.sort(Comparator.comparing(Point2D.Double::getY).thenComparing(Point2D.Double::getX));

        ImmutableList.Builder<List<Point2D.Double>> builder = ImmutableList.builder();
        // Requires at least rows*columns points, or subList throws. Example: 2x3 gives row 0 =
        // sorted[0..2] and row 1 = sorted[3..5].
        for (int r = 0; r < rows; r += 1)
        {
            builder.add(sorted.subList(r * columns, (r * columns) + columns));
        }

        final GridOrdering ordering = fTileOrder.get();
        final ImmutableList<List<Point2D.Double>> grid = builder.build();

        // Capture the concrete ordering in use
        if (ordering == fDefaultOrder)
        {
            // The default ordering is resolved against this grid, so fConcreteOrdering always
            // holds a real GridOrder that cosiConfigureTileOrdering can restore later.
            fConcreteOrdering.set(((GridOrderDefault)ordering).defaultOrdering(grid));
        }
        else
        {
            fConcreteOrdering.set((GridOrder)ordering);
        }

        // A null selection gives an empty list, and updateTiles then falls back to one tile at the
        // origin.
        List<Point2D.Double> ordered = Optional.ofNullable(ordering)
                .map(o -> o.linearizePoints(grid))
                .orElse(ImmutableList.<Point2D.Double>of());
        return ordered;
    }

    /**
     * Assign the current offsets to the existing tiles, adding new tiles as needed and removing any tiles left over.
     */
    @CosiConstraint
    private void updateTiles()
    {
        List<Point2D.Double> offsets = fTileOffsets.get();
        if (offsets == null || offsets.isEmpty())
        {
            // Fallback ensures at least one tile always exists, at the origin offset.
            offsets = Collections.singletonList(new Point2D.Double());
        }

        // Numbers are 1-based positions in the offset list; existing tiles keep their numbers, and
        // only newly added tiles are given one here.
        int tileNumber = 1;
        Iterator<Point2D.Double> offsetIter = offsets.iterator();
        Iterator<JwstMosaicTile> tiles = getMosaicTiles().iterator();

        while (offsetIter.hasNext())
        {
            Point2D.Double offset = offsetIter.next();
            if (tiles.hasNext())
            {
                tiles.next().setOffset(offset);
            }
            else
            {
                add(new JwstMosaicTile(offset, tileNumber), true);
            }
            tileNumber += 1;
        }

        // Surplus tiles are removed. Example: 6 tiles with 4 offsets keeps tiles 1-4 with new
        // offsets and removes tiles 5 and 6.
        while (tiles.hasNext())
        {
            remove(tiles.next());
            tiles.remove();
        }
    }

    @CosiConstraint
    private void cosiConfigureTileOrdering()
    {
        if (fLockToRowMajor.get())
        {
            return;
        }
        // Only included tiles are considered when checking visits.
        List<JwstMosaicTile> activeMosaicTiles = getMosaicTiles().stream().filter(JwstMosaicTile::isIncluded).collect(Collectors.toList());

        // Returns, leaving editability and explanation as they were, if any included tile has no
        // pointings or a pointing with no visit assigned.
        if (activeMosaicTiles.stream().map(JwstMosaicTile::getPointings)
                .anyMatch(ps -> ps.isEmpty() || ps.stream().map(JwstPointing::getVisit).anyMatch(Objects::isNull)))
        {
            return;
        }
        // If we've split out any tiles then don't allow changes
        boolean isSplitMosaic = !(getMosaicTiles().stream().allMatch(JwstMosaicTile::isIncluded));

        // If every tile is in its own set of visits then don't allow changes
        boolean areTilesInSeparateVisits = areAllTilesInDistinctVisits(activeMosaicTiles);

        // If the entire mosaic fits within one visit don't allow changes
        boolean entireMosaicAtOneSite = doesEntireMosaicFitInVisit(activeMosaicTiles);

        // If the mosaic is linear then tile order has no effect so don't bother the observer
        boolean isMosaicLinear = (getRows() == 1) || (getCols() == 1);

        // Reject changes in all the cases above
        boolean wasEditable = fTileOrder.isEditable();
        // Example: a 3x1 mosaic is linear, so the order is locked with the linear explanation,
        // unless an earlier case applies first.
        boolean tileOrderEditable = !(isSplitMosaic || areTilesInSeparateVisits || entireMosaicAtOneSite || isMosaicLinear);

        fTileOrder.setEditable(tileOrderEditable);

        if (!tileOrderEditable)
        {
            /* Set tile ordering to the mode in effect when the last tile was split out and relock
             * tile ordering */
            if (isSplitMosaic && (fTileOrder.get() == fDefaultOrder))
            {
                GridOrder concreteOrdering = fConcreteOrdering.get();
                fTileOrder.set(concreteOrdering);
            }
            // If the mosaic fits in one visit, revert to the default ordering.
            else if (wasEditable && entireMosaicAtOneSite)
            {
                fTileOrder.set(fDefaultOrder);
            }

            String explainDisabledTileOrder;
            if (isSplitMosaic)
            {
                explainDisabledTileOrder = EXPLANATION_SPLIT_TILE_MOSAIC;
            }
            else if (areTilesInSeparateVisits)
            {
                explainDisabledTileOrder = EXPLANATION_GS_SPLITTING_INSIDE_TILES;
            }
            else if (entireMosaicAtOneSite)
            {
                explainDisabledTileOrder = EXPLANATION_ALL_TILES_IN_ONE_VISIT;
            }
            else
            {
                explainDisabledTileOrder = EXPLANATION_LINEAR_MOSAIC;
            }
            fExplainDisabledTileOrder.set(explainDisabledTileOrder);

        }
        else
        {
            fExplainDisabledTileOrder.set(null);
        }
    }

    @CosiConstraint
    private void retainRowMajorOrder()
    {
        if (fLockToRowMajor.get())
        {
            // Narrows the legal values to one, so no other ordering can be chosen while the lock
            // holds.
            fTileOrder.setLegalValues(ImmutableList.of(GridOrder.ROW_MAJOR));
            fTileOrder.set(GridOrder.ROW_MAJOR);
            fExplainDisabledTileOrder.set(EXPLANATION_SPLIT_TILE_MOSAIC);
            fTileOrder.setEditable(false);
        }
    }
    /**
     * True when the first tile's visit set is contained in every tile's set. Example: {A},{A,B}
     * gives true, {A,B},{A} gives false, and an empty list gives false.
     */
    private Boolean doesEntireMosaicFitInVisit(List<JwstMosaicTile> mosaicTiles)
    {
        List<Set<JwstVisit>> tileVisits = getTileVisitSets(mosaicTiles);
        return !tileVisits.isEmpty() && tileVisits.stream()
                .reduce(Sets::intersection)
                .map(tileVisits.get(0)::equals)
                .orElse(true);
    }

    /**
     * True when every pair of tiles shares no visit; an empty list or a single tile gives true.
     * Sets are excluded by identity, so two tiles with equal sets are still compared.
     */
    private boolean areAllTilesInDistinctVisits(List<JwstMosaicTile> mosaicTiles)
    {
        List<Set<JwstVisit>> tileVisits = getTileVisitSets(mosaicTiles);
        return tileVisits.stream()
                .allMatch(visitSet -> tileVisits.stream()
                        .filter(vs -> visitSet != vs)
                        .allMatch(vs -> Sets.intersection(visitSet, vs).isEmpty()));
    }

    /**
     * One set per tile, in tile order, holding the visits of that tile's pointings.
     */
    private List<Set<JwstVisit>> getTileVisitSets(List<JwstMosaicTile> mosaicTiles)
    {
        return mosaicTiles.stream()
                .map(tile -> tile.getPointings().stream().map(JwstPointing::getVisit).collect(Collectors.toSet()))
                .collect(Collectors.toList());
    }

    /**
     * The aperture's ideal-to-V conversion, returned as a new Coords built from arcsecond values.
     */
    private static Coords idlToV(SiafEntry aperture, double xOffset, double yOffset)
    {
        Coords result = aperture.idlToVPrecise(new Point2D.Double(xOffset, yOffset));
        return new Coords(Angle.arcsecs(result.ra().inArcsecs()), Angle.arcsecs(result.dec().inArcsecs()));
    }

    /**
     * Convert from V coordinates to sky coordinates using the V2/V3 reference point and V3PA in the provided matrix
     * as generated by {@link Transform#createTelescopeAttitudeMatrix}.
     *
     * @param vCoords V coordinates
     * @param transform JWST telescope transformation
     * @return sky coordinates
     */
    private static Coords vToSky(Coords vCoords, Matrix transform)
    {
        // Converts V coordinates to sky coordinates with the given matrix, returned as a new
        // Coords built from degree values.
        Coords result = Transform.skyPositionAtVCoord(vCoords, transform);
        return new Coords(Angle.degrees(result.ra().inDegrees()), Angle.degrees(result.dec().inDegrees()));
    }

    /**
     * Converts an ideal-frame offset for the aperture into a sky position, with the observation's
     * single fixed orient.
     */
    public static Coords idealToSky(SiafEntry aperture, Coords skyCoord, Angle v3pa, Point2D.Double idealOffset)
    {

        // Only skyCoord and v3pa are checked; a null aperture fails in the matrix call.
        Preconditions.checkNotNull(skyCoord);
        Preconditions.checkNotNull(v3pa);

        // Determine the transform for each tile based on the single commanded orient for the observation
        Matrix matrix = Transform.createTelescopeAttitudeMatrix(new Coords(aperture.V2Ref, aperture.V3Ref), skyCoord, v3pa);

        // Convert to V
        Coords vCoord = idlToV(aperture, idealOffset.getX(), idealOffset.getY());

        // Convert to sky coordinates
        return vToSky(vCoord, matrix);
    }

    /**
     * @param offset the offset from the given JwstFixedTarget's coordinates.
     * @param oldTarget a JwstFixedTarget from which to get accurate sky coordinates.
     * @param nameExtension a string appended to the name of the new JwstFixedTarget,
     *  e.g. " Tile 2" for a 2nd Tile target in a mosaic observation
     * @return JwstFixedTarget, created from the inputs
     */
    public JwstFixedTarget createTargetOffsetFromOld(Point2D.Double offset, JwstFixedTarget oldTarget, String nameExtension)
    {
        // Precondition: the observation must have an exact orient, since its V3PA fixes the
        // matrix.
        assert (getParent().hasLockedOrient());

        final Angle lockedOrient = getParent().getLockedOrientV3PA();

        // Get the new target location
        final JwstFixedTarget newTarget = (JwstFixedTarget)oldTarget.clone();

        // Reset the new target object.
        newTarget.setNumberFieldValue(null);
        SiafEntry aperture = getParent().getFirstAperture();
        // The tile offset is negated before conversion. Example: tile offset (10, -5) becomes
        // ideal offset (-10, 5).
        Point2D.Double idealOffset = new Point2D.Double(-offset.getX(), -offset.getY());
        newTarget.setCoordinates(idealToSky(aperture, oldTarget.getCoordinates(), lockedOrient, idealOffset));
        // Example: an extension of "Insert" gives the name of the old target followed by
        // "-Insert".
        newTarget.setName(oldTarget.getName() + "-" + nameExtension);

        // Without a document, the target is returned without being added to any folder.
        if (this.getTinaDocument() != null)

        {
            final JwstFixedTargetFolder lTargs = ((JwstProposalSpecification)getTinaDocument()).getTargets().getFixedTargetFolder();
            // Adding the target is recorded as an undoable edit, so undo removes it from the
            // fixed-target folder again.
            TinaUndoManager.getInstance().addAndDo(new AbstractTinaUndoableEdit(this.getTinaDocument())
            {
                @Override
                public void redo() throws CannotRedoException
                {
                    lTargs.add(newTarget, true);
                }

                @Override
                public void undo() throws CannotUndoException
                {
                    lTargs.remove(Arrays.asList(newTarget));
                }
            });
        }
        // return the fixed (reset, with new values) target
        return newTarget;
    }

    public edu.belsavel.jwst.apt.model.JwstObservation copyObservationWithTarget(edu.belsavel.jwst.apt.model.JwstObservation obs, JwstFixedTarget target, String labelExtension)
    {
        // Copies through the tree rules of the observation, then resets the parts that must
        // differ.
        JwstObservation obsCopy = (JwstObservation)obs.getTreeRules().makeCopy();
        // Copies start with index number zero, as a new observation does.
        obsCopy.setIndexNumber(0);
        obsCopy.setTarget(target);
        // Uses the generated UID when the original has no label. Example: label "Obs 1" with "
        // Copy of Tile 2" gives "Obs 1 Copy of Tile 2".
        obsCopy.setLabel((obs.getLabel() == null ? JwstObservation.NUMBER_UID_GENERATOR.generateUID(obs) : obs.getLabel()) + labelExtension);

        assert obsCopy.getMosaic() != null;

        // reset the mosaic rows, cols, overlap, skew for the copied observation.
        obsCopy.getMosaic().resetToDefaultValues();

        return obsCopy;
    }

    // Accept an existing observation and its copy. If the observation is
    // part of a mosaic group, add the copy to that group, otherwise create a new
    // group.
    public void addObservationsToMosaicGroup(edu.belsavel.jwst.apt.model.JwstObservation origObs, JwstObservation copiedObservation)
    {

        TinaDocumentTreeNode parentNode = TinaDocumentTreeNode.getTreeNode(origObs).getParent();
        TinaDocumentTreeNode obsGroupNode;
        JwstObservationGroup origGroup = (JwstObservationGroup)origObs.getParent();

        // An original already in a mosaic group just receives the copy as a sibling.
        if (origGroup instanceof JwstMosaicGroup)
        {
            JwstMosaicGroup group = (JwstMosaicGroup)origGroup;

            obsGroupNode = TinaDocumentTreeNode.getTreeNode(group);
        }
        else
        {
            JwstMosaicGroup newMosaicGroup = new JwstMosaicGroup();
            String origObsLabel = origObs.getLabel() == null ? JwstObservation.NUMBER_UID_GENERATOR.generateUID(origObs) : origObs.getLabel();
            // The group gets a label only when this mosaic is editable.
            newMosaicGroup.setLabel(isEditable() ? origObsLabel + " Mosaic Group" : null);

            parentNode.paste(TinaDocumentTreeNode.getTreeNode(newMosaicGroup), -1);
            obsGroupNode = TinaDocumentTreeNode.getTreeNode(newMosaicGroup);
            // The original is moved into the new group before the copy is added, so both end up in
            // it.
            obsGroupNode.paste(TinaDocumentTreeNode.getTreeNode(origObs), -2);
        }

        obsGroupNode.paste(TinaDocumentTreeNode.getTreeNode(copiedObservation), -2);
    }

    public void insertTile()
    {
        JwstObservation origObs = getParent();

        // The guard checks show a dialog and return before the undo transaction starts, so no
        // empty transaction is opened.
        if (!origObs.hasLockedOrient())
        {
            JOptionPane.showConfirmDialog(null, "An exact position angle (not a range of angles) must be assigned to the Observation in order to insert.", "", JOptionPane.DEFAULT_OPTION);
            return;
        }

        if (origObs.getTarget() instanceof TargetGroup)
        {
            JOptionPane.showConfirmDialog(null, "Inserting Observations into a Mosaic is not supported for mosaics with Target Groups.", "", JOptionPane.DEFAULT_OPTION);
            return;
        }

        TinaUndoManager.getInstance().beginUpdate("Insert Mosaic Observation");

        JwstFixedTarget origTarget = (JwstFixedTarget)origObs.getTarget();
        // A zero offset places the new target at the original target's position.
        JwstFixedTarget newTarget = createTargetOffsetFromOld(new Point2D.Double(0, 0), origTarget, "Insert");
        JwstObservation copiedObservation = copyObservationWithTarget(origObs, newTarget, " Inserted Tile");

        addObservationsToMosaicGroup(origObs, copiedObservation);

        TinaUndoManager.getInstance().endUpdate();
    }

    public void splitTile(JwstMosaicTile tile)
    {
        edu.belsavel.jwst.apt.model.JwstObservation origObs = getParent();

        if (!origObs.hasLockedOrient())
        {
            JOptionPane.showConfirmDialog(null, "An exact position angle (not a range of angles) must be assigned to the Observation in order to split", "", JOptionPane.DEFAULT_OPTION);
            return;
        }

        if (origObs.getTarget() instanceof TargetGroup)
        {
            JOptionPane.showConfirmDialog(null, "Splitting tiles is not supported for mosaics with Target Groups.", "", JOptionPane.DEFAULT_OPTION);
            return;
        }

        // A tile already removed is skipped with no dialog, so splitting it twice has no effect.
        if (!"Tile Removed".equals(tile.getState()))
        {
            // begin the undo transaction
            TinaUndoManager.getInstance().beginUpdate("Split Mosaic Observation");

            JwstFixedTarget origTarget = (JwstFixedTarget)origObs.getTarget();
            JwstFixedTarget newTarget = createTargetOffsetFromOld(tile.getOffset(), origTarget, tile.toString());
            JwstObservation copiedObservation = copyObservationWithTarget(origObs, newTarget, " Split off " + tile.toString());
            addObservationsToMosaicGroup(origObs, copiedObservation);

            // Record an undoable edit for marking the tile as removed; redo sets the first state given
            // (UndoableSetterCall takes the new value before the old one), undo the second.
            MosaicTileStateEdit edit = new MosaicTileStateEdit("Split tile", tile,
                "Tile Removed",
                "Tile Included");
            // The edit is applied by hand here because addEdit only records it.
            edit.redo(); // this calls tile.setState()
            TinaUndoManager.getInstance().addEdit(edit);

            // end the undo transaction
            TinaUndoManager.getInstance().endUpdate();
        }
    }

    public void copyTile(JwstMosaicTile tile)
    {
        edu.belsavel.jwst.apt.model.JwstObservation origObs = getParent();

        if (!origObs.hasLockedOrient())
        {
            JOptionPane.showConfirmDialog(null, "An exact position angle (not a range of angles) must be assigned to the Observation in order to copy", "", JOptionPane.DEFAULT_OPTION);
            return;
        }

        if (origObs.getTarget() instanceof TargetGroup)
        {
            JOptionPane.showConfirmDialog(null, "Copying tiles is not supported for mosaics with Target Groups.", "", JOptionPane.DEFAULT_OPTION);
            return;
        }

        TinaUndoManager.getInstance().beginUpdate("Copy Tile from Mosaic Observation");

        JwstFixedTarget origTarget = (JwstFixedTarget)origObs.getTarget();
        JwstFixedTarget newTarget = createTargetOffsetFromOld(tile.getOffset(), origTarget, tile.toString());
        JwstObservation copiedObservation = copyObservationWithTarget(origObs, newTarget, " Copy of " + tile.toString());

        // Only a visit execution with an execution time makes the copy take the original's locked
        // V3PA as its orient range.
        StatusServer.VisitExecution origVE = origObs.getVisitExecution();
        if (null != origVE && (null != origVE.ExecutionTime))
        {
            copiedObservation.setOrientRangeV3PA(origObs.getLockedOrientV3PA());
        }

        addObservationsToMosaicGroup(origObs, copiedObservation);

        TinaUndoManager.getInstance().endUpdate();
    }

    @Override
    public String toString()
    {
        return "Jwst Mosaic";
    }

    /**
     * Get the unmolested tile order selection made by the user.  This is the value displayed in GUI.
     */
    public GridOrdering getTileOrdering()
    {
        return fTileOrder.get();
    }

    /**
     * Get the actual concrete order used for Visits.
     */
    public GridOrder getConcreteTileOrdering()
    {
        return this.fConcreteOrdering.get();
    }

    /**
     * If the tile ordering cannot be changed in the GUI, this value will be some helpful text to explain.  Otherwise it is null.
     */
    public String getDisabledTileOrderExplanation()
    {
        return fExplainDisabledTileOrder.get();
    }

    /**
     * Get the unmolested tile order selection made by the user as a string.
     */
    public String getTileOrderingAsString()
    {
        return fTileOrder.getValueAsString();
    }

    public void setTileOrderFromString(String order)
    {
        // A row-major order locks the mosaic to row-major ordering.
        if (GridOrder.ROW_MAJOR.name().equals(order))
        {
            // The order is not stored in fTileOrder here; retainRowMajorOrder sets ROW_MAJOR once
            // the lock is on.
            lockMosaicToRowMajorOrder();
        }
        else
        {
            // Any other name is parsed by the selection property.
            fTileOrder.setValueFromString(order);
        }
    }

    public boolean hasMultipleTiles()
    {
        // Uses the defaulted getters, so an unset rows or columns value counts as 1.
        return this.getRows() > 1 || this.getCols() > 1;
    }

    /**
     * Undoable change of a tile's state string; the base class decides which of the two values
     * redo and undo apply.
     */
    private static class MosaicTileStateEdit extends UndoableSetterCall<JwstMosaicTile, String>
    {
        protected MosaicTileStateEdit(String name, JwstMosaicTile tile, String fromState, String toState)
        {
            super(name, tile, fromState, toState);
        }

        @Override
        protected void invokeSetter(JwstMosaicTile tile, String state)
        {
            // The single point where the edit touches the tile; both redo and undo pass through
            // it.
            tile.setState(state);
        }
    }

}
