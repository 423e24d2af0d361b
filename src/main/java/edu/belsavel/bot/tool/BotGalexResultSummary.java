/*
 * Builds an immutable snapshot of a GALEX run's results, field results and exposure extents,
 * together with completion, support and status values, and computes per-concern object counts once
 * at construction. The only mutable state is the modified flag. After setModified, getStatus
 * reports "modified" and isCompleted reports false, while the stored lists and counts stay as
 * built. getVotToolData turns each concern that has at least one object into VOT-file entries
 * through BotFileWriter.
 */
package edu.belsavel.bot.tool;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A summary of a GALEX BOT run. This is based on the results from the bright object tool.
 */
public class BotGalexResultSummary implements BotCatalogResultSummary<BotGalexResult> {

    private final BotCountRateSummary fCounts;
    private final String fStatus;
    private final List<BotGalexResult> fResults;
    private final List<GalexFieldResult> fFieldResults;
    private final List<ExposureExtent> fExposureExtents;
    /**
     * AtomicBoolean makes a setModified call on one thread visible to readers on other threads;
     * nothing in this class clears it once set.
     */
    private final AtomicBoolean fIsModified = new AtomicBoolean(false);
    private final boolean fIsCompleted;
    private final BotExposureParams fExpParams;
    private final boolean fIsSupported;

    public BotGalexResultSummary(boolean isComplete, boolean isSupported, String status, Set<BotGalexResult> results, List<GalexFieldResult> fieldResults, List<ExposureExtent> extents, BotExposureParams expParams) {
        fIsSupported = isSupported;
        fExpParams = expParams;
        fIsCompleted = isComplete;
        fStatus = status;
        fExposureExtents = ImmutableList.copyOf(extents);
        fFieldResults = Collections.unmodifiableList(new ArrayList<GalexFieldResult>(fieldResults));
        // The result set is copied into a list in the set's iteration order; no sorting happens
        // here.
        fResults = Collections.unmodifiableList(new ArrayList<BotGalexResult>(results));
        // Counts are derived from fResults once, so they do not change after setModified.
        fCounts = new BotGalexCountRateSummary(fResults);
    }

    /**
     * @return the expParams
     */
    @Override
    public BotExposureParams getExposureParams() {
        return fExpParams;
    }

    @Override
    public BotCountRateSummary getCounts() {
        return fCounts;
    }

    @Override
    public String getStatus() {
        return isModified() ? "modified" : fStatus;
    }

    @Override
    public List<BotGalexResult> getResults() {
        return fResults;
    }

    @Override
    public List<GalexFieldResult> getFieldResults() {
        return fFieldResults;
    }

    @Override
    public boolean isCompleted() {
        return !fIsModified.get() && fIsCompleted;
    }

    @Override
    public boolean isSupported() {
        return fIsSupported;
    }

    @Override
    public void setModified() {
        fIsModified.set(true);
    }

    @Override
    public boolean isModified() {
        return fIsModified.get();
    }

    @Override
    public List<ExposureExtent> getExtentVector() {
        return fExposureExtents;
    }

    /**
     * Counts objects rather than results: each distinct object ID contributes exactly once, at its
     * most severe concern.
     */
    private static class BotGalexCountRateSummary implements BotCatalogResultSummary.BotCountRateSummary {
        private final Map<BotGalexResult.Concern, Integer> fConcernCounts;
        private final int fTotalObjectCount;

        public BotGalexCountRateSummary(List<BotGalexResult> results) {
            // Groups results by object ID; a null ID is a valid HashMap key, so all such results
            // form one group.
            final Map<String, List<BotGalexResult>> oIDToSpectrumCountsMap = Maps.newHashMap();
            for (BotGalexResult result : results) {
                final String objectID = result.getObjectID();
                if (oIDToSpectrumCountsMap.get(objectID) == null) {
                    oIDToSpectrumCountsMap.put(objectID, new ArrayList<BotGalexResult>());
                }
                oIDToSpectrumCountsMap.get(objectID).add(result);
            }

            final Map<BotGalexResult.Concern, Integer> counter = new EnumMap<BotGalexResult.Concern, Integer>(BotGalexResult.Concern.class);
            // initialize all
            for (BotGalexResult.Concern c : BotGalexResult.Concern.values()) {
                // Every concern starts at 0, so getConcerns returns all four and the unboxing in
                // the increment below never meets null.
                counter.put(c, 0);
            }

            // Count up the most severe concern for each object.
            for (String oid : oIDToSpectrumCountsMap.keySet()) {
                List<BotGalexResult> objResults = oIDToSpectrumCountsMap.get(oid);
                // For example, object A with SAFE and SCIENCE results and object B with one
                // UNKNOWN result give SCIENCE 1, UNKNOWN 1, SAFE 0 and HEALTH_SAFETY 0. Each group
                // holds at least one result, so max never sees an empty list.
                BotGalexResult.Concern mostSever = BotGalexResult.BY_CONCERN.max(objResults).getConcern();
                counter.put(mostSever, counter.get(mostSever) + 1);
            }

            // Tally the total
            int total = 0;
            for (BotGalexResult.Concern c : BotGalexResult.Concern.values()) {
                total += counter.get(c);
            }
            // The total equals the number of distinct object IDs, 2 in the example above.
            fTotalObjectCount = total;
            fConcernCounts = Collections.unmodifiableMap(counter);
        }

        @Override
        public int getConcernCount(BotGalexResult.Concern severityLevel) {
            // Check for a null to return all concerns
            if (severityLevel == null) {
                // null stands for all concerns together and returns the distinct-object total.
                return fTotalObjectCount;
            }
            return null == fConcernCounts.get(severityLevel) ? 0 : fConcernCounts.get(severityLevel);
        }

        @Override
        public Collection<BotGalexResult.Concern> getConcerns() {
            return fConcernCounts.keySet();
        }

        @Override
        public String toString() {
            return super.toString() + " Concern Counts: " + fConcernCounts;
        }
    }

    @Override
    public Map<String, String> getVotToolData() {
        final Map<String, String> retProps = new HashMap<String, String>();
        for (BotGalexResult.Concern concern : getCounts().getConcerns()) {
            if (getCounts().getConcernCount(concern) != 0) {
                // For example, a SCIENCE count of 1 adds "Science Galex" mapped to the VOT file
                // text and "Science Galex_shape" mapped to "plus"; concerns with zero objects get
                // no entries.
                retProps.put(concern.getFileText() + " Galex", BotFileWriter.makeGalexVotFile(this, concern).toString());
                retProps.put(concern.getFileText() + " Galex_shape", "plus"); 
            }
        }
        return retProps;
    }

}
