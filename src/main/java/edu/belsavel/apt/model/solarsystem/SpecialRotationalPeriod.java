package edu.belsavel.apt.model.solarsystem;

/**
 * The special Rotational Periods are "SAME" and "NONE".  If you need to know
 * whether the proper rotational period to use is the same as the synodic
 * period, or none is appropriate, you can use the "rotationalPeriod(...)"
 * method to determine that.
 *
 */
public enum SpecialRotationalPeriod {

    NONE {
        @Override
        public Double rotationalPeriod(Double synodicPeriod) {
            // NONE always returns null, whatever synodic period it is given.
            return null;
        }
    },
    SAME {
        @Override
        public Double rotationalPeriod(Double synodicPeriod) {
            // SAME returns the argument itself, including null.
            return synodicPeriod;
        }
    };

    public abstract Double rotationalPeriod(Double synodicPeriod);
}
