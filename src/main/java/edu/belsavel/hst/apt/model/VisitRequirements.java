/*
 * Holds one visit's special scheduling requirements as observable fields, keeps related fields
 * consistent as they change, reads and writes them as XML, and renders them as requirement text
 * lines. The constructor wires property listeners, diagnostic constraints and validaters that put
 * errors or warnings on the field concerned when entries conflict or are incomplete. The element
 * must sit under a visit specification, because the orient ranges, the legal visit choices and
 * several checks reach through that parent. A visit that is dropped from a link is told of the
 * change, and link fields without errors become link objects through the get...Link methods.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.BetweenFolder;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeContainer;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.ListeningDiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.diagnostics.Validater;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * The parent must be a visit specification, which setParent enforces. Most checks read that parent
 * or the enclosing proposal document, so many results are empty or false until the element is
 * placed in a hierarchy.
 */
public class VisitRequirements extends AbstractTinaDocumentElement implements HstVisitRequirementsConstants

{
  public static final String XMLNAME = "VisitRequirements";
  /**
   * Proposal information cached by setTinaDocument. It stays null until a document is set, and
   * elementInsertedIntoHierarchy registers the pure parallel and cycle listeners on it.
   */
  protected HstProposalInformation fPropInfo;
  /**
   * Mirror of the proposal-wide pure parallel flag, refreshed by setPureParallelProposal. A null
   * flag in the proposal counts as false.
   */
  protected boolean fPureParallelProposal;
  /**
   * Name of the property event fired when that mirror changes. sPureParallelVisitCheck lists it
   * among its properties, so the check follows proposal-level changes.
   */
  protected static final String PUREPARALLELPROPOSAL = "Pure Parallel Proposal";

  static {
    // Runs once, when the class is loaded, so every instance uses the same form builder.
    FormFactory.registerFormBuilder(VisitRequirements.class, new DefaultHstFormBuilder<>());
  }

  public VisitRequirements() {
    super();
    // Gives the On Hold For / After consistency check a direct trigger from the two After times,
    // in addition to its role as a constraint.
    PropertyChangeListener checkAfterListener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        checkOnHoldForRequiresAfter();
      }
    };
    addPropertyChangeListener("After Visit By", checkAfterListener);
    addPropertyChangeListener("After Visit To", checkAfterListener);
    // Starts unnumbered. setSameOrientAsGroupID assigns the real group later, during a numbering
    // pass.
    fGroupID = NO_GROUP_ID;

    // Warns when an interval is given but is shorter than five minutes, and a null interval raises
    // nothing. For example, 3 Mins gives 3 < 5 and the warning, while exactly 5 Mins does not. The
    // message takes no arguments.
    Propagator.addConstraint(new ListeningDiagnosticConstraint(
            HstDiagnosticText.SHORT_VISIBILITY_INTERVAL, fVisibilityInterval,
            this, Diagnostic.WARNING, new String[]{"Visibility Interval"}) {

      final static int sMinTimeInMinutes = 5;

      @Override
      public boolean isDiagNeeded() {
        Time t = getVisibilityInterval();
        return t != null && t.getValueInUnits("Mins") < sMinTimeInMinutes;
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }

    });


    // Each single-link property passes its change to the visit it pointed at before. Each
    // multi-link property passes its change to every visit that was dropped from its list, so the
    // visit that loses the link learns of it.
    for (String property : SINGLE_VISIT_LINK_PROPERTIES) {
      addPropertyChangeListener(property, SINGLE_VISIT_LINK_LISTENER);
    }
    for (String property : MULTI_VISIT_LINK_PROPERTIES) {
      addPropertyChangeListener(property, MULTI_VISIT_LINK_LISTENER);
    }

    // Setting the coronagraph flag clears the visibility interval, and the next listener clears
    // the flag when a non-null interval arrives. Together they keep at most one of the two set.
    // Clearing either one leaves the other alone.
    addPropertyChangeListener("CORON", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (fCoron.getValue()) {
          setVisibilityInterval(null);
        }
      }
    });

    addPropertyChangeListener("Visibility Interval", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getNewValue() != null) {
          fCoron.setValue(false);
        }
      }
    });

    // Shared by the three On Hold properties. It reads the current state once and then makes
    // comments required while the visit is on hold by either route. Comments can be edited while
    // the visit is on hold or while they already hold text.
    PropertyChangeListener onHoldListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        final boolean onHold = isOnHold();
        final boolean containsComments = fOnHoldComments.isSpecified();
        final boolean onHoldForSet = fOnHoldFor.getValue() != null;
        final boolean onHoldSet = fOnHold.getValue();

        /*
         * In the general case... (Aka: Neither On Hold Nor On Hold For is set)
         *   On Hold     : editable/enabled
         *   On Hold For : editable/enabled
         *
         * In the first special case... (Aka: Only On Hold is set)
         *   On Hold     : editable/enabled
         *   On Hold For : disabled/not editable
         *
         * In the second special case... (Aka: Only On Hold For is set)
         *   On Hold     : disabled/not editable
         *   On Hold For : editable/enabled
         *
         * In the third special case... (Aka: Both On Hold and On Hold For are set)
         *   On Hold     : editable/enabled
         *   On Hold For : editable/enabled
         *
         * Notice how in the special cases the unselected element is disabled
         * and the selected element is enabled. It may be marked false, but
         * the user is allowed to change it to get out of the special case.
         */
        fOnHoldComments.setRequired(onHold);
        fOnHoldComments.setEditable(containsComments || onHold);
        fOnHoldFor.setEditable(!onHoldSet || onHoldForSet);
        fOnHold.setEditable(onHoldSet || !onHoldForSet);
        // The final argument is true only while comments exist on a visit that is neither On Hold
        // nor On Hold For. The same check runs on each change to any of the three properties.
        DiagnosticManager.ensureDiagnostic(fOnHoldComments,
                ON_HOLD_COMMENTS_DIAG,
                VisitRequirements.this, Diagnostic.ERROR,
                "On Hold Comments aren't allowed on a visit which is not on hold.",
                "On Hold Comments aren't allowed on a visit which is not on hold.",
                fOnHoldComments.isSpecified() && !onHold);
      }
    };
    addPropertyChangeListener("On Hold", onHoldListener);
    addPropertyChangeListener("On Hold For", onHoldListener);
    addPropertyChangeListener("On Hold Comments", onHoldListener);

    // Period and zero phase require each other. Filling either one makes the other required, and
    // clearing it drops that requirement again through configurePeriod and configureZeroPhase.
    addPropertyChangeListener("Period", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        configurePeriod();
      }
    });
    addPropertyChangeListener("Zero Phase (HJD)", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        configureZeroPhase();
      }
    });
    // fGyroModeListener is declared further down. It is an instance field, so its initializer has
    // already run before the constructor body, and a null listener is not registered here.
    addPropertyChangeListener("Gyro Mode", fGyroModeListener);

    addPropertyChangeListener("Drop To Gyro", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        configureDropToGyro();
      }
    });

    // Each validater names the properties it depends on and the field that carries its diagnostic.
    // sVisibilityIntervalCheck is an instance field, and the others are static and shared by every
    // instance.
    addValidater(sGroupWithinCheck);
    addValidater(sGroupWithinVisitCheck);
    addValidater(sSeqWithinCheck);
    addValidater(sAbsoluteOrientCheck);
    addValidater(sAbsoluteOrientInRangeCheck);
    addValidater(sAbsoluteOrientFullRangeCheck);
    addValidater(sCVZVisitCheck);
    addValidater(sCVZBrightEarthAvoidCheck);
    addValidater(sAfterByCheckTime);
    addValidater(sAfterByCheckObs);
    addValidater(sOrientFromRequiredCheck);
    addValidater(sAfterByTimesCheck);
    addValidater(sOrientFromCheck);
    addValidater(sPureParallelVisitCheck);
    addValidater(sMultipleOrientFromCheck);
    addValidater(sMultipleSameOrientCheck);
    addValidater(sMultipleOrientCheck);
    addValidater(sVisibilityIntervalCheck);

    // Runs after every field exists, because it sets help on fields declared throughout the class.
    setupHelpTags();

    // Raises an error when the sequence visits, together with this visit, are sorted into their
    // natural order and some visit number is then smaller than the one before it. The numbers are
    // compared as strings. A pair where either number is missing is skipped, so sorted numbers "2"
    // then "1" raise the error.
    Propagator.addConstraint(new DiagnosticConstraint(HstDiagnosticText.SEQUENCE_VISITS_IN_ORDER, fSequence) {
      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }

      @Override
      public boolean isDiagNeeded() {
        // The copy keeps the added parent out of the field's own value. A parent is added only
        // when one exists.
        List<VisitSpecification> visits = new Vector<>(fSequence.get());
        if (VisitRequirements.this.getParent() != null) {
          visits.add(VisitRequirements.this.getParent());
        }
        Collections.sort(visits);

        VisitSpecification prev = null;
        for (VisitSpecification visit : visits) {
          if (prev != null && prev.getNumber() != null && visit != null && visit.getNumber() != null &&
              visit.getNumber().compareTo(prev.getNumber()) < 0
              ) {
            return true;
          }
          prev = visit;
        }
        return false;
      }
    });

    // Warns when the program size supplies a default schedulability and the visit's value differs
    // from it, including when the visit has no value. Without a document, getProgramSize falls
    // back to UNKNOWN, and the default of that size decides the outcome.
    Propagator.addConstraint(new DiagnosticConstraint(HstDiagnosticText.SCHEDULABILITY_DEFAULT_OVERWRITTEN, fSchedulability, Severity.WARNING) {

      @Override
      public Object[] getDiagStringArgs() {
        // The message arguments are, in order: the default percentage, the proposal cycle, and the
        // text form of the size's minimum.
        return new String[]{getDefSched(), getCycle(), getLargeMin()};
      }

      @Override
      public boolean isDiagNeeded() {
        String defSched = getDefSched();
        if (defSched != null && !Objects.equal(defSched, getSchedulability())) {
          return true;
        }
        return false;
      }

      private String getDefSched() {
        return getProgramSize().getDefaultSchedulability();
      }

      private String getCycle() {
        return getTinaDocument().getProposalInformation().getCycle();
      }

      private String getLargeMin() {
        return getProgramSize().getMin().toString();
      }

      private Phase2ProposalInformation.Phase2ProposalSize getProgramSize() {
        HstProposalSpecification hpSpec = getTinaDocument();
        if (hpSpec != null) {
          return hpSpec.getProposalInformation().getPhase2Information().getPhase2ProposalSize();
        }
        return Phase2ProposalInformation.Phase2ProposalSize.UNKNOWN;
      }
    });

    // Called last, once every field, listener, validater and constraint above is in place. This
    // class is passed explicitly as the one whose declarations it completes.
    Cosi.completeInitialization(this, VisitRequirements.class);

  }

  /**
   * Several fields share one help topic: the three Orient From fields, the three After Visit
   * fields, Period with Zero Phase, Sequence with its time, and Drop To Gyro with No Reacq.
   */
  private void setupHelpTags() {
    fPCSMode.setHelpInfo(HstPhase2HelpInfo.VSR_PcsModeFine);
    fSchedulability.setHelpInfo(HstPhase2HelpInfo.VSR_Schedulability);
    fVisibilityInterval.setHelpInfo(HstPhase2HelpInfo.VSR_VisInterval_Eng);
    fCvz.setHelpInfo(HstPhase2HelpInfo.VSR_Cvz);
    fGuidingTolerance.setHelpInfo(HstPhase2HelpInfo.VSR_GuidTol);
    fBrightEarthAvoid.setHelpInfo(HstPhase2HelpInfo.VSR_BrightEarthAvoid);
    fOrientFrom.setHelpInfo(HstPhase2HelpInfo.VSR_OrientFrom);
    fOrientFromMax.setHelpInfo(HstPhase2HelpInfo.VSR_OrientFrom);
    fOrientFromMin.setHelpInfo(HstPhase2HelpInfo.VSR_OrientFrom);
    fSameOrientAs.setHelpInfo(HstPhase2HelpInfo.VSR_SameOrient);
    fAfterVisit.setHelpInfo(HstPhase2HelpInfo.VSR_AfterVisit);
    fAfterVisitBy.setHelpInfo(HstPhase2HelpInfo.VSR_AfterVisit);
    fAfterVisitTo.setHelpInfo(HstPhase2HelpInfo.VSR_AfterVisit);
    fDropToGyro.setHelpInfo(HstPhase2HelpInfo.VSR_DropToGyro);
    fGyroMode.setHelpInfo(HstPhase2HelpInfo.VSR_GyroMode);
    fNoReacq.setHelpInfo(HstPhase2HelpInfo.VSR_DropToGyro);
    fNoTrack.setHelpInfo(HstPhase2HelpInfo.VSR_NoTrack);
    fAfter.setHelpInfo(HstPhase2HelpInfo.VSR_AfterDate);
    fBefore.setHelpInfo(HstPhase2HelpInfo.VSR_BeforeDate);
    fBetweens.setHelpInfo(HstPhase2HelpInfo.VSR_Between);
    fPeriod.setHelpInfo(HstPhase2HelpInfo.VSR_Period);
    fZeroPhase.setHelpInfo(HstPhase2HelpInfo.VSR_Period);
    fGroup.setHelpInfo(HstPhase2HelpInfo.VSR_GroupWithin);
    fSequence.setHelpInfo(HstPhase2HelpInfo.VSR_SeqWithin);
    fSequenceTime.setHelpInfo(HstPhase2HelpInfo.VSR_SeqWithin);
    fTargetOfOpTime.setHelpInfo(HstPhase2HelpInfo.VSR_TOO);
    fOnHold.setHelpInfo(HstPhase2HelpInfo.VSR_OnHold);
    fOnHoldFor.setHelpInfo(HstPhase2HelpInfo.VSR_OnHold);
    fOnHoldComments.setHelpInfo(HstPhase2HelpInfo.VISIT_OnHoldComments);
    fPureParallel.setHelpInfo(HstPhase2HelpInfo.VSR_Par);
  }


  public static final Time ON_HOLD_FOR_SUGGESTED_MIN = new Time(new Double(60), "Days");
  public static final Time ON_HOLD_FOR_SUGGESTED_MAX = new Time(new Double(365), "Days");
  private static final String ON_HOLD_COMMENTS_DIAG = "On Hold Comments can't be specified when not on hold.";

  /*
   * The pcs mode can be in either gyro or fine mode.
   */
  protected static final String PCS_MODE_GYRO = "Gyro";
  protected static final String PCS_MODE_FINE = "Fine";
  /**
   * Legal PCS modes. setPcsMode maps any casing of these two words onto the exact spelling stored
   * here.
   */
  protected static final String[] sPcsModes = new String[]{PCS_MODE_GYRO, PCS_MODE_FINE};
  protected final CosiConstrainedSelection<String> fPCSMode
          = CosiConstrainedSelection.builder(this, "PCS Mode", false)
          .setLegalValues(sPcsModes).build();

  public String getPcsMode() {
    return fPCSMode.getValue();
  }

  public String getPcsModePropertyName() {
    return "PCS Mode";
  }

  /*
   * Fields that define the schedulability of the visit.
   */
  protected final CosiBooleanField fPureParallel = new CosiBooleanField(this, "Pure Parallel", false);

  public Boolean getPureParallel() {
    return (Boolean) fPureParallel.getValue();
  }

  public void setPureParallel(Boolean pureParallel) {
    setNamedProperty(fPureParallel, pureParallel);
  }

  public String getPureParallelPropertyName() {
    return "Pure Parallel";
  }

  /**
   * Recomputes the proposal-wide flag from fPropInfo, and the flag becomes false when there is no
   * proposal information. It then passes a change event with the old and new values to
   * firePropertyChange, which is the event the pure parallel validater listens for.
   */
  protected void setPureParallelProposal() {
    boolean oldPP = fPureParallelProposal;
    boolean newPP = false;
    if (fPropInfo != null) {
      Boolean pp = fPropInfo.getPureParallelProposal();
      newPP = (pp != null && pp.booleanValue());
    }
    fPureParallelProposal = newPP;
    firePropertyChange(new PropertyChangeEvent(this,
            VisitRequirements.PUREPARALLELPROPOSAL,
            Boolean.valueOf(oldPP), Boolean.valueOf(newPP)));
  }

  /**
   * Starts with the two-gyro list. setLegalSchedParameters swaps in another list once the
   * proposal's cycle and the gyro mode are known.
   */
  protected final CosiConstrainedSelection<String> fSchedulability
          = HstCosiConstrainedSelection.<String>builder(this, "Schedulability", false)
          .setLegalValues(sLegalScheds2Gyro).build();

  /**
   * An empty string from the field is reported as null, so callers and validaters test for null
   * only.
   */
  public String getSchedulability() {
    String out = fSchedulability.getValueAsString();
    return "".equals(out) ? null : out;
  }

  public void setSchedulability(String schedulabilityPercentage) {
    setNamedProperty(fSchedulability, schedulabilityPercentage);
  }

  /**
   * Legal schedulability percentages for each gyro mode, chosen in setLegalSchedParameters. The
   * three-gyro list runs 30 to 100 in steps of ten, and the two- and one-gyro lists run 70 to 100.
   */
  protected static final String[] sLegalScheds3Gyro = new String[]{"30", "40", "50",
          "60", "70", "80", "90", "100"};
  protected static final String[] sLegalScheds2Gyro = new String[]{"70", "80", "90",
          "100"};
  protected static final String[] sLegalScheds1Gyro = new String[]{"70", "80", "90",
          "100"};

  /**
   * Entered in minutes by default. The constructor checks it against a five-minute floor, and
   * sVisibilityIntervalCheck checks it against one orbit.
   */
  protected final TimeField fVisibilityInterval = new TimeField(this, "Visibility Interval");

  {
    fVisibilityInterval.setDefaultUnits("Mins");
  }

  public Time getVisibilityInterval() {
    return fVisibilityInterval.getValue();
  }

  public void setVisibilityInterval(Time visibilityInterval) {
    setNamedProperty(fVisibilityInterval, visibilityInterval);
  }

  /**
   * Coronagraphic visibility flag. It is written as the Coron attribute of the VisibilityInterval
   * element, and the constructor's listeners keep it exclusive with the interval.
   */
  protected final CosiBooleanField fCoron = new CosiBooleanField(this, "CORON", false);

  public Boolean getCoron() {
    return (Boolean) fCoron.getValue();
  }

  public void setCoron(Boolean coron) {
    fCoron.setValue(coron);
  }

  public String getCoronPropertyName() {
    return "CORON";
  }

  public String getPeriodPropertyName() {
    return "Period";
  }

  protected final CosiBooleanField fCvz = new CosiBooleanField(this, "CVZ", false);

  public Boolean getCvz() {
    return (Boolean) getNamedProperty(fCvz);
  }

  public void setCvz(Boolean cvz) {
    setNamedProperty(fCvz, cvz);
  }

  /**
   * Accepts 0 to 360 degrees, entered in arcseconds. initializeDomElement writes a
   * GuidingTolerance element every time, whether or not a value is set.
   */
  protected final CosiAngleField fGuidingTolerance = new CosiAngleField(this, "Guiding Tolerance", false, new Angle(0.0, AngleUnits.DEGREES), new Angle(360.0, AngleUnits.DEGREES), new AngleUnits[]{AngleUnits.ARCSECS});

  public Angle getGuidingTolerance() {
    return fGuidingTolerance.get();
  }

  public void setGuidingTolerance(String degrees) {
    fGuidingTolerance.setValueFromString(degrees);
  }

  /**
   * Optional value bounded to 0..90 degrees. It starts null, so nothing is written or rendered
   * until a value is set.
   */
  protected final ConstrainedDouble fBrightEarthAvoid = new ConstrainedDouble(this, "Bright Earth Avoidance (degrees)", null, new Double(0.0), new Double(90.0));

  public Double getBrightEarthAvoid() {
    return fBrightEarthAvoid.getValue();
  }

  public String getBrightEarthAvoidAsString() {
    return fBrightEarthAvoid.toString();
  }

  public void setBrightEarthAvoid(Double brightEarthAvoid) {
    fBrightEarthAvoid.setValue(brightEarthAvoid);
  }

  public void setBrightEarthAvoid(String brightEarthAvoid) {
    fBrightEarthAvoid.setValue(brightEarthAvoid);
  }

  /**
   * Keeps track of Orient ranges
   */
  private OrientRanges fSpecOrientRangesElement = null;

  /**
   * Returns null rather than an empty list while no parent supplies the ranges element.
   */
  public List<OrientRange> getOrientRanges() {
    List<OrientRange> list = null;
    OrientRangeContainer orc = null;

    if ((orc = getOrientRangesElement()) != null) {
      list = orc.getOrientRangeList();
    }
    return list;
  }

  /**
   * Needs a parent visit: without one, getOrientRangesElement returns null and this call fails.
   */
  public void clearOrientRanges() {
    OrientRanges orientRanges = getOrientRangesElement();
    orientRanges.clearOrientRanges();
  }

  /**
   * Takes the parent's ranges element the first time it is asked with a parent present, and keeps
   * it from then on. The parent is consulted again only while the cache is still null.
   */
  private OrientRanges getOrientRangesElement() {
    if (fSpecOrientRangesElement == null) {
      VisitSpecification parent = getParent();
      if (parent != null) {
        fSpecOrientRangesElement = parent.fOrientRangesElement;
      }
    }
    return fSpecOrientRangesElement;
  }

  /**
   * Orient From ties this visit's orient to another visit's orient, offset by a Min/Max range that
   * each lies within -180 to 180 degrees.
   */
  protected final VisitChooser fOrientFrom = new VisitChooser(this, "Orient From");
  protected final CosiAngleField fOrientFromMin = new CosiAngleField(this, "Orient From Min", false, new Angle(-180.0, AngleUnits.DEGREES), new Angle(180.0, AngleUnits.DEGREES), new AngleUnits[]{AngleUnits.DEGREES});
  protected final CosiAngleField fOrientFromMax = new CosiAngleField(this, "Orient From Max", false, new Angle(-180.0, AngleUnits.DEGREES), new Angle(180.0, AngleUnits.DEGREES), new AngleUnits[]{AngleUnits.DEGREES});

  /**
   * Priority 10 constraint that reads each range's bounds and then announces the current list
   * under the "Orient" property, which the orient validaters list. It does nothing while there is
   * no ranges element.
   */
  @CosiConstraint(priority = 10)
  private void fireOrientPropertyChange() {
    OrientRangeContainer orc = getOrientRangesElement();
    if (orc != null) {
      List<OrientRange> oranges = orc.getOrientRangeList();
      for (OrientRange orientRange : oranges) {
        orientRange.getMaxSpacecraftOrientDegrees();
        orientRange.getMinSpacecraftOrientDegrees();
      }
      firePropertyChange(new PropertyChangeEvent(this, "Orient", null, oranges));
    }
  }

  /**
   * Writes the linked visit's UID and only those bounds that are set, as From and To children.
   */
  public Element getOrientFromElement() {
    Element orient = new Element("Orient");
    orient.addContent(new Element("FromVisit").setAttribute("Visit", fOrientFrom.getSelectionUID()));
    if (fOrientFromMin.get() != null) {
      orient.addContent(Angles.getDomElement(fOrientFromMin, "From"));
    }
    if (fOrientFromMax.get() != null) {
      orient.addContent(Angles.getDomElement(fOrientFromMax, "To"));
    }
    return orient;
  }

  public VisitSpecification getOrientFrom_2() {
    return fOrientFrom.getValue();
  }

  /**
   * Returns the stored angle's value as a Double, or null when it is unset. This field accepts
   * degrees only.
   */
  public Double getOrientFromMin() {
    Angle angle = fOrientFromMin.get();
    return angle == null ? null : new Double(angle.getValue());
  }

  public Double getOrientFromMax() {
    Angle angle = fOrientFromMax.get();
    return angle == null ? null : new Double(angle.getValue());
  }

  protected final VisitChooser fSameOrientAs = new VisitChooser(this, "Same Orient As");

  public VisitSpecification getSameOrientAs_2() {
    return fSameOrientAs.getValue();
  }

  public void setSameOrientAs(String visit) {
    fSameOrientAs.setValueFromString(visit);
  }

  public void setSameOrientAs(VisitSpecification visit) {
    fSameOrientAs.setValue(visit);
  }

  protected final VisitChooser fAfterVisit = new VisitChooser(this, "After Visit");

  public VisitSpecification getAfterVisit() {
    return fAfterVisit.getValue();
  }

  protected final TimeField fAfterVisitBy = new TimeField(this, "After Visit By");

  {
    fAfterVisitBy.setDefaultUnits("Days");
  }

  public Time getAfterVisitBy() {
    return fAfterVisitBy.getValue();
  }

  protected final TimeField fAfterVisitTo = new TimeField(this, "After Visit To");

  {
    fAfterVisitTo.setDefaultUnits("Days");
  }

  public Time getAfterVisitTo() {
    return fAfterVisitTo.getValue();
  }

  /**
   * Writes the target visit's UID, then the By time as a From child and the To time as a To child,
   * each only when it is set.
   */
  public Element getAfterVisitElement() {
    Element afterVisit = new Element("AfterVisit");
    afterVisit.setAttribute("Visit", fAfterVisit.getSelectionUID().toString());
    if (fAfterVisitBy != null && fAfterVisitBy.getValue() != null) {
      afterVisit.addContent(fAfterVisitBy.getValue().getDomElement("From"));
    }
    if (fAfterVisitTo != null && fAfterVisitTo.getValue() != null) {
      afterVisit.addContent(fAfterVisitTo.getValue().getDomElement("To"));
    }
    return afterVisit;
  }

  /**
   * Properties whose old value may be a single linked visit. For Orient From Min and Max the old
   * value is an angle, so the single-link listener passes over them.
   */
  private static final String[] SINGLE_VISIT_LINK_PROPERTIES = new String[]{"Orient From", "Orient From Min",
          "Orient From Max", "Same Orient As", "After Visit", "On Hold For"};
  private static final String[] MULTI_VISIT_LINK_PROPERTIES = new String[]{"Sequence", "Sequence Time", "Group"};

  /**
   * Instance listener, because the events it forwards name this object as their source.
   */
  private final PropertyChangeListener MULTI_VISIT_LINK_LISTENER = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent event) {
      Object oldValue = event.getOldValue();
      if (oldValue != null && oldValue instanceof Collection) {
        // Starts from the old members, removes those still present in the new value, and notifies
        // only the visits that were dropped. For example, old {V1, V2} and new {V2, V3} notify V1
        // only. A non-collection old value notifies nobody.
        Collection<VisitSpecification> listeners = new HashSet<>((Collection) oldValue);
        Object newValue = event.getNewValue();
        // The forwarded event names this requirements object as its source but keeps the original
        // property name and values.
        PropertyChangeEvent newEvent = new PropertyChangeEvent(VisitRequirements.this,
                event.getPropertyName(), oldValue, newValue);
        if (newValue != null && newValue instanceof Collection) {
          listeners.removeAll((Collection) newValue);
        }
        for (Object element : listeners) {
          if (element instanceof VisitSpecification) {
            ((VisitSpecification) element).propertyChange(newEvent);
          }
        }
      }
    }
  };
  /**
   * Static and stateless. It passes the unchanged event to the previously linked visit, and does
   * nothing when the old value was null or was not a visit, as when a link is first set.
   */
  private final static PropertyChangeListener SINGLE_VISIT_LINK_LISTENER = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent event) {
      Object oldValue = event.getOldValue();
      if (oldValue != null && oldValue instanceof VisitSpecification) {
        ((VisitSpecification) event.getOldValue()).propertyChange(event);
      }
    }
  };

  /**
   * Both dates are bounded by the earliest and latest dates that the tina constants allow.
   */
  protected final CosiTinaField<Date> fAfter = (CosiTinaField) new TinaCosiDate(this, "After", false,
          TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
  protected final CosiTinaField<Date> fBefore = (CosiTinaField) new TinaCosiDate(this, "Before", false,
          TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

  public Date getAfter() {
    return (Date) fAfter.getValue();
  }

  public Date getBefore() {
    return (Date) fBefore.getValue();
  }

  /**
   * Reads the Date child. When no Date object comes back, After is left as it was.
   */
  public void setAfter(Element afterElement) {
    Object date = JdomUtilities.getDateFromElement(afterElement.getChild("Date"));
    if (date instanceof Date) {
      fAfter.setValue((Date) date);
    }
  }

  public void setAfter(String after) {
    fAfter.setValueFromString(after);
  }

  public void setAfter(Date after) {
    fAfter.setValue(after);
  }


  /**
   * Despite the parameter name, this fills Before from the element's Date child. When no Date
   * object comes back, Before is left as it was.
   */
  public void setBefore(Element afterElement) {
    Object date = JdomUtilities.getDateFromElement(afterElement.getChild("Date"));
    if (date instanceof Date) {
      fBefore.setValue((Date) date);
    }
  }

  public void setBefore(String before) {
    fBefore.setValueFromString(before);
  }

  public void setBefore(Date before) {
    fBefore.setValue(before);
  }

  /**
   * Folder of Between windows, added as an embedded child in the instance block below.
   * initializeFromDom adds it again after calling the superclass.
   */
  protected final BetweenFolder fBetweens = new BetweenFolder();

  {
    add(fBetweens, true);
    fBetweens.setEmbedded(true);
  }


  /** The requirements are part of the visit's form and take no index, so its exposures count from 1. */
  @Override
  public int setIndexNumber(int number) {
    // Sets the current and the final index to the same number and returns that number.
    return fIndexNumber = fFinalIndexNumber = number;
  }

  public List<CosiBetween> getBetweens() {
    return fBetweens.getChildren(CosiBetween.class);
  }

  public BetweenFolder getBetweenFolder() {
    return fBetweens;
  }

  /**
   * Builds the window from its XML and adds it to the folder through the same path as a window
   * built in code.
   */
  public void addBetween(Element between) {
    CosiBetween between2 = new CosiBetween(between);
    addBetween(between2);
  }

  public void addBetween(CosiBetween between) {
    fBetweens.add(between, true);
  }

  /**
   * The period is given in days by default, and a zero period is not allowed.
   */
  protected final TimeField fPeriod = new TimeField(this, "Period");

  {
    fPeriod.setDefaultUnits("Days");
    fPeriod.setAllowsZeroTime(false);
  }

  protected final ConstrainedDouble fZeroPhase = new ConstrainedDouble(this, "Zero Phase (HJD)");

  {
    fZeroPhase.setMin(new Double(2.4153855E06));
    fZeroPhase.setMax(new Double(2.4698075E06));
  }

  /**
   * Each GroupWithin holds a set of visits and a time. sGroupWithinCheck and
   * sGroupWithinVisitCheck flag incomplete and oversized groups on this field.
   */
  protected final GroupWithinField fGroup = new GroupWithinField(this, "Group");

  public List<GroupWithin> getGroupWithins() {
    return fGroup.getValue();
  }

  public void addGroupWithin(Element groupWithinElement) {
    addGroupWithin(new GroupWithin(this, groupWithinElement));
  }

  public void addGroupWithin(GroupWithin groupWithin) {
    fGroup.addField(groupWithin);
  }

  private static final String VISIT_LIST_TAG = "VisitList".intern();
  /**
   * Selection of other visits, ordered by the visit comparator. updateSequenceLegalValues
   * refreshes its legal values.
   */
  protected final CosiConstrainedMultiSelection<VisitSpecification> fSequence
          = CosiConstrainedMultiSelection.<VisitSpecification>builder(this, "Sequence", false)
          .setComparator(VisitSpecification.getComparator())
          .build();
  protected final TimeField fSequenceTime = new TimeField(this, "Sequence Time");

  {
    fSequenceTime.setDefaultUnits("Days");
    fSequenceTime.setAllowsZeroTime(false);
  }

  /**
   * Returns a new list: the selected visits plus this visit's parent, sorted into their natural
   * order. For example, a selection {V3, V1} under parent V2 gives [V1, V2, V3]. An empty
   * selection stays empty, and the parent is not added to it.
   */
  public List<VisitSpecification> getSeqWithin() {
    List<VisitSpecification> list = new Vector<>(fSequence.get());
    if (!list.isEmpty()) {
      list.add(getParent());
      Collections.sort(list);
    }
    return list;
  }

  public Time getSeqWithinTime() {
    return fSequenceTime.getValue();
  }

  /**
   * Sets the time only when a Within child exists. It then always replaces the selection, using an
   * empty list when the VisitList child is missing.
   */
  public void setSeqWithin(Element seqWithinElement) {
    Time time = new Time();

    if (seqWithinElement.getChild("Within") != null) {
      time.initializeFromDom(seqWithinElement.getChild("Within"));
      fSequenceTime.setValue(time);
    }
    Element e = seqWithinElement.getChild(VISIT_LIST_TAG);
    fSequence.setValueFromStrings(getVisitIDsFromElement(e));
  }

  public void setSeqWithin(List<VisitSpecification> visits, Time within) {
    fSequence.setValueFromCollection(visits);
    fSequenceTime.setValue(within);
  }

  /**
   * Always returns a SeqWithin element with a VisitList child, even when no visit is selected.
   * fillElementWithVisits turns each stored "Visit n" string into a Visit element.
   */
  public Element getSeqWithinElement() {
    Element seqWithin = new Element("SeqWithin");
    if (getSeqWithinTime() != null) {
      seqWithin.addContent(getSeqWithinTime().getDomElement("Within"));
    }
    Element e = new Element(VISIT_LIST_TAG);
    fillElementWithVisits(e, fSequence.getValueAsStrings());

    seqWithin.addContent(e);
    return seqWithin;

  }

  public Time getPeriod() {
    return fPeriod.getValue();
  }

  /**
   * True only when a period is set, is specified, and the field has no errors.
   */
  public final boolean isValidPeriodAvailable() {
    return fPeriod.getValue() != null && fPeriod.getValue().isSpecified()
            && !fPeriod.hasErrors();
  }

  public Double getZeroPhase() {
    return fZeroPhase.getValue();
  }

  public String getZeroPhaseAsString() {
    return fZeroPhase.toString();
  }

  public final boolean isValidZeroPhaseAvailable() {
    return fZeroPhase.getValue() != null && !fZeroPhase.hasErrors();
  }

  /**
   * Sets the period only when a Period child exists, but always assigns the zero phase read from
   * the ZeroPhase child.
   */
  public void setPeriod(Element periodElement) {
    Time period = null;
    if (periodElement.getChild("Period") != null) {
      period = new Time();
      period.initializeFromDom(periodElement.getChild("Period"));
      fPeriod.setValue(period);
    }
    String zeroPhase = null;
    zeroPhase = (String) JdomUtilities.getDateFromElement(periodElement.getChild("ZeroPhase"));
    fZeroPhase.setValue(zeroPhase);
  }

  public void setPeriod(Time period, String zeroPhase) {
    fPeriod.setValue(period);
    fZeroPhase.setValue(zeroPhase);
  }

  /**
   * A period and its zero phase go together: once a period is given, the zero phase is required.
   */
  protected void configurePeriod() {
    fZeroPhase.setRequired(fPeriod.getValue() != null && fPeriod.getValue().isSpecified());
  }

  /**
   * Once a zero phase is given, the period is required.
   */
  protected void configureZeroPhase() {
    fPeriod.setRequired(fZeroPhase.getValue() != null);
  }

  /**
   * The zero phase is written from the field's text form, through the same date helper that
   * setPeriod reads it with.
   */
  public Element getPeriodElement() {
    Element period = new Element("Period");
    if (getPeriod() != null) {
      period.addContent(getPeriod().getDomElement("Period"));
    }

    if (getZeroPhase() != null) {
      period.addContent(
              JdomUtilities.getElementFromDate(fZeroPhase.toString(), "ZeroPhase"));
    }

    return period;
  }

  /**
   * Turning this on makes No Reacq editable, and turning it off clears No Reacq, through
   * configureDropToGyro.
   */
  protected final CosiBooleanField fDropToGyro = new CosiBooleanField(this, "Drop To Gyro", false);

  /**
   * No Reacq goes only with Drop To Gyro: it is editable while Drop To Gyro is set and cleared
   * when Drop To Gyro is cleared.
   */
  protected void configureDropToGyro() {
    final boolean dropToGyro = Boolean.TRUE.equals(getDropToGyro());
    fNoReacq.setEditable(dropToGyro);
    if (!dropToGyro) {
      fNoReacq.setValue(false);
    }
  }

  public Boolean getDropToGyro() {
    return (Boolean) fDropToGyro.getValue();
  }

  public void setDropToGyro(Boolean dropToGyro) {
    fDropToGyro.setValue(dropToGyro);
  }

  /**
   * Gyro mode values. 1G and 2G each pick their own schedulability list, while the two three-gyro
   * values, and an unset mode, share the three-gyro list.
   */
  protected static final String[] sLegalGyroModes = new String[]{"1G", "2G", "3GOBAD", "3GFHST"};
  protected final ConstrainedString fGyroMode = new ConstrainedString(this, "Gyro Mode", null, sLegalGyroModes);

  public String getGyroMode() {
    return fGyroMode.getValue();
  }

  public void setGyroMode(String gyroMode) {
    fGyroMode.setValue(gyroMode);
  }

  protected final CosiBooleanField fNoReacq = new CosiBooleanField(this, "No Reacq", false);

  {
    // No Reacq starts read-only, and only configureDropToGyro enables it.
    fNoReacq.setEditable(false);
  }

  public Boolean getNoReacq() {
    return (Boolean) fNoReacq.getValue();
  }

  public void setNoReacq(Boolean noReacq) {
    fNoReacq.setValue(noReacq);
  }

  protected final CosiBooleanField fNoTrack = new CosiBooleanField(this, "No Track", false);

  public Boolean getNoTrack() {
    return (Boolean) fNoTrack.getValue();
  }

  public void setNoTrack(Boolean noTrack) {
    fNoTrack.setValue(noTrack);
  }

  protected final TinaCosiDuration fTargetOfOpTime
          = new TinaCosiDuration(this, "Target of Opportunity", false, Duration.days(1), null);

  public Duration getTargetOfOpportunityTime() {
    return fTargetOfOpTime.get();
  }

  public void setTargetOfOpportunityTime(Duration duration) {
    fTargetOfOpTime.set(duration);
  }

  public void setTargetOfOpportunityTime(String durationAsString) {
    fTargetOfOpTime.setValueFromString(durationAsString);
  }

  /** Response times below these are ultra-disruptive and disruptive ToOs; longer ones are non-disruptive. */
  public static final Duration sUltraDisruptiveToODuration = Duration.days(2.0);
  public static final Duration sDisruptiveToODuration = Duration.days(21.0);

  /**
   * With a 1-day response time this is true. At exactly 2 days it is false, and
   * isTargetOfOpDisruptive takes over up to, but not including, 21 days.
   */
  public boolean isTargetOfOpUltraDisruptive() {
    Duration time = getTargetOfOpportunityTime();
    return time != null && time.compareTo(sUltraDisruptiveToODuration) < 0;
  }

  public boolean isTargetOfOpDisruptive() {
    Duration time = getTargetOfOpportunityTime();
    return time != null && time.compareTo(sUltraDisruptiveToODuration) >= 0 && time.compareTo(sDisruptiveToODuration) < 0;
  }

  /**
   * True from 21 days up. A null time makes all three classifications false.
   */
  public boolean isTargetOfOpNonDisruptive() {
    Duration time = getTargetOfOpportunityTime();
    return time != null && time.compareTo(sDisruptiveToODuration) >= 0;
  }

  /** A ToO visit that may be activated on the flexible (Thursday) schedule day. */
  protected final CosiBooleanField fTargetOfOpFlexDay = new CosiBooleanField(this, "Flex Day (Flexible Thursday)", false);

  public boolean getTargetOfOpFlexDay() {
    return Boolean.TRUE.equals(fTargetOfOpFlexDay.getValue());
  }

  public void setTargetOfOpFlexDay(boolean flexDay) {
    fTargetOfOpFlexDay.setValue(flexDay);
  }

  /**
   * A visit with its own ToO time is never a follow-up. Otherwise it is a follow-up when its On
   * Hold For or After visit is a ToO or is itself a follow-up, so the flag travels along chains.
   * For example, V3 after V2, V2 on hold for V1, and V1 a ToO make V2 and V3 follow-ups.
   */
  private final Calculator<Boolean> fTOOFollowUpCalc = new Calculator<Boolean>() {
    @Override
    public Boolean calculate() {
      if (getTargetOfOpportunityTime() != null) {
        return false;
      }
      VisitSpecification after = getAfterVisit();
      return isTooOrFollowup(getOnHoldFor()) || isTooOrFollowup(after);
    }

    private boolean isTooOrFollowup(VisitSpecification spec) {
      if (spec == null) {
        return false;
      }
      VisitRequirements vr = spec.getRequirements();
      if (vr.getTargetOfOpportunityTime() != null || vr.isTargetOfOppFollowup()) {
        return true;
      }
      return false;
    }
  };

  /**
   * Derived property at priority 20, computed through fTOOFollowUpCalc. It is created
   * uninitialised rather than computed while the object is still being built.
   */
  protected final CosiDerivedProperty<Boolean> fTOOFollowUp = CosiDerivedProperty.createUninitializedProperty(
          "TOO Follow-up", this, false, fTOOFollowUpCalc, 20);

  public boolean isTargetOfOppFollowup() {
    return fTOOFollowUp.get();
  }

  protected final CosiBooleanField fOnHold = new CosiBooleanField(this, "On Hold", false);

  public Boolean getOnHold() {
    return fOnHold.getValue();
  }

  public void setOnHold(Boolean onHold) {
    fOnHold.setValue(onHold);
  }

  public void setOnHoldEditable(boolean isEditable) {
    fOnHold.setEditable(isEditable);
  }

  /**
   * Sets On Hold only when the attribute is present. The visit list may hold at most one id, and
   * an empty list clears On Hold For.
   */
  public void setOnHold(Element onHoldElement) {
    Attribute onHoldAtt = onHoldElement.getAttribute("OnHold");
    if (onHoldAtt != null) {
      fOnHold.setValue(new Boolean(onHoldAtt.getValue()));
    }
    List<String> visitIds = getVisitIDsFromElement(onHoldElement);
    assert visitIds.size() <= 1;
    if (visitIds.isEmpty()) {
      fOnHoldFor.setValue(null);
    } else {
      final String specifiedVisit = visitIds.get(0);
      fOnHoldFor.setValueFromString(specifiedVisit);
    }
  }

  /**
   * Ordered by the visit comparator. updateOnHoldForLegalValues limits the legal values to the
   * other visits.
   */
  protected final CosiConstrainedSelection<VisitSpecification> fOnHoldFor
          = CosiConstrainedSelection.<VisitSpecification>builder(this, "On Hold For", false)
          .setComparator(VisitSpecification.getComparator())
          .build();

  /**
   * The visit is on hold when On Hold is set or it waits on another visit (On Hold For).
   */
  public boolean isOnHold() {
    return Boolean.TRUE.equals(getOnHold()) || getOnHoldFor() != null;
  }

  public VisitSpecification getOnHoldFor() {
    return fOnHoldFor.get();
  }

  public void setOnHoldFor(VisitSpecification onHoldFor) {
    fOnHoldFor.setValue(onHoldFor);
  }

  protected final BigString fOnHoldComments = new BigString(this, "On Hold Comments");

  {
    fOnHoldComments.setEditable(false);
  }

  public String getOnHoldComments() {
    return (String) fOnHoldComments.getValue();
  }

  public void setOnHoldComments(final String comments) {
    setNamedProperty(fOnHoldComments, comments);
  }

  /**
   * Returns an OnHold element only when the visit is On Hold, has an On Hold For visit, or holds a
   * broken On Hold For link. A broken link is written back as a BrokenNumber entry, so the link
   * survives a save. Otherwise the method returns null and nothing is written.
   */
  public Element getOnHoldElement() {
    if ((getOnHold() != null && getOnHold()) || getOnHoldFor() != null || fOnHoldFor.isBrokenLink()) {
      Element onHold = new Element("OnHold");
      if (getOnHold() != null) {
        onHold.setAttribute("OnHold", getOnHold().toString());
      }
      if (getOnHoldFor() != null || fOnHoldFor.isBrokenLink()) {
        fillElementWithVisits(onHold, ImmutableList.of(fOnHoldFor.getValueAsString()));
      }

      return onHold;
    } else {
      return null;
    }

  }

  /**
   * Normalises case: "fine" becomes "Fine" and "GYRO" becomes "Gyro". Any other value, null
   * included, is stored as given and left to the field's legal values.
   */
  public void setPcsMode(String pcsMode) {
    if (pcsMode != null && pcsMode.compareToIgnoreCase(PCS_MODE_FINE) == 0) {
      fPCSMode.set(PCS_MODE_FINE);
    } else if (pcsMode != null && pcsMode.compareToIgnoreCase(PCS_MODE_GYRO) == 0) {
      fPCSMode.set(PCS_MODE_GYRO);
    } else {
      fPCSMode.set(pcsMode);
    }
  }

  /**
   * With a FromVisit child, this sets the Orient From link and its two bounds. initializeFromDom
   * sends both "Orient" children and an "OrientFrom" child through this method.
   */
  public void setOrient(Element orientElement) {
    Element visit = orientElement.getChild("FromVisit");
    Element from = orientElement.getChild("From");
    Element to = orientElement.getChild("To");
    // this is for orient from
    if (visit != null) {
      fOrientFrom.setValueFromString(visit.getAttributeValue("Visit"));
      Angles.initializeFromDom(fOrientFromMin, from);
      Angles.initializeFromDom(fOrientFromMax, to);
    } // this is orient range 
    else {
      // Without a FromVisit child, the From and To elements become an absolute range. This needs a
      // parent, because the ranges element comes from it.
      OrientRangeImpl orServation = new OrientRangeImpl(from, to);
      getOrientRangesElement().add(orServation, true);
    }
  }

  /**
   * When a visit id is given, both bounds must be non-null, because doubleValue is called on them.
   * Without an id, the two values become an absolute range instead.
   */
  public void setOrient(Double orientFromMin, Double orientFromMax, String orientVisitId) {
    if (orientVisitId != null) {
      fOrientFrom.setValueFromString(orientVisitId);
      fOrientFromMin.set(new Angle(orientFromMin.doubleValue(), AngleUnits.DEGREES));
      fOrientFromMax.set(new Angle(orientFromMax.doubleValue(), AngleUnits.DEGREES));
    } else {
      OrientRangeImpl orServation = new OrientRangeImpl(orientFromMin, orientFromMax);
      getOrientRangesElement().add(orServation, true);
    }
  }

  /**
   * Splits the work the same way as setOrient, but takes the angles as text and the visit already
   * resolved.
   */
  public void setPropImportOrient(String orientFromMin, String orientFromMax, VisitSpecification orientVisit) {
    if (orientVisit != null) {
      fOrientFrom.setValue(orientVisit);
      fOrientFromMin.setValueFromString(orientFromMin);
      fOrientFromMax.setValueFromString(orientFromMax);
    } else {
      OrientRangeImpl orServation = new OrientRangeImpl(orientFromMin, orientFromMax);
      getOrientRangesElement().add(orServation, true);
    }
  }

  /**
   * A null element, or one without an Angle child, leaves the tolerance unchanged.
   */
  public void setGuidingTolerance(Element toleranceElement) {
    if (toleranceElement != null) {
      Element angleElement = toleranceElement.getChild("Angle");
      if (angleElement != null) {
        Angles.initializeFromDom(fGuidingTolerance, angleElement);
      }
    }
  }

  /**
   * A missing From or To child still stores a fresh, unspecified Time rather than null. That is
   * why the After checks test isSpecified and not only null.
   */
  private void setAfterVisit(Element afterElement) {
    Attribute visit = afterElement.getAttribute("Visit");
    if (visit != null) {

      fAfterVisit.setValueFromString(visit.getValue());
    }
    Time from = new Time();
    Time to = new Time();
    Element Fromtime = afterElement.getChild("From");
    if (Fromtime != null) {

      from.initializeFromDom(Fromtime);
    }
    Element Totime = afterElement.getChild("To");
    if (Totime != null) {

      to.initializeFromDom(Totime);
    }
    fAfterVisitBy.setValue(from);
    fAfterVisitTo.setValue(to);
  }

  public void setAfterVisit(String afterVisit, Time from, Time to) {
    fAfterVisit.setValueFromString(afterVisit);
    fAfterVisitBy.setValue(from);
    fAfterVisitTo.setValue(to);
  }

  public void setAfterVisit(VisitSpecification afterVisit, Time from, Time to) {
    fAfterVisit.setValue(afterVisit);
    fAfterVisitBy.setValue(from);
    fAfterVisitTo.setValue(to);
  }

  @Override
  public HstProposalSpecification getTinaDocument() {
    return (HstProposalSpecification) super.getTinaDocument();
  }

  @Override
  public VisitSpecification getParent() {
    return (VisitSpecification) super.getParent();
  }

  @Override
  public void setParent(TinaDocumentElement parent) {
    // Null is allowed so the element can be detached. Any parent that is not a visit specification
    // is rejected before the superclass sees it.
    if (parent != null && !(parent instanceof VisitSpecification)) {
      throw new IllegalArgumentException(
              "Visit Requirements parent must be a visit spec." + " It was a "
                      + parent.getClass());
    }
    super.setParent(parent);
  }


  @Override
  public void initializeFromDom(Element e) {
    // Reads attributes and children in a fixed order. Where two spellings exist, the later read
    // wins: the PCSMode attribute over the PCSMode child, and PureParallel over Parallel.
    super.initializeFromDom(e); // Call the superclass 

    // Manually add the Betweens folder
    add(fBetweens, true);

    Element pcsModeElement = e.getChild("PCSMode");
    if (pcsModeElement != null) {
      setPcsMode(pcsModeElement.getText());
    }

    Attribute pcsModeAttribute = e.getAttribute("PCSMode");
    if (pcsModeAttribute != null) {
      setPcsMode(pcsModeAttribute.getValue());
    }

    Attribute pParallelAtt = e.getAttribute("Parallel");
    if (pParallelAtt != null) {
      setPureParallel(new Boolean(pParallelAtt.getValue()));
    }

    Attribute pureParallelAtt = e.getAttribute("PureParallel");
    if (pureParallelAtt != null) {
      setPureParallel(new Boolean(pureParallelAtt.getValue()));
    }

    Element guidingTol = e.getChild("GuidingTolerance");
    if (guidingTol != null) {
      setGuidingTolerance(guidingTol);
    }

    Attribute beAvoid = e.getAttribute("BrightEarthAvoid");
    if (beAvoid != null) {
      setBrightEarthAvoid(beAvoid.getValue());
    }

    Attribute dropToGyro = e.getAttribute("DropToGyro");
    if (dropToGyro != null) {
      setDropToGyro(new Boolean(dropToGyro.getValue()));
    }

    Attribute gyroMode = e.getAttribute("GyroMode");
    if (gyroMode != null) {
      setGyroMode(gyroMode.getValue());
    }

    Attribute noReacq = e.getAttribute("NoReacq");
    if (noReacq != null) {
      setNoReacq(new Boolean(noReacq.getValue()));
    }

    List<Element> orientElements = e.getChildren("Orient");
    for (Element orient : orientElements) {
      setOrient(orient);
    }
    Element orientFrom = e.getChild("OrientFrom");
    if (orientFrom != null) {
      setOrient(orientFrom);
    }

    Element sameOrientAs = e.getChild("SameOrient");
    if (sameOrientAs != null) {
      setSameOrientAs(sameOrientAs.getAttribute("Visit")
              .getValue());
    }

    Attribute cvz = e.getAttribute("CVZ");
    if (cvz != null) {
      setCvz(new Boolean(cvz.getValue()));
    }

    Attribute schedulability = e.getAttribute("Schedulability");
    if (schedulability != null) {
      fSchedulability.setValueFromSerializationString(schedulability.getValue());
    }

    // The time is applied before the Coron attribute, and the CORON listener clears the interval
    // when the flag is set. A file that carries both therefore keeps only the flag.
    Element visInterval = e.getChild("VisibilityInterval");
    if (visInterval != null) {
      Time visIntervalValue = null;
      Element timeLink = visInterval.getChild("Time");
      if (timeLink != null) {
        visIntervalValue = new Time();
        visIntervalValue.initializeFromDom(timeLink);
        setVisibilityInterval(visIntervalValue);
      }

      Attribute coronAtt = visInterval.getAttribute("Coron");
      if (coronAtt != null && coronAtt.getValue().equals("true")) {
        fCoron.setValue(true);
      }
    }

    Attribute noTrack = e.getAttribute("NoTrack");
    if (noTrack != null) {
      setNoTrack(new Boolean(noTrack.getValue()));
    }

    // A structured After child is preferred. Only without one is the plain After attribute used.
    Element afterIm = e.getChild("After");
    if (afterIm != null) {
      setAfter(afterIm);
    } else {
      // Read in the "raw" date attribute version
      fAfter.setValueFromString(e.getAttributeValue("After"));
    }

    Element afterLink = e.getChild("AfterVisit");
    if (afterLink != null) {
      setAfterVisit(afterLink);
    }

    Element beforeIm = e.getChild("Before");
    if (beforeIm != null) {
      setBefore(beforeIm);
    } else {
      // Read in the "raw" date attribute version
      fBefore.setValueFromString(e.getAttributeValue("Before"));
    }

    List<Element> betweenElements = e.getChildren("Between");
    for (Element between : betweenElements) {
      addBetween(between);
    }

    // Older "Group" children and newer "GroupWithin" children both feed addGroupWithin, so a file
    // may mix them.
    List<Element> groupWithElements = e.getChildren("Group");
    for (Element groupWithin : groupWithElements) {
      addGroupWithin(groupWithin);
    }

    groupWithElements = e.getChildren("GroupWithin");
    for (Element groupWithin : groupWithElements) {
      addGroupWithin(groupWithin);
    }

    Element periodElement = e.getChild("Period");
    if (periodElement != null) {
      setPeriod(periodElement);
    }

    Element sequence = e.getChild("SeqWithin");

    if (sequence != null) {
      setSeqWithin(sequence);
    }

    Attribute tooResponse = e.getAttribute("TargetOfOpResponseTime");
    if (tooResponse != null) {
      setTargetOfOpportunityTime(tooResponse.getValue());
    }
    // Boolean.parseBoolean returns false for a missing attribute, so the flag is always reset, and
    // it is true only for the text "true" in any case.
    setTargetOfOpFlexDay(Boolean.parseBoolean(e.getAttributeValue("TargetOfOpFlexDay")));

    Element onHoldElement = e.getChild("OnHold");
    if (onHoldElement != null) {
      setOnHold(onHoldElement);
    }
    Element onHoldCommentsElement = e.getChild("OnHoldComments");
    if (onHoldCommentsElement != null) {
      setOnHoldComments(onHoldCommentsElement.getText());
    }
  }


  @Override
  protected void initializeDomElement(Element e) {

    // Boolean flags are written only when true, and optional values only when set.
    // GuidingTolerance, the After and Before attributes, and the SeqWithin element are written
    // every time.
    if (getPcsMode() != null) {
      e.setAttribute("PCSMode", getPcsMode());
    }

    if (getPureParallel() != null && getPureParallel()) {
      e.setAttribute("PureParallel", getPureParallel().toString());
    }

    Element eGuidingToleranceElement = new Element("GuidingTolerance").addContent(Angles.getDomElement(fGuidingTolerance, "Angle"));
    e.addContent(eGuidingToleranceElement);

    if (getBrightEarthAvoid() != null) {
      e.setAttribute("BrightEarthAvoid", getBrightEarthAvoidAsString());
    }

    if (getDropToGyro() != null && getDropToGyro()) {
      e.setAttribute("DropToGyro", getDropToGyro().toString());
    }
    if (getNoReacq() != null && getNoReacq()) {
      e.setAttribute("NoReacq", getNoReacq().toString());
    }
    if (getGyroMode() != null) {
      e.setAttribute("GyroMode", getGyroMode());
    }
    if (getOrientRanges() != null) {
      for (OrientRange orServation : getOrientRanges()) {
        e.addContent(orServation.getDomElement("Orient"));
      }
    }
    if (!"".equals(fOrientFrom.getSelectionUID())) {
      e.addContent(getOrientFromElement());
    }
    if (!"".equals(fSameOrientAs.getSelectionUID())) {
      e.addContent(new Element("SameOrient").setAttribute("Visit", fSameOrientAs.getSelectionUID()));
    }
    if (getCvz() != null && getCvz()) {
      e.setAttribute("CVZ", getCvz().toString());
    }
    if (!fSchedulability.getValueAsSerializationString().isEmpty()) {
      e.setAttribute("Schedulability", fSchedulability.getValueAsSerializationString());
    }
    // The flag must be both specified and true. A VisibilityInterval element is written when it
    // carries a time, the flag, or both.
    boolean coron = fCoron.isSpecified() && fCoron.get();
    if (getVisibilityInterval() != null || coron) {
      Element visIntervalElement = new Element("VisibilityInterval");
      if (getVisibilityInterval() != null) {
        visIntervalElement.addContent(getVisibilityInterval().getDomElement("Time"));
      }
      if (coron) {
        visIntervalElement.setAttribute("Coron", "true");
      }
      e.addContent(visIntervalElement);
    }
    if (getNoTrack() != null && getNoTrack()) {
      e.setAttribute("NoTrack", getNoTrack().toString());
    }
    e.setAttribute("After", fAfter.getValueAsString());
    if (!"".equals(fAfterVisit.getSelectionUID())) {
      e.addContent(getAfterVisitElement());
    }
    e.setAttribute("Before", fBefore.getValueAsString());
    for (CosiBetween between : getBetweens()) {
      e.addContent(between.getDomElement());
    }

    for (GroupWithin groupWithin : getGroupWithins()) {
      e.addContent(groupWithin.getDomElement());
    }

    // The Period element is written when either half is set, so a lone zero phase still
    // round-trips.
    if (getPeriod() != null || getZeroPhase() != null) {
      e.addContent(getPeriodElement());
    }

    e.addContent(getSeqWithinElement());

    if (getTargetOfOpportunityTime() != null) {
      e.setAttribute("TargetOfOpResponseTime", fTargetOfOpTime.getValueAsString());
    }
    if (getTargetOfOpFlexDay()) {
      e.setAttribute("TargetOfOpFlexDay", "true");
    }

    Element onHold = getOnHoldElement();
    if (onHold != null) {
      e.addContent(onHold);
    }

    if (getOnHoldComments() != null) {
      e.addContent(new Element("OnHoldComments").setText(getOnHoldComments()));
    }
  }

  @Override
  public Element getDomElement() {
    // The XML name is fixed as XMLNAME, and initializeDomElement fills in the content.
    Element requirements = new Element(XMLNAME);
    initializeDomElement(requirements);
    return requirements;
  }

  /*
   * The following writes the ProposalImport style version of the 
   * constraints and link attributes.
   */
  private String getPropFileUnits(String apttimeUnits) {
    // Maps unit names to their short proposal-file suffixes, for example "Mins" to "M" and
    // "Degrees" to "D". Null or unknown names give an empty suffix.
    String propImportUnits = "";
    if (apttimeUnits != null) {
      if (apttimeUnits.compareTo("Secs") == 0) {
        propImportUnits = "S";
      }
      if (apttimeUnits.compareTo("Arcsec") == 0) {
        propImportUnits = "\"";
      }
      if (apttimeUnits.compareTo("Arcmin") == 0) {
        propImportUnits = "'";
      }
      if (apttimeUnits.compareTo("Degrees") == 0) {
        propImportUnits = "D";
      }
      if (apttimeUnits.compareTo("Mins") == 0) {
        propImportUnits = "M";
      }

    }
    return propImportUnits;
  }

  /**
   * Joins visit numbers with commas and no spaces, so visits 1, 2 and 5 become "1,2,5". An empty
   * list gives an empty string.
   */
  private String getPropFileVisitList(List<VisitSpecification> visitList) {
    String vList = new String();
    boolean isNotFirst = false;
    for (Iterator<VisitSpecification> i = visitList.iterator(); i.hasNext(); ) {
      VisitSpecification visit = i.next();
      if (isNotFirst) {
        vList += ",";
      }
      vList += visit.getNumber();
      isNotFirst = true;
    }
    return vList;
  }

  /**
   * Builds one text line per requirement, in a fixed order, from set values only. For example, a
   * schedulability of 80 adds "SCHED 80%", and PCS mode Fine adds "PCS MODE FINE". Several flags
   * are unboxed directly, so they must hold non-null values here.
   */
  public final String[] getRequirementsAsStrings() {
    NumberFormat numForm = NumberFormat.getInstance();
    numForm.setMaximumFractionDigits(9);
    numForm.setGroupingUsed(false);
    List<String> requirements = new Vector<String>();
    if (getPcsMode() != null && getPcsMode().compareTo("") != 0) {
      requirements.add("PCS MODE " + getPcsMode().toUpperCase());
    }
    if ((getGuidingTolerance() != null) && (Angles.getAngle(getGuidingTolerance()) != null)) {
      requirements.add("GUID TOL "
              + fGuidingTolerance.getStringValueNoUnits()
              + getPropFileUnits(Angles.getHstUnitsString(getGuidingTolerance())));
    }
    if (getBrightEarthAvoid() != null) {
      requirements.add("BRIGHT EARTH AVOID " + getBrightEarthAvoidAsString() + "D");
    }
    if (getDropToGyro()) {
      String gyroLine = "DROP TO GYRO IF NECESSARY ";
      if (getNoReacq()) {
        gyroLine += "NO REACQ";
      }
      requirements.add(gyroLine);
    }
    if (getGyroMode() != null) {
      requirements.add("GYRO MODE " + getGyroMode());
    }
    if (getCvz()) {
      requirements.add("CVZ");
    }
    if (getSchedulability() != null) {
      requirements.add("SCHED " + getSchedulability() + "%");
    }
    if (getNoTrack()) {
      requirements.add("NOTRACK");
    }
    if (getSameOrientAs_2() != null) {
      String targetVisit = getSameOrientAs_2().getNumber();
      if (targetVisit != null && targetVisit.length() > 0) {
        requirements.add("SAME ORIENT AS " + targetVisit);
      }
    }
    if (getOrientFrom_2() != null) {
      String targetVisit = getOrientFrom_2().getNumber();
      if (targetVisit != null && targetVisit.length() > 0) {
        requirements.add("ORIENT "
                + fOrientFromMin.getStringValueNoUnits()
                + "D TO "
                + fOrientFromMax.getStringValueNoUnits()
                + "D FROM " + targetVisit);
      }
    }
    // Each absolute range becomes its own ORIENT line from the range's minimum and maximum text.
    if (getOrientRanges() != null) {
      for (OrientRange orServation : getOrientRanges()) {
        requirements.add("ORIENT "
                + orServation.getMinSpacecraftOrientAsStringNoUnits()
                + "D TO "
                + orServation.getMaxSpacecraftOrientAsStringNoUnits()
                + " D");
      }
    }

    if (getAfter() != null) {
      requirements.add("AFTER " + fAfter.getValueAsString());
    }
    if (getAfterVisit() != null) {
      String afterVisit = "AFTER ";
      if (getAfterVisit().getNumber() != null) {
        afterVisit += " " + getAfterVisit().getNumber();
      }
      if (getAfterVisitBy() != null && getAfterVisitBy().isSpecified()) {
        afterVisit += " BY " + getAfterVisitBy().getStringValue() + " "
                + getAfterVisitBy().propFileUnits();
      }
      if (getAfterVisitTo() != null && getAfterVisitTo().isSpecified()) {
        afterVisit += " TO " + getAfterVisitTo().getStringValue() + " "
                + getAfterVisitTo().propFileUnits();
      }
      requirements.add(afterVisit);
    }
    if (getBefore() != null) {
      requirements.add("BEFORE " + fBefore.getValueAsString());
    }
    if (getBetweens() != null) {
      for (CosiBetween between : getBetweens()) {
        String b = between.toFormattedString(false);
        if (!b.equals("")) {
          requirements.add(b);
        }
      }
    }
    // Written only when the period is specified and non-zero in days and the zero phase is
    // non-zero. A period without a zero phase produces no line.
    if (getPeriod() != null && getPeriod().isSpecified()
            && getPeriod().getValueInUnits("Days").doubleValue() != 0
            && getZeroPhase() != null && getZeroPhase().doubleValue() != 0) {
      requirements.add("Period " + getPeriod().getStringValue()
              + " " + getPeriod().propFileUnits()
              + " AND ZERO-PHASE HJD" + getZeroPhaseAsString());
    }
    if (getGroupWithins() != null) {
      for (Iterator<GroupWithin> i = getGroupWithins().iterator(); i.hasNext(); ) {
        requirements.add(i.next().toString());
      }
    }
    // Uses getSeqWithin, so the list includes this visit. With no selected visits the list is
    // empty and no SEQ line appears.
    if (getSeqWithin() != null) {
      String visitList = getPropFileVisitList(getSeqWithin());
      if (visitList.length() > 0) {
        String seq = "SEQ " + visitList;
        if ((getSeqWithinTime() != null) && (getSeqWithinTime().isSpecified())) {
          seq += " WITHIN " + getSeqWithinTime().getStringValue()
                  + " " + getSeqWithinTime().propFileUnits();
        }
        requirements.add(seq);
      }
    }
    if (getOnHold()) {
      requirements.add("ON HOLD ");
    }
    if (getOnHoldFor() != null) {
      requirements.add("ON HOLD FOR " + getOnHoldFor().getNumber());
    }
    Duration durationTOO = getTargetOfOpportunityTime();
    if (durationTOO != null) {
      requirements.add("TOO RESPONSE TIME " + durationTOO.getShortString());
    }

    if (getPureParallel()) {
      requirements.add("PARALLEL");
    }

    if ((getVisibilityInterval() != null) && (getVisibilityInterval().isSpecified())) {
      requirements.add("VISIBILITY INTERVAL "
              + getVisibilityInterval().getStringValue() + " "
              + getVisibilityInterval().propFileUnits());
    }
    if (getCoron()) {
      requirements.add("VISIBILITY INTERVAL CORON");
    }
    String[] out = new String[requirements.size()];
    out = requirements.toArray(out);
    return out;
  }

  public String getRequirementsString() {
    // The index trick skips the separator before the first item only. i starts at 2, and i /= 2
    // gives 1, so the first item gets the empty delimiter; after that i stays 0, so each later
    // item gets "; ".
    String[] delimiter = new String[]{"; ", ""};
    int i = 2;
    String output = "";
    for (String s : getRequirementsAsStrings()) {
      output += delimiter[i /= 2] + s;
    }
    return output;
  }

  public void propFileWriter(FileWriter propWrite) {
    // The same halving trick as getRequirementsString: the first line is preceded by a newline and
    // indent, and every later line by a semicolon, newline and indent. An IOException stops the
    // remaining lines and is only printed.
    String[] delimiter = new String[]{";\n          ", "\n          "};
    int i = 2;
    try {
      for (String s : getRequirementsAsStrings()) {
        propWrite.write(delimiter[i /= 2] + s);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public String getTypeName() {
    return XMLNAME;
  }

  @Override
  public String toString() {
    // Names the requirements after their visit, with a fixed fallback while detached.
    VisitSpecification parent = getParent();
    if (parent != null) {
      return parent.toString() + " Requirements";
    }
    return "Unknown Visit Specification Requirements";
  }

  @Override
  public void setTinaDocument(TinaDocument tinaDoc) {
    // Caches the proposal information for the listeners and the schedulability rules. The document
    // must be a proposal specification of this family, or the cast fails. A null document leaves
    // the previous cache in place.
    super.setTinaDocument(tinaDoc);
    if (tinaDoc != null) {
      fPropInfo = (HstProposalInformation) ((HstProposalSpecification) tinaDoc).getProposalInformation();
    }
  }

  /**
   * Kept in fields so that elementRemovedFromHierarchy can remove the same listener objects it
   * added.
   */
  private PropertyChangeListener fPureParallelListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
      setPureParallelProposal();
    }
  };

  private PropertyChangeListener fCycleListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
      setLegalSchedParameters();
    }
  };

  private PropertyChangeListener fGyroModeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
      setLegalSchedParameters();
    }
  };

  /**
   * Cycles above 16 choose the list by gyro mode: 2G gets the two-gyro list, 1G the one-gyro list,
   * and anything else, including no mode, the three-gyro list. A null or lower cycle gets the
   * two-gyro list. Without proposal information, nothing changes.
   */
  protected void setLegalSchedParameters() {
    if (fPropInfo != null) {
      if (fPropInfo.getCycle() != null
              && (new Integer(fPropInfo.getCycle()).intValue() > 16)) {
        // Use the 'Gyro Mode' to determine which set of legal
        // 'Schedulability' values.
        if (getGyroMode() != null) {
          switch (getGyroMode()) {
            case "2G":
              fSchedulability.setLegalValues(Arrays.asList(sLegalScheds2Gyro));
              break;
            case "1G":
              fSchedulability.setLegalValues(Arrays.asList(sLegalScheds1Gyro));
              break;
            default:
              fSchedulability.setLegalValues(Arrays.asList(sLegalScheds3Gyro));
          }
        } else {
          fSchedulability.setLegalValues(Arrays.asList(sLegalScheds3Gyro));
        }
      } else {
        fSchedulability.setLegalValues(Arrays.asList(sLegalScheds2Gyro));
      }
    }
  }

  @Override
  public void elementInsertedIntoHierarchy() {
    // Registers on the proposal, then applies the current values at once, so the element is
    // correct without waiting for a change. The closing event is listed by
    // sPureParallelVisitCheck, so that check runs on insertion.
    super.elementInsertedIntoHierarchy();
    if (getTinaDocument() != null) {
      fPropInfo.addPropertyChangeListener(PUREPARALLELPROPOSAL, fPureParallelListener);
      setPureParallelProposal();
      fPropInfo.addPropertyChangeListener("Cycle", fCycleListener);
      setLegalSchedParameters();
    }
    firePropertyChange(new PropertyChangeEvent(this, "Inserted into hierarchy", null, this));
  }

  @Override
  public void elementRemovedFromHierarchy() {
    Visits visits = null;
    TinaDocumentElement p = this;
    while (p != null && visits == null) {
      if (p instanceof Visits) {
        visits = (Visits) p;
      }
      p = p.getParent();
    }

    // Removes the two proposal listeners before the superclass detaches the element, so a removed
    // element stops reacting to cycle and pure parallel changes.
    if (fPropInfo != null) {
      fPropInfo.removePropertyChangeListener(PUREPARALLELPROPOSAL, fPureParallelListener);
      fPropInfo.removePropertyChangeListener("Cycle", fCycleListener);
    }

    super.elementRemovedFromHierarchy();
  }

  private static final String GROUP_ELEMENT_ERROR_MESSAGE = "Group Within must specify one or more visits and a time.";
  /**
   * Errors when any GroupWithin reports itself invalid. The diagnostic is placed on the Group
   * field rather than on this object.
   */
  private static Validater sGroupWithinCheck = new Validater(
          new String[]{"Group", GroupWithin.GROUPWITH}, GROUP_ELEMENT_ERROR_MESSAGE, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      List<GroupWithin> groupWithinList = visitReq.getGroupWithins();
      for (GroupWithin groupWithin : groupWithinList) {
        if (!groupWithin.isValid()) {
          return true;
        }
      }
      return false;
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.fGroup;
    }
  };

  private static final String GROUP_ELEMENT_VISIT_ERROR_MESSAGE =
          "You can't specify more than 32 visits in a Group Within Special Requirement.";
  /**
   * Errors when any group holds too many visits. As with the check above, it reports on the Group
   * field.
   */
  private static Validater sGroupWithinVisitCheck = new Validater(
          new String[]{"Group", GroupWithin.GROUPWITH}, GROUP_ELEMENT_VISIT_ERROR_MESSAGE, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      List<GroupWithin> groupWithinList = visitReq.getGroupWithins();
      for (GroupWithin groupWithin : groupWithinList) {
        if (groupWithin.isTooManyVisits()) {
          return true;
        }
      }
      return false;
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.fGroup;
    }
  };


  private final static String SEQUENCE_ELEMENT_ERROR_MESSAGE = "Sequence Within must specify one or more visits and a time.";
  /**
   * Errors when exactly one of the visit list and the time is given. For example, visits without a
   * time, or a time without visits, raise the error; both or neither do not.
   */
  private static Validater sSeqWithinCheck = new Validater(
          new String[]{"Sequence", "Sequence Time"},
          SEQUENCE_ELEMENT_ERROR_MESSAGE, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      boolean visitsSpecified = false;
      boolean timeSpecified = false;

      List<VisitSpecification> seqVisits = visitReq.getSeqWithin();
      if (!seqVisits.isEmpty()) {
        visitsSpecified = true;
      }
      Time seqWithinTime = visitReq.getSeqWithinTime();
      if (seqWithinTime != null && seqWithinTime.isSpecified()) {
        timeSpecified = true;
      }

      return (!visitsSpecified && timeSpecified) ||
              (visitsSpecified && !timeSpecified);
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.fSequence;
    }
  };

  private static final String ABSOLUTE_ORIENT_ERROR_MESSAGE = "Overlapping Orient ranges.";
  /**
   * Compares every ordered pair of distinct ranges by identity, so n ranges make n(n-1) overlap
   * tests. The first overlap found ends the search.
   */
  private static Validater sAbsoluteOrientCheck = new Validater(
          new String[]{"Orient"}, ABSOLUTE_ORIENT_ERROR_MESSAGE, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      // Check for conflicting Orient ranges.
      List<OrientRange> oranges = visitReq.getOrientRanges();
      for (OrientRange orServation1 : oranges) {
        for (OrientRange orServation2 : oranges) {
          if (orServation1 != orServation2) {
            if (orServation1.overlaps(orServation2)) {
              return true;
            }
          }
        }
      }
      return false;
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.getOrientRangesElement();
    }
  };

  private static final String ABSOLUTE_ORIENT_IN_RANGE_ERROR_MESSAGE =
          "Orient Values must be between 0.0 and 360.0 inclusive";
  /**
   * Errors when any range falls outside the normal range, whose bounds the message states.
   */
  private static Validater sAbsoluteOrientInRangeCheck = new Validater(
          new String[]{"Orient"}, ABSOLUTE_ORIENT_IN_RANGE_ERROR_MESSAGE, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      List<OrientRange> oranges = visitReq.getOrientRanges();
      for (OrientRange orServation1 : oranges) {
        if (!orServation1.inNormalRange()) {
          return true;
        }
      }
      return false;
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.getOrientRangesElement();
    }
  };
  private static final String ABSOLUTE_ORIENT_FULL_RANGE_ERROR_MESSAGE =
          "Specifying a 0 to 360 degree range means no orient restrictions. Please remove the constraint.";
  /**
   * Errors when any range covers the full circle, which places no orient restriction at all.
   */
  private static Validater sAbsoluteOrientFullRangeCheck = new Validater(
          new String[]{"Orient"}, ABSOLUTE_ORIENT_FULL_RANGE_ERROR_MESSAGE, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      List<OrientRange> oranges = visitReq.getOrientRanges();
      for (OrientRange orServation1 : oranges) {
        if (orServation1.fullRangeSpecified()) {
          return true;
        }
      }
      return false;
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.getOrientRangesElement();
    }
  };

  private static final String CVZ_SCHED_ERROR_MESSAGE =
          "Can't Specify CVZ and SCHEDULABILITY together on the same Visit.";
  /**
   * Errors only when CVZ is true and a schedulability is set. A false or null CVZ never triggers
   * it.
   */
  private static Validater sCVZVisitCheck = new Validater(new String[]{"CVZ",
          "Schedulability"}, CVZ_SCHED_ERROR_MESSAGE, CVZ_SCHED_ERROR_MESSAGE, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      Boolean cvz = visitReq.getCvz();
      String sched = visitReq.getSchedulability();
      return (cvz != null && sched != null && cvz);
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.fCvz;
    }
  };

  private static final String CVZ_BEAVAIL_ERROR_MESSAGE =
          "Can't Specify CVZ and BRIGHT EARTH AVOIDANCE together on the same Visit.";
  /**
   * Errors when CVZ is true and any bright earth avoidance value is set, zero included.
   */
  private static Validater sCVZBrightEarthAvoidCheck = new Validater(new String[]{"CVZ",
          "Bright Earth Avoidance (degrees)"}, CVZ_BEAVAIL_ERROR_MESSAGE,
          CVZ_BEAVAIL_ERROR_MESSAGE, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      Boolean cvz = visitReq.getCvz();
      Double beAvoidance = visitReq.getBrightEarthAvoid();
      return (cvz != null && beAvoidance != null && cvz);
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.fCvz;
    }
  };

  private static final String AFTER_TO_BY_WHEN_NOT_SET =
          "Must specify both a BY time and TO time or no times at all.";
  /**
   * Errors when only one of the By and To times is specified, an exclusive-or of the two.
   */
  private static Validater sAfterByCheckTime = new Validater(new String[]{"After Visit",
          "After Visit By", "After Visit To"}, AFTER_TO_BY_WHEN_NOT_SET, null, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      boolean byTimeSpecified = visitReq.getAfterVisitBy() != null && visitReq.getAfterVisitBy().isSpecified();
      boolean toTimeSpecified = visitReq.getAfterVisitTo() != null && visitReq.getAfterVisitTo().isSpecified();
      return byTimeSpecified != toTimeSpecified;
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.fAfterVisit;
    }
  };

  private static final String AFTER_TO_BY_WHEN_OBS_NOT_SET = "Can't specify a time without a Visit.";
  /**
   * Errors when either time is given but no After visit is selected.
   */
  private static Validater sAfterByCheckObs = new Validater(new String[]{"After Visit",
          "After Visit By", "After Visit To"}, AFTER_TO_BY_WHEN_OBS_NOT_SET, null, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      boolean byTimeSpecified = visitReq.getAfterVisitBy() != null && visitReq.getAfterVisitBy().isSpecified();
      boolean toTimeSpecified = visitReq.getAfterVisitTo() != null && visitReq.getAfterVisitTo().isSpecified();
      return !visitReq.fAfterVisit.isSpecified() && (byTimeSpecified || toTimeSpecified);
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.fAfterVisit;
    }
  };

  private static final String FROM_TO_REQUIRED =
          "Must specify both a TO angle and FROM angle. Can't specify an angle without a Visit.";
  /**
   * Errors when some, but not all, of the visit, Min and Max are given. All three given, or none,
   * is accepted.
   */
  private static Validater sOrientFromRequiredCheck = new Validater(new String[]{"Orient From",
          "Orient From Min", "Orient From Max"}, FROM_TO_REQUIRED, FROM_TO_REQUIRED, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      boolean fromSpecified = visitReq.getOrientFromMin() != null;
      boolean toSpecified = visitReq.getOrientFromMax() != null;
      boolean visitSpecified = visitReq.fOrientFrom.isSpecified();
      if ((visitSpecified || fromSpecified || toSpecified)
              && (!visitSpecified || !fromSpecified || !toSpecified)) {
        return true;
      }
      return false;
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.fOrientFrom;
    }
  };

  private static final String AFTER_TO_BY_WHEN_OBS_TOO_SMALL =
          "AFTER Special Requirement BY time needs to be less than TO time.";
  /**
   * Compares both times in seconds and errors when By is at least To. For example, By 10 days with
   * To 5 days is rejected, and equal times are rejected too.
   */
  private static Validater sAfterByTimesCheck = new Validater(new String[]{"After Visit By",
          "After Visit To"}, AFTER_TO_BY_WHEN_OBS_TOO_SMALL,
          "AFTER Special Requirement BY time needs to be less than the TO time.", Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      boolean byTimeSpecified = visitReq.getAfterVisitBy() != null && visitReq.getAfterVisitBy().isSpecified();
      boolean toTimeSpecified = visitReq.getAfterVisitTo() != null && visitReq.getAfterVisitTo().isSpecified();

      if (byTimeSpecified && toTimeSpecified &&
              visitReq.getAfterVisitBy().getValueInUnits("Secs") >= visitReq.getAfterVisitTo().getValueInUnits("Secs")) {
        return true;
      }
      return false;
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.fAfterVisit;
    }
  };

  private static final String LEGITIMATE_WARN =
          "What is specified is legitimate.  Did you really want your ORIENT FROM Special Requirement to have an orient range larger than 180 degrees?";
  private static final String LEGITIMATE_MSG =
          "What is specified is legitimate.  Angles are measured counterclockwise. Specifying an angle like 20 to 10 or -20 to -30, you are really requesting a 350 range.";
  /**
   * Warning only: it flags Orient From ranges that span more than 180 degrees counterclockwise
   * from Min to Max. It is skipped when either bound is unset or any of the three fields has
   * errors.
   */
  private static Validater sOrientFromCheck = new Validater(new String[]{"Orient From",
          "Orient From Min", "Orient From Max"}, LEGITIMATE_WARN, LEGITIMATE_MSG, Validater.WARNING) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      Double orientFromMin = visitReq.getOrientFromMin();
      Double orientFromMax = visitReq.getOrientFromMax();
      if (orientFromMin == null || orientFromMax == null) {
        return false;
      }
      /*
       * Warn the user when the requested range is larger than 180 degrees.
       * Angles are measured counterclockwise from From to To:
       *   POS POS or NEG NEG: warn if From > TO
       *   From = NEG TO = POS: warn if TO - From > 180
       *   From = POS TO = NEG: warn if (180 - From) + (180 + TO) > 180
       *
       * Skip the check if any of the fields failed to parse.
       */

      if (visitReq.fOrientFrom.hasErrors() ||
              visitReq.fOrientFromMin.hasErrors() ||
              visitReq.fOrientFromMax.hasErrors()) {
        return false;
      }

      double min = orientFromMin.doubleValue();
      double max = orientFromMax.doubleValue();
      // Worked cases: 20 to 10 (POS POS, min > max) warns. -100 to 90 gives 100 + 90 = 190 and
      // warns, while -30 to 30 gives 60 and does not. 10 to -10 gives 170 + 170 = 340 and warns,
      // while 100 to -100 gives 80 + 80 = 160 and does not.
      if (min >= 0 && max >= 0 && min > max) {
        /*
         * This is the POS POS case
         */
        return true;
      } else if ((min < 0) && (max < 0) && (min > max)) {
        /*
         * This is the NEG NEG case
         */
        return true;
      } else if ((min < 0) && (max >= 0) && ((-1 * min) + max) > 180) {
        /*
         * This is the NEG POS case.
         */
        return true;
      } else if ((max < 0) && (min >= 0) && ((180 - min) + (180 + max) > 180)) {
        /* 
         * This is the POS NEG case.
         */
        return true;
      } else {
        return false;
      }
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.fOrientFrom;
    }
  };

  private static final String PURE_PARALLEL_SR_ERROR =
          "No requirements other than Visibilty Interval are allowed on Visits in a Pure Parallel Proposal.";
  private static final String PURE_PARALLEL_SR_MSG =
          "Special requirements change the scheduling requirements for a Visit."
          + "  In order to allow scheduling of Parallel Visits to be very flexible, "
          + "they cannot constrain the scheduling of the observation.";
  /**
   * Applies only in a pure parallel proposal. There, any requirement listed below marks the parent
   * visit with an error. Visibility interval and coronagraph are absent from the list, in line
   * with the message, and Betweens are checked separately in checkPureParallelAndBetweens.
   */
  private static Validater sPureParallelVisitCheck = new Validater(new String[]{
          "Pure Parallel Proposal",
          "Pure Parallel", "PCS Mode",
          "Schedulability", "CVZ", "Guiding Tolerance",
          "Bright Earth Avoidance (degrees)", "Orient", "Orient From",
          "Orient From Min", "Orient From Max", "Same Orient As",
          "After Visit", "Drop To Gyro", "No Track", "After",
          "Before", "Period", "Within",
          "Within", "Target of Opportunity",
          "On Hold", "On Hold For", "Inserted into hierarchy"},
          PURE_PARALLEL_SR_ERROR, PURE_PARALLEL_SR_MSG, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      int conflictCount = 0;
      boolean answer = false;

      ProposalSpecification spec = visitReq.getTinaDocument();
      if (spec != null) {
        Boolean b = spec.getProposalInformation().getPureParallelProposal();
        boolean propInfoPureParallel = b != null && b;
        if (propInfoPureParallel) {
          answer = (visitReq.getPcsMode() != null)
                  || (visitReq.getCvz() != null && (visitReq.getCvz()))
                  || visitReq.getSchedulability() != null
                  || Angles.getAngle(visitReq.getGuidingTolerance()) != null
                  || visitReq.getBrightEarthAvoid() != null
                  || !visitReq.getOrientRanges().isEmpty()
                  || visitReq.fOrientFrom.isSpecified()
                  || visitReq.fSameOrientAs.isSpecified()
                  || visitReq.fAfterVisit.isSpecified()
                  || (visitReq.getDropToGyro() != null
                  && (visitReq.getDropToGyro()))
                  || (visitReq.getNoTrack() != null
                  && (visitReq.getNoTrack()))
                  || visitReq.getAfter() != null
                  || visitReq.getBefore() != null
                  || visitReq.getPeriod() != null
                  || !visitReq.getGroupWithins().isEmpty()
                  || !visitReq.getSeqWithin().isEmpty()
                  || visitReq.getTargetOfOpportunityTime() != null
                  || (visitReq.getOnHold() != null && (visitReq.getOnHold()))
                  || visitReq.getOnHoldFor() != null
                  || visitReq.getPureParallel();
        }
      }
      return answer;
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.getParent();
    }
  };

  private static final String MULTIPLE_FROM_ORIENT_ERROR =
          "Either specify Orient, Same Orient, or Orient From on a Visit. Can't specify combinations of them on the same visit.";
  /**
   * This check and the next two share one message but attach it to different fields. Each fires
   * when its own kind of orient is given and at least two kinds are. For example, Orient From with
   * Same Orient marks those two fields but not the ranges element.
   */
  private static Validater sMultipleOrientFromCheck = new Validater(new String[]{
          "Orient From", "Orient From Min", "Orient From Max", "Same Orient As",
          "Orient"}, MULTIPLE_FROM_ORIENT_ERROR, MULTIPLE_FROM_ORIENT_ERROR, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements requirements = (VisitRequirements) d;
      boolean r = requirements.isOrientFromSpecified();
      boolean o = requirements.isMultipleOrientsSpecified();
      return r && o;
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements requirements = (VisitRequirements) d;
      return requirements.fOrientFrom;
    }
  };

  private static final String MULTIPLE_ORIENT_ERROR =
          MULTIPLE_FROM_ORIENT_ERROR;
  private static Validater sMultipleOrientCheck = new Validater(
          new String[]{"Orient From", "Orient From Min", "Orient From Max",
                  "Same Orient As", "Orient"},
          MULTIPLE_ORIENT_ERROR, MULTIPLE_ORIENT_ERROR, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements requirements = (VisitRequirements) d;
      boolean r = requirements.isOrientSpecified();
      boolean o = requirements.isMultipleOrientsSpecified();
      return r && o;
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements requirements = (VisitRequirements) d;
      return requirements.getOrientRangesElement();
    }
  };

  private static final String MULTIPLE_SAME_ORIENT_ERROR =
          MULTIPLE_FROM_ORIENT_ERROR;
  private static Validater sMultipleSameOrientCheck = new Validater(
          new String[]{"Orient From", "Orient From Min", "Orient From Max",
                  "Same Orient As", "Orient"},
          MULTIPLE_SAME_ORIENT_ERROR, MULTIPLE_SAME_ORIENT_ERROR, Validater.ERROR) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements requirements = (VisitRequirements) d;
      boolean r = requirements.isSameOrientSpecified();
      boolean o = requirements.isMultipleOrientsSpecified();
      return r && o;
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements requirements = (VisitRequirements) d;
      return requirements.fSameOrientAs;
    }
  };

  @CosiConstraint
  private final void checkPureParallelAndBetweens() {
    ProposalSpecification spec = getTinaDocument();
    if (spec == null) {
      return;
    }

    Boolean b = spec.getProposalInformation().getPureParallelProposal();
    boolean propInfoPureParallel = b != null && b;

    DiagnosticManager.ensureDiagnostic(fBetweens, this,
            this, Diagnostic.ERROR, PURE_PARALLEL_SR_ERROR,
            "Special requirements change the scheduling requirements for a Visit. In order to allow scheduling of Parallel Visits to be very flexible, they cannot constrain the scheduling of the observation.",
            propInfoPureParallel && !getBetweens().isEmpty());
  }

  @CosiConstraint
  private void MultipleOreintFromCheck() {
    // Read the orient ranges so this constraint also follows them.
    List<OrientRange> orientRanges = getOrientRanges();
    sMultipleOrientFromCheck.updateDiagnositc(this);
    sMultipleOrientCheck.updateDiagnositc(this);
    sMultipleSameOrientCheck.updateDiagnositc(this);
  }

  @CosiConstraint
  private final void checkTargetOfOppRequiresOnHold() {
    VisitSpecification vis = getParent();
    if (vis == null) {
      return;
    }
    boolean target = getTargetOfOpportunityTime() != null;

    boolean diag = target && !getOnHold();
    DiagnosticManager.ensureDiagnostic(fOnHold, this,
            this, Diagnostic.ERROR,
            "On Hold must be specified with an explanatory comment for Target of Opportunity visits.", null, diag);
  }

  @CosiConstraint(priority = 20)
  private final void checkOnHoldForRequiresAfter() {
    VisitSpecification vis = getParent();
    if (vis == null) {
      return;
    }
    boolean onHoldFor = vis.getOnHoldFor() != null;

    String requiresDiagMsg = "On Hold For requires a matching After requirement (same visit) with "
            + "minimum and maximum timing specified. The minimum should allow time to receive/analyze "
            + "the data, and rewrite/resubmit/reschedule the visit. This visit has been marked On Hold For "
            + getOnHoldFor() + ". ";

    String smallSeparationDiagMsg = "For a visit On Hold For another, a minimum separation of less than "
            + sLowOnHoldDuration + " is disruptive and requires permission from your program "
            + "coordinator. (The minimum should allow time to receive/analyze "
            + "the data, and rewrite/resubmit/reschedule the visit.)";

    // The After visit must be the very same object as the On Hold For visit, and By must be
    // specified. Otherwise both fields carry the error.
    boolean minimumError = onHoldFor && (getOnHoldFor() != getAfterVisit()
            || getAfterVisitBy() == null || !getAfterVisitBy().isSpecified());

    // For example, a By time of 10 days is under the 17-day floor and raises the warning, while 30
    // days does not.
    boolean smallSeparationDiag = onHoldFor && (tooShortForOnHold(getAfterVisitBy())
            || tooShortForOnHold(getAfterVisitTo()));

    DiagnosticManager.ensureDiagnostic(fOnHoldFor, "MISSING_AFTER__ONHOLDFORFIELD", "",
            Diagnostic.ERROR,
            "On Hold For requires a matching After requirement (same visit) with minimum and maximum timing specified. The minimum should allow time to receive/analyze the data, and rewrite/resubmit/reschedule the visit.",
            null, minimumError);

    DiagnosticManager.ensureDiagnostic(fAfterVisit, "MISSING_AFTER__AFTERFIELD", "",
            Diagnostic.ERROR, requiresDiagMsg, null, minimumError);
    DiagnosticManager.ensureDiagnostic(fAfterVisit, "WARN_SHORT_AFTER", "",
            Diagnostic.WARNING, smallSeparationDiagMsg, null, smallSeparationDiag);
  }

  public static final Duration sLowOnHoldDuration = Duration.days(17.0);
  public static final String sOnHoldWhyMsg = "The minimum should allow time to receive/analyze "
          + "the data, and rewrite/resubmit/reschedule the visit.";

  /**
   * Converts the threshold to days and compares the time in days. A null or unspecified time never
   * counts as too short.
   */
  private static boolean tooShortForOnHold(Time time) {
    double conversion = sLowOnHoldDuration.inDays();
    return time != null && time.isSpecified() && time.getValueInUnits("Days") < conversion;
  }

  /**
   * Group ids start at 1. 0 marks a visit not yet numbered, and -1 marks one whose Same Orient As
   * chain is being followed.
   */
  public static final int NO_GROUP_ID = 0;
  protected static final int TRAVERSING_GROUP_ID = -1;
  protected int fGroupID;

  /**
   * Call before a numbering pass so that group ids start from 1 again.
   */
  public static void resetSameOrientAsGroupID() {
    fStaticGroupID = NO_GROUP_ID;
  }

  public int getSameOrientAsGroupID() {
    return fGroupID;
  }

  protected static int fStaticGroupID = NO_GROUP_ID;

  /**
   * Follows the Same Orient As chain and gives the whole chain the id of its end. A visit met
   * again while traversing gets a fresh id, which ends cycles. For example, A links B and B has no
   * link: B gets 1 and A gets 1. For A to B to A, the repeated A gets 1, and B and A both end with
   * 1.
   */
  public int setSameOrientAsGroupID() {
    if (fGroupID == NO_GROUP_ID) {
      VisitSpecification spec = getSameOrientAs_2();
      if (spec != null) {
        fGroupID = TRAVERSING_GROUP_ID;
        fGroupID = spec.getRequirements().setSameOrientAsGroupID();
      } else {
        fGroupID = ++fStaticGroupID;
      }
    } else if (fGroupID == TRAVERSING_GROUP_ID) {
      fGroupID = ++fStaticGroupID;
    }
    return fGroupID;
  }

  private List<TinaField<?>> fLinkFields;
  private List<TinaField<?>> fOrientFromFields;
  private List<TinaField<?>> fSameOrientFields;
  private List<TinaField<?>> fAfterLinkFields;
  private List<TinaField<?>> fGroupWithinFields;
  private List<TinaField<?>> fSequentialWithinFields;
  private List<TinaField<?>> fOnHoldForLinkFields;

  {
    // Runs after every field it lists is initialised, since instance initializers run in textual
    // order. Each group lets a link getter require error-free fields, and fLinkFields gathers them
    // all for getLinkDiagnostics.
    fLinkFields = new Vector<TinaField<?>>();
    fOrientFromFields = new Vector<TinaField<?>>();
    fSameOrientFields = new Vector<TinaField<?>>();
    fAfterLinkFields = new Vector<TinaField<?>>();
    fGroupWithinFields = new Vector<TinaField<?>>();
    fSequentialWithinFields = new Vector<TinaField<?>>();
    fOnHoldForLinkFields = new Vector<TinaField<?>>();

    fOrientFromFields.add(fOrientFrom);
    fOrientFromFields.add(fOrientFromMin);
    fOrientFromFields.add(fOrientFromMax);

    fSameOrientFields.add(fSameOrientAs);

    fAfterLinkFields.add(fAfterVisit);
    fAfterLinkFields.add(fAfterVisitBy);
    fAfterLinkFields.add(fAfterVisitTo);

    fGroupWithinFields.add(fGroup);

    fSequentialWithinFields.add(fSequence);
    fSequentialWithinFields.add(fSequenceTime);

    fOnHoldForLinkFields.add(fOnHoldFor);

    fLinkFields.addAll(fOrientFromFields);
    fLinkFields.addAll(fSameOrientFields);
    fLinkFields.addAll(fGroupWithinFields);
    fLinkFields.addAll(fAfterLinkFields);
    fLinkFields.addAll(fOnHoldForLinkFields);
    fLinkFields.addAll(fSequentialWithinFields);
  }

  /**
   * Collects the current diagnostics of every link field into one new list.
   */
  protected List<Diagnostic> getLinkDiagnostics() {
    List<Diagnostic> diagnostics = new Vector<Diagnostic>();
    for (TinaField<?> field : fLinkFields) {
      diagnostics.addAll(((Diagnosable) field).getDiagnostics());
    }
    return diagnostics;
  }

  /**
   * Returns an empty array whenever the Group field has errors. Otherwise each group becomes a
   * link with its time in seconds and its visits.
   */
  public GroupWithinLink[] getGroupWithinLinks() {
    Vector<GroupWithinLink> allGroupWithins = new Vector<GroupWithinLink>();
    if (DiagnosticManager.isErrorFree(fGroupWithinFields)) {
      for (GroupWithin groupWithin : getGroupWithins()) {
        List<VisitSpecification> temp = groupWithin.getVisits();
        VisitSpecification[] visitArray = new VisitSpecification[temp.size()];
        temp.toArray(visitArray);
        allGroupWithins.add(new GroupWithinLink(groupWithin.getWithin().getValueInUnits("Secs"), visitArray));
      }
    }
    return allGroupWithins.toArray(new GroupWithinLink[allGroupWithins.size()]);
  }

  /**
   * Returns null when the Orient From fields have errors or no visit is linked. Otherwise the link
   * carries the source visit, this visit and both bounds.
   */
  public OrientFromLink getOrientFromLink() {
    final VisitSpecification orientSpec = getOrientFrom_2();
    if (DiagnosticManager.isErrorFree(fOrientFromFields) && orientSpec != null) {

      return new OrientFromLink(orientSpec, getParent(), getOrientFromMin(),
              getOrientFromMax());
    } else {
      return null;
    }
  }

  /**
   * Pairs the linked visit with this visit, and returns null when there are errors or no link.
   */
  public SameOrientLink getSameOrientLink() {
    final VisitSpecification sameSpec = getSameOrientAs_2();
    if (DiagnosticManager.isErrorFree(fSameOrientFields) && sameSpec != null) {
      return new SameOrientLink(new VisitSpecification[]{sameSpec, getParent()});
    } else {
      return null;
    }
  }

  /**
   * An unset By becomes 0 seconds, and an unset To becomes positive infinity. For example, By 2
   * days and no To give 172800 to infinity seconds.
   */
  public SequentialLink getAfterLink() {
    final VisitSpecification afterSpec = getAfterVisit();
    if (DiagnosticManager.isErrorFree(fAfterLinkFields) && afterSpec != null) {
      Time afterBy = getAfterVisitBy();
      double by = 0.0;
      if (afterBy != null && afterBy.isSpecified()) {
        by = afterBy.getValueInUnits("Secs");
      }

      Time afterTo = getAfterVisitTo();
      double to = Double.POSITIVE_INFINITY;
      if (afterTo != null && afterTo.isSpecified()) {
        to = afterTo.getValueInUnits("Secs");
      }

      return new AfterLink(by, to, afterSpec, getParent());
    } else {
      return null;
    }
  }

  /**
   * Needs error-free fields, a non-empty visit list (which includes this visit), and a specified
   * time. Otherwise it returns null.
   */
  public SequentialWithinLink getSequentialWithinLink() {
    if (DiagnosticManager.isErrorFree(fSequentialWithinFields)) {
      List<VisitSpecification> seqWithin = getSeqWithin();
      Time seqWithinTime = getSeqWithinTime();

      if (seqWithin != null && !seqWithin.isEmpty() && seqWithinTime != null && seqWithinTime.isSpecified()) {
        VisitSpecification[] visitArray = new VisitSpecification[seqWithin.size()];
        seqWithin.toArray(visitArray);
        return new SequentialWithinLink(seqWithinTime.getValueInUnits("Secs"), visitArray);
      }
    }
    return null;
  }

  /**
   * Determines whether the orient from fields are specified.
   *
   * @return true if any orient from field is specified, false otherwise
   */
  protected boolean isOrientFromSpecified() {
    // Any one of the linked visit, Min or Max counts as specified.
    return !(getOrientFromMax() == null
            && getOrientFromMin() == null
            && getOrientFrom_2() == null);
  }

  /**
   * Determine if Same Orient is specified.
   *
   * @return true if specified else false
   */
  protected boolean isSameOrientSpecified() {
    return getSameOrientAs_2() != null;
  }

  /**
   * Determines if the Orient field is specified.
   *
   * @return true if specified, false otherwise
   */
  protected boolean isOrientSpecified() {
    // Null ranges, as when there is no parent, count as not specified.
    return !(getOrientRanges() == null || getOrientRanges().isEmpty());
  }

  /**
   * Determines if more than one of orient, same orient, or orient from are
   * specified.
   *
   * @return True if more than one specified.
   */
  protected boolean isMultipleOrientsSpecified() {
    // Counts the three kinds of orient requirement that are given and reports true when two or
    // more are present.
    int count = 0;
    if (isOrientFromSpecified()) {
      count++;
    }
    if (isSameOrientSpecified()) {
      count++;
    }
    if (isOrientSpecified()) {
      count++;
    }
    return (count > 1);
  }

  /**
   * Warns when a visibility interval is longer than one orbit in seconds. A null interval never
   * warns.
   */
  private Validater sVisibilityIntervalCheck = new Validater(new String[]{"Visibility Interval"},
          "Visibility Interval should be no longer than 1 Orbit (" + Time.getSecondsPerOrbit() + " secs).",
          "Visibility Interval should be no longer than 1 Orbit (" + Time.getSecondsPerOrbit() + " secs).", Validater.WARNING) {
    @Override
    public boolean requiresDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      Time time = visitReq.getVisibilityInterval();
      Double value = 0d;
      if (time != null) {
        value = time.getValueInUnits("Secs");
      }
      return time != null && value != null && value > Time.getSecondsPerOrbit();
    }

    @Override
    protected Diagnosable objectForDiagnostic(Diagnosable d) {
      VisitRequirements visitReq = (VisitRequirements) d;
      return visitReq.fVisibilityInterval;
    }
  };

  /*
   * Determine if the visit has a single fixed orient.
   */
  public boolean hasFixedOrient() {
    // Requires exactly one range whose minimum and maximum degrees are equal and whose bound texts
    // are both non-empty. No ranges, or several, give false.
    boolean isFixed = false;
    List<OrientRange> orientRanges = getOrientRanges();
    if (orientRanges != null && orientRanges.size() == 1) {
      OrientRangeImpl or = (OrientRangeImpl) orientRanges.get(0);
      if (or.getMinSpacecraftOrientDegrees() == or.getMaxSpacecraftOrientDegrees()
              && !"".equals(or.getMinSpacecraftOrientAsString())
              && !"".equals(or.getMaxSpacecraftOrientAsString())) {
        isFixed = true;
      }
    }
    return isFixed;
  }

  @CosiConstraint
  private void setOnHoldCommentsEditable() {
    boolean ohf = fOnHoldFor.get() != null;
    boolean comments = fOnHoldComments.getValue() != null;
    fOnHoldComments.setEditable(ohf || comments);
  }

  @CosiConstraint(priority = 10)
  private void updateOnHoldForLegalValues() {
    fOnHoldFor.setLegalValues(getVisitListLegalValues());
  }

  @CosiConstraint(priority = 10)
  private void updateSequenceLegalValues() {
    fSequence.setLegalValues(getVisitListLegalValues());
  }

  /**
   * Copies every visit of the nearest Visits ancestor and then removes this visit's own parent.
   * Without such an ancestor, the result is empty.
   */
  protected Collection<VisitSpecification> getVisitListLegalValues() {
    Visits possibleValues = getFirstAncestor(Visits.class);
    List<VisitSpecification> legalValues = new ArrayList<VisitSpecification>();
    if (possibleValues != null) {
      legalValues.addAll(possibleValues.getVisits());
    }
    legalValues.remove(getParent());
    return legalValues;
  }

  private final Collection<HstFixedTarget> getFixedTargets() {
    // Gathers each fixed target once. Duplicates are found with contains, so they are judged by
    // equals.
    Collection<HstFixedTarget> targets = new Vector<>();
    // Collect the distinct fixed targets of the parent visit's exposures.
    for (ExposureSpecification spec : getParent().getChildren(ExposureSpecification.class)) {
      Target t = spec.getTarget();
      if (t != null && !targets.contains(t) && t instanceof HstFixedTarget) {
        targets.add((HstFixedTarget) t);
      }
    }
    return targets;
  }

  // Use the following criteria to check for cycle 20 coordinate restrictions
  // -Phase 2
  // -GO program
  // -cycle 20
  // -schedulability not 100%
  // -coordinates fall within the restricted coordinate area
  private boolean doCycle20CoordinateRestrictionsPhaseTwoApply() {
    // Returns false without a proposal ancestor or its information. Every listed condition must
    // hold, and a schedulability of "100" exempts the visit.
    HstProposalSpecification spec = getFirstAncestor(HstProposalSpecification.class);
    if (spec != null && spec.getProposalInformation() != null) {
      HstProposalInformation prop = spec.getProposalInformation();
      if (!"GO".equals(prop.getCategory())) {
        return false;
      }
      if (prop.getCycleNumber() == null || prop.getCycleNumber().intValue() != HstProposalInformation.CYCLE_20) {
        return false;
      }
      if (!(HstProposalPhase.PHASE2MODE == spec.getProposalPhase())) {
        return false;
      }
      if ("100".equals(fSchedulability.get())) {
        return false;
      }
      for (HstFixedTarget target : getFixedTargets()) {
        if (target.doCycle20CoordinateRestrictionsApply()) {
          return true;
        }
      }
    } else {
      return false;
    }
    return false;
  }

  @CosiConstraint(priority = 20)
  private void restrictedCoordinatePhaseTwoWarning() {
    DiagnosticManager.ensureDiagnostic(fSchedulability, "PR.69636.TargetWarning",
            "", Severity.WARNING, "The 'SCHED=100' special requirement must be selected for this visit.",
            "Due to the special scheduling restrictions for Cycle 20, the\n'SCHED=100' special requirement must be set for this visit.",
            doCycle20CoordinateRestrictionsPhaseTwoApply());
  }

  @CosiConstraint(priority = 20)
  private void onHoldWithOnHoldForError() {
    DiagnosticManager.ensureDiagnostic(fOnHold, HstDiagnosticText.ON_HOLD_ON_HOLD_FOR,
            "", Severity.ERROR, getOnHold() && getOnHoldFor() != null, new Object[0]);
  }

  /**
   * Turns each Visit child into a string: a Number attribute becomes "Visit n", otherwise a
   * BrokenNumber is kept as is. A child with neither is skipped, and a null element gives an empty
   * list.
   */
  protected static List<String> getVisitIDsFromElement(Element seqElement) {
    // Get the visits listed in the given element
    List<String> visitIDsList = new Vector<String>(2);
    if (seqElement == null) {
      return visitIDsList;
    }

    List<Element> visitElementsList = seqElement.getChildren("Visit");
    if (visitElementsList != null) {
      for (Element visitElement : visitElementsList) {
        String visitNumber = visitElement.getAttributeValue("Number");
        // Prepend "Visit " to this, for consistency w/ CoSI stored strings
        String brokenNumber = visitElement.getAttributeValue("BrokenNumber");
        if (visitNumber != null) {
          visitIDsList.add("Visit " + visitNumber);
        } else if (brokenNumber != null) {
          visitIDsList.add(brokenNumber);
        }
      }
    }

    return visitIDsList;
  }

  /*
   * The targetList Strings are assumed to be in serialized format ("Visit n")
   */
  protected static void fillElementWithVisits(Element e, List<String> targetList) {
    // Inverse of getVisitIDsFromElement. "Visit 3" becomes a Visit element with Number "3", and
    // any other string is written as a BrokenNumber.
    for (String str : targetList) {
      if (str.startsWith("Visit ")) {
        String targetNumber = str.replaceFirst("Visit ", "");
        e.addContent(new Element("Visit").setAttribute("Number", targetNumber));
      } else {
        e.addContent(new Element("Visit").setAttribute("BrokenNumber", str));
      }
    }
    return;
  }
}
