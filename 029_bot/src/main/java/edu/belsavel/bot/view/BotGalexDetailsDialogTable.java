/*
 * Galex table for the bright-object details dialog: it fixes the Galex column set, the result
 * ordering and a single note, and supplies the renderers those columns need. Most columns put
 * plain text in their cells. The Concern column stores the Concern, and the FUV and NUV columns
 * store the whole result, so their renderers can draw the concern icon and highlight the band that
 * getUvMagForComputations picked. That same band drives the F-lambda value and the asterisk in the
 * text form. A flag chosen at construction switches between the default column list and one that
 * adds Survey.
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class BotGalexDetailsDialogTable extends BotDetailsDialogTable<BotGalexResultSummary, BotGalexResult>
{
    // Galex Specific Columns.
    public static final BotCatalogResultTableColumn GALEX_CONCERN_COLUMN = new BotCatalogResultTableColumn("Concern", 90)
    {
        @Override
        public TableCellRenderer getRenderer()
        {
            // Left-aligned, unlike the right-aligned renderer of the base column type it replaces.
            TableCellRenderer renderer = new GalexImageIconRenderer();
            ((DefaultTableCellRenderer)renderer).setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
            return renderer;
        }

        @Override
        public Object getRowEntry(BotCatalogResult result)
        {
            // The cell holds the Concern itself, not text, so GalexImageIconRenderer can draw its
            // icon.
            return result.getConcern();
        }

        public String getRowEntryAsString(BotCatalogResult result)
        {
            // Text form comes from toString, not from the getUserText shown on screen.
            return result.getConcern().toString();
        }

    };

    /**
     * Survey appears only in ALL_COLUMNS.
     */
    public static final BotResultsPanel.AbstractBotTableColumn<BotGalexResult> GALEX_SURVEY_COLUMN = new BotResultsPanel.AbstractBotTableColumn<BotGalexResult>("Survey", 60)
    {
        @Override
        public TableCellRenderer getRenderer()
        {
            return new DefaultTableCellRenderer();
        }

        @Override
        public String getRowEntryAsString(BotGalexResult result)
        {
            return result.getSurvey();
        }

        @Override
        public Object getRowEntry(BotGalexResult result)
        {
            return result.getSurvey();
        }
    };

    /**
     * One UvColumn per GALEX band; each cell holds the whole result so its renderer can tell
     * whether that band was used.
     */
    public static final BotResultsPanel.AbstractBotTableColumn<BotGalexResult> FUV_COLUMN = new UvColumn(BotGalexResult.UvMag.FUV);
    public static final BotResultsPanel.AbstractBotTableColumn<BotGalexResult> NUV_COLUMN = new UvColumn(BotGalexResult.UvMag.NUV);

    public static final GalexDetailsDialogColumn F_LAMBDA_COLUMN = new GalexDetailsDialogColumn("F-lambda", 45)
    {
        private final NumberFormat fFormatter = new DecimalFormat("#0.#E0");

        @Override
        public String getRowEntry(BotGalexResult result)
        {
            BotGalexResult.UvMag uvMagForComputations = result.getUvMagForComputations();

            // With no band chosen for computations there is nothing to compute from, so the cell
            // shows "---".
            return uvMagForComputations == null
                            ? "---"
                            : fFormatter.format(uvMagForComputations.calculateFLambda(result));
        }
    };

    public static final GalexDetailsDialogColumn SIGNAL_COLUMN = new GalexDetailsDialogColumn("Signal", 180)
    {
        private final NumberFormat fFormatter = DetectorCompoundResponse.makeRateFormatter();

        @Override
        public String getRowEntry(BotGalexResult result)
        {
            // Put computed signal when possible, units alone otherwise.
            Double signal = result.getSignal();
            // A null or NaN signal leaves just the units string; otherwise the formatted rate is
            // followed by a space and the units.
            return signal == null || signal.isNaN()
                            ? result.getSignalUnits()
                            : fFormatter.format(signal) + " " + result.getSignalUnits();
        }
    };

    /**
     * Default layout; its widths sum to 1265, so getTotalWidth returns 1285.
     */
    private static final List<BotResultsPanel.BotTableColumn<? super BotGalexResult>> COLUMNS =
                    ImmutableList.of(GALEX_CONCERN_COLUMN, APERTURE_COLUMN, OBJECT_ID_COLUMN,
                                     RA_COLUMN, DEC_COLUMN, FUV_COLUMN, NUV_COLUMN, F_LAMBDA_COLUMN,
                                     SIGNAL_COLUMN, REASON_COLUMN, DATE_COLUMN);

    /**
     * Same as COLUMNS plus Survey after OBJECT ID, raising getTotalWidth to 1345.
     */
    private static final List<BotResultsPanel.BotTableColumn<? super BotGalexResult>> ALL_COLUMNS =
                    ImmutableList.of(GALEX_CONCERN_COLUMN, APERTURE_COLUMN, OBJECT_ID_COLUMN, GALEX_SURVEY_COLUMN,
                                     RA_COLUMN, DEC_COLUMN, FUV_COLUMN, NUV_COLUMN,
                                     F_LAMBDA_COLUMN, SIGNAL_COLUMN, REASON_COLUMN, DATE_COLUMN);

    public BotGalexDetailsDialogTable(BotGalexResultSummary botResultSummary, boolean showAllColumns)
    {
        super(botResultSummary, showAllColumns);
        // Runs configureTable again after the base constructor's own call, now that this object is
        // fully constructed.
        configureTable();
    }

    @Override
    protected String getNotes(boolean includeDetails)
    {
        // Same text whether includeDetails is true or false, so the dialog and the file header
        // show one note.
        return "For Galex computations objects are assumed to be O5V.";
    }

    /**
     * No column layout is restored or saved for the Galex table; both hooks are empty.
     */
    @Override
    protected void restoreGuiConfig()
    {
    }

    @Override
    public void saveGuiConfig()
    {
    }

    public static List<BotResultsPanel.BotTableColumn<? super BotGalexResult>> getAllGalexColumns()
    {
        return ALL_COLUMNS;
    }

    @Override
    public List<BotResultsPanel.BotTableColumn<? super BotGalexResult>> getColumns()
    {
        // The flag passed at construction picks the list; both lists are immutable.
        return fShowAllColumns ? getAllGalexColumns() : COLUMNS;
    }

    @Override
    protected Ordering<BotGalexResult> getOrdering()
    {
        // Used by loadResults to order results before the filter is applied.
        return BotGalexResult.GALEX_RESULT_ORDERING;
    }

    private static class GalexImageIconRenderer extends DefaultTableCellRenderer
    {
        /**
         * Fallback for any non-Concern value, so an unexpected cell still renders instead of
         * throwing a ClassCastException.
         */
        private final TableCellRenderer ERROR_CASE_RENDERER = new ImageIconRenderer();

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int col)
        {
            if (!(value instanceof BotGalexResult.Concern))
            {
                // We should never see this - but seems more graceful to handle gracefully.
                return ERROR_CASE_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                                                                         col);
            }

            // The super call first sets the default state for this cell; icon, text, font and
            // colours are then overwritten.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            BotGalexResult.Concern concern = ((BotGalexResult.Concern)value);
            setIcon(concern.getIcon());
            setText(concern.getUserText());
            setFont(table.getFont());

            // Colours are set on both branches because one renderer instance draws every cell in
            // the column.
            if (isSelected)
            {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            }
            else
            {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            return this;
        }
    }

    private static class UvColumn extends BotResultsPanel.AbstractBotTableColumn<BotGalexResult>
    {
        private final BotGalexResult.UvMag fMag;
        private final NumberFormat UV_FORMAT = makeUvNumberFormat();

        public UvColumn(BotGalexResult.UvMag mag)
        {
            super(mag.name(), "The " + mag.name() + " magnitude retrieved from GALEX for each object. " +
                            "For " + mag.name() + " exposures this will be used for signal calculations if available.", 45);
            fMag = mag;
        }

        @Override
        public BotGalexResult getRowEntry(BotGalexResult result) { return result; }

        @Override
        public TableCellRenderer getRenderer() { return new UvMagCellRenderer(fMag); }

        @Override
        public String getRowEntryAsString(BotGalexResult result)
        {
            Double mag = fMag.getMag(result);
            boolean noData = mag == null || mag.isNaN();
            // An asterisk marks the magnitude used in computations.
            return (result.getUvMagForComputations() == fMag ? "*" : "")
                    + (noData ? UvMagCellRenderer.NO_DATA_STRING : UV_FORMAT.format(mag));
        }
    }

    private static NumberFormat makeUvNumberFormat()
    {
        // Default-locale number format capped at two fraction digits, so 17.456 becomes 17.46 and
        // 18.0 becomes 18.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        return format;
    }

    private static class UvMagCellRenderer extends DefaultTableCellRenderer
    {
        private final NumberFormat UV_FORMAT = makeUvNumberFormat();
        private final BotGalexResult.UvMag fMag;

        private static final String NO_DATA_STRING = "---";

        public UvMagCellRenderer(BotGalexResult.UvMag mag)
        {
            super();
            fMag = mag;
        }

        private String formatUvMag(Double mag) { return mag == null || mag.isNaN()
                                                        ? NO_DATA_STRING
                                                        : UV_FORMAT.format(mag); }

        /** Show whether this magnitude is being used in calculations. */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {
            // A null cell fails with NullPointerException and any non-result value with
            // IllegalStateException; UvColumn stores the result itself as the cell value.
            Preconditions.checkNotNull(value, "Can't render a null value.");
            Preconditions.checkState(value instanceof BotGalexResult, "Can't render objects of class: " + value.getClass());

            BotGalexResult result = (BotGalexResult) value;

            String stringValue = formatUvMag(fMag.getMag(result));

            // Super receives the formatted string, not the result, so it draws the magnitude text.
            super.getTableCellRendererComponent(table, stringValue, isSelected, hasFocus, row, column);

            // The highlighted band is the one getUvMagForComputations picked: yellow normally,
            // darker yellow when selected.
            if (result.getUvMagForComputations() == fMag)
            {
                this.setBackground(isSelected ? Color.YELLOW.darker() : Color.YELLOW);
                this.setToolTipText(fMag + " was used to calculate F-Lambda and Signal.");
            }
            else
            {
                // Reference comparison works because formatUvMag returns the NO_DATA_STRING
                // constant itself for missing data; the tooltip is cleared since one renderer
                // serves all cells.
                if (stringValue == NO_DATA_STRING)
                {
                    this.setToolTipText(null);
                }
                else
                {
                    // Data was available, but not used.
                    this.setToolTipText(fMag + " data was available, but was not used in computations.");
                }
                // Resets any yellow background left by an earlier highlighted cell.
                this.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            }

            return this;
        }
    }

    /**
     * Base for the text-only Galex columns: a plain renderer, with the String row entry reused as
     * the export text.
     */
    private static abstract class GalexDetailsDialogColumn extends BotResultsPanel.AbstractBotTableColumn<BotGalexResult>
    {
        public GalexDetailsDialogColumn(String header, int width) { super(header, width); }

        @Override
        public TableCellRenderer getRenderer() { return new DefaultTableCellRenderer(); }

        @Override
        public abstract String getRowEntry(BotGalexResult result);

        @Override
        public String getRowEntryAsString(BotGalexResult result) { return getRowEntry(result); }
    }
}
