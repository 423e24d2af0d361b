/*
 * Holds an ephemeris for the solar-system target of the exposure that is this container's parent.
 * It limits the ephemeris center to HUBBLE or EARTH, defaulting to HUBBLE. generateEphemeris
 * copies step size, window and center from an EphemerisRetriever, then asks the shared MOSS client
 * for positions. initializeDomElement and initializeFromDom write and read those settings and
 * positions as XML attributes and child elements. Most getters pass straight through to the
 * parent's HstSolarSystemTarget. The CoSI constraint clears the container when its ephemeris
 * target stops being that target.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.EphemerisContainer;
import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.util.moss.MossPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class HstEphemerisContainer extends EphemerisContainer {
    public HstEphemerisContainer() {
        // HST ephemerides may be centered on Hubble or on the Earth.
        setEphemerisCenterLegalValues(ImmutableList.of(
                EphemerisCenter.HUBBLE,
                EphemerisCenter.EARTH
        ));

        // A center that is already set is kept, and only a missing one is replaced by the default,
        // HUBBLE.
        if (getEphemerisCenter() == null) {
            setDefaultEphemerisCenter();
        }

        // Called last, after the legal centers and the default center are in place.
        Cosi.completeInitialization(this, HstEphemerisContainer.class);
    }

    private static final String XMLNAME = "HstEphemerisContainer";

    public EphemerisCenter getDefaultEphemerisCenter() {
        return EphemerisCenter.HUBBLE;
    }

    public void generateEphemeris(EphemerisRetriever dataSource) {
        // All inputs are stored on this container before the MOSS calls, because the container
        // itself is passed to preparePercyFile and generateMossEphemeris.
        setStepSize(dataSource.getStepSizeInput());
        
        setEphemerisTarget(getTarget());
        setEphemerisStart(dataSource.getEphemerisStartInput());
        setEphemerisEnd(dataSource.getEphemerisEndInput());
        setEphemerisCenter(dataSource.getEphemerisCenterInput());

        // getProposalId dereferences getTarget(). The parent exposure's target must therefore be
        // an HstSolarSystemTarget, or this line throws NullPointerException.
        String percyFile = ProposalSpecification.fMossClient.preparePercyFile(getProposalId(), null, this, false, false, MossClient.ChebyFormat.HST, null);
        // The date obtained is stored in Date.toString form, the same string that
        // initializeFromDom reads back into setDateObtained.
        setDateObtained(new Date().toString());
        setEphemeris(ProposalSpecification.fMossClient.generateMossEphemeris(this, getProposalId(), percyFile));
    }

    //=============================================================================================
    // Begin Dom machinery.
    //=============================================================================================

    @Override
    public void initializeDomElement(Element element) {
        super.initializeDomElement(element);

        List<MossPosition> ephemeris = getEphemeris();
        // An ephemeris that is null or empty writes no step size, center or date attributes
        // either, only what the superclass writes.
        if (ephemeris != null && !ephemeris.isEmpty()) {
            String stringAttr = getStepSizeAsString();
            if (stringAttr != null && !stringAttr.isEmpty()) {
                element.setAttribute("StepSize", stringAttr);
            }

            stringAttr = getEphemCenter();
            if (stringAttr != null && !stringAttr.isEmpty()) {
                element.setAttribute("EphemerisCenter", stringAttr);
            }

            stringAttr = getDateObtained();
            if (stringAttr != null && !stringAttr.isEmpty()) {
                element.setAttribute("DateObtained", stringAttr);
            }

            Element ephemerisElement = new Element("Ephemeris");

            for (MossPosition entry : ephemeris) {
                Element positionElement = new Element("MossPosition");

                positionElement.setAttribute("Date", entry.getDate());
                // RA and Dec are written in degrees with Double.toString. On reading they are
                // handed back to MossPosition as those strings.
                positionElement.setAttribute("Ra", Double.toString(entry.getCoords().ra().inDegrees()));
                positionElement.setAttribute("Dec", Double.toString(entry.getCoords().dec().inDegrees()));
                positionElement.setAttribute("Dist", entry.getDist().toString());

                ephemerisElement.addContent(positionElement);
            }

            element.addContent(ephemerisElement);
        }
    }

    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);

        // Each attribute is optional. A missing one leaves the corresponding current value
        // unchanged.
        Attribute attribute = element.getAttribute("StepSize");

        if (attribute != null) {
            setStepSizeFromString(attribute.getValue());
        }

        attribute = element.getAttribute("EphemerisCenter");

        if (attribute != null) {
            setEphemerisCenterFromString(attribute.getValue());
        }

        attribute = element.getAttribute("DateObtained");

        if (attribute != null) {
            setDateObtained(attribute.getValue());
        }

        // When no Ephemeris child exists, the existing ephemeris is kept rather than cleared.
        Element ephemerisElement = element.getChild("Ephemeris");

        if (ephemerisElement != null) {
            List<Element> positionElements = ephemerisElement.getChildren("MossPosition");
            List<MossPosition> ephemeris = new ArrayList<MossPosition>();

            for (Element current : positionElements) {
                String date = current.getAttributeValue("Date");
                String ra = current.getAttributeValue("Ra");
                String dec = current.getAttributeValue("Dec");
                // A missing Dist attribute makes parseDouble throw NullPointerException, and a
                // non-numeric one throws NumberFormatException. Either failure aborts the whole
                // read after the attributes above have already been applied.
                Double dist = Double.parseDouble(current.getAttributeValue("Dist"));

                ephemeris.add(new MossPosition(date, ra, dec, dist));
            }

            setEphemeris(ephemeris);
        }
    }
    
    @Override
    public Element getDomElement() {
        // The root element is named by XMLNAME, which getTypeName also returns.
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }
    
    public String getTypeName() {
        return XMLNAME;
    }
    
    //=============================================================================================
    // End Dom machinery.
    //=============================================================================================

    private ExposureSpecification getExposureSpecification() {
        // The parent must be an ExposureSpecification, or the cast throws ClassCastException. A
        // null parent yields null.
        return (ExposureSpecification) getParent();
    }

    /**
     * Override of {@link EphemerisContainer#getTarget()}.
     */
    @Override
    public HstSolarSystemTarget getTarget() {
        // Returns null when the exposure's target is not a solar-system target. Every getter below
        // that calls getTarget() then throws NullPointerException.
        Target ephemerisTarget = getExposureSpecification().getTarget();
        if (ephemerisTarget instanceof HstSolarSystemTarget) {
            return (HstSolarSystemTarget) ephemerisTarget;
        }
        return null;
    }

    public String getMossName() {
        return getTarget().getMossName();
    }

    public String getName() {
        return getTarget().getName();
    }

    public String getLevel1Type() {
        return getTarget().getLevel1Type();
    }

    /**
     * Override of {@link EphemerisContainer#getLevel2Type()}.
     */
    @Override
    public String getLevel2Type() {
        return getTarget().getLevel2Type();
    }

    /**
     * Override of {@link EphemerisContainer#getLevel3Type()}.
     */
    @Override
    public String getLevel3Type() {
        return getTarget().getLevel3Type();
    }

    public MovingTargetSpecification getLevel1Specification() {
        return getTarget().getLevel1Specification();
    }

    public MovingTargetSpecification getLevel2Specification() {
        return getTarget().getLevel2Specification();
    }

    public MovingTargetSpecification getLevel3Specification() {
        return getTarget().getLevel3Specification();
    }

    public boolean getMossShowWindowsFlag() {
        return getTarget().getMossShowWindowsFlag();
    }

    /**
     * The MOSS planning window is the container's own ephemeris start, not a value from the
     * target.
     */
    public Date getMossPlanningBeginDate() {
        return getEphemerisStart();
    }

    /**
     * Likewise, the planning end comes from the ephemeris end.
     */
    public Date getMossPlanningEndDate() {
        return getEphemerisEnd();
    }

    public String getDefaultStepInterval() {
        return getTarget().getDefaultStepInterval();
    }

    public List<ObservingWindowSpec> getObservingWindowsList() {
        return getTarget().getObservingWindowsList();
    }

    public Integer getNumber() {
        return getTarget().getNumber();
    }

    public String getProposalId() {
        return getTarget().getProposalId();
    }

    /**
     * The container's step size is used here, while getDefaultStepInterval comes from the target.
     */
    public String getMossStepInterval() {
        return getStepSizeAsString();
    }

    public List<MossTarget> getNonStdL2L3Targets() {
        return getTarget().getNonStdL2L3Targets();
    }

    @CosiConstraint
    private void invalidateEphemeris() {
        // The constraint does nothing without a parent exposure or a solar-system target.
        if ((getExposureSpecification() == null) || (getTarget() == null)) {
            return;
        }

        // With a Target but no EphemerisTarget yet, link the EphemerisTarget to the Target.
        if ((getTarget() != null) && (getEphemerisTarget() == null)) {
            // Right after this link the two are the same object, so the clearing check below
            // cannot fire in the same call.
            setEphemerisTarget(getTarget());
        }

        // If the EphemerisTarget is not the Target then the container is invalid, so clear it.
        if ((getTarget() != null) && (getEphemerisTarget() != null) && (getTarget() != getEphemerisTarget())) {
            // The comparison is by reference, so a different object equal to the target still
            // clears the container.
            clear();
        }
    }
}
