/*
 * A fixed-slit exposure that holds the parent fixed-slit exposure given at construction. It takes
 * its dither from the template's S200A2 combo dither instead of its own, and returns null when
 * there is no template.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;

public class NirSpecFixedSlitChildExposureSpec extends NirSpecFixedSlitExposureSpec {

  private final NirSpecFixedSlitParentExposureSpec parentExposure;

  public NirSpecFixedSlitChildExposureSpec(NirSpecFixedSlitTemplate temp, NirSpecFixedSlitParentExposureSpec parent) {
    super(temp);
    parentExposure = parent;
    Cosi.completeInitialization(this, NirSpecFixedSlitChildExposureSpec.class );
  }

  @Override
  public NirSpecFssDither getDither() {
    return getTemplate() == null ? null : getTemplate().getS200A2ComboDither();
  }

  public NirSpecFixedSlitParentExposureSpec getParentExposure() {
    return parentExposure;
  }

}
