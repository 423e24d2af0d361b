/*
 * Lists the four WFSC templates as factory constants. Each constant builds its own template class
 * and passes its display name to it. Every constant reports the WfscInstrument singleton and is
 * created with RESTRICTED access. toString returns the display name, so lists and menus show that
 * text.
 */
package edu.belsavel.jwst.apt.model.template;

import static edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE.RESTRICTED;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager.MODE;

/**
 * Enum to support creation of all instances of all Templates used for WFSC
 *
 */
public enum WfscTemplateFactory implements JwstTemplateFactory {

  WFSC_COMMISSIONING("WFSC Commissioning", RESTRICTED) {
    @Override
    public WfscCommissioningTemplate makeInstance() {
      return new WfscCommissioningTemplate(getTemplateName());
    }
  },

  WFSC_GA_ALIGN("WFSC Global Alignment", RESTRICTED) {
    @Override
    public WfscGaTemplate makeInstance() {
      return new WfscGaTemplate(getTemplateName());
    }
  },

  WFSC_COARSE_PHASING("WFSC NIRCam Coarse Phasing", RESTRICTED) {
    @Override
    public WfscCoarsePhasingTemplate makeInstance() {
      return new WfscCoarsePhasingTemplate(getTemplateName());
    }
  },

  WFSC_FINE_PHASING("WFSC NIRCam Fine Phasing", RESTRICTED) {
    @Override
    public WfscFinePhasingTemplate makeInstance() {
      return new WfscFinePhasingTemplate(getTemplateName());
    }
  };

  private final String templateName;
  /**
   * Holds an access MODE rather than a boolean, and isRestrictedAccess asks the MODE.
   */
  private final MODE fIsRestricted;

  private WfscTemplateFactory(String templateName, MODE isRestricted) {
    this.templateName = templateName;
    fIsRestricted = isRestricted;
  }

  public String getTemplateName() {
    return templateName;
  }

  /**
   * Every constant reports the same instrument.
   */
  public JwstInstrument getInstrument() {
    return WfscInstrument.getInstance();
  }

  public boolean isRestrictedAccess() {
    return fIsRestricted.isRestricted();
  }

  /**
   * Returns a new instance of the template for this enum member
   */
  public abstract JwstTemplate<? extends JwstInstrument> makeInstance();

  @Override
  public String toString() {
    return getTemplateName();
  }
  
}
