/*
 * Defines the activity kinds used in timing: a small category enum and two enums of labelled
 * activity types, one for indivisible steps and one for groupings of activities, both giving their
 * display label through the shared interface.
 */
package edu.belsavel.jwst.apt.model.timing;

public interface ActivityType {
    String getName();

    String getLabel();

    /**
     * Every implementation here is an enum, so this is met by the built-in constant name, which
     * stays distinct even where labels repeat.
     */
    String name();

    enum ActivityCategory { TA, MSATA, MIRITA2, SCIENCE }

    public enum AtomicActivityType implements ActivityType {

        MECH ("Mechanism Move"),
        SCIENCE ("Exposing Duration"),
        VISIT_OVERHEADS ("Visit Overheads"),
        GS_ACQ ("Guide Star Acquisition"),
        TA_LOCATE ("Target Locate"),
        VISIT_SLEW ("Visit Slew"),
        MSA ("MSA Change"),
        IRS2 ("IRS2"),
        EXPOSURE_OVERHEAD ("Exposure Overhead"),
        OSS ("OSS Overhead"),
        SAM ("SAM"),
        MOVING_TARGET_OVERHEAD ("Moving Target Overhead"),
        PARALLEL_SLOT ("Parallel Slot");

        private final String fLabel;

        /**
         * Returns the label, not the constant name, so getName and getLabel give the same text.
         */
        public String getName() {
            return fLabel;
        }

        public String getLabel() {
            return fLabel;
        }

        AtomicActivityType(String label) {
            fLabel = label;
        }

    }


    public enum SequenceActivityType implements ActivityType{

        OBSERVATION ("Observation"),
        FILTER ("Filter"),
        POINTING ("Exposure"),
        TA_POINTING ("TA Exposure"),
        /**
         * Shares the label "TA Exposure" with TA_POINTING, so the two can only be told apart by
         * constant, not by label.
         */
        TA_POINTING_SECONDARY ("TA Exposure"),
        INITIAL_OVERHEADS ("Visit Overhead"),
        VISIT_OVERHEADS ("Visit Overheads"),
        VISIT ("Visit"),
        COORD_PARALLEL ("Parallel"),
        PARALLEL_SLOT ("Parallel Slot"),
        PURE_PARALLEL ("Pure Parallel");

        private final String fLabel;

        SequenceActivityType(String label) {
            fLabel = label;
        }

        public String getName() {
            return fLabel;
        }

        public String getLabel() {
            return fLabel;
        }

    }

}
