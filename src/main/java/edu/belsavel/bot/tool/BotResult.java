/*
 * Represents one bright-object check result as a row of trimmed display strings, indexed by the
 * COLUMN_ constants, for table display and sorting. One constructor takes the strings from a
 * BrightObjectTarget and also keeps its N magnitude, which has no column; the other fills the
 * array directly. Any magnitude spelled "unknown" is shown as "---". The concern text drives both
 * BOT_RESULT_ORDERING and the mapping to BotGalexResult.Concern, and toString without the date
 * column serves as the result's key.
 */
package edu.belsavel.bot.tool;

import com.google.common.collect.Ordering;

import edu.belsavel.bot.brightobjects.BrightObjectTarget;

public class BotResult implements BotCatalogResult {


    public BotResult(String concern, String aperture, BrightObjectTarget brightObject, String signal, String reason, String date) {

        // Delegates to the string constructor, so the target's coordinates arrive already
        // formatted as RA and Dec text; fNMag is set afterwards because it is not part of the row.
        this(concern,
                aperture,
                brightObject.getName(),
                brightObject.getCoordinates().raToString(),
                brightObject.getCoordinates().decToString(),
                brightObject.getCatalogType(),
                brightObject.getHMag(),
                brightObject.getJMag(),
                brightObject.getKMag(),
                brightObject.getFpgMag(),
                brightObject.getJpgMag(),
                brightObject.getVMag(),
                brightObject.getBMinusVMag(),
                brightObject.getFormattedSpectralType(),
                signal,
                reason,
                date
        );

        fNMag = brightObject.getNMag();

    }

    public BotResult(String concern, String aperture, String objectId, String ra, String dec, String catalog,
            String hMag, String jMag, String kMag, String fpgMag, String jpgMag, String vMag, String bMinusVMag,
            String spectralType, String signal, String reason, String date) {
        // Every argument except date is trimmed, so each must be non-null; date is stored as
        // given. The parameters list H before J, but the columns place J first, then H, then K.
        fValuesArray = new String[COLUMN_COUNT];
        fValuesArray[COLUMN_CONCERN] = concern.trim();
        fValuesArray[COLUMN_APERTURE] = aperture.trim();
        fValuesArray[COLUMN_OBJECT_ID] = objectId.trim();
        fValuesArray[COLUMN_RA] = ra.trim();
        fValuesArray[COLUMN_DEC] = dec.trim();
        fValuesArray[COLUMN_CATALOG] = catalog.trim();
        fValuesArray[COLUMN_J_MAG] = formatMag(jMag.trim());
        fValuesArray[COLUMN_H_MAG] = formatMag(hMag.trim());
        fValuesArray[COLUMN_K_MAG] = formatMag(kMag.trim());
        fValuesArray[COLUMN_FPG_MAG] = formatMag(fpgMag.trim());
        fValuesArray[COLUMN_JPG_MAG] = formatMag(jpgMag.trim());
        fValuesArray[COLUMN_V_MAG] = formatMag(vMag.trim());
        fValuesArray[COLUMN_B_V_MAG] = formatMag(bMinusVMag.trim());
        fValuesArray[COLUMN_SPECTRAL_TYPE] = spectralType.trim();
        fValuesArray[COLUMN_SIGNAL] = signal.trim();
        fValuesArray[COLUMN_REASON] = reason.trim();
        fValuesArray[COLUMN_DATE] = date;
    }

    public static final Ordering<BotResult> BY_CONCERN = new Ordering<BotResult>() {
        @Override
        public int compare(BotResult botResult1, BotResult botResult2) {
            return String.CASE_INSENSITIVE_ORDER.compare(botResult1.getConcern(), botResult2.getConcern());
        }
    };

    /**
     * Sorts concerns in reverse case-insensitive order, giving Unknown, Science, Safe, Health.
     * Ties are broken by aperture and then by the catalog-result comparator. It is declared after
     * BY_CONCERN because static fields initialize in text order, and an earlier reference would
     * see null.
     */
    public static Ordering<BotResult> BOT_RESULT_ORDERING = BotResult.BY_CONCERN.reverse().compound(BotResult.BY_APERTURE).compound(BOT_CATALOG_RESULT_COMPARATOR);

    public static final String MAG_UNKNOWN_TEXT = "unknown";
    public static final String MAG_UNKNOWN_DISPLAY = "---";
    public static final String BOT_TOOLDATA = "BOT_TOOLDATA";

    protected String fValuesString = null;
    protected String[] fValuesArray = null;

    // Used to track columns in the table.
    static int col = 0;
    /**
     * Each COLUMN_ constant takes the next value of col during static initialization, so they run
     * from 0 for concern to 16 for date, and COLUMN_COUNT is 17; inserting a constant shifts every
     * later index.
     */
    public static final int COLUMN_CONCERN = col++;
    public static final int COLUMN_APERTURE = col++;
    public static final int COLUMN_OBJECT_ID = col++;
    public static final int COLUMN_RA = col++;
    public static final int COLUMN_DEC = col++;
    public static final int COLUMN_CATALOG = col++;
    public static final int COLUMN_J_MAG = col++;
    public static final int COLUMN_H_MAG = col++;
    public static final int COLUMN_K_MAG = col++;
    public static final int COLUMN_FPG_MAG = col++;
    public static final int COLUMN_JPG_MAG = col++;
    public static final int COLUMN_V_MAG = col++;
    public static final int COLUMN_B_V_MAG = col++;
    public static final int COLUMN_SPECTRAL_TYPE = col++;
    public static final int COLUMN_SIGNAL = col++;
    public static final int COLUMN_REASON = col++;
    public static final int COLUMN_DATE = col++;
    public static final int COLUMN_COUNT = col;

    public static final String CATALOG = "Catalog";
    public static final String J_MAG = "J";
    public static final String H_MAG = "H";
    public static final String K_MAG = "K";
    public static final String FPG_MAG = "Fpg";
    public static final String JPG_MAG = "Jpg";
    public static final String V_MAG = "V";
    public static final String B_MINUS_V_MAG = "B-V";
    public static final String TYPE = "Type";
    public static final String DATE = "Date";

    /**
     * N magnitude taken from the target; it stays null when the string constructor is called
     * directly.
     */
    private Double fNMag;

    public int getPriority() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < fValuesArray.length; i++) {
            // Skips the date column, so two results that differ only by date give the same string
            // and the same getKey value.
            if (i == COLUMN_DATE) continue;
            if (i > 0) buf.append(", ");
            buf.append(fValuesArray[i]);
        }
        return buf.toString();
    }

    public String getKey() {
        return toString();
    }

    protected String formatMag(String magValue) {
        String magDisplayValue = "";
        // Matches "unknown" in any letter case after trimming and shows it as "---"; any other
        // value is shown trimmed but otherwise unchanged.
        if (magValue.trim().equalsIgnoreCase(MAG_UNKNOWN_TEXT)) {
            magDisplayValue = MAG_UNKNOWN_DISPLAY;
        } else {
            magDisplayValue = magValue.trim();
        }
        return magDisplayValue;
    }

    public String getCatalog() {
        return fValuesArray[COLUMN_CATALOG];
    }

    public String getObjectID() {
        return fValuesArray[COLUMN_OBJECT_ID];
    }

    public String getRa() {
        return fValuesArray[COLUMN_RA];
    }

    public String getDec() {
        return fValuesArray[COLUMN_DEC];
    }

    public String getSignal() {
        return fValuesArray[COLUMN_SIGNAL];
    }

    public void setReason(String reason) {
        fValuesArray[COLUMN_REASON] = reason;
    }

    public String getReason() {
        return getReason(false);
    }

    public void setDateResult(String date) {
        fValuesArray[COLUMN_DATE] = date;
    }

    public String getDateResult() {
        return fValuesArray[COLUMN_DATE];
    }

    public String getReason(boolean htmlFormatted) {
        String reasonStr = fValuesArray[COLUMN_REASON];
        if (htmlFormatted) {
            reasonStr = convertToHtml(reasonStr);
        }
        return reasonStr;
    }

    public static String convertToHtml(String input) {
        // Turns each newline into a line break inside an html wrapper; "a\nb" becomes
        // "<html>\na<br>\nb</html>".
        return ("<html>\n" + input.replace("\n", "<br>\n") + "</html>");
    }

    public boolean hasConcern(BotGalexResult.Concern concern) {
        return concern == this.getConcernEnum();
    }

    /**
     * Tests the concern text without regard to case, in the order health, unknown, science, safe.
     * Any other text throws IllegalArgumentException, so hasConcern throws for such a result too.
     */
    public BotGalexResult.Concern getConcernEnum() {

        if (hasHealthConcern()) {
            return BotGalexResult.Concern.HEALTH_SAFETY;
        }

        if (hasUnknownConcern())
            return BotGalexResult.Concern.UNKNOWN;


        if (hasScienceConcern())
            return BotGalexResult.Concern.SCIENCE;


        if (isSafe()) {
            return BotGalexResult.Concern.SAFE;
        }

        throw new IllegalArgumentException("Don't have an Enum Concern. Text Concern was " + this.getConcern());
    }

    public boolean hasHealthConcern() {
        return this.getConcern().equalsIgnoreCase("Health");
    }

    public boolean hasScienceConcern() {
        return this.getConcern().equalsIgnoreCase("Science");
    }

    public boolean isSafe() {
        return this.getConcern().equalsIgnoreCase("Safe");
    }

    public boolean hasUnknownConcern() {
        return this.getConcern().equalsIgnoreCase("Unknown");
    }

    public String[] getRowData() {
        // Returns the backing array itself, so a caller that changes an element changes this
        // result, its string and its key.
        return fValuesArray;
    }

    @Override
    public String getAperture() {
        return fValuesArray[COLUMN_APERTURE];
    }

    @Override
    public String getConcern() {
        return fValuesArray[COLUMN_CONCERN];
    }

    public Double getNMag() {
        return fNMag;
    }
}
