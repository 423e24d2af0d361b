/*
 * Models a NIRSpec multi-object spectroscopy observation whose contents come from an MSA plan held
 * in fMsaPlan rather than from user edits. The constructor locks the number, label, instrument,
 * template and target choosers and picks the NIRSpec MOS template. setMsaPlan stores the plan and
 * copies the catalog's pre-image into the template. The Cosi constraints then read that plan: they
 * set the label, reset template defaults, create one auto target once (kept in fTarget), and move
 * and rename that target.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstAutoTargetsFolder;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.pointing.JwstMsaPointingListCalculator;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;

import java.util.Set;

public class MsaObservation extends JwstObservation {

  /**
   * The MSA plan associated with this Observation.
   */
  private final CosiObject<Plan> fMsaPlan = new CosiObject<>();

  /**
   * The automatically generated target for this observation.
   */
  private JwstFixedTarget fTarget = null;

  public MsaObservation() {
    number.setEditable(false);
    fLabel.setEditable(false);
    instrumentChooser.setEditable(false);
    templateChooser.setEditable(false);
    targetChooser.setEditable(false);

    // Defaults are set before completing initialization, so constraints that cast getTemplate() to
    // NirSpecMosTemplate already see the MOS template.
    setDefaults();

    Cosi.completeInitialization(this, MsaObservation.class);
  }

  @Override
  protected JwstPointingListCalculator makePointingListCalculator() {
    return new JwstMsaPointingListCalculator(this);
  }

  private void setDefaults() {
    setInstrument(NirSpecInstrument.getInstance());
    setTemplateChooser(NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC);
  }

  public void setMsaPlan(Plan plan) {
    // The plan is stored before getCandidateSet() runs because that method reads fMsaPlan. A null
    // plan, or one without a plan rule, leaves the template's pre-image as it was.
    fMsaPlan.set(plan);
    PlannerCandidateSet candidateSet = getCandidateSet();
    if (candidateSet != null) {
      getTemplate().setPreImageFromString(candidateSet.getCatalog().getAssociatedImage());
    }
  }

  public Set<Configuration> getMsaConfigurations() {
    // Returns the plan's own configs set, or null when no plan is selected.
    return (fMsaPlan.get() != null) ? fMsaPlan.get().configs : null;
  }

  public Configuration getConfiguration(Exposure exposure) {
    if (fMsaPlan.get() == null) return null;
    // This is a linear scan that matches exposures by identity (==), not equals(), and returns the
    // first configuration that holds the exposure. It returns null when nothing matches.
    for (Configuration configuration : fMsaPlan.get().configs) {
      for (Exposure exposure1 : configuration.exposures) {
        if (exposure1 == exposure) {
          return configuration;
        }
      }
    }
    return null;
  }

  public String getSourceAlias(PlannerSource source) {
    return source.getName();
  }

  public PlannerCandidateSet getCandidateSet() {
    if (fMsaPlan.get() != null && fMsaPlan.get().planRule != null) {
      // Takes the first group, then its first primary, then its first candidate set, in each
      // collection's iteration order. If any of these collections is empty, iterator().next()
      // throws NoSuchElementException.
      return fMsaPlan.get().planRule.groups.iterator().next().primaries.iterator().next().candidateSets.iterator().next();
    } else {
      return null;
    }
  }

  @Override
  public NirSpecMosTemplate getTemplate() {
    return (NirSpecMosTemplate)super.getTemplate();
  }

  public String getPreImageId(PlannerSource source) {
    return getTemplate().getPreImageTde().getShortPreImageSpecification();
  }

  public IncludedElementContainer getExposureContainer() {
    return getTemplate().getExposureContainer();
  }

  @CosiConstraint
  private void cosiLabel() {
    // With no plan the label keeps its last value; otherwise it follows the plan's name.
    if (fMsaPlan.get() != null)
      fLabel.set(fMsaPlan.get().name);
  }

  @CosiConstraint
  private void setTemplateDefaults() {
    NirSpecMosTemplate template = this.getTemplate();
    if (template != null) {
      template.setMsaFile("None"); // sets the MSA file to "None"
      template.setAcqFilter(NirSpecInstrument.NirSpecFilter.F140X);
    }
  }

  /**
   * Creates an associated target for a selected MSA Plan if it does not already have a target set.
   * <p>
   * This constraint will run every time the model is updated.
   */
  @CosiConstraint
  private void cosiTargetForSelectedPlan() {
    if (fMsaPlan.get() != null) {
      JwstProposalSpecification tinaDocument = getTinaDocument();
      if (tinaDocument != null) {
        JwstAutoTargetsFolder autoTargetFolder = tinaDocument.getTargets().getAutoTargetFolder();
        if (autoTargetFolder != null) {
          // fTarget guards against creating a second auto target on later runs, so each
          // observation gets at most one target in the auto-targets folder.
          if (fTarget == null) {
            fTarget = autoTargetFolder.createAutoTarget();
            autoTargetFolder.add(fTarget, true);
            fTarget.setName("TARGET-OBSERVATION-" + getNumberAsString());
            setTarget(fTarget);
          }
        }
      }
      // This repeats the pre-image update from setMsaPlan, so the template follows the catalog's
      // associated image whenever the constraint runs.
      PlannerCandidateSet candidateSet = this.getCandidateSet();
      if (candidateSet != null) {
        getTemplate().setPreImageFromString(candidateSet.getCatalog().getAssociatedImage());
      }
    }
  }

  /**
   * Sets the target's coordinates to the position of the first exposure of the selected Plan,
   * and updates the target's name and comment.
   * <p>
   * This constraint will run every time the model is updated.
   */
  @CosiConstraint
  private void cosiTargetDefaults() {
    JwstFixedTarget target = (JwstFixedTarget)getTarget();
    if (target != null) {
      Set<Configuration> configurations = getMsaConfigurations();
      if (configurations != null) {
        // Uses the first exposure of the first configuration in set iteration order. An empty set
        // or empty exposure set throws NoSuchElementException.
        target.setCoordinates(configurations.iterator().next().exposures.iterator().next().getPosition().getCoords());
      }
      // The name and comment are rewritten on every run, so they follow the observation's current
      // number.
      target.setName("TARGET-OBSERVATION-" + getNumberAsString());
      target.setComment("This target was generated automatically for MSA Observation " + getNumberAsString());
    }
  }

}
