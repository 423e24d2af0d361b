/*
 * Holds the bright-object analysis of one exposure as a node in a singly linked chain. Each node
 * keeps the exposure, its extent, its field analysis and its position, and the chain ends at the
 * shared LIST_SENTENAL instance. combineAnalysis folds the second node's analysis into the first
 * one and recomputes the "global" severity level. getCoords and getDate read their values from the
 * stored position.
 */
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

class AnalysisResult {

    /**
     * Every field of the sentinel is null, and it is recognized by reference rather than by
     * content.
     */
    static final AnalysisResult LIST_SENTENAL = new AnalysisResult(null, null, null, null, null);
    final HstBrightObjectExposure fExposure;
    final ExposureExtent fExtent;
    final FieldAnalysis fFieldAnalysis;
    final AnalysisResult fNextResult;
    final MossPosition fMossPosition;

    public AnalysisResult(HstBrightObjectExposure exposure, FieldAnalysis fieldAnalysis, ExposureExtent extent, AnalysisResult next, MossPosition position) {
	    fExposure = exposure;
	    fFieldAnalysis = fieldAnalysis;
	    fExtent = extent;
	    fNextResult = next;
	    fMossPosition = position;
	}
    
    /**
     * Merges the next result's field analysis into this one and re-evaluates the global severity level.
     */
    protected void combineAnalysis(Analyzer analyzer) {
        
        // Nothing is merged when there is no next node or the next node has no analysis; a node
        // whose next is the sentinel returns here, because the sentinel's analysis is null.
        if ((fNextResult == null) || (fNextResult.fFieldAnalysis == null)) {
            return;
        } else if (fNextResult.fNextResult != LIST_SENTENAL) {
            throw new IllegalStateException("The BOT doesn't yet know how to handle exposure expansions of length 3 or greater.");
        }
        
        FieldAnalysis fa = fNextResult.fFieldAnalysis;
        
        
        String catalog = "global";
    
        // add the object analysis
        Map objectAnalyses = fa.getObjectAnalyses();
        // putAll adds the second node's object analyses to this node's map, and an entry with the
        // same key replaces the existing one.
        fFieldAnalysis.getObjectAnalyses().putAll(objectAnalyses);
        
        // Add the aggregate analysis
        DetectorCompoundResponse compoundSet = fa.getFieldResponse();
        // After the second node's compound response is added, the aggregate simple response for
        // the "global" catalog is read back from this node's combined field response.
        fFieldAnalysis.getFieldResponse().add(compoundSet);
        DetectorSimpleResponse aggregateResponse = fFieldAnalysis.getFieldResponse().getSimpleResponse(catalog);
        SeverityLevelParameters levels[] = analyzer.getLookupTable().getSeverityLevels(fExposure.getDescription(), catalog, "GSC2");
        // The GSC2 thresholds for this exposure are checked against the combined signal rate and
        // total signal, with NaN passed for the two leading numeric arguments.
        SeverityLevel levels3[] = Analyzer.convertToSeverityLevel(Analyzer.checkLevels(fExposure.getDescription(), Double.NaN, Double.NaN,
                aggregateResponse.getSignalRate(), aggregateResponse.getTotalSignal(), levels));
        // Only the first threshold entry and the first converted level are stored as the global
        // severity.
        fFieldAnalysis.setSeverityLevel(levels[0], levels3[0], catalog);
        
    }

    public Coords getCoords() {
        return(fMossPosition.getCoords());
    }

    public String getDate() {
        return(fMossPosition.getDate());
    }

    
}
