package edu.belsavel.schedulability.model;

import edu.belsavel.util.diagnostics.Diagnostic;

/*
 * Contains the results of schedulability checks computed by an StSchedulabilityModel. These
 *  results will be passed between StSchedulabilityView instances and the StSchedulabilityChecker (if the StSchedulabilityModel
 *  instance performs the schedulability checks internally).
 */

public class BaseStSchedulabilityResults {

    /**
     * All three arrays are copied here and in the getters, so callers cannot change what this
     * object holds. The diagnostics and ancillary data elements themselves are shared, not copied.
     */
    private StSchedulabilityAncillaryData fAncillaryData[] = null;
	private Diagnostic[] fDiagnostics = null;
	private Object fId = null;
	private int fNumberOfErrors = 0;
	private int fNumberOfInformationMessages = 0;
	private int fNumberOfWarnings = 0;

	/**
	 * Constructor
	 * @param id An object identifier.
	 * @param diagnostics The schedulability diagnostics associated with the identifier.
	 * @param ancillaryData Additional data (useful for debugging), directly related to the schedulability results
	 * 	that it accompanies.
	 */
	public BaseStSchedulabilityResults(Object id, Diagnostic[] diagnostics, StSchedulabilityAncillaryData[] ancillaryData) {
		fId = id;
		// A null diagnostics array becomes an empty one, so getDiagnostics never returns null and
		// all counts stay 0. A null element inside the array throws at getSeverity.
		if (diagnostics != null) {
			fDiagnostics = new Diagnostic[diagnostics.length];
			for (int i=0; i<diagnostics.length; i++) {
				fDiagnostics[i] = diagnostics[i];
				// Each diagnostic is counted under at most one severity. A severity other than
				// ERROR, WARNING or INFORMATION is kept but not counted, so the three counts can
				// add up to less than the array length.
				if (fDiagnostics[i].getSeverity() == Diagnostic.ERROR) {
					++fNumberOfErrors;
				}
				if (fDiagnostics[i].getSeverity() == Diagnostic.WARNING) {
					++fNumberOfWarnings;
				}
				if (fDiagnostics[i].getSeverity() == Diagnostic.INFORMATION) {
					++fNumberOfInformationMessages;
				}
			}
		} else {
			fDiagnostics = new Diagnostic[0];
		}
        // A null ancillaryData array becomes an empty one, so getAncillaryData never returns null.
        if (ancillaryData != null) {
        	fAncillaryData = new StSchedulabilityAncillaryData[ancillaryData.length];
            for (int i=0; i<ancillaryData.length; i++) {
                fAncillaryData[i] = ancillaryData[i];
            }
         } else {
             fAncillaryData = new StSchedulabilityAncillaryData[0];
         }
	}

    /**
     * @return An array of additional data (useful for debugging), directly related to the schedulability
     * 	results that it accompanies.
     */
    public final StSchedulabilityAncillaryData[] getAncillaryData() {
        StSchedulabilityAncillaryData[] ancillaryData = new StSchedulabilityAncillaryData[fAncillaryData.length];
        for (int i=0; i<fAncillaryData.length; i++) {
            ancillaryData[i] = fAncillaryData[i];
        }
        return ancillaryData;
    }

    /**
	 * @return The schedulability diagnostics associated with the identifier.
	 */
	public final Diagnostic[] getDiagnostics() {
		Diagnostic[] diagnostics = new Diagnostic[fDiagnostics.length];
		for (int i=0; i<fDiagnostics.length; i++) {
			diagnostics[i] = fDiagnostics[i];
		}
		return diagnostics;
	}

	/**
	 * @return An object identifier (type will vary based upon the type of object generating the
	 * 	schedulability diagnostics).
	 */
	public final Object getId() {
		return fId;
	}

	/**
	 * @return The number of error diagnostics returned with the associated identifier.
	 */
	public final int getNumberOfErrors() {
		return fNumberOfErrors;
	}

	/**
	 * @return The number of information messages returned with the associated identifier.
	 */
	public final int getNumberOfInformationMessages() {
		return fNumberOfInformationMessages;
	}

	/**
	 * @return The number of warning diagnostics returned with the associated identifier.
	 */
	public final int getNumberOfWarnings() {
		return fNumberOfWarnings;
	}

}
