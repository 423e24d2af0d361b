/*
 * Keeps the planner beans of one MSA prototype as child document elements, each bean held by a TDE
 * of its own type, and handles their creation, lookup and cascading removal. One creation action
 * per bean kind makes new TDEs. The constructor puts these actions in the inherited fActions list
 * and in a map keyed by bean class, which getCreationAction reads. The get methods turn the
 * current children of one TDE type into an immutable set of their non-null beans. Each remove
 * method finds the TDE holding a bean by identity, removes it, then removes the beans that bean
 * refers to.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.jwst.apt.model.msa.planner.BackgroundDefinition;
import edu.belsavel.jwst.apt.model.msa.planner.BackgroundDefinitionTde;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.ConfigurationTde;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRule;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.ExposureTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.NamedMsaObject;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRule;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRangeTde;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroupTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanTde;
import edu.belsavel.jwst.apt.model.msa.planner.Setup;
import edu.belsavel.jwst.apt.model.msa.planner.SetupTde;
import edu.belsavel.jwst.apt.model.msa.planner.SourcePreferenceRule;
import edu.belsavel.jwst.apt.model.msa.planner.SourcePreferenceRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.SpatialPreferenceRule;
import edu.belsavel.jwst.apt.model.msa.planner.SpatialPreferenceRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.Stat;
import edu.belsavel.jwst.apt.model.msa.planner.StatTde;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRule;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.TerminationRule;
import edu.belsavel.jwst.apt.model.msa.planner.TerminationRuleTde;
import edu.belsavel.jwst.apt.view.msa.MsaBeanPrototypeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.jdom2.Element;

public class MsaBeanPrototype extends AbstractTinaDocumentElement {
  static {
    // Runs once when the class is loaded, so the form builder is registered with FormFactory
    // before any instance of this element can exist.
    FormFactory.registerFormBuilder(MsaBeanPrototype.class, new MsaBeanPrototypeFormBuilder());
  }

  /**
   * Each creation action below pairs a TDE class with this element, a label and a tooltip. Its
   * makeInstance returns a new, separate TDE of that class on every call. All fifteen actions are
   * listed in fActions and mapped from their bean class in the constructor.
   */
  public final CreationAction<SetupTde> fSetupTdeCreationAction = new CreationAction<SetupTde>(SetupTde.class, this, "New Setup", null, "Create a new Setup") {
    @Override
    public SetupTde makeInstance() {
      return new SetupTde();
    }
  };
  public final CreationAction<OrientRangeTde> fOrientRangeTdeCreationAction = new CreationAction<OrientRangeTde>(OrientRangeTde.class, this, "New OrientRange", null, "Create a new OrientRange") {
    @Override
    public OrientRangeTde makeInstance() {
      return new OrientRangeTde();
    }
  };
  public final CreationAction<ContaminationRuleTde> fContaminationRuleTdeCreationAction = new CreationAction<ContaminationRuleTde>(ContaminationRuleTde.class, this, "New ContaminationRule", null, "Create a new ContaminationRule") {
    @Override
    public ContaminationRuleTde makeInstance() {
      return new ContaminationRuleTde();
    }
  };
  public final CreationAction<SourcePreferenceRuleTde> fSourcePreferenceRuleTdeCreationAction = new CreationAction<SourcePreferenceRuleTde>(SourcePreferenceRuleTde.class, this, "New SourcePreferenceRule", null, "Create a new SourcePreferenceRule") {
    @Override
    public SourcePreferenceRuleTde makeInstance() {
      return new SourcePreferenceRuleTde();
    }
  };
  public final CreationAction<SpatialPreferenceRuleTde> fSpatialPreferenceRuleTdeCreationAction = new CreationAction<SpatialPreferenceRuleTde>(SpatialPreferenceRuleTde.class, this, "New SpatialPreferenceRule", null, "Create a new SpatialPreferenceRule") {
    @Override
    public SpatialPreferenceRuleTde makeInstance() {
      return new SpatialPreferenceRuleTde();
    }
  };
  public final CreationAction<BackgroundDefinitionTde> fBackgroundDefinitionTdeCreationAction = new CreationAction<BackgroundDefinitionTde>(BackgroundDefinitionTde.class, this, "New BackgroundDefinition", null, "Create a new BackgroundDefinition") {
    @Override
    public BackgroundDefinitionTde makeInstance() {
      return new BackgroundDefinitionTde();
    }
  };
  public final CreationAction<ObservationRuleTde> fObservationRuleTdeCreationAction = new CreationAction<ObservationRuleTde>(ObservationRuleTde.class, this, "New ObservationRule", null, "Create a new ObservationRule") {
    @Override
    public ObservationRuleTde makeInstance() {
      return new ObservationRuleTde();
    }
  };
  public final CreationAction<TargetSetRuleTde> fTargetSetRuleTdeCreationAction = new CreationAction<TargetSetRuleTde>(TargetSetRuleTde.class, this, "New TargetSetRule", null, "Create a new TargetSetRule") {
    @Override
    public TargetSetRuleTde makeInstance() {
      return new TargetSetRuleTde();
    }
  };
  public final CreationAction<TerminationRuleTde> fTerminationRuleTdeCreationAction = new CreationAction<TerminationRuleTde>(TerminationRuleTde.class, this, "New TerminationRule", null, "Create a new TerminationRule") {
    @Override
    public TerminationRuleTde makeInstance() {
      return new TerminationRuleTde();
    }
  };
  public final CreationAction<PlanGroupTde> fPlanGroupTdeCreationAction = new CreationAction<PlanGroupTde>(PlanGroupTde.class, this, "New PlanGroup", null, "Create a new PlanGroup") {
    @Override
    public PlanGroupTde makeInstance() {
      return new PlanGroupTde();
    }
  };
  public final CreationAction<PlanRuleTde> fPlanRuleTdeCreationAction = new CreationAction<PlanRuleTde>(PlanRuleTde.class, this, "New PlanRule", null, "Create a new PlanRule") {
    @Override
    public PlanRuleTde makeInstance() {
      return new PlanRuleTde();
    }
  };
  public final CreationAction<ExposureTde> fExposureTdeCreationAction = new CreationAction<ExposureTde>(ExposureTde.class, this, "New Exposure", null, "Create a new Exposure") {
    @Override
    public ExposureTde makeInstance() {
      return new ExposureTde();
    }
  };
  public final CreationAction<ConfigurationTde> fConfigurationTdeCreationAction = new CreationAction<ConfigurationTde>(ConfigurationTde.class, this, "New Configuration", null, "Create a new Configuration") {
    @Override
    public ConfigurationTde makeInstance() {
      return new ConfigurationTde();
    }
  };
  public final CreationAction<PlanTde> fPlanTdeCreationAction = new CreationAction<PlanTde>(PlanTde.class, this, "New Plan", null, "Create a new Plan") {
    @Override
    public PlanTde makeInstance() {
      return new PlanTde();
    }
  };
  public final CreationAction<StatTde> fStatTdeCreationAction = new CreationAction<StatTde>(StatTde.class, this, "New Stat", null, "Create a new Stat") {
    @Override
    public StatTde makeInstance() {
      return new StatTde();
    }
  };

  /**
   * Maps each bean class, not TDE class, to the action that creates its TDE. It is filled only
   * through addChecked in the constructor and read only by getCreationAction. Raw types let one
   * map hold actions for different TDE types.
   */
  private final Map<Class, CreationAction> fBeanToCreationAction = new HashMap<>();

  public MsaBeanPrototype() {
    super();

    // fActions is the inherited action list and gets the same fifteen actions that are mapped
    // below. A new bean kind needs a field, an entry here and an addChecked call to appear in both
    // places.
    fActions = CreationAction.listOf(
      fSetupTdeCreationAction,
      fOrientRangeTdeCreationAction,
      fContaminationRuleTdeCreationAction,
      fSourcePreferenceRuleTdeCreationAction,
      fSpatialPreferenceRuleTdeCreationAction,
      fBackgroundDefinitionTdeCreationAction,
      fObservationRuleTdeCreationAction,
      fTargetSetRuleTdeCreationAction,
      fTerminationRuleTdeCreationAction,
      fPlanGroupTdeCreationAction,
      fPlanRuleTdeCreationAction,
      fExposureTdeCreationAction,
      fConfigurationTdeCreationAction,
      fPlanTdeCreationAction,
      fStatTdeCreationAction
    );

    // Keys are bean classes. The generic bounds of addChecked require the action's TDE to extend
    // BeanTde of that same bean type, so a mismatched pair does not compile.
    addChecked(Setup.class, fSetupTdeCreationAction);
    addChecked(OrientRange.class, fOrientRangeTdeCreationAction);
    addChecked(ContaminationRule.class, fContaminationRuleTdeCreationAction);
    addChecked(SourcePreferenceRule.class, fSourcePreferenceRuleTdeCreationAction);
    addChecked(SpatialPreferenceRule.class, fSpatialPreferenceRuleTdeCreationAction);
    addChecked(BackgroundDefinition.class, fBackgroundDefinitionTdeCreationAction);
    addChecked(ObservationRule.class, fObservationRuleTdeCreationAction);
    addChecked(TargetSetRule.class, fTargetSetRuleTdeCreationAction);
    addChecked(TerminationRule.class, fTerminationRuleTdeCreationAction);
    addChecked(PlanGroup.class, fPlanGroupTdeCreationAction);
    addChecked(PlanRule.class, fPlanRuleTdeCreationAction);
    addChecked(Exposure.class, fExposureTdeCreationAction);
    addChecked(Configuration.class, fConfigurationTdeCreationAction);
    addChecked(Plan.class, fPlanTdeCreationAction);
    addChecked(Stat.class, fStatTdeCreationAction);
  }

  private <T extends NamedMsaObject, K extends BeanTde<T>> void addChecked(Class<T> beanClass, CreationAction<K> action) {
    // A repeated bean class throws, so a duplicated line in the constructor stops construction
    // instead of silently replacing the earlier action.
    if (fBeanToCreationAction.containsKey(beanClass)) {
      throw new IllegalArgumentException("Bean class already added: " + beanClass);
    }
    fBeanToCreationAction.put(beanClass, action);
  }

  /**
   * Collects the beans of all SetupTde children in the order getChildren yields them. Every get
   * method below follows the same pattern for its own TDE type. The set is built anew on each
   * call, and the caller cannot change it.
   */
  public Collection<Setup> getSetups() {
    ImmutableSet.Builder<Setup> b = ImmutableSet.builder();
    for (SetupTde tde : getChildren(SetupTde.class)) {
      // The null check is needed because ImmutableSet.Builder throws on a null element, so a TDE
      // that has no bean yet is skipped. A bean equal to one already added is dropped, so two TDEs
      // holding equal beans give one entry.
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<OrientRange> getOrientRanges() {
    ImmutableSet.Builder<OrientRange> b = ImmutableSet.builder();
    for (OrientRangeTde tde : getChildren(OrientRangeTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<ContaminationRule> getContaminationRules() {
    ImmutableSet.Builder<ContaminationRule> b = ImmutableSet.builder();
    for (ContaminationRuleTde tde : getChildren(ContaminationRuleTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<SourcePreferenceRule> getSourcePreferenceRules() {
    ImmutableSet.Builder<SourcePreferenceRule> b = ImmutableSet.builder();
    for (SourcePreferenceRuleTde tde : getChildren(SourcePreferenceRuleTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<SpatialPreferenceRule> getSpatialPreferenceRules() {
    ImmutableSet.Builder<SpatialPreferenceRule> b = ImmutableSet.builder();
    for (SpatialPreferenceRuleTde tde : getChildren(SpatialPreferenceRuleTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<BackgroundDefinition> getBackgroundDefinitions() {
    ImmutableSet.Builder<BackgroundDefinition> b = ImmutableSet.builder();
    for (BackgroundDefinitionTde tde : getChildren(BackgroundDefinitionTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<ObservationRule> getObservationRules() {
    ImmutableSet.Builder<ObservationRule> b = ImmutableSet.builder();
    for (ObservationRuleTde tde : getChildren(ObservationRuleTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<TargetSetRule> getTargetSetRules() {
    ImmutableSet.Builder<TargetSetRule> b = ImmutableSet.builder();
    for (TargetSetRuleTde tde : getChildren(TargetSetRuleTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<TerminationRule> getTerminationRules() {
    ImmutableSet.Builder<TerminationRule> b = ImmutableSet.builder();
    for (TerminationRuleTde tde : getChildren(TerminationRuleTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<PlanGroup> getPlanGroups() {
    ImmutableSet.Builder<PlanGroup> b = ImmutableSet.builder();
    for (PlanGroupTde tde : getChildren(PlanGroupTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<PlanRule> getPlanRules() {
    ImmutableSet.Builder<PlanRule> b = ImmutableSet.builder();
    for (PlanRuleTde tde : getChildren(PlanRuleTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<Exposure> getExposures() {
    ImmutableSet.Builder<Exposure> b = ImmutableSet.builder();
    for (ExposureTde tde : getChildren(ExposureTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<Configuration> getConfigurations() {
    ImmutableSet.Builder<Configuration> b = ImmutableSet.builder();
    for (ConfigurationTde tde : getChildren(ConfigurationTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  /**
   * As in getSetups, a PlanTde without a bean is left out. With three PlanTde children, one of
   * them bean-less, the result has at most two plans.
   */
  public Collection<Plan> getPlans() {
    ImmutableSet.Builder<Plan> b = ImmutableSet.builder();
    for (PlanTde tde : getChildren(PlanTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  public Collection<Stat> getStats() {
    ImmutableSet.Builder<Stat> b = ImmutableSet.builder();
    for (StatTde tde : getChildren(StatTde.class)) {
      if (tde.getBean() != null) {
        b.add(tde.getBean());
      }
    }
    return b.build();
  }

  /**
   * Returns the first element, in iteration order, that the predicate accepts, or null when none
   * does. Iterables.find reports no match by throwing NoSuchElementException, which is turned into
   * null here so callers test for null instead of catching.
   */
  private <T> T findOrReturnNull(Iterable<T> iterable, Predicate<T> predicate) {
    try {
      return Iterables.find(iterable, predicate);
    } catch (NoSuchElementException nsee) {
      // ignore and return null
      return null;
    }
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public SetupTde getTdeForBean(final Setup iSetup) {
    // Matches by reference with ==, not equals, so an equal but separate Setup object is not
    // found. A null Setup matches the first child whose bean is still null. A bare null literal
    // argument does not compile, because every overload of getTdeForBean accepts it.
    return findOrReturnNull(getChildren(SetupTde.class), new Predicate<SetupTde>() {
      @Override
      public boolean apply(SetupTde input) {
        return input.getBean() == iSetup;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removeSetup(Setup setup) {
    // Removes only this Setup's own TDE and follows no further references. removeExposure and
    // removeTargetSetRule reach this method for the setups they refer to.
    SetupTde tde = getTdeForBean(setup);
    if (tde == null) {
      return;
    }

    // remove is inherited and takes the TDE, not the bean, which is why the lookup comes first.
    remove(tde);
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public OrientRangeTde getTdeForBean(final OrientRange iOrientRange) {
    return findOrReturnNull(getChildren(OrientRangeTde.class), new Predicate<OrientRangeTde>() {
      @Override
      public boolean apply(OrientRangeTde input) {
        return input.getBean() == iOrientRange;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removeOrientRange(OrientRange range) {
    OrientRangeTde tde = getTdeForBean(range);
    if (tde == null) {
      return;
    }

    remove(tde);
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public ContaminationRuleTde getTdeForBean(final ContaminationRule iContaminationRule) {
    return findOrReturnNull(getChildren(ContaminationRuleTde.class), new Predicate<ContaminationRuleTde>() {
      @Override
      public boolean apply(ContaminationRuleTde input) {
        return input.getBean() == iContaminationRule;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removeContaminationRule(ContaminationRule rule) {
    // Contamination rules are leaves in the cascade. removeBackgroundDefinition and
    // removeObservationRule call this for the rules they list.
    ContaminationRuleTde tde = getTdeForBean(rule);
    if (tde == null) {
      return;
    }

    remove(tde);
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public SourcePreferenceRuleTde getTdeForBean(final SourcePreferenceRule iSourcePreferenceRule) {
    return findOrReturnNull(getChildren(SourcePreferenceRuleTde.class), new Predicate<SourcePreferenceRuleTde>() {
      @Override
      public boolean apply(SourcePreferenceRuleTde input) {
        return input.getBean() == iSourcePreferenceRule;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removeSourcePreferenceRule(SourcePreferenceRule rule) {
    SourcePreferenceRuleTde tde = getTdeForBean(rule);
    if (tde == null) {
      return;
    }

    // The TDE is removed before the cascade into its target set. removeTargetSetRule walks its
    // sourcePreferences back into this method. Once remove has detached this TDE, that second call
    // finds nothing and returns at the null check, which ends the cycle.
    remove(tde);
    removeTargetSetRule(rule.targetSet);
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public SpatialPreferenceRuleTde getTdeForBean(final SpatialPreferenceRule iSpatialPreferenceRule) {
    return findOrReturnNull(getChildren(SpatialPreferenceRuleTde.class), new Predicate<SpatialPreferenceRuleTde>() {
      @Override
      public boolean apply(SpatialPreferenceRuleTde input) {
        return input.getBean() == iSpatialPreferenceRule;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removeSpatialPreferenceRule(SpatialPreferenceRule rule) {
    // Spatial preferences are leaves in the cascade and are reached from removeTargetSetRule.
    SpatialPreferenceRuleTde tde = getTdeForBean(rule);
    if (tde == null) {
      return;
    }

    remove(tde);
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public BackgroundDefinitionTde getTdeForBean(final BackgroundDefinition iBackgroundDefinition) {
    return findOrReturnNull(getChildren(BackgroundDefinitionTde.class), new Predicate<BackgroundDefinitionTde>() {
      @Override
      public boolean apply(BackgroundDefinitionTde input) {
        return input.getBean() == iBackgroundDefinition;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removeBackgroundDefinition(BackgroundDefinition definition) {
    BackgroundDefinitionTde tde = getTdeForBean(definition);
    if (tde == null) {
      return;
    }

    // The contamination rules listed on the definition are removed after it. A rule without a TDE
    // here is skipped by removeContaminationRule's own null check.
    remove(tde);
    for (ContaminationRule rule : definition.contaminationRules) {
      removeContaminationRule(rule);
    }
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public ObservationRuleTde getTdeForBean(final ObservationRule iObservationRule) {
    return findOrReturnNull(getChildren(ObservationRuleTde.class), new Predicate<ObservationRuleTde>() {
      @Override
      public boolean apply(ObservationRuleTde input) {
        return input.getBean() == iObservationRule;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removeObservationRule(ObservationRule rule) {
    ObservationRuleTde tde = getTdeForBean(rule);
    // The bean null check follows the lookup because getTdeForBean(null) can return a TDE whose
    // bean is null. Returning here keeps that TDE and avoids reading contaminationRules from null.
    if (rule == null || tde == null) {
      return;
    }

    remove(tde);
    for (ContaminationRule contaminationRule : rule.contaminationRules) {
      removeContaminationRule(contaminationRule);
    }
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public TargetSetRuleTde getTdeForBean(final TargetSetRule iTargetSetRule) {
    return findOrReturnNull(getChildren(TargetSetRuleTde.class), new Predicate<TargetSetRuleTde>() {
      @Override
      public boolean apply(TargetSetRuleTde input) {
        return input.getBean() == iTargetSetRule;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removeTargetSetRule(TargetSetRule rule) {
    TargetSetRuleTde tde = getTdeForBean(rule);
    if (tde == null) {
      return;
    }

    // Cascade order is nested target set rules first, then setups, the observation rule, spatial
    // preferences and source preferences. For example, for rule A holding nested rule B, the TDE
    // of A goes, then B and B's own cascade, then A's setups. A rule reached again deeper in the
    // tree stops at the null check once its TDE is gone.
    remove(tde);
    for (TargetSetRule subRule : rule.targetSetRules) {
      removeTargetSetRule(subRule);
    }
    for (Setup setup : rule.setups) {
      removeSetup(setup);
    }
    // The field is passed without a check; removeObservationRule returns early when it is null.
    removeObservationRule(rule.observationRule);
    for (SpatialPreferenceRule spatialPreferenceRule : rule.spatialPreferences) {
      removeSpatialPreferenceRule(spatialPreferenceRule);
    }
    for (SourcePreferenceRule sourcePreferenceRule : rule.sourcePreferences) {
      removeSourcePreferenceRule(sourcePreferenceRule);
    }
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public TerminationRuleTde getTdeForBean(final TerminationRule iTerminationRule) {
    return findOrReturnNull(getChildren(TerminationRuleTde.class), new Predicate<TerminationRuleTde>() {
      @Override
      public boolean apply(TerminationRuleTde input) {
        return input.getBean() == iTerminationRule;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removeTerminationRule(TerminationRule rule) {
    TerminationRuleTde tde = getTdeForBean(rule);
    if (tde == null) {
      return;
    }

    // A termination rule's target set rules are removed with it, along with everything
    // removeTargetSetRule cascades into.
    remove(tde);
    for (TargetSetRule targetSetRule : rule.targetSetRules) {
      removeTargetSetRule(targetSetRule);
    }
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public PlanGroupTde getTdeForBean(final PlanGroup iPlanGroup) {
    return findOrReturnNull(getChildren(PlanGroupTde.class), new Predicate<PlanGroupTde>() {
      @Override
      public boolean apply(PlanGroupTde input) {
        return input.getBean() == iPlanGroup;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removePlanGroup(PlanGroup group) {
    PlanGroupTde tde = getTdeForBean(group);
    if (tde == null) {
      return;
    }

    // Primaries and fillers are both removed with the group, each through the full target set rule
    // cascade.
    remove(tde);
    for (TargetSetRule targetSetRule : group.primaries) {
      removeTargetSetRule(targetSetRule);
    }
    for (TargetSetRule targetSetRule : group.fillers) {
      removeTargetSetRule(targetSetRule);
    }
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public PlanRuleTde getTdeForBean(final PlanRule iPlanRule) {
    return findOrReturnNull(getChildren(PlanRuleTde.class), new Predicate<PlanRuleTde>() {
      @Override
      public boolean apply(PlanRuleTde input) {
        return input.getBean() == iPlanRule;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removePlanRule(PlanRule rule) {
    PlanRuleTde tde = getTdeForBean(rule);
    if (tde == null) {
      return;
    }

    // A plan rule cascades three ways: orient ranges, termination rules and plan groups. The last
    // two continue into target set rules, setups, observation rules and preferences.
    remove(tde);
    for (OrientRange orientRange : rule.orientRanges) {
      removeOrientRange(orientRange);
    }
    for (TerminationRule terminationRule : rule.terminationRules) {
      removeTerminationRule(terminationRule);
    }
    for (PlanGroup planGroup : rule.groups) {
      removePlanGroup(planGroup);
    }
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public ExposureTde getTdeForBean(final Exposure iExposure) {
    return findOrReturnNull(getChildren(ExposureTde.class), new Predicate<ExposureTde>() {
      @Override
      public boolean apply(ExposureTde input) {
        return input.getBean() == iExposure;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removeExposure(Exposure exposure) {
    ExposureTde tde = getTdeForBean(exposure);
    if (tde == null) {
      return;
    }

    // The setup the exposure refers to is removed right after the exposure.
    remove(tde);
    removeSetup(exposure.setup);
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public ConfigurationTde getTdeForBean(final Configuration iConfiguration) {
    return findOrReturnNull(getChildren(ConfigurationTde.class), new Predicate<ConfigurationTde>() {
      @Override
      public boolean apply(ConfigurationTde input) {
        return input.getBean() == iConfiguration;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removeConfiguration(Configuration configuration) {
    ConfigurationTde tde = getTdeForBean(configuration);
    if (tde == null) {
      return;
    }

    // Each exposure of the configuration is removed, which in turn removes that exposure's setup.
    remove(tde);
    for (Exposure exposure : configuration.exposures) {
      removeExposure(exposure);
    }
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public PlanTde getTdeForBean(final Plan iPlan) {
    return findOrReturnNull(getChildren(PlanTde.class), new Predicate<PlanTde>() {
      @Override
      public boolean apply(PlanTde input) {
        return input.getBean() == iPlan;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removePlan(Plan plan) {
    PlanTde tde = getTdeForBean(plan);
    if (tde == null) {
      return;
    }

    // For example, take a plan with one configuration of two exposures, each with its own setup,
    // plus one stat. Removing it drops seven TDEs: the plan, the configuration, two exposures, two
    // setups and the stat.
    remove(tde);
    for (Configuration config : plan.configs) {
      removeConfiguration(config);
    }
    for (Stat stat : plan.stats) {
      removeStat(stat);
    }
  }

  /**
   * Return the TDE corresponding to the supplied bean, or null if none is found.
   */
  public StatTde getTdeForBean(final Stat iStat) {
    return findOrReturnNull(getChildren(StatTde.class), new Predicate<StatTde>() {
      @Override
      public boolean apply(StatTde input) {
        return input.getBean() == iStat;
      }
    });
  }

  /**
   * Remove the TDE for the supplied bean, if it exists, and do nothing otherwise.
   */
  public void removeStat(Stat stat) {
    // Stats are leaves in the cascade and are reached only from removePlan here.
    StatTde tde = getTdeForBean(stat);
    if (tde == null) {
      return;
    }

    remove(tde);
  }

  public Element getDomElement() {
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  public String getTypeName() {
    // A fixed name, also returned by toString, so both give the same text.
    return "MsaBeanPrototype";
  }

  @Override
  public String toString() {
    return getTypeName();
  }

  @Override
  public MsaPlans getParent() {
    // Narrows the inherited parent to MsaPlans. A parent of any other type makes this cast throw
    // ClassCastException, and a null parent comes back as null.
    return (MsaPlans) super.getParent();
  }

  public <T extends NamedMsaObject, K extends BeanTde<T>> CreationAction<K> getCreationAction(Class<?> beanClass) {
    // Looks up the exact class key, so a subclass of a bean type or an unregistered class gives
    // null. The map is raw, so K is whatever the caller's context infers and is not checked
    // against beanClass here.
    return fBeanToCreationAction.get(beanClass);
  }
}
