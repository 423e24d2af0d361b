/*
 * Runs a bright-object computation for one exposure copy and folds the per-exposure results into a
 * summary of type T. computeResults picks an instrument provider, expands the copy into exposures,
 * checks that each one is initialized and that the lookup table supports it for the catalog, and
 * then calls analyzeExposure once per ephemeris position for a moving target, or once otherwise.
 * The first failure returns a failure summary at once, and the results gathered so far are
 * dropped. Subclasses supply the catalog, the analysis, the summaries and the VOT output, and
 * getBrightObjectTargets gives them the targets to analyze.
 */
package edu.belsavel.bot.tool;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.bot.BotFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotHstProposalSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTarget;
import edu.belsavel.apt.multimagcatalogclients.MultiMagTarget;
import edu.belsavel.bot.brightobjects.Analyzer;
import edu.belsavel.bot.brightobjects.BrightObjectTarget;
import edu.belsavel.bot.brightobjects.HstBrightObjectExposure;
import edu.belsavel.bot.brightobjects.HstExposureDescription;
import edu.belsavel.bot.brightobjects.SeverityLevel;
import edu.belsavel.bot.brightobjects.SeverityLevelParameters;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.moss.MossPosition;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ProgressMonitor;

/**
 * T is the summary type this executor returns, and R is the per-analysis result that
 * constructSummary receives in order.
 */
public abstract class BotComputationExecutor<T extends BotCatalogResultSummary, R> {

  /**
   * Used only by getRealTargets to query a catalog for targets inside an extent.
   */
  private final BotTargetRetriever fTargetRetriever;
  protected final Analyzer fAnalyzer;

  public static final String SHOW_IGNORED_COMPUTATIONS_PROPERTY = "bot.show.ignored.results";
  public static final String SHOW_ALL_SURVEYS_PROPERTY = "bot.show.all.surveys";

  
  public BotComputationExecutor(Analyzer analyzer, BotTargetRetriever targetRetriever) {
    fAnalyzer = analyzer;
    fTargetRetriever = targetRetriever;
  }

  public abstract BotCatalog getCatalog();

  /**
   * The results of an exposure for a caller that cancels between exposures: the monitor is never
   * shown, so it never reports a cancel.
   */
  final public T computeResults(BotExposureCopy exposureCopy) {
    return computeResults(exposureCopy, new ProgressMonitor(null, null, null, 0, 1));
  }

  /**
   * A null copy yields null rather than a summary, so callers must handle both null and failure
   * summaries.
   */
  final public T computeResults(BotExposureCopy exposureCopy, ProgressMonitor pm) {
    if (exposureCopy == null) {
      return null;
    }

    ComputationComponentProvider provider = selectComponentProvider(exposureCopy);
    List<R> fieldResults = new ArrayList<>();

    // Exposures are handled one after another, and any early return skips every exposure after it.
    for (HstBrightObjectExposure exposure : provider.expandExposureCopy(exposureCopy)) {
      if (!exposure.isInitialized()) {
        // Initialization and processing failures pass true for moveToTrash, while an unsupported
        // description passes false.
        return makeFailureSummary(exposureCopy, true, "Unable to initialize exposure.");
      }

      debug("computeResults():Exposure Description = " + exposure.getDescription());

      HstExposureDescription description = exposure.getDescription();
      String catalog = getCatalog().toCannonicalString();
      if (!isExposureDescriptionSupported(description, catalog)) {
        return makeFailureSummary(exposureCopy, false, "Exposure not supported.");
      }

      try {
        if (exposureCopy.isMovingTarget()) {

          // Cancel is checked only before each position, so an analysis already running finishes
          // first.
          List ephemeris = exposureCopy.getBotExposureSpec().getUpdatedEphemeris();
          for (int ephemerisCount = 0; ephemerisCount < ephemeris.size(); ephemerisCount++) {
            if (pm.isCanceled()) {
              return makeFailureSummary(exposureCopy, true, "cancelled");
            }

            MossPosition position = (MossPosition) ephemeris.get(ephemerisCount);
            // The percentage counts finished positions: with 4 positions, the third (count 2)
            // reports 100 * 2 / 4 = 50.0, and the first reports 0.
            double ephemerisCountPercentage = (100.0 * (double) ephemerisCount)
                / (double) ephemeris.size();
            edu.belsavel.util.progress.ProgressMonitor.setProgress("Processing Ephemeris", ephemerisCount > 0.0 ? ephemerisCountPercentage : 0.0,  "Ephemeris Position " + (ephemerisCount+1) + " of " + ephemeris.size());
            // The position must be set before analyzeExposure, because the analysis reads the
            // spec's current position; without this every step would use the same position.
            exposureCopy.getBotExposureSpec().setCurrentPosition(position);

            R result = analyzeExposure(exposureCopy, exposure, provider);
            fieldResults.add(result);
          }
        } else {
          R result = analyzeExposure(exposureCopy, exposure, provider);
          fieldResults.add(result);
        }
      }
      catch (ConnectException ex) {
        return makeFailureSummary(exposureCopy, true, "Processing Error: " + ex.getMessage());
      }
      catch (Exception ex) {
        ex.printStackTrace();
        return makeFailureSummary(exposureCopy, true, "Processing Error: " + ex.getMessage());
      } finally {
        // Runs on every exit from the try, including the cancel return and both catches, so the
        // progress display always ends at 100.
        edu.belsavel.util.progress.ProgressMonitor.setProgress("Processing Ephemeris", 100.0);
      }
    }

    // Results arrive in exposure order, and within a moving target in ephemeris order.
    return constructSummary(exposureCopy, fieldResults);
  }

  protected abstract R analyzeExposure(BotExposureCopy exposureCopy, HstBrightObjectExposure exposure, ComputationComponentProvider provider) throws Exception;

  protected abstract T makeFailureSummary(BotExposureCopy exposureCopy, boolean moveToTrash, String message);

  protected abstract T constructSummary(BotExposureCopy botExposureCopy, List<R> fieldResults);

  protected abstract String getCatalogToQuery(HstBrightObjectExposure exposure);

  protected abstract void writeVotFile(File votFile, T summary, String status);

  /**
   * A bot target found among the lead document's test targets yields one target built from it,
   * with no catalog query. Otherwise the subclass's catalog is queried, unless BotTool's catalog
   * property is set, in which case that name wins.
   */
  protected List<BrightObjectTarget> getBrightObjectTargets(BotExposureCopy exposureCopy, HstBrightObjectExposure exposure, ExposureExtent extent) throws ComputationFailure, ConnectException {
    List<BrightObjectTarget> briteTargets = new ArrayList<>();
    List<BotFixedTarget> testTargets = getTestTargets();

    BotTarget botTarget = exposureCopy.getBotExposureSpec().getBotTarget();
    if ((testTargets != null) && testTargets.contains(botTarget)) {
      MessageLogger.getInstance().writeDebug(this,"Found a test target. Not searching for real targets.");
      //found this to be a test target
      briteTargets.add(BrightObjectTarget.createBrightObjectTarget((BotFixedTarget)botTarget));
    } else {
      MessageLogger.getInstance().writeDebug(this,"Searching for real targets in " + extent);
      String catalog = getCatalogToQuery(exposure);
      if (BotTool.getBotCatalogProperty() != null) {
        catalog = BotTool.getBotCatalogProperty();
      }

      List<MultiMagTarget> targets = getRealTargets(catalog, exposure, extent);
      briteTargets.addAll(BrightObjectTarget.createBrightObjectTargets(targets));
    }
    return briteTargets;
  }

  /**
   * Connection errors pass through unchanged so computeResults can report them. Any other failure
   * is wrapped in a ComputationFailure that names the catalog.
   */
  private List<MultiMagTarget> getRealTargets(String catalog, HstBrightObjectExposure exposure, ExposureExtent extent) throws ComputationFailure, ConnectException {
    MultiMagTarget[] fTargetList = null;
    try {
      fTargetList = fTargetRetriever.getRealTargets(catalog, exposure, extent);
    }
    catch (ConnectException ce) {
      // pass connection errors on unchanged
      throw ce;
    }
    catch (Exception e) {
      throw new ComputationFailure("Couldn't get Targets from " + catalog, e);
    }
    
    // Returns an immutable copy, so callers cannot add to the retrieved targets.
    return ImmutableList.copyOf(fTargetList);
  }

  /**
   * Returns an empty list when there is no context, no lead element, or a lead document that is
   * not a proposal specification.
   */
  protected List<BotFixedTarget> getTestTargets() {
    List<BotFixedTarget> testTargets = new Vector<>();

    TinaContext context = BotTool.getSingleInstance().getContext();
    if ((context != null) && (context.getLeadDocumentElement() != null)) {
      TinaDocument document = context.getLeadDocumentElement().getTinaDocument();

      if (document != null && document instanceof BotHstProposalSpecification) {
        BotHstProposalSpecification hstProposalSpecification = (BotHstProposalSpecification)document;

        for (BotFixedTarget fixedTarget: (List<BotFixedTarget>) (List) hstProposalSpecification.getBotTargets().getFixedTargets()) {
          // A null name is checked as an empty string. Other names are trimmed and upper-cased
          // before the test-target check, so case and surrounding spaces are ignored.
          String targetName = "";
          if (fixedTarget.getName() != null) {
            targetName = fixedTarget.getName().trim().toUpperCase();
          }

          if (edu.belsavel.bot.brightobjects.BrightObjectTarget.isTestTarget(targetName)) {
            testTargets.add(fixedTarget);
          }
        }
      }
    }
    return testTargets;
  }

  protected boolean isExposureDescriptionSupported(HstExposureDescription desc, String catalog) {
    return fAnalyzer.getLookupTable().isSupported(desc, catalog);
  }

  protected void debug(String s) {
    debug(this, s);
  }

  private static void debug(Object sourceObject, String s) {
    MessageLogger.getInstance().writeDebug(sourceObject, s);
  }

  protected static class ComputationFailure extends Exception {
    public ComputationFailure(String message) {
      super(message);
    }

    public ComputationFailure(String message, Throwable cause) {
      // The cause's message is appended, e.g. "Couldn't get Targets from X" plus ": " plus the
      // cause's text. The cause must be non-null, since its message is read here.
      super(message + ": " + cause.getMessage(), cause);
    }
  }

  /**
   * Check the severity level and return the appropriate message for the field.
   */
  public static String getFieldCheckReason(SeverityLevel severityLevel, SeverityLevelParameters params, String signalRate) {
    // The three messages differ only in the status phrase. The signal rate is inserted exactly as
    // given, followed by the parameters' units.
    String name = params.getName();
    String responseType = params.getResponseType();
    String units = params.getUnits();

    if (severityLevel == SeverityLevel.SEVERITY_LEVEL_EXCEEDED) {
      return
          "The Field " + name + " has been exceeded!\n" +
              "The Total " + responseType + " Rate for this field is: " + signalRate + " " +  units + "\n";
    } else if (severityLevel == SeverityLevel.SEVERITY_LEVEL_OKAY) {
      return
          "The Field " + name + " is safe.\n" +
              "The Total " + responseType + " Rate for this field is: " + signalRate + " " +  units + "\n";
    } else if (severityLevel == SeverityLevel.SEVERITY_LEVEL_UNKNOWN) {
      return
          "The Field " + name + " is unknown. \n" +
              "The Total " + responseType + " Rate for this field is: " + signalRate + " " +  units + "\n";
    }

    // Any level other than the three handled above, including null, ends here.
    throw new IllegalStateException(
        "Didn't recognize severity level " + severityLevel);
  }

  /**
   * Picks the component provider matching the instrument named in the exposure's config.
   */
  private static ComputationComponentProvider selectComponentProvider(BotExposureCopy exposureCopy) {
    // Matching is by case-sensitive substring, and COS is tested first, so a config containing
    // both COS and WFC3 gets the COS provider. A config with neither falls back to the default.
    if (exposureCopy.getConfig().indexOf("COS") >= 0) {
      return CosComputationComponentProvider.COS_PROVIDER;
    }
    if (exposureCopy.getConfig().indexOf("WFC3") >= 0) {
      return Wfc3ComputationComponentProvider.WFC3_PROVIDER;
    }
    return ComputationComponentProvider.DEFAULT_PROVIDER;
  }

}
