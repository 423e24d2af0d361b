/*
 * Defines the columns, cell renderers and table for a details view of per-object Galex results,
 * and chooses between a short and a full column set. Each UV magnitude column hands the whole
 * result to UvMagCellRenderer. That renderer formats the FUV or NUV magnitude and shades in yellow
 * the band that the result reports as used for computations. The F-lambda and Signal columns take
 * their values from that same band. Concern cells show an icon with user text, and the table keeps
 * no saved layout.
 */
package edu.belsavel.bot.view;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import edu.belsavel.bot.brightobjects.DetectorCompoundResponse;
import edu.belsavel.bot.tool.BotCatalogResult;
import edu.belsavel.bot.tool.BotGalexResult;
import edu.belsavel.bot.tool.BotGalexResultSummary;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class BotGalexDetailsDialogTable extends BotDetailsDialogTable<BotGalexResultSummary, BotGalexResult> {

    /**
     * Typed on BotCatalogResult, so the column fits any result list. The raw Concern goes to the
     * renderer to draw an icon and text, and toString gives the plain-text form.
     */
    public static final BotCatalogResultTableColumn GALEX_CONCERN_COLUMN = new BotCatalogResultTableColumn("Concern", 90) {
	@Override
	public TableCellRenderer getRenderer() {
	    GalexImageIconRenderer renderer = new GalexImageIconRenderer();
	    renderer.setHorizontalAlignment(SwingConstants.LEFT);
	    return renderer;
	}

	@Override
	public Object getRowEntry(BotCatalogResult object) {
	    return object.getConcern();
	}

	@Override
	public String getRowEntryAsString(BotCatalogResult object) {
	    return object.getConcern().toString();
	}

    };

    /**
     * Used only in the full column set, ALL_COLUMNS.
     */
    public static final BotResultsPanel.AbstractBotTableColumn<BotGalexResult> GALEX_SURVEY_COLUMN = new BotResultsPanel.AbstractBotTableColumn<BotGalexResult>("Survey", 60) {
	@Override
	public TableCellRenderer getRenderer() {
	    return new DefaultTableCellRenderer();
	}

	@Override
	public String getRowEntryAsString(final BotGalexResult object) {
	    return object.getSurvey();
	}

	@Override
	public Object getRowEntry(BotGalexResult object) {
	    return object.getSurvey();
	}
    };

    /**
     * One class serves both UV bands; fMag picks which magnitude a column reads. Each instance has
     * its own two-decimal formatter.
     */
    static private class UvColumn extends BotResultsPanel.AbstractBotTableColumn<BotGalexResult> {
	private final BotGalexResult.UvMag fMag;
	private final NumberFormat UV_FORMAT = makeUvNumberFormat();

	public UvColumn(final BotGalexResult.UvMag mag) {
	    super(mag.name(),
		    "The " + mag.name() + " magnitude retrieved from GALEX for each object. For " + mag.name() + " exposures this will be used for signal calculations if available.",
		    45);
	    fMag = mag;
	}

	@Override
	public BotGalexResult getRowEntry(final BotGalexResult object) {
	    return object;
	}

	@Override
	public TableCellRenderer getRenderer() {
	    return new UvMagCellRenderer(fMag);
	}

	@Override
	public String getRowEntryAsString(final BotGalexResult object) {
	    final Double mag = fMag.getMag(object);
	    String prefix = "";
	    if (object.getUvMagForComputations() == fMag) {
		prefix = "*";
	    }
	    return prefix + ((mag != null && !mag.isNaN()) ? UV_FORMAT.format(mag) : "---");
	}
    }

    public static final BotResultsPanel.AbstractBotTableColumn<BotGalexResult> FUV_COLUMN = new UvColumn(BotGalexResult.UvMag.FUV);
    public static final BotResultsPanel.AbstractBotTableColumn<BotGalexResult> NUV_COLUMN = new UvColumn(BotGalexResult.UvMag.NUV);

    /**
     * F-lambda is derived from whichever band the result chose for computations and printed in
     * scientific notation. The cell shows "---" when no band was chosen.
     */
    public static final GalexDetailsDialogColumn F_LAMBDA_COLUMN = new GalexDetailsDialogColumn("F-lambda", 45) {

	private final NumberFormat fFormatter = new DecimalFormat("#0.#E0");

	@Override
	public String getRowEntry(BotGalexResult object) {
	    final BotGalexResult.UvMag magForComputations = object.getUvMagForComputations();
	    return magForComputations == null ? "---" : fFormatter.format(magForComputations.calculateFLambda(object));
	}
    };

    /**
     * A null or NaN signal shows only the units text, so the cell is never blank just because the
     * number is missing. Otherwise the cell shows the rate-formatted number, a space, then the
     * units.
     */
    public static final GalexDetailsDialogColumn SIGNAL_COLUMN = new GalexDetailsDialogColumn("Signal", 180) {

	private final NumberFormat fFormatter = DetectorCompoundResponse.makeRateFormatter();

	@Override
	public String getRowEntry(BotGalexResult object) {
	    String result;
	    final Double signal = object.getSignal();
	    if (signal == null || signal.isNaN()) {
		result = object.getSignalUnits();
	    } else {
		result = fFormatter.format(signal) + " " + object.getSignalUnits();
	    }
	    return result;
	}
    };

    /**
     * Base for columns whose display value and text export are the same string. Subclasses supply
     * only getRowEntry, and a default renderer shows it.
     */
    private abstract static class GalexDetailsDialogColumn extends BotResultsPanel.AbstractBotTableColumn<BotGalexResult> {
	public GalexDetailsDialogColumn(String columnName, int preferredWidth) {
	    super(columnName, preferredWidth);
	}

	@Override
	public TableCellRenderer getRenderer() {
	    return new DefaultTableCellRenderer();
	}

	@Override
	public abstract String getRowEntry(BotGalexResult object);

	@Override
	public String getRowEntryAsString(BotGalexResult object) {
	    return getRowEntry(object);
	}
    }

    /**
     * Shared by UvColumn and UvMagCellRenderer, so the table cell and its text form round to the
     * same two fraction digits. It uses the default locale's number format.
     */
    private static NumberFormat makeUvNumberFormat() {
	final NumberFormat result = NumberFormat.getNumberInstance();
	result.setMaximumFractionDigits(2);
	return result;
    }

    /**
     * Expects the whole BotGalexResult as the cell value, as UvColumn.getRowEntry supplies. A null
     * value or any other type fails the Preconditions checks with an exception.
     */
    private static class UvMagCellRenderer extends DefaultTableCellRenderer {

	private final NumberFormat UV_FORMAT = makeUvNumberFormat();

	private String formatUvMag(final Double value) {
	    return (value == null || Double.isNaN(value)) ? NO_DATA_STRING : UV_FORMAT.format(value);
	}

	private final BotGalexResult.UvMag fMag;
	private static final String NO_DATA_STRING = "---";

	public UvMagCellRenderer(final BotGalexResult.UvMag mag) {
	    fMag = mag;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
	    Preconditions.checkNotNull(value, "Can't render a null value.");
	    Preconditions.checkState(value instanceof BotGalexResult, "Can't render objects of class: " + value.getClass());
	    final BotGalexResult result = (BotGalexResult) value;
	    final String displayString = formatUvMag(fMag.getMag(result));

	    // The superclass call sets text, default colours and border first. The background and
	    // tooltip set below then override its colours for this cell.
	    super.getTableCellRendererComponent(table, displayString, isSelected, hasFocus, row, column);

	    if (result.getUvMagForComputations() == fMag) {
		// A darker yellow keeps a selected, highlighted row visibly selected.
		setBackground(isSelected ? Color.YELLOW.darker() : Color.YELLOW);
		setToolTipText(fMag + " was used to calculate F-Lambda and Signal.");
	    } else {
		// Comparing references works here because formatUvMag returns the NO_DATA_STRING constant
		// itself when data is missing. Empty cells get no tooltip.
		if (displayString == NO_DATA_STRING) {
		    setToolTipText(null);
		} else {
		    setToolTipText(fMag + " data was available, but was not used in computations.");
		}
		// Swing reuses one renderer component for many cells, so without this reset the yellow
		// from a highlighted cell would carry into the next cell painted.
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
	    }
	    return this;
	}
    }

    /**
     * Any value that is not a Concern, null included, goes to ImageIconRenderer instead.
     */
    private static class GalexImageIconRenderer extends DefaultTableCellRenderer {

	final private TableCellRenderer ERROR_CASE_RENDERER = new ImageIconRenderer();

	@Override
	public Component getTableCellRendererComponent(JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {
	    if (!(value instanceof BotGalexResult.Concern)) {
		return ERROR_CASE_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    }

	    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	    final BotGalexResult.Concern concern = (BotGalexResult.Concern) value;

	    setIcon(concern.getIcon());
	    setText(concern.getUserText());
	    // The font and colours are taken from the table on every call because the installed
	    // renderer paints each cell of the column in turn.
	    setFont(table.getFont());

	    if (isSelected) {
		setForeground(table.getSelectionForeground());
		setBackground(table.getSelectionBackground());
	    } else {
		setForeground(table.getForeground());
		setBackground(table.getBackground());
	    }
	    return this;
	}
    }

    /**
     * configureTable runs only after the superclass constructor has finished, so the state that
     * constructor sets is in place first.
     */
    public BotGalexDetailsDialogTable(BotGalexResultSummary summary, boolean showAllColumns) {
	super(summary, showAllColumns);
	configureTable();
    }

    /**
     * The same note is returned whatever the persist flag.
     */
    @Override
    protected String getNotes(boolean persist) {
	return "For Galex computations objects are assumed to be O5V.";
    }

    /**
     * Neither hook stores or restores any layout for this table.
     */
    @Override
    protected void restoreGuiConfig() {

    }

    @Override
    public void saveGuiConfig() {

    }

    /**
     * The short set is the full set minus the Survey column, in the same order. Both lists are
     * immutable, so callers of getAllGalexColumns cannot change them.
     */
    private static final List<BotResultsPanel.BotTableColumn<? super BotGalexResult>> COLUMNS = ImmutableList.of(
	    GALEX_CONCERN_COLUMN,
	    APERTURE_COLUMN,
	    OBJECT_ID_COLUMN,
	    RA_COLUMN,
	    DEC_COLUMN,
	    FUV_COLUMN,
	    NUV_COLUMN,
	    F_LAMBDA_COLUMN,
	    SIGNAL_COLUMN,
	    REASON_COLUMN,
	    DATE_COLUMN);

    private static final List<BotResultsPanel.BotTableColumn<? super BotGalexResult>> ALL_COLUMNS = ImmutableList.of(
	    GALEX_CONCERN_COLUMN,
	    APERTURE_COLUMN,
	    OBJECT_ID_COLUMN,
	    GALEX_SURVEY_COLUMN,
	    RA_COLUMN,
	    DEC_COLUMN,
	    FUV_COLUMN,
	    NUV_COLUMN,
	    F_LAMBDA_COLUMN,
	    SIGNAL_COLUMN,
	    REASON_COLUMN,
	    DATE_COLUMN);

    public static List<BotResultsPanel.BotTableColumn<? super BotGalexResult>> getAllGalexColumns() {
	return ALL_COLUMNS;
    }

    @Override
    public List<BotResultsPanel.BotTableColumn<? super BotGalexResult>> getColumns() {
	// True gives the twelve columns including Survey; false gives the other eleven.
	return fShowAllColumns ? getAllGalexColumns() : COLUMNS;
    }

    @Override
    protected Ordering<BotGalexResult> getOrdering() {
	return BotGalexResult.GALEX_RESULT_ORDERING;
    }

}
