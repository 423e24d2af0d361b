/*
 * Holds the fixed names, field labels and body tables used to describe solar-system targets. It
 * covers a first level of major bodies, per-body lists of satellite names, orbital-element and
 * observing-window field labels, and a shared list of target choice objects. Each per-body enum
 * stores an orbital period and a rotational period, the latter either given directly or derived
 * from the orbital period through SpecialRotationalPeriod. Name arrays are built from those enums,
 * keyed by first-level body name in a map, merged into one combined array, and that array is then
 * wrapped name by name in StdMossTarget objects. All of this happens in static initialisation,
 * which runs in textual order, so each value must be assigned before a later initialiser reads it.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.collections.Functions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * All members are static, so the class acts as a namespace. Its field initialisers and static
 * block run once, top to bottom, when the class is first used.
 */
public class SolarSystemConstants {

    /**
     * This constant holds the name of JWST.
     */
    public static final String JWST = "JWST";

    /**
     * Entries come from LVL1_STD_TARGET.values(), which lists the constants in declaration order,
     * so reordering that enum changes this array.
     */
    public static final String[] sLEVEL_1_STD_TARGETS = Functions.enumToStringArray(LVL1_STD_TARGET.values());

    /**
     * Sun, Mercury and Venus have no satellite enum, so their lists are fixed empty arrays. The
     * map below still gets an entry for each of them, so a lookup by their name gives an empty
     * array rather than null.
     */
    public static final String[] sSUN_STD_TARGETS = new String[0];

    public static final String[] sMERCURY_STD_TARGETS = new String[0];

    public static final String[] sVENUS_STD_TARGETS = new String[0];

    /**
     * Each satellite array is filled from its enum's values() here, before the static block that
     * puts it into sLEVEL_2_3_STD_TARGETS. If the block were moved above these fields, it would
     * store nulls.
     */
    public static final String[] sEARTH_STD_TARGETS = Functions.enumToStringArray(EARTH_STD_TARGET.values());

    public static final String[] sMARS_STD_TARGETS = Functions.enumToStringArray(MARS_STD_TARGET.values());

    public static final String[] sJUPITER_STD_TARGETS = Functions.enumToStringArray(JUPITER_STD_TARGET.values());

    public static final String[] sSATURN_STD_TARGETS = Functions.enumToStringArray(SATURN_STD_TARGET.values());

    public static final String[] sURANUS_STD_TARGETS = Functions.enumToStringArray(URANUS_STD_TARGET.values());

    public static final String[] sNEPTUNE_STD_TARGETS = Functions.enumToStringArray(NEPTUNE_STD_TARGET.values());

    public static final String[] sPLUTO_STD_TARGETS = Functions.enumToStringArray(PLUTO_STD_TARGET.values());

    /**
     * Makemake and Ceres also get empty lists, but they are still passed to the combined array and
     * mapped like the other bodies.
     */
    public static final String[] sMAKEMAKE_STD_TARGETS = new String[0];

    public static final String[] sCERES_STD_TARGETS = new String[0];

    public static final String[] sHAUMEA_STD_TARGETS = Functions.enumToStringArray(HAUMEA_STD_TARGET.values());

    public static final String[] sERIS_STD_TARGETS = Functions.enumToStringArray(ERIS_STD_TARGET.values());


    /**
     * Minimal SolarSystemTargetsChoice that wraps one name string. getMossName, getName, toString
     * and getUId all return that same string, so the name doubles as the identifier. equals and
     * hashCode are not overridden, so two instances with the same name are still distinct objects.
     */
    protected static final class StdMossTarget implements SolarSystemTargetsChoice {
        /**
         * Set once in the constructor and never changed. A null name is stored as given, and every
         * getter then returns null.
         */
        private final String fName;

        public StdMossTarget(String name) {
            fName = name;
        }

        public String getMossName() {
            return fName;
        }

        public String getName() {
            return fName;
        }

        public String toString() {
            return fName;
        }

        public String getUId() {
            return fName;
        }
    }


    /**
     * Walks sALL_STD_TARGETS in array order, wraps each name in a new StdMossTarget, and adds it
     * to a Vector pre-sized to the array length. It reads sALL_STD_TARGETS, so it may only run
     * after that field is assigned. Its caller, the fCommonStdTargets initialiser, is declared
     * later for that reason. Each call returns a new collection.
     */
    private static Collection<SolarSystemTargetsChoice> getStdTargets() {
        Collection<SolarSystemTargetsChoice> result = new Vector<SolarSystemTargetsChoice>(sALL_STD_TARGETS.length);
        for (String target : sALL_STD_TARGETS) {
            result.add(new StdMossTarget(target));
        }
        return result;
    }

    /**
     * Keys are LVL1_STD_TARGET constant names and values are the satellite-name arrays for that
     * body. All 14 first-level bodies get an entry, so a lookup by any of those names returns an
     * array, possibly empty, while any other key returns null. The values are the same array
     * objects as the public fields, not copies. The capacity of 10 is only an initial size, and
     * HashMap grows as the 14 entries go in.
     */
    public static final Map<String, String[]> sLEVEL_2_3_STD_TARGETS = new HashMap<String, String[]>(10);
    /**
     * Runs in textual order after every per-body array above has been assigned, so each put stores
     * a real array.
     */
    static
    {
        // Keys come from name(), which is the exact constant identifier, for example "SUN".
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.SUN.name(), sSUN_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.MERCURY.name(), sMERCURY_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.VENUS.name(), sVENUS_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.EARTH.name(), sEARTH_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.MARS.name(), sMARS_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.JUPITER.name(), sJUPITER_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.SATURN.name(), sSATURN_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.URANUS.name(), sURANUS_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.NEPTUNE.name(), sNEPTUNE_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.PLUTO.name(), sPLUTO_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.CERES.name(), sCERES_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.HAUMEA.name(), sHAUMEA_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.ERIS.name(), sERIS_STD_TARGETS);
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.MAKEMAKE.name(), sMAKEMAKE_STD_TARGETS);
    }

    /**
     * Joins the first-level names with the satellite lists through ArrayUtils.addArrays and casts
     * the result to String[]. The Sun, Mercury and Venus lists are empty and are not passed. This
     * field must stay above fCommonStdTargets: that initialiser iterates this array, and a later
     * declaration would leave it null at that point, so the loop would throw NullPointerException.
     */
    public static final String[] sALL_STD_TARGETS =
            (String[]) ArrayUtils.addArrays(
               sLEVEL_1_STD_TARGETS,
               new String[][] {
                   sEARTH_STD_TARGETS,
                   sMARS_STD_TARGETS,
                   sJUPITER_STD_TARGETS,
                   sSATURN_STD_TARGETS,
                   sURANUS_STD_TARGETS,
                   sNEPTUNE_STD_TARGETS,
                   sPLUTO_STD_TARGETS,
                   sCERES_STD_TARGETS,
                   sHAUMEA_STD_TARGETS,
                   sERIS_STD_TARGETS,
                   sMAKEMAKE_STD_TARGETS
               });

    // ----------------------------------
    // ----------  STRING FIELDS  -------
    // ----------------------------------

    /**
     * Type and field names for the target levels.
     */
    public static final String sSTANDARD_TARGET_L1 = "Standard Target";
    /**
     * The comet type name is a first-level choice. The labels that follow name the comet's
     * orbital-element input fields.
     */
    public static final String sCOMET = "Comet";
    public static final String sQ = "Q (Perihelion, AU)";
    public static final String sE = "E (Eccentricity)";
    public static final String sI = "I (Inclination, degrees)";
    public static final String sO = "O (Longitude of Ascending Node, degrees)";
    public static final String sW = "W (ArgPerihelion, degrees)";
    public static final String sT = "T (Time of Perihelion)";
    /**
     * This label and EPOCH_TIME_SCALE do not appear in sCOMET_FIELD_NAMES or
     * sASTEROID_FIELD_NAMES.
     */
    public static final String T_TIME_SCALE = "T time scale";
    public static final String sSS_EQUINOX = "Equinox";
    public static final String EPOCH = "Epoch (Osculation Date)";
    public static final String EPOCH_TIME_SCALE = "Epoch time scale";
    // Non-Gravitational Force Terms
    public static final String sA1 = "A1 (Radial Nongravity Acceleration, AU/day^2)";
    public static final String sA2 = "A2 (Velocity Vector Acceleration, AU/day^2)";
    public static final String sA3 = "A3 (Acceleration Perpendicular to A1&A2, AU/day^2)";

    /**
     * Comet input labels, 11 in all, in this order: the five orbital elements plus T, then
     * equinox, epoch and the three non-gravitational acceleration terms. Code that reads values by
     * position depends on this order.
     */
    public static final String[] sCOMET_FIELD_NAMES = new String[] { sQ, sE, sI, sO, sW, sT, sSS_EQUINOX, EPOCH, sA1, sA2, sA3 };

    public static final String sASTEROID = "Asteroid";
    public static final String sA_AU = "A (SemiMajor Axis, AU)";
    public static final String sM = "M (Mean Anomaly, degrees)";
    /**
     * Has 8 labels. It shares E, I, O, W, equinox and epoch with the comet list, uses A in AU in
     * place of Q and M in place of T, and has no non-gravitational terms.
     */
    public static final String[] sASTEROID_FIELD_NAMES = new String[] { sA_AU, sE, sI, sO, sW, sM, sSS_EQUINOX, EPOCH };

    /**
     * The three first-level type choices. Its first entry has the same text as
     * sSTANDARD_TARGET_L2.
     */
    public static final String[] sLEVEL_1_TYPES = new String[] { sSTANDARD_TARGET_L1, sCOMET, sASTEROID };

    /**
     * Same text as sSTANDARD_TARGET_L1, so a string comparison cannot tell which level a value
     * came from.
     */
    public static final String sSTANDARD_TARGET_L2 = "Standard Target";
    public static final String sPLANETOGRAPHIC = "Planetographic";
    public static final String sLONGITUDE = "Longitude (degrees)";
    public static final String sLATITUDE = "Latitude (degrees)";
    public static final String sALTITUDE = "Altitude (km)";
    public static final String sLONGITUDE_RATE_CHANGE = "Longitude Rate Changes (degrees/day)";
    public static final String sLATITUDE_RATE_CHANGE = "Latitude Rate Changes (degrees/day)";
    public static final String sALTITUDE_RATE_CHANGE_KM = "Altitude Rate Changes (km/day)";
    /**
     * UTC and TDB are plain time-scale names kept beside the rate labels. They are not part of any
     * label array here.
     */
    public static final String UTC = "UTC";
    public static final String TDB = "TDB";
    /**
     * Planetocentric uses a radius in km where planetographic uses an altitude. Both share the
     * longitude and latitude labels.
     */
    public static final String sPLANETOCENTRIC = "Planetocentric";
    public static final String sRADIUS_KM = "Radius (km)";
    public static final String sRADIUS_RATE_CHANGE_KM = "Radius Rate Changes (km/day)";
    /**
     * The position-angle type measures radius in arcsec rather than km, and takes a reference
     * axis.
     */
    public static final String sPOS_ANGLE_TYPE = "Position Angle";
    public static final String sRADIUS_ASEC = "Radius (arcsec)";
    public static final String sPOS_ANGLE = "Position Angle (degrees)";
    /**
     * The label itself lists the two accepted axis choices, NORTH and SUN.
     */
    public static final String sREF_AXIS_CHOICE = "Reference Axis (NORTH, SUN)";
    public static final String sRADIUS_RATE_CHANGE_ASEC = "Radius Rate Changes (arcsec/day)";
    public static final String sANGLE_RATE_CHANGE = "Angle Rate Changes (degrees/day)";
    /**
     * Magneto and the satellite type below describe a body relative to a parent: a pole and origin
     * for magneto, orbital elements in km for satellite.
     */
    public static final String sMAGNETO = "Magneto";
    public static final String sLONGITUDE_POLE = "Longitude of Pole (degrees)";
    public static final String sLATITUDE_POLE = "Latitude of Pole (degrees)";
    public static final String sLONGITUDE_ORIGIN = "Longitude of Origin (degrees)";
    public static final String sLATITUDE_ORIGIN = "Latitude of Origin (degrees)";
    public static final String sRADIUS_ORIGIN = "Radius of Origin (km)";
    public static final String sTORUS = "Torus";
    public static final String sSATELLITE = "Satellite";
    public static final String sA_KM = "A (SemiMajor Axis, km)";
    public static final String sN = "N (Mean Motion, degrees/day)";
    public static final String sL = "L (Mean Longitude at EPOCH, degrees)";
    /**
     * Uses the letter W like sW, but with a different label text, so satellite and comet W fields
     * do not collide by name.
     */
    public static final String sW_SAT = "W (Longitude of Periapse, degrees)";
    public static final String sRATE_CHANGE_LONG_ASC_NODE = "Rate of Change of Longitude of Ascending Node (degrees/day)";
    public static final String sRATE_CHANGE_LONG_PERIAPSE = "Rate of Change of Periapse (degrees/day)";
    public static final String sPOSITION_PARENT = "Position of Parent Body Pole";

    /**
     * Entry 0 is null, so code that lists or compares these choices must accept a null slot. There
     * are 8 entries, with the standard target at index 1.
     */
    public static final String[] sLEVEL_2_TYPES = new String[] { null, sSTANDARD_TARGET_L2, sPLANETOGRAPHIC, sPLANETOCENTRIC, sPOS_ANGLE_TYPE, sMAGNETO, sTORUS, sSATELLITE };

    /**
     * Same as sLEVEL_2_TYPES without the standard-target entry, leaving 7 entries. Its content
     * equals sLEVEL_3_TYPES, but the two are separate array objects.
     */
    public static final String[] sLEVEL_2_TYPES_NO_STD = new String[] { null, sPLANETOGRAPHIC, sPLANETOCENTRIC, sPOS_ANGLE_TYPE, sMAGNETO, sTORUS, sSATELLITE };

    /**
     * The third level never offers a standard target. Its content is the same as
     * sLEVEL_2_TYPES_NO_STD.
     */
    public static final String[] sLEVEL_3_TYPES = new String[] { null, sPLANETOGRAPHIC, sPLANETOCENTRIC, sPOS_ANGLE_TYPE, sMAGNETO, sTORUS, sSATELLITE };

    /**
     * Window types and their field names.
     */
    public static final String sWINDOW_TYPE = "Window Type";
    /**
     * Window type names, each followed by the labels of its fields. A transit window takes a
     * transiting object, a transited object and an observer.
     */
    public static final String sTRANSIT = "Transit";
    public static final String sTRANSITING_OBJ = "Transiting Object";
    public static final String sTRANSITED_OBJ = "Transited Object";
    public static final String sOBSERVER = "Observer";
    public static final String sSOLAR_PHASE = "SolarPhase";
    public static final String sOBJECT = "Object";
    public static final String sRANGE = "Range";
    public static final String sOBJECT_1 = "Object 1";
    public static final String sOBJECT_2 = "Object 2";
    /**
     * The optional variants differ from sOBJECT_2 and sOBSERVER only by their label text, so each
     * window picks the label that matches whether the field is required.
     */
    public static final String sOBJECT_2_OP = "Object 2 (optional)";
    public static final String sOBSERVER_OP = "Observer (optional)";
    /**
     * The label lists the four accepted condition values.
     */
    public static final String sCONDITION = "Condition (>, <, Min, Max)";
    public static final String sDISTANCE = "Distance (AU)";
    /**
     * Radial velocity window.
     */
    public static final String sRADIAL_VELOCITY = "RadialVelocity";
    public static final String sVELOCITY = "Velocity (km/sec)";
    /**
     * Orbital longitude window.
     */
    public static final String sORBITAL_LONGITUDE = "OrbitalLongitude";
    /**
     * Start and end angles for the orbital-longitude window, in degrees.
     */
    public static final String sSTART_ANGLE_DEG = "Start Angle (deg)";
    public static final String sEND_ANGLE_DEG = "End Angle (deg)";
    public static final String sOCCULTATION = "Occultation";
    public static final String sOCCULTED_OBJ = "Occulted Object";
    public static final String sOCCULTING_OBJ = "Occulting Object";
    public static final String sECLIPSE = "Eclipse";
    /**
     * The label names the two eclipse kinds that sECLIPSE_TYPES offers.
     */
    public static final String sTYPE = "Type (Penumbra/Umbra)";
    public static final String sECLIPSED_OBJ = "Eclipsed Object";
    public static final String sECLIPSING_OBJ = "Eclipsing Object";
    public static final String UMBRA = "Umbra";
    public static final String PENUMBRA = "Penumbra";
    /**
     * Choices for the eclipse type field, with penumbra first and umbra second.
     */
    public static final String[] sECLIPSE_TYPES = new String[]{PENUMBRA, UMBRA};
    /**
     * Central meridian longitude window.
     */
    public static final String sCENT_MERID_LONG = "CentralMeridianLongitude";
    /**
     * Angular velocity window.
     */
    public static final String sANGULAR_VELOCITY = "AngularVelocity";
    /**
     * The angular-velocity window takes three objects and an arcsec-per-second rate.
     */
    public static final String sOBJECT_3 = "Object 3";
    public static final String sVELOCITY_ASEC = "Angular Velocity (arcsec/sec)";
    /**
     * Angular separation window.
     */
    public static final String sANGULAR_SEP = "AngularSeparation";
    /**
     * A separate name from sANGULAR_SEP. The angle label that follows accepts deg, arcmin or
     * arcsec.
     */
    public static final String sDEF_ANGULAR_SEP = "DefaultAngularSeparation";
    public static final String sANGLE_MULTI = "Angle (deg/arcmin/arcsec)";

    /**
     * Angular diameter window.
     */
    public static final String sANGULAR_DIAMETER = "AngularDiameter";
    /**
     * Angular diameter is entered in arcsec only.
     */
    public static final String sANGLE_ASEC = "Angle (arcsec)";
    /**
     * Labels for the planning start, planning end and show-windows settings.
     */
    public static final String sMOSS_PLANNING_START = "MOSS Planning Start";
    public static final String sMOSS_PLANNING_END = "MOSS Planning End";
    public static final String sMOSS_SHOW_WINDOWS = "MOSS Show Windows";

    /**
     * Built once at class load from sALL_STD_TARGETS through getStdTargets, so it lists every
     * combined name as a StdMossTarget. It is a single shared Vector, so any change made through
     * it is seen by all users.
     */
    public static final Collection<SolarSystemTargetsChoice> fCommonStdTargets = getStdTargets();
    
    
    
    
    
    
  /**
   * Each constant carries an orbital period and a rotational period. The constructor hands the
   * orbital period to the given SpecialRotationalPeriod, whose rotationalPeriod result is what
   * gets stored. The satellite enums below follow the same pattern.
   */
  public enum EARTH_STD_TARGET {
     MOON(27.321661, SpecialRotationalPeriod.SAME),
     HUBBLE(0.06666667, SpecialRotationalPeriod.NONE); 
     
   
        /**
         * Boxed Double rather than double, so a constant may hold null.
         */
        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;



        EARTH_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
            fOrbitalPeriod = pOrbitalPeriod;
            // The rotational value is computed once, during enum initialisation, and is fixed
            // afterwards. Each constant's SAME or NONE choice decides it.
            fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
        }

        public Double getOrbitalPeriod() {
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod() {
            return fRotationalPeriod;
        }
    }

  
  
  
  /**
   * Both Mars satellites use SAME, so each one's rotational value comes from rotationalPeriod
   * applied to its own orbital period.
   */
  public enum MARS_STD_TARGET {
      PHOBOS(0.31891023, SpecialRotationalPeriod.SAME),
      DEIMOS(1.2624407, SpecialRotationalPeriod.SAME);
      
      private final Double fOrbitalPeriod;
      private final Double fRotationalPeriod;





      MARS_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
          fOrbitalPeriod = pOrbitalPeriod;
          fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
      }

      public Double getOrbitalPeriod() {
          return fOrbitalPeriod;
      }

      public Double getRotationalPeriod() {
          return fRotationalPeriod;
      }

      
      
  }  

  
  
  
  
  
  
  /**
   * Has two constructors. Constants whose second argument is a number (HIMALIA, SINOPE, LYSITHEA,
   * CARME and ANANKE) match the Double overload and store that number directly. The rest go
   * through SpecialRotationalPeriod.
   */
  public enum JUPITER_STD_TARGET {
      IO(1.769137786, SpecialRotationalPeriod.SAME),
      EUROPA(3.551181041, SpecialRotationalPeriod.SAME),
      GANYMEDE(7.15455296, SpecialRotationalPeriod.SAME),
      CALLISTO(16.6890184, SpecialRotationalPeriod.SAME),
      AMALTHEA(0.49817905, SpecialRotationalPeriod.SAME),
      /**
       * Java picks the Double constructor here because 0.4 autoboxes to Double and cannot match
       * SpecialRotationalPeriod.
       */
      HIMALIA(250.1, 0.4),
      ELARA(259.1, SpecialRotationalPeriod.NONE),
      PASIPHAE(744.2, SpecialRotationalPeriod.NONE),
      SINOPE(753.2, 0.548),
      LYSITHEA(258.5, 0.533),
      CARME(726.3, 0.433),
      ANANKE(624.1, 0.35),
      LEDA(240.5, SpecialRotationalPeriod.NONE),
      THEBE(0.675, SpecialRotationalPeriod.SAME),
      ADRASTEA(0.298, SpecialRotationalPeriod.SAME),
      METIS(0.295, SpecialRotationalPeriod.SAME),
      CALLIRRHOE(736.0, SpecialRotationalPeriod.NONE),
      THEMISTO(130.0, SpecialRotationalPeriod.NONE),
      MEGACLITE(734.1, SpecialRotationalPeriod.NONE),
      TAYGETE(650.1, SpecialRotationalPeriod.NONE),
      CHALDENE(591.7, SpecialRotationalPeriod.NONE),
      HARPALYKE(617.3, SpecialRotationalPeriod.NONE),
      KALYKE(767.0, SpecialRotationalPeriod.NONE),
      IOCASTE(606.3, SpecialRotationalPeriod.NONE),
      ERINOME(661.1, SpecialRotationalPeriod.NONE),
      ISONOE(704.9, SpecialRotationalPeriod.NONE),
      PRAXIDIKE(624.6, SpecialRotationalPeriod.NONE),
      AUTONOE(778.0, SpecialRotationalPeriod.NONE),
      THYONE(610.0, SpecialRotationalPeriod.NONE),
      HERMIPPE(624.6, SpecialRotationalPeriod.NONE),
      AITNE(679.3, SpecialRotationalPeriod.NONE),
      EURYDOME(752.4, SpecialRotationalPeriod.NONE),
      EUANTHE(620.9, SpecialRotationalPeriod.NONE),
      EUPORIE(555.2, SpecialRotationalPeriod.NONE),
      ORTHOSIE(613.6, SpecialRotationalPeriod.NONE),
      SPONDE(690.3, SpecialRotationalPeriod.NONE),
      KALE(679.4, SpecialRotationalPeriod.NONE),
      PASITHEE(744.2, SpecialRotationalPeriod.NONE),
      HEGEMONE(715.0, SpecialRotationalPeriod.NONE),
      MNEME(599.65, SpecialRotationalPeriod.NONE),
      AOEDE(747.0, SpecialRotationalPeriod.NONE),
      THELXINOE(635.82, SpecialRotationalPeriod.NONE),
      ARCHE(748.7, SpecialRotationalPeriod.NONE),
      KALLICHORE(681.9, SpecialRotationalPeriod.NONE),
      HELIKE(601.4, SpecialRotationalPeriod.NONE),
      CARPO(455.07, SpecialRotationalPeriod.NONE),
      EUKELADE(735.27, SpecialRotationalPeriod.NONE),
      CYLLENE(737.8, SpecialRotationalPeriod.NONE),
      KORE(807.2, SpecialRotationalPeriod.NONE),
      /**
       * HERSE has a null orbital period, which is passed unchanged to NONE.rotationalPeriod.
       * getOrbitalPeriod then returns null, so callers reading periods must allow null.
       */
      HERSE(null, SpecialRotationalPeriod.NONE),
      ;
      
      private final Double fOrbitalPeriod;
      private final Double fRotationalPeriod;


      /**
       * Derives the rotational value from the orbital period through the given
       * SpecialRotationalPeriod.
       */
      JUPITER_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
          fOrbitalPeriod = pOrbitalPeriod;
          fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
      }
      
      /**
       * Stores both values as given, with no derivation, so the rotational period is independent
       * of the orbital one.
       */
      JUPITER_STD_TARGET(Double pOrbitalPeriod, Double pRotationalPeriod) {
          fOrbitalPeriod = pOrbitalPeriod;
          fRotationalPeriod = pRotationalPeriod;
      }

      public Double getOrbitalPeriod() {
          return fOrbitalPeriod;
      }

      public Double getRotationalPeriod() {
          return fRotationalPeriod;
      }

      
      
      
  }
  
  
  
  
  
  
  
  /**
   * Only PHOEBE gives a numeric rotational period and uses the Double constructor. AEGAEON, like
   * HERSE, has a null orbital period.
   */
  public enum SATURN_STD_TARGET {
      MIMAS(0.942421813, SpecialRotationalPeriod.SAME),
      ENCELADUS(1.370217855, SpecialRotationalPeriod.SAME),
      TETHYS(1.88780216, SpecialRotationalPeriod.SAME),
      DIONE(2.736914742, SpecialRotationalPeriod.SAME),
      RHEA(4.517500436, SpecialRotationalPeriod.SAME),
      TITAN(15.94542068, SpecialRotationalPeriod.SAME),
      HYPERION(21.2766088, SpecialRotationalPeriod.NONE),
      IAPETUS(79.3301825, SpecialRotationalPeriod.SAME),
      PHOEBE(548.2,0.4),
      JANUS(0.695, SpecialRotationalPeriod.SAME),
      EPIMETHEUS(0.694, SpecialRotationalPeriod.SAME),
      HELENE(2.737, SpecialRotationalPeriod.NONE),
      TELESTO(1.888, SpecialRotationalPeriod.NONE),
      CALYPSO(1.888, SpecialRotationalPeriod.NONE),
      ATLAS(0.602, SpecialRotationalPeriod.NONE),
      PROMETHEUS(0.613, SpecialRotationalPeriod.SAME),
      PANDORA(0.629, SpecialRotationalPeriod.SAME),
      PAN(0.575, SpecialRotationalPeriod.NONE),
      YMIR(1315.4, SpecialRotationalPeriod.NONE),
      PAALIAQ(686.9, SpecialRotationalPeriod.NONE),
      TARVOS(926.2, SpecialRotationalPeriod.NONE),
      IJIRAQ(451.4, SpecialRotationalPeriod.NONE),
      SUTTUNGR(1016.51, SpecialRotationalPeriod.NONE),
      KIVIUQ(449.2, SpecialRotationalPeriod.NONE),
      MUNDILFARI(951.56, SpecialRotationalPeriod.NONE),
      ALBIORIX(783.5, SpecialRotationalPeriod.NONE),
      SKATHI(728.18, SpecialRotationalPeriod.NONE),
      ERRIAPUS(871.16, SpecialRotationalPeriod.NONE),
      SIARNAQ(895.6, SpecialRotationalPeriod.NONE),
      THRYMR(1094.3, SpecialRotationalPeriod.NONE),
      NARVI(1003.9, SpecialRotationalPeriod.NONE),
      METHONE(1.01, SpecialRotationalPeriod.NONE),
      PALLENE(1.14, SpecialRotationalPeriod.NONE),
      POLYDEUCES(2.74, SpecialRotationalPeriod.NONE),
      DAPHNIS(0.594, SpecialRotationalPeriod.NONE),
      AEGIR(1116.5, SpecialRotationalPeriod.NONE),
      BEBHIONN(834.8, SpecialRotationalPeriod.NONE),
      BERGELMIR(1005.9, SpecialRotationalPeriod.NONE),
      BESTLA(1083.6, SpecialRotationalPeriod.NONE),
      FARBAUTI(1086.1, SpecialRotationalPeriod.NONE),
      FENRIR(1260.3, SpecialRotationalPeriod.NONE),
      FORNJOT(1490.9, SpecialRotationalPeriod.NONE),
      HATI(1038.7, SpecialRotationalPeriod.NONE),
      HYRROKKIN(931.8, SpecialRotationalPeriod.NONE),
      KARI(1233.6, SpecialRotationalPeriod.NONE),
      LOGE(1312.0, SpecialRotationalPeriod.NONE),
      SKOLL(878.3, SpecialRotationalPeriod.NONE),
      SURTUR(1297.7, SpecialRotationalPeriod.NONE),
      ANTHE(1.037, SpecialRotationalPeriod.NONE),
      JARNSAXA(964.7, SpecialRotationalPeriod.NONE),
      GREIP(921.2, SpecialRotationalPeriod.NONE),
      TARQEQ(887.5, SpecialRotationalPeriod.NONE),
      /**
       * A null orbital period here goes into NONE.rotationalPeriod, and getOrbitalPeriod returns
       * null.
       */
      AEGAEON(null, SpecialRotationalPeriod.NONE),
      ;
      
      
      private final Double fOrbitalPeriod;
      private final Double fRotationalPeriod;


       
      /**
       * Same derivation as the other satellite enums: the stored rotational value is whatever the
       * given SpecialRotationalPeriod returns for this orbital period.
       */
      SATURN_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
          fOrbitalPeriod = pOrbitalPeriod;
          fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
      }
      
      /**
       * Direct form, used by PHOEBE.
       */
      SATURN_STD_TARGET(Double pOrbitalPeriod, Double pRotationalPeriod) {
          fOrbitalPeriod = pOrbitalPeriod;
          fRotationalPeriod = pRotationalPeriod;
      }


      public Double getOrbitalPeriod() {
          return fOrbitalPeriod;
      }

      public Double getRotationalPeriod() {
          return fRotationalPeriod;
      }

      
  }
  
  
  
  
  
  /**
   * Every constant here passes a SpecialRotationalPeriod: SAME for the first five and NONE for the
   * rest.
   */
  public enum URANUS_STD_TARGET {
      ARIEL(2.52037935, SpecialRotationalPeriod.SAME),
      UMBRIEL(4.1441772, SpecialRotationalPeriod.SAME),
      TITANIA(8.7058717, SpecialRotationalPeriod.SAME),
      OBERON(13.4632389, SpecialRotationalPeriod.SAME),
      MIRANDA(1.41347925, SpecialRotationalPeriod.SAME),
      CORDELIA(0.335033, SpecialRotationalPeriod.NONE),
      OPHELIA(0.376409, SpecialRotationalPeriod.NONE),
      BIANCA(0.434577, SpecialRotationalPeriod.NONE),
      CRESSIDA(0.4636596, SpecialRotationalPeriod.NONE),
      DESDEMONA(0.4736496, SpecialRotationalPeriod.NONE),
      JULIET(0.49306549, SpecialRotationalPeriod.NONE),
      PORTIA(0.51319592, SpecialRotationalPeriod.NONE),
      ROSALIND(0.55845953, SpecialRotationalPeriod.NONE),
      BELINDA(0.62352747, SpecialRotationalPeriod.NONE),
      PUCK(0.76183287, SpecialRotationalPeriod.NONE),
      CALIBAN(579.6, SpecialRotationalPeriod.NONE),
      SYCORAX(1289.0, SpecialRotationalPeriod.NONE),
      PROSPERO(1978.29, SpecialRotationalPeriod.NONE),
      SETEBOS(2225.21, SpecialRotationalPeriod.NONE),
      STEPHANO(677.36, SpecialRotationalPeriod.NONE),
      TRINCULO(759.7, SpecialRotationalPeriod.NONE),
      FRANCISCO(266.6, SpecialRotationalPeriod.NONE),
      MARGARET(1694.8, SpecialRotationalPeriod.NONE),
      FERDINAND(2823.4, SpecialRotationalPeriod.NONE),
      PERDITA(0.638, SpecialRotationalPeriod.NONE),
      MAB(0.924, SpecialRotationalPeriod.NONE),
      CUPID(0.614, SpecialRotationalPeriod.NONE),
      ;
      
      private final Double fOrbitalPeriod;
      private final Double fRotationalPeriod;


      /**
       * The derived value is set during enum initialisation and cannot change later.
       */
      URANUS_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
          fOrbitalPeriod = pOrbitalPeriod;
          fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
      }
      
      /**
       * Takes both periods as given, with no SpecialRotationalPeriod involved.
       */
      URANUS_STD_TARGET(Double pOrbitalPeriod, Double pRotationalPeriod) {
          fOrbitalPeriod = pOrbitalPeriod;
          fRotationalPeriod = pRotationalPeriod;
      }


      public Double getOrbitalPeriod() {
          return fOrbitalPeriod;
      }

      public Double getRotationalPeriod() {
          return fRotationalPeriod;
      }

      
  }
  
  
  
  

  
  /**
   * Declares four constructors that chain. The no-argument form leads to the one-argument form,
   * which leads to the SpecialRotationalPeriod form using NONE. TRITON and PROTEUS use SAME, and
   * the rest use NONE.
   */
  public enum NEPTUNE_STD_TARGET {
      TRITON(5.8768541, SpecialRotationalPeriod.SAME),
      NEREID(360.13, SpecialRotationalPeriod.NONE),
      NAIAD(0.294396, SpecialRotationalPeriod.NONE),
      THALASSA(0.311485, SpecialRotationalPeriod.NONE),
      DESPINA(0.334655, SpecialRotationalPeriod.NONE),
      GALATEA(0.428745, SpecialRotationalPeriod.NONE),
      LARISSA(0.554654, SpecialRotationalPeriod.NONE),
      PROTEUS(1.122315, SpecialRotationalPeriod.SAME),
      HALIMEDE(1881.0, SpecialRotationalPeriod.NONE),
      PSAMATHE(9115.9, SpecialRotationalPeriod.NONE),
      SAO(2914.63, SpecialRotationalPeriod.NONE),
      LAOMEDEIA(3166.65, SpecialRotationalPeriod.NONE),
      NESO(9737.36, SpecialRotationalPeriod.NONE),
      ;
      
      
      private final Double fOrbitalPeriod;
      private final Double fRotationalPeriod;


      /**
       * Chains with a null orbital period, so a constant built this way has a null orbital period
       * and the NONE-derived rotational value.
       */
      NEPTUNE_STD_TARGET() {
          this(null);
      }
      
      /**
       * Defaults the rotational handling to NONE. For example, NEPTUNE_STD_TARGET(360.13) would
       * store 360.13 and NONE.rotationalPeriod(360.13).
       */
      NEPTUNE_STD_TARGET(Double pOrbitalPeriod) {
          this(pOrbitalPeriod, SpecialRotationalPeriod.NONE);
      }
      
      /**
       * The terminal constructor of the chain, where the rotational value is actually computed.
       */
      NEPTUNE_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
          fOrbitalPeriod = pOrbitalPeriod;
          fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
      }
      
      /**
       * Stores both values directly, without the chain.
       */
      NEPTUNE_STD_TARGET(Double pOrbitalPeriod, Double pRotationalPeriod) {
          fOrbitalPeriod = pOrbitalPeriod;
          fRotationalPeriod = pRotationalPeriod;
      }



      public Double getOrbitalPeriod() {
          return fOrbitalPeriod;
      }

      public Double getRotationalPeriod() {
          return fRotationalPeriod;
      }

      
  }
  
  
  
  

  
  
  
  /**
   * CHARON uses SAME, while NIX and HYDRA use NONE.
   */
  public enum PLUTO_STD_TARGET {
      CHARON(6.38723, SpecialRotationalPeriod.SAME),
      NIX(24.856, SpecialRotationalPeriod.NONE),
      HYDRA( 38.206, SpecialRotationalPeriod.NONE),
      ;
      private final Double fOrbitalPeriod;
      private final Double fRotationalPeriod;


      PLUTO_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
          fOrbitalPeriod = pOrbitalPeriod;
          fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
      }



      public Double getOrbitalPeriod() {
          return fOrbitalPeriod;
      }

      public Double getRotationalPeriod() {
          return fRotationalPeriod;
      }

      
  }
  
  
  
  
  
  /**
   * Both Haumea satellites use NONE, so each rotational value is NONE.rotationalPeriod applied to
   * that satellite's orbital period.
   */
  public enum HAUMEA_STD_TARGET {
      HIIAKA(49.12, SpecialRotationalPeriod.NONE),
      NAMAKA(18.0, SpecialRotationalPeriod.NONE);

      private final Double fOrbitalPeriod;
      private final Double fRotationalPeriod;

      HAUMEA_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
          fOrbitalPeriod = pOrbitalPeriod;
          fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
      }

      public Double getOrbitalPeriod() {
          return fOrbitalPeriod;
      }

      public Double getRotationalPeriod() {
          return fRotationalPeriod;
      }

  }

  
  
  
  /**
   * Has a single constant. The comma before the semicolon is allowed in Java enum constant lists.
   */
  public enum ERIS_STD_TARGET {
      DYSNOMIA(15.774, SpecialRotationalPeriod.NONE),;

      /**
       * Same boxed fields as the other satellite enums, set once during enum initialisation.
       */
      private final Double fOrbitalPeriod;
      private final Double fRotationalPeriod;

      ERIS_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
          fOrbitalPeriod = pOrbitalPeriod;
          fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
      }

      public Double getOrbitalPeriod() {
          return fOrbitalPeriod;
      }

      public Double getRotationalPeriod() {
          return fRotationalPeriod;
      }
  }
  
  
  
  /**
   * First-level bodies. Unlike the satellite enums, both periods are given directly here, with no
   * SpecialRotationalPeriod involved. Their names are the keys of sLEVEL_2_3_STD_TARGETS, and
   * values() order sets the order of sLEVEL_1_STD_TARGETS.
   */
  public enum LVL1_STD_TARGET {
    /**
     * SUN uses the same value pair as EARTH.
     */
    SUN(365.242191, 0.99726968),
    MERCURY(87.96843536, 58.6462),
    VENUS(224.6954337, 243.0187),
    EARTH(365.242191, 0.99726968),
    MARS(686.929711, 1.02595675),
    CERES(1680.5, 0.3781),
    JUPITER(4330.595764, 0.41354),
    SATURN(10746.94044, 0.44401),
    URANUS(30588.74034, 0.71833),
    NEPTUNE(59799.90044, 0.67125),
    PLUTO(90589.5972, 6.3872),
    HAUMEA(103468.0, 0.163146),
    ERIS(203600.0, 1.0792),
    /**
     * MAKEMAKE is last in declaration order, so it is the final first-level entry that values()
     * returns.
     */
    MAKEMAKE(113183.0 , 0.3238);

    private final Double fOrbitalPeriod;

    private final Double fRotationalPeriod;

    /**
     * Delegates with null for both periods, so both getters would return null for such a constant.
     */
    LVL1_STD_TARGET() {
        this(null, null);
    }

    /**
     * Stores both values as given. Every constant listed above passes two numbers through this
     * constructor.
     */
    LVL1_STD_TARGET(Double pOrbitalPeriod, Double pRotationalPeriod) {
        fOrbitalPeriod = pOrbitalPeriod;
        fRotationalPeriod = pRotationalPeriod;
    }

    public Double getOrbitalPeriod() {
        return fOrbitalPeriod;
    }

    public Double getRotationalPeriod() {
        return fRotationalPeriod;
    }
  }

}
