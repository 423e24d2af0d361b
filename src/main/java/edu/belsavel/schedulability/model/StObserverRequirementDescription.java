/*
 * Holds one name string, assigned in the constructor and changeable afterwards only via the
 * protected setName; toString returns the name.
 */
package edu.belsavel.schedulability.model;

public class StObserverRequirementDescription {

	private String fName = null;

	public StObserverRequirementDescription(String name) {
		setName(name);
	}

	public final String getName() {
		return fName;
	}

	protected final void setName(String name) {
		fName = name;
	}

	public String toString() {
		return this.getName();
	}

}
