/*
 * Converts an APT JWST visit into a PCG visit and a proposal into PCG run parameters, through
 * static helpers that each fill one part of the target object. makePCGVisit sets an ID built from
 * program, observation and visit numbers, then a duration, then a pointing list. makePCGParameters
 * takes its time span from overridable Spike dates with fixed defaults, and its constraint
 * scenario and database names from system properties. The class holds no state beyond constants,
 * so its methods can be called in any order.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.pcg.model.PCGAbsoluteWindow;
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGDuration;
import edu.belsavel.pcg.model.PCGMovingTarget;
import edu.belsavel.pcg.model.PCGOrientList;
import edu.belsavel.pcg.model.PCGOrientRange;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGPhase;
import edu.belsavel.pcg.model.PCGPointing;
import edu.belsavel.pcg.model.PCGPointingList;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.pcg.model.PCGUserSpecifiedGuideStar;
import edu.belsavel.pcg.model.PCGVisit;
import edu.belsavel.pcg.model.PCGWindow;
import edu.belsavel.pcg.model.PCGWindowList;
import edu.belsavel.util.Duration;
import edu.belsavel.util.coords.Coords;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * View a JwstVisit object as a PCGVisit object.
 * This isn't a full-fledged adapter because it cannot support updates to the object through the View method.
 */
public class PcgConverter {
    /**
     * Names the system property that selects the constraint scenario; makePCGParameters falls back
     * to STS when it is absent.
     */
    private static final String sCONSTRAINT_SCENARIO_PROPERTY = "pcg.constraint.scenario";
    /**
     * The deprecated constructor takes years after 1900 and zero-based months, so 112, 1, 1 gives
     * 1 February 2012 in the default time zone.
     */
    @SuppressWarnings("deprecation")
    private static final Date sStartDate = new Date(112, 1, 1);   // 1 Feb 2012
    /**
     * Month index 12 is one past December and rolls over into January of the next year, which is
     * why 113, 12, 31 lands in 2014.
     */
    @SuppressWarnings("deprecation")
    private static final Date sEndDate = new Date(113, 12, 31);   // 31 Jan 2014

    /**
     * The private constructor blocks instances; every member is static.
     */
    private PcgConverter() {
    }

    /**
     * Create a PCGVisit object that represents an APT visit.
     * @param visit is the APT visit to view as a PCGVisit object.
     * @return a PCGVisit object that represents the APT visit.
     */
    public static PCGVisit makePCGVisit(JwstVisit visit) {
        // Each helper writes a separate part of the PCG visit, so these calls do not depend on one
        // another's results.
        PCGVisit pcgVisit = new PCGVisit();
        pcgVisit.setID(getPCGVisitID(visit));
        setDuration(pcgVisit, visit);
        setPointings(pcgVisit, visit);
        return pcgVisit;
    }

    private static String getPCGVisitID(JwstVisit visit) {
        JwstProposalSpecification tinaDocument = visit.getTinaDocument();
        JwstObservation observation = visit.getObservation();

        // A missing document or proposal ID falls back to 0, and the observation number does the
        // same.
        int programId = (tinaDocument != null && tinaDocument.getProposalIDAsInteger() != null) ? tinaDocument.getProposalIDAsInteger() : 0;
        int observationNumber = (observation != null && observation.getNumber() != null) ? observation.getNumber() : 0;

        // Program 1234, observation 5 and visit 12 give "01234:005:012"; wider numbers are printed
        // in full, not cut.
        return String.format("%05d:%03d:%03d", programId, observationNumber, visit.getNumber());
    }

    private static void setDuration(PCGVisit pcgVisit, JwstVisit visit) {
        PCGDuration pcgDuration = new PCGDuration();
        // Seconds are cast to long before scaling, so fractions are dropped: 2.7 s becomes 2000
        // ms.
        long durationInMillis = (long) visit.getDuration().getValueInUnits(Duration.SECONDS) * 1000;
        // Zero or sub-second durations are raised to one second.
        durationInMillis = Math.max(durationInMillis, 1000);
        pcgDuration.setValue(durationInMillis);
        pcgVisit.setDuration(pcgDuration);
    }

    private static void setPointings(PCGVisit pcgVisit, JwstVisit visit) {
        PCGPointingList pointingList = new PCGPointingList();
        Target target = visit.getTarget();
        // A pointing is built only for a fixed target with an equatorial position; any other
        // target leaves the list empty.
        if (target instanceof FixedTarget) {
            TargetPosition targetPosition = ((FixedTarget) target).getPosition();
            if (targetPosition instanceof EquatorialPosition) {
                EquatorialPosition equatorialPosition = (EquatorialPosition) targetPosition;
                Coords coords = equatorialPosition.getCoordinates();

                PCGAngle pcgRa = new PCGAngle();
                PCGAngle pcgDec = new PCGAngle();
                // If coordinates or one of their components are missing, that angle is left unset
                // rather than given a value.
                if (coords != null) {
                    if (coords.ra() != null) {
                        pcgRa.setValue(coords.ra().inDegrees());
                    }
                    if (coords.dec() != null) {
                        pcgDec.setValue(coords.dec().inDegrees());
                    }
                }

                PCGAngle pcgRaUncertainty = new PCGAngle();
                pcgRaUncertainty.setValue(equatorialPosition.getRaUncertaintyDegrees());

                PCGAngle pcgDecUncertainty = new PCGAngle();
                pcgDecUncertainty.setValue(equatorialPosition.getDecUncertaintyDegrees());

                // Proper motion, V2, V3 and parallax are sent as zero, not taken from the target.
                PCGAngle pcgRaProperMotion = new PCGAngle();
                pcgRaProperMotion.setValue(0);

                PCGAngle pcgDecProperMotion = new PCGAngle();
                pcgDecProperMotion.setValue(0);

                PCGAngle pcgV2 = new PCGAngle();
                pcgV2.setValue(0);

                PCGAngle pcgV3 = new PCGAngle();
                pcgV3.setValue(0);

                PCGAngle pcgAnnualParallax = new PCGAngle();
                pcgAnnualParallax.setValue(0);

                PCGTime pcgEpoch = new PCGTime();
                pcgEpoch.setValue(getDefaultEpoch());

                PCGPointing pcgPointing = new PCGPointing();
                pcgPointing.setID(getTargetID(visit));
                pcgPointing.setRa(pcgRa);
                pcgPointing.setDec(pcgDec);
                pcgPointing.setRaUncertainty(pcgRaUncertainty);
                pcgPointing.setDecUncertainty(pcgDecUncertainty);
                pcgPointing.setRaProperMotion(pcgRaProperMotion);
                pcgPointing.setDecProperMotion(pcgDecProperMotion);
                pcgPointing.setV2(pcgV2);
                pcgPointing.setV3(pcgV3);
                pcgPointing.setAnnualParallax(pcgAnnualParallax);
                pcgPointing.setEpoch(pcgEpoch);
                pointingList.getPointing().add(pcgPointing);
            }
        }
        // The list is attached even when empty, so every converted visit has a pointings element.
        pcgVisit.setPointings(pointingList);
    }

    /**
     * Default epoch is January 1, 2000 (00:00:00) UTC.
     * @return the default epoch time, in milliseconds.
     */
    private static long getDefaultEpoch() {
        // GMT keeps the epoch from shifting with the local time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.set(2000, 0, 1, 0, 0, 0);
        // set(year, month, ...) leaves the milliseconds from the current time, so they must be
        // cleared; the result is 946684800000.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String getTargetID(JwstVisit visit) {
        JwstProposalSpecification tinaDocument = visit.getTinaDocument();
        // The target must be a NumberedTarget or null, because any other type throws
        // ClassCastException here.
        NumberedTarget target = (NumberedTarget) visit.getTarget();

        int programID = (tinaDocument != null && tinaDocument.getProposalIDAsInteger() != null) ? tinaDocument.getProposalIDAsInteger() : 0;
        int targetNumber = (target != null && target.getNumber() != null) ? target.getNumber() : 0;

        // Program 1234 and target 7 give "01234:007".
        return String.format("%05d:%03d", programID, targetNumber);
    }

    private static void setMovingTarget(PCGVisit pcgVisit, JwstVisit visit) {
        String mossScript = getMossScript(visit);

        // A moving target is set only when a script exists, which getMossScript returns for solar
        // system targets.
        if (mossScript != null) {
            PCGMovingTarget pcgMovingTarget = new PCGMovingTarget();
            pcgMovingTarget.setMossScript(mossScript);
            pcgMovingTarget.setID(getTargetID(visit));
            pcgVisit.setMovingTarget(pcgMovingTarget);
        }
    }

    private static String getMossScript(JwstVisit visit) {
        if (visit.getTarget() instanceof SolarSystemTarget) {
            return visit.getObservation().getMOSSScript(1);
        }
        return null;
    }

    private static void setPhase(PCGVisit pcgVisit, JwstVisit visit) {
        if (visit.isPhaseSpecified()) {
            PCGPhase pcgPhase = new PCGPhase();
            PCGTime pcgZeroPhase = new PCGTime();
            // The zero phase is passed through as a long value, with no unit conversion here.
            pcgZeroPhase.setValue(visit.getZeroPhase().longValue());
            pcgPhase.setZeroPhase(pcgZeroPhase);
            PCGDuration pcgPeriod = new PCGDuration();
            // The period uses the same seconds-to-millisecond truncation as the duration, but
            // without the one-second floor.
            pcgPeriod.setValue((long) visit.getPeriod().getValueInUnits(Duration.SECONDS) * 1000);
            pcgPhase.setPeriod(pcgPeriod);
            pcgPhase.setStart(visit.getPhaseStart());
            pcgPhase.setEnd(visit.getPhaseEnd());
            pcgVisit.setPhase(pcgPhase);
        }
    }

    private static void setAfter(PCGVisit pcgVisit, JwstVisit visit) {
        Date after = visit.getAfter();
        // A null date leaves the PCG after constraint unset; otherwise its value is epoch
        // milliseconds.
        if (after != null) {
            PCGTime pcgAfter = new PCGTime();
            pcgAfter.setValue(after.getTime());
            pcgVisit.setAfter(pcgAfter);
        }
    }

    private static void setBefore(PCGVisit pcgVisit, JwstVisit visit) {
        Date before = visit.getBefore();
        // Same handling as setAfter, for the before constraint.
        if (before != null) {
            PCGTime pcgBefore = new PCGTime();
            pcgBefore.setValue(before.getTime());
            pcgVisit.setBefore(pcgBefore);
        }
    }

    private static void setBetween(PCGVisit pcgVisit, JwstVisit visit) {
        List<BetweenDates> aptDates = visit.getBetweens();
        // getBetweens must return a list, not null; an empty list leaves the between window unset.
        if (!aptDates.isEmpty()) {
            PCGAbsoluteWindow pcgDates = new PCGAbsoluteWindow();
            PCGWindowList pcgWindowList = new PCGWindowList();
            // Each APT date pair becomes one window in the same order, its after date as start and
            // its before date as end.
            for (BetweenDates bd : aptDates) {
                PCGWindow pcgDate = new PCGWindow();
                PCGTime start = new PCGTime();
                PCGTime stop = new PCGTime();
                start.setValue(bd.getAfter().getTime());
                stop.setValue(bd.getBefore().getTime());
                pcgDate.setStart(start);
                pcgDate.setEnd(stop);
                pcgWindowList.getWindow().add(pcgDate);
            }
            pcgDates.setWindowlist(pcgWindowList);
            pcgVisit.setBetween(pcgDates);
        }
    }

    private static void setAbsOrients(PCGVisit pcgVisit, JwstVisit visit) {
        List<OrientRange> aptOrients = visit.getOrientRanges();

        // As with the between windows, an empty list sets nothing, and each range maps to one low
        // and high angle pair in order.
        if (!aptOrients.isEmpty()) {
            PCGOrientList pcgOrients = new PCGOrientList();
            for (OrientRange or : aptOrients) {
                PCGOrientRange pcgRange = new PCGOrientRange();
                PCGAngle low = new PCGAngle();
                PCGAngle high = new PCGAngle();
                low.setValue(or.getMinSpacecraftOrientDegrees());
                high.setValue(or.getMaxSpacecraftOrientDegrees());
                pcgRange.setLow(low);
                pcgRange.setHigh(high);
                pcgOrients.getOrientRanges().add(pcgRange);
            }
            pcgVisit.setAbsOrients(pcgOrients);
        }
    }

    private static void setOtherSR(PCGVisit pcgVisit, JwstVisit visit) {
        String id = visit.getGuideStarID();
        Integer fgs = visit.getGuider();

        // A user guide star needs both the star ID and the guider number; the PCS mode is set
        // either way.
        if ((id != null) && (fgs != null)) {
            PCGUserSpecifiedGuideStar userSpecifiedGuideStar = new PCGUserSpecifiedGuideStar();
            userSpecifiedGuideStar.setID(id);
            userSpecifiedGuideStar.setFgsId(fgs);
            pcgVisit.setUserSpecifiedGuideStar(userSpecifiedGuideStar);
        }
        pcgVisit.setPcsMode(visit.getPcsModeAsString());
    }

    public static PCGParameters makePCGParameters(JwstProposalSpecification proposal) {
        PCGParameters pcgParams = new PCGParameters();
        PCGTime pcgStartTime = new PCGTime();
        PCGTime pcgEndTime = new PCGTime();

        // Start and end dates for proposal.
        long startTime = getStartDate().getTime();
        long endTime = getEndDate().getTime();
        pcgStartTime.setValue(startTime);
        pcgEndTime.setValue(endTime);
        pcgParams.setStart(pcgStartTime);
        pcgParams.setEnd(pcgEndTime);

        // Constraint scenario to use when determining scheduling constraints.
        String scenario = System.getProperty(sCONSTRAINT_SCENARIO_PROPERTY, "STS");
        pcgParams.setConstraintScenario(scenario);

        // Pass through what we need for other operations.
        pcgParams.setProposalId(proposal.getProposalID());
        // Unset properties yield null, which is passed on as is.
        pcgParams.setPpsDbName(System.getProperty("pps.db.name"));
        pcgParams.setPpsDbServer(System.getProperty("pps.db.server"));
        pcgParams.setGssDbName(System.getProperty("gss.db.name"));
        pcgParams.setGssDbServer(System.getProperty("gss.db.server"));

        return pcgParams;
    }

    private static Date getStartDate() {
        Date start;
        // A non-null override is returned; otherwise the February 2012 default is used.
        if (SpikeProposal.VpDates.START.getOverriddenDate() != null) {
            start = SpikeProposal.VpDates.START.getOverriddenDate();
        } else {
            start = sStartDate;
        }
        return start;
    }

    private static Date getEndDate() {
        Date end;
        // A non-null override is returned; otherwise the January 2014 default is used.
        if (SpikeProposal.VpDates.END.getOverriddenDate() != null) {
            end = SpikeProposal.VpDates.END.getOverriddenDate();
        } else {
            end = sEndDate;
        }
        return end;
    }
}
