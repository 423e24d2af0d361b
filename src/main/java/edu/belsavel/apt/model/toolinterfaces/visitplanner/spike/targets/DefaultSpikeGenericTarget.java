/*
 * Generic science target whose one extra attribute is a text description. The description is
 * stored in the inherited property store under a key given at construction, and the setter rejects
 * null before storing it.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

public class DefaultSpikeGenericTarget extends DefaultSpikeScienceTarget implements SpikeGenericTarget {

    private String fDescriptionPropertyName = null;

    public DefaultSpikeGenericTarget(String id, int number, String description, String idPropertyName, String numberPropertyName, String descriptionPropertyName) throws IllegalArgumentException {
        super(id, number, idPropertyName, numberPropertyName);
        fDescriptionPropertyName = descriptionPropertyName;
        setSpikeDescription(description);
    }

    private static void checkDescription(String description) {
        // Only null is rejected, and it raises a NullPointerException; an empty description is
        // stored as is.
        if (description == null) {
            throw new NullPointerException();
        }
    }

    public final String getSpikeDescription() {
        return (String) getProperty(getSpikeDescriptionPropertyName());
    }

    public final String getSpikeDescriptionPropertyName() {
        return fDescriptionPropertyName;
    }

    public final void setSpikeDescription(String description) {
        checkDescription(description);
        setProperty(getSpikeDescriptionPropertyName(), description);
    }

}
