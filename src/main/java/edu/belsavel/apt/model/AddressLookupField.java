/*
 * An investigator's string field that starts out empty. Its diff always returns false and records
 * nothing in the difference manager.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;

public class AddressLookupField extends TinaCosiStringField {


    public AddressLookupField(Investigator investigator, String name) {
        super(investigator, name, "");
        Cosi.completeInitialization(this, AddressLookupField.class);
    }

    @Override
    public boolean diff(DifferenceManager diffs, Diffable other) {
        return false;
        // Disabled, so return false
    }
}
