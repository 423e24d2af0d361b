/*
 * Holds the immutable result of one ETC query: either valid with two non-negative rates, or
 * invalid with a message. The factory methods are the only way to create one. The rate getters
 * throw for invalid responses, and every invalid response is logged when it is built.
 */
package edu.belsavel.bot.bottt;

import java.util.Arrays;
import java.util.Collection;

public final class QueryResponse {

    private final boolean fValid;

    private final Double fBrightestPixel;
    private final Double fSourceCount;

    private final String fMessage;
    private final String fQuery;

    public static final Collection<QueryResponse> makeInvalidEtcResponse(WebEtcQuery query, String message) {
        // The single invalid response is wrapped in a fixed-size list, so callers can iterate it
        // like a multi-response result.
        return Arrays.asList(new QueryResponse[] { new QueryResponse(query, false, null, null, message) });
    }

    /**
     * The arguments arrive as local then global and are reordered to match the constructor.
     */
    public static final QueryResponse makeValidEtcResponse(WebEtcQuery query, Double localRate, Double globalRate) {
        return new QueryResponse(query, true, globalRate, localRate, "Request is Valid");
    }

    private QueryResponse(WebEtcQuery query, boolean valid, Double global, Double local, String message) {
        // Only valid responses are range-checked, because invalid ones carry null rates.
        if (valid && (global < 0 || local < 0)) {
            throw new IllegalArgumentException("Can't make a response with negative rates (local: " + local + ") (global: " + global + ")!");
        }
        fValid = valid;
        fSourceCount = global;
        fBrightestPixel = local;
        // A null or empty message becomes "No Message Supplied".
        fMessage = !"".equals(message) && message != null ? message : "No Message Supplied";
        fQuery = query.getQueryString();

        // Logged with print, so no line break follows each invalid response.
        if (!fValid) Logger.print(this);

    }

    public final boolean isValid() {
        return fValid;
    }

    public final String getValidityMessage() {
        return fMessage;
    }

    private final void ensureSuccessful() {
        if (!isValid()) {
            throw new IllegalStateException("Tried to query an invalid ETC response that failed for the following reason: " + this.getValidityMessage());
        }
    }

    /**
     * The rate at the peak pixel of the instrument's detector.
     * 
     * @return The <code>double</code> representing the rate at the frame's brightest pixel.
     */
    public Double getLocalRate() {
        // Reading a rate from an invalid response throws instead of returning null.
        ensureSuccessful();
        return fBrightestPixel;
    }

    public Double getGlobalRate() {
        ensureSuccessful();
        return fSourceCount;
    }

    @Override
    public String toString() {
        // Valid responses go through the rate getters, which pass ensureSuccessful because isValid
        // is true.
        if (this.isValid()) {
            return "Query: " + fQuery + ". Brightest: " + getLocalRate() + ". Total: " + getGlobalRate() + ".";
        }
        return "Query: " + fQuery + ". Error: " + getValidityMessage();
    }

}
