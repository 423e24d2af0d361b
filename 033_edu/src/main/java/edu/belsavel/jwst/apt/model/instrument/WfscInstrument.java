/*
 * Represents WFSC as one shared JwstInstrument that registers the WfscTemplateFactory templates.
 * It also defines the GA iteration types, whose printed text and stored text are the same string.
 */
package edu.belsavel.jwst.apt.model.instrument;

import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;

import java.util.List;

public class WfscInstrument extends JwstInstrument {
	/**
	 * Built once at class load; getInstance returns this one object.
	 */
	private static final WfscInstrument WFSC_INSTRUMENT = new WfscInstrument();

	private WfscInstrument() {
		super("WFSC", false);
	}

	public static WfscInstrument getInstance() {
		return WFSC_INSTRUMENT;
	}

	@Override
	public List<? extends JwstFilter> getAcqFilters() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	@Override
	public double computeOverheadTime() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void registerTemplates() {
	    for (WfscTemplateFactory factory : WfscTemplateFactory.values()) {
			JwstTemplateFactoryMap.registerFactoriesForInstrument(this, factory);
		}
	}

    public enum WfscGaIterationType {
        ADJUST1("ADJUST1"),
        ADJUST2("ADJUST2"),
        BSCORRECT("BSCORRECT"),
        CORRECT("CORRECT"),
        CORRECT_ADJUST("CORRECT+ADJUST");

        private String stringValue;

        WfscGaIterationType() {
        }

        WfscGaIterationType(String stringValue) {
            this.stringValue = stringValue;
        }

        public String getDbValue() {
            return stringValue;
        }

        /**
         * Returns the same text as getDbValue, so CORRECT_ADJUST prints as CORRECT+ADJUST rather
         * than as its constant name, and the other constants print as their own names.
         */
        @Override
        public String toString() {
            return stringValue;
        }
    }

}
