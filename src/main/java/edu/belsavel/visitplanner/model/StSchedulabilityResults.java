/*
 * Holds the schedulability results of a whole request: its start and end dates and one result per
 * proposal, plus the id, diagnostics and ancillary data of the base class. The dates and the
 * proposal array are copied on the way in and again on the way out, so neither the caller nor a
 * reader can change the stored values through a shared reference. The proposal result objects
 * themselves are shared, not copied.
 */
package edu.belsavel.visitplanner.model;

import edu.belsavel.schedulability.model.BaseStSchedulabilityResults;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.Date;

public class StSchedulabilityResults extends BaseStSchedulabilityResults {
    
    
    
    //
    // Private member variables
    //
    private Date fRequestStartDate = null;
    private Date fRequestEndDate = null;
    private StSchedulabilityProposalResults[] fProposalsResults = null;
    
    
    
    //
    // Constructors
    //
    public StSchedulabilityResults(Object id, 
                                   Date requestStartDate, Date requestEndDate,
                                   StSchedulabilityProposalResults[] proposalsResults,
                                   Diagnostic[] diagnostics,
                                   StSchedulabilityAncillaryData[] ancillaryData) {
        super(id, diagnostics, ancillaryData);
        
        // Both dates must be non-null, since getTime is called on each; a null date throws
        // NullPointerException from the constructor.
        fRequestStartDate = new Date(requestStartDate.getTime());
        fRequestEndDate = new Date(requestEndDate.getTime());
        
        if (proposalsResults != null) {
            fProposalsResults = new StSchedulabilityProposalResults[proposalsResults.length];
            for (int i = 0; i < proposalsResults.length; i++) {
                fProposalsResults[i] = proposalsResults[i];
            }
        } else {
            // A null array becomes empty, so getProposalsResults returns a zero-length array
            // instead of null.
            fProposalsResults = new StSchedulabilityProposalResults[0];
        }
        
    } // StSchedulabilityResults()
    
    
    
    //
    // Accessors
    //
    public final StSchedulabilityProposalResults[] getProposalsResults() {
        
        StSchedulabilityProposalResults[] results = new StSchedulabilityProposalResults[fProposalsResults.length];
        
        for (int i = 0; i < fProposalsResults.length; i++) {
            results[i] = fProposalsResults[i];
        }
        
        return results;
        
    } // getProposalsResults()
    
    
    public final Date getRequestEndDate() {
        return new Date(fRequestEndDate.getTime());
    }
    
    
    public final Date getRequestStartDate() {
        return new Date(fRequestStartDate.getTime());
    }
    
    
    
} // class StSchedulabilityResults
