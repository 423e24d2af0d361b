/*
 * Holds one MSA shutter configuration: its exposures, shutter pattern, driving sources, slitlet
 * layout, mask, heat-map extent and shutter offset. The exposures and config are public fields,
 * and the rest are reached through plain accessors. ConfigurationTde copies the pattern, drivers
 * and slitlets to and from strings. getTargetSet combines the exposures' target sets, and
 * getShutterConfig hands the config field to MsaShutterConfigurationProvider callers.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationProvider;
import edu.belsavel.jwst.apt.model.msa.strategy.HeatMapExtent;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaMask;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class Configuration extends NamedMsaObject implements MsaShutterConfigurationProvider {
    public Set<Exposure> exposures;
	public MsaShutterConfiguration config;
    /**
     * Starts as an empty immutable set, so getDrivers returns non-null until setDrivers is called;
     * setDrivers stores whatever set it is given, including null.
     */
    private Set<? extends PlannerSource> drivers = ImmutableSet.of();
    private Collection<Collection<MsaLocation>> slitlets;
    private MsaLocation.MsaShutterOffset shutterOffset; // Make sure this is set before used
    
    // Union of the target sets of all exposures
	public Collection<? extends PlannerSource> getTargetSet() { 
		// The LinkedHashSet drops sources that appear in several exposures and keeps first-seen
		// order: exposures with targets {a, b} then {b, c} give {a, b, c}. Null or empty exposures
		// give an empty set, and an exposure whose target set is null is skipped.
		final Collection<PlannerSource> result = new LinkedHashSet<>();
		if (exposures != null && !exposures.isEmpty()) {
			for (Exposure exposure:exposures) {
				final Collection<? extends PlannerSource> targetSet = exposure.getTargetSet();
		        if (targetSet == null) continue;
		        result.addAll(targetSet);
			}
		}
	    return result;
	}
	
    @Override public MsaShutterConfiguration getShutterConfig() { return config; }
 
    private MsaMask mask;
    public MsaMask getMask() {
        return mask;
    }
    public void setMask(MsaMask pMask) {
        mask = pMask;
    }
    
    private HeatMapExtent heatMapExtent;
    
    public HeatMapExtent getHeatMapExtent() {
        return heatMapExtent;
    }
    public void setHeatMapExtent(HeatMapExtent pHeatMapExtent) {
        heatMapExtent = pHeatMapExtent;
        
    }
    
    public void setSlitletsInformation(Collection<Collection<MsaLocation>> pSlitlets) {
    	slitlets = pSlitlets;
    }

    /**
     * Returns a model of the slitlets.  Do not alter this model or it will get
     * out of sync with the shutter configuration.
     */
    public Collection<Collection<MsaLocation>> getSlitletsInformation() {
    	// Null means no slitlets were set; an empty list is returned instead, so callers can
    	// iterate without a null check.
    	if (slitlets == null) {
    		return ImmutableList.of();
		} else {
			return slitlets;
		}
    }
    
    public MsaLocation.MsaShutterOffset getShutterOffset() {
        return shutterOffset;
    }
    
    public void setShutterOffset(MsaLocation.MsaShutterOffset pShutterOffset) {
        shutterOffset = pShutterOffset;
    }

	public Set<? extends PlannerSource> getDrivers() {
		return drivers;
	}

	public void setDrivers(Set<? extends PlannerSource> pDrivers) {
		drivers = pDrivers;
	}
	
}
