/*
 * Keeps a named field value in CoSI objects and tracks it in two linked forms: the typed value,
 * and a string value that is normally computed from it by valueToString but can be overridden with
 * raw text. setValueFromString overrides the string and raises the broken-link flag. The
 * resolveBrokenLink constraint then tries stringToValue: on success it clears the flag and stores
 * the parsed value; on a BrokenLinkException it keeps the flag, saves the exception for the
 * diagnostic and stores the exception's interim value. Direct set calls go through _setInternal,
 * which normalizes the value, decides whether to store it, drops any pending raw text and notifies
 * listeners. Diagnostics registered at construction report a required-but-missing value, a mode
 * conflict and a broken link, and diagnostic changes are passed on to the nearest visible
 * container.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiOverridableProperty;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.ImmutableCosiObject;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.StatusChangeListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.MultiTextDiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An implementation of TinaField that keeps its state in CoSI objects, so that
 * whatever depends on it is recomputed when its value changes.
 */
abstract public class TinaCosiField<T> extends CosiObject<T> implements CosiTinaField<T>, Cloneable {

	/**
	 * Fixed at construction; matches() compares fields by this name, and firePropertyChange uses
	 * it as the property name of the event it sends to the container.
	 */
	private final String fName;

	private final CosiBoolean fIsRequired = new CosiBoolean(false);
	private final CosiBoolean fIsEditable = new CosiBoolean(true);
	private final CosiString fToolTipText = new CosiString();
	/**
	 * May hold null; isEditable, firePropertyChange, diagnosticChange and getNameForDiagnostic
	 * each check for a null container before using it.
	 */
	private final ImmutableCosiObject<TinaDocumentElement> fContainer = new ImmutableCosiObject<>();

	/**
	 * Both sets start empty, and an empty set on either side makes LegalValuesCalculator report
	 * the mode as allowed.
	 */
	private final Set<Enum> fLegalModes = CosiSet.hashSet();
	private final Set<Enum> fCurrentModes = CosiSet.hashSet();

	/**
	 * We're "special", we're a broken link field, our value is the stringified value of whatever were trying to access.
	 */
	private final CosiBoolean fBrokenLink = new CosiBoolean(false);
	/**
	 * Holds the exception from the last failed stringToValue call; the broken-link diagnostic
	 * reads its text source and arguments, and only while fBrokenLink is true.
	 */
	private final CosiObject<BrokenLinkException> fInstantiationProblem = new CosiObject<>();

	public static final String BROKEN_LINK = "Broken Link";

	private static final String EMPTY_STRING = "";

	/**
	 * Computed as valueToString(get()) by CosiFieldStringValueCalculator unless becomeBrokenLink
	 * has overridden it with raw text; stopOverriding returns it to the computed value.
	 */
	private final CosiOverridableProperty<String> fStringValue = CosiOverridableProperty.createUninitializedProperty(this, null, new CosiFieldStringValueCalculator());

	/**
	 * Determines whether this set of legal values is OK with how mode is currently being set.
	 */
	private final CosiDerivedProperty<Boolean> fIsAllowedMode = CosiDerivedProperty.createUninitializedProperty(this, true, new LegalValuesCalculator());

	/**
	 * Told of every set and setValueFromString call before the value is handled; setValueListener
	 * keeps it from being null.
	 */
	private ValueListener<? super T> fListener = ValueListener.NULL_VALUE_LISTENER;

	protected String fHelpTag = null;
	protected String fHelpSet = null;

	protected PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

	/**
	 * Created lazily by getTableCellEditor when still null, so a subclass can assign its own
	 * editor here first.
	 */
	protected TinaFieldEditor fTableEditor = null;

	/**
	 * Sets the name, container and required flag before addDiagnosticConstraints runs, so the
	 * constraints can read them; subclass constructors call Cosi.completeInitialization again with
	 * their own class, as TinaCosiStringField does.
	 */
	public TinaCosiField(TinaDocumentElement container, String name, boolean isRequired) {
		super();

		fName = name;

		fContainer.set(container);
		fIsRequired.set(isRequired);

		// This is a virtual call made during construction: a subclass override runs before the
		// subclass's own field initializers, so it should touch subclass fields only inside
		// callbacks that are evaluated later, as TinaCosiStringField's constraint does.
		addDiagnosticConstraints();

		Cosi.completeInitialization(this, TinaCosiField.class);
	}

	/**
	 * Registers each constraint through Cosi.delayInitialization; subclasses override this method
	 * and call super first to add their own constraints.
	 */
	protected void addDiagnosticConstraints() {

		// Diagnostic for required-but-missing value
		Cosi.delayInitialization(new DiagnosticConstraint(CosiFieldDiagnosticText.REQUIRED, this) {
			@Override
			public boolean isDiagNeeded() {
				// Example: a required field whose value is null gets the REQUIRED diagnostic, with
				// its name as the only text argument.
				return isRequired() && !isSpecified();
			}

			@Override
			public Object[] getDiagStringArgs() {
				return new Object[] { getName() };
			}
		});

		Cosi.delayInitialization(new DiagnosticConstraint(CosiFieldDiagnosticText.LEGALMODES, this) {
			@Override
			public boolean isDiagNeeded() {
				// A mode conflict is reported only for a specified value, so an unset field in a
				// disallowed mode gets no diagnostic.
				return !isAllowedMode() && isSpecified();
			}

			@Override
			public Object[] getDiagStringArgs() {
				return new Object[] { getName(), getCurrentModes(), getLegalModes() };
			}
		});

		// Takes its text from the stored exception rather than a fixed text, so each kind of parse
		// failure can show its own message.
		Cosi.delayInitialization(new MultiTextDiagnosticConstraint(this) {
			@Override
			public Object[] getDiagStringArgs() {
				return fInstantiationProblem.get().getDiagStringArgs();
			}

			@Override
			public boolean isDiagNeeded() {
				// The null check guards the two getters here, which call methods on the exception;
				// the flag can be true before any parse has failed.
				return isBrokenLink() && fInstantiationProblem.get() != null;
			}

			@Override
			public DiagnosticConstraintTextSource getCurrentTextSource() {
				return fInstantiationProblem.get().getTextSource();
			}
		});
	}

	// Passes true since we are already handling the broken link. This re-written value is likely to be messy. If the instantiation problem is resolved, it will use the valid calculated value to overwrite the messy value. 
	@CosiConstraint
	private void resolveBrokenLink() {
		// Acts only while raw text is pending from becomeBrokenLink.
		if (isBrokenLink()) {

			Object computedValue = null;
			try {
				// Null or empty raw text skips parsing, so computedValue stays null and the field
				// ends up cleared.
				if (fStringValue.get() != null && !"".equals(fStringValue.get())) {
					computedValue = stringToValue(fStringValue.get());
				}

				// Cleared only after stringToValue returns; if it throws, the flag stays set and
				// the exception caught below feeds the broken-link diagnostic.
				fBrokenLink.set(false);
				// When this returns false, the raw text stays as the string value even after a
				// successful parse.
				if (computeStringValueAfterBrokenLinkResolved()) {
					fStringValue.stopOverriding();
				}
			} catch (BrokenLinkException ile) {
				fInstantiationProblem.set(ile);
				// The interim value may be null, as with the makeBrokenLinkException overload that
				// takes no value.
				computedValue = ile.getInterumValue();
			}

			// With true, _setInternal neither clears the flag nor drops the override, so after a
			// failed parse the raw text is still what getValueAsString returns.
			_setInternal((T) computedValue, true);
		}
	}

	/**
	 * Null is not allowed; use ValueListener.NULL_VALUE_LISTENER for no listener.
	 */
	public void setValueListener(ValueListener<? super T> listener) {
		if (listener == null) {
			throw new NullPointerException("Null isn't legal. Use ValueListener.NULL_VALUE_LISTENER instead");
		}
		fListener = listener;
	}

	/**
	 * Whether the string value should be recomputed from the resolved value once a broken link is resolved.
	 */
	protected boolean computeStringValueAfterBrokenLinkResolved() {
		// The default keeps the raw text as the string value after a successful parse;
		// TinaCosiStringField returns true.
		return false;
	}

	@CosiConstraint
	private void becomeBrokenLinkConstraint() {
		// With the default shouldBecomeBrokenLink this never fires; when a subclass returns true,
		// the current value is turned into text and put back as an override, which
		// resolveBrokenLink then parses again.
		if (shouldBecomeBrokenLink()) {
			becomeBrokenLink(valueToString(get()));
		}
	}

	/**
	 * Subclasses return true to turn their current value back into an unresolved string value.
	 * Most fields will not need to do anything like this.
	 */
	protected boolean shouldBecomeBrokenLink() {
		return false;
	}

	public TinaDocumentElement getContainer() {
		return fContainer.get();
	}

	public void setContainer(TinaDocumentElement container) {
		fContainer.set(container);
	}

	public String getName() {
		return fName;
	}

	public boolean isEditable() {
		// First, if our parent is uneditable, we're uneditable.
		// Then, check ourselves.
		return (getContainer() == null || getContainer().isEditable()) && fIsEditable.get();
	}

	public void setEditable(boolean whetherEditable) {
		//only do this if there is a change
		if(whetherEditable != fIsEditable.getWithoutDependencies()) {
			fIsEditable.set(whetherEditable);
			// The guard ensures the flag really changed, so the old value is the negation of the
			// new one.
			fireStatusChange("IsEditable", !whetherEditable, whetherEditable);
		}
	}

	public boolean isRequired() {
		return fIsRequired.get();
	}

	public void setRequired(boolean whetherRequired) {
		//only do this if there is a change
		if(whetherRequired != fIsRequired.getWithoutDependencies()) {
			fIsRequired.set(whetherRequired);
			// By this point the flag already holds whetherRequired, so the old value passed is its
			// negation.
			fireStatusChange("IsRequired", !fIsRequired.getWithoutDependencies(), whetherRequired);
		}
	}

	@Override
	public final void set(T value) {
		// The listener sees the raw argument, before normalize is applied.
		fListener.setCalled(value);
		_setInternal(value, false);
	}

	/**
	 * Stores the value when shouldStore accepts the normalized value. A null set while a broken
	 * link is pending is also stored: after a failed parse with a null interim value, set(null)
	 * finds shouldStore(null) false because retrieve() is already null, but the first clause still
	 * lets it clear the flag and the override.
	 */
	private final void _setInternal(T value, boolean resolvingBrokenLink) {
		T normalizedLocalValue = normalize(value);
		if ((value == null && !resolvingBrokenLink && isBrokenLink()) || shouldStore(normalizedLocalValue)) {
			// Read before store, since retrieveOld may be overridden to report the previous value
			// differently.
			T oldValue = retrieveOld();
			store(normalizedLocalValue);
			// A direct set replaces any pending raw text, so the string value goes back to the
			// computed one.
			if (!resolvingBrokenLink) {
				fBrokenLink.set(false);
				fStringValue.stopOverriding();
			}
			// Passes retrieve() rather than the argument, so listeners see what store actually
			// kept.
			notify(retrieve(), oldValue);
		}
	}

	protected T normalize(T value) {
		return value;
	}

	protected boolean shouldStore(T normalizedLocalValue) {
		// Compares references, so an equal but distinct object counts as a change unless a
		// subclass overrides this.
		return normalizedLocalValue != retrieve();
	}

	protected void notify(T newValue, T oldValue) {
		// Fires in order: dependents through valueChanged, then the container's property change,
		// then this field's "Value" status change.
		if (newValue != oldValue) {
			valueChanged();
			firePropertyChange(oldValue, newValue);
			fireStatusChange("Value", oldValue, newValue);
		}
	}

	public void setValue(T newValue) {
		set(newValue);
	}

	@Override
	public T get() {
		return super.get();
	}

	public final T getValue() {
		return get();
	}

	public void setValue(T newTinaDate, boolean fire) {
		set(newTinaDate);
	}

	public final void setValueFromString(String value) {
		// The listener is told first, then the text becomes a pending override that
		// resolveBrokenLink parses.
		fListener.setFromStringCalled(value);
		becomeBrokenLink(value);
	}

	private final void becomeBrokenLink(String unparsableValue) {
		// Null becomes empty text, which resolveBrokenLink treats as no value and clears the
		// field.
		unparsableValue = unparsableValue == null ? "" : unparsableValue;
		fStringValue.overrideValue(unparsableValue);
		// we also become broken link, since we are stringly overriding
		fBrokenLink.set(true);
	}

	/**
	 * Returns the string value; while this is a broken link, that is the unparsed string.
	 */
	public String getValueAsString() {
		return fStringValue.get();
	}

	// Per the contract, this should take a String and turn it into an object.
	// If the string can't be turned into a valid T, sub-classes should throw a BrokenLinkException.
	abstract protected T stringToValue(String value) throws BrokenLinkException;

	abstract protected String valueToString(T value);

	/**
	 * Give subclasses a chance to do something more interesting.
	 */
	protected T retrieveOld() {
		return retrieve();
	}

	public String getToolTipText() {
		return fToolTipText.get();
	}

	public String getHTMLFormattedToolTipText() {
		// Produces "<html>" + name, then ": " + tip when the tip is not null, then any diagnostics
		// rendered by DiagnosticViews.asToolTip, and finally "</html>".
		final StringBuffer result = new StringBuffer("<html>" + getName());
		if (getToolTipText() != null) {
			result.append(": " + getToolTipText());
		}

		String dx = DiagnosticViews.asToolTip(getDiagnostics(), false, DiagnosticViews.DiagnosticPrinter.AS_STRING);
		if (dx != null) {
			result.append(dx);
		}

		result.append("</html>");
		return result.toString();
	}

	public void setToolTipText(String toolTipText) {
		// Read before the set so that the event carries the previous text; unlike setEditable and
		// setRequired, there is no change check here.
		final String oldToolTip = fToolTipText.getWithoutDependencies();
		fToolTipText.set(toolTipText);
		fireStatusChange("ToolTipText", oldToolTip, toolTipText);
	}

	/**
	 * Returns 0 when the other object is not a TinaField or either value is not Comparable, which
	 * includes null values; otherwise it uses this value's compareTo, which throws
	 * ClassCastException for types it cannot compare.
	 */
	public int compareTo(Object other) {
		if (other instanceof TinaField) {
			final Object thisValue = this.getValue();
			final Object otherValue = ((TinaField) other).getValue();

			if (thisValue instanceof Comparable && otherValue instanceof Comparable) {
				return ((Comparable) thisValue).compareTo(otherValue);
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		// fStringValue is null only if toString runs before this class's field initializers have
		// run.
		return fStringValue == null ? "" : fStringValue.getWithoutDependencies();
	}

	public TinaFieldEditor getTableCellEditor() {
		if (fTableEditor == null) {
			fTableEditor = new DefaultTinaCosiFieldEditor();
		}
		return fTableEditor;
	}

	@SuppressWarnings("unused")	
	@Deprecated
	public String getXmlName() {
		throw new UnsupportedOperationException("This method exists so HST works. shouldn't need/use it for JWST.");
	}

	@SuppressWarnings("unused")
	@Deprecated
	public void setXmlName(String newXmlName) {
		throw new UnsupportedOperationException("This method exists so HST works. shouldn't need/use it for JWST.");
	}

	public void setHelpSetAndTag(String helpTag, String helpSet) {
		this.fHelpSet = helpSet;
		this.fHelpTag = helpTag;
	}

	public String getHelpSet() {
		return fHelpSet;
	}

	public String getHelpTag() {
		return fHelpTag;
	}

	public List<Diagnostic> getDiagnostics() {
		return DiagnosticManager.getDiagnostics(this);
	}

	public Severity getMaximumDiagnosticSeverity() {
		return DiagnosticManager.getMaximumDiagnosticSeverity(this);
	}

	public int numberOfDiagnosticsOfSeverity(Severity severity) {
		return DiagnosticManager.numberOfDiagnosticsOfSeverity(this, severity);
	}

	/**
	 * The flag is ignored; same as numberOfDiagnosticsOfSeverity(severity).
	 */
	public int numberOfDiagnosticsOfSeverity(Severity severity, boolean includeQueued) {
		return numberOfDiagnosticsOfSeverity(severity);
	}

	public boolean hasErrors() {
		return DiagnosticManager.hasErrors(this);
	}

	public boolean hasDiagnostics() {
		return DiagnosticManager.hasDiagnostics(this);
	}

	/**
	 * Called by Diagnostic manager when a diagnostic changes.
	 * Lets the parent know in case it wants to emit a single diagnostic
	 * for all its child fields' diagnostics.
	 */
	public void diagnosticChange(Diagnostic oldDiag, Diagnostic newDiag) {
		// The "IsValid" status event carries the old and new diagnostic objects.
		fireStatusChange("IsValid", oldDiag, newDiag);

		// report to the nearest visible container
		TinaDocumentElement container = this.getContainer();
		// Climbs past invisible ancestors via getParent; if no ancestor is visible, only this
		// field's own listeners hear of the change.
		while (container != null && !container.isVisible()) {
			container = container.getParent();
		}

		if (container != null) {
			container.propertyDiagnosticChange(this, oldDiag, newDiag);
		}
	}

	public String getNameForDiagnostic() {
		// Uses the container's name rather than the field's own name.
		return getContainer() == null ? "<no container>" : getContainer().getNameForDiagnostic();
	}

	@Override
	public Object clone() {
		throw new UnsupportedOperationException("Don't think TinaCosiField needs to implement this. If you get this exception, please we should discuss your use case.");
	}

	public boolean diff(TinaField that) {
		if (!(that instanceof TinaCosiField)) {
			return true;
		}

		// Compare by the string values, so broken link fields are compared too
		String myValueAsString = this.getValueAsString();
		String yourValueAsString = ((TinaCosiField) that).getValueAsString();

		// Null and empty text count as equal: null against "" gives false, while "a" against ""
		// gives true.
		boolean status = isEmpty(myValueAsString) ? !isEmpty(yourValueAsString) : !myValueAsString.equals(yourValueAsString);

		return status;
	}

	public boolean diff(Diffable other) {
		// Null or a different runtime class always counts as a difference; an object of the same
		// class goes to the string comparison.
		return other == null || other.getClass() != this.getClass() ? true : diff((TinaCosiField) other);
	}

	protected boolean matches(TinaField tf) {
		return this.getName().equals(tf.getName());
	}

	public boolean matches(Diffable other) {
		return other instanceof TinaField ? this.matches((TinaField) other) : false;
	}

	public boolean hasDifferences(boolean compareTypes) {
		// True once the highest diagnostic severity number is at least that of Diagnostic.ADDED;
		// compareTypes is not read.
		return this.getMaximumDiagnosticSeverity().getSeverityNumber() < Diagnostic.ADDED.getSeverityNumber() ? false : true;
	}

	public void setLegalMode(Enum mode) {
		// Clearing first makes one call replace the whole set; the add methods extend it instead.
		fLegalModes.clear();
		fLegalModes.add(mode);
	}

	public void setLegalModes(Enum mode, Enum... and) {
		fLegalModes.clear();
		fLegalModes.add(mode);
		fLegalModes.addAll(Arrays.asList(and));
	}

	public void addLegalMode(Enum mode) {
		fLegalModes.add(mode);
	}

	public void setCurrentMode(Enum mode) {
		fCurrentModes.clear();
		fCurrentModes.add(mode);
	}

	public void setCurrentModes(Enum mode, Enum... and) {
		fCurrentModes.clear();
		fCurrentModes.add(mode);
		fCurrentModes.addAll(Arrays.asList(and));
	}

	public void addCurrentMode(Enum mode) {
		fCurrentModes.add(mode);
	}

	public Set<Enum> getLegalModes() {
		// Returns the field's own set, so changes made through it affect the mode check directly.
		return fLegalModes;
	}

	public Set getCurrentModes() {
		return fCurrentModes;
	}

	public boolean isSpecified() {
		// Subclasses may narrow this; TinaCosiStringField also treats empty text as unspecified.
		return get() != null;
	}

	public boolean isAllowedMode() {
		return fIsAllowedMode.get();
	}

	public final boolean isBrokenLink() {
		return fBrokenLink.get();
	}

	public boolean isLabelHidden() {
		return false;
	}

	@Override
	public final boolean equals(Object that) {
		return super.equals(that);
	}

	@Override
	public final int hashCode() {
		return super.hashCode();
	}

	protected void firePropertyChange(Object oldValue, Object newValue) {
		// Skipped when there is no container; the event uses the container as its source and the
		// field name as the property.
		if (getContainer() != null) {
			getContainer().firePropertyChange(new PropertyChangeEvent(getContainer(), getName(), oldValue, newValue));
		}
	}

	protected void fireStatusChange(String propName, Object oldValue, Object newValue) {
		fPropertyChangeSupport.firePropertyChange(propName, oldValue, newValue);
	}

	protected void fireStatusChange(String propName, boolean oldValue, boolean newValue) {
		fPropertyChangeSupport.firePropertyChange(propName, oldValue, newValue);
	}

	public void addStatusChangeListener(StatusChangeListener listener) {
		fPropertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addStatusChangeListener(String name, StatusChangeListener listener) {
		fPropertyChangeSupport.addPropertyChangeListener(name, listener);
	}

	public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
		fPropertyChangeSupport.addPropertyChangeListener(name, listener);
	}

	public void removeStatusChangeListener(StatusChangeListener listener) {
		fPropertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removeStatusChangeListener(String name, StatusChangeListener listener) {
		fPropertyChangeSupport.removePropertyChangeListener(name, listener);
	}

	public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
		fPropertyChangeSupport.removePropertyChangeListener(name, listener);
	}

	private class CosiFieldStringValueCalculator implements Calculator<String> {
		@Override
		public String calculate() {
			// Reads get(), so the string value follows the typed value whenever it is not
			// overridden.
			return valueToString(get());
		}

		@Override
		public String toString() {
			return "String Value Calc";
		}
	}

	protected static boolean isEmpty(String s) {
		// Only null and "" count as empty; whitespace does not.
		return s == null || EMPTY_STRING.equals(s);
	}

	static void notNull(Object value) {
		if (value == null) {
			throw new NullPointerException("Can't be null!");
		}
	}

	/**
	 * Nothing too intelligent in here, just delegating to the constructor.
	 */
	protected final BrokenLinkException makeBrokenLinkException(final T interumLocalValue, final DiagnosticConstraintTextSource textSource, final Object[] stringArgs) {
		return new BrokenLinkException(interumLocalValue, textSource, stringArgs);
	}

	/**
	 * Nothing too intelligent in here, just delegating to the constructor.
	 */
	protected static final BrokenLinkException makeBrokenLinkException(final DiagnosticConstraintTextSource textSource, final Object[] stringArgs) {
		return new BrokenLinkException(textSource, stringArgs);
	}

	private class LegalValuesCalculator implements Calculator<Boolean> {
		@Override
		public Boolean calculate() {
			// Works on a copy so that retainAll does not change the field's legal set.
			final Set localLegalNow = new HashSet(getLegalModes());
			localLegalNow.retainAll(getCurrentModes());
			// Example: legal {A, B} and current {C} have an empty intersection, which gives false;
			// an empty set on either side gives true.
			return getLegalModes().isEmpty() || getCurrentModes().isEmpty() || !localLegalNow.isEmpty();
		}
	}

	public static final class BrokenLinkException extends Exception {
		private final Object fInterumValue;
		private final DiagnosticConstraintTextSource fTextSource;
		private final Object[] fStringArgs;

		private BrokenLinkException(final DiagnosticConstraintTextSource textSource, final Object[] stringArgs) {
			this(null, "Broken Link Exception: " + textSource, textSource, stringArgs);
		}

		private BrokenLinkException(final Object interumLocalValue, final DiagnosticConstraintTextSource textSource, final Object[] stringArgs) {
			this(interumLocalValue, "Broken Link Exception: " + textSource, textSource, stringArgs);
		}

		private BrokenLinkException(final Object interumLocalValue, String message, DiagnosticConstraintTextSource textSource, Object[] stringArgs) {
			super(message);
			// The private constructors that add the prefix always pass a non-empty message, so
			// this check only rejects a direct call with an empty message.
			if (isEmpty(message)) {
				throw new IllegalArgumentException();
			}
			fInterumValue = interumLocalValue;
			fTextSource = textSource;
			fStringArgs = stringArgs;
		}

		public Object[] getDiagStringArgs() {
			return fStringArgs;
		}

		public DiagnosticConstraintTextSource getTextSource() {
			return fTextSource;
		}

		public Object getInterumValue() {
			return fInterumValue;
		}

	}
}
