/*
 * Declares what a target must supply to the MOSS client: its names, number and proposal id, up to
 * three levels of type with their moving-target specifications, planning begin and end dates, a
 * default step interval, observing windows with a flag for showing them, and whether it has
 * errors.
 */
package edu.belsavel.apt.mossclient;

import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;

import java.util.Date;
import java.util.List;

/**
 * This interface defines what properties a Target has to provide to the MOSS client
 *
 */
public interface MossTarget {

    public boolean hasErrors();
    
    public String getMossName();

    public String getName();

    public String getLevel1Type();

    public String getLevel2Type();

    public String getLevel3Type();

    public MovingTargetSpecification getLevel1Specification();

    public MovingTargetSpecification getLevel2Specification();

    public MovingTargetSpecification getLevel3Specification();

    boolean getMossShowWindowsFlag();

    public Date getMossPlanningBeginDate();

    public Date getMossPlanningEndDate();

    public String getDefaultStepInterval();

    public List<ObservingWindowSpec> getObservingWindowsList();

    public Integer getNumber();

    public String getProposalId();

}
