/*
 * Holds one planned exposure: its setup, pointing in arcseconds, orientation, shutter metadata,
 * candidate sets and chosen targets, and serves them through MsaExposureInformation. Throughput is
 * passed on to the setup's grating filter. getAllCandidates merges every candidate set into one
 * ordered set, and getDescription builds a one-line summary. ExposureTde writes the public fields
 * directly.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.MsaExposureInformation;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class Exposure extends NamedMsaObject implements MsaExposureInformation
{
    public Setup setup;
    public MsaCoords pointing;
    public Angle orient;
    public MsaShutterConfigurationMetaData metaData;
    public Set<PlannerCandidateSet> candidates;
    private MsaLocation.MsaShutterOffset shutterOffset;
    /**
     * Starts as an empty immutable set, so getTargetSet and getDescription have a set to read
     * before setTargetSet is called; setTargetSet keeps the reference it is given.
     */
    private Set<? extends PlannerSource> targetSet = ImmutableSet.of();

    public Exposure()
    {
    }

    /**
     * metaData and candidates stay null here, so candidates must be assigned before
     * getAllCandidates is called.
     */
    public Exposure(Setup setup, MsaCoords pointing, Angle orient)
    {
        this.setup = setup;
        this.pointing = pointing;
        this.orient = orient;
    }

    public void setTargetSet(Set<? extends PlannerSource> targetSet)
    {
        this.targetSet = targetSet;
    }

    public Collection<? extends PlannerSource> getTargetSet()
    {
        return targetSet;
    }

    @Override
    public MsaCoords getPosition()
    {
        return pointing;
    }

    @Override
    public Angle getRoll()
    {
        return orient;
    }

    @Override
    public Double getThroughput(MsaFramePoint point) {
        // Returns null when there is no setup or the setup has no grating filter, so callers must
        // treat null as an unknown throughput.
        if (setup != null && setup.getGratingFilter() != null)
        {
            return setup.getGratingFilter().getThroughput(point);
        }

        return null;
    }

    @Override
    public MsaShutterConfigurationMetaData getMetaData() {
        return metaData;
    }

    public Set<PlannerSource> getAllCandidates()
    {
        // A LinkedHashSet drops sources shared between sets and keeps first-seen order, e.g. sets
        // {A,B} and {B,C} give [A,B,C].
        Set<PlannerSource> all = new LinkedHashSet<>();

        for (PlannerCandidateSet candidateSet : candidates)
        {
            all.addAll(candidateSet.getCandidates());
        }

        return all;
    }
    
    public MsaLocation.MsaShutterOffset getShutterOffset() 
    {
    		return shutterOffset;
    }
    
    public void setShutterOffset(MsaLocation.MsaShutterOffset offset) 
    {
    		shutterOffset = offset;
    }

    public String getDescription()
    {
    		
        StringBuilder desc = new StringBuilder();

        desc.append(name);
        desc.append(": ");
        // Pointing is in arcseconds, and dividing by 3600 gives degrees to 7 significant digits,
        // e.g. 540000 becomes 150.0000; pointing and orient must be non-null.
        desc.append(String.format("%.7g", pointing.ra()/3600d)); desc.append(",");
        desc.append(String.format("%.7g", pointing.dec()/3600d));
        desc.append("; Orient: ");
        desc.append(String.format("%.3g", (orient.inDegrees())));
        desc.append("; targetSetSize: ");
        desc.append(this.getTargetSet().size());

        return desc.toString();

    }
}
