/*
 * Holds the per-visit schedulability results of one proposal, on top of the id, diagnostics and
 * ancillary data kept by the base class. The constructor and getVisitsResults each copy the array
 * into a new one, so later changes to the caller's array or to a returned array don't reach the
 * stored one. The visit result objects themselves are shared, not copied.
 */
package edu.belsavel.visitplanner.model;

import edu.belsavel.schedulability.model.BaseStSchedulabilityResults;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.util.diagnostics.Diagnostic;

public class StSchedulabilityProposalResults extends BaseStSchedulabilityResults {
    
    
    
    //
    // Private attributes
    //
    private StSchedulabilityVisitResults[] fVisitsResults = null;
    
    
    
    //
    // Constructors
    //
    public StSchedulabilityProposalResults(int id, StSchedulabilityVisitResults[] visitsResults,
                                            Diagnostic[] diagnostics,
                                            StSchedulabilityAncillaryData[] ancillaryData) {
        super(id, diagnostics, ancillaryData);
        
        if (visitsResults != null) {
            fVisitsResults = new StSchedulabilityVisitResults[visitsResults.length];
            for (int i = 0; i < visitsResults.length; i++) {
                fVisitsResults[i] = visitsResults[i];
            }
        } else {
            // A null array is stored as empty, so getVisitsResults never needs a null check and
            // returns a zero-length array.
            fVisitsResults = new StSchedulabilityVisitResults[0];
        }
        
    } // StSchedulabilityProposalResults()
    
    
    
    //
    // Accessors
    //
    public final StSchedulabilityVisitResults[] getVisitsResults() {
        
        StSchedulabilityVisitResults[] results = new StSchedulabilityVisitResults[fVisitsResults.length];
        
        for (int i = 0; i < fVisitsResults.length; i++) {
            results[i] = fVisitsResults[i];
        }
        
        return results;
        
    } // getVisitsResults()

    
    
} // class StSchedulabilityProposalResults
