/*
 * Lists the MIRI observation templates, each constant pairing a display name with an access mode
 * and its own makeInstance body. makeInstance passes the constant's display name into the template
 * constructor, so the new template and its factory carry the same name. isRestrictedAccess reads
 * the stored MODE, and getInstrument returns MiriInstrument.getInstance() for every constant. Five
 * constants are UNRESTRICTED and four RESTRICTED.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.RESTRICTED;
import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.UNRESTRICTED;

public enum MiriTemplateFactory implements JwstTemplateFactory {
	/**
	 * Each constant narrows makeInstance's return type to its concrete template class.
	 */
	MIRI_IMAGING("MIRI Imaging", UNRESTRICTED) {
		@Override
		public MiriImagingTemplate makeInstance() {
			return new MiriImagingTemplate(getTemplateName());
		}
	},
	MIRI_LRS("MIRI Low Resolution Spectroscopy", UNRESTRICTED) {
		@Override
		public MiriLrsTemplate makeInstance() {
			return new MiriLrsTemplate(getTemplateName());
		}
	},
	MIRI_MRS("MIRI Medium Resolution Spectroscopy", UNRESTRICTED) {
		@Override
		public MiriMrsTemplate makeInstance() {
			return new MiriMrsTemplate(getTemplateName());
		}
	},
	MIRI_CORON("MIRI Coronagraphic Imaging", UNRESTRICTED) {
		@Override
		public MiriCoronTemplate makeInstance() {
			return new MiriCoronTemplate(getTemplateName());
		}
	},
	MIRI_WFSS("MIRI Wide Field Slitless Spectroscopy", UNRESTRICTED) {
		@Override
		public MiriWfssTemplate makeInstance() {
			return new MiriWfssTemplate(getTemplateName());
		}

		// MIRI_WFSS is the only constant here that overrides getEarliestAllowedCycle, returning
		// CYCLE_5; the others keep JwstTemplateFactory's version.
		@Override
		public JwstProposalInformation.Cycle getEarliestAllowedCycle() {
            return JwstProposalInformation.Cycle.CYCLE_5;
		}
	},
	/**
	 * From here to the end of the list every constant is RESTRICTED.
	 */
	MIRI_DARK("MIRI Dark", RESTRICTED) {
		@Override
		public MiriDarkTemplate makeInstance() {
			return new MiriDarkTemplate(getTemplateName());
		}
	},
	MIRI_EXT_FLAT("MIRI External Flat", RESTRICTED) {
		@Override
		public MiriExternalFlatTemplate makeInstance() {
			return new MiriExternalFlatTemplate(getTemplateName());
		}
	},
    MIRI_ANNEAL("MIRI Anneal", RESTRICTED) {
        @Override
        public MiriTemplate makeInstance() {
            return new MiriAnnealTemplate(getTemplateName());
        }
    },
	MIRI_CPC("MIRI Coronagraphic Photometric Calibration", RESTRICTED) {
		@Override
		public MiriCpcTemplate makeInstance() {
			return new MiriCpcTemplate(getTemplateName());
		}
	},
	;

	/**
	 * Display name, also what toString returns, so string conversion yields for example "MIRI
	 * Imaging".
	 */
	private final String templateName;
	/**
	 * Holds a MODE constant, RESTRICTED or UNRESTRICTED here, which isRestrictedAccess converts to
	 * a boolean through isRestricted().
	 */
	private final MODE fIsRestricted;

	MiriTemplateFactory(String templateName, MODE fIsRestricted) {
		this.templateName = templateName;
		this.fIsRestricted = fIsRestricted;
	}

	@Override
	public String getTemplateName() {
		return templateName;
	}

	@Override
	public JwstInstrument getInstrument() {
		// Does not vary by constant, since every MIRI template belongs to the same instrument.
		return MiriInstrument.getInstance();
	}

	@Override
	public boolean isRestrictedAccess() {
		return fIsRestricted.isRestricted();
	}

	@Override
	abstract public JwstTemplate<? extends JwstInstrument> makeInstance();

	@Override
	public String toString() {
		// Returns the display name instead of the constant name, so MIRI_LRS prints as "MIRI Low
		// Resolution Spectroscopy".
		return getTemplateName();
	}

}
