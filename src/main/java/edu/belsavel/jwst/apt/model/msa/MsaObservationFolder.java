package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.model.msa.planner.MsaSimplePlanner;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSet;
import edu.belsavel.jwst.apt.model.template.nirspec.PreImageTde;
import edu.belsavel.jwst.apt.view.msa.MsaObservationFolderFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * This model element contains an MSA observation and the objects it depends on: the MSA catalogs,
 * the simple planner and the MSA plans.
 */
public class MsaObservationFolder extends AbstractTinaDocumentElement {

	/**
	 * Stays null if the icon resource cannot be loaded; getIcon then returns null.
	 */
	public static ImageIcon ICON = null;

  private final MsaObservation fObservation = new MsaObservation();
  private final MsaCatalogs fCatalogs = new MsaCatalogs();
  private final MsaPlans fPlans = new MsaPlans();
  /**
   * The planner shares the folder's catalogs instance, so it plans from the same catalogs the
   * folder holds.
   */
  private final MsaSimplePlanner fSimplePlanner = new MsaSimplePlanner(fCatalogs);

  /**
   * {@code fSelectedPlan} determines which MSA Plan this folder is currently creating observations from.
   */
  private AutoConstrainedSelection<Plan> fSelectedPlan = CosiConstrainedSelection.builder(this, SELECTED_PLAN, false).buildAuto(fSimplePlanner.getPlanCalculator());

  /**
   * Doubles as the field's property name and user-visible label.
   */
  public static final String SELECTED_PLAN = "Create Visits For Plan";

  static {
    try {
      ICON = new ImageIcon(MsaObservationFolder.class.getResource("/resources/images/ObservationGroupIcon.gif"));
    }
    catch (final Exception x) {
      x.printStackTrace();
    }

    // Registering here ties the form builder to the first load of this class.
    FormFactory.registerFormBuilder(MsaObservationFolder.class, new MsaObservationFolderFormBuilder());
  }

  public MsaObservationFolder() {
    add(fCatalogs, true);
    add(fSimplePlanner, true);
    add(fPlans, true);
    add(fObservation, true);

    // Assumes the template holds at least one PreImageTde; get(0) throws otherwise.
    fObservation.getTemplate().getChildren(PreImageTde.class).get(0).setEditable(false); // the pre-image is not editable here

    // The folder consumes several index numbers, as setNumber numbers the parent's observations.
    setConsumesMultipleIndeces(true);

    Cosi.completeInitialization(this, MsaObservationFolder.class);
  }

  public MsaObservation getMsaObservation() {
    return fObservation;
  }

  public MsaCatalogs getCatalogs() { return fCatalogs; }

  public MsaSimplePlanner getSimplePlanner(){ return fSimplePlanner; }

  public MsaPlans getPlans() { return fPlans; }

  /**
   * This method is used to persist the state of the MSA selected plan.
   *
   * @see edu.belsavel.tina.model.fields.AbstractConstrainedSelection#getValueAsSerializationString()
   */
  public String getSelectedPlanAsSerializationString() {
    return fSelectedPlan.getValueAsSerializationString();
  }

  /**
   * This method is used to set the persisted state of the MSA selected plan.
   *
   * @see edu.belsavel.tina.model.fields.AbstractConstrainedSelection#setValueFromSerializationString(String)
   */
  public void setSelectedPlanFromSerializationString(String seleced) {
    fSelectedPlan.setValueFromSerializationString(seleced);
  }

  private Plan getSelectedPlan() {
    return fSelectedPlan.get();
  }

  public void setSelectedPlan(Plan plan) {
    fSelectedPlan.set(plan);
  }

  /**
   * @see edu.belsavel.tina.model.TinaDocumentElement#getTypeName()
   */
  public String getTypeName() {
    return "MSA Observation Folder";
  }

  /**
   * @see edu.belsavel.tina.model.TinaDocumentElement#getDomElement()
   */
  public Element getDomElement() {
    // Persistence goes through the serialization string methods, not a DOM element.
    throw new UnsupportedOperationException("This method has not been implemented.");
  }

  @Override
  public String toString() {
    return getTypeName();
  }

  public Icon getIcon() {
    return ICON;
  }

  /**
   * Sets the index number of this MSA observation folder and numbers the parent's observations
   * that do not have a number yet.
   * @return the next index number
   */
  @Override
  public int setNumber(int indexNumber) {
      // Without a parent nothing is numbered and 0 is returned.
      if (getParent() == null) return 0;

      this.fIndexNumber = indexNumber;
      fFinalIndexNumber = indexNumber;

      List<JwstObservation> observationsToNumber = Lists.newArrayList();

      /**
       * Number all of the observations in this program that lack a number. Numbers that are already set
       * are preserved, and new numbers continue after the highest existing one.
       */
      int nextIndex = 0;
      for (JwstObservation observation : getParent().getObservations()) {
          String observationNumberString = observation.getNumberAsString();
          Integer observationNumberInteger = observation.getNumber();
          // Check for observations without a number
          if (observationNumberString == null || observationNumberString.isEmpty() || (observationNumberInteger != null && observationNumberInteger == 0)) {
              observationsToNumber.add(observation);
          } else if(observationNumberInteger != null){
              // Numbered observations only raise the start point; they are never renumbered.
              nextIndex = Math.max(observationNumberInteger.intValue(), nextIndex);
          }
      }
      // number all the observations that lack a number, capped at 999
      for (JwstObservation observation : observationsToNumber) {
          nextIndex++;
          // Numbers stop at 999, so once reached every further unnumbered observation also gets
          // 999, giving duplicates. For example, with numbers 998 and 999 present, two new
          // observations both get 999.
          nextIndex = Math.min(999, nextIndex);
          observation.setNumber(new Integer(nextIndex));
      }

      // Returns one past the index given; the observation numbers assigned above do not affect it.
      ++fIndexNumber;
      return fIndexNumber;
  }

  @Override
  public JwstDataRequestFolder getParent() {
      return (JwstDataRequestFolder) super.getParent();
  }

  public IncludedElementContainer getExposureContainer() {
    return fObservation.getExposureContainer();
  }

  /**
   * Passes the currently selected MSA Plan to the MSA observation.
   */
  @CosiConstraint
  private void cosiObservationForSelectedPlan() {
    // Runs whenever the selection changes; a null selection clears the observation's plan.
    fObservation.setMsaPlan(getSelectedPlan());
  }

  /**
   * Determines which PlannerCandidateSets are currently available to be used by the observation.
   * In this case, any PlannerCandidateSet that belongs to this MsaObservationFolder can be used.
   */
  static public class PlannerCandidateSetCalculator implements Calculator<Collection<? extends PlannerCandidateSet>> {

    private final TinaDocumentElement fParent;

    public PlannerCandidateSetCalculator(TinaDocumentElement parent) {
      fParent = parent;
    }

    @Override
    public Collection<? extends PlannerCandidateSet> calculate() {
      // Builds a set, so a candidate set listed twice appears once.
      ImmutableSet.Builder<PlannerCandidateSet> builder = ImmutableSet.builder();
      // The nearest enclosing folder is used, so an element outside any folder gets an empty list.
      MsaObservationFolder parent = fParent.getFirstAncestor(MsaObservationFolder.class);
      if (parent == null) {
        return ImmutableList.of();
      } else {
        for (PlannerCandidateSet candidateSet : parent.getChildren(PlannerCandidateSet.class)) {
          builder.add(candidateSet);
        }
        return builder.build();
      }
    }

  }

}
