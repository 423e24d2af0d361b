/*
 * Models an observing mosaic in one of two modes: an N×M grid of tiles spaced by overlap
 * percentages and sheared by row and column shifts, or a custom list of offsets entered in
 * arcminutes. User-editable Cosi fields feed derived fields (tile count, tiling height and width,
 * disabled-tile text), which are recomputed from the getters below. Tiles are visited column by
 * column in a serpentine path, and the same path defines each tile's index. Disabled grid tiles
 * sit in a sorted set that may hold tiles outside the current grid; every reader filters them to
 * the current bounds. Cosi constraints cache custom offsets in arcseconds, build a convex-hull
 * footprint aperture and raise diagnostics.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Validating;
import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanMosaicPatternFormBuilder;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.geometry.GrahamScan;
import edu.belsavel.util.pattern.PatternTile;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Comparator;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.IntPredicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jdom2.Element;

/**
 * Roman-specific mosaic pattern.
 * Sequence means the order in which the observer will visit
 * the grid cells (i.e. Tiles, for Roman).
 * The (0, 0) offset is the center of the mosaic.
 */
public class RomanMosaicPattern extends AbstractTinaDocumentElement implements RomanTinaDocumentElement, MosaicPattern {

  /**
   * Overlap defaults are percentages of a tile's height or width, applied in the constructor.
   */
  public static final double DEFAULT_ROW_OVERLAP = 6.4;
  public static final double DEFAULT_COLUMN_OVERLAP = 4.1;

  //// STATICS

  public static final int MAX_VISITS_PER_OBSERVATION = 999;

  static {
    // Runs once at class load, so every instance shares this form builder.
    FormFactory.registerFormBuilder(RomanMosaicPattern.class, new RomanMosaicPatternFormBuilder());
  }

  private static final ImageIcon ICON = new ImageIcon(RomanExecutionPlan.class.getResource("/images/ObservationIcon.gif"));

  // The Number field value is used as this pattern's UId.
  public static final String NUMBER = "Number";
  public static final String ROWS = "Number of Rows";
  public static final String COLUMNS = "Number of Columns";
  public static final String NUMBER_OF_TILES = "Number of Tiles";
  public static final String ROW_OVERLAP = "Row Overlap %";
  public static final String COL_OVERLAP = "Column Overlap %";
  public static final String ROW_SHIFT = "Row shift (deg)";
  public static final String COL_SHIFT = "Column shift (deg)";
  public static final String SLEW_BACK_TO_START = "Slew Back to Start";
  public static final String TILING_HEIGHT = "Tiling Height";
  public static final String TILING_WIDTH = "Tiling Width";
  public static final String DISABLED_TILES = "Disabled Tiles";
  public static final String CUSTOM_OFFSETS = "Offsets (arcmin)";
  public static final String PATTERN_TYPE = "Pattern Type";

  //// Available patternType values:
  private static final String GRID = "Grid"; // Regular NxM grid of tiles
  private static final String CUSTOM = "Custom"; // List of offsets, in arcminutes

  private static final String NO_DISABLED_TILES = "No Disabled Tiles";

  /** Prevent wild number fields. */
  private static final int MAX_ROWS = 100;
  private static final int MAX_COLUMNS = 100;

  /**
   * NO_MOSAIC is tested first by identity because it is itself a RomanMosaicPattern; its toString
   * yields "NONE". A pattern with a null Number gets "null" from String.valueOf.
   */
  public static final UIdGenerator<MosaicPattern> UID_GENERATOR = m -> {
    if (m == RomanMosaicPattern.NO_MOSAIC) {
      return m.toString();
    } else if (m instanceof RomanMosaicPattern) {
      RomanMosaicPattern mosaic = (RomanMosaicPattern) m;
      // Note that the UId is the Number, converted to a string
      return String.valueOf(mosaic.getNumber());
    } else {
      return m.toString();
    }
  };

  public static final String MOSAIC_PATTERN_TYPE_NAME = "Mosaic Pattern";
  public static final String MOSAIC = "Mosaic";

  public static final SiafEntry WFI_TILE;

  /**
   * The width and height of one tile, in arcseconds.
   */
  private static final Point2D.Double sTilingSize;
  static {
    // Tile size is fixed at class load from this aperture's vertices, so every instance shares it.
    WFI_TILE = RomanPrdManager.getInstance().getAperture("WFI_TILE");
    final PatternTile tile = tileFromAperture(WFI_TILE);
    final Point2D.Double tilingSize = new Point2D.Double(tile.getWidth(), tile.getHeight());
    sTilingSize = tilingSize;
  }

  /**
   * The 1..999 range matches MAX_VISITS_PER_OBSERVATION, the cap also used by the tile-count
   * diagnostic.
   */
  protected final CosiConstrainedInt fNumber = new CosiConstrainedInt(this, NUMBER, true, 1, MAX_VISITS_PER_OBSERVATION);
  private final CosiConstrainedInt fNumRows = new CosiConstrainedInt(this, ROWS, true, 1, MAX_ROWS);
  private final CosiConstrainedInt fNumColumns = new CosiConstrainedInt(this, COLUMNS, true, 1, MAX_COLUMNS);
  /**
   * Negative overlap leaves gaps: at -200 the spacing factor in getGridOffset is 1 - (-2) = 3 tile
   * widths; at 100 the factor is 0 and all tiles share one centre.
   */
  private final CosiConstrainedDouble fRowOverlap = new CosiConstrainedDouble(this, ROW_OVERLAP, true, -200., 100.);
  private final CosiConstrainedDouble fColumnOverlap = new CosiConstrainedDouble(this, COL_OVERLAP, true, -200., 100.);
  private final CosiBooleanField fSlewBackToStart = new CosiBooleanField(this, SLEW_BACK_TO_START, false);
  /**
   * Kept just inside ±90 degrees because the shear in getGridOffset uses tan of this angle, which
   * grows without bound at 90.
   */
  protected final CosiConstrainedDouble fRowShift = new CosiConstrainedDouble(this, ROW_SHIFT, false, -89.999, 89.999);
  protected final CosiConstrainedDouble fColShift = new CosiConstrainedDouble(this, COL_SHIFT, false, -89.999, 89.999);
  /**
   * Sorted by TILE_COMPARATOR. Shrinking the grid does not remove tiles from this set; they are
   * filtered out on read and apply again if the grid grows back.
   */
  private final CosiSet<Tile> fDisabledTileSet = CosiSet.treeSet();
  private final CosiConstrainedSelection<String> fPatternType = CosiConstrainedSelection.builder(this, PATTERN_TYPE, true)
          .setLegalValues(new String[] { GRID, CUSTOM })
          .setInitialValue(GRID)
          .build();

  /**
   * Element factory for child offsets. For Custom mosaic patterns.
   */
  private final CreationAction<RomanMosaicOffset> fOffsetFactory = new CreationAction<>(RomanMosaicOffset.class, "Offset Factory", null, "") {
    @Override public RomanMosaicOffset makeInstance() {
      return new RomanMosaicOffset();
    }
  };

  /**
   * Holds the RomanMosaicOffset children of a custom pattern, in list order, which is also the
   * visiting order.
   */
  private final IncludedElementContainer fOffsetContainer = new IncludedElementContainer(fOffsetFactory);

  private final TinaCosiField<Integer> fTileCount = (TinaCosiField<Integer>) new TinaCosiDerivedField<Integer>(this, NUMBER_OF_TILES, 0, this::getTileCount, 10, true);
  private final TinaCosiDerivedValue<Double> fMosaicHeight = new TinaCosiDerivedValue<>(this, TILING_HEIGHT, 0., this::calculateTilingHeight, 10, true);
  private final TinaCosiDerivedValue<Double> fMosaicWidth = new TinaCosiDerivedValue<>(this, TILING_WIDTH, 0., this::calculateTilingWidth, 10, true);
  private final TinaCosiDerivedValue<String> fDisabledTiles = new TinaCosiDerivedValue<>(this, DISABLED_TILES, NO_DISABLED_TILES, this::calculateDisabledTiles, 10, true);

  private static final boolean fRowMajor = false;

  /**
   * Arcsecond copy of the container's offsets, refilled by cosiComputeCustomOffsets;
   * getCustomOffset reads only this copy.
   */
  private final CosiList<Offset> fCustomOffsets = CosiList.arrayList();

  /**
   * The footprint of the whole mosaic, as an aperture.
   * null until it can be computed.
   */
  private final CosiObject<SiafEntry> fSiafEntry = new CosiObject<>();

  /**
   * Setup order matters: help texts first, then the visible property list, then the offset
   * container with its requirement, then defaults, and Cosi initialization last, after every field
   * has a value.
   */
  public RomanMosaicPattern() {
    fNumber.setHelpInfo(RomanHelpInfo.MOSAIC_NUMBER);
    fLabel.setHelpInfo(RomanHelpInfo.MOSAIC_LABEL);
    fNumRows.setHelpInfo(RomanHelpInfo.MOSAIC_ROW);
    fNumColumns.setHelpInfo(RomanHelpInfo.MOSAIC_COL);
    fTileCount.setHelpInfo(RomanHelpInfo.MOSAIC_TILES);
    fDisabledTiles.setHelpInfo(RomanHelpInfo.MOSAIC_DISABLED);
    fRowOverlap.setHelpInfo(RomanHelpInfo.MOSAIC_ROW_OVER);
    fColumnOverlap.setHelpInfo(RomanHelpInfo.MOSAIC_COL_OVER);
    fRowShift.setHelpInfo(RomanHelpInfo.MOSAIC_ROW_SHIFT);
    fColShift.setHelpInfo(RomanHelpInfo.MOSAIC_COL_SHIFT);
    fSlewBackToStart.setHelpInfo(RomanHelpInfo.MOSAIC_SLEW_BACK);
    fMosaicHeight.setHelpInfo(RomanHelpInfo.MOSAIC_HEIGHT);
    fMosaicWidth.setHelpInfo(RomanHelpInfo.MOSAIC_WIDTH);
    fPatternType.setHelpInfo(RomanHelpInfo.MOSAIC_PATTERN_TYPE);
    fOffsetContainer.setHelpInfo(RomanHelpInfo.MOSAIC_OFFSETS);

    cosiSetProperties();
    add(fOffsetContainer, true);
    // Offsets are required only while the pattern type is Custom.
    fOffsetContainer.setRequired("Offset", this::isCustomMosaic);

    // A new pattern starts as a single-tile 1×1 grid with default overlaps and no shift.
    fNumRows.set(1);
    fNumColumns.set(1);

    fRowOverlap.set(DEFAULT_ROW_OVERLAP);
    fColumnOverlap.set(DEFAULT_COLUMN_OVERLAP);

    fRowShift.set(0.);
    fColShift.set(0.);

    Cosi.completeInitialization(this, RomanMosaicPattern.class);
  }

  public void setNumber(Integer number) {
    fNumber.set(number);
  }

  public Integer getNumber() {
    return fNumber.get();
  }

  public String getNumberAsString() {
    return fNumber.getValueAsString();
  }

  public void setShadowNumberField(Integer number) {
    fNumber.set(number);
  }

  public void setNumberFromString(String number) {
    fNumber.setValueFromString(number);
  }

  public Integer getNumRows() {
    return fNumRows.get();
  }

  public String getNumRowsAsString() {
    return fNumRows.getValueAsString();
  }

  public void setNumRows(Integer numRows) {
    fNumRows.set(numRows);
	}

  public void setNumRowsFromString(String numRows) {
    fNumRows.setValueFromString(numRows);
  }

  @Override public int getRowCount() {
    // A custom mosaic is always one row; each offset becomes a column instead.
    return isCustomMosaic() ? 1 : Validating.asNonzeroCount(getNumRows(), MAX_ROWS);
  }

  public Integer getNumCols() {
    return fNumColumns.get();
  }

  public String getNumColsAsString() {
    return fNumColumns.getValueAsString();
  }

  public void setNumCols(Integer numCols) {
    fNumColumns.set(numCols);
  }

  public void setNumColsFromString(String numCols) {
    fNumColumns.setValueFromString(numCols);
  }

  @Override public int getColCount() {
    // For a custom mosaic, one column per listed offset.
    return isCustomMosaic() ? Validating.asNonzeroCount(getCustomOffsets().size()) :
                   Validating.asNonzeroCount(getNumCols(), MAX_COLUMNS);
  }

  /**
   * Example: a 3×4 grid with (2,2) disabled and a stale (5,1) in the set gives 12 - 1 = 11. A
   * custom mosaic reports no disabled tiles, so its count is the column count.
   */
  @Override
  public int getTileCount() {
    // Disabled tiles are subtracted from the full grid. getDisabledTiles only reports tiles inside
    // the current rows and columns, so a stale tile outside the grid does not lower the count.
    return (getRowCount() * getColCount()) - getDisabledTiles().size();
  }

  public Double getRowOverlap() {
    // Custom mosaics report zero overlap and shift while keeping the stored grid values, so
    // switching back to Grid restores them.
    return isCustomMosaic() ? 0. : fRowOverlap.get();
  }

  public String getRowOverlapAsString() {
    return fRowOverlap.getValueAsString();
  }

  public void setRowOverlap(Double rowOverlap) {
    fRowOverlap.set(rowOverlap);
  }

  public void setRowOverlapFromString(String rowOverlap) {
    fRowOverlap.setValueFromString(rowOverlap);
  }

  public Double getColOverlap() {
    return isCustomMosaic() ? 0. : fColumnOverlap.get();
  }

  public String getColumnOverlapAsString() {
    return fColumnOverlap.getValueAsString();
  }

  public void setColumnOverlap(Double colOverlap) {
    fColumnOverlap.set(colOverlap);
  }

  public void setColumnOverlapFromString(String colOverlap) {
    fColumnOverlap.setValueFromString(colOverlap);
  }

  public Double getRowShift() {
    return isCustomMosaic() ? 0. : fRowShift.get();
  }

  public String getRowShiftAsString() {
    return fRowShift.getValueAsString();
  }

  public void setRowShiftFromString(String rowShiftInDegrees) {
    fRowShift.setValueFromString(rowShiftInDegrees);
  }

  public Double getColShift() {
    return isCustomMosaic() ? 0. : fColShift.get();
  }

  public String getColShiftAsString() {
    return fColShift.getValueAsString();
  }

  public void setColShiftFromString(String colShiftInDegrees) {
    fColShift.setValueFromString(colShiftInDegrees);
  }

  public String getPatternType() {
    return fPatternType.get();
  }

  public void setPatternType(String patternType) {
    fPatternType.set(patternType);
  }

  @Override
  public boolean isSlewBackToStart() {
    // A null field value counts as false.
    return fSlewBackToStart.get() == Boolean.TRUE;
  }

  public void setSlewBackToStart(boolean includeSlewBackToStartInTotalTimeAndDataRate) {
    fSlewBackToStart.set(includeSlewBackToStartInTotalTimeAndDataRate);
  }

  @Override
  public double getTilingHeight() {
    return fMosaicHeight.get();
  }

  public String getTilingHeightAsString() {
    return fMosaicHeight.getValueAsString();
  }

  @Override
  public double getTilingWidth() {
    return fMosaicWidth.get();
  }

  public String getTilingWidthAsString() {
    return fMosaicWidth.getValueAsString();
  }

  public boolean includesTile(Tile tile) {
    // A tile counts as included unless it is disabled and lies inside the current grid.
    return !getDisabledTiles().contains(tile);
  }

  /**
   * Enable or disable a tile, as an undoable edit.
   */
  public void setInclusion(Tile tile, boolean include) {
    // addAndDo applies the edit at once through redo(); undo() applies the opposite inclusion to
    // the same tile.
    TinaUndoManager.getInstance().addAndDo(new AbstractTinaUndoableEdit(getTinaDocument()) {
      @Override public void redo() throws CannotRedoException {
        includeTile(include);
      }

      @Override public void undo() throws CannotUndoException {
        includeTile(!include);
      }

      private void includeTile(boolean include) {
        if (include) {
          fDisabledTileSet.remove(tile);
        } else {
          fDisabledTileSet.add(tile);
        }
      }
    });
  }

  /** For the provided Tile, we may want: (i) {(row, C), 1<=C<=M} or (ii) {(R, col), 1<=R<=N}
   *  Fixed: The fixed value (as above) that we are going to use in iterate's next n
   */
  private Stream<Tile> subSequence(boolean rowFixed, int fixed, boolean evenColRow) {
    // When the row is fixed the index runs over the columns, otherwise over the rows
    final int size = (rowFixed ? getColCount() : getRowCount());
    // Counts down from size to 1 when reversed, else up from 1; e.g. size 3 reversed gives indices
    // 3, 2, 1, paired with the fixed row or column.
    return IntStream.iterate(evenColRow ? size : 1, n -> evenColRow ? n - 1 : n + 1).limit(size)
            .mapToObj(index -> rowFixed ? new Tile(fixed, index) : new Tile(index, fixed));
  }

  public boolean isCustomMosaic() {
    // Comparing from the constant means a null type counts as Grid.
    return CUSTOM.equals(fPatternType.get());
  }

  /** Return the tiles (as rows and columns intersections)
      in the mosaic pattern that are not disabled by the user. */
  @Override
  public Stream<RowColumn> getSequence(boolean includeLastSlewRow) {
    // Disabled tiles are dropped after ordering, so the remaining tiles keep their positions
    // relative to each other in the full path.
    return getSequenceIncludingDisabledTiles(includeLastSlewRow)
            .filter(this::includesTile)
            .map(RowColumn.class::cast);
  }

  /** Return all tiles (as rows and columns intersections), including disabled ones,
      in visiting order: column by column, alternating the direction within each column. */
  public Stream<Tile> getSequenceIncludingDisabledTiles(boolean includeLastSlewRow) {
    final int M = getColCount();
    // Custom tiles are (1, k) for the k-th offset; with includeLastSlewRow set the order is simply
    // reversed.
    if (isCustomMosaic()) {
      // NOTE Sequence Tiles are based on the Offset order, except for "Slew Back to Start":
      return IntStream.rangeClosed(1, M).mapToObj(col -> new Tile(1, includeLastSlewRow ? (M + 1 - col) : col));
    } else {
      // For grid patterns, which are column-major:
      final int C = M;
      // Passing true gives the forward path exactly reversed: columns run M down to 1 and odd
      // columns run bottom to top. On a 2×3 grid, false gives (1,1),(2,1),(2,2),(1,2),(1,3),(2,3)
      // and true gives that list backwards.
      final IntPredicate evenOnReverse = n -> ((n % 2 == 0) != includeLastSlewRow);
      return IntStream.iterate(includeLastSlewRow ? C : 1, n -> includeLastSlewRow ? n - 1 : n + 1).limit(C)
              .mapToObj(c -> subSequence(false, c, evenOnReverse.test(c))).flatMap(s -> s);
    }
  }

  public Set<Tile> getDisabledTiles() {
    if (isCustomMosaic()) {
      return Set.of();
    }
    // Builds a new set on each call, keeping only stored tiles within the current row and column
    // counts.
    final int rowCount = getRowCount();
    final int colCount = getColCount();
    return ((Set<Tile>) fDisabledTileSet).stream()
            .filter(tile -> (tile.row <= rowCount) && (tile.col <= colCount))
            .collect(Collectors.toSet());
  }

  /**
   * Tile width and height are in arcseconds, taken from the WFI_TILE outline.
   */
  public static double getTileWidth() {
    return sTilingSize.getX();
  }

  public static double getTileHeight() {
    return sTilingSize.getY();
  }

  /** The row ranges from 1 to N, and is counted from the top;
   *  the column ranges from 1 to M, and is counted from the left. */
  @Override
  public Offset getOffset(SiafEntry unused, RowColumn rowColumn) {
    // The aperture argument is ignored. Custom offsets are looked up by column alone because each
    // custom tile sits in row 1.
    return isCustomMosaic() ? getCustomOffset(rowColumn.getCol()) : getGridOffset(rowColumn.getRow(), rowColumn.getCol());
  }

  private Offset getCustomOffset(int col) {
    // col is 1-based, and Tile rejects values below 1. A column past the cached list, such as one
    // read before the cache refills, yields a zero offset.
    return (col <= fCustomOffsets.size())
           ? fCustomOffsets.get(col - 1) // Offsets are in the order they are listed. NOTE Ignore row parameter.
           : Offset.ZERO;
  }

  /** @param row ranges from 1 to N, and is counted from the top
   *  @param col ranges from 1 to M, and is counted from the left */
  private Offset getGridOffset(int row, int col) {
    // Returns arcseconds with x growing to the right and y growing upward from the mosaic centre.
    final double tileWidth = getTileWidth();
    final double tileHeight = getTileHeight();

    // Throw an IndexOutOfBoundsException if the row or column is out of bounds.
    if ((row < 1) || (col < 1)) {
      throw new IndexOutOfBoundsException(String.format("Row or column < 1: %d, %d", row, col));
    } else if ((row > getRowCount()) || (col > getColCount())) {
      // Rows or columns beyond the current grid give a zero offset rather than an exception.
      return Offset.ZERO;
    }

    // Use the mosaic center for our origin: ((number of rows)+1)/2 and ((number of columns)+1)/2,
    // which falls between tiles when the count is even.
    final double midRow = (1. + getRowCount())/2.0;
    // Example: 3 columns give midCol 2, so column 1 sits one spacing left of centre; 2 rows give
    // midRow 1.5, so row 1 sits half a spacing above.
    final double midCol = (1. + getColCount())/2.0;

    // The fields are read directly here; e.g. 10% overlap gives factor 0.9, so column 3 of 3 lies
    // at x = 0.9 × tile width.
    final double scaleFactorColumn = 1. - (getColumnOverlapPercent());
    final double scaleFactorRow = 1. - (getRowOverlapPercent());

    final double xUnrotated = scaleFactorColumn*tileWidth*(col - midCol);
    final double yUnrotated = -1.0*scaleFactorRow*tileHeight*(row - midRow);

    // Apply the RowShift and ColumnShift rotations
    final double x = xUnrotated - (yUnrotated * Angle.tan(Angle.degrees(getRowShift())));
    // A shear rather than a rotation: each shifted coordinate uses the other axis's unsheared
    // value, so row and column shifts do not compound.
    final double y = yUnrotated - (xUnrotated * Angle.tan(Angle.degrees(getColShift())));

    return new Offset(x, y);
  }

  private double getRowOverlapPercent() {
    // Returns a fraction despite the name: 6.4 gives 0.064.
    return fRowOverlap.get() / 100.0;
  }

  private double getColumnOverlapPercent() {
    return fColumnOverlap.get() / 100.0;
  }

  private Offset getOffset(RowColumn rowColumn) {
    // Passes a null aperture because the public overload ignores it.
    return getOffset(null, rowColumn);
  }

  /** Calculate Tiling Height */
  public double calculateTilingHeight() {
    if (isCustomMosaic()) {
      // Using SummaryStatistics instead of max() and min() to avoid exceptions for empty tiling patterns:
      final DoubleSummaryStatistics arcmins = getSequence(false).mapToDouble(rc -> getOffset(rc).getY()).summaryStatistics();
      // Span of the custom offsets' y values in arcseconds plus one whole tile, then converted to
      // arcminutes.
      return Angle.arcsecs(getTileHeight() + arcmins.getMax() - arcmins.getMin()).inArcmins();
    } else {
      final double tileHeight = Angle.arcsecs(getTileHeight()).inArcmins();
      // Uses the percentage getter, so a 6.4% overlap on a tile H arcmin tall gives 0.064H per
      // seam; two rows give 2H - 0.064H = 1.936H.
      final double rowOverlap = tileHeight * getRowOverlap() / 100.;
      final int rowCount = getRowCount();
      // Grid height is rowCount tiles less rowCount − 1 overlaps, matching the centre spacing.
      // Width is computed the same way below.
      return (rowCount * tileHeight) - ((rowCount - 1) * rowOverlap);
    }
  }

  /** Calculate Tiling Width */
  public double calculateTilingWidth() {
    if (isCustomMosaic()) {
      // Using SummaryStatistics instead of max() and min() to avoid exceptions for empty tiling patterns:
      final DoubleSummaryStatistics arcmins = getSequence(false).mapToDouble(rc -> getOffset(rc).getX()).summaryStatistics();
      // Same span rule as the height, applied to x offsets and tile width.
      return Angle.arcsecs(getTileWidth() + arcmins.getMax() - arcmins.getMin()).inArcmins();
    } else {
      final double tileWidth = Angle.arcsecs(getTileWidth()).inArcmins();
      final double colOverlap = tileWidth * getColOverlap() / 100.;
      final int colCount = getColCount();
      return (colCount * tileWidth) - ((colCount - 1) * colOverlap);
    }
  }

  public String calculateDisabledTiles() {
    if (!getDisabledTiles().isEmpty()) {
      // Lists sequence indices sorted ascending and comma-separated, e.g. "2,5".
      String tiles = getDisabledTiles().stream()
              .map(Tile::getTileIndex)
              .sorted()
              .map(Object::toString)
              .collect(Collectors.joining(","));
      return tiles;
    } else {
      return NO_DISABLED_TILES;
    }
  }

  @Override
  public RomanProposalSpecification getTinaDocument() {
    return (RomanProposalSpecification) super.getTinaDocument();
  }

  @Override
  public Icon getIcon() {
    return ICON;
  }

  @Override
  public String getTypeName() {
    return MOSAIC_PATTERN_TYPE_NAME;
  }

  public String getShortTypeName() {
    return MOSAIC;
  }

  @Override
  public String getNameForDiagnostic() {
    return toString();
  }

  @Override
  public String toString() {
    // Gives "Mosaic 3" without a label, or "Deep (Mosaic 3)" with the label "Deep".
    return StringUtils.isNullOrEmpty(getLabel())
           ? String.format("%s %s", getShortTypeName(), getNumber())
           : String.format("%s (%s %s)", getLabel(), getShortTypeName(), getNumber());
  }

  // Clear the clone's Number so that it does not duplicate this pattern's Number.
  @Override public void updateAfterCloning(TinaDocumentElement clone) {
    ((RomanMosaicPattern)clone).setNumber(null);
  }

  public void setDisabledTiles(Set<Tile> tiles) {
    // Replaces the whole set in one call, without going through the undo manager as setInclusion
    // does.
    this.fDisabledTileSet.clearAndAddAll(tiles);
  }

  /**
   * Disable the tiles with the given indexes, counted in the sequence that includes disabled tiles.
   */
  public void setDisabledTiles(List<Integer> disabledTiles) {
    // Maps 1-based indices back to tiles by scanning the forward path, so indices outside the
    // current grid are dropped.
    setDisabledTiles(getSequenceIncludingDisabledTiles(false)
            .filter(tile -> disabledTiles.contains(tile.getTileIndex()))
            .collect(Collectors.toUnmodifiableSet())
    );
  }

  @Override
  public Stream<Integer> getDisabledTileIndexes() {
    // Indices follow the forward visiting path and come back sorted ascending.
    return getDisabledTiles().stream().map(tile -> tile.getTileIndex()).sorted();
  }

  //// TILES

  /** A tile's position in the mosaic, which can be converted to a sequence position. */
  public class Tile implements RowColumn, Comparable<Tile> {

    /**
     * Both coordinates are 1-based; the constructor enforces this.
     */
    public final int row, col;

    /**
     * Tile is an inner class, so its index and offset depend on the current counts and settings of
     * the mosaic that built it.
     */
    Tile(int r, int c) {
      if (r < 1 || c < 1) {
        throw new IndexOutOfBoundsException(String.format("Tile index cannot be < 1 [%d, %d]", r, c));
      }

      row = r;
      col = c;
    }

    @Override public int getCol() {
      return col;
    }

    @Override public int getRow() {
      return row;
    }

    public Offset getOffset() {
      return RomanMosaicPattern.this.getOffset(this);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      // Compares row and column only, so tiles from two different mosaics with the same position
      // are equal; hashCode agrees with this.
      if ((obj == null) || (getClass() != obj.getClass())) return false;
      final Tile that = (Tile) obj;
      return (this.row == that.row) && (this.col == that.col);
    }

    @Override
    public int hashCode() {
      return Objects.hash(row, col);
    }

    @Override public int compareTo(Tile that) {
      // Orders by row, then column, consistent with equals, so the TreeSet sees duplicates exactly
      // where equals does.
      return TILE_COMPARATOR.compare(this, that);
    }

    @Override
    public String toString() {
      return String.format("Tile{row=%d, col=%d}", row, col);
    }

    /**
     * Gives the tile's 1-based position in the forward path. With 3 rows, (1,1)→1, (3,1)→3,
     * (3,2)→4, (1,2)→6; a custom tile (1,k) gets k.
     */
    public int getTileIndex() {
      int c = this.col;
      int r = this.row;
      int rSize = getRowCount();
      // Even columns are counted bottom to top
      return ((c - 1) * rSize) + ((c % 2 == 0) ? (rSize - r + 1) : r);
    }
  }

  //// RomanMosaicOffset INNER CLASS
  public static class RomanMosaicOffset extends AbstractTinaDocumentElement {

    /**
     * Bounds, in arcminutes, for each offset coordinate.
     */
    private static final double MAX_OFFSET = 2000.0;
    public static final String X = "X (arcmin)";
    public static final String Y = "Y (arcmin)";

    private final CosiConstrainedDouble fX = new CosiConstrainedDouble(this, X, true, -MAX_OFFSET, MAX_OFFSET);
    private final CosiConstrainedDouble fY = new CosiConstrainedDouble(this, Y, true, -MAX_OFFSET, MAX_OFFSET);

    /**
     * Shows only X and Y and is marked embedded, being kept inside the mosaic's offset container.
     */
    public RomanMosaicOffset() {
      setProperties(fX, fY);
      setEmbedded(true);
    }

    /**
     * The Offset is copied as given and taken to be in arcminutes, the unit of X and Y.
     */
    public RomanMosaicOffset(Offset offset) {
      this();
      setX(offset.getX());
      setY(offset.getY());
    }

    public Double getX() {
      return fX.get();
    }

    public void setX(double x) {
      fX.set(x);
    }

    public Double getY() {
      return fY.get();
    }

    public void setY(double y) {
      fY.set(y);
    }

    @Override
    public String getTypeName() {
      return null;
    }

    @Override
    public Element getDomElement() {
      return null;
    }

    @Override
    public void initializeFromDom(Element element) {
    }

    public Offset toOffset() {
      // A missing coordinate counts as 0.
      double x = (getX() != null) ? getX() : 0.0;
      double y = (getY() != null) ? getY() : 0.0;
      return new Offset(x, y);
    }

    @Override
    public String toString() {
      return "(%s, %s)".formatted(fX, fY);
    }
  }

  public IncludedElementContainer getOffsetContainer() {
    return fOffsetContainer;
  }

  public List<RomanMosaicOffset> getCustomOffsets() {
    // The container's child order defines the custom visiting order and tile indices.
    return fOffsetContainer.getChildren(RomanMosaicOffset.class);
  }

  public List<Offset> getOffsets() {
    // Returns arcminutes as entered, unlike the arcsecond cache used for geometry.
    return getCustomOffsets().stream().map(RomanMosaicOffset::toOffset).toList();
  }

  public void setOffsets(List<Offset> offsets) {
    // Removes every existing offset before adding the new ones in list order.
    fOffsetContainer.removeAll();
    offsets.stream()
            .map(RomanMosaicOffset::new)
            .forEach(child -> fOffsetContainer.add(child, true));
  }

  @CosiConstraint(priority = 20)
  private void cosiMaxObservationCountDiag() {
    // An error when the tile count exceeds 999, e.g. a 40×30 grid gives 1200.
    final int tileCount = getTileCount();
    DiagnosticManager.ensureDiagnostic(fTileCount, RomanDiagnosticText.TOTAL_NUMBER_TOO_LARGE, this, Severity.ERROR,
            (tileCount > MAX_VISITS_PER_OBSERVATION),
            "Tiles, i.e., Visits per Observation, ", tileCount, MAX_VISITS_PER_OBSERVATION);
  }

  @CosiConstraint(priority = 20)
  private void cosiMinTileCountDiag() {
    // An error when no tile remains, e.g. a 1×1 grid whose only tile is disabled.
    DiagnosticManager.ensureDiagnostic(fTileCount, RomanDiagnosticText.TOTAL_NUMBER_TOO_SMALL, this, Severity.ERROR,
            (getTileCount() < 1), 1, "tile");
  }

  @CosiConstraint(priority = 20)
  private void cosiUnusedMosaicWarning() {
    // Warns only when a plan provider exists and no observation in any pass plan refers to this
    // very instance; with no provider there is no warning.
    boolean isUnused = getPlanProvider().isPresent() &&
            ((RomanPlanProvider) getPlanProvider().get()).getPassPlans().stream()
                    .flatMap(c -> c.getObservations().stream())
                    .noneMatch(o -> o.getMosaicPattern() == this);

    DiagnosticManager.ensureDiagnostic(this, DocumentModelDiagnosticText.UNUSED, this, Severity.WARNING, isUnused,
            MOSAIC_PATTERN_TYPE_NAME, "any Pass Plan");
  }

  @CosiConstraint(priority = 10)
  private void cosiComputeSiafEntry() {
    // Half sizes are cut to whole arcseconds, and so are the offsets below, so corners fall on an
    // integer grid.
    final int W2 = (int)getTileWidth()/2;
    final int H2 = (int)getTileHeight()/2;

    // Retrieve the Offsets from the sequence of tiles, and return a "Point" made of the X and Y coordinates,
    // plus or minus half the width (or height) of the Tile
    List<java.awt.Point> tileCorners = getSequence(false)
            .map(this::getOffset)
            .flatMap(offset -> Stream.of(
                      new java.awt.Point((int)offset.getX() - W2, (int)(-offset.getY()) + H2),
                      new java.awt.Point((int)offset.getX() + W2, (int)(-offset.getY()) + H2),
                      new java.awt.Point((int)offset.getX() + W2, (int)(-offset.getY()) - H2),
                      new java.awt.Point((int)offset.getX() - W2, (int)(-offset.getY()) - H2)
    )).toList();


    // (Otherwise we cannot compute a convex hull)
    if (tileCorners.size()>2) {
      List<java.awt.Point> vertices = GrahamScan.getConvexHull(tileCorners);

      // Name the aperture after this mosaic pattern
      final SiafEntry siafEntry = new SiafEntry();
      // A null Number makes the name "Mosaic null".
      siafEntry.AperName = "Mosaic " + getNumber();
      siafEntry.XIdlVert = vertices.stream().mapToDouble(p -> p.x).toArray();
      siafEntry.YIdlVert = vertices.stream().mapToDouble(p -> p.y).toArray();
      // Orientation and reference point are taken from WFI_TILE
      siafEntry.V3IdlYAng = WFI_TILE.V3IdlYAng;
      siafEntry.V2Ref = WFI_TILE.V2Ref;
      siafEntry.V3Ref = WFI_TILE.V3Ref;
      siafEntry.VIdlParity = 1;
      fSiafEntry.set(siafEntry);
    }
  }

  @CosiConstraint(priority = 10)
  private void cosiComputeCustomOffsets() {
    // Cache the custom offsets, converted from arcminutes to arcseconds
    fCustomOffsets.clearAndAddAll(getOffsetContainer()
            .getChildren(RomanMosaicOffset.class)
            .stream()
            .map(RomanMosaicOffset::toOffset)
            .map(offset -> new Offset(offset.getX() * 60., offset.getY() * 60.)) // in arcsec
            .toList());
  }

  @CosiConstraint(priority = 10)
  private void cosiSetProperties() {
    // Grid-only fields (rows, columns, disabled tiles, overlaps, shifts) are hidden for custom
    // mosaics; this runs in the constructor and again as a constraint.
    if (isCustomMosaic()) {
      setProperties(fNumber, fLabel, fPatternType, fTileCount,
              fSlewBackToStart, fMosaicHeight, fMosaicWidth);
    } else {
      setProperties(fNumber, fLabel, fPatternType, fNumRows, fNumColumns, fTileCount, fDisabledTiles, fRowOverlap, fColumnOverlap, fRowShift, fColShift,
              fSlewBackToStart, fMosaicHeight, fMosaicWidth);
    }
  }

  private static PatternTile tileFromAperture(SiafEntry aperture) {
    // Pairs XIdlVert[i] with YIdlVert[i], so YIdlVert must be at least as long as XIdlVert.
    final List<Point2D.Double> vertices = IntStream.range(0, aperture.XIdlVert.length)
            .mapToObj(ii -> new Point2D.Double(aperture.XIdlVert[ii], aperture.YIdlVert[ii]))
            .collect(Collectors.toList());
    final PatternTile tile = new PatternTile(List.of(vertices));
    return tile;
  }

  /**
   * Return the footprint covered by the whole mosaic, or null if it has not been computed.
   */
  public SiafEntry asSiafEntry() {
    // Built from the enabled tiles by cosiComputeSiafEntry; values are in arcseconds about the
    // mosaic centre.
    return fSiafEntry.get();
  }

  /**
   * Row first, then column; it is the order of fDisabledTileSet.
   */
  private static final Comparator<Tile> TILE_COMPARATOR = Comparator.<Tile>comparingInt(t -> t.row).thenComparingInt(t -> t.col);

  @Override
  public boolean matches(Diffable that) {
    // Matches by Number alone, so two patterns with null Numbers match.
    return (that instanceof RomanMosaicPattern) && Objects.equals(((RomanMosaicPattern) that).getNumber(), getNumber());
  }

  /**
   * Stands for "no mosaic": one tile at (1,1) with zero offset, a tiling size of one WFI tile
   * converted from arcseconds to arcminutes, and UId "NONE".
   */
  public static final RomanMosaicPattern NO_MOSAIC = new RomanMosaicPattern() {
    static final String MOSAIC_NONE = "NONE";
    @Override public Stream<RowColumn> getSequence(boolean includeLastSlewRow) {
      return Stream.of(RowColumn.ONE_ONE);
    }
    @Override public Offset getOffset(SiafEntry siaf, RowColumn rowColumn) {
      return Offset.ZERO;
    }
    @Override public boolean isSlewBackToStart() {
      return false;
    }
    @Override public double getTilingHeight() {
      return getTileHeight() / 60.0; // e.g., WFI_TILE
    }
    @Override public double getTilingWidth() {
      return getTileWidth() / 60.0; // e.g., WFI_TILE
    }
    @Override public int getTileCount() {
      return 1;
    }
    @Override public String toString() {
      return MOSAIC_NONE;
    }
  };
}
