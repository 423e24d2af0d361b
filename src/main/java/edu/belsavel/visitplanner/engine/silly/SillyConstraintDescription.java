/*
 * Fixed constraint description named Orient, with two canned strings in each of its two arrays.
 */
package edu.belsavel.visitplanner.engine.silly;

import edu.belsavel.schedulability.model.StConstraintDescription;

public class SillyConstraintDescription extends StConstraintDescription {
    public SillyConstraintDescription() {
        super("Orient", new String[]{"One Mississippi", "Two"}, new String[]{"Thing One", "Thing Two"});
    }
}
