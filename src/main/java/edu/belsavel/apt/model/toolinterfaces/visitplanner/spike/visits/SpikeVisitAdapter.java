/*
 * Stores each Spike attribute of a visit in the inherited DefaultVpVisit property store, under a
 * name chosen per instance at construction. Getters fetch the property by that name and cast it.
 * Setters first run a static check helper and then call setProperty, so these setters never store
 * a rejected value. The constructor records every name before calling any setter, because each
 * setter finds its name through the matching get...PropertyName. Gyro mode and prime-orbit count
 * bypass the store: the first is a static default and the second a plain field.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

public abstract class SpikeVisitAdapter extends edu.belsavel.apt.model.toolinterfaces.visitplanner.DefaultVpVisit implements edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit
{
  /**
   * Per-instance property names, null until the constructor copies them from its arguments. Every
   * getter and setter for the matching attribute uses one of these as its property key.
   */
  private String fAbsoluteOrientsPropertyName = null;
  private String fCvzPropertyName = null;
  private String fDarkPropertyName = null;
  private String fIdPropertyName = null;
  private String fLowSkyPropertyName = null;
  private String fOrientFromNominalPropertyName = null;
  private String fParallelPropertyName = null;
  private String fPhasePropertyName = null;
  private String fPcsModePropertyName = null;
  private String fProposalPropertyName = null;
  private String fProposerWindowsPropertyName = null;
  private String fStatusPropertyName = null;
  private String fTargetsPropertyName = null;
  private String fTicDataPropertyName = null;
  private String fTransEfficiencyLevelPropertyName = null;
  /**
   * Not stored as a property, so it has no property name. Starts at 1, and setSpikeNumPrimeOrbits
   * overwrites it without any range check.
   */
  private int fPrimeNumOrbits = 1;
  /**
   * Returned by every getSpikeGyroMode call; as a static field it is shared by all instances.
   */
  public static String DEFAULT_GYRO_MODE="2G";

  /**
   * Value arguments and name arguments appear in different orders, so each name must be matched to
   * its attribute by parameter position, and no name argument exists for gyro mode. Any value
   * refused by a check helper aborts construction with NullPointerException or
   * IllegalArgumentException.
   */
  public SpikeVisitAdapter(
      String theId,
      String theLabel,
      edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal theProposal,
      edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange[] theAbsoluteOrients,
      boolean theCvz,
      boolean theDark,
      boolean theLowSky,
      edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange theOrientFromNominal,
      boolean theParallel,
      edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePcsModeValue thePcsMode,
      edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePhase thePhase,
      edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow[] theProposerWindows,
      edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitStatus theStatus,
      edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget[] theTargets,
      edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData theTicData,
      int theTransEfficiencyLevel,
      Class theVpVisitClass,
      String theSpikeIdPropertyName,
      String theLabelPropertyName,
      String theSpikeProposalPropertyName,
      String theSpikeAbsoluteOrientsPropertyName,
      String theSpikeCvzPropertyName,
      String theSpikeDarkPropertyName,
      String theSpikeLowSkyPropertyName,
      String theSpikeOrientFromNominalPropertyName,
      String theSpikeParallelPropertyName,
      String theSpikePcsModePropertyName,
      String theSpikePhasePropertyName,
      String theSpikeProposerWindowsPropertyName,
      String theSpikeStatusPropertyName,
      String theSpikeTargetsPropertyName,
      String theSpikeTicDataPropertyName,
      String theSpikeTransEfficiencyLevelPropertyName,
      String theVpVisitLabelPropertyName
      ) throws IllegalArgumentException
  {
    // The superclass receives the label, visit class and both label property names; the Spike
    // attributes are stored afterwards.
    super( theLabel, theVpVisitClass, theLabelPropertyName, theVpVisitLabelPropertyName );

    // Names must be assigned before any setter runs; a setter called earlier would look up a null
    // name.
    fIdPropertyName = theSpikeIdPropertyName;
    fAbsoluteOrientsPropertyName = theSpikeAbsoluteOrientsPropertyName;
    fCvzPropertyName = theSpikeCvzPropertyName;
    fDarkPropertyName = theSpikeDarkPropertyName;
    fLowSkyPropertyName = theSpikeLowSkyPropertyName;
    fOrientFromNominalPropertyName = theSpikeOrientFromNominalPropertyName;
    fParallelPropertyName = theSpikeParallelPropertyName;
    fPcsModePropertyName = theSpikePcsModePropertyName;
    fPhasePropertyName = theSpikePhasePropertyName;
    fProposalPropertyName = theSpikeProposalPropertyName;
    fProposerWindowsPropertyName = theSpikeProposerWindowsPropertyName;
    fStatusPropertyName = theSpikeStatusPropertyName;
    fTargetsPropertyName = theSpikeTargetsPropertyName;
    fTicDataPropertyName = theSpikeTicDataPropertyName;
    fTransEfficiencyLevelPropertyName = theSpikeTransEfficiencyLevelPropertyName;

    // Each setter validates its own value, so construction fails on the first bad argument in this
    // order; for example, a null id throws NullPointerException from checkId before the orients
    // are examined. Orient from nominal, phase and TIC data go in unchecked and may be null.
    setSpikeId( theId );
    setSpikeAbsoluteOrients( theAbsoluteOrients );
    setSpikeCvz( theCvz );
    setSpikeDark( theDark );
    setSpikeOrientFromNominal( theOrientFromNominal );
    setSpikeParallel( theParallel );
    setSpikePcsMode( thePcsMode );
    setSpikePhase( thePhase );
    setSpikeProposal( theProposal );
    setSpikeProposerWindows( theProposerWindows );
    setSpikeStatus( theStatus );
    setSpikeTargets( theTargets );
    setSpikeLowSky( theLowSky );
    setSpikeTicData( theTicData );
    setSpikeTransEfficiencyLevel( theTransEfficiencyLevel );
  }

  /**
   * Rejects a null array and any null element with NullPointerException, while an empty array
   * passes; for example, {r1, null} fails at index 1.
   */
  private final static void checkAbsoluteOrients( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange[] theAbsoluteOrients )
  {
    if( theAbsoluteOrients == null ) throw new NullPointerException();
    for( int i = 0; i < theAbsoluteOrients.length; i++ )
    {
      if( theAbsoluteOrients[ i ] == null ) throw new NullPointerException();
    }
  }

  /**
   * An empty id raises IllegalArgumentException; a null id raises NullPointerException from
   * length() instead.
   */
  private final static void checkId( String theId ) throws IllegalArgumentException
  {
    if( theId.length() == 0 ) throw new IllegalArgumentException();
  }

  /**
   * Only null is rejected, raising NullPointerException; any non-null value passes.
   */
  private final static void checkPcsMode( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePcsModeValue thePcsMode ) throws IllegalArgumentException
  {
    if( thePcsMode == null ) throw new NullPointerException();
  }

  /**
   * Same null-only rule as checkPcsMode.
   */
  private final static void checkProposal( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal theProposal )
  {
    if( theProposal == null ) throw new NullPointerException();
  }

  /**
   * Same rule as checkAbsoluteOrients: the array and each element must be non-null, while an empty
   * array is allowed.
   */
  private final static void checkProposerWindows( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow[] theProposerWindows )
  {
    if( theProposerWindows == null ) throw new NullPointerException();
    for( int i = 0; i < theProposerWindows.length; i++ )
    {
      if( theProposerWindows[ i ] == null ) throw new NullPointerException();
    }
  }

  /**
   * Rejects only null.
   */
  private final static void checkStatus( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitStatus theStatus )
  {
    if( theStatus == null ) throw new NullPointerException();
  }

  /**
   * Requires at least one target. A null array fails with NullPointerException when length is
   * read, an empty one with IllegalArgumentException, and any null element with
   * NullPointerException.
   */
  private final static void checkTargets( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget[] theTargets ) throws IllegalArgumentException
  {
    if( theTargets.length < 1 ) throw new IllegalArgumentException();
    for( int i = 0; i < theTargets.length; i++ )
    {
      if( theTargets[ i ] == null ) throw new NullPointerException();
    }
  }

  /**
   * Accepts 0 through 100 inclusive: 0 and 100 pass, while -1 and 101 throw
   * IllegalArgumentException.
   */
  private final static void checkTransEfficiencyLevel( int theTransEfficiencyLevel ) throws IllegalArgumentException
  {
    if( ( theTransEfficiencyLevel < 0 ) || ( theTransEfficiencyLevel > 100 ) ) throw new IllegalArgumentException();
  }



  /**
   * Casts the stored value back to an array; setSpikeAbsoluteOrients only stores non-null arrays
   * with non-null elements.
   */
  @Override
  final public edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange[] getSpikeAbsoluteOrients()
  {
    return( (edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange[]) getProperty( getSpikeAbsoluteOrientsPropertyName() ) );
  }

  @Override
  final public String getSpikeAbsoluteOrientsPropertyName()
  {
    return( fAbsoluteOrientsPropertyName );
  }

  /**
   * Casts and unboxes. A value under this name that is not a Boolean would raise
   * ClassCastException, and a null would raise NullPointerException on unboxing.
   */
  @Override
  final public boolean getSpikeCvz()
  {
    return( ( (Boolean) getProperty( getSpikeCvzPropertyName() ) ).booleanValue() );
  }

  @Override
  final public String getSpikeCvzPropertyName()
  {
    return( fCvzPropertyName );
  }

  /**
   * Same Boolean cast and unbox as getSpikeCvz.
   */
  @Override
  final public boolean getSpikeDark()
  {
    return( ( (Boolean) getProperty( getSpikeDarkPropertyName() ) ).booleanValue() );
  }

  @Override
  final public String getSpikeDarkPropertyName()
  {
    return( fDarkPropertyName );
  }

  /**
   * Never empty after construction, since setSpikeId rejects empty strings.
   */
  @Override
  final public String getSpikeId()
  {
    return( (String) getProperty( getSpikeIdPropertyName() ) );
  }

  @Override
  final public String getSpikeIdPropertyName()
  {
    return( fIdPropertyName );
  }

  @Override
  final public boolean getSpikeLowSky()
  {
    return( ( (Boolean) getProperty( getSpikeLowSkyPropertyName() ) ).booleanValue() );
  }

  @Override
  final public String getSpikeLowSkyPropertyName()
  {
    return( fLowSkyPropertyName );
  }

  @Override
  final public edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange getSpikeOrientFromNominal()
  {
    return( (edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange) getProperty( getSpikeOrientFromNominalPropertyName() ) );
  }

  @Override
  final public String getSpikeOrientFromNominalPropertyName()
  {
    return( fOrientFromNominalPropertyName );
  }

  @Override
  final public boolean getSpikeParallel()
  {
    return( ( (Boolean) getProperty( getSpikeParallelPropertyName() ) ).booleanValue() );
  }

  @Override
  final public String getSpikeParallelPropertyName()
  {
    return( fParallelPropertyName );
  }

  /**
   * Non-null once built, because setSpikePcsMode rejects null.
   */
  @Override
  final public edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePcsModeValue getSpikePcsMode()
  {
    return( (edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePcsModeValue) getProperty( getSpikePcsModePropertyName() ) );
  }

  @Override
  final public String getSpikePcsModePropertyName()
  {
    return( fPcsModePropertyName );
  }

  /**
   * May be null, because setSpikePhase stores its argument without a check.
   */
  @Override
  final public edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePhase getSpikePhase()
  {
    return( (edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePhase) getProperty( getSpikePhasePropertyName() ) );
  }

  @Override
  final public String getSpikePhasePropertyName()
  {
    return( fPhasePropertyName );
  }

  @Override
  final public edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow[] getSpikeProposerWindows()
  {
    return( (edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow[]) getProperty( getSpikeProposerWindowsPropertyName() ) );
  }

  @Override
  final public String getSpikeProposerWindowsPropertyName()
  {
    return( fProposerWindowsPropertyName );
  }

  @Override
  final public edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal getSpikeProposal()
  {
    return( (edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal) getProperty( getSpikeProposalPropertyName() ) );
  }

  @Override
  final public String getSpikeProposalPropertyName()
  {
    return( fProposalPropertyName );
  }

  @Override
  final public edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitStatus getSpikeStatus()
  {
    return( (edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitStatus) getProperty( getSpikeStatusPropertyName() ) );
  }

  @Override
  final public String getSpikeStatusPropertyName()
  {
    return( fStatusPropertyName );
  }

  /**
   * Holds at least one non-null target once built, per checkTargets.
   */
  @Override
  final public edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget[] getSpikeTargets()
  {
    return( (edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget[]) getProperty( getSpikeTargetsPropertyName() ) );
  }

  @Override
  final public String getSpikeTargetsPropertyName()
  {
    return( fTargetsPropertyName );
  }

  /**
   * May be null, because setSpikeTicData does no checking.
   */
  @Override
  final public edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData getSpikeTicData()
  {
    return( (edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData) getProperty( getSpikeTicDataPropertyName() ) );
  }

  @Override
  final public String getSpikeTicDataPropertyName()
  {
    return( fTicDataPropertyName );
  }

  /**
   * Always true here; a subclass may override it to apply its own test.
   */
  @Override
  public boolean isSpikeTicDataAcceptable()
  {
    return true;
  }

  /**
   * Unboxes an Integer that setSpikeTransEfficiencyLevel has kept within 0 to 100.
   */
  @Override
  final public int getSpikeTransEfficiencyLevel()
  {
    return( ( (Integer) getProperty( getSpikeTransEfficiencyLevelPropertyName() ) ).intValue() );
  }

  @Override
  final public String getSpikeTransEfficiencyLevelPropertyName()
  {
    return( fTransEfficiencyLevelPropertyName );
  }

  /**
   * Validation runs before setProperty, so a rejected array leaves the previous value in place;
   * the other checked setters follow the same order.
   */
  final public void setSpikeAbsoluteOrients( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange[] theAbsoluteOrients )
  {
    checkAbsoluteOrients( theAbsoluteOrients );
    setProperty( getSpikeAbsoluteOrientsPropertyName(), theAbsoluteOrients );
  }

  /**
   * The Boolean setters do no checking; the matching getters read the value back as a Boolean.
   */
  final public void setSpikeCvz( boolean theCvz )
  {
    setProperty( getSpikeCvzPropertyName(), theCvz );
  }

  final public void setSpikeDark( boolean theDark )
  {
    setProperty( getSpikeDarkPropertyName(), theDark );
  }

  /**
   * Uses checkId, so an empty id is refused and the old id is kept.
   */
  final public void setSpikeId( String theId ) throws IllegalArgumentException
  {
    checkId( theId );
    setProperty( getSpikeIdPropertyName(), theId );
  }

  final public void setSpikeLowSky( boolean theLowSky )
  {
    setProperty( getSpikeLowSkyPropertyName(), theLowSky );
  }

  /**
   * No check is made, so null is stored as is.
   */
  final public void setSpikeOrientFromNominal( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange theOrientFromNominal )
  {
    setProperty( getSpikeOrientFromNominalPropertyName(), theOrientFromNominal );
  }

  final public void setSpikeParallel( boolean theParallel )
  {
    setProperty( getSpikeParallelPropertyName(), theParallel );
  }

  final public void setSpikePcsMode( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePcsModeValue thePcsMode )
  {
    checkPcsMode( thePcsMode );
    setProperty( getSpikePcsModePropertyName(), thePcsMode );
  }

  final public void setSpikePhase( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePhase thePhase )
  {
    setProperty( getSpikePhasePropertyName(), thePhase );
  }

  final public void setSpikeProposal( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal theProposal )
  {
    checkProposal( theProposal );
    setProperty( getSpikeProposalPropertyName(), theProposal );
  }

  final public void setSpikeProposerWindows( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow[] theProposerWindows )
  {
    checkProposerWindows( theProposerWindows );
    setProperty( getSpikeProposerWindowsPropertyName(), theProposerWindows );
  }

  final public void setSpikeStatus( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitStatus theStatus )
  {
    checkStatus( theStatus );
    setProperty( getSpikeStatusPropertyName(), theStatus );
  }

  /**
   * checkTargets runs first, so nothing is stored on failure.
   */
  final public void setSpikeTargets( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget[] theTargets ) throws IllegalArgumentException
  {
    checkTargets( theTargets );
    setProperty( getSpikeTargetsPropertyName(), theTargets );
  }

  final public void setSpikeTicData( edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData theTicData )
  {
    setProperty( getSpikeTicDataPropertyName(), theTicData );
  }

  /**
   * For example, 50 is stored as 50, while 150 throws and leaves the old level.
   */
  final public void setSpikeTransEfficiencyLevel( int theTransEfficiencyLevel ) throws IllegalArgumentException
  {
    checkTransEfficiencyLevel( theTransEfficiencyLevel );
    setProperty( getSpikeTransEfficiencyLevelPropertyName(), theTransEfficiencyLevel );
  }

  /**
   * Reads and writes the plain field, bypassing the property store and any name lookup.
   */
  @Override
  public int getSpikeNumPrimeOrbits()  { return fPrimeNumOrbits; }
  public void setSpikeNumPrimeOrbits( int theNumOrbits ) { fPrimeNumOrbits = theNumOrbits; }

  /**
   * Ignores any stored property and returns DEFAULT_GYRO_MODE.
   */
  @Override
  public String getSpikeGyroMode()
  {
    return DEFAULT_GYRO_MODE;
  }

  /**
   * Returns a literal equal to SPIKE_GYRO_MODE_PROPERTY_NAME rather than a constructor-supplied
   * name; nothing in this class stores a value under it.
   */
  @Override
  public String getSpikeGyroModePropertyName()
  {
    return "SpikeGyroMode";
  }

  /**
   * Always false here; a subclass may override it.
   */
  @Override
  public boolean isUnschedulabilityExplained() { return false; }
}
