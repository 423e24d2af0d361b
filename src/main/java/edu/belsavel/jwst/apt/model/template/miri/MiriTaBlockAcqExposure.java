/*
 * A MIRI target-acquisition child exposure that contributes no time or count of its own: every
 * overridden count and timing method returns zero, and it disallows parallels. Its only live state
 * is the primary filter, which a Cosi constraint copies from the template's acquisition exposure.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;

import java.util.Optional;

/**
 * Blocker exposure is a child of MIRI target anqusition
 * templates.
 *
 */
public class MiriTaBlockAcqExposure extends MiriAcqExposure {
	
	// Constructors
    MiriTaBlockAcqExposure(MiriTargetAcqTemplate template) {
        super(template);
        
        // Call Cosi.completeInitialization() with the most-derived class.
        Cosi.completeInitialization(this, MiriTaBlockAcqExposure.class);
    }
    
    // overridden Methods
	
	@Override
	public Integer getNumberOfScas() {
		return 0;
	}

	@Override
	public Integer getNumber() {
		return 0;
	}

	@Override
	public boolean allowsParallels() {
		return false;
	}

	@Override
	public Integer getNumberOfExposures() {
		return 0;
	}

	@Override
	public Double getCalculatedPhotonCollectDuration() {
		return 0.0;
	}

	@Override
	public Double getExposureDuration(boolean b) {
		return 0.0;
	}


	@Override
	public int getCalibrationOverheads() {
		return 0;
	}

	@Override
	public int getReadoutResetsTime() {
		return 0;
	}

	@Override
	protected int getFirstExposureSetupTime() {
		return 0;
	}

	@Override
	protected int getReducedExposureSetupTime() {
		return 0;
	}

	@Override
	public int getExposureCleanupTime() {
		return 0;
	}
	
    
    /**
     * If the template, its acquisition exposure or that exposure's filter is null, nothing is
     * copied and the current filter stays.
     */
    @CosiConstraint
    private void syncFilter() {
        // Copy spec's filter to blocker
        Optional.ofNullable((MiriTargetAcqTemplate) fTemplate).map(MiriTargetAcqTemplate::getAcqExposure).map(MiriAcqExposure::getPrimaryFilter).ifPresent(this::setPrimaryFilter);
    }

}
