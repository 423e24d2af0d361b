/*
 * Checks one exposure, and any chain of secondary exposures, against GALEX catalog objects and
 * collects the findings in a BotGalexResultSummaryBuilder. analyzeExposure builds the exposure
 * extent, fetches the catalog targets and filters them. It runs each target through analyzeTarget,
 * which produces severity results for each response type. It then calls createFieldResult, which
 * turns the summed excess signal of those results into field-level results. The builder is the
 * shared state: per-target results must be added before the field step reads them back.
 * constructSummary later merges the per-exposure builders into one summary.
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

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.net.ConnectException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Computation executor for GALEX exposures.
 * 
 */
class GalexComputer extends BotComputationExecutor<BotGalexResultSummary, BotGalexResultSummaryBuilder>
{

	public GalexComputer(Analyzer analyzer, BotTargetRetriever targetRetriever) {
		super(analyzer, targetRetriever);

	}

	@Override
	protected BotGalexResultSummaryBuilder analyzeExposure(BotExposureCopy exp,
			HstBrightObjectExposure boExposure, ComputationComponentProvider componentProvider) throws ComputationFailure, ConnectException
	{
		// The builder starts as supported with status "Supported". It ends as "complete" with a
		// true flag, unless the catalog query fails and the method returns early.
		BotGalexResultSummaryBuilder exposureResultBuilder = new BotGalexResultSummaryBuilder(exp, boExposure);
		exposureResultBuilder.setSupported(true);
		exposureResultBuilder.setStatus("Supported", false);

		ExposureExtent ext = componentProvider.getExposureExtent(fAnalyzer, exp, boExposure);
        MossPosition startingPosition = exp.getBotExposureSpec().getCurrentPosition();
		// The date stays null for fixed targets, and for moving targets with no current position.
		// Each per-target result receives it.
		String date = null;
		if (exp.isMovingTarget()){
			// For a moving target, the extent is recentred on the current position before the
			// query, so the catalog search uses that position.
			if (startingPosition != null){
				ext.setExtentCenter(startingPosition.getCoords());
				date = startingPosition.getDate();
			}
		}
		exposureResultBuilder.addExposureExtent(ext);
			
		List<BrightObjectTarget> galexResults = getBrightObjectTargets(exp, boExposure, ext);
		// A null list is treated as a failed query. An empty list is not a failure: the loop does
		// nothing and only the field step runs.
		if (galexResults == null){
			return exposureResultBuilder.setStatus("Galex Query Failed", false);
		}

        Set<String> mags = new HashSet<String>();
		for (BrightObjectTarget boTarget : galexResults){
            // Boolean.getBoolean reads a JVM system property and is true only when its value is
            // "true", ignoring case. When it is set, every survey is kept and a repeated target
            // name is skipped. Otherwise only targets whose survey is "AIS" pass, and names are
            // recorded without a duplicate check.
            if(Boolean.getBoolean("bot.show.all.surveys")) {
                if (mags.contains(boTarget.getName())) {
                    MessageLogger.getInstance().writeInfo(this, "Duplicate target ignored: " + boTarget.getName() + "(" + boTarget.getSurvey() + ")");
                    continue;
                }
            } else {
                if (!"AIS".equals(boTarget.getSurvey())) {
                    MessageLogger.getInstance().writeInfo(this, "Non-AIS target ignored: " + boTarget.getName() + "(" + boTarget.getSurvey() + ")");
                    continue;
                }
            }
            mags.add(boTarget.getName());
			analyzeTarget(boTarget, boExposure.getDescription(), exposureResultBuilder, date);
		}
        // This must come after the loop, because createFieldResult sums the results already added
        // to the builder.
        createFieldResult(boExposure, exposureResultBuilder, startingPosition);
		if (boExposure.getSecondaryExposure() != null){
			// The recursion uses the same exp, so recentring and the date lookup repeat for the
			// secondary exposure. The recursion ends when an exposure has no secondary. The
			// secondary's results are folded into this builder.
			exposureResultBuilder.includeSummaryData(analyzeExposure(exp, boExposure.getSecondaryExposure(), componentProvider));
		}
		return exposureResultBuilder.setStatus("complete", true);
	}

	/**
	 * Adds one field result for each GLOBAL severity level whose summed excess signal is non-zero.
	 * Example: two matching results with signals 5 and 3 and a background of 1 give a total of
	 * (5-1)+(3-1)=6, and the level is checked against 6+1=7.
	 */
	private void createFieldResult(HstBrightObjectExposure boExposure, BotGalexResultSummaryBuilder exposureResultBuilder, MossPosition startingPosition) throws ComputationFailure
	{
		String catalogName = getCatalog().toCannonicalString();
		SeverityLevelParameters[] severityLevelParameters = fAnalyzer.getLookupTable().getSeverityLevels(boExposure.getDescription(), "global", catalogName);
		List<SeverityLevelParameters> globalSeverityLevelParameters = Lists.newArrayList();
		for (SeverityLevelParameters severityLevel : severityLevelParameters){
			// Only parameters marked GLOBAL take part; other response types from the "global"
			// lookup are dropped.
			if (severityLevel.getResponseTypeEnum() == SeverityLevelParameters.ResponseType.GLOBAL){
				globalSeverityLevelParameters.add(severityLevel);
			}
		}
		// With no GLOBAL levels there is no field result and no background lookup.
		if (globalSeverityLevelParameters.isEmpty()){
			return;
		}
		
		// get background rate for exposure
		double AverageBackgroundSignal = 0;
		try {
			// Any failure here, checked or not, is rethrown as ComputationFailure.
			AverageBackgroundSignal = fAnalyzer.getLookupTable().getFieldBackgroundRate(boExposure.getDescription(), getCatalogToQuery(boExposure), SeverityLevelParameters.ResponseType.GLOBAL.getCannoncalName());
		} catch (Exception e){
			throw new ComputationFailure("Couldn't get Background Rate.", e);
		}

			
		for (SeverityLevelParameters severityLevel : globalSeverityLevelParameters){
			// sum the signal above background of all results at this level
			double signalTotal = 0;
			for (BotGalexResult result : exposureResultBuilder.getResults()){
				// This is a reference comparison, so only results that carry this exact parameters
				// object are counted.
				if (result.getSeverityLevelParams() == severityLevel){
					// NaN signals are skipped, so they neither add their signal nor subtract the
					// background.
					if (!Double.isNaN(result.getSignal())){
						signalTotal += result.getSignal();
						signalTotal -= AverageBackgroundSignal;
					}
					
				}
			}
			// A total of zero, including the case where no result matched, adds no field result.
			// The background is added back once, so the checked value is the excess plus one
			// background.
			if (signalTotal != 0){
			Analyzer.LevelCheckResult levelCheckResult =
                Analyzer.checkLevel(severityLevel, Double.NaN, Double.NaN, signalTotal
                    + AverageBackgroundSignal);
            // The result type depends on whether a current position exists, not on the
            // moving-target flag.
            if (startingPosition == null) {
                exposureResultBuilder.addFieldResult(new GalexFieldResult(levelCheckResult.getLevel(),
                    severityLevel, levelCheckResult.getValueComparedAgainst()));
            } else {
                exposureResultBuilder.addFieldResult(new GalexMovingTargetFieldResult(
                    levelCheckResult.getLevel(), severityLevel, levelCheckResult.getValueComparedAgainst(), startingPosition));
            }
			}
		}
	}
    
	/**
	 * Returns false only for a COS exposure whose target is a test target from the "GALEX" catalog
	 * type; every other case needs correction.
	 */
	private boolean isNonLinearityCorrectionNeeded(HstExposureDescription desc, BrightObjectTarget target) {
		if (desc.getInstrument().equalsIgnoreCase("COS")) {
			if (BrightObjectTarget.isTestTarget(target.getName()) && target.getCatalogType().equals("GALEX")){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Adds results for one target in a fixed order. An unsupported exposure stops first, before
	 * any magnitude correction. A too-bright correction failure stops next, with an UNKNOWN
	 * concern. Missing response types give an "Unknown Target Response" result. Otherwise there is
	 * one result for each severity level of each response type.
	 */
	private void analyzeTarget(BrightObjectTarget target, HstExposureDescription exposureDescription, BotGalexResultSummaryBuilder resultBuilder, String positionDate) 
    {
		String catName = getCatalog().toCannonicalString();
		String canNotBeAnalyzedReason = fAnalyzer.getLookupTable().getSupportedMessage(exposureDescription, catName);
		if (canNotBeAnalyzedReason != null){
			resultBuilder.addResult(createUnsupportedResult(target, exposureDescription, canNotBeAnalyzedReason, positionDate));
			return;
		}
		// The correction runs before getTargetResponse, so the response lookup sees the target
		// after correction.
		if (isNonLinearityCorrectionNeeded(exposureDescription, target)) {
			String libCozMessage = correctMagnitudesForGalexNonLinearity(target, exposureDescription);
			if (libCozMessage != null) {
				resultBuilder.addResult(createResult(target, exposureDescription,
						libCozMessage, BotGalexResult.Concern.UNKNOWN, positionDate)); // not sure this is the
				// most appropriate severity to return
				return;
			}
		}
		// otherwise start analysis
		String[] responseTypes = fAnalyzer.getLookupTable().getResponseTypes(exposureDescription, target.getCatalogType());
		if (responseTypes == null){
			resultBuilder.addResult(createUnknownObjectAnalysis(target, exposureDescription, positionDate));
			return;
		}
		HstTargetResponse targetResponse = fAnalyzer.getLookupTable().getTargetResponse(target, exposureDescription);
		
		for (String responseType : responseTypes) {
			Map<SeverityLevelParameters, Analyzer.LevelCheckResult> levels =
					analyzeForRate(exposureDescription, targetResponse, responseType);
			// The levels come from a HashMap, so the order of results within one response type
			// does not follow the severity-level order.
			for (SeverityLevelParameters parameters : levels.keySet())
			{
				resultBuilder.addResult(new BotGalexResult(target, exposureDescription, 
						levels.get(parameters).getLevel(), parameters,
						levels.get(parameters).getValueComparedAgainst(), positionDate));
			}
		}
	}
	
	/**
	 * Returns null when no UV band applies to the detector, or when the chosen band is not too
	 * bright. Otherwise it returns the too-bright message.
	 */
	private String correctMagnitudesForGalexNonLinearity(BrightObjectTarget target, HstExposureDescription description){
		BotGalexResult.UvMag uvMag = BotGalexResult.getUvMagForComputations(description.getDetector(), target);
		if (uvMag == null){
			return null;
		}
		
		boolean tooBright = uvMag.correctTargetMagsForGalexNonLinearity(target);
		// The other band is corrected too, but only the chosen band's result decides the message.
		uvMag.other().correctTargetMagsForGalexNonLinearity(target);
		if (tooBright){
			return "Target is too bright to be measured by GALEX";
		}
		return null;
	}

	private Map<SeverityLevelParameters, Analyzer.LevelCheckResult> analyzeForRate(HstExposureDescription description, TargetResponse targetResponse, String responseType)
	{
		String catName = getCatalog().toCannonicalString();
		SeverityLevelParameters[] severityLevels = fAnalyzer.getLookupTable().getSeverityLevels(description, responseType, catName);
		Analyzer.LevelCheckResult[] levelCheckResults = Analyzer.checkLevels(description, Double.NaN, Double.NaN, 
			targetResponse.getResponse().getSignalRate(responseType), targetResponse.getResponse().getTotalSignal(responseType), severityLevels);
		// checkLevels must return results parallel to severityLevels, because they are paired by
		// index below.
		if (levelCheckResults.length != severityLevels.length){
			throw new IllegalStateException("Got " + levelCheckResults.length + " severity checks, but had " + severityLevels.length + " severity parameters");			
		}
		// Each severity parameter becomes the key for its own check result.
		Map<SeverityLevelParameters, Analyzer.LevelCheckResult> returnVal = Maps.newHashMap();
		for (int i = 0; i < levelCheckResults.length; i++){
			returnVal.put(severityLevels[i], levelCheckResults[i]);
		}
		return returnVal;
	}

	private static BotGalexResult createUnsupportedResult(BrightObjectTarget target, HstExposureDescription description, String reason, String date)
	{
		return createResult(target, description, "Unsupported Exposure: " + reason, BotGalexResult.Concern.UNKNOWN, date);
	}

	private static BotGalexResult createResult(BrightObjectTarget target, HstExposureDescription description, String message, BotGalexResult.Concern concern, String date)
	{
		return new BotGalexResult(target, description, message, concern, date);
	}

	private static BotGalexResult createUnknownObjectAnalysis(BrightObjectTarget target, HstExposureDescription description, String date)
	{
		return createResult(target, description, "Unknown Target Response", BotGalexResult.Concern.UNKNOWN, date);
	}

	@Override
	protected String getCatalogToQuery(HstBrightObjectExposure boExposure){
		// The catalog is fixed and does not depend on the exposure.
		return "GALEX";
	}
	
	@Override
	protected BotGalexResultSummary constructSummary(BotExposureCopy exp, List<BotGalexResultSummaryBuilder> results)
	{
		// A fresh builder merges each per-exposure builder in list order, then builds the summary.
		BotGalexResultSummaryBuilder summaryBuilder = new BotGalexResultSummaryBuilder(exp);
		for (BotGalexResultSummaryBuilder aResultSummaryBuilder : results){
			summaryBuilder.includeSummaryData(aResultSummaryBuilder);
		}
		return summaryBuilder.build();
	}

	@Override
	protected BotGalexResultSummary makeFailureSummary(BotExposureCopy exp, boolean supported, String reason)
	{
		return new BotGalexResultSummaryBuilder(exp).setStatus(reason, supported).build();
	}

	@Override
	public BotCatalog getCatalog()
	{
		return BotCatalog.GALEX;
	}

	@Override
	protected void writeVotFile(File file, BotGalexResultSummary result, String resultsFilter)
	{
		// Only the "All" filter can be written, and it passes a null filter to the writer. Any
		// other value throws.
		if ("All".equals(resultsFilter)){
			BotFileWriter.writeGalexVotFile(file, result, null);
		} else {
			throw new UnsupportedOperationException("Don't know how to handle " + resultsFilter);
		}
		
	}

}
