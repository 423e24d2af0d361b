package edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.pcg.model.PCGAbsoluteWindow;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.pcg.model.PCGInstrument;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.linksetmanager.LinkableVertex;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The PcgVpVisit class describes a visit proposal.
 *
 */
public interface PcgVpVisit extends VpVisit, LinkableVertex<PcgVpLink> {

    /**
     * Diagnostics for this visit are reported on the object returned here, not on the visit
     * interface itself.
     */
    public Diagnosable getDiagnosable();

    /**
     * The proposal this visit belongs to. It holds the link collections grouped by kind: after,
     * group and sequential within, orient from, and same orient.
     */
    public PcgVpProposal getProposal();



    /**
     * Getter for the ID attribute.
     *
     * @return value of ID
     */
    public String getID();


    /**
     * Getter for the scienceMode attribute.
     *
     * @return value of scienceMode
     */
    public String getScienceMode();


    /**
     * Getter for the instrument attribute.
     *
     * @return value of instrument
     */
    public PCGInstrument getInstrument();


    /**
     * Getter for the detectorName attribute.
     *
     * @return value of detectorName
     */
    public String getDetectorName();


    /**
     * Getter for the detectorType attribute.
     *
     * @return value of detectorType
     */
    public String getDetectorType();


    /**
     * Getter for the obsmode attribute.
     *
     * @return value of obsmode
     */
    public String getObsmode();


    /**
     * Getter for the spectralElement attribute.
     *
     * @return value of spectralElement
     */
    public String getSpectralElement();


    /**
     * Getter for the centralWavelength attribute.
     *
     * @return value of centralWavelength
     */
    public String getCentralWavelength();


    /**
     * Getter for the slit attribute.
     *
     * @return value of slit
     */
    public String getSlit();


    /**
     * Getter for the acqmode attribute.
     *
     * @return value of acqmode
     */
    public String getAcqmode();


    /**
     * Getter for the gain attribute.
     *
     * @return value of gain
     */
    public Double getGain();


    /**
     * Getter for the readoutPattern attribute.
     *
     * @return value of readoutPattern
     */
    public String getReadoutPattern();


    /**
     * Getter for the ngroups attribute.
     *
     * @return value of ngroups
     */
    public Integer getNgroups();


    /**
     * Getter for the targetID attribute.
     *
     * @return value of targetID
     */
    public String getTargetID();


    /**
     * Getter for the hasTargetAcqPointing attribute.
     *
     * @return value of hasTargetAcqPointing
     */
    public boolean hasTargetAcqPointing();

    /**
     * Getter for the pointings attribute.
     *
     * @return value of pointings
     */
    public List<PcgVpPointing> getPointings();


    /**
     * Getter for the ra attribute.
     *
     * @return value of ra
     */
    public double getRa();


    /**
     * Getter for the raUncertainty attribute.
     *
     * @return value of raUncertainty
     */
    public double getRaUncertainty();


    /**
     * Getter for the raProperMotion attribute.
     *
     * @return value of raProperMotion
     */
    public double getRaProperMotion();


    /**
     * Getter for the dec attribute.
     *
     * @return value of dec
     */
    public double getDec();


    /**
     * Getter for the decUncertainty attribute.
     *
     * @return value of decUncertainty
     */
    public double getDecUncertainty();


    /**
     * Getter for the decProperMotion attribute.
     *
     * @return value of decProperMotion
     */
    public double getDecProperMotion();


    /**
     * Getter for the v2 attribute.
     *
     * @return value of v2
     */
    public double getV2();


    /**
     * Getter for the v3 attribute.
     *
     * @return value of v3
     */
    public double getV3();


    /**
     * Getter for the epoch attribute.
     *
     * @return value of epoch
     */
    public double getEpoch();


    /**
     * Getter for the annualParallax attribute.
     *
     * @return value of annualParallax
     */
    public double getAnnualParallax();


    /**
     * Getter for the mossScript attribute.
     *
     * @return value of mossScript
     */
    public String getMossScript();


    /**
     * Getter for the after attribute.
     *
     * @return value of after
     */
    public Date getAfter();


    /**
     * Getter for the before attribute.
     *
     * @return value of before
     */
    public Date getBefore();


    /**
     * Getter for the betweens attribute.
     *
     * @return value of betweens
     */
    public List<PcgVpBetween> getBetweens();


    /**
     * Getter for the phaseSpecified attribute.
     *
     * @return value of phaseSpecified
     */
    public boolean isPhaseSpecified();


    /**
     * Getter for the zeroPhase attribute.
     *
     * @return value of zeroPhase
     */
    public long getZeroPhase();


    /**
     * Getter for the period attribute.
     *
     * @return value of period
     */
    public long getPeriod();


    /**
     * Getter for the phaseStart attribute.
     *
     * @return value of phaseStart
     */
    public double getPhaseStart();


    /**
     * Getter for the phaseEnd attribute.
     *
     * @return value of phaseEnd
     */
    public double getPhaseEnd();


    /**
     * Getter for the duration attribute.
     *
     * @return value of duration
     */
    public long getDuration();


    /**
     * Getter for the orientRanges attribute.
     *
     * @return value of orientRanges
     */
    public List<PcgVpOrientRange> getOrientRanges();


    /**
     * Getter for the pcsMode attribute.
     *
     * @return value of pcsMode
     */
    public String getPcsMode();


    /**
     * Getter for the guideStarID attribute.
     *
     * @return value of guideStarID
     */
    public String getGuideStarID();


    /**
     * Getter for the guider attribute.
     *
     * @return value of guider
     */
    public Integer getGuider();


    /**
     * Getter for the visitLinks attribute.
     *
     * @return value of visitLinks
     */
    public Collection<PcgVpLink> getVisitLinks();

    /**
     * This is the only setter declared in this interface, and every other member here is
     * read-only. Background noise is therefore the one value this interface lets a caller push
     * into a visit. It is passed as a whole list of PCGBackgroundNoiseData.
     */
    public void setBackgroundNoise(List<PCGBackgroundNoiseData> backgroundNoise);

    /** The time the visit takes to execute, or null when unknown. */
    public Date getExecTime();

    public boolean isExternalTarget();

    public boolean isMovingTarget();

    public boolean hasBackgroundLimitedSr();

    public boolean isSchedulable();

    public boolean isUnschedulabilityExplained();

    /** Whether the visit keeps its last Visit Planner results (and for the given period). */
    public Boolean isKeepingVpData();

    public Boolean isKeepingVpData(Date start, Date end);

    public void setKeepVpData(Boolean keepVpData);

    public PCGAbsoluteWindow getCachedTotalSuitability();

    public void setCachedTotalSuitability(Date calculateStartTime, Date calculateEndTime, PCGAbsoluteWindow totalSuitability);

    public void setCachedAngleSuitability(PCGAbsoluteWindow angleSuitability);

    public boolean shouldDisplayMazWindows();

    public void setSpacecraftWindows(StDoubleSchedulingWindows spacecraftWindows);

    public void setMazUsage(Double mazUsage);

    public Integer getSmartAccountingSlew();

    public void setSmartAccountingSlew(Integer slew);

    public Integer setSmartAccountingInitialSlew();

    public boolean isSmartAccountingUpToDate();

    public Duration getUsableGuideStarDuration();

    public void setUsableGuideStarDuration(Duration usableGuideStarDuration);

}
