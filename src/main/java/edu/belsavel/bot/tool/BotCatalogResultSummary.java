package edu.belsavel.bot.tool;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public interface BotCatalogResultSummary<T extends BotCatalogResult> {

  /**
   * Orders summaries by visit number, compared as text without regard to case.
   */
  static SummarySorter VISIT_SORTER = new SummarySorter() {
    protected String getField(BotExposureParams exposures) {
      return exposures.getVisitNumber();
    }
  };

  /**
   * Orders summaries by exposure number, compared as text without regard to case.
   */
  static SummarySorter EXPOSURE_SORTER = new SummarySorter() {
    protected String getField(BotExposureParams exposures) {
      return exposures.getExposureNumber();
    }
  };
  
  public abstract BotCountRateSummary getCounts();

  /**
   * Returns the exposure status.
   */
  public String getStatus();

  public List<T> getResults();
  
  public List<? extends BotCatalogFieldResult> getFieldResults();
  
  /**
   * Returns all the information need to generate
   * the VOT file for this results summary
   */
  public Map<String, String> getVotToolData();
  
  /**
   * Returns the list of all exposure extents for this
   * result summary
   */
  public List<ExposureExtent>getExtentVector();
  
  /**
   * Lets the result summary know that an underlying
   * dependent bot exposure copy has been modified.
   */
  public void setModified();
  
  public boolean isCompleted();

  public boolean isSupported();

  public boolean isModified();

  public BotExposureParams getExposureParams();

  public interface BotCountRateSummary {

    Collection<BotGalexResult.Concern> getConcerns();

    int getConcernCount(BotGalexResult.Concern concern);

  }

  abstract static class SummarySorter implements Comparator<BotCatalogResultSummary> {

    public int compare(BotCatalogResultSummary summary1, BotCatalogResultSummary summary2) {
      return compare(summary1.getExposureParams(), summary2.getExposureParams());
    }

    private int compare(BotExposureParams exp1, BotExposureParams exp2) {
      // Comparison is textual, so "10" sorts before "9"; a null field throws.
      return String.CASE_INSENSITIVE_ORDER.compare(getField(exp1), getField(exp2));
    }

    protected abstract String getField(BotExposureParams exposures);

  }
}
