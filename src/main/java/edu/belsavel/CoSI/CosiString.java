/*
 * A string property; setting an equal string is not a change.
 */
package edu.belsavel.CoSI;

public class CosiString extends ImmutableCosiObject<String> {

    public CosiString() {
        super();
    }

    public CosiString(String iInitialValue) {
        super(iInitialValue);
    }
}
