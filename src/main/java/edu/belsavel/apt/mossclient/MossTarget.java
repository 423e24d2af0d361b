/*
 * Declares what is read from a moss target: its names, three levels of type and moving-target
 * specification, planning window dates, step intervals, ephemeris center, observing windows,
 * number, proposal ID and an optional time offset.
 */
package edu.belsavel.apt.mossclient;

import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.util.Duration;

import java.util.Date;
import java.util.List;

public interface MossTarget {
    /**
     * @return True if this target has errors.
     */
    public boolean hasErrors();

    public String getMossName();

    public String getName();

    public String getLevel1Type();

    public String getLevel2Type();

    public String getLevel3Type();

    public MovingTargetSpecification getLevel1Specification();

    public MovingTargetSpecification getLevel2Specification();

    public MovingTargetSpecification getLevel3Specification();

    public boolean getMossShowWindowsFlag();

    /**
     * A null planning date passed to MossClientDateFormatter.cycleStartDateString becomes the
     * first of the current UTC month.
     */
    public Date getMossPlanningBeginDate();

    public Date getMossPlanningEndDate();

    public String getDefaultStepInterval();

    public String getMossStepInterval();

    public String getEphemCenter();

    public List<ObservingWindowSpec> getObservingWindowsList();

    public Integer getNumber();

    public String getProposalId();

    /**
     * These are targets of this same interface, so one target can hold others nested.
     */
    public List<MossTarget> getNonStdL2L3Targets();

    /**
     * A null return means no time offset; implementations override this only when they have one.
     */
    default public Duration getTimeOffset()
    {
        return null;
    }
}
