/*
 * Chooses the SIAF ideal-frame entry that the pointing algorithm uses for a given instrument,
 * aperture name and template. NIRISS, MIRI and NIRSpec each map to one fixed entry whatever the
 * aperture. NIRCam and FGS apertures are matched against ordered regular-expression rules, and the
 * first match wins. For NIRCam, a template set to a module B variant redirects module A apertures
 * to their module B counterparts before matching. An unknown instrument, or an aperture that no
 * rule matches, ends in an IllegalArgumentException.
 */
package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class IdealFrameSelector {

    /**
     * Every SIAF entry is looked up by name once, when the class is initialized, so loading this
     * class needs the PrdManager singleton and its SIAF.
     */
    private static final SiafEntry FGS_1_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("FGS1_FULL_OSS");

    private static final SiafEntry FGS_2_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("FGS2_FULL_OSS");

    private static final SiafEntry J_FRAME = PrdManager.getInstance().getSiaf().getByName("J-FRAME");

    private static final SiafEntry V_FRAME = PrdManager.getInstance().getSiaf().getByName("V-FRAME");

    private static final SiafEntry MIRIM_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("MIRIM_FULL_OSS");

    private static final SiafEntry NIS_CEN_OSS = PrdManager.getInstance().getSiaf().getByName("NIS_CEN_OSS");

    private static final SiafEntry NRS_1_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRS1_FULL_OSS");

    private static final SiafEntry NRCA2_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRCA2_FULL_OSS");

    private static final SiafEntry NRCA4_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRCA4_FULL_OSS");

    private static final SiafEntry NRCA5_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRCA5_FULL_OSS");

    private static final SiafEntry NRCB1_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRCB1_FULL_OSS");

    private static final SiafEntry NRCB3_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRCB3_FULL_OSS");

    private static final SiafEntry NRCB5_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRCB5_FULL_OSS");

    /**
     * Module values treated as module B when deciding whether to swap an NRCA aperture to NRCB.
     */
    private static final Set<NirCamModule> NIRCAM_B = ImmutableSet.of(
            NirCamModule.B, NirCamModule.B1, NirCamModule.B2, NirCamModule.B3, NirCamModule.B4, NirCamModule.BSHORT, NirCamModule.BLONG);

    private static final Map<NirCamCoronMask, SiafEntry> MODULE_A_MASK_MAP = ImmutableMap.of(
            NirCamCoronMask.MASK210R, NRCA2_FULL_OSS,
            NirCamCoronMask.MASKSWB, NRCA4_FULL_OSS,
            NirCamCoronMask.MASK335R, NRCA5_FULL_OSS,
            NirCamCoronMask.MASK430R, NRCA5_FULL_OSS,
            NirCamCoronMask.MASKLWB, NRCA5_FULL_OSS);

    private static final Map<NirCamCoronMask, SiafEntry> MODULE_B_MASK_MAP = ImmutableMap.of(
            NirCamCoronMask.MASK210R, NRCB1_FULL_OSS,
            NirCamCoronMask.MASKSWB, NRCB3_FULL_OSS,
            NirCamCoronMask.MASK335R, NRCB5_FULL_OSS,
            NirCamCoronMask.MASK430R, NRCB5_FULL_OSS,
            NirCamCoronMask.MASKLWB, NRCB5_FULL_OSS);

    /**
     * String.matches must match the whole name, so "FGS1.*" takes any aperture starting with FGS1,
     * while "J-FRAME" and "V-FRAME" match only those exact names.
     */
    private static final List<Tuple2<String, SiafEntry>> FGS = ImmutableList.of(
            Tuple2.of("FGS1.*", FGS_1_FULL_OSS),
            Tuple2.of("FGS2.*", FGS_2_FULL_OSS),
            Tuple2.of("J-FRAME", J_FRAME),
            Tuple2.of("V-FRAME", V_FRAME));

    /**
     * Order matters, because the mask rules come before the catch-all NRCA and NRCB rules.
     * "NRCA2_MASK210R" hits the first rule and yields NRCA2_FULL_OSS, while "NRCA1_FULL" reaches
     * the fallback and yields NRCA5_FULL_OSS. The 210R, 335R and 430R patterns have no trailing
     * ".*", so the name must end with the mask; a name with a suffix after MASK210R falls through
     * to the fallback.
     */
    private static final List<Tuple2<String, SiafEntry>> NIRCAM = ImmutableList.<Tuple2<String, SiafEntry>> builder()
            .add(Tuple2.of("NRCA.*MASK210R", NRCA2_FULL_OSS))
            .add(Tuple2.of("NRCA.*MASKSWB.*", NRCA4_FULL_OSS))
            .add(Tuple2.of("NRCA.*MASK335R", NRCA5_FULL_OSS))
            .add(Tuple2.of("NRCA.*MASK430R", NRCA5_FULL_OSS))
            .add(Tuple2.of("NRCA.*MASKLWB.*", NRCA5_FULL_OSS))
            .add(Tuple2.of("NRCB.*MASK210R", NRCB1_FULL_OSS))
            .add(Tuple2.of("NRCB.*MASKSWB.*", NRCB3_FULL_OSS))
            .add(Tuple2.of("NRCB.*MASK335R", NRCB5_FULL_OSS))
            .add(Tuple2.of("NRCB.*MASK430R", NRCB5_FULL_OSS))
            .add(Tuple2.of("NRCB.*MASKLWB.*", NRCB5_FULL_OSS))
            .add(Tuple2.of("NRCA.*", NRCA5_FULL_OSS))
            .add(Tuple2.of("NRCB.*", NRCB5_FULL_OSS))
            .build();

    private IdealFrameSelector() {
    }

    /**
     * Get the ideal frame to use for this specified pointing by the pointing algorithm.
     *
     * @param instrument instrument in APT form
     * @param aperture aperture name
     * @param template template used for this pointing
     *
     * @return ideal frame to use for this pointing
     */
    public static SiafEntry idealFrameForPointing(String instrument, String aperture, JwstTemplate template) {
        // The assert runs only when assertions are enabled. Without it, a null instrument makes
        // the string switch throw NullPointerException, and a null aperture still passes for
        // NIRISS, MIRI and NIRSpec, which never read it.
        assert (instrument != null) && (aperture != null);

        // Instrument names are compared exactly and case-sensitively; any other value skips every
        // case and reaches the exception.
        switch (instrument) {
            case "NIRCAM":

                // Special case: if we are NIRCam Module B and the aperture is one of the module
                // A apertures, we convert it to the matching aperture in module B.
                Optional<SiafEntry> matchingEntry;
                // Any module B value in NIRCAM_B triggers the swap, including B1, BSHORT and the
                // other B variants. replaceFirst changes the "A" of the NRCA prefix, e.g. "NRCA2_MASK210R"
                // becomes "NRCB2_MASK210R", which maps to NRCB1_FULL_OSS.
                if ((template instanceof NirCamTemplate) && NIRCAM_B.contains(((NirCamTemplate) template).getModule()) &&
                        aperture.matches("^NRCA.*")) {
                    matchingEntry = findMatchingAperture(aperture.replaceFirst("A", "B"), NIRCAM);
                } else {
                    matchingEntry = findMatchingAperture(aperture, NIRCAM);
                }

                // Any name starting with NRCA or NRCB matches a fallback rule, so only other names
                // reach the break and the exception.
                if (matchingEntry.isPresent()) {
                    return matchingEntry.get();
                }
                break;

            case "NIRISS":
                return NIS_CEN_OSS;

            case "MIRI":
                return MIRIM_FULL_OSS;

            case "NIRSPEC":
                return NRS_1_FULL_OSS;

            case "FGS":
                // Reuses matchingEntry declared in the NIRCAM case, since all cases share one
                // switch scope; it is assigned here before use.
                matchingEntry = findMatchingAperture(aperture, FGS);
                if (matchingEntry.isPresent()) {
                    return matchingEntry.get();
                }
                break;
        }
        // The message names only the aperture, even when the instrument was the value that matched
        // no case.
        throw new IllegalArgumentException(String.format("Don't have rules for aperture '%s'", aperture));
    }

    /**
     * Streams the rules in list order and returns the entry of the first pattern that matches the
     * whole aperture name, or an empty Optional.
     */
    private static Optional<SiafEntry> findMatchingAperture(String aperture, List<Tuple2<String, SiafEntry>> rules) {
        return rules.stream().
                filter(tuple -> aperture.matches(tuple.getFirst())).
                map(Tuple2::getSecond).
                findFirst();
    }

}
