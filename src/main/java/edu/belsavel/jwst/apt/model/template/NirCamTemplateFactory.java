/*
 * Lists the NIRCam observation templates; each constant holds a display name and an access mode
 * and builds its own concrete template through makeInstance. makeInstance passes the constant's
 * display name to the template constructor, keeping template and factory names equal.
 * isRestrictedAccess reads the stored MODE and getInstrument returns
 * NirCamInstrument.getInstance() for every constant. Of the twelve constants, the first five are
 * UNRESTRICTED and the other seven RESTRICTED. No constant here overrides getEarliestAllowedCycle.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamEngineeringImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.RESTRICTED;
import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.UNRESTRICTED;

public enum NirCamTemplateFactory implements JwstTemplateFactory {
	/**
	 * Each body narrows the return type to the concrete template class, so code holding the
	 * constant's class gets that type without a cast.
	 */
	NIRCAM_IMAGING("NIRCam Imaging", UNRESTRICTED) {
		@Override
		public NirCamImagingTemplate makeInstance() {
			return new NirCamImagingTemplate(getTemplateName());
		}
	},
	NIRCAM_CORON("NIRCam Coronagraphic Imaging", UNRESTRICTED) {
		@Override
		public NirCamCoronTemplate makeInstance() {
			return new NirCamCoronTemplate(getTemplateName());
		}
	},
    NIRCAM_TIME_SERIES("NIRCam Time Series", UNRESTRICTED) {
        @Override
        public NirCamTimeSeriesTemplate makeInstance() {
            return new NirCamTimeSeriesTemplate(getTemplateName());
        }
    },
    NIRCAM_GRISM_TIME_SERIES("NIRCam Grism Time Series", UNRESTRICTED) {
        @Override
        public NirCamGrismTimeSeriesTemplate makeInstance() {
            return new NirCamGrismTimeSeriesTemplate(getTemplateName());
        }
    },
	NIRCAM_WFSS("NIRCam Wide Field Slitless Spectroscopy", UNRESTRICTED) {
		@Override
		public NirCamWfssTemplate makeInstance() {
			return new NirCamWfssTemplate(getTemplateName());
		}
	},
	/**
	 * From here to the end of the list every constant is RESTRICTED, so isRestrictedAccess returns
	 * true for each of them.
	 */
	NIRCAM_DARK("NIRCam Dark", RESTRICTED) {
		@Override
		public NirCamDarkTemplate makeInstance() {
			return new NirCamDarkTemplate(getTemplateName());
		}
	},
	NIRCAM_WHEEL_EXERCISE("NIRCam Wheel Exercise", RESTRICTED) {
		@Override
		public NirCamWheelExerciseTemplate makeInstance() {
			return new NirCamWheelExerciseTemplate(getTemplateName());
		}
	},
	NIRCAM_FOCUS("NIRCam Focus", RESTRICTED) {
		@Override
		public NirCamFocusTemplate makeInstance() {
			return new NirCamFocusTemplate(getTemplateName());
		}
	},
	NIRCAM_IPR_IMAGING("NIRCam IPR Imaging", RESTRICTED) {
		@Override
		public NirCamIprImagingTemplate makeInstance() {
			return new NirCamIprImagingTemplate(getTemplateName());
		}
	},
	NIRCAM_PIL_IMAGING("NIRCam PIL Imaging", RESTRICTED) {
		@Override
		public NirCamPilImagingTemplate makeInstance() {
			return new NirCamPilImagingTemplate(getTemplateName());
		}
	},
	NIRCAM_EXTERNAL_FLAT("NIRCam External Flat", RESTRICTED) {
		@Override
		public NirCamExternalFlatTemplate makeInstance() {
			return new NirCamExternalFlatTemplate(getTemplateName());
		}
	},
	NIRCAM_ENGINEERING_IMAGING("NIRCam Engineering Imaging", RESTRICTED) {
		@Override
		public NirCamEngineeringImagingTemplate makeInstance() {
			return new NirCamEngineeringImagingTemplate(getTemplateName());
		}
	}
	/**
	 * The semicolon ends the constant list so the fields and methods below can follow.
	 */
	;

	/**
	 * Display name given to each template made by makeInstance and returned by toString.
	 */
	private final String fTemplateName;
	/**
	 * MODE constant, RESTRICTED or UNRESTRICTED, turned into a boolean by isRestrictedAccess.
	 */
	private final MODE fIsRestricted;
	
	NirCamTemplateFactory(String fTemplateName, MODE fIsRestricted) {
		this.fTemplateName = fTemplateName;
		this.fIsRestricted = fIsRestricted;
	}
	
	@Override
	public String getTemplateName() {
		return fTemplateName;
	}
	
	@Override
	public JwstInstrument getInstrument() {
		// Every NIRCam constant reports the same instrument, whatever getInstance returns.
		return NirCamInstrument.getInstance();
	}
	
	@Override
	public boolean isRestrictedAccess() {
		// Delegates to MODE.isRestricted(), so a constant's access is fixed by the MODE in its
		// declaration.
		return fIsRestricted.isRestricted();
	}
	
	@Override
	abstract public JwstTemplate<? extends JwstInstrument> makeInstance();
	
	@Override
	public String toString() {
		// Returns the display name, so NIRCAM_WFSS prints as "NIRCam Wide Field Slitless
		// Spectroscopy" rather than its constant name.
		return getTemplateName();
	}
}
