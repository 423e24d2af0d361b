/*
 * Holds the ephemeris for a JWST observation, which is expected as this element's parent. It
 * limits the ephemeris center to JWST or Earth. Most moving-target properties are forwarded to the
 * observation's moving target procedure. generateEphemeris stores the user's inputs and asks the
 * shared MOSS client for a Percy file and then for the positions. The positions and settings are
 * saved as XML attributes and child elements and read back the same way. A Cosi constraint clears
 * the ephemeris when the observation's target object changes.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.EphemerisContainer;
import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.moss.MossPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class JwstEphemerisContainer extends EphemerisContainer {

	private static final String XMLNAME = "JwstEphemerisContainer";
	private static final String jwstEphemerisTitle = "Moving Target Ephemeris Generation (For visualization in Aladin Only)";

	public JwstEphemerisContainer() {
		// Legal values are set before the default is applied, so the default JWST center is one of
		// them. The default is used only when no center is already set.
		this.setEphemerisCenterLegalValues(ImmutableList.of(EphemerisCenter.JWST, EphemerisCenter.EARTH));
		if (this.getEphemerisCenter() == null) {

			this.setDefaultEphemerisCenter();

		}
		Cosi.completeInitialization(this, JwstEphemerisContainer.class);
	}

	@Override
	public HelpInfo getHelpInfo() {
		return JwstHelpInfo.MOVING_TARG_VIS;
	}

	@Override
	public EphemerisCenter getDefaultEphemerisCenter() {
		return EphemerisCenter.JWST;
	}

	@Override
	public String getEphemerisTitle() {

		return jwstEphemerisTitle;
	}

	@Override
	public void generateEphemeris(EphemerisRetriever retriever) {

		// preparePercyFile is handed this container, so the step size, target, range and center
		// are stored on it before that call.
		this.setStepSize(retriever.getStepSizeInput());

		// Records which target the ephemeris belongs to; invalidateEphemeris compares against this
		// later.
		this.setEphemerisTarget(this.getTarget());

		this.setEphemerisStart(retriever.getEphemerisStartInput());
		this.setEphemerisEnd(retriever.getEphemerisEndInput());
		this.setEphemerisCenter(retriever.getEphemerisCenterInput());

		// Create the Percy file String
		final String percyFile = ProposalSpecification.fMossClient.preparePercyFile(this.getProposalId(),
				this.getObservation().getFirstVisit().getVisitId(),
				this, false, false, MossClient.ChebyFormat.JWST, null);

		// Set the date the Ephemeris is created
		this.setDateObtained(new Date().toString());

		// Generate and store the ephemeris
		this.setEphemeris(ProposalSpecification.fMossClient.generateJwstMossEphemeris(this, percyFile,
				retriever.getEphemerisStartInput(), retriever.getEphemerisEndInput()));
	}


	@Override
	public JwstSolarSystemTarget getTarget() {
		// Returns the observation's target only when it is a solar system target. With no
		// observation, no target or another target type, the result is null.
		if(Optional.ofNullable(getObservation())
				.map(JwstObservation::getTarget)
				.map(t -> t instanceof SolarSystemTarget)
				.orElse(false)) {
			return (JwstSolarSystemTarget) getObservation().getTarget();
		}
		return null;
	}

	@Override
	public void initializeDomElement(Element pAttributeHolder) {
		// Beyond what super writes, nothing is written unless the ephemeris is non-empty. Each
		// setting attribute is written only when it is non-empty. Each position becomes a
		// MossPosition element with Date, Ra and Dec in degrees, and Dist.
		super.initializeDomElement(pAttributeHolder);

		List<MossPosition> currentEphemeris = this.getEphemeris();

		if(currentEphemeris!=null && !currentEphemeris.isEmpty()) {

			String stepSizeStr = this.getStepSizeAsString();

			if(stepSizeStr != null && !stepSizeStr.isEmpty()) {
				pAttributeHolder.setAttribute("StepSize", stepSizeStr);
			}

			String ephemCenter = this.getEphemCenter();

			if(ephemCenter != null && !ephemCenter.isEmpty()) {
				pAttributeHolder.setAttribute("EphemerisCenter", ephemCenter);
			}

			String dateObtained = this.getDateObtained();

			if(dateObtained!=null && !dateObtained.isEmpty()) {
				pAttributeHolder.setAttribute("DateObtained", dateObtained);
			}

			Element ephemerisElement = new Element("Ephemeris");

			for(MossPosition mPos:currentEphemeris) {

				Element mossPositionElement = new Element("MossPosition");
				mossPositionElement.setAttribute("Date", mPos.getDate());
				mossPositionElement.setAttribute("Ra", Double.toString(mPos.getCoords().ra().inDegrees()));
				mossPositionElement.setAttribute("Dec", Double.toString(mPos.getCoords().dec().inDegrees()));
				mossPositionElement.setAttribute("Dist", mPos.getDist().toString());

				ephemerisElement.addContent(mossPositionElement);

			}

			pAttributeHolder.addContent(ephemerisElement);
		}

	}

	@Override
	public void initializeFromDom(Element pAttributeHolder) {
		// Each setting attribute is optional. Every MossPosition child must carry a parseable
		// Dist, or Double.parseDouble throws. Ra and Dec are passed through as strings.
		super.initializeFromDom(pAttributeHolder);

		Attribute stepSizeAttr = pAttributeHolder.getAttribute("StepSize");

		if(stepSizeAttr != null) {			
			this.setStepSizeFromString(stepSizeAttr.getValue());
		}

		Attribute ephemCenterAttr = pAttributeHolder.getAttribute("EphemerisCenter");

		if(ephemCenterAttr != null) {			
			this.setEphemerisCenterFromString(ephemCenterAttr.getValue());
		}

		Attribute dateObtainedAttr = pAttributeHolder.getAttribute("DateObtained");

		if(dateObtainedAttr != null) {			
			this.setDateObtained(dateObtainedAttr.getValue());
		}

		Element eph = pAttributeHolder.getChild("Ephemeris");

		if(eph!=null) {
			List<Element> children =  eph.getChildren("MossPosition");
			List<MossPosition> lMp = new ArrayList<>();

			for(Element child: children) {
				String date = child.getAttributeValue("Date");
				String ra = child.getAttributeValue("Ra");
				String dec = child.getAttributeValue("Dec");
				Double dist = Double.parseDouble(child.getAttributeValue("Dist"));

				lMp.add(new MossPosition(date, ra, dec, dist));

			}

			// An Ephemeris element with no positions still replaces the stored ephemeris, leaving
			// it empty.
			this.setEphemeris(lMp);
		}

	}

	private JwstObservation getObservation() {
		// Null when there is no parent. The forwarding getters below dereference the result
		// directly.
		return (JwstObservation) this.getParent();
	}

	@Override
	public String getMossName() {
		// This and the following overrides read from the observation's moving target procedure
		// rather than from this container.
		return this.getObservation().getMovingTargetProcedure().getMossName();
	}

	@Override
	public String getName() {

		return this.getObservation().getMovingTargetProcedure().getName();
	}

	@Override
	public String getLevel1Type() {

		return this.getObservation().getMovingTargetProcedure().getLevel1Type();
	}

	@Override
	public String getLevel2Type() {

		return this.getObservation().getMovingTargetProcedure().getLevel2Type();
	}

	@Override
	public String getLevel3Type() {

		return this.getObservation().getMovingTargetProcedure().getLevel3Type();
	}

	@Override
	public MovingTargetSpecification getLevel1Specification() {

		return this.getObservation().getMovingTargetProcedure().getLevel1Specification();
	}

	@Override
	public MovingTargetSpecification getLevel2Specification() {

		return this.getObservation().getMovingTargetProcedure().getLevel2Specification();
	}

	@Override
	public MovingTargetSpecification getLevel3Specification() {

		return this.getObservation().getMovingTargetProcedure().getLevel3Specification();
	}

	@Override
	public boolean getMossShowWindowsFlag() {

		return this.getObservation().getMovingTargetProcedure().getMossShowWindowsFlag();
	}

	@Override
	public Date getMossPlanningBeginDate() {
		// The planning range is taken from this container's own ephemeris start and end, not from
		// the procedure.
		return this.getEphemerisStart();
	}

	@Override
	public Date getMossPlanningEndDate() {
		return this.getEphemerisEnd();
	}

	@Override
	public String getDefaultStepInterval() {
		return this.getObservation().getMovingTargetProcedure().getDefaultStepInterval();
	}

	@Override
	public String getMossStepInterval() {

		// The step interval comes from this container's stored step size.
		return this.getStepSizeAsString();
	}

	@Override
	public List<ObservingWindowSpec> getObservingWindowsList() {
		return this.getObservation().getMovingTargetProcedure().getObservingWindowsList();
	}

	@Override
	public Integer getNumber() {
		return this.getObservation().getMovingTargetProcedure().getNumber();
	}

	@Override
	public String getProposalId() {
		return this.getObservation().getMovingTargetProcedure().getProposalId();
	}

	@Override
	public List<MossTarget> getNonStdL2L3Targets(){
		return this.getObservation().getMovingTargetProcedure().getNonStdL2L3Targets();
	}

	@Override
	public Element getDomElement() {
		// A new element named XMLNAME is filled by initializeDomElement.
		Element rDomElement = new Element(XMLNAME);
		initializeDomElement(rDomElement);
		return rDomElement;
	}

	@Override
	public String getTypeName() {
		return XMLNAME;
	}

	@Override
	public String toString() {
		return "Ephemeris Container";
	}

	@CosiConstraint
	private void invalidateEphemeris() {
		if (getObservation() != null && getTarget() != null) {

			if(getTarget()!=null && getEphemerisTarget()==null) {
				this.setEphemerisTarget(getTarget());
			}

			// The check compares object identity, not equals.
			if (getTarget() != null && getEphemerisTarget() != null && getTarget() != getEphemerisTarget()) {
				clear();
			}

		}
	}

}
