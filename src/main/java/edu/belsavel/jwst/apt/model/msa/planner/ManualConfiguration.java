/*
 * A planned MSA configuration whose display name lives in its own CoSI string. That name defaults
 * to "New Config N", where N comes from a counter shared across instances. rename updates only
 * that string, while setName also passes the name to the superclass.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.CoSI.CosiString;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.plan.PlannedConfiguration;

public class ManualConfiguration extends PlannedConfiguration {

    /**
     * Each construction of this class or a subclass, including copies and predefined
     * configurations, takes the next number.
     */
    private static int counter=0;
    private CosiString fName = new CosiString("New Config " + ++counter);

    public ManualConfiguration() {
        super(MsaInstrumentModel.getInstance());
    }

    public ManualConfiguration(PlannedConfiguration config) {
        super(config);
        // Copies the superclass's name into the CoSI name so getName reports it.
        rename(super.name);
    }

    public ManualConfiguration(String name, Configuration.ModifiableConfiguration config) {
        super(MsaInstrumentModel.getInstance());
        rename(name);
        setShutterConfig(config, false);
    }

    public void rename(String name) {
        if (fName != null) {
            fName.set(name);
        }
    }

    public String getName() {
        return fName.get();
    }

    public void setName(String name) {
        super.setName(name);
        rename(name);
    }
}
