/*
 * Holds a title, label, optional header and data object that are fixed at construction; no setters
 * exist.
 */
package edu.belsavel.schedulability.model;

public class StSchedulabilityAncillaryData {

	private Object fData = null;
	private String fHeader = null;
	private String fLabel = null;
	private String fTitle = null;

	public StSchedulabilityAncillaryData(String title, String label, String header, Object data) throws NullPointerException {
		if (title == null && label == null) throw new NullPointerException("Title and Label cannot be null!");
		// A missing title or label is copied from the other, so both getters return non-null; for
		// example title null and label "Flux" gives title "Flux". Only the header may stay null.
		if (title == null && label != null) {
			title = label;
		}
		else if (label == null && title != null){
			label = title;
		}
		if (data == null) throw new NullPointerException("Data cannot be null!");
		fTitle = title;
		fLabel = label;
		fHeader = header;
		fData = data;
	}

	public Object getData() {
		return fData;
	}

	public String getHeader() {
		return fHeader;
	}

	public String getLabel() {
		return fLabel;
	}

	public String getTitle() {
		return fTitle;
	}
}
