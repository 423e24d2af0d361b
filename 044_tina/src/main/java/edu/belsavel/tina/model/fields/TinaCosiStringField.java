/*
 * Specializes the field for text. normalize trims the text, strips non-XML characters, turns empty
 * text into null and upper-cases it when enabled. Parsing returns its input, so raw text set
 * through setValueFromString always resolves, and the string value is then recomputed. An added
 * diagnostic flags specified text that fails to fully match an optional pattern, with a
 * configurable severity and the tip as its argument.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.ImmutableCosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.regex.Pattern;

/**
 * A TinaCosiField holding a String, which can be checked against a regular
 * expression and optionally converted to upper case.
 */
public class TinaCosiStringField extends TinaCosiField<String> {
	/**
	 * Null means no pattern check; the severity defaults to Diagnostic.ERROR.
	 */
	protected ImmutableCosiObject<Pattern> fRE = new ImmutableCosiObject<>();
	protected CosiObject<Severity> fRESeverity = new CosiObject<>(Diagnostic.ERROR);
	protected CosiString fREToolTip = new CosiString("");

	protected final CosiBoolean fUpperCase = new CosiBoolean(Boolean.FALSE);

	public TinaCosiStringField(TinaDocumentElement container, String name, String value) {
		this(container, name, value, false);
	}

	public TinaCosiStringField(TinaDocumentElement container, String name, boolean isRequired) {
		super(container, name, isRequired);
		// Repeats Cosi.completeInitialization for this class after the superclass constructor has
		// run.
		Cosi.completeInitialization(this, TinaCosiStringField.class);
	}

	public TinaCosiStringField(TinaDocumentElement container, String name, String value, boolean isRequired) {
		super(container, name, isRequired);
		set(value);
		Cosi.completeInitialization(this, TinaCosiStringField.class);
	}

	public void setUpperCase(boolean upperCase) {
		fUpperCase.set(upperCase);
		// Re-sets the current text so that it gets upper-cased; later sets are upper-cased by
		// normalize.
		if (upperCase && get() != null) {
			set(get().toUpperCase());
		}
	}

	public void setRE(Pattern RE, String tip) {
		fRE.set(RE);
		fREToolTip.set(tip);
	}

	public void setRE(Pattern RE, String tip, Severity severity) {
		// The severity is set before the pattern, so the constraint never pairs the new pattern
		// with the old severity.
		fRESeverity.set(severity);
		setRE(RE, tip);
	}

	@Override
	protected void addDiagnosticConstraints() {
		super.addDiagnosticConstraints();

		Cosi.delayInitialization(new DiagnosticConstraint(CosiFieldDiagnosticText.REGEXP, this) {
			@Override
			public Object[] getDiagStringArgs() {
				return new Object[] { fREToolTip.get() };
			}

			@Override
			public Severity getSeverity() {
				return fRESeverity.get();
			}

			@Override
			public boolean isDiagNeeded() {
				// matches() needs the whole text to fit the pattern: with [A-Z]+, "AB1" is flagged
				// and "AB" is not; isSpecified makes sure get() is non-empty first.
				return fRE.get() != null && isSpecified() && !fRE.get().matcher(get()).matches();
			}
		});
	}

	@Override
	public boolean isSpecified() {
		// Empty text counts as unspecified, so a required field holding "" still gets the REQUIRED
		// diagnostic.
		return super.isSpecified() && get() != null && !"".equals(get());
	}

	@Override
	protected String normalize(String value) {
		if (value == null) {
			return null;
		}
		// Example: "  abc  " with upper case on becomes "ABC", while "   " becomes null.
		value = value.trim();
		value = JdomUtilities.stripNonXMLCharacters(value);
		return value.equals("") ? null : fUpperCase.get() ? value.toUpperCase() : value;
	}

	@Override
	public String stringToValue(String value) {
		// Never throws, so resolveBrokenLink always succeeds for this type and stores the text
		// after normalize.
		return value;
	}

	@Override
	protected String valueToString(String value) {
		if (value == null) {
			value = "";
		}

		return value;
	}

	@Override
	protected boolean computeStringValueAfterBrokenLinkResolved() {
		// After the raw text resolves, the string value is recomputed from the stored, normalized
		// text, for example trimmed and upper-cased.
		return true;
	}

}
