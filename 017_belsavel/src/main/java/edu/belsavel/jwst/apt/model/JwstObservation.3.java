package edu.belsavel.jwst.apt.model;
import com.google.common.collect.ImmutableSet;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.model.Targeted;
import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.template.JwstCoordinatedTemplateSet;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.diagnostics.Severity;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class JwstObservation extends AbstractTinaDocumentElement implements JwstReferenceStarCatalogProvider, MptObservation, JwstLinkProvider, Targeted
{

  public static final ImageIcon ICON;

  static final UIdGenerator<JwstObservation> LABEL_OR_NUMBER_UID_GENERATOR;

  /**
   * Limited to 1..999, which fits the three-digit observation part of the visit ID.
   */
  protected final CosiConstrainedInt number = new CosiConstrainedInt(this, "Number", true, 1, 999);

  protected final TinaCosiStringField comments;

  protected final TinaCosiDerivedField<Integer> science_dur;
  protected final CosiDerivedProperty<Map<JwstTemplate, Integer>> fParallelDurations;
  protected final TinaCosiDerivedField<Integer> charged_dur;
  private final TinaCosiDerivedField<Integer> flight_dur;
  private final TinaCosiDerivedField<Double> fDataVolume;
  private final CosiConstrainedInt fSurveyTargetsRequested;

  protected final CosiConstrainedSelection<JwstTemplateFactory> fPrimeTemplateChooser;
  protected final CosiDerivedProperty<JwstTemplate<? extends JwstInstrument>> fPrimeTemplate;
  protected CosiBooleanField fDuplication;

  protected CosiBooleanField fCoordinatedParallel;
  protected final CosiConstrainedSelection<JwstCoordinatedTemplateSet> fParallelTemplateSetChooser;
  protected final CosiDerivedProperty<List<JwstTemplate<? extends JwstInstrument>>> fParallelTemplateSet;
  protected final TinaCosiDerivedField<Integer> fMinSlotDuration;
  protected final TinaCosiDerivedField<Integer> fParallelExposureDuration;

  private final TinaCosiDerivedField<JwstVisitStatusList> fStatus;
  private final CosiDerivedProperty<Map<Integer, List<JwstPointing>>> fVisitPointingsMap;

  protected final JwstMosaic fMosaic;
  protected final JwstSpecialRequirementContainer specialRequirements;
  protected final JwstObservingWindowsContainer fWindows;
  protected final CosiDerivedProperty<List<JwstPointing>> pointings;

  private final Map<Integer, List<PCGBackgroundNoiseData>> fBackgroundNoise;
  private final Map<Integer, String> fVisitReferenceStarBins;
  private final Map<Integer, String> fAcqMsaConfigurations;
  private final Map<Integer, Boolean> fAutoAcqMsaConfigs;
  private final Map<Integer, Double> fMazUsage;
  private final CosiObject<Date> fCommonEpoch;

  /**
   * Returns the base pointing for this observation, or null if none. For pure parallel observations and
   * observations whose template is not pointed, this is null. Otherwise it is the first target acquisition
   * pointing when target acquisition is enabled, or else the first of the given pointings.
   */
  public final JwstPointing getBasePointing(List<JwstPointing> pointings)
  {
    JwstPointing result = null;

    JwstTemplate template = getTemplate();
    if (!isPureParallel() && template != null && template.isPointed())
    {
      result = pointings.stream().findFirst().orElse(null);
      // Without target acquisition the first pointing stays the base.
      if (template.hasTargetAcqEnabled())
      {
        if (template.hasTargetAcqEnabled())
        {
          // The cast requires any template reporting target acquisition as enabled to be a
          // TargetAcqTemplate. An empty pointing list leaves the result null even for a pointed
          // template.
          result = ((TargetAcqTemplate) template).getFirstTargetAcqPointing(pointings);
        }
      }
    }
    return result;
  }

  public SiafEntry getFirstAperture()
  {
    List<SiafEntry> apertures = getApertures();
    if (apertures.isEmpty()) return null;
    return apertures.get(0);
  }

  public List<JwstPointing> getRawPointings()
  {
    return pointings.get();
  }

  public List<JwstPointing> getPointings(Function<JwstVisit, List<JwstPointing>> generator)
  {
    // Pointings are concatenated visit by visit, in child order.
    return getVisits().stream()
      .map(generator)
      .flatMap(Collection::stream)
      .collect(Collectors.toList());
  }

  public JwstTemplate<? extends JwstInstrument> getTemplate()
  {
    return fPrimeTemplate.get();
  }

  public Set<JwstTemplate<? extends JwstInstrument>> getAllTemplates()
  {
    // ImmutableSet keeps insertion order and drops duplicates, so the prime template comes first
    // and appears once.
    ImmutableSet.Builder<JwstTemplate<? extends JwstInstrument>> builder = ImmutableSet.builder();

    JwstTemplate prime = getTemplate();
    if (prime != null)
    {
      builder.add(prime);
    }

    getOnlyParallelTemplates().forEach(builder::add);

    return builder.build();
  }


  public boolean isDuplication()
  {
    return fDuplication.get();
  }

  public void setDuplication(boolean isDuplication)
  {
    fDuplication.set(isDuplication);
  }

  public boolean isCoordinatedParallel()
  {
    // An unset coordinated parallel flag reads as false.
    if (fCoordinatedParallel.get() == null)
    {
      return false;
    }
    else
    {
      return fCoordinatedParallel.get();
    }
  }

  public void setCoordinatedParallel(Boolean crdParallel)
  {
    fCoordinatedParallel.set(crdParallel);
  }


  public boolean hasCoordinatedParallelBrokenLink()
  {
    return fParallelTemplateSetChooser.isBrokenLink();
  }


  public List<JwstTemplate<? extends JwstInstrument>> getParallelTemplateSet()
  {
    return fParallelTemplateSet.get();
  }

  public List<JwstTemplate<? extends JwstInstrument>> getOnlyParallelTemplates()
  {
    // Filter the parallel only templates
    if (fParallelTemplateSet.get() == null)
    {
      return Collections.emptyList();

    }
    else
    {
      // The prime template is left out by identity, so it is not reported twice when it also
      // belongs to the parallel set.
      return fParallelTemplateSet.get().stream()
        .filter(pt -> (pt != fPrimeTemplate.get()))
        .collect(Collectors.toList());
    }
  }

  public JwstCoordinatedTemplateSet getParallelTemplateChooser()
  {
    return fParallelTemplateSetChooser.get();
  }

  public String getParallelTemplateSetName()
  {
    // Assumes a set has been chosen; with none, get() yields null and getName() fails.
    return fParallelTemplateSetChooser.get().getName();
  }

  public void setParallelTemplateSet(JwstCoordinatedTemplateSet chosen)
  {
    fParallelTemplateSetChooser.set(chosen);
  }

  public void setParallelTemplateSetChooserFromString(String string)
  {
    fParallelTemplateSetChooser.setValueFromString(string);
  }

  public String getTemplateAsString()
  {
    return fPrimeTemplateChooser.getValueAsString();
  }

  public void setTemplateChooser(JwstTemplateFactory chooser)
  {
    fPrimeTemplateChooser.set(chooser);
  }

  public List<JwstExposureSpecification> getScienceExposures()
  {
    if (getTemplate() != null)
    {
      return getTemplate().getScienceExposures();
    }
    else
    {
      // A new empty list each time, so callers may add to it.
      return new LinkedList<>();
    }
  }

  public JwstTargetAcqExposure getAcqExposure()
  {
    List<JwstTargetAcqExposure> acqExposures = getChildren(JwstTargetAcqExposure.class);
    try
    {
      // Only the first target acquisition exposure child is returned. An IllegalStateException is
      // printed and gives null.
      if (acqExposures.size() < 1)
      {
        return null;
      }
      else
      {
        return acqExposures.get(0);
      }
    }
    catch (IllegalStateException ex)
    {
      ex.printStackTrace();
    }
    return null;
  }


  public JwstSpecialRequirementContainer getRequirementsContainer()
  {
    return specialRequirements;
  }


  public Diagnosable getSpecialRequirementsTabForDiagnostics()
  {
    return getRequirementsContainer();
  }


  public JwstLinkContainer getLinkContainer()
  {
    if (getTinaDocument() != null)
    {
      return getTinaDocument().getLinkContainer();
    }

    return null;
  }

  public String getComments()
  {
    return comments.getValue();
  }

  public void setComments(String comments)
  {
    this.comments.setValue(comments);
  }


  public Integer getSurveyTargetsRequested()
  {
    return fSurveyTargetsRequested.get();
  }

  public String getSurveyTargetsRequestedAsString()
  {
    return fSurveyTargetsRequested.getValueAsString();
  }

  public void setSurveyTargetsRequested(int int1)
  {
    fSurveyTargetsRequested.set(int1);
  }

  public void setSuveyTargetsRequestedFromString(String string)
  {
    fSurveyTargetsRequested.setValueFromString(string);
  }

  /**
   * Never returns less than 1. A non-survey proposal, an approved proposal with the adjustment
   * requested, or a null or non-positive field each give 1.
   */
  public int getSurveyTargetsRequesetedCount(boolean useApprovalAdjustment)
  {
    // For non-survey categories, this will always be 1.
    // For survey, this is the value from the field, or 1 if null or less than 1.

    if (getProposalCategory() != JwstProposalInformation.Category.SURVEY)
    {
      return 1;
    }

    // For APPROVED, always 1 when the approval adjustment is requested
    if (useApprovalAdjustment)
    {
      // A detached observation has no phase, so it falls through to the field value even when the
      // adjustment is requested.
      JwstProposalPhase phase = Optional.ofNullable(getTinaDocument())
        .map(JwstProposalSpecification::getProposalPhase)
        .orElse(null);
      if (phase == JwstProposalPhase.APPROVED)
      {
        return 1;
      }
    }

    // Normally return SurveyTargetsRequested, but return 1 if null or less than 1
    Integer surveyTargetRequested = getSurveyTargetsRequested();
    if (surveyTargetRequested == null || surveyTargetRequested < 1)
    {
      return 1;
    }
    else
    {
      return surveyTargetRequested;
    }
  }


  @Override
  protected int getIndexNumber()
  {
    // An unset number reads as 0.
    return (number.get() == null) ? 0 : number.get();
  }

  @Override
  public int setIndexNumber(int index)
  {
    this.number.set(index);
    // Number any visits that don't have a number yet, continuing after the highest existing visit number
    int maxVisitNumber = 0;
    List<JwstVisit> visitsWithoutNumber = new ArrayList<>();
    for (JwstVisit visit : getVisits())
    {
      Integer visitNumber = visit.getNumber();
      if (visitNumber != null && visitNumber != 0)
      {
        maxVisitNumber = Math.max(visitNumber, maxVisitNumber);
      }
      else
      {
        visitsWithoutNumber.add(visit);
      }
    }
    for (JwstVisit visit : visitsWithoutNumber)
    {
      maxVisitNumber++;
      visit.setIndexNumber(maxVisitNumber);
    }
    // Returns the next free index, so a caller numbering siblings in sequence can pass it to the
    // next observation.
    return index + 1;
  }

  public void setNumberFromString(String x)
  {
    try
    {
      // A numeric string goes through setIndexNumber so unnumbered visits get numbered too. Any
      // other string is stored in the field as given, for the field to report, and leaves the
      // visits untouched.
      this.setIndexNumber(Integer.valueOf(x));
    }
    catch (NumberFormatException ex)
    {
      number.setValueFromString(x);
    }
  }


  // Not editable when the pure parallel slot group is Reserved and the observation is Flight Ready,
  // or when the observation's status does not allow changes.
  @Override
  public boolean isEditable()
  {
    JwstVisitStatus observationStatus = getStatus();
    JwstVisitStatus slotGroupStatus = JwstVisitStatus.UNKNOWN;
    if (this.getPureParallelSlotGroup() != null)
    {
      slotGroupStatus = this.getPureParallelSlotGroup().getStatus();
    }
    // Locked when the slot group is RESERVED and the observation is FLIGHT_READY together; either
    // one alone is not enough. With no slot group the status stays UNKNOWN, so only the change
    // allowance decides.
    return (!slotGroupStatus.equals(JwstVisitStatus.RESERVED)
            || !observationStatus.equals(JwstVisitStatus.FLIGHT_READY))
            && JwstChangeChecker.getChangeAllowance(observationStatus).isAllowed();
  }


  public Icon getIcon()
  {
    return ICON;
  }

  @Override
  public String getTypeName()
  {
    return "Observation";
  }


  public Element getDomElement()
  {
    throw new UnsupportedOperationException();
  }

  public String getNameForDiagnostic()
  {
    return getObservationLabel();
  }

  public JwstMosaic getMosaic()
  {
    // An inactive mosaic is hidden here. getMosaicForLoad returns it whether or not it is active.
    if (fMosaic.isActive())
    {
      return fMosaic;
    }
    else
    {
      return null;
    }
  }

  public JwstMosaic getMosaicForLoad()
  {
    return fMosaic;
  }

  public List<JwstMosaicTile> getMosaicTiles()
  {
    if (getMosaic() != null)
    {
      return getMosaic().getMosaicTiles();
    }
    return JwstMosaic.NO_MOSAIC_TILE_LIST;
  }


  public boolean isMosaic()
  {
    // A single tile does not count as a mosaic; it takes at least two.
    return getMosaicTiles().size() > 1;
  }


  public int getScienceDuration()
  {
    return science_dur.get();
  }

  public int getChargedDuration()
  {
    return charged_dur.get();
  }

  public Integer getParallelExposureDuration()
  {
    return fParallelExposureDuration.get();
  }

  public Integer getMinSlotDuration()
  {
    return fMinSlotDuration.get();
  }

  public int getFlightDuration()
  {
    return flight_dur.get();
  }

  public Map<JwstTemplate, Integer> getParallelDurations()
  {
    return fParallelDurations.get();
  }

  private int getMaxVisitSchedulingDuration()
  {
    // Longest scheduling duration over all visits, or 0 when there are none.
    return getVisits().stream()
            .map(JwstVisit::getTimings)
            .mapToInt(JwstVisitTimings::getSchedulingDuration)
            .max()
            .orElse(0);
  }

  public double getDataVolumeMB()
  {
    return fDataVolume.get();
  }

  protected double calculateDataVolumeMB()
  {
    // Summing as BigDecimal avoids binary rounding building up across visits. Visits of 0.1 and
    // 0.2 MB give exactly 0.3, where double addition gives 0.30000000000000004. No visits gives
    // 0.0.
    return getVisits().stream()
      .map(JwstVisit::getDataVolumeMB)
      .map(BigDecimal::valueOf)
      .reduce(BigDecimal.ZERO, BigDecimal::add)
      .doubleValue();
  }


  public int getTotalNumberOfScas()
  {
    final int NO_SCAS = 0;
    // Only the first visit is consulted; the other visits do not change the count.
    if (getVisits() == null || getVisits().isEmpty()) return NO_SCAS;
    return getFirstVisit().getTotalNumberOfScas();
  }

  public void putBackgroundData(Integer rangeIndex, List<PCGBackgroundNoiseData> data)
  {
    fBackgroundNoise.put(rangeIndex, data);
  }

  public List<PCGBackgroundNoiseData> getBackgroundData(Integer rangeIndex)
  {
    return fBackgroundNoise.get(rangeIndex);
  }

  public void putMazUsage(Integer rangeIndex, Double data)
  {
    fMazUsage.put(rangeIndex, data);
  }

  public Double getMazUsage(Integer rangeIndex)
  {
    return fMazUsage.get(rangeIndex);
  }

  public void putReferenceStarBin(Integer rangeIndex, String data)
  {
    fVisitReferenceStarBins.put(rangeIndex, data);
  }

  public String getReferenceStarBin(Integer rangeIndex)
  {
    return fVisitReferenceStarBins.get(rangeIndex);
  }

  public void putAcqMsaConfiguration(Integer rangeIndex, String config)
  {
    fAcqMsaConfigurations.put(rangeIndex, config);
  }

  public void putAutoAcqMsaConfig(Integer rangeIndex, Boolean isAuto)
  {
    // A null flag is ignored, so it never overwrites an earlier value for that range.
    if (isAuto != null)
    {
      fAutoAcqMsaConfigs.put(rangeIndex, isAuto);
    }
  }

  public String getAcqMsaConfiguration(Integer rangeIndex)
  {
    return fAcqMsaConfigurations.get(rangeIndex);
  }

  public Boolean isAutoAcqMsaConfig(Integer rangeIndex)
  {
    // A range with no entry reads as false.
    return fAutoAcqMsaConfigs.getOrDefault(rangeIndex, Boolean.FALSE);
  }

  /**
   * Returns the common epoch of this observation's visits.
   *
   * @return common epoch
   */
  public Date getCommonEpoch()
  {
    return fCommonEpoch.get();
  }

  /**
   * Returns true if ANY of the given states is found.
   *
   * @param states the states to look for
   * @return whether any visit status matches one of the given states
   */
  public boolean anyStatusMatches(JwstVisitStatus... states)
  {
    if (fStatus == null) return false;
    List<JwstVisitStatus> matchSet = Arrays.asList(states);
    // False when no visit status is among the given states, or when the status field is null.
    return fStatus.get().stream().anyMatch(matchSet::contains);
  }

  private boolean allStatusesMatch(JwstVisitStatus... states)
  {
    if (fStatus == null) return false;
    JwstVisitStatusList s = fStatus.get();
    // An empty status list must not count as a match: containsAll on an empty list is always true,
    // so without this check an observation with no visits would turn its errors into information.
    if (s.isEmpty()) return false;
    HashSet<JwstVisitStatus> matchSet1 = new HashSet<>(List.of(states));

    return matchSet1.containsAll(s);
  }

  @Override
  public Optional<Severity> overrideSeverity(Diagnostic diagnostic, Severity diagnosticSeverity)
  {
    // Errors drop to INFORMATION only when every visit status is COMPLETED, FAILED or SKIPPED.
    // Warnings and other severities pass to the superclass unchanged, as do errors while any visit
    // is in another state.
    if (diagnosticSeverity == Severity.ERROR && allStatusesMatch(JwstVisitStatus.COMPLETED, JwstVisitStatus.FAILED, JwstVisitStatus.SKIPPED))
    {
      return Optional.of(Severity.INFORMATION);
    }
    return super.overrideSeverity(diagnostic, diagnosticSeverity);
  }

  private List<JwstTemplate<? extends JwstInstrument>> getParallelTemplateSetInstances()
  {
    // Create list of template instances that should be in the parallel template set. Note that this will be used to prune the existing parallel
    // template set if sets other than crdParallelTemplateSet have been active.
    List<JwstTemplate<? extends JwstInstrument>> crdParallelTemplateFastcopy = new ArrayList<>();
    JwstCoordinatedTemplateSet crdParallelTemplateSet = fParallelTemplateSetChooser.getValue();
    if (crdParallelTemplateSet != null)
    {
      for (JwstTemplateFactory factory : crdParallelTemplateSet.getTemplateFactories())
      {
        JwstTemplate template = createTemplateInstanceIfNeeded(factory);
        crdParallelTemplateFastcopy.add(template);
        if (!getChildren().contains(template))
        {
          // A newly added template's active state follows the coordinated parallel flag, so
          // choosing a set while the flag is off adds its templates inactive.
          this.add(template, isCoordinatedParallel());
        }
      }
    }

    // Deactivate and remove parallel templates that are no longer part of the chosen set
    if (isCoordinatedParallel() && fCoordinatedParallel.isEditable())
    {
      List<JwstTemplate<? extends JwstInstrument>> templates = getParallelTemplateSet();
      if (templates != null)
      {
        for (JwstTemplate<? extends JwstInstrument> template : templates)
        {
          if (!crdParallelTemplateFastcopy.contains(template))
          {
            // Deactivated before removal from the children.
            template.setActive(false);
            this.remove(template);
          }
        }
      }
    }

    return crdParallelTemplateFastcopy;
  }


  /**
   * Returns the observation's label, or its number when it has no label.
   */
  public String getObservationLabel()
  {
    return LABEL_OR_NUMBER_UID_GENERATOR.generateUID(this);
  }


  /**
   * Sets the label of this observation and locks it against editing.
   */
  public void setFixedLabel(String label)
  {
    setLabel(label);
    // The label cannot be edited afterwards; setEditableLabel unlocks it again.
    fLabel.setEditable(false);
  }


  /**
   * Sets the label of this observation and keeps it editable.
   */
  public void setEditableLabel(String label)
  {
    setLabel(label);
    fLabel.setEditable(true);
  }


  public Collection<AfterObservationLinkRequirement> getAfterLinks()
  {
    //
    // getLinkContainer() will return null if this observation is not attached to an APT file. In
    // this case we will just return an empty set. Otherwise, we will do the search.
    //
    if (getLinkContainer() == null) return Collections.emptySet();
    // Detached observations have no link container and get an empty set.
    return getLinkContainer().getAfterLinksFor(this);
  }

  public Collection<GroupWithinLinkRequirement> getGroupWithinLinks()
  {
    //
    // Do the same check in here as for getAfterLinks()
    //
    if (getLinkContainer() == null) return Collections.emptySet();
    return getLinkContainer().getGroupWithinLinksFor(this);
  }

  public Collection<SameOrientLinkRequirement> getSameOrientLinks()
  {
    //
    // Do the same check in here as for getAfterLinks()
    //
    if (getLinkContainer() == null) return Collections.emptySet();
    return getLinkContainer().getSameOrientLinksFor(this);
  }

  public Collection<OrientFromLinkRequirement> getOrientFromLinks()
  {
    //
    // Do the same check in here as for getAfterLinks()
    //
    if (getLinkContainer() == null) return Collections.emptySet();
    return getLinkContainer().getOrientFromLinksFor(this);
  }

  public String getNumberFirstHierarchialEditorLabel()
  {
    String memberName = getLabel();
    if (memberName == null || memberName.isEmpty())
    {
      // Without a label, the generated name follows the number in parentheses. With a label,
      // number and label are separated by a space.
      memberName = String.format("%d (%s)", getNumber(), getObservationLabel());
    }
    else
    {
      memberName = String.format("%d %s", getNumber(), getObservationLabel());
    }
    return memberName;
  }


  @Override
  public String toString()
  {
    return getObservationLabel();
  }

  @Override
  public String getElementSpecificToolTipText()
  {
    return super.getElementSpecificToolTipText() + " Status: " + fStatus.get();
  }


  public void ensureDiagOnNumberField(final Object id, final DiagnosticSource source, final Severity severity, final String title, final String message, final Boolean retract)
  {
    DiagnosticManager.ensureDiagnostic(number, id, source, severity, title, message, retract);
  }

  public Map<Integer, List<JwstPointing>> getVisitPointingsMap()
  {
    return fVisitPointingsMap.get();
  }

  public List<JwstVisit> getVisits()
  {
    return getImmediateChildren(JwstVisit.class);
  }

  public List<JwstVisit> getVisitsForExternalLinks()
  {
    // Moving-target shadow visits are left out of what external links see.
    return getVisits().stream().filter(v -> !v.isMtShadowVisit()).toList();
  }

  public boolean isMtShadowObservation()
  {
    return isMovingTarget() && getRequirements().hasMtShadow();
  }

  public boolean hasVisits()
  {
    return !getVisits().isEmpty();
  }

  /**
   * Null when there are no visits.
   */
  public JwstVisit getFirstVisit()
  {
    if (!hasVisits()) return null;
    return getVisits().get(0);
  }

  public JwstObservingWindowsContainer getObservingWindowsContainer()
  {
    return fWindows;
  }

  protected String getVisitId(int visitNum)
  {
    // With proposal ID 1234, observation 7 and visit 2 this gives "01234:007:002".
    return String.format("%s:%03d:%03d",
            getPropId(),
            getNumber(),
            visitNum);
  }

  protected String getPropId()
  {
    // Default proposal ID to zero.
    Integer id = getTinaDocument().getProposalInformation().getProposalID();
    // A missing proposal ID prints as "00000".
    if (id == null)
    {
      id = 0;
    }

    return String.format("%05d", id);
  }


  protected boolean isSnap()
  {
    return "SNAP".equals(getTinaDocument().getProposalInformation().getCategoryAsString());
  }

  public boolean isInCrowdedField()
  {
    // False when there is no first visit.
    return Optional.ofNullable(getFirstVisit())
      .map(JwstVisit::isInCrowdedField)
      .orElse(false);
  }

  public boolean isGenericTarget()
  {
    return getTarget() instanceof JwstGenericTarget;
  }

  /**
   * Its toString joins enum names with ", ", so the tooltip reads, for example, "Status:
   * COMPLETED, FAILED".
   */
  private static class JwstVisitStatusList extends ArrayList<JwstVisitStatus>
  {

    private JwstVisitStatusList(List<JwstVisitStatus> statuses)
    {
      addAll(statuses);
    }


    @Override
    public String toString()
    {
      return stream().map(Enum::name).collect(Collectors.joining(", "));
    }
  }
}
