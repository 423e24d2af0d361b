package edu.belsavel.jwst.apt.io;
import edu.belsavel.apt.model.solarsystem.AsteroidSpecification;
import edu.belsavel.apt.model.solarsystem.CometSpecification;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel2Specification;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel3Specification;
import edu.belsavel.apt.model.solarsystem.MagnetoOrTorusSpecification;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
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
import edu.belsavel.apt.model.solarsystem.TorusLevel2Specification;
import edu.belsavel.apt.model.solarsystem.TorusLevel3Specification;
import edu.belsavel.jwst.apt.jaxb.JaxbFluxesType;
import edu.belsavel.jwst.apt.jaxb.JaxbLevel1AsteroidType;
import edu.belsavel.jwst.apt.jaxb.JaxbLevel1CometType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemStandardTargetLevel1;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemStandardTargetLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetLevelType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetTorusTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetTorusTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetType;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

public class JwstProposalFile {

	/**
	 * Static and shared by every call. Only the top-level target type is created through it, while
	 * fluxes and level types are constructed directly.
	 */
	private static ObjectFactory fFactory = new ObjectFactory();
	/**
	 * Shared by magneto and torus at levels 2 and 3, since the torus JAXB types are handled as
	 * magneto types. It writes the same eight fields that the private convertToDm reads back, so a
	 * round trip keeps all of them.
	 */
	private static void convert(MagnetoOrTorusSpecification magnetoSpec, JaxbSolarSystemTargetMagnetoType magnetoType) {
		magnetoType.setLong(magnetoSpec.getLongitudeAsString());
		magnetoType.setLat(magnetoSpec.getLatitudeAsString());
		magnetoType.setRad(magnetoSpec.getRadiusAsString());
		
		magnetoType.setPoleLat(magnetoSpec.getPoleLatitudeAsString());
		magnetoType.setPoleLong(magnetoSpec.getPoleLongitudeAsString());
		
		magnetoType.setOLat(magnetoSpec.getOriginLatitudeAsString());
		magnetoType.setOLong(magnetoSpec.getOriginLongitudeAsString());
		magnetoType.setORad(magnetoSpec.getOriginRadiusAsString());
	}
	public static JaxbSolarSystemTargetMagnetoTypeLevel2 convertToJaxb(MagnetoLevel2Specification spec) {
		JaxbSolarSystemTargetMagnetoTypeLevel2 magnetoType = new JaxbSolarSystemTargetMagnetoTypeLevel2();
		convert(spec, magnetoType);
		return magnetoType;
	}
	public static JaxbSolarSystemTargetMagnetoTypeLevel3 convertToJaxb(MagnetoLevel3Specification spec) {
		JaxbSolarSystemTargetMagnetoTypeLevel3 magnetoType = new JaxbSolarSystemTargetMagnetoTypeLevel3();
		convert(spec, magnetoType);
		return magnetoType;
	}
	public static JaxbSolarSystemTargetTorusTypeLevel2 convertToJaxb(TorusLevel2Specification spec) {
		JaxbSolarSystemTargetTorusTypeLevel2 torusType = new JaxbSolarSystemTargetTorusTypeLevel2();
		convert(spec, torusType);
		return torusType;
	}
	public static JaxbSolarSystemTargetTorusTypeLevel3 convertToJaxb(TorusLevel3Specification spec) {
		JaxbSolarSystemTargetTorusTypeLevel3 torusType = new JaxbSolarSystemTargetTorusTypeLevel3();
		convert(spec, torusType);
		return torusType;
	}
	/**
	 * Converts one level specification and hands the result to setter, which decides whether it
	 * lands in level 1, 2 or 3 of the target. A null level leaves that slot unset. levelNum is
	 * used only in the error message, to tell which slot held the unsupported type.
	 */
	private static void convertLevelToJaxb(MovingTargetSpecification level, LevelSetter setter, String levelNum) {
		if (level != null) {

			// Matching is on the exact runtime class rather than instanceof, so a subclass of any
			// listed specification falls through to the exception below. Because of this, the
			// order of the branches does not matter.
			if (level.getClass() == StandardTargetLevel1Specification.class) {
				JaxbSolarSystemStandardTargetLevel1 level1 = convertToJaxb((StandardTargetLevel1Specification) level);
				setter.setLevel(level1);
			} else if (level.getClass() == AsteroidSpecification.class) {
				JaxbLevel1AsteroidType asteroidLVL1 = convertToJaxb((AsteroidSpecification) level);
				setter.setLevel(asteroidLVL1);
			}else if(level.getClass() == CometSpecification.class) {
				JaxbLevel1CometType cometLVL1 = convertToJaxb((CometSpecification) level);
				setter.setLevel(cometLVL1);
			} else if (level.getClass() == StandardTargetLevel2Specification.class) {
				JaxbSolarSystemStandardTargetLevel2 level2 = convertToJaxb((StandardTargetLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == PlanetocentricLevel2Specification.class) {
				JaxbSolarSystemTargetPCentricTypeLevel2 level2 = convertToJaxb((PlanetocentricLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == PlanetographicLevel2Specification.class) {
				JaxbSolarSystemTargetPGraphicTypeLevel2 level2 = convertToJaxb((PlanetographicLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == PositionAngleLevel2Specification.class) {
				JaxbSolarSystemTargetPositionAngleTypeLevel2 level2 = convertToJaxb((PositionAngleLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == MagnetoLevel2Specification.class) {
				JaxbSolarSystemTargetMagnetoTypeLevel2 level2 = convertToJaxb((MagnetoLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == TorusLevel2Specification.class) {
				JaxbSolarSystemTargetTorusTypeLevel2 level2 = convertToJaxb((TorusLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == SatelliteLevel2Specification.class) {
				JaxbSolarSystemTargetSatelliteTypeLevel2 level2 = convertToJaxb((SatelliteLevel2Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == PlanetocentricLevel3Specification.class) {
				JaxbSolarSystemTargetPCentricTypeLevel3 level2 = convertToJaxb((PlanetocentricLevel3Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == PlanetographicLevel3Specification.class) {
				JaxbSolarSystemTargetPGraphicTypeLevel3 level2 = convertToJaxb((PlanetographicLevel3Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == PositionAngleLevel3Specification.class) {
				JaxbSolarSystemTargetPositionAngleTypeLevel3 level2 = convertToJaxb((PositionAngleLevel3Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == MagnetoLevel3Specification.class) {
				JaxbSolarSystemTargetMagnetoTypeLevel3 level2 = convertToJaxb((MagnetoLevel3Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == TorusLevel3Specification.class) {
				JaxbSolarSystemTargetTorusTypeLevel3 level2 = convertToJaxb((TorusLevel3Specification) level);
				setter.setLevel(level2);
			} else if (level.getClass() == SatelliteLevel3Specification.class) {
				JaxbSolarSystemTargetSatelliteTypeLevel3 level2 = convertToJaxb((SatelliteLevel3Specification) level);
				setter.setLevel(level2);
			} else {
				// Reached for any non-null specification whose class is not listed above,
				// including subclasses of listed ones. The message names the slot and the class.
				throw new UnsupportedOperationException("Unspecified type for level "+levelNum+" specification: "+level.getClass());
			}
		}
	}
	/**
	 * Builds the JAXB element for a solar system target. The level type names are written from the
	 * target even when the matching specification is null. In that case only the level element
	 * itself is left out.
	 */
	public static JaxbSolarSystemTargetType convertToJaxb(JwstSolarSystemTarget target) {
		JaxbSolarSystemTargetType type = fFactory.createJaxbSolarSystemTargetType();
		
		applyParentToJaxb(target, type);
		type.setKeyword(target.getKeywordAsString());
		type.setSSTextDescription(target.getSSTextDescriptionAsString());
		// Convert the acquisition fluxes.
		JaxbFluxesType fluxes = new JaxbFluxesType();
		for(AcqFluxTableEntry entry : target.getAcqFluxes()) {
			fluxes.getFlux().add(convertToJaxb(entry));
		}
		type.setFluxes(fluxes);
		
		type.setLevel1Type(target.getLevel1TypeAsString());
		type.setLevel2Type(target.getLevel2TypeAsString());
		type.setLevel3Type(target.getLevel3TypeAsString());
		
		// This null check repeats the one inside convertLevelToJaxb. Either check alone leaves the
		// slot unset.
		if (target.getLevel1Specification() != null) {
			// Each anonymous setter is bound to the same type and routes the converted level into
			// one slot. Swapping their bodies would put a level under the wrong number.
			convertLevelToJaxb(target.getLevel1Specification(), new LevelSetter(type) {
				@Override
				void setLevel(JaxbSolarSystemTargetLevelType level) {
					fTarget.setLevel1(level);
				}
			}, "1");
		}
		if (target.getLevel2Specification() != null) {
			convertLevelToJaxb(target.getLevel2Specification(), new LevelSetter(type) {
				@Override
				void setLevel(JaxbSolarSystemTargetLevelType level) {
					fTarget.setLevel2(level);
				}
			}, "2");
		}
		if (target.getLevel3Specification() != null) {
			convertLevelToJaxb(target.getLevel3Specification(), new LevelSetter(type) {
				@Override
				void setLevel(JaxbSolarSystemTargetLevelType level) {
					fTarget.setLevel3(level);
				}
			}, "3");
		}
		
		return type;
	}
	public static void convertToDm(JaxbSolarSystemTargetPCentricTypeLevel2 planetoLevel2, PlanetocentricLevel2Specification spec) {
		// The casts to the base types are what select the private shared overload. Without them
		// this call would resolve to itself and recurse until the stack overflows.
		convertToDm((JaxbSolarSystemTargetPCentricType) planetoLevel2, (PlanetocentricSpecification) spec);
	}
	public static void convertToDm(JaxbSolarSystemTargetPCentricTypeLevel3 planetoLevel3, PlanetocentricLevel3Specification spec) {
		convertToDm((JaxbSolarSystemTargetPCentricType) planetoLevel3, (PlanetocentricSpecification) spec);
	}
	/**
	 * Copies position, its three rates, and the epoch with its time scale from the JAXB type into
	 * the spec.
	 */
	private static void convertToDm(JaxbSolarSystemTargetPCentricType planetoType, PlanetocentricSpecification pGraphicSpec) {
		pGraphicSpec.setLongitude(planetoType.getLong());
		pGraphicSpec.setLatitude(planetoType.getLat());
		pGraphicSpec.setRadius(planetoType.getRad());
		pGraphicSpec.setLongRate(planetoType.getRLong());
		pGraphicSpec.setLatRate(planetoType.getRLat());
		pGraphicSpec.setRadiusRate(planetoType.getRRad());
		pGraphicSpec.setEpoch(planetoType.getEPOCH());
		pGraphicSpec.setEpochTimeScale(planetoType.getEpochTimeScale());
	}
	public static void convertToDm(JaxbSolarSystemTargetPGraphicTypeLevel2 pGraphicLevel2, PlanetographicLevel2Specification spec) {
		convertToDm((JaxbSolarSystemTargetPGraphicType) pGraphicLevel2, (PlanetographicSpecification) spec);
	}
	public static void convertToDm(JaxbSolarSystemTargetPGraphicTypeLevel3 pGraphicLevel3, PlanetographicLevel3Specification spec) {
		convertToDm((JaxbSolarSystemTargetPGraphicType) pGraphicLevel3, (PlanetographicSpecification) spec);
	}
	private static void convertToDm(JaxbSolarSystemTargetPGraphicType pGraphicType, PlanetographicSpecification pGraphicSpec) {
		pGraphicSpec.setLongitude(pGraphicType.getLong());
		pGraphicSpec.setLatitude(pGraphicType.getLat());
		pGraphicSpec.setAltitude(pGraphicType.getAltitude());
		pGraphicSpec.setLongRate(pGraphicType.getRLong());
		pGraphicSpec.setLatRate(pGraphicType.getRLat());
		pGraphicSpec.setAltitudeRate(pGraphicType.getRAlt());
		pGraphicSpec.setEpoch(pGraphicType.getEPOCH());
		pGraphicSpec.setEpochTimeScale(pGraphicType.getEpochTimeScale());
	}
	public static void convertToDm(JaxbSolarSystemTargetPositionAngleTypeLevel2 positionAngleLevel2, PositionAngleLevel2Specification spec) {
		convertToDm((JaxbSolarSystemTargetPositionAngleType) positionAngleLevel2, (PositionAngleSpecification) spec);
	}
	public static void convertToDm(JaxbSolarSystemTargetPositionAngleTypeLevel3 positionAngleLevel3, PositionAngleLevel3Specification spec) {
		convertToDm((JaxbSolarSystemTargetPositionAngleType) positionAngleLevel3, (PositionAngleSpecification) spec);
	}
	/**
	 * Position-angle targets carry radius, angle and reference axis instead of longitude and
	 * latitude.
	 */
	private static void convertToDm(JaxbSolarSystemTargetPositionAngleType positionAngleType, PositionAngleSpecification positionAngleSpec) {
		positionAngleSpec.setRadius(positionAngleType.getRad());
		positionAngleSpec.setRadiusRate(positionAngleType.getRRad());
		positionAngleSpec.setEpoch(positionAngleType.getEPOCH());
		positionAngleSpec.setEpochTimeScale(positionAngleType.getEpochTimeScale());
		positionAngleSpec.setPosAngle(positionAngleType.getAng());
		positionAngleSpec.setRefAxis(positionAngleType.getRef());
		positionAngleSpec.setPosAngleRate(positionAngleType.getRAng());
	}

	public static void convertToDm(JaxbSolarSystemTargetMagnetoTypeLevel2 magnetoLevel2, MagnetoLevel2Specification specification) {
		convertToDm((JaxbSolarSystemTargetMagnetoType) magnetoLevel2, (MagnetoOrTorusSpecification) specification);
	}

	public static void convertToDm(JaxbSolarSystemTargetMagnetoTypeLevel3 magnetoLevel3, MagnetoLevel3Specification specification) {
		convertToDm((JaxbSolarSystemTargetMagnetoType) magnetoLevel3, (MagnetoOrTorusSpecification) specification);
	}

	public static void convertToDm(JaxbSolarSystemTargetTorusTypeLevel2 torusLevel2, TorusLevel2Specification specification) {
		// A torus level is read through the magneto copier, since it has the same eight fields.
		convertToDm((JaxbSolarSystemTargetMagnetoType) torusLevel2, (MagnetoOrTorusSpecification) specification);
	}

	public static void convertToDm(JaxbSolarSystemTargetTorusTypeLevel3 torusLevel3, TorusLevel3Specification specification) {
		convertToDm((JaxbSolarSystemTargetMagnetoType) torusLevel3, (MagnetoOrTorusSpecification) specification);
	}

	/**
	 * Also used for torus levels, whose JAXB types are read through the magneto base type.
	 */
	private static void convertToDm(JaxbSolarSystemTargetMagnetoType magnetoType, MagnetoOrTorusSpecification specification) {
		specification.setLongitude(magnetoType.getLong());
		specification.setLatitude(magnetoType.getLat());
		specification.setRadius(magnetoType.getRad());

		specification.setPoleLongitude(magnetoType.getPoleLong());
		specification.setPoleLatitude(magnetoType.getPoleLat());

		specification.setOriginLongitude(magnetoType.getOLong());
		specification.setOriginLatitude(magnetoType.getOLat());
		specification.setOriginRadius(magnetoType.getORad());
	}

	/**
	 * Reverse of convertLevelToJaxb: copies a JAXB level into the existing spec levelSpec in
	 * place. A null level leaves levelSpec unchanged.
	 */
	private static void convertLevelToDm(JaxbSolarSystemTargetLevelType level, MovingTargetSpecification levelSpec, String levelNum) {
		if (level != null) {

			// As in the write direction, dispatch is on the exact JAXB class, so a subclass of a
			// listed type is rejected instead of being matched to its parent.
			if (level.getClass() == JaxbSolarSystemStandardTargetLevel1.class) {
				convertToDm((JaxbSolarSystemStandardTargetLevel1) level, (StandardTargetLevel1Specification) levelSpec);
			} else if (level.getClass() == JaxbLevel1AsteroidType.class) {
				convertToDm((JaxbLevel1AsteroidType) level, (AsteroidSpecification) levelSpec);
			} else if (level.getClass() == JaxbLevel1CometType.class) {
				convertToDm((JaxbLevel1CometType) level, (CometSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemStandardTargetLevel2.class) {
				convertToDm((JaxbSolarSystemStandardTargetLevel2) level, (StandardTargetLevel2Specification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetPCentricTypeLevel2.class) {
				// levelSpec must already be the spec kind that matches this JAXB type, or the cast
				// throws ClassCastException. With the spec cast only to its base type, the public
				// Level2 overload does not apply and the shared private copier runs, so Level2 and
				// Level3 here differ only by the JAXB class.
				convertToDm((JaxbSolarSystemTargetPCentricTypeLevel2) level, (PlanetocentricSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetPGraphicTypeLevel2.class) {
				convertToDm((JaxbSolarSystemTargetPGraphicTypeLevel2) level, (PlanetographicSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetPositionAngleTypeLevel2.class) {
				convertToDm((JaxbSolarSystemTargetPositionAngleTypeLevel2) level, (PositionAngleSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetMagnetoTypeLevel2.class) {
				convertToDm((JaxbSolarSystemTargetMagnetoTypeLevel2) level, (MagnetoOrTorusSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetTorusTypeLevel2.class) {
				convertToDm((JaxbSolarSystemTargetTorusTypeLevel2) level, (MagnetoOrTorusSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetSatelliteTypeLevel2.class) {
				convertToDm((JaxbSolarSystemTargetSatelliteTypeLevel2) level, (SatelliteSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetPCentricTypeLevel3.class) {
				convertToDm((JaxbSolarSystemTargetPCentricTypeLevel3) level, (PlanetocentricSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetPGraphicTypeLevel3.class) {
				convertToDm((JaxbSolarSystemTargetPGraphicTypeLevel3) level, (PlanetographicSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetPositionAngleTypeLevel3.class) {
				convertToDm((JaxbSolarSystemTargetPositionAngleTypeLevel3) level, (PositionAngleSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetMagnetoTypeLevel3.class) {
				convertToDm((JaxbSolarSystemTargetMagnetoTypeLevel3) level, (MagnetoOrTorusSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetTorusTypeLevel3.class) {
				convertToDm((JaxbSolarSystemTargetTorusTypeLevel3) level, (MagnetoOrTorusSpecification) levelSpec);
			} else if (level.getClass() == JaxbSolarSystemTargetSatelliteTypeLevel3.class) {
				convertToDm((JaxbSolarSystemTargetSatelliteTypeLevel3) level, (SatelliteSpecification) levelSpec);
			} else {
				throw new UnsupportedOperationException("Unspecified type for level "+levelNum+" specification: "+level.getClass().toString());
			}
		}
	}
}
