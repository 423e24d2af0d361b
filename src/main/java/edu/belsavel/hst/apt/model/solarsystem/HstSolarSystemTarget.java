/*
 * Models an HST moving target built on the common solar system target. The constructor fills the
 * level 1, 2 and 3 specification maps with one HST specification per type. It then adds the four
 * Program Coordinator uncertainty fields and the flux and observing-window children, and finishes
 * with Cosi. Getters feed MOSS ephemeris planning from the enclosing proposal's scheduling period
 * and windows, and write the proposal file entry. The XML round trip reads and writes the flux,
 * the windows and the uncertainties; the uncertainties are stored as attributes named after the
 * fields without spaces.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.HstTarget;
import edu.belsavel.hst.apt.view.HstSolarSystemTargetFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaField;

import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom2.Element;

/**
 * An HST solar system (moving) target: the common solar system target with the HST level
 * specifications, fluxes, observing windows and the acquisition and ephemeris uncertainties.
 */
public final class HstSolarSystemTarget extends SolarSystemTarget implements HstTarget, MossTarget {

    public static final String ACQ_UNCERTAINTY = "Acquisition Uncertainty";
    public static final String ACQ_UNCERTAINTY_UNITS = "Acquisition Uncertainty Units";
    public static final String EPHEM_UNCERTAINTY = "Ephemeris Uncertainty";
    public static final String EPHEM_UNCERTAINTY_UNITS = "Ephemeris Uncertainty Units";
    /**
     * Both uncertainty unit fields are constrained to these values.
     */
    private static final String[] UNCERTAINTY_UNITS = {"ARCSEC", "KM"};

    static {
        // The form builder is registered once, when the class is loaded.
        FormFactory.registerFormBuilder(HstSolarSystemTarget.class, new HstSolarSystemTargetFormBuilder());
    }

    /**
     * The flux and windows objects live as long as the target, and they are added back as children
     * after each read from the document.
     */
    private final HstFluxInformation fFlux = new HstFluxInformation();
    private final HstObservingWindowsContainer fWindows = new HstObservingWindowsContainer(this);

    protected final ConstrainedDouble fAcqUncertainty = new ConstrainedDouble(this, ACQ_UNCERTAINTY);
    protected final ConstrainedString fAcqUncertaintyUnits = new ConstrainedString(this, ACQ_UNCERTAINTY_UNITS, null, UNCERTAINTY_UNITS);
    protected final ConstrainedDouble fEphemUncertainty = new ConstrainedDouble(this, EPHEM_UNCERTAINTY);
    protected final ConstrainedString fEphemUncertaintyUnits = new ConstrainedString(this, EPHEM_UNCERTAINTY_UNITS, null, UNCERTAINTY_UNITS);

    public HstSolarSystemTarget() {
        // Every listed type gets its own specification object up front, keyed by its type name. A
        // type in the constants that the switch does not know makes the constructor throw.
        for (String type : SolarSystemConstants.sLEVEL_1_TYPES) {
            fLevel1Specs.put(type, createLevel1Specification(type));
        }
        for (String type : SolarSystemConstants.sLEVEL_2_TYPES) {
            // The level 2 and level 3 type lists may hold null entries, which get no
            // specification.
            if (type != null) {
                fLevel2Specs.put(type, createLevel2Specification(type));
            }
        }
        for (String type : SolarSystemConstants.sLEVEL_3_TYPES) {
            if (type != null) {
                fLevel3Specs.put(type, createLevel3Specification(type));
            }
        }
        // The uncertainty fields are added as properties rather than children, in the order
        // getPCProperties returns them.
        for (TinaField field : getPCProperties()) {
            addProperty(field);
        }
        add(fFlux, true);
        add(fWindows, true);
        // Cosi.completeInitialization runs only after every field and child is in place.
        Cosi.completeInitialization(this, HstSolarSystemTarget.class);
    }

    public HstSolarSystemTarget(Element element) {
        // Calling this() first builds all the specifications and children, so reading the element
        // fills a target that is already complete.
        this();
        if (element != null) {
            initializeFromDom(element);
        }
    }

    private static MovingTargetSpecification createLevel1Specification(String type) {
        switch (type) {
            case SolarSystemConstants.sSTANDARD_TARGET_L1: return new HstStandardTargetLevel1Specification();
            case SolarSystemConstants.sCOMET: return new HstCometSpecification();
            case SolarSystemConstants.sASTEROID: return new HstAsteroidSpecification();
            // Reached only for a type missing from the switch; InvalidParameterException then
            // aborts construction.
            default: throw new InvalidParameterException("Wrong type for level 1 specification: " + type);
        }
    }

    private static MovingTargetSpecification createLevel2Specification(String type) {
        switch (type) {
            case SolarSystemConstants.sSTANDARD_TARGET_L2: return new HstStandardTargetLevel2Specification();
            case SolarSystemConstants.sPLANETOGRAPHIC: return new HstPlanetographicLevel2Specification();
            case SolarSystemConstants.sPLANETOCENTRIC: return new HstPlanetocentricLevel2Specification();
            case SolarSystemConstants.sPOS_ANGLE_TYPE: return new HstPositionAngleLevel2Specification();
            case SolarSystemConstants.sMAGNETO: return new HstMagnetoLevel2Specification();
            case SolarSystemConstants.sTORUS: return new HstTorusLevel2Specification();
            case SolarSystemConstants.sSATELLITE: return new HstSatelliteLevel2Specification();
            default: throw new InvalidParameterException("Wrong type for level 2 specification: " + type);
        }
    }

    private static MovingTargetSpecification createLevel3Specification(String type) {
        switch (type) {
            case SolarSystemConstants.sPLANETOGRAPHIC: return new HstPlanetographicLevel3Specification();
            case SolarSystemConstants.sPLANETOCENTRIC: return new HstPlanetocentricLevel3Specification();
            case SolarSystemConstants.sPOS_ANGLE_TYPE: return new HstPositionAngleLevel3Specification();
            case SolarSystemConstants.sMAGNETO: return new HstMagnetoLevel3Specification();
            case SolarSystemConstants.sTORUS: return new HstTorusLevel3Specification();
            case SolarSystemConstants.sSATELLITE: return new HstSatelliteLevel3Specification();
            default: throw new InvalidParameterException("Wrong type for level 3 specification: " + type);
        }
    }

    @Override
    public HstFluxInformation getFluxInformation() {
        return fFlux;
    }

    /** Solar system targets offer exactly one category. */
    @Override
    public List<String> getLegalCategories() {
        // The list is immutable, so callers cannot add categories to it.
        return ImmutableList.of("SOLAR SYSTEM");
    }

    @Override
    public List<String> getValidDescriptions(String category) {
        // Descriptions still come from the shared HstTarget table, so a category absent from the
        // resource gives an empty list.
        return HstTarget.super.getValidDescriptions(category);
    }

    public HstObservingWindowsContainer getObservingWindows() {
        return fWindows;
    }

    /** The observing windows as the proposal file writes them, or null when there are none. */
    public String getWindowsString() {
        return fWindows.getPropWindowsString();
    }

    /** The observing windows, joined by commas and one a line in the long form; null when there are none. */
    public String getWindowsString(boolean longForm) {
        return fWindows.getText(longForm);
    }

    /** As getWindowsString(boolean), with the windows' MOSS names or their plain names. */
    public String getWindowsString(boolean mossNames, boolean longForm) {
        return fWindows.getText(mossNames, longForm);
    }

    public String getPropFileMagnitude() {
        return fFlux.getPropFileMagnitude();
    }

    public String getPropFileFluxes() {
        return fFlux.getPropFileFluxes();
    }

    // The target as MOSS (the moving target ephemeris service) sees it.

    public List<ObservingWindowSpec> getObservingWindowsList() {
        return fWindows.getChildren(ObservingWindowSpec.class);
    }

    /** MOSS shows the target's windows when it has any. */
    public boolean getMossShowWindowsFlag() {
        // Decided on each call from the current windows, so adding or removing a window changes
        // the flag at once.
        return !getObservingWindowsList().isEmpty();
    }

    public String getMossShowWindows() {
        return getMossShowWindowsFlag() ? "YES" : "NO";
    }

    /** The ephemeris step MOSS plans with unless one is given, as for the other missions. */
    public String getDefaultStepInterval() {
        return "7 DAY";
    }

    public String getMossStepInterval() {
        return getDefaultStepInterval();
    }

    /** Positions are computed as seen from HST. */
    public String getEphemCenter() {
        return "HST";
    }

    /** The proposal's scheduling period; now and just after when the target is in no proposal. */
    public Date getMossPlanningBeginDate() {
        HstProposalSpecification proposal = getFirstAncestor(HstProposalSpecification.class);
        return proposal == null ? new Date() : proposal.getSchedulingStart();
    }

    public Date getMossPlanningEndDate() {
        HstProposalSpecification proposal = getFirstAncestor(HstProposalSpecification.class);
        // Outside a proposal, the end is one millisecond after the current time at the moment of
        // the call.
        return proposal == null ? new Date(System.currentTimeMillis() + 1) : proposal.getSchedulingEnd();
    }

    /** The period and step MOSS plans the target's ephemeris with, as the reports show it. */
    public String getMossPlanningInfo() {
        // The dates print through Date.toString, which uses the JVM's default time zone, while the
        // scheduling dates are built in UTC.
        return "MOSS Planning: " + getMossPlanningBeginDate() + " to " + getMossPlanningEndDate() + ", step " + getMossStepInterval();
    }

    /**
     * The proposal's other solar system targets whose position is given relative to a body (a
     * level 2 type other than the standard target, or a level 3 type).
     */
    public List<MossTarget> getNonStdL2L3Targets() {
        List<MossTarget> result = new ArrayList<MossTarget>();
        HstProposalSpecification proposal = getFirstAncestor(HstProposalSpecification.class);
        if (proposal == null) {
            return result;
        }
        for (NumberedTarget target : proposal.getTargets().getNumberedTargets()) {
            // The target itself and targets of other kinds are left out.
            if (target != this && target instanceof HstSolarSystemTarget) {
                HstSolarSystemTarget other = (HstSolarSystemTarget) target;
                String level2 = other.getLevel2Type();
                String level3 = other.getLevel3Type();
                // Example: a level 2 of sSTANDARD_TARGET_L2 with no level 3 is left out; a level 2
                // of sPLANETOGRAPHIC is kept, and so is a standard level 2 with any level 3. Null
                // and empty types count as absent.
                if ((level2 != null && !level2.isEmpty() && !SolarSystemConstants.sSTANDARD_TARGET_L2.equals(level2))
                        || (level3 != null && !level3.isEmpty())) {
                    result.add(other);
                }
            }
        }
        return result;
    }

    /** The fields only the Program Coordinator sets: the uncertainties. */
    public TinaField[] getPCProperties() {
        // Returns a new array on each call. The constructor and the XML methods all loop over it,
        // so a field added here is registered, read and written alike.
        return new TinaField[] {fAcqUncertainty, fAcqUncertaintyUnits, fEphemUncertainty, fEphemUncertaintyUnits};
    }

    public Double getAcquisitionUncertainty() { return fAcqUncertainty.getValue(); }
    /**
     * A null uncertainty gives a null string, which propFileWriter takes as the sign to skip that
     * line.
     */
    public String getAcquisitionUncertaintyString() { return getAcquisitionUncertainty() == null ? null : getAcquisitionUncertainty().toString(); }
    public String getAcquisitionUncertaintyUnits() { return fAcqUncertaintyUnits.getValue(); }
    public Double getEphemerisUncertainty() { return fEphemUncertainty.getValue(); }
    public String getEphemerisUncertaintyString() { return getEphemerisUncertainty() == null ? null : getEphemerisUncertainty().toString(); }
    public String getEphemerisUncertaintyUnits() { return fEphemUncertaintyUnits.getValue(); }

    /** Writes the target's entry of the Solar_System_Targets section of a proposal file. */
    public void propFileWriter(FileWriter propFile) throws IOException {
        // A null number, name, description or level 1 is written as an empty value, so these lines
        // always appear.
        propFile.write("\n\n  Target_Number: " + (getNumber() == null ? "" : getNumber()));
        propFile.write("\n    Target_Name: " + (getName() == null ? "" : getName()));
        propFile.write("\n    Description: " + (getSSTextDescription() == null ? "" : getSSTextDescription()));
        propFile.write("\n          Level_1: " + (getLevel1() == null ? "" : getLevel1()));
        // The level, window and uncertainty lines appear only when they have a value; Flux and
        // Comments are always written, empty if need be.
        if (getLevel2() != null) {
            propFile.write("\n          Level_2: " + getLevel2());
        }
        if (getLevel3() != null) {
            propFile.write("\n          Level_3: " + getLevel3());
        }
        if (getWindowsString() != null) {
            propFile.write("\n        Window: " + getWindowsString());
        }
        if (getAcquisitionUncertaintyString() != null) {
            // Missing units still leave the space after the value.
            propFile.write("\n  Acq_Uncert: " + getAcquisitionUncertaintyString() + " " + nullToEmpty(getAcquisitionUncertaintyUnits()));
        }
        if (getEphemerisUncertaintyString() != null) {
            propFile.write("\n  Ephem_Uncert: " + getEphemerisUncertaintyString() + " " + nullToEmpty(getEphemerisUncertaintyUnits()));
        }
        propFile.write("\n        Flux: " + nullToEmpty(fFlux.getFluxes()));
        propFile.write("\n     Comments: " + nullToEmpty(getComment()));
    }

    private static String nullToEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);
        // The superclass dropped the children; the flux and the windows come back.
        add(fFlux, true);
        add(fWindows, true);
        fFlux.initializeFromDom(element.getChild("Fluxes"));
        // Without a windows element the container is not read and keeps whatever windows it held.
        if (element.getChild(HstObservingWindowsContainer.XMLNAME) != null) {
            fWindows.initializeFromDom(element.getChild(HstObservingWindowsContainer.XMLNAME));
        }
        for (TinaField field : getPCProperties()) {
            // Attribute names are field names without spaces, for example AcquisitionUncertainty;
            // an absent attribute leaves the field unchanged.
            String value = element.getAttributeValue(field.getName().replace(" ", ""));
            if (value != null) {
                field.setValueFromString(value);
            }
        }
    }

    @Override
    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        fFlux.initializeDomElement(element);
        // An empty windows container writes no element, which the reader handles by skipping the
        // read.
        if (!fWindows.getChildren().isEmpty()) {
            element.addContent(fWindows.getDomElement());
        }
        for (TinaField field : getPCProperties()) {
            if (field.getValue() != null) {
                // A null value gets no attribute; other values are written with toString, the same
                // text setValueFromString is given on read.
                element.setAttribute(field.getName().replace(" ", ""), field.getValue().toString());
            }
        }
    }
}
