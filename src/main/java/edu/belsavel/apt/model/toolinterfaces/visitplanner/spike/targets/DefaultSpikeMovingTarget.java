/*
 * Moving science target that holds three text levels in the inherited property store, each under
 * its own key passed to the constructor. The three setters share one null check before storing
 * their value, and the getters cast the stored value back to String.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

import java.io.File;

public class DefaultSpikeMovingTarget extends DefaultSpikeScienceTarget implements SpikeMovingTarget {

    private String fLevel1PropertyName = null;
    private String fLevel2PropertyName = null;
    private String fLevel3PropertyName = null;

    public DefaultSpikeMovingTarget(String id, int number, String level1, String level2, String level3, String idPropertyName, String numberPropertyName, String level1PropertyName, String level2PropertyName, String level3PropertyName) throws IllegalArgumentException {
        super(id, number, idPropertyName, numberPropertyName);
        // The keys are assigned before the setters run, because each setter stores under the key
        // it reads from its field.
        fLevel1PropertyName = level1PropertyName;
        fLevel2PropertyName = level2PropertyName;
        fLevel3PropertyName = level3PropertyName;
        setSpikeLevel1(level1);
        setSpikeLevel2(level2);
        setSpikeLevel3(level3);
    }

    private static void checkLevel(String level) throws NullPointerException {
        // Rejects only null, so empty strings pass. In the constructor a null level throws before
        // the later levels are stored: for example, a null level2 leaves level3 unset.
        if (level == null) {
            throw new NullPointerException();
        }
    }

    public final String getSpikeLevel1() {
        return (String) getProperty(getSpikeLevel1PropertyName());
    }

    public final String getSpikeLevel1PropertyName() {
        return fLevel1PropertyName;
    }

    public final String getSpikeLevel2() {
        return (String) getProperty(getSpikeLevel2PropertyName());
    }

    public final String getSpikeLevel2PropertyName() {
        return fLevel2PropertyName;
    }

    public final String getSpikeLevel3() {
        return (String) getProperty(getSpikeLevel3PropertyName());
    }

    public final String getSpikeLevel3PropertyName() {
        return fLevel3PropertyName;
    }

    public final void setSpikeLevel1(String level) {
        checkLevel(level);
        setProperty(getSpikeLevel1PropertyName(), level);
    }

    public final void setSpikeLevel2(String level) {
        checkLevel(level);
        setProperty(getSpikeLevel2PropertyName(), level);
    }

    public final void setSpikeLevel3(String level) {
        checkLevel(level);
        setProperty(getSpikeLevel3PropertyName(), level);
    }

    public void writeMossFiles(File file, String extension) {
    }
}
