/*
 * Read-only view of an exposure's special requirements as flags and strings; the Boolean results
 * are boxed, so callers must allow for null before unboxing them into plain booleans.
 */
package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * The special requirements of an exposure that the orbit planner passes on to Trans.
 */
public interface OpExposureRequirements extends TinaDocumentElement {

	public String getSAAContour();

	public Boolean getRealtimeAnalysis();

	public Boolean getRequiresUplink();

	public Boolean getRequiresEphemerisCorrection();

	public Boolean getLowSky();

	public Boolean getShadow();

	public String getGSAcqScenario();

	public Boolean getNewAlignment();

	public Boolean getNewObset();

	public Boolean getNewObsetFullAcq();

	public String getExpPCSMode();
}
