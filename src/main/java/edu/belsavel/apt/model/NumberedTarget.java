/*
 * Holds a target number limited to 1–999 that drives sorting, identity strings, diff matching and
 * the DOM "Number" attribute. Both constructors register a listener that shows a warning dialog
 * once when a target is edited while its status calls for a warning. That dialog needs
 * setWarnOnEditEnabled(true) and the global proposal flag to be on. The number field is then put
 * ahead of the inherited properties. Copy names built by setCopyName follow a "-copy-N" pattern
 * that parseName splits back into base name and copy number.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.Constants;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeScienceTarget;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.tina.view.TinaOptionPane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class NumberedTarget extends Target implements SpikeScienceTarget {

	public static final String NUMBER = "Number";
    /**
     * Sorts by number with null numbers first, then by hierarchy order, then by identity hash code
     * as a final tie-break.
     */
    public static final Comparator<NumberedTarget> COMPARE_TARGET_BY_NUMBER_NULL_FIRST =
            Comparator.comparing(NumberedTarget::getNumber, Comparator.nullsFirst(Integer::compareTo))
            .thenComparing(AbstractTinaDocumentElement.COMPARE_BY_HIERARCHY_ORDER)
            .thenComparing(System::identityHashCode);

	/**
	 * Only ever rises unless setStatus is called with forceSet.
	 */
	protected int fStatus = 0;

    protected String fBaseName = null;
    /**
     * -1 means not a copy, 0 an unnumbered copy, and N above 0 the Nth copy.
     */
    protected int fCopyNumber = -1;

    /**
     * Set by setStatus from the status and cleared once the warning has been shown.
     */
    protected boolean fWarnOnEdit = false;
	protected boolean fWarnOnEditEnabled = false;

    // tina fields
    protected final CosiConstrainedInt fNumber;

	// constructor
	public NumberedTarget() {
		addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (fWarnOnEdit && fWarnOnEditEnabled && ProposalSpecification.sWarnOnEditEnabled && evt.getPropertyName() != "Diagnostics") {
					TinaOptionPane.showMessageDialog(null,
								NumberedTarget.this + " is used in a visit that is ready " +
								"for execution or has been\nwithdrawn. Please contact your " +
								"Program Coordinator before making\nany changes to this target.");
					// Clearing the flag limits the dialog to one showing until setStatus sets the
					// flag again.
					fWarnOnEdit = false;
				}
			}
		});

        // Values are limited to the range 1 to 999.
        fNumber = new CosiConstrainedInt(this, NUMBER, true, 1, 999);
        // The number field goes first, followed by the fields returned by the superclass.
        setProperties((TinaField[]) ArrayUtils.addArrays(new TinaField[]{fNumber},
                new TinaField[][]{super.getProperties()}));

        // make names upper case
        fName.setUpperCase(true);

        Cosi.completeInitialization(this, NumberedTarget.class);
	}

	public NumberedTarget(org.jdom2.Element domElement) {
		super(domElement);

        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (fWarnOnEdit && fWarnOnEditEnabled && ProposalSpecification.sWarnOnEditEnabled && evt.getPropertyName() != "Diagnostics") {
                    TinaOptionPane.showMessageDialog(null,
                            NumberedTarget.this + " is used in a visit that is ready " +
                            "for execution or has been\nwithdrawn. Please contact your " +
                            "Program Coordinator before making\nany changes to this target.");
                    fWarnOnEdit = false;
                }
            }
        });

		fNumber = new CosiConstrainedInt(this, NUMBER, true, 1, 999);
		setProperties((TinaField[]) ArrayUtils.addArrays(new TinaField[]{fNumber},
				new TinaField[][]{super.getProperties()}));

        Cosi.completeInitialization(this, NumberedTarget.class);
	}

    public void updateAfterCloning(TinaDocumentElement aCloneSource) {
    	((NumberedTarget)aCloneSource).setNumberFieldValue(null);
    }

	@Override
	public void initializeFromDom(org.jdom2.Element domElement) {
        super.initializeFromDom(domElement);
		// With no Number attribute the number stays unset; a non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		Attribute numberAtt = domElement.getAttribute(NUMBER);
		if (numberAtt != null) {
			setNumberFieldValue(Integer.valueOf(numberAtt.getValue()));
		}
    }

    @Override
    public String getUId() {
        // Gives "12 M31" for example, or "null <Unnamed Target>" when both number and name are
        // missing.
        return getNumber() + " " + (getName() == null ? "<Unnamed Target>" : getName());
    }

    public Integer getNumber() {
		return fNumber.get();
    }

    public String getNumberAsString() {
        return fNumber.getValueAsString();
    }

	public void setNumberFieldValue(Integer number) {
		setNamedProperty(fNumber, number);
	}

    public void setNumberFromString(String numberString) {
        fNumber.setValueFromString(numberString);
    }

	public void setWarnOnEditEnabled(boolean enabled) {
		fWarnOnEditEnabled = enabled;
	}

    public String getNameForDiagnostic() {
        // Gives "#7 M31" for example, "#7" with no name, and "#null" with no number.
        String s = "#" + getNumber();
        if (getName() != null) {
            s += " " + getName();
        }
        return s;
    }

    @Override
    public String toString() {
        String s = super.toString();
        if (getNumber() != null) {
            // The number is only prefixed when set, so an unnumbered target shows just the
            // superclass text.
            s = getNumber() + " " + s;
        }
        return s;
    }

    /**
     * For base "M31": who -1 gives "M31", who 0 gives "M31-copy", and who 2 gives "M31-copy-2".
     */
    public void setCopyName( String baseName, int who ) {
        fBaseName = baseName;
        fCopyNumber = who;
        String name = fBaseName;
        if (fCopyNumber > -1) {
            name += "-copy";
        }
        if (fCopyNumber > 0) {
           name += "-" + fCopyNumber;
        }
        setName(name);
    }

    public void parseName() {
        String name = getName();
        if (name == null) {
            return;
        }
        // The search is case-sensitive for the upper-case marker. For "M31-COPY-2" the index is 3
        // and rest is "-2", so the base is "M31" and the copy number is 2.
        int index = name.indexOf("-COPY");
        if (index < 0 ) {
            fBaseName = name;
            fCopyNumber = -1;
        } else {
            fBaseName = name.substring(0, index);
            String rest = name.substring(index + 5).trim();
            // "M31-COPY" leaves nothing after the marker and counts as copy 0.
            if (rest.length() == 0) {
                fCopyNumber = 0;
            } else {
                try {
                    // The first character after the marker is dropped as the dash; an unparsable
                    // remainder falls back to copy 0.
                    String restNoDash = rest.substring(1);
                    fCopyNumber = Integer.parseInt(restNoDash);
                } catch (Exception ex) {
                    fCopyNumber = 0;
                }
            }
        }
    }

    public String getBaseName() {
        return fBaseName;
    }

    public int getCopyNumber() {
        return fCopyNumber;
    }

    public void setStatus(int status, boolean forceSet) {
            // Without forceSet the status never goes down: a current 3 with a new 1 stays 3.
            fStatus = forceSet?status:Math.max(fStatus, status);
            setEditable(!Constants.UNEDITABLE_STATUSES.contains(fStatus));
            // The warning flag follows the stored status, so a forced lower status can clear it.
            fWarnOnEdit = Constants.WARN_ON_EDIT_STATUSES.contains(fStatus);
    }

    @Override
    public boolean matches(Diffable other) {
        if (other instanceof NumberedTarget) {
            // An unnumbered target on either side simply fails to match.
            return getNumber() != null && getNumber().equals(((NumberedTarget)other).getNumber());
        } else {
            return super.matches(other);
        }
    }

    @Override
    public String shortNameForDiff() {
        // Gives "Target 5" for number 5.
        return "Target %s".formatted(getNumberAsString());
    }

    @Override
    public boolean diff(DifferenceManager diffManager, Diffable other) {
        if (other instanceof NumberedTarget) {
            return diffNumberedTarget(diffManager, (NumberedTarget) other);
        } else {
            return false;
        }
    }

    private boolean diffNumberedTarget(DifferenceManager diffManager, NumberedTarget other) {
        // The pair is recorded as matched before the class check, so targets with the same number
        // but different subclasses still pair up.
        diffManager.addMatch(this, other);
        if (this.getClass() != other.getClass()) {
            // Reports the change from each side's point of view, then returns false without
            // comparing any further fields.
            diffManager.difference(this, other,
                    this, other,
                    getTypeName() + " was changed from " + other + " in " + diffManager.getSecondDiffable() + " to " +
                             this + " in " + diffManager.getFirstDiffable());
            diffManager.difference(other, this,
                    other, this,
                    other.getTypeName() + " was changed from " + this
                    + " in " + diffManager.getFirstDiffable() + " to " + other
                    + " in " + diffManager.getSecondDiffable());
            return false;
        }

        return super.diff(diffManager, other);
    }

    public void propagateEditingMode(ProposalPhase propPhase) {
        setEditingPhase(propPhase);
    }

    @Override
    protected void initializeDomElement( Element theElement ) {
        super.initializeDomElement( theElement );
        Integer number = getNumber();
        if (number != null) {
            // When there is no number the attribute is left out, and on reading back
            // initializeFromDom then leaves the number unset.
            theElement.setAttribute(NUMBER, number.toString());
        }

    }

    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
        // Renaming is skipped while the document is loading. Otherwise the first Targets ancestor
        // returned gets the chance to rename this target as a copy; get(0) throws if there is
        // none.
        if( getTinaDocument() != null && !getTinaDocument().isLoading() ) {
            Targets owningTargets = getAncestors( Targets.class ).get( 0 );
            owningTargets.renameCopyIfNecessary( this );
        }
    }

    /**
     * CODE TO ALIGN APT SERIALIZED PROPERTIES WITH RELEVANT SPIKE PROPERTIES
     */
    public int getSpikeNumber() throws VpDataUnavailableException {
        String prop = getSpikeNumberPropertyName();
        // Returns the number when set; otherwise throws with an error diagnostic saying that the
        // "Number" property is required.
        if (getNumber() != null) return getNumber();
        throw new VpDataUnavailableException(new Diagnostic(this, this, Diagnostic.ERROR, (prop + " not specified."), prop + " is required."));
    }

    public String getSpikeNumberPropertyName() {
        return NUMBER;
    }

}
