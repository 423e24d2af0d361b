/*
 * Presents a JWST pointing to the Visit Planner as PCG angles and times: target ID, RA and Dec, V2
 * and V3, epoch, and, for fixed targets, uncertainties, proper motion and parallax. Coordinates
 * and epochs come either from the pointing's own values or from a common epoch, chosen by a
 * boolean on the overloads; the interface getters pass false. Target-dependent values switch on
 * getTargetType, which classifies the pointing's target by its class.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpPointing;
import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Date;

import static java.lang.String.format;
import static java.util.Optional.ofNullable;

public class PcgPointingAdapter extends AbstractTinaAdapter<JwstPointing> implements PcgVpPointing {

    private NumberedTarget getTarget() {
        return getDelegate().getTarget();
    }

    @Override
    public String getTargetId() {
        // Any link in this chain can be missing (no exposure, no document or no proposal ID), and
        // any such gap makes the proposal part 0.
        Integer proposalId = ofNullable(getDelegate().getExposure())
                                 .map(JwstExposureSpecification::getTinaDocument)
                                 .map(JwstProposalSpecification::getProposalIDAsInteger)
                                 .orElse(0);
        // A missing target or target number likewise becomes 0.
        Integer targetNumber = ofNullable(getTarget())
                                   .map(NumberedTarget::getNumber)
                                   .orElse(0);
        // Zero-pads to five and three digits, so proposal 1234 and target 7 give "01234:007";
        // wider numbers are not cut, so 123456 keeps all six digits.
        return format("%05d:%03d", proposalId, targetNumber);
    }

    public PCGAngle getRa(boolean useCommonEpoch) {
        // With useCommonEpoch true the coordinates at the common epoch are used; missing
        // coordinates or a missing RA give null rather than an angle.
        return ofNullable(useCommonEpoch
                            ? getDelegate().getCoordsAtCommonEpoch()
                            : getDelegate().getCoords())
                   .map(Coords::ra)
                   .map(Angle::inDegrees)
                   .map(PcgFactory::makePCGAngle)
                   .orElse(null);
    }

    public PCGAngle getDec(boolean useCommonEpoch) {
        // Mirrors getRa, but for the declination.
        return ofNullable(useCommonEpoch
                            ? getDelegate().getCoordsAtCommonEpoch()
                            : getDelegate().getCoords())
                   .map(Coords::dec)
                   .map(Angle::inDegrees)
                   .map(PcgFactory::makePCGAngle)
                   .orElse(null);
    }


    @Override
    public PCGAngle getRa() {
        return getRa(false);
    }

    @Override
    public PCGAngle getDec() {
        return getDec(false);
    }

    @Override
    public PCGTime getEpoch() {
        return getEpoch(false);
    }

    @Override
    public PCGAngle getV2() {
        PCGAngle xf = new PCGAngle();
        // Reads the V2 component of the pointing's V2V3 pair in degrees into a new PCGAngle on
        // each call.
        xf.setValue(getDelegate().getV2V3().v2().inDegrees());
        return xf;
    }

    @Override
    public PCGAngle getV3() {
        PCGAngle xf = new PCGAngle();
        xf.setValue(getDelegate().getV2V3().v3().inDegrees());
        return xf;

    }

    @Override
    public PCGAngle getRaUncertainty() {
        // The cast below holds because getTargetType returns FIXED only for FixedTarget instances;
        // moving, generic and unclassified targets report no uncertainty.
        if (getTargetType() == TargetType.FIXED) {
            FixedTarget target = (FixedTarget) getTarget();
            PCGAngle xf = new PCGAngle();
            xf.setValue(target.getRaUncertaintyDegrees());
            return xf;
        } else {
            return null;
        }
    }

    @Override
    public PCGAngle getDecUncertainty() {
        if (getTargetType() == TargetType.FIXED) {
            FixedTarget target = (FixedTarget) getTarget();
            PCGAngle xf = new PCGAngle();
            xf.setValue(target.getDecUncertaintyDegrees());
            return xf;
        } else {
            return null;
        }

    }

    @Override
    public PCGAngle getRaProperMotion() {
        if (getTargetType() == TargetType.FIXED) {
            FixedTarget target = (FixedTarget) getTarget();
            // The presence check is made on the raw RA proper motion, while the value that is set
            // comes from its degree conversion.
            if (target.getRAPM() != null) {
                PCGAngle xf = new PCGAngle();
                xf.setValue(target.getRAPMInDegrees());
                return xf;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public PCGAngle getDecProperMotion() {
        if (getTargetType() == TargetType.FIXED) {
            FixedTarget target = (FixedTarget) getTarget();
            if (target.getDecPM() != null) {
                PCGAngle xf = new PCGAngle();
                xf.setValue(target.getDecPMInDegrees());
                return xf;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public PCGTime getEpoch(boolean getCommonEpoch) {
        // False reads the epoch of the target itself, and true reads the pointing's common epoch;
        // either returns null when that epoch is absent.
        return getCommonEpoch ? getCommonEpoch() : getTargetEpoch();
    }

    private PCGTime getTargetEpoch() {
        // Only fixed targets carry an epoch here; a null target or any other target type yields
        // null, and the epoch is passed on as milliseconds.
        return ofNullable(getTarget())
                   .filter(FixedTarget.class::isInstance)
                   .map(FixedTarget.class::cast)
                   .map(FixedTarget::getEpochAsMilliseconds)
                   .map(PcgFactory::makePCGTime)
                   .orElse(null);
    }

    private PCGTime getCommonEpoch() {
        // The common epoch is optional on the pointing, and an empty value gives null.
        return getDelegate().getCommonEpoch()
                            .map(Date::getTime)
                            .map(PcgFactory::makePCGTime)
                            .orElse(null);
    }

    @Override
    public PCGAngle getAnnualParallax() {
        if (getTargetType() == TargetType.FIXED) {
            FixedTarget target = (FixedTarget) getTarget();
            // As with proper motion, a fixed target without a parallax gives null.
            if (target.getParallax() != null) {
                PCGAngle xf = new PCGAngle();
                xf.setValue(target.getParallaxInDegrees());
                return xf;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    @Override
    public String getApertureName() {
        return getDelegate().getAperture().getApertureName();
    }

    // Any pointing type other than target acquisition is reported as science.
    public String getPointingType() {
        // Relies on the pointing type's toString text matching these names exactly.
        String pointingType = getDelegate().getPointingType().toString();
        if (!pointingType.equals("TARGET_ACQUISITION") && !pointingType.equals("SCIENCE")) {
            pointingType = "SCIENCE";
        }
        return pointingType;
    }

    @Override
    public TargetType getTargetType() {
        // A null target fails every instanceof test and falls through to null, as does any other
        // NumberedTarget type; callers comparing against TargetType constants then find no match.
        NumberedTarget target = getTarget();
        if (target instanceof FixedTarget) {
            return TargetType.FIXED;
        }
        else if (target instanceof SolarSystemTarget) {
            return TargetType.MOVING;
        }
        else if (target instanceof GenericTarget) {
            return TargetType.GENERIC;
        }
        else {
            return null;
        }
    }
}
