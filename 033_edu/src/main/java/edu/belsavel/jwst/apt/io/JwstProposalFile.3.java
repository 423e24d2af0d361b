package edu.belsavel.jwst.apt.io;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.solarsystem.AsteroidSpecification;
import edu.belsavel.apt.model.solarsystem.CometSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetocentricLevel2Specification;
import edu.belsavel.apt.model.solarsystem.PlanetocentricLevel3Specification;
import edu.belsavel.apt.model.solarsystem.PlanetocentricSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetographicLevel2Specification;
import edu.belsavel.apt.model.solarsystem.PlanetographicLevel3Specification;
import edu.belsavel.apt.model.solarsystem.PlanetographicSpecification;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel2Specification;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel3Specification;
import edu.belsavel.apt.model.solarsystem.PositionAngleSpecification;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel2Specification;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel3Specification;
import edu.belsavel.apt.model.solarsystem.SatelliteSpecification;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel1Specification;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel2Specification;
import edu.belsavel.jwst.apt.jaxb.JaxbAbstractTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbDecUncertaintyType;
import edu.belsavel.jwst.apt.jaxb.JaxbEquatorialCoordinatesType;
import edu.belsavel.jwst.apt.jaxb.JaxbFixedTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbFluxType;
import edu.belsavel.jwst.apt.jaxb.JaxbFluxesType;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstReferenceStarType;
import edu.belsavel.jwst.apt.jaxb.JaxbLevel1AsteroidType;
import edu.belsavel.jwst.apt.jaxb.JaxbLevel1CometType;
import edu.belsavel.jwst.apt.jaxb.JaxbRAUncertaintyType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemStandardTargetLevel1;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemStandardTargetLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import java.util.List;

/**
 * These are static converters between the data-model objects and their JAXB schema types. Each
 * convertToJaxb builds a new JAXB object from a model object. Each convertToDm copies a JAXB
 * object into an existing model object, overwriting the fields it touches and leaving the rest
 * unchanged.
 */
public class JwstProposalFile {


    /**
     * This is one factory shared by all conversions. Some JAXB types are built through it, and
     * others are built with new directly.
     */
    private static ObjectFactory fFactory = new ObjectFactory();



    // AcqFluxTableEntry

    public static JaxbFluxType convertToJaxb(AcqFluxTableEntry dmFluxEntry){
        JaxbFluxType jaxbFluxEntry = new JaxbFluxType();
        // The instrument is matched by its display name. If no instrument has exactly that name,
        // the lookup yields null and null is what gets converted here.
        jaxbFluxEntry.setInstrument(convertToJaxb(convertInstrumentStringToInstrument(dmFluxEntry.getInstrumentAsString())));
        jaxbFluxEntry.setAcqFilter(dmFluxEntry.getFilterAsString());
        jaxbFluxEntry.setFluxValue(dmFluxEntry.getFluxAsString());
        return jaxbFluxEntry;
    }
    public static void convertToDm(JaxbFluxType jaxbFluxEntry, AcqFluxTableEntry dmFluxEntry){
        // The JAXB instrument is converted back to a name string, so the model resolves it by
        // name.
        dmFluxEntry.setInstrumentFromString(convertToDm(jaxbFluxEntry.getInstrument()));
        dmFluxEntry.setFilterFromString(jaxbFluxEntry.getAcqFilter());
        dmFluxEntry.setFlux(jaxbFluxEntry.getFluxValue());
    }


    // Non-Solar System Target

    private static void applyParentToJaxb(NumberedTarget dmNumberedTarget, JaxbAbstractTargetType jaxbAbstractTargetType){
        jaxbAbstractTargetType.setNumber(dmNumberedTarget.getNumberAsString());
        // TargetID and TargetName are both written from the model name. On read only TargetName is
        // used, so TargetID does not round-trip separately.
        jaxbAbstractTargetType.setTargetID(dmNumberedTarget.getName());
        jaxbAbstractTargetType.setTargetName(dmNumberedTarget.getName());
        jaxbAbstractTargetType.setComments(dmNumberedTarget.getComment());
    }

    public static JaxbFixedTargetType convertToJaxb(JwstFixedTarget dmFixedTarget){
        JaxbFixedTargetType jaxbFixedTarget = fFactory.createJaxbFixedTargetType();

        applyParentToJaxb(dmFixedTarget, jaxbFixedTarget);

        // Parallax, epoch and redshift are written only when non-empty, so the element is omitted
        // rather than written blank. On read the getters are passed straight to the model, which
        // then receives null for an omitted element.
        String parallax = dmFixedTarget.getParallaxAsString();
        if ( !parallax.isEmpty()){
            jaxbFixedTarget.setAnnualParallax(parallax);
        }
        // Proper motion values and units are always written, even when empty, unlike the optional
        // fields around them.
        jaxbFixedTarget.setDecProperMotion(dmFixedTarget.getDecPMValueAsString());
        jaxbFixedTarget.setDecProperMotionUnits(dmFixedTarget.getDecPMUnitsAsSerializationString());
        String epoch = dmFixedTarget.getEpochAsString();
        if ( !epoch.isEmpty()){
            jaxbFixedTarget.setEpoch(epoch);
        }
        jaxbFixedTarget.setRAProperMotion(dmFixedTarget.getRAPMValueAsString());
        jaxbFixedTarget.setRAProperMotionUnits(dmFixedTarget.getRAPMUnitsAsSerializationString());
        String z = dmFixedTarget.getRedshiftAsString();
        if ( !z.isEmpty()){
            jaxbFixedTarget.setRedshift(z);
        }

        // The coordinates are first parsed from the model's string form. Both uncertainties are
        // then attached to that same object, so they must be set before it is handed to the
        // target.
        JaxbEquatorialCoordinatesType equatorialCoordinates = convertToJaxbFromString(dmFixedTarget.getCoordinatesAsString());
        JaxbRAUncertaintyType jaxbRAUnc = fFactory.createJaxbRAUncertaintyType();
        JaxbDecUncertaintyType jaxbDecUnc = fFactory.createJaxbDecUncertaintyType();
        jaxbRAUnc.setValue(dmFixedTarget.getEquatorialPositions().getRAUncString());
        jaxbRAUnc.setUnits(dmFixedTarget.getEquatorialPositions().getRAUncUnits());
        jaxbDecUnc.setValue(dmFixedTarget.getEquatorialPositions().getDECUncString());
        jaxbDecUnc.setUnits(dmFixedTarget.getEquatorialPositions().getDECUncUnits());
        equatorialCoordinates.setRAUncertainty(jaxbRAUnc);
        equatorialCoordinates.setDecUncertainty(jaxbDecUnc);
        jaxbFixedTarget.setEquatorialCoordinates(equatorialCoordinates);
        jaxbFixedTarget.setEtcRunNumber(dmFixedTarget.getEtcRunNumber());

        // Add fluxes to the Fixed Target
        JaxbFluxesType jaxbFluxes = new JaxbFluxesType();
        for (AcqFluxTableEntry fluxFrommTarget : dmFixedTarget.getAcqFluxes()) {
            jaxbFluxes.getFlux().add(convertToJaxb(fluxFrommTarget));
        }
        jaxbFixedTarget.setFluxes(jaxbFluxes);

        return jaxbFixedTarget;
    }

    /**
     * This is a linear scan with a case-sensitive exact match on the name, and the first hit wins.
     * It returns null when the name is null or when nothing matches.
     */
    private static JwstInstrument convertInstrumentStringToInstrument(String instrumentName) {
        JwstInstrument instrument = null;
        for (JwstInstrument testInstrument : JwstObservatory.getInstruments()) {
            if (testInstrument.getName().equals(instrumentName)) {
                instrument = testInstrument;
                break;
            }
        }
        return instrument;
    }

    /**
     * This reads back comment, number and name only. TargetID from the file is not consulted, and
     * the name comes from TargetName.
     */
    private static void applyToDm(JaxbAbstractTargetType jaxbAbstractTarget, NumberedTarget dmNumberedTarget){
        dmNumberedTarget.setComment(jaxbAbstractTarget.getComments());
        dmNumberedTarget.setNumberFromString(jaxbAbstractTarget.getNumber());
        dmNumberedTarget.setName(jaxbAbstractTarget.getTargetName());
    }

    public static void convertToDm(JaxbFixedTargetType jaxbFixedTarget, JwstFixedTarget dmFixedTarget){
        // Shared numbered-target fields are applied before the fixed-target specifics, matching
        // the write order in convertToJaxb.
        applyToDm(jaxbFixedTarget, dmFixedTarget);

        dmFixedTarget.setParallax(jaxbFixedTarget.getAnnualParallax());
        dmFixedTarget.setDecPM(jaxbFixedTarget.getDecProperMotion(), jaxbFixedTarget.getDecProperMotionUnits());
        dmFixedTarget.setRAPM(jaxbFixedTarget.getRAProperMotion(), jaxbFixedTarget.getRAProperMotionUnits());
        dmFixedTarget.setEpoch(jaxbFixedTarget.getEpoch());
        // The equatorial coordinates element is required for a fixed target. It is dereferenced
        // here and below without a null check.
        dmFixedTarget.setCoordinatesFromString(jaxbFixedTarget.getEquatorialCoordinates().getValue());
        // The RA uncertainty is applied only when both the element and its value are present, and
        // the units are copied along with the value. When this is skipped, the model keeps
        // whatever uncertainty it already had.
        if ( jaxbFixedTarget.getEquatorialCoordinates().getRAUncertainty() != null
                && jaxbFixedTarget.getEquatorialCoordinates().getRAUncertainty().getValue() != null ) {
            dmFixedTarget.getEquatorialPositions().setRAUncert(jaxbFixedTarget.getEquatorialCoordinates().getRAUncertainty().getValue());
            dmFixedTarget.getEquatorialPositions().setRAUncertUnits(jaxbFixedTarget.getEquatorialCoordinates().getRAUncertainty().getUnits());
        }
        // The Dec uncertainty is applied only when it has a value.
        if ( jaxbFixedTarget.getEquatorialCoordinates().getDecUncertainty().getValue() != null ) {
            dmFixedTarget.getEquatorialPositions().setDECUncert(jaxbFixedTarget.getEquatorialCoordinates().getDecUncertainty().getValue());
            dmFixedTarget.getEquatorialPositions().setDECUncertUnits(jaxbFixedTarget.getEquatorialCoordinates().getDecUncertainty().getUnits());
        }
        dmFixedTarget.setRedshift(jaxbFixedTarget.getRedshift());
        dmFixedTarget.setEtcRunNumber(jaxbFixedTarget.getEtcRunNumber());

        if (jaxbFixedTarget.getFluxes() != null) {
            for (JaxbFluxType jaxbFlux : jaxbFixedTarget.getFluxes().getFlux()) {
                // Entries are appended in file order. Each one is added to the target first and
                // then filled in place through the same reference.
                AcqFluxTableEntry acqFlux = new AcqFluxTableEntry();
                dmFixedTarget.addFlux(acqFlux);
                convertToDm(jaxbFlux, acqFlux);
            }
        }
    }


    // JwstReferenceStar

    public static JaxbJwstReferenceStarType convertToJaxb(JwstReferenceStar dmRefStar){
        JaxbJwstReferenceStarType jaxbReferenceStar = fFactory.createJaxbJwstReferenceStarType();
        jaxbReferenceStar.setNumber(dmRefStar.getNumberAsString());
        // For reference stars, TargetID is taken from toString() rather than a name field, and
        // convertToDm does not read it back.
        jaxbReferenceStar.setTargetID(dmRefStar.toString());
        // The name and catalog are written only when the model holds a value, which keeps the
        // optional elements absent. The read side mirrors this by skipping null elements.
        if (dmRefStar.getReferenceStarName() != null) jaxbReferenceStar.setReferenceStarName(dmRefStar.getReferenceStarNameAsString());
        if (dmRefStar.getCatalogName() != null) jaxbReferenceStar.setCatalogName(dmRefStar.getCatalogNameAsString());
        jaxbReferenceStar.setEquatorialCoordinates(convertToJaxbFromString(dmRefStar.getCoordinatesAsString()));
        jaxbReferenceStar.setVMagnitude(dmRefStar.getMagnitudeString());

        return jaxbReferenceStar;
    }

    /**
     * Coordinates, magnitude and number are set unconditionally, so the file must contain them.
     * Name and catalog are optional.
     */
    public static void convertToDm(JaxbJwstReferenceStarType jaxbReferenceStarAsObject, JwstReferenceStar dmRefStar){
        dmRefStar.setCoordinatesFromString(jaxbReferenceStarAsObject.getEquatorialCoordinates().getValue());
        dmRefStar.setMagnitude(jaxbReferenceStarAsObject.getVMagnitude());
        dmRefStar.setNumberFromString(jaxbReferenceStarAsObject.getNumber());
        if (jaxbReferenceStarAsObject.getReferenceStarName() != null) {
            dmRefStar.setReferenceStarNameFromString(jaxbReferenceStarAsObject.getReferenceStarName());
        }
        if (jaxbReferenceStarAsObject.getCatalogName() != null) {
            dmRefStar.setCatalogNameFromString(jaxbReferenceStarAsObject.getCatalogName());
        }
    }


    // SolarSystemStandardTarget

    public static JaxbSolarSystemStandardTargetLevel1 convertToJaxb(StandardTargetLevel1Specification dmStandardLevel1){
        JaxbSolarSystemStandardTargetLevel1 jaxbStandardLevel1 = new JaxbSolarSystemStandardTargetLevel1();
        jaxbStandardLevel1.setName(dmStandardLevel1.getStdBodyAsString());
        return jaxbStandardLevel1;
    }

    public static JaxbSolarSystemStandardTargetLevel2 convertToJaxb(StandardTargetLevel2Specification dmStandardLevel2){
        JaxbSolarSystemStandardTargetLevel2 jaxbStandardLevel2 = new JaxbSolarSystemStandardTargetLevel2();
        jaxbStandardLevel2.setName(dmStandardLevel2.getStdBodyAsString());
        return jaxbStandardLevel2;
    }

    public static void convertToDm(JaxbSolarSystemStandardTargetLevel1 jaxbStandardLevel1, StandardTargetLevel1Specification dmStandardLevel1){
        dmStandardLevel1.setStdBody(jaxbStandardLevel1.getName());
    }

    public static void convertToDm(JaxbSolarSystemStandardTargetLevel2 jaxbStandardLevel2, StandardTargetLevel2Specification dmStandardLevel2){
        dmStandardLevel2.setStdBody(jaxbStandardLevel2.getName());
    }


    // AsteroidSpecification

    public static JaxbLevel1AsteroidType convertToJaxb(AsteroidSpecification dmAsteroidSpecification){
        // Numeric elements are written through their string getters. The epoch time scale is
        // copied as-is, and convertToDm sets the same fields back by the same names.
        JaxbLevel1AsteroidType jaxbAsteroidSpec = new JaxbLevel1AsteroidType();
        jaxbAsteroidSpec.setA(dmAsteroidSpecification.getAAsString());
        jaxbAsteroidSpec.setE(dmAsteroidSpecification.getEAsString());
        jaxbAsteroidSpec.setI(dmAsteroidSpecification.getIAsString());
        jaxbAsteroidSpec.setO(dmAsteroidSpecification.getOAsString());
        jaxbAsteroidSpec.setW(dmAsteroidSpecification.getWAsString());
        jaxbAsteroidSpec.setM(dmAsteroidSpecification.getMAsString());
        jaxbAsteroidSpec.setEQUINOX(dmAsteroidSpecification.getEquinoxAsString());
        jaxbAsteroidSpec.setEPOCH(dmAsteroidSpecification.getEpochAsString());
        jaxbAsteroidSpec.setEpochTimeScale(dmAsteroidSpecification.getEpochTimeScale());
        return jaxbAsteroidSpec;
    }

    public static void convertToDm(JaxbLevel1AsteroidType jaxbAsteroidSpec, AsteroidSpecification dmAsteroidSpecification){
        dmAsteroidSpecification.setA(jaxbAsteroidSpec.getA());
        dmAsteroidSpecification.setE(jaxbAsteroidSpec.getE());
        dmAsteroidSpecification.setI(jaxbAsteroidSpec.getI());
        dmAsteroidSpecification.setO(jaxbAsteroidSpec.getO());
        dmAsteroidSpecification.setW(jaxbAsteroidSpec.getW());
        dmAsteroidSpecification.setM(jaxbAsteroidSpec.getM());
        dmAsteroidSpecification.setEquinox(jaxbAsteroidSpec.getEQUINOX());
        dmAsteroidSpecification.setEpoch(jaxbAsteroidSpec.getEPOCH());
        dmAsteroidSpecification.setEpochTimeScale(jaxbAsteroidSpec.getEpochTimeScale());
    }


    // CometSpecification

    public static void convertToDm(JaxbLevel1CometType jaxbCometSpec, CometSpecification dmCometSpecification){
        dmCometSpecification.setQ(jaxbCometSpec.getQ());
        dmCometSpecification.setE(jaxbCometSpec.getE());
        dmCometSpecification.setI(jaxbCometSpec.getI());
        dmCometSpecification.setO(jaxbCometSpec.getO());
        dmCometSpecification.setW(jaxbCometSpec.getW());
        dmCometSpecification.setT(jaxbCometSpec.getT());
        dmCometSpecification.setTTimeScale(jaxbCometSpec.getTTimeScale());
        dmCometSpecification.setEquinox(jaxbCometSpec.getEQUINOX());
        dmCometSpecification.setEpoch(jaxbCometSpec.getEPOCH());
        dmCometSpecification.setEpochTimeScale(jaxbCometSpec.getEpochTimeScale());
        dmCometSpecification.setA1(jaxbCometSpec.getA1());
        dmCometSpecification.setA2(jaxbCometSpec.getA2());
        dmCometSpecification.setA3(jaxbCometSpec.getA3());
    }

    public static JaxbLevel1CometType convertToJaxb(CometSpecification dmCometSpecification){
        JaxbLevel1CometType jaxbCometSpec = new JaxbLevel1CometType();
        jaxbCometSpec.setQ(dmCometSpecification.getQAsString());
        jaxbCometSpec.setE(dmCometSpecification.getEAsString());
        jaxbCometSpec.setI(dmCometSpecification.getIAsString());
        jaxbCometSpec.setO(dmCometSpecification.getOAsString());
        jaxbCometSpec.setW(dmCometSpecification.getWAsString());
        jaxbCometSpec.setT(dmCometSpecification.getTAsString());
        jaxbCometSpec.setTTimeScale(dmCometSpecification.getTTimeScale());
        jaxbCometSpec.setEQUINOX(dmCometSpecification.getEquinoxAsString());
        jaxbCometSpec.setEPOCH(dmCometSpecification.getEpochAsString());
        jaxbCometSpec.setEpochTimeScale(dmCometSpecification.getEpochTimeScale());
        jaxbCometSpec.setA1(dmCometSpecification.getA1AsString());
        jaxbCometSpec.setA2(dmCometSpecification.getA2AsString());
        jaxbCometSpec.setA3(dmCometSpecification.getA3AsString());
        return jaxbCometSpec;
    }


    // PlanetocentricSpecification

    private static void convert(PlanetocentricSpecification dmPlanetocentric, JaxbSolarSystemTargetPCentricType jaxbPlanetocentric){
        jaxbPlanetocentric.setLong(dmPlanetocentric.getLongitudeAsString());
        jaxbPlanetocentric.setLat(dmPlanetocentric.getLatitudeAsString());
        jaxbPlanetocentric.setRad(dmPlanetocentric.getRadiusAsString());
        jaxbPlanetocentric.setRRad(dmPlanetocentric.getRadiusRateAsString());
        jaxbPlanetocentric.setRLong(dmPlanetocentric.getLongRateAsString());
        jaxbPlanetocentric.setRLat(dmPlanetocentric.getLatRateAsString());
        jaxbPlanetocentric.setEPOCH(dmPlanetocentric.getEpochAsString());
        jaxbPlanetocentric.setEpochTimeScale(dmPlanetocentric.getEpochTimeScale());
    }

    public static JaxbSolarSystemTargetPCentricTypeLevel2 convertToJaxb(PlanetocentricLevel2Specification dmPlanetocentric){
        JaxbSolarSystemTargetPCentricTypeLevel2 jaxbPlanetocentric = new JaxbSolarSystemTargetPCentricTypeLevel2();
        convert(dmPlanetocentric, jaxbPlanetocentric);
        return jaxbPlanetocentric;
    }

    public static JaxbSolarSystemTargetPCentricTypeLevel3 convertToJaxb(PlanetocentricLevel3Specification dmPlanetocentric){
        JaxbSolarSystemTargetPCentricTypeLevel3 jaxbPlanetocentric = new JaxbSolarSystemTargetPCentricTypeLevel3();
        convert(dmPlanetocentric, jaxbPlanetocentric);
        return jaxbPlanetocentric;
    }


    // PlanetographicSpecification

    private static void convert(PlanetographicSpecification dmPlanetographic, JaxbSolarSystemTargetPGraphicType jaxbPlanetographic){
        jaxbPlanetographic.setLong(dmPlanetographic.getLongitudeAsString());
        jaxbPlanetographic.setLat(dmPlanetographic.getLatitudeAsString());
        jaxbPlanetographic.setAltitude(dmPlanetographic.getAltitudeAsString());
        jaxbPlanetographic.setRAlt(dmPlanetographic.getAltitudeRateAsString());
        jaxbPlanetographic.setRLong(dmPlanetographic.getLongRateAsString());
        jaxbPlanetographic.setRLat(dmPlanetographic.getLatRateAsString());
        jaxbPlanetographic.setEPOCH(dmPlanetographic.getEpochAsString());
        jaxbPlanetographic.setEpochTimeScale(dmPlanetographic.getEpochTimeScale());
    }

    public static JaxbSolarSystemTargetPGraphicTypeLevel2 convertToJaxb(PlanetographicLevel2Specification dmPlanetographic){
        JaxbSolarSystemTargetPGraphicTypeLevel2 jaxbPlanetographic = new JaxbSolarSystemTargetPGraphicTypeLevel2();
        convert(dmPlanetographic, jaxbPlanetographic);
        return jaxbPlanetographic;
    }

    public static JaxbSolarSystemTargetPGraphicTypeLevel3 convertToJaxb(PlanetographicLevel3Specification dmPlanetographic){
        JaxbSolarSystemTargetPGraphicTypeLevel3 jaxbPlanetographic = new JaxbSolarSystemTargetPGraphicTypeLevel3();
        convert(dmPlanetographic, jaxbPlanetographic);
        return jaxbPlanetographic;
    }


    // PositionAngleSpecification

    private static void convert(PositionAngleSpecification dmPositionAngle, JaxbSolarSystemTargetPositionAngleType jaxbPositionAngle){
        jaxbPositionAngle.setRad(dmPositionAngle.getRadiusAsString());
        jaxbPositionAngle.setRRad(dmPositionAngle.getRadiusRateAsString());
        jaxbPositionAngle.setAng(dmPositionAngle.getPosAngleAsString());
        jaxbPositionAngle.setRAng(dmPositionAngle.getPosAngleRateAsString());
        jaxbPositionAngle.setRef(dmPositionAngle.getRefAxis());
        jaxbPositionAngle.setEPOCH(dmPositionAngle.getEpochAsString());
        jaxbPositionAngle.setEpochTimeScale(dmPositionAngle.getEpochTimeScale());
    }

    public static JaxbSolarSystemTargetPositionAngleTypeLevel2 convertToJaxb(PositionAngleLevel2Specification dmPositionAngle){
        JaxbSolarSystemTargetPositionAngleTypeLevel2 jaxbPositionAngle= new JaxbSolarSystemTargetPositionAngleTypeLevel2();
        convert(dmPositionAngle, jaxbPositionAngle);
        return jaxbPositionAngle;
    }

    public static JaxbSolarSystemTargetPositionAngleTypeLevel3 convertToJaxb(PositionAngleLevel3Specification dmPositionAngle){
        JaxbSolarSystemTargetPositionAngleTypeLevel3 jaxbPositionAngle= new JaxbSolarSystemTargetPositionAngleTypeLevel3();
        convert(dmPositionAngle, jaxbPositionAngle);
        return jaxbPositionAngle;
    }


    // SatelliteSpecification

    private static void convert(SatelliteSpecification dmSatellite, JaxbSolarSystemTargetSatelliteType jaxbSatellite){
        jaxbSatellite.setA(dmSatellite.getAAsString());
        jaxbSatellite.setEPOCH(dmSatellite.getEpochAsString());
        jaxbSatellite.setEpochTimeScale(dmSatellite.getEpochTimeScale());
        jaxbSatellite.setN(dmSatellite.getNAsString());
        jaxbSatellite.setL(dmSatellite.getLAsString());
        jaxbSatellite.setE(dmSatellite.getEAsString());
        jaxbSatellite.setI(dmSatellite.getIAsString());
        jaxbSatellite.setO(dmSatellite.getOAsString());
        // The model calls this value W_SAT while the schema calls it W. The read side maps it back
        // at setW_SAT.
        jaxbSatellite.setW(dmSatellite.getW_SATAsString());
        jaxbSatellite.setORate(dmSatellite.getORateAsString());
        jaxbSatellite.setWRate(dmSatellite.getWRateAsString());
        jaxbSatellite.setEQUINOX(dmSatellite.getEquinoxAsString());
        jaxbSatellite.setParentPos(dmSatellite.getParentPosAsString());
    }

    public static JaxbSolarSystemTargetSatelliteTypeLevel2 convertToJaxb(SatelliteLevel2Specification dmSatellite){
        JaxbSolarSystemTargetSatelliteTypeLevel2 jaxbSatellite = new JaxbSolarSystemTargetSatelliteTypeLevel2();
        convert(dmSatellite, jaxbSatellite);
        return jaxbSatellite;
    }

    public static JaxbSolarSystemTargetSatelliteTypeLevel3 convertToJaxb(SatelliteLevel3Specification dmSatellite){
        JaxbSolarSystemTargetSatelliteTypeLevel3 jaxbSatellite = new JaxbSolarSystemTargetSatelliteTypeLevel3();
        convert(dmSatellite, jaxbSatellite);
        return jaxbSatellite;
    }

    /**
     * This is the single read path for both satellite levels. The public Level2 and Level3
     * overloads delegate here.
     */
    private static void convertToDm(JaxbSolarSystemTargetSatelliteType jaxbSatellite, SatelliteSpecification dmSatellite){
        dmSatellite.setA(jaxbSatellite.getA());
        dmSatellite.setEpoch(jaxbSatellite.getEPOCH());
        dmSatellite.setEpochTimeScale(jaxbSatellite.getEpochTimeScale());
        dmSatellite.setN(jaxbSatellite.getN());
        dmSatellite.setL(jaxbSatellite.getL());
        dmSatellite.setE(jaxbSatellite.getE());
        dmSatellite.setI(jaxbSatellite.getI());
        dmSatellite.setO(jaxbSatellite.getO());
        dmSatellite.setW_SAT(jaxbSatellite.getW());
        dmSatellite.setORate(jaxbSatellite.getORate());
        dmSatellite.setWRate(jaxbSatellite.getWRate());
        dmSatellite.setEquinox(jaxbSatellite.getEQUINOX());
        // The parent position is carried as a string in the file and parsed by the model on read.
        dmSatellite.setParentPosFromString(jaxbSatellite.getParentPos());
    }

    public static void convertToDm(JaxbSolarSystemTargetSatelliteTypeLevel2 jaxbSatellite, SatelliteLevel2Specification dmSatellite){
        // The casts are what select the private base-type overload. Without them, overload
        // resolution picks the most specific match, which is this same method, and the call
        // recurses until the stack overflows. The same holds for the Level3 overload below.
        convertToDm((JaxbSolarSystemTargetSatelliteType) jaxbSatellite, (SatelliteSpecification) dmSatellite);
    }

    public static void convertToDm(JaxbSolarSystemTargetSatelliteTypeLevel3 jaxbSatellite, SatelliteLevel3Specification dmSatellite){
        convertToDm((JaxbSolarSystemTargetSatelliteType) jaxbSatellite, (SatelliteSpecification) dmSatellite);
    }

}
