package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.model.fields.UIdGenerator;

import java.util.Collection;
import java.util.List;

/**
 * JWST version of a target chooser.
 *
 */
public class JwstTargetChooser<T extends Target> extends CosiConstrainedSelection.CosiAutoConstrainedSelectionField<T>
{

	/**
	 * Matches by upper-cased name, so name lookup ignores case; a missing target or name maps to
	 * "".
	 */
	private static final UIdGenerator<Target> TARGET_NAME_UID_GENERATOR = new UIdGenerator<Target>()
	{
		@Override
		public String generateUID(Target t)
		{
			return (t == null || t.getName() == null) ? "" : t.getName().toUpperCase();
		}
	};

	/**
	 * Create a builder for the chooser.
	 *
	 * @param serial     TinaDocumentElement that will own this chooser
	 * @param fieldLabel Label for this chooser
	 */
	public static <T extends Target> JwstTargetChooserBuilder<T> builder(
			TinaDocumentElement serial, String fieldLabel)
	{
		return new JwstTargetChooserBuilder<T>(serial, fieldLabel);
	}

	public static class JwstTargetChooserBuilder<V extends Target>
	{

		private final CosiConstrainedSelection.CosiConstrainedSelectionBuilder<V> delegateBuilder;

		private JwstTargetChooserBuilder(TinaDocumentElement serial, String fieldLabel)
		{
			// Delegates building to the generic selection builder, identifying targets by the
			// shared target identifier.
			delegateBuilder = CosiConstrainedSelection.<V>builder(serial, fieldLabel, true);
			delegateBuilder.setUIdGenerator(Target.TARGET_UIdGenerator);
		}

		/**
		 * Construct a target chooser that will autoupdate in response to value changes in fields used by the Calculator.
		 *
		 * @param legalValuesCalculator Calculator that creates a fresh set of legal values.
		 */
		public JwstTargetChooser<V> build(
				Calculator<Collection<? extends V>> legalValuesCalculator)
		{
			// Ten characters are used when matching typed text to legal values.
			return new JwstTargetChooser<V>(this, legalValuesCalculator, 10);
		}

	}

	/**
	 * Construct a target chooser.
	 * <p>
	 * The constructor completes Cosi initialization, so that other
	 * initialization can be carried out between creation of the object and
	 * completion of the Cosi initialization.
	 *
	 * @param iValueMinimumStringSize The number of characters to use when searching for a legal value match.
	 */
	protected JwstTargetChooser(JwstTargetChooserBuilder<T> fieldBuilder,
			Calculator<Collection<? extends T>> legalValuesCalculator,
			int iValueMinimumStringSize)
	{
		super(fieldBuilder.delegateBuilder, legalValuesCalculator, iValueMinimumStringSize);
		// Must run after the superclass constructor so Cosi sees a fully built field.
		Cosi.completeInitialization(this, JwstTargetChooser.class);
	}

	/**
	 * This implementation to the superclass does an additional search by unique
	 * identifier after the superclass method fails to find a matching legal value. The superclass compares strings,
	 * which may lead to many legal values with the same string context but different unique identifiers. In contrast,
	 * searching on unique identifiers leads to, at most, one matching legal value.
	 */
	@Override
	protected T stringToValue(String iFieldValueAsString)
			throws TinaCosiField.BrokenLinkException
	{
		try
		{
			return super.stringToValue(iFieldValueAsString);
		}
		catch (TinaCosiField.BrokenLinkException ex)
		{
			// Fallback accepts a case-insensitive name match only when exactly one target matches;
			// zero or several matches rethrow the original failure.
			List<T> matches = findMatchesInLegalValues(iFieldValueAsString.toUpperCase(), TARGET_NAME_UID_GENERATOR);

			if (matches.size() == 1)
			{
				return matches.get(0);
			}
			throw ex;
		}
	}

}
