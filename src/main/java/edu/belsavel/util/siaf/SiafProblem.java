/*
 * Holds one reported issue: a severity, a short message, an optional long message and an optional
 * related SiafEntry. All are set only in the constructor and read through getters, and toString
 * joins them into a report line.
 */
package edu.belsavel.util.siaf;

public class SiafProblem {
	public static enum Severity {
		DEBUG,  // Not a problem
		INFO,   // Probably not a problem
		WARNING,
		ERROR
	}
	
	private SiafEntry fEntry = null;
	private Severity fSeverity = null;
	private String fMessage = null;
	private String fLongMessage = null;
	
	public SiafProblem(SiafEntry iEntry, Severity iSeverity, String iMessage, String iLongMessage) {
		fEntry = iEntry;
		fSeverity = iSeverity;
		fMessage = iMessage;
		fLongMessage = iLongMessage;
	}
	
	@Override
	public String toString() {
		// Example: severity ERROR, an entry with AperName X and message m give "ERROR:  X:  m".
		// Null parts are left out, except the severity, which prints as "null".
		String s = fSeverity + ":  ";
		if (fEntry != null) s += fEntry.AperName + ":  ";
		if (fMessage != null) s += fMessage;
		if (fLongMessage != null) s += "\n" + fLongMessage;
		return s;
	}

	public SiafEntry getEntry() {
		return fEntry;
	}

	public Severity getSeverity() {
		return fSeverity;
	}

	public String getMessage() {
		return fMessage;
	}

	public String getLongMessage() {
		return fLongMessage;
	}
}
