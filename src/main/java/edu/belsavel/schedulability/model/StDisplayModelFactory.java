/*
 * Factory whose only method returns a new StSchedulabilityDisplayModel on each call, typed as the
 * display model interface.
 */
package edu.belsavel.schedulability.model;

/**
 * Makes the models of a schedulability display that starts empty.
 */
public class StDisplayModelFactory {

    /**
     * @return A display model with an empty display-visit model, no selection, nothing hidden and
     *     the default time range.
     */
    public StSchedulabilityDisplayModelIf createSchedulabilityModel() {
        return new StSchedulabilityDisplayModel();
    }
}
