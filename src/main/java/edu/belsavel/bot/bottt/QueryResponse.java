package edu.belsavel.bot.bottt;

/**
 * Immutable class to handle packaging of query results.
 */
public final class QueryResponse {

    // Constructing a valid response with a negative rate throws an IllegalArgumentException.
    private final boolean fValid;
    private final Double fBrightestPixel;
    private final Double fSourceCount;

    /** Supplied upon failure, if no specific reason is supplied, a default message is used */
    private final String fMessage;

    /**
     * May be null.
     */
    private final WebEtcQuery fQuery;

    public static final QueryResponse makeInvalidEtcResponse(final WebEtcQuery aQuery, final String aMessage) {
        // Invalid responses are stored with the Logger, which main prints as failed responses
        // after all tables are built.
        final QueryResponse response = new QueryResponse(aQuery, false, null, null, aMessage);
        Logger.storeInvalidResponse(response);
        return response;
    }

    public static final QueryResponse makeValidEtcResponse(final WebEtcQuery aQuery,
                                                       final Double aBrightestPixel,
                                                       final Double aSourceCount) {
        // The arguments are passed in the constructor's order, source count before brightest
        // pixel, which differs from this method's parameter order.
        return new QueryResponse(aQuery, true, aSourceCount, aBrightestPixel, "Request is Valid");
    }

    private QueryResponse(final WebEtcQuery aQuery, final boolean aSucceded, final Double aSourceCount, final Double aBrightestPixel,
                    final String aMessage) {

        // Unboxing throws NullPointerException if a valid response is given a null rate.
        if (aSucceded && (aSourceCount < 0 || aBrightestPixel < 0)) {
            throw new IllegalArgumentException("Can't make a response with negative rates (local: " + aBrightestPixel + ") (global: " + aSourceCount + ")!");

        }
        fValid = aSucceded;
        fSourceCount = aSourceCount;
        fBrightestPixel = aBrightestPixel;
        fMessage = ("".equals(aMessage) || aMessage == null) ? "No Message Supplied" : aMessage;

        // The query is deep copied so external references don't affect it; null is allowed.
        fQuery = aQuery == null ? null : new WebEtcQuery(aQuery);

        if (!fValid) {
            // Every invalid response is printed on construction, so failures appear in the log in
            // submission order.
            Logger.print(this);
        }

    }

    public final boolean isValid() {
        return fValid;
    }

    public final String getValidityMessage() {
        return fMessage;
    }

    private final void ensureSuccessful() {
        if (!isValid()) {
            throw new IllegalStateException("Tried to query an invalid ETC response that failed for the following reason: " + getValidityMessage());
        }
    }

    /**
     * You get this value if and only if the query was successful.
     */
    public Double getLocalRate() {
        ensureSuccessful();
        return fBrightestPixel;
    }

    /**
     * You get this value if and only if the query was successful.
     */
    public Double getGlobalRate() {
        ensureSuccessful();
        return fSourceCount;
    }

    public WebEtcQuery getQuery() {
        return fQuery;
    }

    @Override
    public String toString() {
        // Rates are read only for valid responses, since the getters throw on invalid ones.
        return isValid() ? "Query: " + fQuery +
                        ". Brightest: " + getLocalRate() +
                        ". Total: " + getGlobalRate() + "."
                        :
                        "Query: " + fQuery + ". Error: " + getValidityMessage();
    }
}
