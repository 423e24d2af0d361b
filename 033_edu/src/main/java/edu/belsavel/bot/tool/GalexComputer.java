/*
 * Checks one exposure, and any secondary exposure, against GALEX catalog targets and collects the
 * outcome in a summary builder. analyzeExposure gets the extent from the provider and, for a
 * moving target with a current position, recentres it there. It fetches the targets, keeps only
 * those from the AIS survey, and runs each kept target through analyzeTarget. That method checks
 * whether the exposure is supported, corrects magnitudes for non-linearity, looks up response
 * types and rates every severity level. createFieldResult then sums the per-target signals into
 * field-level results. A secondary exposure is analyzed recursively, and its builder is merged
 * into the primary one.
 */
package edu.belsavel.bot.tool;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.bot.brightobjects.Analyzer;
import edu.belsavel.bot.brightobjects.BrightObjectTarget;
import edu.belsavel.bot.brightobjects.HstBrightObjectExposure;
import edu.belsavel.bot.brightobjects.HstExposureDescription;
import edu.belsavel.bot.brightobjects.HstTargetResponse;
import edu.belsavel.bot.brightobjects.SeverityLevelParameters;
import edu.belsavel.bot.brightobjects.TargetResponse;
import edu.belsavel.util.moss.MossPosition;

import java.io.File;
import java.util.List;
import java.util.Map;

class GalexComputer extends BotComputationExecutor<BotGalexResultSummary, BotGalexResultSummaryBuilder> {

    public GalexComputer(Analyzer analyzer, BotTargetRetriever guidestarClient) {
        super(analyzer, guidestarClient);
    }

    @Override
    protected BotGalexResultSummaryBuilder analyzeExposure(BotExposureCopy exposureCopy, HstBrightObjectExposure hstExposure, ComputationComponentProvider provider) throws ComputationFailure {
        // The status set here is always replaced before return: by the query-failure status if the
        // target list is null, or by "complete" at the end.
        BotGalexResultSummaryBuilder summary = new BotGalexResultSummaryBuilder(exposureCopy, hstExposure);
        summary.setSupported(true);
        summary.setStatus("Supported", false);

        ExposureExtent extent = provider.getExposureExtent(fAnalyzer, exposureCopy, hstExposure);

        MossPosition moss = exposureCopy.getBotExposureSpec().getCurrentPosition();
        String date = null;
        // Only a moving target with a current position is recentred and given a date; otherwise
        // date stays null and every result below is built with a null date.
        if (exposureCopy.isMovingTarget() && moss != null) {
            extent.setExtentCenter(moss.getCoords());
            date = moss.getDate();
        }
        // The extent is added before the catalog query, so a summary returned for a failed query
        // still carries it.
        summary.addExposureExtent(extent);
        List<BrightObjectTarget> bots = getBrightObjectTargets(exposureCopy, hstExposure, extent);
        // A null list means the query failed; the summary comes back without target results, field
        // results or secondary-exposure analysis.
        if (bots == null) return summary.setStatus("Galex Query Failed", false);

        // Targets from surveys other than AIS are also in the AIS survey, so they are skipped.
        for (BrightObjectTarget target : bots) {
            String ignoreReason = getReasonToIgnoreTarget(target);
            if (ignoreReason != null) {
                // Boolean.getBoolean is true only when the system property exists and equals
                // "true" ignoring case, so by default ignored targets leave no trace in the
                // summary.
                if (Boolean.getBoolean("bot.show.ignored.results")) {
                    summary.addResult(createResult(target, hstExposure.getDescription(), ignoreReason, BotGalexResult.Concern.SAFE, date));
                }
                continue;
            }

            analyzeTarget(target, hstExposure.getDescription(), summary, date);
        }

        // This must run after the loop because it sums the target results already in this builder.
        createFieldResult(hstExposure, summary, moss);

        if (hstExposure.getSecondaryExposure() != null) {
            // The secondary exposure uses the same exposure copy and provider, and its results
            // live in its own builder. The primary field sums above never include them; they are
            // added only by this merge.
            BotGalexResultSummaryBuilder secondarySummary = analyzeExposure(exposureCopy, hstExposure.getSecondaryExposure(), provider);
            summary.includeSummaryData(secondarySummary);
        }

        return summary.setStatus("complete", true);
    }

    /**
     * Returns null only for the exact survey "AIS". Calling equals on the literal keeps a null
     * survey from throwing; it yields a message containing "null".
     */
    private String getReasonToIgnoreTarget(BrightObjectTarget target) {
        if ("AIS".equals(target.getSurvey())) return null;
        return "Targets from the " + target.getSurvey() + " survey are also in the AIS survey. So this target is ignored.";
    }

    private void createFieldResult(HstBrightObjectExposure hstExp, BotGalexResultSummaryBuilder summary, MossPosition moss) throws ComputationFailure {
        // The "global" severity levels are filtered again by response type, and only those of type
        // GLOBAL are kept.
        SeverityLevelParameters[] allParams = fAnalyzer.fHstBOLT.getSeverityLevels(hstExp.getDescription(), "global", getCatalog().toCannonicalString());
        List<SeverityLevelParameters> globalParams = Lists.newArrayList();
        for (SeverityLevelParameters param : allParams) {
            if (param.getResponseTypeEnum() != SeverityLevelParameters.ResponseType.GLOBAL) continue;
            globalParams.add(param);
        }

        // With no global levels, the background-rate lookup is skipped, so a failing lookup cannot
        // abort the analysis.
        if (globalParams.isEmpty()) return;

        double countRate;
        try {
            countRate = fAnalyzer.fHstBOLT.getFieldBackgroundRate(hstExp.getDescription(), getCatalogToQuery(hstExp), SeverityLevelParameters.ResponseType.GLOBAL.getCannoncalName());
        } catch (Exception e) {
            // A lookup failure propagates out of analyzeExposure as ComputationFailure, after the
            // target results have been added.
            throw new ComputationFailure("Couldn't get Background Rate.", e);
        }

        for (SeverityLevelParameters param : globalParams) {
            double summedCountRate = 0;
            for (BotGalexResult result : summary.getResults()) {
                // Results are matched to a parameter set by reference identity, not equals, so
                // only results built from this exact object count.
                if (result.getSeverityLevelParams() != param) continue;
                if (Double.isNaN(result.getSignal().doubleValue())) continue;
                // Each signal adds its excess over the background, and the background is added
                // back once below. Example: background 2, signals 5 and 3, sum (5-2)+(3-2)=4,
                // level checked against 4+2=6. NaN signals are skipped so one of them cannot turn
                // the whole sum into NaN.
                summedCountRate += result.getSignal() - countRate;
            }
            // A sum of exactly zero, including the case with no matching results, produces no
            // field result; negative sums are still checked.
            if (summedCountRate == 0) continue;
            Analyzer.LevelCheckResult result = Analyzer.checkLevel(param, Double.NaN, Double.NaN, summedCountRate + countRate);
            // Moving targets get a field result that carries their position.
            if (moss == null) {
                summary.addFieldResult(new GalexFieldResult(result.getLevel(), param, result.getValueComparedAgainst()));
            } else {
                summary.addFieldResult(new GalexMovingTargetFieldResult(result.getLevel(), param, result.getValueComparedAgainst(), moss));
            }
        }
    }

    /**
     * Returns false only when the instrument is COS (case-insensitive), the target is a test
     * target and its catalog type is exactly "GALEX" (case-sensitive); every other case gets the
     * correction.
     */
    private boolean isNonLinearityCorrectionNeeded(HstExposureDescription exposureDescription, BrightObjectTarget target) {
        if (exposureDescription.getInstrument().equalsIgnoreCase("COS")) {
            String targetName = target.getName();
            boolean isSpecial = BrightObjectTarget.isTestTarget(targetName);
            if (isSpecial) {
                String catType = target.getCatalogType();
                if (catType.equals("GALEX")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The steps run in a fixed order, and each early return adds exactly one UNKNOWN-concern
     * result for the target. The steps are the support check, the non-linearity correction, the
     * response-type lookup, and finally one result per severity level per response type.
     */
    private void analyzeTarget(BrightObjectTarget target, HstExposureDescription exposureDescription, BotGalexResultSummaryBuilder summary, String date) {
        // Check to see if it is supported:
        String unsupportedMessage = fAnalyzer.fHstBOLT.getSupportedMessage(exposureDescription, this.getCatalog().toCannonicalString());
        if (unsupportedMessage != null) {
            summary.addResult(createUnsupportedResult(target, exposureDescription, unsupportedMessage, date));
            return;
        }

        if (isNonLinearityCorrectionNeeded(exposureDescription, target)) {
            // Correct the magnitudes for GALEX's non-linearity.
            String message = correctMagnitudesForGalexNonLinearity(target, exposureDescription);

            // And if any of the mags were too bright, then we make a special result.
            if (message != null) {
                summary.addResult(createResult(target, exposureDescription, message, BotGalexResult.Concern.UNKNOWN, date));
                return;
            }
        }

        // Now lookup the response types:
        String[] responseTypes = fAnalyzer.fHstBOLT.getResponseTypes(exposureDescription, target.getCatalogType());
        if (responseTypes == null) {
            summary.addResult(createUnknownObjectAnalysis(target, exposureDescription, date));
            return;
        }

        // The response is computed only after the correction step, so it uses whatever magnitudes
        // that step left on the target.
        HstTargetResponse response = fAnalyzer.fHstBOLT.getTargetResponse(target, exposureDescription);
        for (String responseType : responseTypes) {
            Map<SeverityLevelParameters, Analyzer.LevelCheckResult> resultMap = analyzeForRate(exposureDescription, response, responseType);
            // The HashMap gives no fixed order, so the order of results within one response type
            // can vary between runs.
            for (SeverityLevelParameters params : resultMap.keySet()) {
                BotGalexResult result = new BotGalexResult(target, exposureDescription, resultMap.get(params).getLevel(), params, resultMap.get(params).getValueComparedAgainst(), date);
                summary.addResult(result);
            }
        }
    }


    /**
     * Normally, this method will adjust the magnitudes of the target to correct for galex's
     * non-linearity. If they are too bright however, it returns a message instead.
     */
    private String correctMagnitudesForGalexNonLinearity(BrightObjectTarget target, HstExposureDescription exposure) {
        BotGalexResult.UvMag mags = BotGalexResult.getUvMagForComputations(exposure.getDetector(), target);
        // A null magnitude pair means there is nothing to correct, and the target goes on to
        // normal analysis.
        if (mags == null) return null;

        boolean tooBright = mags.correctTargetMagsForGalexNonLinearity(target);

        // The second band is corrected as a separate statement, so it is processed even when the
        // first band was already too bright; the message appears if either band is.
        tooBright |= mags.other().correctTargetMagsForGalexNonLinearity(target);

        if (tooBright) {
            return "Target is too bright to be measured by GALEX";
        }
        return null;
    }

    private Map<SeverityLevelParameters, Analyzer.LevelCheckResult> analyzeForRate(HstExposureDescription desc, TargetResponse response, String responseType) {
        SeverityLevelParameters[] levels = fAnalyzer.fHstBOLT.getSeverityLevels(desc, responseType, getCatalog().toCannonicalString());
        // The two NaN arguments match the other level checks in this class.
        Analyzer.LevelCheckResult[] results = Analyzer.checkLevels(desc, Double.NaN, Double.NaN, response.getResponse().getSignalRate(responseType), response.getResponse().getTotalSignal(responseType), levels);

        // Levels and results are paired by array index, so any length mismatch is treated as a
        // broken invariant.
        if (results.length != levels.length) throw new IllegalStateException("Got " + results.length + " severity checks, but had " + levels.length + " severity parameters");

        Map<SeverityLevelParameters, Analyzer.LevelCheckResult> resultMap = Maps.newHashMap();
        for (int i = 0; i < results.length; i++) {
            // Level objects that are equal collapse to one key, and the later index wins.
            resultMap.put(levels[i], results[i]);
        }
        return resultMap;
    }

    private static BotGalexResult createUnsupportedResult(BrightObjectTarget target, HstExposureDescription exp, String reason, String date) {
        return createResult(target, exp, "Unsupported Exposure: " + reason, BotGalexResult.Concern.UNKNOWN, date);
    }

    private static BotGalexResult createResult(BrightObjectTarget target, HstExposureDescription exp, String reason, BotGalexResult.Concern concern, String date) {
        return new BotGalexResult(target, exp, reason, concern, date);
    }

    private static BotGalexResult createUnknownObjectAnalysis(BrightObjectTarget target, HstExposureDescription exp, String date) {
        return createResult(target, exp, "Unknown Target Response", BotGalexResult.Concern.UNKNOWN, date);
    }

    @Override
    protected String getCatalogToQuery(HstBrightObjectExposure hstExposure) {
        // GALEX is queried whatever the exposure's instrument or detector.
        return "GALEX";
    }

    @Override
    protected BotGalexResultSummary constructSummary(BotExposureCopy exposureCopy, List<BotGalexResultSummaryBuilder> allSummaries) {
        // A fresh builder merges every per-exposure builder in list order; an empty list yields a
        // summary with only the exposure copy's data.
        BotGalexResultSummaryBuilder summary = new BotGalexResultSummaryBuilder(exposureCopy);
        for (BotGalexResultSummaryBuilder sum : allSummaries)
            summary.includeSummaryData(sum);

        return summary.build();
    }

    @Override
    protected BotGalexResultSummary makeFailureSummary(BotExposureCopy exposureCopy, boolean supported, String errorMessage) {
        // The failure summary carries only the status message and the supported flag, with no
        // results or extents.
        BotGalexResultSummaryBuilder summary = new BotGalexResultSummaryBuilder(exposureCopy);
        return summary.setStatus(errorMessage, supported).build();
    }

    @Override
    public BotCatalog getCatalog() {
        return BotCatalog.GALEX;
    }

    @Override
    protected void writeVotFile(File file, BotGalexResultSummary summary, String resultType) {
        // Only the "All" result type can be written, and it is passed on with a null third
        // argument. Any other value, including null, throws; the literal equals avoids a
        // NullPointerException.
        if ("All".equals(resultType)) {
            BotFileWriter.writeGalexVotFile(file, summary, null);
        } else {
            throw new UnsupportedOperationException("Don't know how to handle " + resultType);
        }
    }
}
