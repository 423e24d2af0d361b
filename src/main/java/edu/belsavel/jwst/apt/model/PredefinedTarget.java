/*
 * Defines fixed, named targets that stand in for real ones, split into internal and external kinds
 * whose subclasses add the planner-side interfaces each kind satisfies. Four shared instances are
 * built at class load and registered by name in a static map, so getTarget and
 * isPredefinedInternalTarget resolve a name string to one of them. Most target behaviour is fixed:
 * a category is not required, predefined names are allowed, and flux information is unsupported.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExternalPredefinedTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeExternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeInternalTarget;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.HashMap;
import java.util.List;

public class PredefinedTarget extends Target implements JwstTarget {

  /**
   * Internal kind: it passes true as the internal flag and adds SpikeInternalTarget.
   */
  public static class InternalPredefinedTarget extends PredefinedTarget implements SpikeInternalTarget {

    public InternalPredefinedTarget(String iName) {
      super(iName, true);
      Cosi.completeInitialization(this, InternalPredefinedTarget.class);
    }
  }

  /**
   * External kind: it passes false as the internal flag and adds the Spike and Bot external
   * interfaces.
   */
  public static class ExternalPredefinedTarget extends PredefinedTarget implements SpikeExternalTarget, BotExternalPredefinedTarget {

    public ExternalPredefinedTarget(String iName) {
      super(iName, false);
      Cosi.completeInitialization(this, ExternalPredefinedTarget.class);
    }
  }

  static {
    FormFactory.registerFormBuilder(PredefinedTarget.class, new DefaultJwstFormBuilder<>());
  }

  public static final String NONENAME = "NONE";
  public static final String SKTARGETNAME = "SK_TARGET";
  public static final String SAMENAME = "Same Target as Observation";
  public static final String PARALLELTARGNAME = "PARALLEL";

  /**
   * NONE is the only internal instance, and the other three are external.
   */
  public static final PredefinedTarget NONE = new InternalPredefinedTarget(NONENAME);
  public static final PredefinedTarget SKTARGET = new ExternalPredefinedTarget(SKTARGETNAME);
  public static final PredefinedTarget SAME = new ExternalPredefinedTarget(SAMENAME);
  public static final PredefinedTarget PARALLELTARGET = new ExternalPredefinedTarget(PARALLELTARGNAME);

  protected final boolean fInternal;

  /**
   * Only the static block below fills this map, so lookups find just the four shared instances;
   * targets made through the public constructor are never added.
   */
  protected static HashMap<String, PredefinedTarget> sTargetMap = new HashMap<>();

  static {
    sTargetMap.put(NONENAME, NONE);
    sTargetMap.put(SKTARGETNAME, SKTARGET);
    sTargetMap.put(SAMENAME, SAME);
    sTargetMap.put(PARALLELTARGNAME, PARALLELTARGET);

  }

  /**
   * Create a new PredefinedTarget of given name.
   */
  public PredefinedTarget(String iName, boolean iInternal) {
    setName(iName);
    fInternal = iInternal;
    Cosi.completeInitialization(this, PredefinedTarget.class);
  }

  /**
   * Return the target with this name or null if it doesn't exist.
   */
  public static PredefinedTarget getTarget(String iName) {
    return sTargetMap.get(iName);
  }

  /**
   * This returns false both for unknown names and for external targets. For example, "SK_TARGET"
   * gives false, "NONE" gives true, and "foo" gives false.
   */
  public static boolean isPredefinedInternalTarget(String iTargetName) {
    boolean lResult = false;
    PredefinedTarget lPredefined = PredefinedTarget.getTarget(iTargetName);
    if (lPredefined != null) {
      lResult = lPredefined.isInternal();
    }
    return lResult;
  }

  @Override
  public String getTypeName() {
    return "Predefined Target";
  }

  @Override
  public boolean isInternal() {
    return fInternal;
  }

  @Override
  public boolean canUsePredefinedTargetName() {
    return true;
  }

  @Override
  public boolean requiresCategory() {
    return false;
  }

  /**
   * This always throws, so callers must not ask a predefined target for flux.
   */
  @Override
  public FluxInformation getFluxInformation() {
    // This method has not been implemented
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  /**
   * Explicitly selects JwstTarget's default implementation for this class.
   */
  @Override
  public List<String> getLegalCategories() {
    return JwstTarget.super.getLegalCategories();
  }

  @Override
  public List<String> getValidDescriptions(String iCategory) {
    return JwstTarget.super.getValidDescriptions(iCategory);
  }
}
