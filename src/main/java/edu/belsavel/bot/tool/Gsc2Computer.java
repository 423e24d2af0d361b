/*
 * Checks exposures against guide-star catalog objects and collects the results in
 * BotResultSummary. analyzeExposure first recurses down the secondary exposures, so every result
 * links to the next through fNextResult, ending at LIST_SENTENAL. Each node holds a field analysis
 * of the targets that pass computeFilterTargetReason. constructSummary combines each result, takes
 * the parameters from the first one, and walks each chain for its extents.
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

public class Gsc2Computer extends BotComputationExecutor<BotResultSummary, AnalysisResult>
{

	public Gsc2Computer(Analyzer analyzer, BotTargetRetriever targetRetriever) {
		super(analyzer, targetRetriever);

	}

	@Override
	protected BotResultSummary constructSummary(BotExposureCopy exp, List<AnalysisResult> results)
	{
		BotResultSummary summary = new BotResultSummary(exp);
		boolean paramsSet = false;
		for (AnalysisResult result : results){
			// Analyses are combined before the field analysis is read for the summary.
			result.combineAnalysis(fAnalyzer);
			// Only the first result in the list sets the summary parameters.
			if (!paramsSet){
				summary.setParams(exp, result.fExposure);
				paramsSet = true;
			}
			summary.addAnalysis(result.fExposure, result.fFieldAnalysis, result.fMossPosition);
			addExtents(summary, result);
		}
		return summary;
	}
	
	@Override
	protected BotResultSummary makeFailureSummary(BotExposureCopy exp, boolean supported, String reason){
		BotResultSummary summary = new BotResultSummary(exp);
		summary.setSupported(supported);
		summary.setStatus("ERROR: " + reason);
		return summary;
	}
	
	protected void addExtents(BotResultSummary summary, AnalysisResult result)
	{
		// The walk follows fNextResult until it reaches null, adding one extent per node.
		if (result == null){
			return;
		}
		summary.addExtent(result.fExtent);
		addExtents(summary, result.fNextResult);
	}

	@Override
	protected AnalysisResult analyzeExposure(BotExposureCopy exp, HstBrightObjectExposure boExposure, ComputationComponentProvider componentProvider) throws Exception
	{
		if (exp == null || boExposure == null){
			// A null exposure yields the shared sentinel, which ends the recursion when there is
			// no secondary exposure.
			return AnalysisResult.LIST_SENTENAL;
		}
        MossPosition startingPosition = exp.getBotExposureSpec().getCurrentPosition();
        
		// The secondary is analyzed before this exposure, so the chain is built from its tail.
		AnalysisResult nextResult = analyzeExposure(exp, boExposure.getSecondaryExposure(), componentProvider);
		
		ExposureExtent ext = componentProvider.getExposureExtent(fAnalyzer, exp, boExposure);
		if (exp.isMovingTarget() && startingPosition != null){
		    ext.setExtentCenter(startingPosition.getCoords());
		}

		List<BrightObjectTarget> targets = getBrightObjectTargets(exp, boExposure, ext);
		
		List<BrightObjectTarget> targetsToAnalyze = new ArrayList<BrightObjectTarget>();
		List<ObjectAnalysis> analysesToInclude = new ArrayList<ObjectAnalysis>();
		for (BrightObjectTarget target : targets){
			String filterTargetReason = computeFilterTargetReason(target);
			// A non-null reason diverts the target into an ignored analysis instead of the field
			// analysis.
			if (filterTargetReason == null){
				targetsToAnalyze.add(target);
			} else {
				analysesToInclude.add(ObjectAnalysis.makeIgnoredAnalysis(target, boExposure, filterTargetReason));
			}
		}
		
		FieldAnalysis analysis = fAnalyzer.createFieldAnalysis(targetsToAnalyze, boExposure.getDescription(), this.getCatalog().toCannonicalString());
		AnalysisResult result =  new AnalysisResult(boExposure, analysis, ext, nextResult, startingPosition);
		
		// Ignored objects are kept only when the system property bot.show.ignored.results is
		// "true"; otherwise they are dropped.
		if (Boolean.getBoolean("bot.show.ignored.results")){
			// include all the objects that were ignored
			for (ObjectAnalysis ignore : analysesToInclude){
				result.fFieldAnalysis.addObjectAnalysis(ignore);
			}
		}
		
		return result;
	}

	/**
	 * 
	 * @param target - the target to check
	 * @return if the target is invalid by an explanation string, otherwise null
	 */
	public String computeFilterTargetReason(BrightObjectTarget target){
		// Non-GSC2 targets always return null. A GSC2 target with a valid N mag and none of the F,
		// J(pg), V or B-V values gets the first reason. Without a valid N mag, but with a valid
		// 2MASS J, H or K, it gets the second.
		boolean isGsc2 = target.getCatalogType().equalsIgnoreCase("GSC2");

		// This is true only when the V string is valid and V is below DIMMEST_USABLE_GSC2_MAG; it
		// counts as a GSC2 magnitude.
		boolean isVMagTooFaint = MultiMagGuidestar2Client.isValidMagnitudeString(target.getVMag()) 
				&& target.getMagnitude("V") < HstBrightObjectLookupTable.DIMMEST_USABLE_GSC2_MAG;
		
		boolean anyGsc2MagsPresent = MultiMagGuidestar2Client.isValidMagnitude(target.getFpgMagDouble())
				|| MultiMagGuidestar2Client.isValidMagnitude(target.getJpgMagDouble())
				|| isVMagTooFaint
				|| MultiMagGuidestar2Client.isValidMagnitudeString(target.getBMinusVMag());
		
		boolean anyTwoMassPresent = MultiMagGuidestar2Client.isValidMagnitudeString(target.getJMag())
				|| MultiMagGuidestar2Client.isValidMagnitudeString(target.getHMag())
				|| MultiMagGuidestar2Client.isValidMagnitudeString(target.getKMag());
		
		// The N mag is read for every target, before the catalog type is checked.
		boolean hasNMag = MultiMagGuidestar2Client.isValidMagnitude(target.getNMag().doubleValue());
		if (isGsc2 && hasNMag && !anyGsc2MagsPresent){
			return "Object has N Mag and no GSC2 mags so is";
		} 
		
		if (isGsc2 && !anyGsc2MagsPresent && anyTwoMassPresent){
			return "Has 2MASS mags and no GSC2 mags so is";
		} 
		
		return null;
	}

	@Override
	protected String getCatalogToQuery(HstBrightObjectExposure boExposure){
		// The catalog is looked up per exposure from the instrument table, keyed by detector.
		String instrument = boExposure.getDescription().getInstrument();
		String detector = boExposure.getDescription().getDetector();
		return fAnalyzer.getLookupTable().getInstrumentTable(instrument).getCatalogType(detector);
	}
	
	@Override
	public BotCatalog getCatalog()
	{
		return BotCatalog.GSC2;
	}
	@Override
	protected void writeVotFile(File saveFile, BotResultSummary result, String resultsFilter)
	{
		// The filter is passed straight to the writer.
		BotFileWriter.writeGsc2VotFile(saveFile, result, resultsFilter);
	}

}
