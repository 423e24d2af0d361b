/*
 * Checks exposures against GSC2 targets. analyzeExposure builds a chain of AnalysisResult objects
 * through fNextResult: it recurses into the secondary exposure first and ends the chain with a
 * shared sentinel when the exposure is null. For each exposure, filtered-out GSC2 targets become
 * ignored analyses, and the kept targets go into one combined field analysis. constructSummary
 * then combines each result, takes the parameters from the first one, adds every analysis and
 * walks the chain to collect extents.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.apt.gsc2catalogclients.MultiMagGuidestar2Client;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.bot.brightobjects.Analyzer;
import edu.belsavel.bot.brightobjects.BrightObjectTarget;
import edu.belsavel.bot.brightobjects.FieldAnalysis;
import edu.belsavel.bot.brightobjects.HstBrightObjectExposure;
import edu.belsavel.bot.brightobjects.HstBrightObjectLookupTable;
import edu.belsavel.bot.brightobjects.ObjectAnalysis;
import edu.belsavel.util.moss.MossPosition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Gsc2Computer extends BotComputationExecutor<BotResultSummary, AnalysisResult> {
    public Gsc2Computer(Analyzer analyzer, BotTargetRetriever guidestarClient) {
        super(analyzer, guidestarClient);
    }

    @Override
    protected BotResultSummary constructSummary(BotExposureCopy exposureCopy, List<AnalysisResult> allSummaries) {
        BotResultSummary summary = new BotResultSummary(exposureCopy);
        boolean firstSummary = true;
        for (AnalysisResult result : allSummaries) {
            // Each result is combined before its field analysis is added to the summary.
            result.combineAnalysis(fAnalyzer);
            
            // Summary parameters come only from the first result in the list; later results add
            // analyses and extents only.
            if (firstSummary) {
                summary.setParams(exposureCopy, result.fExposure);
                firstSummary = false;
            }
            summary.addAnalysis(result.fExposure, result.fFieldAnalysis, result.fMossPosition);
            addExtents(summary, result);
        }

        return summary;
    }

    @Override
    protected BotResultSummary makeFailureSummary(BotExposureCopy exposureCopy, boolean isSupported, String message) {
        BotResultSummary summary = new BotResultSummary(exposureCopy);
        summary.setSupported(isSupported);
        summary.setStatus("ERROR: " + message);
        return summary;
    }

    /**
     * Follows fNextResult recursively and stops only on null, so every extent on the chain is
     * added in order from primary to secondary.
     */
    protected void addExtents(BotResultSummary summary, AnalysisResult inResult) {
        if (inResult == null) return;
        summary.addExtent(inResult.fExtent);
        addExtents(summary, inResult.fNextResult);
    }

    @Override
    protected AnalysisResult analyzeExposure(BotExposureCopy exposureCopy, HstBrightObjectExposure brightObjectExp, ComputationComponentProvider provider) throws Exception {
        // A null exposure, for example a missing secondary, returns the shared sentinel that ends
        // the chain.
        if (exposureCopy == null || brightObjectExp == null) return AnalysisResult.LIST_SENTENAL;
        MossPosition moss = exposureCopy.getBotExposureSpec().getCurrentPosition();

        // The secondary exposure is analyzed before this one's extent and catalog query, so an
        // exception there stops the primary analysis before any query.
        AnalysisResult next = analyzeExposure(exposureCopy, brightObjectExp.getSecondaryExposure(), provider);
        ExposureExtent ext = provider.getExposureExtent(fAnalyzer, exposureCopy, brightObjectExp);
        if (exposureCopy.isMovingTarget() && moss != null) {
            ext.setExtentCenter(moss.getCoords());
        }

        List<BrightObjectTarget> bots = getBrightObjectTargets(exposureCopy, brightObjectExp, ext);
        List<BrightObjectTarget> keepers = new ArrayList<>();
        List<ObjectAnalysis> toSummarizeSeperately = new ArrayList<>();
        for (BrightObjectTarget bot : bots) {
            String ignoreReason = computeFilterTargetReason(bot);

            // Targets without an ignore reason are the only ones passed to the field analysis.
            if (ignoreReason == null) {
                keepers.add(bot);
                continue;
            }

            ObjectAnalysis ignoredAnalysis = ObjectAnalysis.makeIgnoredAnalysis(bot, brightObjectExp, ignoreReason);
            toSummarizeSeperately.add(ignoredAnalysis);
        }

        // Do the combined analysis for the field check.
        FieldAnalysis fieldAnalysis = fAnalyzer.createFieldAnalysis(keepers, brightObjectExp.getDescription(), getCatalog().toCannonicalString());

        AnalysisResult result = new AnalysisResult(brightObjectExp, fieldAnalysis, ext, next, moss);
        
        // Ignored analyses are attached only after the field analysis is created, so they never
        // affect the combined field check. When the system property is not "true", they are
        // dropped.
        if (Boolean.getBoolean("bot.show.ignored.results")) {
            for (ObjectAnalysis objectAnalysis : toSummarizeSeperately) {
                result.fFieldAnalysis.addObjectAnalysis(objectAnalysis);
            }
        }

        return result;
    }

    /**
     * Filters only targets whose catalog type is GSC2, ignoring case; every other catalog returns
     * null. The N-magnitude rule is tested before the 2MASS rule, so a target matching both gets
     * the N-magnitude reason.
     */
    public String computeFilterTargetReason(BrightObjectTarget bot) {
        boolean gsc2 = bot.getCatalogType().equalsIgnoreCase("GSC2");

        // A V magnitude counts as a GSC2 magnitude only if its string is valid and its value is
        // below the dimmest usable limit. A value equal to the limit or above it does not count.
        boolean has45VMag = MultiMagGuidestar2Client.isValidMagnitudeString(bot.getVMag())
                && bot.getMagnitude("V") < HstBrightObjectLookupTable.DIMMEST_USABLE_GSC2_MAG;

        boolean hasValidGSC2Mag = MultiMagGuidestar2Client.isValidMagnitude(bot.getFpgMagDouble())
                || MultiMagGuidestar2Client.isValidMagnitude(bot.getJpgMagDouble())
                || has45VMag
                || MultiMagGuidestar2Client.isValidMagnitudeString(bot.getBMinusVMag());

        boolean has2massMags = MultiMagGuidestar2Client.isValidMagnitudeString(bot.getJMag())
                || MultiMagGuidestar2Client.isValidMagnitudeString(bot.getHMag())
                || MultiMagGuidestar2Client.isValidMagnitudeString(bot.getKMag());

        boolean hasMagN = MultiMagGuidestar2Client.isValidMagnitude(bot.getNMag());

        if (gsc2 && hasMagN && !hasValidGSC2Mag) {
            return "Object has N Mag and no GSC2 mags so is";
        } else if (gsc2 && !hasValidGSC2Mag && has2massMags) {
            return "Has 2MASS mags and no GSC2 mags so is";
        }
        return null;
    }

    @Override
    protected String getCatalogToQuery(HstBrightObjectExposure hstExposure) {
        String instrument = hstExposure.getDescription().getInstrument();
        String detector= hstExposure.getDescription().getDetector();
        // The catalog comes from the lookup table's entry for the instrument, chosen by detector.
        return fAnalyzer.getLookupTable().getInstrumentTable(instrument).getCatalogType(detector);
    }

    @Override
    public BotCatalog getCatalog() {
        return BotCatalog.GSC2;
    }

    @Override
    protected void writeVotFile(File file, BotResultSummary summary, String resultType) {
        // The result type is passed to the writer unchecked, unlike the GALEX writer.
        BotFileWriter.writeGsc2VotFile(file, summary, resultType);
    }
}
