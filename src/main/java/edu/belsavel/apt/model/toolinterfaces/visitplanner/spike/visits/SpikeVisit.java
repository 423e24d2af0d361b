/*
 * Declares what a planner visit must expose for its Spike attributes. For most attributes, a value
 * getter that may throw VpDataUnavailableException is paired with a getter for the property name
 * under which that value is kept, and the constants give the default names. Beyond those pairs, it
 * adds count getters without a name pair, setters and getters for per-day counts, visibility,
 * orbits per day and observation requirements, and accessors for a comparator, severe link
 * diagnostics, execution date and roll.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;

public interface SpikeVisit extends edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit
{
  /**
   * These are default property names. SpikeVisitAdapter takes its names as constructor arguments,
   * so a given visit's names need not match these constants, and the get...PropertyName methods
   * report the name actually in use.
   */
  public static final String SPIKE_ABSOLUTE_ORIENTS_PROPERTY_NAME = "SpikeAbsoluteOrients";
  public static final String SPIKE_CVZ_PROPERTY_NAME = "SpikeCvz";
  public static final String SPIKE_DARK_PROPERTY_NAME = "SpikeDark";
  public static final String SPIKE_ID_PROPERTY_NAME = "SpikeId";
  public static final String SPIKE_LOW_SKY_PROPERTY_NAME = "SpikeLowSky";
  public static final String SPIKE_ORIENT_FROM_NOMINAL_PROPERTY_NAME = "SpikeOrientFromNominal";
  public static final String SPIKE_PARALLEL_PROPERTY_NAME = "SpikeParallel";
  public static final String SPIKE_PHASE_PROPERTY_NAME = "SpikePhase";
  public static final String SPIKE_PCS_MODE_PROPERTY_NAME = "SpikePcsMode";
  public static final String SPIKE_PROPOSAL_PROPERTY_NAME = "SpikeProposal";
  public static final String SPIKE_PROPOSER_WINDOWS_PROPERTY_NAME = "SpikeProposerWindows";
  public static final String SPIKE_STATUS_PROPERTY_NAME = "SpikeStatus";
  public static final String SPIKE_TARGETS_PROPERTY_NAME = "SpikeTargets";
  public static final String SPIKE_TIC_DATA_PROPERTY_NAME = "SpikeTicData";
  public static final String SPIKE_TRANS_EFFICIENCY_LEVEL_PROPERTY_NAME = "SpikeTransEfficiencyLevel";
  public static final String SPIKE_GYRO_MODE_PROPERTY_NAME = "SpikeGyroMode";

  /**
   * Holds fifteen of the sixteen names above, in declaration order, leaving out only
   * SPIKE_ID_PROPERTY_NAME.
   */
  public static final String[] SCHEDULABILITY_AFFECTING_PROPERTIES =
      new String[] {
          SPIKE_ABSOLUTE_ORIENTS_PROPERTY_NAME,
          SPIKE_CVZ_PROPERTY_NAME,
          SPIKE_DARK_PROPERTY_NAME,
          SPIKE_LOW_SKY_PROPERTY_NAME,
          SPIKE_ORIENT_FROM_NOMINAL_PROPERTY_NAME,
          SPIKE_PARALLEL_PROPERTY_NAME,
          SPIKE_PHASE_PROPERTY_NAME,
          SPIKE_PCS_MODE_PROPERTY_NAME,
          SPIKE_PROPOSAL_PROPERTY_NAME,
          SPIKE_PROPOSER_WINDOWS_PROPERTY_NAME,
          SPIKE_STATUS_PROPERTY_NAME,
          SPIKE_TARGETS_PROPERTY_NAME,
          SPIKE_TIC_DATA_PROPERTY_NAME,
          SPIKE_TRANS_EFFICIENCY_LEVEL_PROPERTY_NAME,
          SPIKE_GYRO_MODE_PROPERTY_NAME,
      };

  /**
   * SpikeVisitAdapter rejects a null array or null entries when storing, so its arrays may be
   * empty but hold no nulls.
   */
  public SpikeRollRange[] getSpikeAbsoluteOrients() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikeAbsoluteOrientsPropertyName();

  public boolean getSpikeCvz() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikeCvzPropertyName();

  public boolean getSpikeDark() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikeDarkPropertyName();

  public String getSpikeId() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikeIdPropertyName();

  /**
   * Has no property-name partner and declares no checked exception, unlike the attribute getters
   * around it.
   */
  public boolean getSpikeIsInternal();

  public boolean getSpikeLowSky() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikeLowSkyPropertyName();

  public SpikeRollRange getSpikeOrientFromNominal() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikeOrientFromNominalPropertyName();

  public boolean getSpikeParallel() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikeParallelPropertyName();

  public SpikePcsModeValue getSpikePcsMode() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikePcsModePropertyName();

  public SpikePhase getSpikePhase() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikePhasePropertyName();

  public SpikeProposal getSpikeProposal() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikeProposalPropertyName();

  public SpikeProposerWindow[] getSpikeProposerWindows() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikeProposerWindowsPropertyName();

  public SpikeVisitStatus getSpikeStatus() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikeStatusPropertyName();

  public SpikeTarget[] getSpikeTargets() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikeTargetsPropertyName();

  public SpikeTicData getSpikeTicData() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  /**
   * Unlike getSpikeTicData, declares no exception; SpikeVisitAdapter answers true unless a
   * subclass overrides it.
   */
  public boolean isSpikeTicDataAcceptable();

  public String getSpikeTicDataPropertyName();

  /**
   * SpikeVisitAdapter keeps this level within 0 to 100 inclusive.
   */
  public int getSpikeTransEfficiencyLevel() throws edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;

  public String getSpikeTransEfficiencyLevelPropertyName();

  /**
   * Declares no VpDataUnavailableException, unlike the other named attributes; SpikeVisitAdapter
   * returns a fixed default here.
   */
  public String getSpikeGyroMode();

  public String getSpikeGyroModePropertyName();

  /**
   * Neither this count nor the orbital visibility below has a property-name getter.
   */
  public int getSpikeNumPrimeOrbits();


  public int getSpikeOrbitalVisibility();

  /**
   * These setters take a boxed Integer, so the signature admits null, and the getters below return
   * the same boxed type.
   */
  public void setDaysHigh(Integer daysH);

  public void setDaysHighMed(Integer daysHM);

  public void setDaysLowMed(Integer daysLM);

  public void setDaysLow(Integer daysL);

  public void setVisibility(String visibility);

  /**
   * Unlike the setters above, these take no argument, so whatever they store comes from the
   * implementation's own state.
   */
  public void setOrbitsPerDay();

  public void setObservationRequirements();

  public Integer getDaysHigh();

  public Integer getDaysHighMed();

  public Integer getDaysLowMed();

  public Integer getDaysLow();

  public String getVisibility();

  public Double getOrbitsPerDay();

  public String getObservationRequirements();

  /**
   * Raw Comparator, so this signature does not fix the type of the elements compared.
   */
  public java.util.Comparator getVisitComparator();

  public java.util.List<edu.belsavel.util.diagnostics.Diagnostic> getSevereLinkDiagnostics();

  public java.util.Date getExecutionDate();

  /**
   * Boxed Double, so an implementation can return null.
   */
  public Double getExecutionRoll();

  /**
   * Takes a collection of constraint scheduling windows; this interface has no matching getter.
   */
  public void setComponentPcfs(java.util.Collection<edu.belsavel.schedulability.model.StConstraintSchedulingWindows> pcfs);

}
