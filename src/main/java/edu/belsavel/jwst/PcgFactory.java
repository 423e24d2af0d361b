/*
 * Converts visit-planner data into the request objects of the pointing-constraint generator (the
 * PCG model types) through static factory methods. makePCGVisit adapts an arbitrary parent object
 * to a PcgVpVisit and then calls one private setter per part of the visit, each copying one group
 * of values into the new PCGVisit. Further public helpers build circular regions, numbered
 * pointing lists, single angles and times, and the run parameters. The run parameters mix the
 * caller's dates and proposal id with JVM system properties read at call time, so the same call
 * can yield different parameters as those properties change.
 */
package edu.belsavel.jwst;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpBetween;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpOrientRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpPointing;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.pcg.model.PCGAbsoluteWindow;
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGAngleRange;
import edu.belsavel.pcg.model.PCGAngleRangeList;
import edu.belsavel.pcg.model.PCGCircularRegion;
import edu.belsavel.pcg.model.PCGDuration;
import edu.belsavel.pcg.model.PCGMovingTarget;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGPhase;
import edu.belsavel.msa.model.MsaPointingAndOrient;
import edu.belsavel.pcg.model.PCGPointing;
import edu.belsavel.pcg.model.PCGPointingAngleList;
import edu.belsavel.pcg.model.PCGPointingList;
import edu.belsavel.pcg.model.PCGProperty;
import edu.belsavel.pcg.model.PCGPropertyList;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.pcg.model.PCGUserSpecifiedGuideStar;
import edu.belsavel.pcg.model.PCGVisit;
import edu.belsavel.pcg.model.PCGWindow;
import edu.belsavel.pcg.model.PCGWindowList;
import edu.belsavel.tina.adapter.TinaAdapterFactory;

import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class PcgFactory {

    private static final String sCONSTRAINT_SCENARIO_PROPERTY = "pcg.constraint.scenario";
	
    /* Annoyingly, these Java Date methods indicate the desired year - 1900. */
    public static final Date DEFAULT_START_DATE = new Date(114, 1, 1);  // 2014Feb01
    /**
     * Used as the planning window by the one-argument makePCGParameters overload.
     */
    public static final Date DEFAULT_END_DATE = new Date(114, 12, 31);  // month 12 rolls over: 2015Jan31

    private PcgFactory() {
    }
    
    public static PCGVisit makePCGVisit(Object parent) {
		// The adapter may give null when the parent cannot be adapted; the method then returns
		// null instead of a visit.
		PcgVpVisit pcgVpVisit = (PcgVpVisit) TinaAdapterFactory.adaptTo(parent, PcgVpVisit.class);
		PCGVisit pcgVisit = null;
		
		if (pcgVpVisit != null) {
			pcgVisit = new PCGVisit();
			pcgVisit.setID(pcgVpVisit.getID());
			pcgVisit.setInstrument(pcgVpVisit.getInstrument());
			// Each setter writes its own fields of the visit, so their order does not change the
			// result.
			PcgFactory.setDuration(pcgVisit, pcgVpVisit);
			PcgFactory.setPointings(pcgVisit, pcgVpVisit);
			PcgFactory.setMovingTarget(pcgVisit, pcgVpVisit);
			PcgFactory.setPhase(pcgVisit, pcgVpVisit);
			PcgFactory.setAfter(pcgVisit, pcgVpVisit);
			PcgFactory.setBefore(pcgVisit, pcgVpVisit);
			PcgFactory.setBetween(pcgVisit, pcgVpVisit);
			PcgFactory.setAbsOrients(pcgVisit, pcgVpVisit);
			PcgFactory.setOtherSR(pcgVisit, pcgVpVisit);
		}
		
		return pcgVisit;
	}

	private static void setDuration(PCGVisit visit, PcgVpVisit pcgVpVisit) {
		PCGDuration duration = new PCGDuration();
		long pcsDuration = pcgVpVisit.getDuration();
		// Floors the duration, e.g. a visit duration of 400 is sent as 1000, while 5000 is sent
		// unchanged.
		long exemptionThreshold = 1000L;
		duration.setValue(Math.max(pcsDuration, exemptionThreshold));
		visit.setDuration(duration);
	}

	private static void setPointings(PCGVisit pcgVisit, PcgVpVisit pcgVpVisit) {
		PCGPointingList pointingList = new PCGPointingList();
		
		/*
		 * Pointing numbers start after the target acquisition pointing, if there is one.
		 */
		int pointingNumber = (pcgVpVisit.hasTargetAcqPointing()) ? 2 : 1;
		
		for (PcgVpPointing pcgVpPointing : pcgVpVisit.getPointings()) {
			PCGPointing pcgPointing = new PCGPointing();
			// Every pointing carries the visit's target ID, not an ID of its own.
			pcgPointing.setID(pcgVpVisit.getTargetID());
			pcgPointing.setV2(pcgVpPointing.getV2());
			pcgPointing.setV3(pcgVpPointing.getV3());
			pcgPointing.setPointingSequenceNumber(pointingNumber++);
			pcgPointing.setApertureName(pcgVpPointing.getApertureName());
			
			// We only assign these to fixed targets.
			PcgVpPointing.TargetType targetType = pcgVpPointing.getTargetType();
			// Pointings of any other target type keep only V2, V3, sequence number and aperture
			// name.
			if (targetType == PcgVpPointing.TargetType.FIXED) {
				pcgPointing.setRa(pcgVpPointing.getRa());
				pcgPointing.setDec(pcgVpPointing.getDec());
				pcgPointing.setRaUncertainty(pcgVpPointing.getRaUncertainty());
				pcgPointing.setDecUncertainty(pcgVpPointing.getDecUncertainty());
				
				// We only assign proper motions, epoch and annual parallax values when they exist.
				PCGAngle raProperMotion = pcgVpPointing.getRaProperMotion();
				if (raProperMotion != null) {
					pcgPointing.setRaProperMotion(raProperMotion);
				}
				PCGAngle decProperMotion = pcgVpPointing.getDecProperMotion();
				if (decProperMotion != null) {
					pcgPointing.setDecProperMotion(decProperMotion);
				}
				PCGTime epoch = pcgVpPointing.getEpoch();
				if (epoch != null) {
					pcgPointing.setEpoch(epoch);
				}
				PCGAngle annualParallax = pcgVpPointing.getAnnualParallax();
				if (annualParallax != null) {
					pcgPointing.setAnnualParallax(annualParallax);
				}
			}
			
			/*
			 * Finally, attach the assembled pointing to the pointing list.
			 */
			pointingList.getPointing().add(pcgPointing);
		}
		
		/*
		 * Now attach the pointing list to the visit.
		 */
		pcgVisit.setPointings(pointingList);
	}
	
	private static void setMovingTarget(PCGVisit pcgVisit, PcgVpVisit pcgVpVisit) {
		String mossScript = pcgVpVisit.getMossScript();
		// Without a script the visit gets no moving target.
		if (mossScript != null) {
			PCGMovingTarget pcgMovingTarget = new PCGMovingTarget();
			pcgMovingTarget.setMossScript(mossScript);
			pcgMovingTarget.setID(pcgVpVisit.getTargetID());
			pcgVisit.setMovingTarget(pcgMovingTarget);
		}
	}
	
	private static void setPhase(PCGVisit pcgVisit, PcgVpVisit pcgVpVisit) {
		// Zero phase and period are only read when a phase is specified.
		if (pcgVpVisit.isPhaseSpecified()) {
			PCGPhase phase = new PCGPhase();
			PCGTime zeroPhase = new PCGTime();
			zeroPhase.setValue(pcgVpVisit.getZeroPhase());
			phase.setZeroPhase(zeroPhase);
			PCGDuration period = new PCGDuration();
			period.setValue(pcgVpVisit.getPeriod());
			phase.setPeriod(period);
			phase.setStart(pcgVpVisit.getPhaseStart());
			phase.setEnd(pcgVpVisit.getPhaseEnd());
			pcgVisit.setPhase(phase);
		}
	}
	
	private static void setAfter(PCGVisit pcgVisit, PcgVpVisit pcgVpVisit) {
		Date after = pcgVpVisit.getAfter();
		// A null date leaves the visit with no after limit; setBefore treats its date the same
		// way.
		if (after != null) {
			PCGTime afterTime = new PCGTime();
			afterTime.setValue(after.getTime());
			pcgVisit.setAfter(afterTime);
		}
	}
	
	private static void setBefore(PCGVisit pcgVisit, PcgVpVisit pcgVpVisit) {
		Date before = pcgVpVisit.getBefore();
		if (before != null) {
			PCGTime beforeTime = new PCGTime();
			beforeTime.setValue(before.getTime());
			pcgVisit.setBefore(beforeTime);
		}
	}
	
	private static void setBetween(PCGVisit pcgVisit, PcgVpVisit pcgVpVisit) {
		List<PcgVpBetween> visitBetweens = pcgVpVisit.getBetweens();
		// The list must not be null; when it is empty, the visit's between is left unset.
		if (!visitBetweens.isEmpty()) {
			PCGAbsoluteWindow windows = new PCGAbsoluteWindow();
			PCGWindowList windowList = new PCGWindowList();
			for (PcgVpBetween betweenWindow : visitBetweens) {
				PCGWindow window = new PCGWindow();
				PCGTime start = new PCGTime();
				PCGTime end = new PCGTime();
				// Each between must carry both an after and a before date, as both are read
				// without a check.
				start.setValue(betweenWindow.getAfter().getTime());
				end.setValue(betweenWindow.getBefore().getTime());
				window.setStart(start);
				window.setEnd(end);
				windowList.getWindow().add(window);
			}
			windows.setWindowlist(windowList);
			pcgVisit.setBetween(windows);
		}
	}
	
	private static void setAbsOrients(PCGVisit pcgVisit, PcgVpVisit pcgVpVisit) {
		List<PcgVpOrientRange> visitAbsOrients = pcgVpVisit.getOrientRanges();
		// Each orient range becomes one low/high angle pair; an empty list leaves the visit's
		// absolute orients unset.
		if (!visitAbsOrients.isEmpty()) {
			PCGAngleRangeList angleRangeList = new PCGAngleRangeList();
			for (PcgVpOrientRange orientRange : visitAbsOrients) {
				PCGAngleRange angleRange = new PCGAngleRange();
				PCGAngle minOrient = new PCGAngle();
				PCGAngle maxOrient = new PCGAngle();
				minOrient.setValue(orientRange.getMinOrient());
				maxOrient.setValue(orientRange.getMaxOrient());
				angleRange.setLow(minOrient);
				angleRange.setHigh(maxOrient);
				angleRangeList.getAngleRange().add(angleRange);
			}
			pcgVisit.setAbsOrients(angleRangeList);
		}
	}
	
	private static void setOtherSR(PCGVisit pcgVisit, PcgVpVisit pcgVpVisit) {
		String preferredGuideStarID = pcgVpVisit.getGuideStarID();
		Integer fgsId = pcgVpVisit.getGuider();
		if (preferredGuideStarID != null) {
			PCGUserSpecifiedGuideStar userSpecifiedGuideStar = new PCGUserSpecifiedGuideStar();
			userSpecifiedGuideStar.setID(preferredGuideStarID);
			// The guider number is passed only together with a preferred guide star and may itself
			// be null.
			userSpecifiedGuideStar.setFgsId(fgsId);
			pcgVisit.setUserSpecifiedGuideStar(userSpecifiedGuideStar);
		}
		
		// The PCS mode is copied whether or not a guide star is given.
		pcgVisit.setPcsMode(pcgVpVisit.getPcsMode());
	}
	
	public static PCGCircularRegion makePCGCircularRegion(double ra, double dec, double radius) {
		PCGCircularRegion region = new PCGCircularRegion();
		// All three values are wrapped unchanged, so they must already be in the units the region
		// expects.
		region.setRa(makePCGAngle(ra));
		region.setDec(makePCGAngle(dec));
		region.setRadius(makePCGAngle(radius));
		return region;
	}
	
	/**
	 * The pointings of one guide star request, each numbered by its place in the list so the
	 * answers can be matched back to them. The PCGPointing schema holds no V3 position angle, so
	 * only the position, reference point and aperture are sent.
	 */
	public static PCGPointingAngleList makePCGPointingAngleList(List<? extends MsaPointingAndOrient> pointings) {
		PCGPointingAngleList list = new PCGPointingAngleList();
		for (int i = 0; i < pointings.size(); i++) {
			MsaPointingAndOrient pao = pointings.get(i);
			PCGPointing pointing = new PCGPointing();
			// Unlike setPointings, numbering starts at 0, so the first pointing has ID "0" and
			// sequence number 0.
			pointing.setID(Integer.toString(i));
			pointing.setPointingSequenceNumber(i);
			// Each angle is converted to degrees before being wrapped.
			pointing.setRa(makePCGAngle(pao.getRa().inDegrees()));
			pointing.setDec(makePCGAngle(pao.getDec().inDegrees()));
			pointing.setV2(makePCGAngle(pao.getV2().inDegrees()));
			pointing.setV3(makePCGAngle(pao.getV3().inDegrees()));
			pointing.setApertureName(pao.getApertureName());
			list.getPointing().add(pointing);
		}
		return list;
	}

	public static PCGAngle makePCGAngle(double angle) {
		PCGAngle pcgAngle = new PCGAngle();
		pcgAngle.setValue(angle);
		return pcgAngle;
	}

	public static PCGTime makePCGTime(long time) {
		PCGTime pcgTime = new PCGTime();
		pcgTime.setValue(time);
		return pcgTime;
	}

	/**
	 * As {@link #makePCGParameters(Integer, Date, Date)}, saying whether the generator is to work
	 * out the smart accounting (the same scheduling sets and their slews); that is asked only when
	 * all visits of the proposal are run.
	 */
	public static PCGParameters makePCGParameters(Integer proposalId, Date startDate, Date endDate, boolean smartAccounting) {
		PCGParameters pcgParameters = makePCGParameters(proposalId, startDate, endDate);
		pcgParameters.setSmartAccounting(smartAccounting);
		return pcgParameters;
	}

	public static PCGParameters makePCGParameters(Integer proposalId) {
	    // Both dates fall back to the class defaults.
	    return makePCGParameters(proposalId, DEFAULT_START_DATE, DEFAULT_END_DATE);
	}
	
	public static PCGParameters makePCGParameters(Integer proposalId, Date startDate, Date endDate) {
		PCGParameters pcgParameters = new PCGParameters();
		
		PCGTime start = new PCGTime();
		PCGTime end = new PCGTime();
		start.setValue(startDate.getTime());
		end.setValue(endDate.getTime());
		pcgParameters.setStart(start);
		pcgParameters.setEnd(end);
		
		// The scenario comes from the system property, or "STS" when it is unset.
		pcgParameters.setConstraintScenario(System.getProperty(sCONSTRAINT_SCENARIO_PROPERTY, "STS"));
		// Zero-pads the id to five digits, e.g. 123 becomes "00123".
		pcgParameters.setProposalId(String.format("%05d", proposalId));
		
		// These database settings are null when their system properties are unset.
		pcgParameters.setPpsDbName(System.getProperty("pps.db.name"));
		pcgParameters.setPpsDbServer(System.getProperty("pps.db.server"));
		pcgParameters.setGssDbName(System.getProperty("gss.db.name"));
		pcgParameters.setGssDbServer(System.getProperty("gss.db.server"));
		
		PCGPropertyList propertyList = new PCGPropertyList();
		// Walks every system property name, including names found only in the defaults of the
		// properties object.
		Enumeration<String> propertyNames = (Enumeration<String>) System.getProperties().propertyNames();
		while (propertyNames.hasMoreElements()) {
			String propertyName = propertyNames.nextElement();
			if (propertyName.startsWith("pcgparameters")) {
				String propertyValue = System.getProperty(propertyName);
				PCGProperty property = new PCGProperty();
				// Drops the 13-character prefix and the one character after it, e.g.
				// "pcgparameters.maxSlew" is sent as "maxSlew"; a property name must therefore be
				// longer than the prefix alone.
				property.setPropertyName(propertyName.substring(14));
				property.setPropertyValue(propertyValue);
				propertyList.getProperty().add(property);
			}
		}
		pcgParameters.setProperties(propertyList);
		
		return pcgParameters;
	}
	
}
