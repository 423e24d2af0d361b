/*
 * Science target that adds a positive integer number to the base target's id. The number is stored
 * boxed as an Integer under a key given at construction.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

public class DefaultSpikeScienceTarget extends DefaultSpikeTarget implements SpikeScienceTarget {

    private String fNumberPropertyName = null;

    public DefaultSpikeScienceTarget(String id, int number, String idPropertyName, String numberPropertyName) throws IllegalArgumentException {
        super(id, idPropertyName);
        // Assigned before setSpikeNumber runs, so that the number is stored under this key.
        fNumberPropertyName = numberPropertyName;
        setSpikeNumber(number);
    }

    private static void checkNumber(int number) throws IllegalArgumentException {
        // Zero and negative values throw, so 1 is the smallest number accepted.
        if (number <= 0) {
            throw new IllegalArgumentException();
        }
    }

    public final int getSpikeNumber() {
        return ((Integer) getProperty(getSpikeNumberPropertyName())).intValue();
    }

    public final String getSpikeNumberPropertyName() {
        return fNumberPropertyName;
    }

    public final void setSpikeNumber(int number) throws IllegalArgumentException {
        checkNumber(number);
        setProperty(getSpikeNumberPropertyName(), new Integer(number));
    }
}
