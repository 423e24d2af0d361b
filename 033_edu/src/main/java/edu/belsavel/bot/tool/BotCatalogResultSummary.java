/*
 * Defines the summary of catalog results for one exposure: its source results, field results,
 * concern counts, extents, status flags and exposure parameters. Two ready-made sorters order
 * summaries by the visit number or the exposure number taken from those parameters.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public interface BotCatalogResultSummary<T extends BotCatalogResult> {

    /**
     * Subclasses choose only which string field to compare, and the comparison ignores case, so
     * "a1" and "A1" count as equal. The fields are compared as text, which puts visit "10" ahead
     * of "9".
     */
    public static abstract class SummarySorter implements Comparator<BotCatalogResultSummary> {

        @Override
        public int compare(BotCatalogResultSummary o1, BotCatalogResultSummary o2) {
            return(compare(o1.getExposureParams(), o2.getExposureParams()));
        }
        
        private int compare(BotExposureParams o1, BotExposureParams o2) {
            return(String.CASE_INSENSITIVE_ORDER.compare(getField(o1), getField(o2)));
        }
        
        protected abstract String getField (BotExposureParams params);
    }
    
    public static final SummarySorter VISIT_SORTER = new SummarySorter() {

        @Override
        protected String getField(BotExposureParams params) {
            return(params.getVisitNumber());
        }
    };
    
    public static final SummarySorter EXPOSURE_SORTER = new SummarySorter() {

        @Override
        protected String getField(BotExposureParams params) {
            return(params.getExposureNumber());
        }
    };
    
    /**
     * Counts the results for each concern found in a summary.
     */
    public static interface BotCountRateSummary {

        /**
         * The concerns counted in this summary.
         *
         * @return A collection of concerns
         */
        public Collection<BotGalexResult.Concern> getConcerns();

        public int getConcernCount(BotGalexResult.Concern concern);

    }

    public  BotCountRateSummary getCounts();
    
    public String getStatus();
 
    public List<T> getResults();
    
    public List<? extends BotCatalogFieldResult> getFieldResults();	// source independent results
    
    public Map<String,String> getVotToolData();
   
    public List<ExposureExtent>  getExtentVector();
    
    public void setModified();

    public boolean isCompleted();

    public boolean isSupported();

    public boolean isModified();

    public BotExposureParams getExposureParams();
    
    
}
