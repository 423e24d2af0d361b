/*
 * Holds a MOSS sandbox as a start date, an end date and a step interval string, each of which may
 * be null. The start and end setters take either a Date or a String. Equality compares the three
 * fields null-safely.
 */
package edu.belsavel.apt.model.toolinterfaces.bot;

import java.util.Date;
import java.util.Objects;

public class BotMossModel  {
	
	private Date fSandboxMossStart;
	private Date fSandboxMossEnd;
	private String	fSandboxStep;
	
	public BotMossModel(Date sandboxMossStart, Date sandboxMossEnd, String fSandboxStep) {
		super();
		this.fSandboxMossStart = sandboxMossStart;
		this.fSandboxMossEnd = sandboxMossEnd;
		this.fSandboxStep = fSandboxStep;
	}
	
	/**
	 * Leaves all three fields null, so isBlank returns true until a setter runs.
	 */
	public BotMossModel() {
		super();
	}

	public String getStepIntervalAsString() {
		return fSandboxStep;
	}
	
	public void setStepIntervalFromString(String stepInterval) {
		fSandboxStep = stepInterval;
	}

	public Date getSandboxMossStart() {
		return fSandboxMossStart;
	}

	public void setSandboxMossStart(Date sandboxMossStart) {
		fSandboxMossStart = sandboxMossStart;
	}

	/**
	 * Goes through the Date(String) constructor, which throws IllegalArgumentException for text it
	 * cannot parse.
	 */
	public void setSandboxMossStart(String sandboxMossStartString) {
		fSandboxMossStart = new Date(sandboxMossStartString);
	}
	
	public Date getSandboxMossEnd() {
		return fSandboxMossEnd;
	}

	public void setSandboxMossEnd(Date sandboxMossEnd) {
		fSandboxMossEnd = sandboxMossEnd;
	}

	public void setSandboxMossEnd(String sandboxMossEndString) {
		fSandboxMossEnd = new Date(sandboxMossEndString);
	}
	
	public boolean isBlank() {
		if ((fSandboxMossStart == null) && (fSandboxMossEnd == null) && (fSandboxStep==null)) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean equals(Object otherMossModel) {
		if (!(otherMossModel instanceof BotMossModel)) {
			return false;
		}
		BotMossModel otherModel = (BotMossModel) otherMossModel;
		// When both models are blank, this gives the same result the three field comparisons below
		// would give.
		if (otherModel.isBlank() && this.isBlank()) {
			return true;
		}
		// Objects.equals counts two nulls as equal, so two models that set only the same step are
		// equal.
		boolean equalStart = Objects.equals(fSandboxMossStart, otherModel.getSandboxMossStart());
		boolean equalEnd = Objects.equals(fSandboxMossEnd, otherModel.getSandboxMossEnd());
		boolean equalStep = Objects.equals(fSandboxStep, otherModel.getStepIntervalAsString());
		if (equalStart && equalEnd && equalStep && equalStep) {
			return true;
		}
		return false;
	}

}
