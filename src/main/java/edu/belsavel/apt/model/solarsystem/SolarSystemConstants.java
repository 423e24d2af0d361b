/*
 * Holds the fixed lookup data for choosing solar-system targets: enums of bodies with orbital and
 * rotational periods, name arrays derived from them, and the label strings for target types,
 * relationship constraints, view constraints and ephemeris options. Level-one bodies come from
 * LVL1_STD_TARGET. Each parent body's satellites come from their own enum, which is turned into a
 * name array, registered in sLEVEL_2_3_STD_TARGETS under the parent's enum name, and joined with
 * the level-one names into sALL_STD_TARGETS. That array then feeds one StdMossTarget per name into
 * the immutable fCommonStdTargets. All of this runs during static initialization, so each derived
 * field must stay below the fields it reads; sMOSS_KEYWORDS, for example, is computed from three
 * type labels with toUpperCase(), which uses the default locale.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.collections.Functions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 *  Constants used by the SolarSystem package
 */
public class SolarSystemConstants {

    /**
     * Its text equals LVL1_STD_TARGET.JWST.name(), so comparing a string against either one gives
     * the same result.
     */
    public static final String JWST_NAME = "JWST";

    /**
     * Standard targets
     */
    public final static String[] sLEVEL_1_STD_TARGETS = Functions.enumToStringArray(LVL1_STD_TARGET.values());

    /**
     * Enumeration of the level one standard targets with their associated orbital
     * and rotation periods.
     */
    public static enum LVL1_STD_TARGET{
        /**
         * Each constant gives its orbital period first and its rotational period second, both as
         * boxed Double so that a missing value can be stored as null. SUN repeats the exact
         * numbers given for EARTH. The level-one name array and the keys of sLEVEL_2_3_STD_TARGETS
         * are both derived from these constants, so renaming one changes strings that other code
         * matches on.
         */
        SUN (365.242191, 0.99726968),
        MERCURY (87.96843536, 58.6462),
        VENUS (224.6954337, 243.0187),
        EARTH (365.242191, 0.99726968),
        MARS (686.929711, 1.02595675),
        CERES (1680.5, 0.3781),
        JUPITER (4330.595764, 0.41354),
        SATURN (10746.94044, 0.44401),
        URANUS (30588.74034, 0.71833),
        NEPTUNE (59799.90044, 0.67125),
        PLUTO (90589.5972, 6.3872),
        HAUMEA (103468.0, 0.163146),
        ERIS (203600.0, 1.0792),
        MAKEMAKE (113183.0, 0.3238),
        /**
         * JWST has no rotational period, so getRotationalPeriod returns null here, and a caller
         * that unboxes the result to a primitive double would throw NullPointerException.
         */
        JWST(365.242191, null);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        /**
         * Both values are stored exactly as given, with no derivation, unlike the satellite enums,
         * which compute the rotational period.
         */
        private LVL1_STD_TARGET(Double pOrbitalPeriod, Double pRotationalPeriod){
            fOrbitalPeriod = pOrbitalPeriod;
            fRotationalPeriod = pRotationalPeriod;
        }

        public Double getOrbitalPeriod(){
            return fOrbitalPeriod;
        }

        /**
         * Among these constants, only JWST returns null here.
         */
        public Double getRotationalPeriod(){
            return fRotationalPeriod;
        }
    };

    /**
     * Bodies with no listed satellites still get an empty array, and each such array is registered
     * in sLEVEL_2_3_STD_TARGETS, so a lookup by one of those names yields a zero-length array
     * rather than null.
     */
    private static final String[] sSUN_STD_TARGETS = {
    };

    private static final String[]  sJWST_STD_TARGETS = {
    };

    private static final String[]  sMERCURY_STD_TARGETS = {
    };

    private static final String[]  sVENUS_STD_TARGETS = {
    };

    /**
     * Satellite enums take a SpecialRotationalPeriod instead of a number. The constructor passes
     * the orbital period to that value's rotationalPeriod method and stores whatever it returns,
     * so each rotational period is fixed once, when the enum is first loaded.
     */
    public static enum EARTH_STD_TARGET{
        MOON(27.321661, SpecialRotationalPeriod.SAME),
        HUBBLE(0.06666667, SpecialRotationalPeriod.NONE);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        private EARTH_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
            fOrbitalPeriod = pOrbitalPeriod;
            // The call receives the parameter rather than the field, so swapping these two
            // assignments would not change the stored result.
            fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
        }

        public Double getOrbitalPeriod(){
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod(){
            return fRotationalPeriod;
        }
    }

    /**
     * Derived from the enum's constants. It is both a value in sLEVEL_2_3_STD_TARGETS and one of
     * the pieces joined into sALL_STD_TARGETS, so the two always agree on Earth's satellites.
     */
    private static final String[]  sEARTH_STD_TARGETS =
        Functions.enumToStringArray(EARTH_STD_TARGET.values());

    /**
     * Follows the same pattern as the Earth enum: both constants derive their rotation through
     * SpecialRotationalPeriod.SAME.
     */
    public static enum MARS_STD_TARGET{
        PHOBOS(0.31891023, SpecialRotationalPeriod.SAME),
        DEIMOS(1.2624407, SpecialRotationalPeriod.SAME);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        private MARS_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod)  {
            fOrbitalPeriod = pOrbitalPeriod;
            fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
        }

        public Double getOrbitalPeriod(){
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod(){
            return fRotationalPeriod;
        }
    }

    private static final String[]  sMARS_STD_TARGETS =
        Functions.enumToStringArray(MARS_STD_TARGET.values());

    /**
     * Jupiter's satellites use three constructor forms. A single period delegates with NONE. A
     * period plus a SpecialRotationalPeriod derives the rotation. Two numbers store a given
     * rotation directly; HIMALIA, for example, stores 250.1 and 0.4 as is.
     */
    public static enum JUPITER_STD_TARGET{
        IO(1.769137786, SpecialRotationalPeriod.SAME),
        EUROPA(3.551181041, SpecialRotationalPeriod.SAME),
        GANYMEDE(7.15455296, SpecialRotationalPeriod.SAME),
        CALLISTO(16.6890184, SpecialRotationalPeriod.SAME),
        AMALTHEA(0.49817905, SpecialRotationalPeriod.SAME),
        /**
         * Java binds this call to the two-Double constructor because 0.4 is a double literal that
         * autoboxes to Double, not a SpecialRotationalPeriod.
         */
        HIMALIA(250.1, 0.4),
        /**
         * The one-argument form is equivalent to passing SpecialRotationalPeriod.NONE explicitly.
         */
        ELARA(259.1),
        PASIPHAE(744.2),
        SINOPE(753.200, 0.548),
        LYSITHEA(258.500, 0.533),
        CARME(726.300, 0.433),
        ANANKE(624.100, 0.350),
        LEDA(240.500),
        THEBE(0.675, SpecialRotationalPeriod.SAME),
        ADRASTEA(0.298, SpecialRotationalPeriod.SAME),
        METIS(0.295, SpecialRotationalPeriod.SAME),
        CALLIRRHOE(736.000),
        THEMISTO(130.000),
        MEGACLITE(734.100),
        TAYGETE(650.100),
        CHALDENE(591.700),
        HARPALYKE(617.300),
        KALYKE(767.000),
        IOCASTE(606.300),
        ERINOME(661.100),
        ISONOE(704.900),
        PRAXIDIKE(624.600),
        AUTONOE(778.000),
        THYONE(610.000),
        HERMIPPE(624.600),
        AITNE(679.300),
        EURYDOME(752.400),
        EUANTHE(620.900),
        EUPORIE(555.200),
        ORTHOSIE(613.600),
        SPONDE(690.300),
        KALE(679.400),
        PASITHEE(744.200),
        HEGEMONE(715.000),
        MNEME(599.65),
        AOEDE(747.000),
        THELXINOE(635.82),
        ARCHE(748.700),
        KALLICHORE(681.900),
        HELIKE(601.400),
        CARPO(455.07),
        EUKELADE(735.27),
        CYLLENE(737.800),
        KORE(807.200),
        /**
         * HERSE has no orbital period. Null is stored, and null is also the argument handed to
         * NONE.rotationalPeriod, so getOrbitalPeriod returns null for this constant alone in this
         * enum.
         */
        HERSE(null, SpecialRotationalPeriod.NONE),
        DIA(274.4),
        VALETUDO(533.3),
        PANDIA(252.1),
        ERSA(252.0);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        /**
         * Chains to the SpecialRotationalPeriod constructor through this(...), so the derivation
         * rule lives in one place.
         */
        private JUPITER_STD_TARGET(Double pOrbitalPeriod)   {
            this(pOrbitalPeriod, SpecialRotationalPeriod.NONE);
        }

        private JUPITER_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod)  {
            fOrbitalPeriod = pOrbitalPeriod;
            fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
        }

        /**
         * Takes a boxed Double rather than a SpecialRotationalPeriod, so a numeric literal such as
         * 0.548 binds here without ambiguity.
         */
        private JUPITER_STD_TARGET(Double pOrbitalPeriod, Double pRotationalPeriod) {
            fOrbitalPeriod = pOrbitalPeriod;
            fRotationalPeriod = pRotationalPeriod;
        }

        public Double getOrbitalPeriod(){
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod(){
            return fRotationalPeriod;
        }
    }

    private static final String[]  sJUPITER_STD_TARGETS =
        Functions.enumToStringArray(JUPITER_STD_TARGET.values());

    /**
     * Uses the same three constructor forms as the Jupiter enum; PHOEBE is the only constant here
     * that supplies a rotation directly.
     */
    public static enum SATURN_STD_TARGET{
        MIMAS(0.942421813, SpecialRotationalPeriod.SAME),
        ENCELADUS(1.370217855, SpecialRotationalPeriod.SAME),
        TETHYS(1.88780216, SpecialRotationalPeriod.SAME),
        DIONE(2.736914742, SpecialRotationalPeriod.SAME),
        RHEA(4.517500436, SpecialRotationalPeriod.SAME),
        TITAN(15.94542068, SpecialRotationalPeriod.SAME),
        /**
         * HYPERION uses the one-argument form, so its rotation comes from NONE, while its
         * neighbours pass SAME.
         */
        HYPERION(21.2766088),
        IAPETUS(79.3301825, SpecialRotationalPeriod.SAME),
        PHOEBE(548.200, 0.4),
        JANUS(0.695, SpecialRotationalPeriod.SAME),
        EPIMETHEUS(0.694, SpecialRotationalPeriod.SAME),
        HELENE(2.737),
        TELESTO(1.888),
        CALYPSO(1.888),
        ATLAS(0.602),
        PROMETHEUS(0.613, SpecialRotationalPeriod.SAME),
        PANDORA(0.629, SpecialRotationalPeriod.SAME),
        PAN(0.575),
        YMIR(1315.400),
        PAALIAQ(686.900),
        TARVOS(926.200),
        IJIRAQ(451.400),
        SUTTUNGR(1016.510),
        KIVIUQ(449.200),
        MUNDILFARI(951.560),
        ALBIORIX(783.500),
        SKATHI(728.180),
        ERRIAPUS(871.160),
        SIARNAQ(895.600),
        THRYMR(1094.300),
        NARVI(1003.900),
        METHONE(1.010),
        PALLENE(1.140),
        POLYDEUCES(2.740),
        DAPHNIS(0.594),
        AEGIR(1116.500),
        BEBHIONN(834.800),
        BERGELMIR(1005.900),
        BESTLA(1083.600),
        FARBAUTI(1086.100),
        FENRIR(1260.300),
        FORNJOT(1490.900),
        HATI(1038.700),
        HYRROKKIN(931.800),
        KARI(1233.600),
        LOGE(1312.000),
        SKOLL(878.300),
        SURTUR(1297.700),
        ANTHE(1.037),
        JARNSAXA(964.700),
        GREIP(921.200),
        TARQEQ(887.500),
        AEGAEON(0.80812),
        GRIDR(990.23),
        ANGRBODA(1080.400),
        SKRYMIR(1164.300),
        GERD(1095.0),
        EGGTHER(1033.0),
        BELI(1084.1),
        GUNNLOD(1175.3),
        THIAZZI(1361.5),
        ALVALDI(1208.1),
        GEIRROD(1295.8);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        private SATURN_STD_TARGET(Double pOrbitalPeriod)   {
            this(pOrbitalPeriod, SpecialRotationalPeriod.NONE);
        }

        private SATURN_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod)  {
            fOrbitalPeriod = pOrbitalPeriod;
            fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
        }

        private SATURN_STD_TARGET(Double pOrbitalPeriod, Double pRotationalPeriod) {
            fOrbitalPeriod = pOrbitalPeriod;
            fRotationalPeriod = pRotationalPeriod;
        }

        public Double getOrbitalPeriod(){
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod(){
            return fRotationalPeriod;
        }
    }

    /**
     * This array, like the Uranus and Neptune arrays, has package access rather than private
     * access, so other classes in this package can read it directly.
     */
    static final String[]  sSATURN_STD_TARGETS =
        Functions.enumToStringArray(SATURN_STD_TARGET.values());

    /**
     * This enum offers only the one-argument and SpecialRotationalPeriod constructors, so none of
     * its constants can be given a numeric rotation directly.
     */
    public static enum URANUS_STD_TARGET{
        ARIEL(2.52037935, SpecialRotationalPeriod.SAME),
        UMBRIEL(4.1441772, SpecialRotationalPeriod.SAME),
        TITANIA(8.7058717, SpecialRotationalPeriod.SAME),
        OBERON(13.4632389, SpecialRotationalPeriod.SAME),
        MIRANDA(1.41347925, SpecialRotationalPeriod.SAME),
        CORDELIA(0.335033),
        OPHELIA(0.376409),
        BIANCA(0.434577),
        CRESSIDA(0.4636596),
        DESDEMONA(0.4736496),
        JULIET(0.49306549),
        PORTIA(0.51319592),
        ROSALIND(0.55845953),
        BELINDA(0.62352747),
        PUCK(0.76183287),
        CALIBAN(579.6),
        SYCORAX(1289.0),
        PROSPERO(1978.290),
        SETEBOS(2225.2100),
        STEPHANO(677.360),
        TRINCULO(759.700),
        FRANCISCO(266.60),
        MARGARET(1694.800),
        FERDINAND(2823.400),
        PERDITA(0.638),
        MAB(0.924),
        CUPID(0.614);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        private URANUS_STD_TARGET(Double pOrbitalPeriod)   {
            this(pOrbitalPeriod, SpecialRotationalPeriod.NONE);
        }

        private URANUS_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod)  {
            fOrbitalPeriod = pOrbitalPeriod;
            fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
        }

        public Double getOrbitalPeriod(){
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod(){
            return fRotationalPeriod;
        }
    }

    static final String[]  sURANUS_STD_TARGETS =
        Functions.enumToStringArray(URANUS_STD_TARGET.values());

    /**
     * Like the Uranus enum, it lacks the two-Double constructor. TRITON and PROTEUS pass SAME;
     * every other constant falls back to NONE through the one-argument form.
     */
    public static enum NEPTUNE_STD_TARGET{
        TRITON(5.8768541, SpecialRotationalPeriod.SAME),
        NEREID(360.13),
        NAIAD(0.294396),
        THALASSA(0.311485),
        DESPINA(0.334655),
        GALATEA(0.428745),
        LARISSA(0.554654),
        PROTEUS(1.122315, SpecialRotationalPeriod.SAME),
        HALIMEDE(1881.000),
        PSAMATHE(9115.900),
        SAO(2914.630),
        LAOMEDEIA(3166.650),
        NESO(9737.360),
        HIPPOCAMP(0.9362);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        private NEPTUNE_STD_TARGET(Double pOrbitalPeriod)   {
            this(pOrbitalPeriod, SpecialRotationalPeriod.NONE);
        }

        private NEPTUNE_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod)  {
            fOrbitalPeriod = pOrbitalPeriod;
            fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
        }

        public Double getOrbitalPeriod(){
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod(){
            return fRotationalPeriod;
        }
    }

    static final String[]  sNEPTUNE_STD_TARGETS =
        Functions.enumToStringArray(NEPTUNE_STD_TARGET.values());

    /**
     * The Pluto, Haumea and Eris enums have only the SpecialRotationalPeriod constructor, so each
     * constant names its rule explicitly, even when that rule is NONE.
     */
    public static enum PLUTO_STD_TARGET{
        CHARON(6.38723, SpecialRotationalPeriod.SAME),
        NIX(24.856, SpecialRotationalPeriod.NONE),
        HYDRA(38.206, SpecialRotationalPeriod.NONE),
        KERBEROS(32.1, SpecialRotationalPeriod.NONE),
        STYX(20.2, SpecialRotationalPeriod.NONE);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        private PLUTO_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
            fOrbitalPeriod = pOrbitalPeriod;
            fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
        }

        public Double getOrbitalPeriod(){
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod(){
            return fRotationalPeriod;
        }
    }

    private static final String[]  sPLUTO_STD_TARGETS =
        Functions.enumToStringArray(PLUTO_STD_TARGET.values());

    /**
     * Makemake and Ceres have no satellite enum; these empty arrays are what their keys map to,
     * and both are also joined into sALL_STD_TARGETS, which adds no names.
     */
    private static final String[]  sMAKEMAKE_STD_TARGETS = {};

    private static final String[]  sCERES_STD_TARGETS = {};

    public static enum HAUMEA_STD_TARGET{
        HIIAKA(49.12, SpecialRotationalPeriod.NONE),
        NAMAKA(18.0, SpecialRotationalPeriod.NONE);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        private HAUMEA_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
            fOrbitalPeriod = pOrbitalPeriod;
            fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
        }

        public Double getOrbitalPeriod(){
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod(){
            return fRotationalPeriod;
        }
    }

    private static final String[]  sHAUMEA_STD_TARGETS =
        Functions.enumToStringArray(HAUMEA_STD_TARGET.values());

    public static enum ERIS_STD_TARGET{
        DYSNOMIA(15.774, SpecialRotationalPeriod.NONE);

        private final Double fOrbitalPeriod;
        private final Double fRotationalPeriod;

        private ERIS_STD_TARGET(Double pOrbitalPeriod, SpecialRotationalPeriod pRotationalPeriod) {
            fOrbitalPeriod = pOrbitalPeriod;
            fRotationalPeriod = pRotationalPeriod.rotationalPeriod(pOrbitalPeriod);
        }

        public Double getOrbitalPeriod(){
            return fOrbitalPeriod;
        }

        public Double getRotationalPeriod(){
            return fRotationalPeriod;
        }
    }

    private static final String[]  sERIS_STD_TARGETS =
        Functions.enumToStringArray(ERIS_STD_TARGET.values());


    /**
     * The initial capacity of 10 is below the 15 entries the static block adds, so HashMap resizes
     * while the block runs. Lookups must use the exact name() string of a level-one constant, and
     * the map gives no iteration order.
     */
    public final static Map<String, String[]> sLEVEL_2_3_STD_TARGETS = new HashMap<String, String[]>(10);
    static {
        // The block reads the arrays above by their simple names. Moving it above any of them
        // would turn those reads into illegal forward references, which do not compile.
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
        // JWST is registered here, but its array, like the Sun, Mercury and Venus arrays, is not
        // among those joined into sALL_STD_TARGETS. All four of these arrays are empty.
        sLEVEL_2_3_STD_TARGETS.put(LVL1_STD_TARGET.JWST.name(), sJWST_STD_TARGETS);
    }

    /**
     * The cast assumes ArrayUtils.addArrays returns an object whose runtime type is String[]. Any
     * other array type would throw ClassCastException while the class loads, and every later use
     * of the class would then fail.
     */
    public final static String[] sALL_STD_TARGETS = (String[])ArrayUtils.addArrays(
            sLEVEL_1_STD_TARGETS, new String[][] { sEARTH_STD_TARGETS,
                                                   sMARS_STD_TARGETS,
                                                   sJUPITER_STD_TARGETS,
                                                   sSATURN_STD_TARGETS,
                                                   sURANUS_STD_TARGETS,
                                                   sNEPTUNE_STD_TARGETS,
                                                   sPLUTO_STD_TARGETS,
                                                   sCERES_STD_TARGETS,
                                                   sHAUMEA_STD_TARGETS,
                                                   sERIS_STD_TARGETS,
                                                   sMAKEMAKE_STD_TARGETS});

    /**
     * This field must stay below sALL_STD_TARGETS. getStdTargets reads that field inside a method,
     * which the compiler does not check for forward references, so if this line were placed above
     * it, the loop would see null and throw NullPointerException during loading.
     * ImmutableList.copyOf keeps the order and rejects later changes.
     */
    public final static Collection<SolarSystemTargetsChoice> fCommonStdTargets = ImmutableList.copyOf(getStdTargets());

    /**
     * @return   one standard target choice per entry of sALL_STD_TARGETS.
     */
    private static Collection<SolarSystemTargetsChoice> getStdTargets() {
            // The Vector is presized to the number of names and serves only as a temporary, since
            // the caller copies it.
            Collection<SolarSystemTargetsChoice> values = new Vector<SolarSystemTargetsChoice>(sALL_STD_TARGETS.length);
            for (String lValue : sALL_STD_TARGETS) {
                // A new StdMossTarget is created for each name, so a name listed twice would give
                // two separate objects with equal names and UIds.
                values.add(new StdMossTarget(lValue));
            }
            return values;
    }

    /**
     * Wraps a single name and answers every accessor with it, so the MOSS name, display name,
     * toString and UId are always identical. It does not override equals or hashCode, so two
     * instances holding the same name are distinct to collections.
     */
    protected final static class StdMossTarget implements SolarSystemTargetsChoice {
        private final String fName;

        /**
         * The constructor is package-private, so instances come from getStdTargets or from other
         * classes in this package. A null name would be stored and then returned by every
         * accessor.
         */
        StdMossTarget(String pName) {
            fName = pName;
        }

        @Override
        public String getMossName() {
            return fName;
        }

        @Override
        public String getName() {
            return fName;
        }

        @Override
        public String toString() {
            return fName;
        }

        @Override
        public String getUId() {
            // The UId is the plain name, so it is unique only as long as the names are unique.
            return fName;
        }
    }

    /**
     * Options
     */
    public static final String sSTANDARD_TARGET_L1 = "Standard Target";
    /**
     * The label strings from here on show their unit in parentheses, so any code that matches on
     * them must use the full text, unit included.
     */
    public static final String sCOMET = "Comet";
    public static final String sQ = "Q (Perihelion, AU)";
    public static final String sE = "E (Eccentricity)";
    public static final String sI = "I (Inclination, degrees)";
    public static final String sO = "O (Longitude of Ascending Node, degrees)";
    public static final String sW = "W (ArgPerihelion, degrees)";
    public static final String sT = "T (Time of Perihelion)";
    public static final String T_TIME_SCALE = "T time scale";
    public static final String sSS_EQUINOX = "Equinox";
    /**
     * EPOCH and EPOCH_NO_OSCULATION differ only in the parenthetical, so a comparison has to pick
     * the exact one in use.
     */
    public static final String EPOCH = "Epoch (Osculation Time)";
    public static final String EPOCH_NO_OSCULATION = "Epoch";
    public static final String EPOCH_TIME_SCALE = "Epoch time scale";
    public static final String sA1 = "A1 (Radial Nongravity Acceleration, AU/day^2)";
    public static final String sA2 = "A2 (Velocity Vector Acceleration, AU/day^2)";
    public static final String sA3 = "A3 (Acceleration Perpendicular to A1&A2, AU/day^2)";
    /**
     * sR0C and sR0A both begin with "R0" but differ in their wording, so one cannot stand in for
     * the other as a key.
     */
    public static final String sR0C = "R0 (Sublimation Radius as Normalizing Radius, AU)";
    public static final String sALN = "ALN (Normalizing Factor)";
    public static final String sNM = "NM (Primary Radial Scaling Law Exponent)";
    public static final String sNN = "NN (N Distance Exponent)";
    public static final String sNK = "NK (K Distance Exponent)";
    public static final String sDT = "DT (Delay Parameter, days)";
    public static final String sAMRAT  ="AMRAT (Solar radiation pressure term, m^2/kg)";

    public static final String sASTEROID = "Asteroid";
    public static final String sA_AU = "A (SemiMajor Axis, AU)";
    public static final String sM = "M (Mean Anomaly, degrees)";
    public static final String sR0A = "R0 (Scaling Radius as Normalizing Radius, AU)";

    /**
     * Holds the three level-one type labels. The first also equals sSTANDARD_TARGET_L2 by value.
     */
    public static final String[] sLEVEL_1_TYPES = {
        sSTANDARD_TARGET_L1, sCOMET, sASTEROID
    };

    /**
     * This has the same text as sSTANDARD_TARGET_L1, so equals() cannot tell a level-one
     * standard-target selection from a level-two one; only the context in which the string is used
     * can.
     */
    public static final String sSTANDARD_TARGET_L2 = "Standard Target";
    public static final String sPLANETOGRAPHIC = "Planetographic";
    public static final String sLONGITUDE = "Longitude (degrees)";
    public static final String sLATITUDE = "Latitude (degrees)";
    public static final String sALTITUDE = "Altitude (km)";
    public static final String sLONGITUDE_RATE_CHANGE = "Longitude Rate Of Change (degrees/day)";
    public static final String sLATITUDE_RATE_CHANGE = "Latitude Rate Of Change (degrees/day)";
    public static final String sALTITUDE_RATE_CHANGE_KM = "Altitude Rate Of Change (km/day)";
    public static final String UTC = "UTC";
    public static final String TDB = "TDB";

    public static final String sPLANETOCENTRIC = "Planetocentric";
    public static final String sRADIUS_KM = "Radius (km)";
    public static final String sRADIUS_RATE_CHANGE_KM = "Radius Rate Of Change (km/day)";

    public static final String sPOS_ANGLE_TYPE = "Position Angle";
    // sPOS_ANGLE_TYPE
    public static final String sRADIUS_ASEC = "Radius (arcsec)";
    public static final String sPOS_ANGLE = "Position Angle (degrees)";
    /**
     * The two allowed values, NORTH and SUN, are spelled out inside the label text itself.
     */
    public static final String sREF_AXIS_CHOICE = "Reference Axis (NORTH, SUN)";
    public static final String sRADIUS_RATE_CHANGE_ASEC = "Radius Rate Of Change (arcsec/day)";
    public static final String sANGLE_RATE_CHANGE = "Angle Rate Of Change (degrees/day)";

    public static final String sMAGNETO = "Magneto";

    // sMAGNETO
    static final String sLONGITUDE_POLE = "Longitude of Pole (degrees)";
    /**
     * These pole and origin labels are package-private, unlike the public type label sMAGNETO
     * above them.
     */
    static final String sLATITUDE_POLE = "Latitude of Pole (degrees)";
    static final String sLONGITUDE_ORIGIN = "Longitude of Origin (degrees)";
    static final String sLATITUDE_ORIGIN = "Latitude of Origin (degrees)";
    static final String sRADIUS_ORIGIN = "Radius of Origin (km)";

    public static final String sTORUS = "Torus";
    public static final String sSATELLITE = "Satellite";
    /**
     * This shares its "A (SemiMajor Axis" prefix with sA_AU but differs by unit: the km label sits
     * with the satellite labels, the AU label with the asteroid labels.
     */
    public static final String sA_KM = "A (SemiMajor Axis, km)";
    public static final String sN = "N (Mean Motion, degrees/day)";
    public static final String sL = "L (Mean Longitude at EPOCH, degrees)";
    /**
     * This is a separate label from sW and has different text, so each needs its own key.
     */
    public static final String sW_SAT = "W (Longitude of Periapse, degrees)";
    public static final String sRATE_CHANGE_LONG_ASC_NODE= "Rate of Change of Longitude of Ascending Node (degrees/day)";
    public static final String sRATE_CHANGE_LONG_PERIAPSE= "Rate of Change of Periapse (degrees/day)";
    public static final String sPOSITION_PARENT= "Position of Parent Body Pole";

    // The first entry is null; the standard target type comes second
    public static final String[] sLEVEL_2_TYPES = {
        null, sSTANDARD_TARGET_L2, sPLANETOGRAPHIC, sPLANETOCENTRIC, sPOS_ANGLE_TYPE, sMAGNETO, sTORUS, sSATELLITE
    };

    /**
     * Holds the same types as sLEVEL_2_TYPES without the standard-target entry, and keeps the
     * leading null. Every later type therefore moves down one position: sPLANETOGRAPHIC is at
     * index 2 in sLEVEL_2_TYPES and at index 1 here.
     */
    public static final String[] sLEVEL_2_TYPES_NO_STD = {
        null, sPLANETOGRAPHIC, sPLANETOCENTRIC, sPOS_ANGLE_TYPE, sMAGNETO, sTORUS, sSATELLITE };

    /**
     * Its contents match sLEVEL_2_TYPES_NO_STD, but it is a separate array, so a change to one
     * array's elements does not show in the other.
     */
    public static final String[] sLEVEL_3_TYPES = { null, sPLANETOGRAPHIC, sPLANETOCENTRIC, sPOS_ANGLE_TYPE, sMAGNETO, sTORUS, sSATELLITE };

    /**
     * Target Relationship Constraint Options
     */
    public static final String sTRANSIT = "Transit";
    /**
     * The field labels for each relationship constraint are package-private, while the constraint
     * type names such as sTRANSIT are public.
     */
    static final String sTRANSITING_OBJ = "Transiting Object";
    static final String sTRANSITED_OBJ = "Transited Object";
    static final String sOBSERVER = "Observer";

    /**
     * Constraint type names such as this one contain no spaces or units, unlike the field labels
     * that follow them.
     */
    public static final String sSOLAR_PHASE = "SolarPhase";
    static final String sOBJECT = "Object";

    public static final String sRANGE = "Range";
    static final String sOBJECT_1 = "Object 1";
    static final String sOBJECT_2 = "Object 2";
    static final String sOBJECT_2_OP = "Object 2 (optional)";
    static final String sOBSERVER_OP = "Observer (optional)";

    /**
     * The two condition labels list different operator sets: the first allows Min and Max, the
     * second allows Between.
     */
    static final String sCONDITION = "Condition (>, <, Min, Max)";
    static final String sCONDITION_BETWEEN = "Condition (>, <, Between)";
    static final String sDISTANCE = "Distance (AU)";
    public static final String sRADIAL_VELOCITY = "RadialVelocity";
    static final String sVELOCITY = "Velocity (km/sec)";
    public static final String sORBITAL_LONGITUDE = "OrbitalLongitude";
    static final String sSTART_ANGLE_DEG = "Start Angle (deg)";
    static final String sEND_ANGLE_DEG = "End Angle (deg)";

    /**
     * Occultation & Eclipse settings
     */
    public static final String sOCCULTATION= "Occultation";
    /**
     * The default occultation and eclipse names are separate strings from sOCCULTATION and
     * sECLIPSE, so they never compare equal to them.
     */
    public static final String sDEF_OCCULTATION = "DefaultOccultation";
    static final String sOCCULTED_OBJ = "Occulted Object";
    static final String sOCCULTING_OBJ = "Occulting Object";

    public static final String sECLIPSE = "Eclipse";
    public static final String sDEF_ECLIPSE = "DefaultEclipse";
    /**
     * The label text reads "Penumbra/Umbra", while the stored values are PENUMBRAL and UMBRAL, so
     * matching must use those constants, not words taken from this label.
     */
    static final String sTYPE = "Type (Penumbra/Umbra)";
    static final String sCOMPLETENESS = "Completeness";
    static final String sECLIPSED_OBJ = "Eclipsed Object";
    static final String sECLIPSING_OBJ = "Eclipsing Object";

    public static final String UMBRAL = "Umbral";
    public static final String PENUMBRAL = "Penumbral";
    /**
     * PENUMBRAL comes first, so its index in this array is 0 and UMBRAL's is 1.
     */
    static final String[]  sECLIPSE_TYPES = {PENUMBRAL, UMBRAL};

    public static final String FULL = "Full";
    public static final String PARTIAL = "Partial";
    /**
     * FULL is at index 0 and PARTIAL at index 1.
     */
    static final String[]  sECLIPSE_COMPLETENESS = {FULL, PARTIAL};

    /**
     * View Constraints
     */
    public static final String sCENT_MERID_LONG = "CentralMeridianLongitude";
    public static final String sANGULAR_VELOCITY = "AngularVelocity";
    static final String sVELOCITY_ASEC = "Rate (arcsec/sec)";
    public static final String sANGULAR_SEP = "AngularSeparation";
    public static final String sDEF_ANGULAR_SEP = "DefaultAngularSeparation";
    /**
     * The angle label allows degrees, arcminutes or arcseconds, unlike sANGLE_ASEC, which names
     * arcseconds only.
     */
    static final String sANGLE_MULTI = "Angle (deg/arcmin/arcsec)";
    public static final String sANGULAR_DIAMETER =  "AngularDiameter";
    static final String sANGLE_ASEC = "Angle (arcsec)";
    public static final String sGALACTIC_LATITUDE = "GalacticLatitude";

    /**
     * JWST MOSS Ephemeris Query Options
     */
    public static final String sMOSS_PLANNING_START = "MOSS Planning Start";
    public static final String sMOSS_PLANNING_END = "MOSS Planning End";
    public static final String sMOSS_SHOW_WINDOWS = "MOSS Show Windows";
    /**
     * This is a full sentence ending with a period, unlike the other labels in this group.
     */
    public static final String sPC_USE_ONLY = "Program Coordinator use only.";

    /**
     * Ephemeris Query Options
     */
    public static final String sEPHEMERIS_START = "Start";
    public static final String sEPHEMERIS_END = "End";
    public static final String sEPHEMERIS_STEP = "Step Size";
    /**
     * The trailing ellipsis is part of the string, so comparisons must include it.
     */
    public static final String sGENERATE_EPHEMERIS = "Generate New Ephemeris...";
    public static final String sVIEW_EPHEMERIS = "View Ephemeris Table";
    public static final String sCLEAR_EPHEMERIS = "Clear Ephemeris";
    public static final String sEPHEMERIS_CENTER = "Ephemeris Center";

    /**
     * Moss keywords
     */
    public static final String[] sMOSS_KEYWORDS = {
            sCOMET.toUpperCase(), sASTEROID.toUpperCase(), sSATELLITE.toUpperCase()
            };
}
