/*
 * Records, when an event is built, where its source element sits in the document tree: the
 * element's id and class, its parent's id, the enclosing visit (id and number) and proposal (id),
 * and whether the element is a target. The protected constructor gathers this context, and each
 * public constructor delegates to it and then stores one optional parameter value for subclasses
 * to read. Getters expose the context, and three flags (force-applicable, defer-for-propagation,
 * invalidates-display) can be changed after construction. The context is never recomputed, so it
 * reflects the tree as it stood when the event was made.
 */
package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpFixedTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpGenericTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpProposalSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpSolarSystemTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.orbitplanner.OrbitPlanner;
import edu.belsavel.tina.model.TinaDocumentElement;

public abstract class TransOMEventImpl extends TransEventImpl implements TransOMEvent {

	/**
	 * Stays -1 when the source is null; fSourceParentId below uses the same sentinel when there is
	 * no parent.
	 */
	protected int fObjectId = -1;
	protected OpVisitSpecification fVisitSpecification = null;

	private OpProposalSpecification fProposalSpecification = null;
	/**
	 * Integer.MAX_VALUE marks "no enclosing visit"; fProposalId uses the same sentinel when no
	 * proposal ancestor is found.
	 */
	private int fVisitId = Integer.MAX_VALUE;
	private String fVisitNumber = null;
	/**
	 * Left null for a null source, which makes getTargetType return the empty string.
	 */
	private Class fSourceType;
	private int fSourceParentId = -1;
	private int fProposalId = Integer.MAX_VALUE;

	private boolean fCompleted = false;

	private boolean fForceApplicable = false;
	private boolean fDeferForPropagation = false;

	/**
	 * Defaults to true, but every constructor overwrites it with its invalidatesDisplay argument.
	 */
	private boolean fInvalidatesDisplay = true;

	// set when the event originates from a target rather than from another element
	private boolean fIsTargetEvent = false;

	// parameters that subclasses can optionally use to make concrete events

	protected String fStringVal = null;
	/**
	 * Held by reference, so the null-to-empty replacement in the String[][] constructor also
	 * changes the caller's array.
	 */
	protected String[][] fStringArrayArray = null;
	protected Integer fIntegerVal = null;
	protected Double fDoubleVal = null;
	protected int fIntVal = 0;
	protected boolean fBoolVal = false;

	/*
	 * Constructor Signatures. Need one for every type of parameter we're going to use. Change of parameter type in a constructor indicates the need for a new
	 * constructor signature.
	 */
	protected TransOMEventImpl(TinaDocumentElement source, boolean invalidatesDisplay) {
		// With a null source the whole block is skipped, so every id keeps its sentinel and the
		// visit, proposal and type stay null.
		fInvalidatesDisplay = invalidatesDisplay;
		if (source != null) {
			fObjectId = source.getObjectId();
			fSourceType = source.getClass();
			TinaDocumentElement parentSource = source.getParent();
			if (parentSource != null) {
				fSourceParentId = parentSource.getObjectId();
			}
			// Visit and proposal are looked up independently, so an element can have a proposal
			// but no visit; then fVisitId stays Integer.MAX_VALUE and fVisitNumber stays null.
			fVisitSpecification = OrbitPlanner.findVisitAncestor(source);
			if (fVisitSpecification != null) {
				fVisitId = fVisitSpecification.getObjectId();
				fVisitNumber = fVisitSpecification.getNumber();
			}
			fProposalSpecification = OrbitPlanner.findProposalAncestor(source);
			if (fProposalSpecification != null) {
				fProposalId = fProposalSpecification.getObjectId();
			}

			// If the origin object is an OpTarget, the event is a target event
			if (source instanceof OpTarget) {
				// Set for any OpTarget, including target kinds that getTargetType maps to the
				// empty string.
				fIsTargetEvent = true;
			}
		}
	}

	public TransOMEventImpl(TinaDocumentElement source, boolean invalidatesDisplay, String value) {
		this(source, invalidatesDisplay);
		fStringVal = value;
	}

	public TransOMEventImpl(TinaDocumentElement source, boolean invalidatesDisplay, String[][] stringArrayArray) {
		this(source, invalidatesDisplay);
		fStringArrayArray = stringArrayArray;
		// Null rows are skipped and left null, and only null cells inside non-null rows become "",
		// so {{null, "a"}, null} ends as {{"", "a"}, null}.
		if (fStringArrayArray != null) {
			for (int i = 0; i < fStringArrayArray.length; i++) {
				if (fStringArrayArray[i] != null) {
					for (int j = 0; j < fStringArrayArray[i].length; j++) {
						if (fStringArrayArray[i][j] == null) {
							fStringArrayArray[i][j] = "";
						}
					}
				}
			}
		}
	}

	public TransOMEventImpl(TinaDocumentElement source, boolean invalidatesDisplay, Double doubleVal) {
		this(source, invalidatesDisplay);
		fDoubleVal = doubleVal;
	}

	public TransOMEventImpl(TinaDocumentElement source, boolean invalidatesDisplay, Integer intVal) {
		this(source, invalidatesDisplay);
		fIntegerVal = intVal;
	}

	public TransOMEventImpl(TinaDocumentElement source, boolean invalidatesDisplay, int intVal) {
		this(source, invalidatesDisplay);
		fIntVal = intVal;
	}

	public TransOMEventImpl(TinaDocumentElement source, boolean invalidatesDisplay, boolean boolVal) {
		this(source, invalidatesDisplay);
		fBoolVal = boolVal;
	}

	public OpVisitSpecification getVisitSpecification() {
		return fVisitSpecification;
	}

	public OpProposalSpecification getProposalSpecification() {
		return fProposalSpecification;
	}

	public int getVisitId() {
		return fVisitId;
	}

	public int getObjectId() {
		return fObjectId;
	}

	public boolean getForceApplicable() {
		return fForceApplicable;
	}

	public boolean getDeferForPropagation() {
		return fDeferForPropagation;
	}

	public String getVisitNumber() {
		return fVisitNumber;
	}

	public Class getSourceType() {
		return fSourceType;
	}

	public int getSourceParentId() {
		return fSourceParentId;
	}

	public int getProposalId() {
		return fProposalId;
	}

	public void setForceApplicable(boolean flag) {
		fForceApplicable = flag;
	}

	public void setDeferForPropagation(boolean flag) {
		fDeferForPropagation = flag;
	}

	public boolean getInvalidatesDisplay() {
		return fInvalidatesDisplay;
	}

	public void setInvalidatesDisplay(boolean val) {
		fInvalidatesDisplay = val;
	}

	/**
	 * The Trans type letter of the target the event comes from: "F" fixed, "S" solar system, "G"
	 * generic, and empty for a source that is no target.
	 */
	public String getTargetType() {
		// Tested in order fixed, solar system, generic, and isAssignableFrom means subclasses of
		// those interfaces count as well.
		if (fSourceType == null) {
			return "";
		} else if (OpFixedTarget.class.isAssignableFrom(fSourceType)) {
			return "F";
		} else if (OpSolarSystemTarget.class.isAssignableFrom(fSourceType)) {
			return "S";
		} else if (OpGenericTarget.class.isAssignableFrom(fSourceType)) {
			return "G";
		}
		return "";
	}

	public boolean isTargetEvent() {
		return fIsTargetEvent;
	}

	// debugging toString method
	public String toString() {
		String name = this.getClass().toString();
		// Class.toString gives "class " plus the full name, so cutting after the last '.' leaves
		// the simple name, with any nested-class '$' part kept.
		name = name.substring(name.lastIndexOf('.') + 1);
		return name + ", visit: " + fVisitSpecification;
	}

}
