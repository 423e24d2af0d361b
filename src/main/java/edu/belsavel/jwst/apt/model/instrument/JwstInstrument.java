package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.template.JwstFilter;

import java.util.Arrays;
import java.util.List;

/**
 * This class provides accessors to instrument-specific data. As such, the instance of this class assigned to
 * the target, exposure, filter, etc., must be the same as the one used by the optical element. For this reason
 * Instrument objects must be unique (i.e., there must exist only one for each instrument defined in the
 * instrument module).
 */
public abstract class JwstInstrument {

    private final String name;
    private final boolean science;

    public enum CalibrationPointingType {PARALLEL, PRIME}

    ;
    /**
     * Types of pointing that can be used for calibration observations.
     */
    public static final List<CalibrationPointingType> LEGAL_POINTING_TYPES = Arrays.asList(CalibrationPointingType.PARALLEL,
            CalibrationPointingType.PRIME);

    /**
     * registerTemplates runs from this constructor, before any subclass field initialisers have
     * run. Subclass implementations therefore must not rely on their own instance fields.
     */
    public JwstInstrument(String name, boolean science) {
        this.name = name;
        this.science = science;
        registerTemplates();
    }

    /**
     * Return the name of this instrument.
     */
    public String getName() {
        return name;
    }

    public abstract List<? extends JwstFilter> getAcqFilters();

    public abstract double computeOverheadTime();

    protected abstract void registerTemplates();

    public boolean isForScience() {
        return this.science;
    }

    public String toString() {
        return getName();
    }
}
