/*
 * Keeps the special requirements of one observation as its children and builds the creation
 * actions that its form offers. The constructor passes the object to Cosi.completeInitialization,
 * and the constraint method marked priority 0 fills a class-to-action map from
 * JwstSpecialRequirements for the parent observation. That method also copies the map's actions
 * into fActions. New requirements go through addRequirement, which refuses link requirements and
 * skips a solo class that is already present, while the add and insert overrides assert the same
 * type rule. Orient ranges and between-dates are read back by filtering the children by class.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeContainer;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.view.JwstSpecialRequirementsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom2.Element;

public class JwstSpecialRequirementContainer extends AbstractTinaDocumentElement implements OrientRangeContainer, PropertyChangeListener
{
  private static final long serialVersionUID = 1L;

  /**
   * These two instances are cached for the life of the container. addRequirement(Class) adds these
   * same objects, and setGroupVisitsWithinDuration writes to the group one whether or not it has
   * been added yet.
   */
  private final GroupVisitsWithinRequirement fGroupVisitsRequirement = new GroupVisitsWithinRequirement();
  private final SamePAVisitsRequirement fSamePAVisitsRequirement = new SamePAVisitsRequirement();

  /**
   * Stays null until makeCreationActions runs, so getCreationAction before then throws a
   * NullPointerException rather than its own message.
   */
  private ImmutableMap<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> fSrToCAMap;

  static
  {
    // Runs once, when the class is initialized, so the form builder is registered before any
    // container is shown.
    FormFactory.registerFormBuilder(JwstSpecialRequirementContainer.class, new JwstSpecialRequirementsFormBuilder());
  }

  public JwstSpecialRequirementContainer()
  {
    Cosi.completeInitialization(this, JwstSpecialRequirementContainer.class);
  }

  /**
   * Each entry asks JwstSpecialRequirements for an action bound to this container and to
   * getObservation(), which is null while no parent is set. ImmutableMap keeps insertion order, so
   * the order of these puts is the order of fActions. Its build fails on a duplicate key.
   * GroupVisitsWithinRequirement and SamePAVisitsRequirement have no entry here, so
   * getCreationAction throws for them.
   */
  @CosiConstraint(priority = 0)
  private void makeCreationActions()
  {
    ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> map = new ImmutableMap.Builder<>();
    putCAintoMap(map, PcsModeRequirement.class);
    putCAintoMap(map, OffsetRequirement.class);
    putCAintoMap(map, NonInterruptibleRequirement.class);
    putCAintoMap(map, WavefrontSensingRequirement.class);
    putCAintoMap(map, NoParallelRequirement.class);
    putCAintoMap(map, ParallelRequirement.class);
    putCAintoMap(map, RealtimeRequirement.class);
    putCAintoMap(map, OnHoldRequirement.class);
    putCAintoMap(map, SequenceVisitsRequirement.class);
    putCAintoMap(map, GuideStarIdRequirement.class);
    putCAintoMap(map, TargetOfOpportunityRequirement.class);
    putCAintoMap(map, BackgroundNoiseRequirement.class);
    putCAintoMap(map, SpecialCommandingRequirement.class);
    putCAintoMap(map, DmsPriorityRequirement.class);
    putCAintoMap(map, RequiredObservationRequirement.class);
    putCAintoMap(map, AfterRequirement.class);
    putCAintoMap(map, BeforeRequirement.class);
    putCAintoMap(map, BetweenRequirement.class);
    putCAintoMap(map, PhaseRequirement.class);
    putCAintoMap(map, JwstPaRangeRequirement.class);
    fSrToCAMap = map.build();
    // Copies the actions in map order into the inherited action list.
    fActions = new ArrayList(fSrToCAMap.values());
  }

  private void putCAintoMap(ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> fMap, Class<? extends JwstSpecialRequirement> clss)
  {
    // Requirements without a creation action are left out of the map.
    CreationAction<? extends JwstSpecialRequirement> CA = JwstSpecialRequirements.getCreationAction(this, clss, getObservation());
    // The assert requires an exact class match, not a subclass, which is what makes the unchecked
    // cast in getCreationAction line up with its key.
    if (CA != null) {
      assert CA.getCreatedClass() == clss : "class mismatch for creation action";
      fMap.put(clss, CA);
    }
  }

  /**
   * Looks the action up by exact class. A class with no entry, for example BetweenDates, throws a
   * RuntimeException instead of returning null.
   */
  public <T extends JwstSpecialRequirement> CreationAction<T> getCreationAction(Class<T> c)
  {
    CreationAction<T> action = (CreationAction<T>) fSrToCAMap.get(c);
    if (action == null) {
      throw new RuntimeException("No name registered for JwstSpecialRequirement: " + c.getSimpleName() + "\nAdd the entry to both JwstSpecialRequirementContainer and JwstLinkContainer.makeCreationActions()");
    }
    return action;
  }

  @Override
  public Element getDomElement()
  {
    // This container always refuses to produce its own DOM element.
    throw new UnsupportedOperationException("Cannot create a Dom.");
  }

  @Override
  public void propertyChange(PropertyChangeEvent pce)
  {
  }

  @Override
  public String getTypeName()
  {
    return "Special Requirement";
  }

  @Override
  public String toString()
  {
    // With no parent, the text starts with a space. Otherwise the parent's text is used as a
    // prefix.
    if (getParent() == null) {
      return " Special Requirements";
    } else {
      return getParent().toString() + " Special Requirements";
    }
  }

  /**
   * Only the two cached classes are accepted. Calling this twice with
   * GroupVisitsWithinRequirement.class adds it once, because it is a solo class and hasRequirement
   * is true on the second call.
   */
  public void addRequirement(Class c)
  {
    if (c == GroupVisitsWithinRequirement.class) {
      addRequirement(fGroupVisitsRequirement);
    } else if (c == SamePAVisitsRequirement.class) {
      addRequirement(fSamePAVisitsRequirement);
    } else {
      throw new IllegalArgumentException("Must be a known, cached Requirement to use this method.");
    }
  }

  public <T extends JwstSpecialRequirement> void addRequirement(T pSpecialRequirement)
  {
    if (pSpecialRequirement instanceof JwstLinkRequirement) {
      throw new UnsupportedOperationException("Links are added to the document's link container, not the observation's special requirement container.");
    } else {
      Class c = pSpecialRequirement.getClass();
      // Classes outside the solo set, such as BetweenRequirement or JwstPaRangeRequirement, may be
      // added any number of times. A solo class that is already present is dropped silently with
      // no error.
      if (!getSupportedSoloChildClasses().contains(c) || !hasRequirement(c)) {
        add(pSpecialRequirement, true);
      }
    }
  }

  @Override
  public void add(List<? extends TinaDocumentElement> pAdded, boolean pForward)
  {
    // The check only runs with assertions enabled. Without them, any element reaches the
    // superclass unchecked.
    assert Iterables.all(pAdded, new Predicate<TinaDocumentElement>() {

      @Override
      public boolean apply(TinaDocumentElement pElement)
      {
        return pElement instanceof JwstSpecialRequirement && !(pElement instanceof JwstLinkRequirement);
      }
    });
    super.add(pAdded, pForward);
  }

  @Override
  public void add(TinaDocumentElement pAdded, boolean pForward)
  {
    assert pAdded instanceof JwstSpecialRequirement && !(pAdded instanceof JwstLinkRequirement);
    super.add(pAdded, pForward);
  }

  @Override
  public void insert(TinaDocumentElement pAdded, int pIndex, boolean pForward)
  {
    assert pAdded instanceof JwstSpecialRequirement && !(pAdded instanceof JwstLinkRequirement);
    super.insert(pAdded, pIndex, pForward);
  }

  public void setGroupVisitsWithinDuration(String value)
  {
    fGroupVisitsRequirement.setValueFromString(value);
  }

  /**
   * Returns the first child of that class, or null if there is none. The assert limits this to
   * solo classes, where at most one is expected.
   */
  public <T extends JwstSpecialRequirement> T getRequirement(Class<T> c)
  {
    assert getSupportedSoloChildClasses().contains(c);
    List<T> children = getRequirements(c);
    if (children.isEmpty()) {
      return null;
    }
    return children.get(0);
  }

  public <T extends JwstSpecialRequirement> boolean hasRequirement(Class<T> c)
  {
    // Counts every child that getChildren returns for the class, so an empty list means false.
    return !getRequirements(c).isEmpty();
  }

  public <T extends JwstSpecialRequirement> List<T> getRequirements(Class<T> c)
  {
    return getChildren(c);
  }

  public Collection<JwstSpecialRequirement> getRequirements()
  {
    return getChildren(JwstSpecialRequirement.class);
  }

  @Override
  public JwstObservation getObservation()
  {
    // A detached container returns null. Otherwise the parent is assumed to be a JwstObservation
    // and is cast without further checks.
    TinaDocumentElement container = getParent();
    if (container == null) {
      return null;
    }
    assert container instanceof JwstObservation;
    return (JwstObservation) container;
  }

  @Override
  public JwstProposalSpecification getTinaDocument()
  {
    return (JwstProposalSpecification) super.getTinaDocument();
  }

  public List<BetweenDates> getBetweens()
  {
    return getChildren(BetweenDates.class);
  }

  @Override
  public List<OrientRange> getOrientRangeList()
  {
    return getChildren(OrientRange.class);
  }

  @Override
  public void clearOrientRanges()
  {
    // Removes every OrientRange child in one call. The other requirement children stay.
    removeAll(OrientRange.class);
  }

  @Override
  public boolean anyOverlap()
  {
    // The overlap test runs over the current orient-range children, read fresh on each call.
    return OrientRanges.anyOverlap(getOrientRangeList());
  }

  @Override
  protected ImmutableCollection<Class<? extends TinaDocumentElement>> getSupportedChildClasses()
  {
    // The raw cast only widens the set's element type to fit the inherited signature.
    return (ImmutableCollection) ImmutableSet.of(JwstSpecialRequirement.class);
  }

  protected ImmutableCollection<Class<? extends TinaDocumentElement>> getSupportedSoloChildClasses()
  {
    // The set is rebuilt on each call. It includes GroupVisitsWithin and SamePAVisits, which have
    // no creation action, and leaves out Between and JwstPaRange, which may repeat.
    return (ImmutableCollection) new ImmutableSet.Builder().add(AfterRequirement.class)
            .add(BeforeRequirement.class)
            .add(PhaseRequirement.class)
            .add(PcsModeRequirement.class)
            .add(OffsetRequirement.class)
            .add(NonInterruptibleRequirement.class)
            .add(NoParallelRequirement.class)
            .add(ParallelRequirement.class)
            .add(RealtimeRequirement.class)
            .add(OnHoldRequirement.class)
            .add(SequenceVisitsRequirement.class)
            .add(WavefrontSensingRequirement.class)
            .add(GuideStarIdRequirement.class)
            .add(TargetOfOpportunityRequirement.class)
            .add(BackgroundNoiseRequirement.class)
            .add(GroupVisitsWithinRequirement.class)
            .add(SamePAVisitsRequirement.class)
            .add(RequiredObservationRequirement.class)
            .add(SpecialCommandingRequirement.class)
            .add(DmsPriorityRequirement.class)
            .build();
  }

}
