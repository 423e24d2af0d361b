package edu.belsavel.bot.tool;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.bot.brightobjects.Analyzer;
import edu.belsavel.bot.brightobjects.DetectorCompoundResponse;
import edu.belsavel.bot.brightobjects.DetectorSimpleResponse;
import edu.belsavel.bot.brightobjects.FieldAnalysis;
import edu.belsavel.bot.brightobjects.HstBrightObjectExposure;
import edu.belsavel.bot.brightobjects.SeverityLevel;
import edu.belsavel.bot.brightobjects.SeverityLevelParameters;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;

import java.util.Map;

/**
 * The Analysis Result represents the result of a potential linked list of field
 * analyses. For a moving target/time linked observation (indicated by elements
 * in the exposure's ephemeris), you will have a linked list of field analysis
 * classes. The field analysis of this object is for the head of the linked
 * list. The fNextResult index will have a reference to the next field analysis
 * in the linked list, or fNextResult will be equal to LIST_SENTENAL if there
 * isn't any more elements in the list.
 * 
 */
class AnalysisResult {

	/**
	 * Indicates the end of the List.
	 * 
	 */
	static final AnalysisResult LIST_SENTENAL = new AnalysisResult(null, null,
			null, null, null);

	final HstBrightObjectExposure fExposure;
	final ExposureExtent fExtent;
	final FieldAnalysis fFieldAnalysis;

	final AnalysisResult fNextResult;
	final MossPosition fMossPosition;

	public AnalysisResult(HstBrightObjectExposure exposure,
			FieldAnalysis fieldAnalysis, ExposureExtent extent,
			AnalysisResult nextAnalysis, MossPosition aPosition) {
		fExposure = exposure;
		fFieldAnalysis = fieldAnalysis;
		fExtent = extent;
		fNextResult = nextAnalysis;
		fMossPosition = aPosition;
	}

	/**
	 * <p>
	 * Combines the field analysis of the linked AnalysisResult into this
	 * field analysis.
	 * </p>
	 * <p>
	 * Currently the Severity Level only looks at the global field for each of
	 * the fields in the linked results.
	 * </p>
	 * 
	 * @param analyzer
	 *            The analyzer. Used for getting the lookuptable for getting the
	 *            Severity Levels.
	 */
	protected void combineAnalysis(Analyzer analyzer) {
		// A null next link (as in the sentinel itself) or a link without an analysis leaves this
		// analysis unchanged.
		if ((fNextResult == null) || (fNextResult.fFieldAnalysis == null)) {
			// nothing linked, so nothing to combine
			return;
		}

		// Only a two-element list is handled: this result plus one linked result that ends at the
		// sentinel.
		if (fNextResult.fNextResult != LIST_SENTENAL) {
			throw new IllegalStateException(
					"The BOT doesn't yet know how to handle exposure expansions of length 3 or greater.");
		}

		FieldAnalysis other = fNextResult.fFieldAnalysis;
		final String GLOBAL_FIELD = "global";

		Map hstProposalSpecificationTranslation = other.getObjectAnalyses();
		// Object analyses from the linked result are merged in; on a duplicate key the linked
		// result's entry replaces this one's.
		fFieldAnalysis.getObjectAnalyses().putAll(hstProposalSpecificationTranslation);

		DetectorCompoundResponse galexResponse = other.getFieldResponse();

		// The linked field response is added into this one, so the global simple response read
		// next covers both positions.
		fFieldAnalysis.getFieldResponse().add(galexResponse);

		DetectorSimpleResponse myCompoundResponse = fFieldAnalysis
				.getFieldResponse().getSimpleResponse(GLOBAL_FIELD);

		SeverityLevelParameters[] params = analyzer.getLookupTable()
				.getSeverityLevels(fExposure.getDescription(), GLOBAL_FIELD, "GSC2");

		// Only the global signal rate and total signal are checked; the two NaN arguments leave
		// the other inputs unset.
		SeverityLevel[] levels = Analyzer.convertToSeverityLevel(Analyzer.checkLevels(fExposure
				.getDescription(), Double.NaN, Double.NaN,
				myCompoundResponse.getSignalRate(), myCompoundResponse.getTotalSignal(), params));

		// we will just use the first params
		fFieldAnalysis.setSeverityLevel(params[0], levels[0], GLOBAL_FIELD);

	}

	/**
	 * Throws if this result was built without a position, as the sentinel is.
	 */
	public Coords	getCoords(){
		return fMossPosition.getCoords();
	}

	public String getDate(){
		return fMossPosition.getDate();		
	}
}
