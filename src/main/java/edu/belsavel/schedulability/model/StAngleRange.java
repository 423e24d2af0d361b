/*
 * Holds a start and an end angle as boxed Doubles, both settable after construction, and prints
 * them as a pair.
 */
package edu.belsavel.schedulability.model;

public class StAngleRange {
	private Double fStartAngle;
	private Double fEndAngle;
    public Double getfEndAngle() {
        return fEndAngle;
    }
    public StAngleRange(Double startAngle, Double endAngle) {
		super();
		fStartAngle = startAngle;
		fEndAngle = endAngle;
	}
	public Double getfStartAngle() {
		return fStartAngle;
	}
	public void setfStartAngle(Double fStartAngle) {
		this.fStartAngle = fStartAngle;
	}
	public void setfEndAngle(Double fEndAngle) {
		this.fEndAngle = fEndAngle;
	}
	@Override
	public String toString() {
		// Both angles must be non-null, since toString is called on each; for example, 10.0 and
		// 20.0 give "(10.0, 20.0)".
		String rv = new String();
		rv += "(";
		rv += fStartAngle.toString();
		rv += ",";
		rv += " ";
		rv += fEndAngle.toString();
		rv += ")";
		return rv;
	}
}
