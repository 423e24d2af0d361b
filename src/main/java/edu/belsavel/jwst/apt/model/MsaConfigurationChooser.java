package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.nirspec.CosiMsaConfigurationCalculator;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.differences.DifferenceManager;

/**
 * Selection field for the MSA shutter configuration; the legal choices are computed by the
 * calculator passed to the constructor.
 */
public class MsaConfigurationChooser extends CosiConstrainedSelection.CosiAutoConstrainedSelectionField<MsaConfigurationProvider<Configuration>> {

	/** These are the default special msa configurations
	 * they merely need to be configurations
	 * */
	public static final MsaConfigurationProvider[] DEFAULT_SPECIAL_CONFIGS = {PredefinedConfiguration.ALLOPEN,
																			  PredefinedConfiguration.ALLCLOSED,
																			  PredefinedConfiguration.Q4_FIELD_POINT_1,
																			  PredefinedConfiguration.Q4_FIELD_POINT_2};
	private final CosiMsaConfigurationCalculator fCalculator;

	public MsaConfigurationChooser(TinaDocumentElement parent, String name, boolean required,
			CosiMsaConfigurationCalculator calculator) {
		// forceFirstMatch makes the field take the first legal configuration when several match.
		super(CosiConstrainedSelection.CosiAutoConstrainedSelectionField.<MsaConfigurationProvider<Configuration>>builder(parent, name, required).forceFirstMatch(true),
				calculator,10);
		fCalculator = calculator;
		// Must follow the assignment of fCalculator, since setLegalPredefinedConfigurations writes
		// through that field.
		setLegalPredefinedConfigurations(DEFAULT_SPECIAL_CONFIGS);
		Cosi.completeInitialization(this,MsaConfigurationChooser.class);
	}

	/**
	 * Replaces the predefined configurations the calculator offers; the constructor seeds them
	 * with DEFAULT_SPECIAL_CONFIGS.
	 */
	public void setLegalPredefinedConfigurations(MsaConfigurationProvider<Configuration>... configurations) {
		fCalculator.setPredefinedConfigurations(configurations);
	}

	/** Strips the "Configuration: " prefix from the given text before
	 * passing it on to the superclass.
	 *
	 * @param serialization the text to set the value from
	 */
	@Override
    public void setValueFromString(String serialization) {
		//check to see if the text carries the "Configuration: " prefix
		if (serialization.startsWith("Configuration: ")) {
			//remove the prefix from the serialization string
			serialization = serialization.replace("Configuration: ","");
		}
        //call the superclass implementation with the new serialization
		super.setValueFromString(serialization);
	}

	/**
	 * Returns true when the fields differ. A field of another type always counts as different, and
	 * two null values count as equal.
	 */
	protected boolean diffTinaField(DifferenceManager diffs, TinaField toField) {
		if (!(toField instanceof MsaConfigurationChooser)) {
			return true;
		}
		else {
			MsaConfigurationProvider fromMsa = getValue();
			MsaConfigurationProvider toMsa = (MsaConfigurationProvider) ((MsaConfigurationChooser)toField).getValue();
			return fromMsa == null ? toMsa != null : fromMsa.diff(toMsa);
		}
	}
}
