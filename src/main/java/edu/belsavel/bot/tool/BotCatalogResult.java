/*
 * Describes the result row for one catalog source, together with the orderings and column labels
 * shared by every implementation. Each ordering compares object ID, reason or aperture strings
 * without regard to case.
 */
package edu.belsavel.bot.tool;

import com.google.common.collect.Ordering;

/**
 * A catalog source result.
 * 
 * These are object specific parameters, 1 line for each unique source.
 * 
 */
public interface BotCatalogResult {

    public static final Ordering<BotCatalogResult> BY_OBJECT_ID = new Ordering<BotCatalogResult>() {

        @Override
        public int compare(BotCatalogResult o1, BotCatalogResult o2) {
            return String.CASE_INSENSITIVE_ORDER.compare(o1.getObjectID(), o2.getObjectID());
        }
    };
    public static final Ordering<BotCatalogResult> BY_REASON = new Ordering<BotCatalogResult>() {

        @Override
        public int compare(BotCatalogResult o1, BotCatalogResult o2) {
            return String.CASE_INSENSITIVE_ORDER.compare(o1.getReason(), o2.getReason());
        }
    };
    public static final Ordering<BotCatalogResult> BY_APERTURE = new Ordering<BotCatalogResult>() {

        @Override
        public int compare(BotCatalogResult o1, BotCatalogResult o2) {
            return String.CASE_INSENSITIVE_ORDER.compare(o1.getAperture(), o2.getAperture());
        }
    };
    /**
     * Sorts by object ID first and falls back to reason only when the IDs tie. So "OBJ1"/"Health"
     * comes before "obj1"/"Science", because the IDs match when case is ignored and "Health" comes
     * first.
     */
    public static final Ordering<BotCatalogResult> BOT_CATALOG_RESULT_COMPARATOR = BY_OBJECT_ID.compound(BY_REASON);

    /**
     * These are the column header labels for result tables.
     */
    public static final String CONCERN_STRING = "Concern";
    public static final String APERTURE_STRING = "Aperture";
    public static final String OBJECT_ID_STRING = "OBJECT ID";
    public static final String RA_STRING = "RA";
    public static final String DEC_STRING = "Dec";
    public static final String SIGNAL_STRING = "Signal";
    public static final String REASON_STRING = "Reason";
    public static final String DATE_STRING = "Date";

    public abstract boolean hasConcern(BotGalexResult.Concern c);

    /**
     * This is marked deprecated, and getConcernEnum returns the same concern as the typed enum.
     */
    @Deprecated
    public abstract Object getConcern();

    public abstract BotGalexResult.Concern getConcernEnum();

    public abstract String getAperture();

    public abstract Object getRa();

    public abstract Object getDec();

    public abstract String getReason();

    public abstract String getObjectID();

    public abstract String getDateResult();



}
