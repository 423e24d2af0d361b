/*
 * Defines the columns and explanatory notes for the detailed GSC2/2MASS result table. The column
 * set depends on which catalogs the summary contains and on all-columns mode. The notes text
 * depends on the instrument and detector in the exposure parameters. Sort column and sort type are
 * kept in static fields, so each new table restores the last saved ordering. Spectral types that
 * begin with "_" mark objects that are not stars; they are drawn blue without the prefix.
 */
package edu.belsavel.bot.view;

import edu.belsavel.bot.tool.BotResult;
import edu.belsavel.bot.tool.BotResultSummary;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class BotGsc2DetailsDialogTable extends BotDetailsDialogTable<BotResultSummary, BotResult> {

    public static final BotResultsPanel.BotTableColumn<BotResult> SIGNAL_COLUMN = new BotResultsPanel.AbstractBotTableColumn<BotResult>("Signal", 180) {
        @Override
        public String getRowEntry(BotResult result) {
            return result.getSignal();
        }

        @Override
        public TableCellRenderer getRenderer() {
            return new DefaultTableCellRenderer();
        }

        @Override
        public String getRowEntryAsString(BotResult result) {
            return getRowEntry(result);
        }
    };

    /**
     * Shows "---" when the N magnitude is NaN, otherwise two decimals, so 12.3 appears as "12.30".
     */
    public static final BotResultsPanel.BotTableColumn<BotResult> N_MAG_COLUMN = new BotResultsPanel.AbstractBotTableColumn<BotResult>("N", 45) {

        private final NumberFormat fFormatter = new DecimalFormat("0.00");

        @Override
        public String getRowEntry(BotResult result) {
            return result.getNMag().isNaN() ? "---" : fFormatter.format(result.getNMag());
        }

        @Override
        public TableCellRenderer getRenderer() {
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
            return renderer;
        }

        @Override
        public String getRowEntryAsString(BotResult result) {
            return getRowEntry(result);
        }
    };

    /**
     * The concern is passed to an ImageIconRenderer as its string value, left aligned.
     */
    public static final BotResultsPanel.BotTableColumn<BotResult> GSC2_CONCERN_COLUMN = new BotResultsPanel.AbstractBotTableColumn<BotResult>("Concern", 90) {

        @Override
        public TableCellRenderer getRenderer() {
            ImageIconRenderer renderer = new ImageIconRenderer();
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
            return renderer;
        }

        @Override
        public String getRowEntry(BotResult result) {
            return result.getConcern();
        }

        @Override
        public String getRowEntryAsString(BotResult result) {
            return getRowEntry(result);
        }
    };

    // These are static objects so column selection persists across views.
    protected static int fSortColumn = BotResult.COLUMN_CONCERN;
    protected static int fSortType = 0;
    private static final String sNotes1 = "(1) Spectral types designated **O5** and **M2** are assumed types due to " +
            "incomplete Catalog information. They are chosen to give the worst case (highest) " +
            "count rates for the ultraviolet and infrared detectors, respectively.\n";
    private static final String sNotes2 = "(2) Magnitudes enclosed in []'s are inferred.\n";
    private static final String sNotes3 = "(3) Objects in the Type column displayed in blue (for ACS/SBC, COS, and " +
            "STIS/MAMA detectors) are categorized by GSC2 as 'NOT A STAR'.\n";
    /**
     * The plain-text form of the three general notes, used when getNotes is called without HTML.
     */
    private static final String sNotesAll = sNotes1 + sNotes2 + sNotes3;
    private static final String sNoteWfc3Only = "(2) For WFC/IR, the \"Signal\" in the Bright Object Tool (BOT) refers to " +
            "the number of electrons in the \"peak\" pixel that will result from the\n" +
            "exposure.  Persistence is primarily a function of this value.\n";
    private static final String sNoteNicmosOnly = "(4) CAUTION: this tool does not check for IMAGE PERSISTENCE caused by " +
            "bright objects in the field of view.\n";

    private static final BotResultTableColumn CATALOG_COLUMN = new BotResultTableColumn("Catalog", BotResult.COLUMN_CATALOG, 90);
    private static final BotResultTableColumn J_MAG_COLUMN = new BotResultTableColumn("J", BotResult.COLUMN_J_MAG, 45);
    private static final BotResultTableColumn H_MAG_COLUMN = new BotResultTableColumn("H", BotResult.COLUMN_H_MAG, 45);
    private static final BotResultTableColumn K_MAG_COLUMN = new BotResultTableColumn("K", BotResult.COLUMN_K_MAG, 45);
    private static final BotResultTableColumn FPG_MAG_COLUMN = new BotResultTableColumn("Fpg", BotResult.COLUMN_FPG_MAG, 45);
    private static final BotResultTableColumn JPG_MAG_COLUMN = new BotResultTableColumn("Jpg", BotResult.COLUMN_JPG_MAG, 45);
    private static final BotResultTableColumn V_MAG_COLUMN = new BotResultTableColumn("V", BotResult.COLUMN_V_MAG, 45);
    private static final BotResultTableColumn B_MINUS_V_MAG_COLUMN = new BotResultTableColumn("B-V", BotResult.COLUMN_B_V_MAG, 45);
    private static final BotResultTableColumn SPECTRAL_TYPE_COLUMN = new SpectralTypeTableColumn();

    /**
     * Default widths indexed by the BotResult column constants, so the array length must be
     * COLUMN_COUNT.
     */
    protected static int[] fColumnWidths = new int[BotResult.COLUMN_COUNT];
    static {
        fColumnWidths[BotResult.COLUMN_CONCERN] = 90;
        fColumnWidths[BotResult.COLUMN_APERTURE] = 70;
        fColumnWidths[BotResult.COLUMN_OBJECT_ID] = 130;
        fColumnWidths[BotResult.COLUMN_RA] = 90;
        fColumnWidths[BotResult.COLUMN_DEC] = 90;
        fColumnWidths[BotResult.COLUMN_CATALOG] = 60;
        fColumnWidths[BotResult.COLUMN_J_MAG] = 45;
        fColumnWidths[BotResult.COLUMN_H_MAG] = 45;
        fColumnWidths[BotResult.COLUMN_K_MAG] = 45;
        fColumnWidths[BotResult.COLUMN_FPG_MAG] = 45;
        fColumnWidths[BotResult.COLUMN_JPG_MAG] = 45;
        fColumnWidths[BotResult.COLUMN_V_MAG] = 45;
        fColumnWidths[BotResult.COLUMN_B_V_MAG] = 45;
        fColumnWidths[BotResult.COLUMN_SPECTRAL_TYPE] = 60;
        fColumnWidths[BotResult.COLUMN_SIGNAL] = 180;
        fColumnWidths[BotResult.COLUMN_REASON] = 300;
        fColumnWidths[BotResult.COLUMN_DATE] = 180;
    }

    public BotGsc2DetailsDialogTable(BotResultSummary botResultSummary, boolean showAllMagnitudes) {
        super(botResultSummary, showAllMagnitudes);
        configureTable();
    }

    @Override
    protected String getNotes(boolean html) {
        String notes = new String();

        // A prefix match, so any instrument name starting with "NIC" counts as NICMOS.
        boolean isNicmos = fBotResultSummary.getExposureParams().getInstrument().startsWith("NIC");

        if (html) {
            notes = "<html>" + sNotes1 + "<br>" + sNotes2 + "<br>" + sNotes3 + "<br>";
            if (isNicmos) {
                notes += sNoteNicmosOnly + "<br>";
            } else if (isWfc3IR()) {
                notes = "<html>" + sNoteWfc3Only + "<br>";
            } else {
                // All the other instruments do not need an added note.
            }
            notes += "</html>";
        } else {
            // In plain text, NICMOS gets notes (1) to (3) followed by note (4). WFC3/IR gets only
            // its own note. Every other instrument gets (1) to (3).
            notes = sNotesAll;
            if (isNicmos) {
                notes += sNoteNicmosOnly;
            } else if (isWfc3IR()) {
                notes = sNoteWfc3Only;
            } else {
                // All the other instruments do not need an added note.
            }
        }
        return notes;
    }

    @Override
    public void saveGuiConfig() {
        // Copied into the static fields so the next table created in any dialog restores this
        // ordering in restoreGuiConfig.
        fSortColumn = fSortedTable.getSortColumn();
        fSortType = fSortedTable.getSortType();
    }

    @Override
    protected void restoreGuiConfig() {
        fSortedTable.setSortColumn(fSortColumn);
        fSortedTable.setSortType(fSortType);
    }

    @Override
    public List<BotResultsPanel.BotTableColumn<? super BotResult>> getColumns() {
        return getColumns(fBotResultSummary, fShowAllColumns);
    }

    /**
     * Six identification columns always lead, and signal, reason and date always close the list.
     * If the summary has neither catalog, it is treated as GSC2 so the optical columns still
     * appear. Boolean.getBoolean reads the bot.gsc2.show.nmag system property. For example, a
     * 2MASS-only summary with all-columns mode off and the property unset gives 12 columns: the
     * first six, then J, H, K, then the last three. The list is unmodifiable, so callers must copy
     * it to change it.
     */
    public static List<BotResultsPanel.BotTableColumn<? super BotResult>> getColumns(BotResultSummary botResultSummary, boolean isAllColumnsMode) {
        List<BotResultsPanel.BotTableColumn<? super BotResult>> list = new ArrayList<BotResultsPanel.BotTableColumn<? super BotResult>>();

        list.add(GSC2_CONCERN_COLUMN);
        list.add(APERTURE_COLUMN);
        list.add(OBJECT_ID_COLUMN);
        list.add(RA_COLUMN);
        list.add(DEC_COLUMN);
        list.add(CATALOG_COLUMN);

        boolean hasTwoMassResults = botResultSummary.has2MassResults();
        boolean hasGsc2Results = botResultSummary.hasGsc2Results();
        if (!hasTwoMassResults && !hasGsc2Results) {
            hasGsc2Results = true;
        }

        if (isAllColumnsMode || hasTwoMassResults) {
            list.add(J_MAG_COLUMN);
            list.add(H_MAG_COLUMN);
            list.add(K_MAG_COLUMN);
        }

        if (isAllColumnsMode || Boolean.getBoolean("bot.gsc2.show.nmag")) {
            list.add(N_MAG_COLUMN);
        }

        if (isAllColumnsMode || hasGsc2Results) {
            list.add(FPG_MAG_COLUMN);
            list.add(JPG_MAG_COLUMN);
            list.add(V_MAG_COLUMN);
            list.add(B_MINUS_V_MAG_COLUMN);
            list.add(SPECTRAL_TYPE_COLUMN);
        }

        list.add(SIGNAL_COLUMN);
        list.add(REASON_COLUMN);
        list.add(DATE_COLUMN);

        return Collections.unmodifiableList(list);
    }

    @Override
    protected Comparator<BotResult> getOrdering() {
        return BotResult.BOT_RESULT_ORDERING;
    }

    private boolean isWfc3IR() {
        // The literals are compared first, so a null instrument or detector gives false rather
        // than an exception.
        return ("WFC3".equals(fBotResultSummary.getExposureParams().getInstrument()) &&
                ("IR".equals(fBotResultSummary.getExposureParams().getDetector())));
    }

    /**
     * Reads its cell from the result's row data array at a fixed column index, right aligned.
     */
    protected static class BotResultTableColumn extends BotResultsPanel.AbstractBotTableColumn<BotResult> {
        private final int fIndex;

        public BotResultTableColumn(String label, int index, int width) {
            super(label, width);
            fIndex = index;
        }

        @Override
        public TableCellRenderer getRenderer() {
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
            return renderer;
        }

        @Override
        public final String getRowEntry(BotResult result) {
            return getValueArray(result)[fIndex];
        }

        String[] getValueArray(BotResult result) {
            return result.getRowData();
        }

        @Override
        public String getRowEntryAsString(BotResult result) {
            return getRowEntry(result);
        }

    }

    protected static class SpectralTypeTableColumn extends BotResultTableColumn {
        public SpectralTypeTableColumn() {
            super("Type", BotResult.COLUMN_SPECTRAL_TYPE, 60);
        }

        @Override
        public TableCellRenderer getRenderer() {
            // Swing reuses a single renderer component for every cell. The else branch therefore
            // resets colour and tooltip, or a blue non-star cell would tint the cells drawn after
            // it.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                        int column) {
                    String spectralType = value.toString();
                    boolean isNotStar = spectralType.startsWith("_");

                    if (isNotStar) {
                        // For example "_K0" is displayed as "K0" in blue with the non-star
                        // tooltip.
                        value = spectralType.substring(1);
                    }
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    if (isNotStar) {
                        // Set after the super call, because the default renderer assigns its own
                        // foreground there and would overwrite a colour set earlier.
                        this.setForeground(Color.BLUE);
                        this.setToolTipText("This Object is categorized by GSC2 as 'NOT A STAR'.");
                    } else {
                        this.setForeground(Color.BLACK);
                        this.setToolTipText(null);
                    }
                    return this;
                }
            };
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
            return renderer;
        }
    }

}
