package edu.belsavel.jwst.apt.model.template;

import static edu.belsavel.jwst.apt.model.JwstProposalInformation.Cycle.CYCLE_0;
import static edu.belsavel.jwst.apt.model.JwstProposalInformation.Cycle.CYCLE_5;
import static java.util.stream.Collectors.toList;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.JwstProposalInformation.Category;
import edu.belsavel.jwst.apt.model.JwstProposalInformation.Cycle;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Enum listing all supported coordinated parallel template sets.
 * A null category indicates to ignore all categories.
 * Null cycle indicates that any cycle is allowed.
 */
public enum JwstCoordinatedTemplateSet {

    // @formatter:off
    MIRI_NIRCAM_IMAGING(MiriTemplateFactory.MIRI_IMAGING, NirCamTemplateFactory.NIRCAM_IMAGING, "MIRI-NIRCam Imaging"),
    NIRCAM_MIRI_IMAGING(NirCamTemplateFactory.NIRCAM_IMAGING, MiriTemplateFactory.MIRI_IMAGING, "NIRCam-MIRI Imaging"),
    MIRI_IMAGING_NIRISS_WFSS(MiriTemplateFactory.MIRI_IMAGING, NirissTemplateFactory.NIRISS_WFSS, "MIRI Imaging-NIRISS WFSS"),
    NIRISS_WFSS_MIRI_IMAGING(NirissTemplateFactory.NIRISS_WFSS, MiriTemplateFactory.MIRI_IMAGING, "NIRISS WFSS-MIRI Imaging"),
    NIRCAM_NIRISS_IMAGING(NirCamTemplateFactory.NIRCAM_IMAGING, NirissTemplateFactory.NIRISS_IMAGING, "NIRCam-NIRISS Imaging"),
    NIRCAM_WFSS_MIRI_IMAGING(NirCamTemplateFactory.NIRCAM_WFSS, MiriTemplateFactory.MIRI_IMAGING, "NIRCam WFSS-MIRI Imaging"),
    NIRCAM_IMAGING_NIRISS_WFSS(NirCamTemplateFactory.NIRCAM_IMAGING, NirissTemplateFactory.NIRISS_WFSS, "NIRCam Imaging-NIRISS WFSS"),
    NIRISS_WFSS_NIRCAM_IMAGING(NirissTemplateFactory.NIRISS_WFSS, NirCamTemplateFactory.NIRCAM_IMAGING, "NIRISS WFSS-NIRCam Imaging"),
    /**
     * This is the only set with a later minimum cycle. Lookups hide it for cycles before CYCLE_5,
     * and every other set defaults to CYCLE_0.
     */
    NIRSPEC_IFU_NIRCAM_IMAGING(NirSpecTemplateFactory.NIRSPEC_IFU_SPEC, NirCamTemplateFactory.NIRCAM_IMAGING, "NIRSpec IFU-NIRCam Imaging", CYCLE_5),
    NIRSPEC_MOS_NIRCAM_IMAGING(NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC, NirCamTemplateFactory.NIRCAM_IMAGING, "NIRSpec MOS-NIRCam Imaging"),
    NIRSPEC_MOS_MIRI_IMAGING(NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC, MiriTemplateFactory.MIRI_IMAGING, "NIRSpec MOS-MIRI Imaging"),
    NIRCAM_WFSS_NIRISS_IMAGING(NirCamTemplateFactory.NIRCAM_WFSS, NirissTemplateFactory.NIRISS_IMAGING, "NIRCam WFSS-NIRISS Imaging"),

    //Calibration coordinated sets can be parallel
    MIRI_WFSS_NIRCAM_IMAGING(MiriTemplateFactory.MIRI_WFSS, NirCamTemplateFactory.NIRCAM_IMAGING, "MIRI WFSS-NIRCam Imaging"),
    /**
     * Sets containing FGS_EXTERNAL_CALIBRATION are returned by lookups only when the prime
     * category is CAL, COM, ENG or null.
     */
    MIRI_MRS_FGS_CALIBRATION(MiriTemplateFactory.MIRI_MRS, FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION, "MIRI MRS-FGS External Calibration"),
    MIRI_IMAGING_FGS_CALIBRATION(MiriTemplateFactory.MIRI_IMAGING, FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION, "MIRI Imaging-FGS External Calibration"),
    NIRCAM_ENG_IMAGING_FGS_CALIBRATION(NirCamTemplateFactory.NIRCAM_ENGINEERING_IMAGING, FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION, "NIRCAM Engineering Imaging-FGS External Calibration"),
    NIRISS_EXTERNAL_CAL_FGS_CALIBRATION(NirissTemplateFactory.NIRISS_EXTERNAL_CALIBRATION, FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION, "NIRISS External Calibration-FGS External Calibration"),
    NIRSPEC_IMAGING_FGS_CALIBRATION(NirSpecTemplateFactory.NIRSPEC_IMAGING, FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION, "NIRSpec Imaging-FGS External Calibration");
    // @formatter:on

    private static final List<Category> ENG_CATEGORIES = ImmutableList.of(Category.CAL, Category.COM, Category.ENG);
    /**
     * Always holds two entries, prime first and parallel second. ImmutableList.of rejects a null
     * factory, so neither may be null.
     */
    private final List<JwstTemplateFactory> fTemplateFactorySet;
    private final JwstTemplateFactory fPrimeTemplateFactory;
    private final String fName;
    private final Cycle fCycle;

    /**
     * Template set is available from cycle 0 on.
     *
     * @param name  - Unique human-readable identifier.
     */
    private JwstCoordinatedTemplateSet(JwstTemplateFactory primeTemplateFactory, JwstTemplateFactory parallelTemplateFactory, String name) {
        this(primeTemplateFactory, parallelTemplateFactory, name, CYCLE_0);
    }


    /**
     * Template set is matched from all template factories that are available for the given proposal's cycle.
     *
     * @param name  - Unique human-readable identifier.
     * @param cycle - The minimum cycle to which the template set is available.
     */
    private JwstCoordinatedTemplateSet(JwstTemplateFactory primeTemplateFactory, JwstTemplateFactory parallelTemplateFactory, String name, Cycle cycle) {
        fTemplateFactorySet = ImmutableList.of(primeTemplateFactory, parallelTemplateFactory);
        fPrimeTemplateFactory = primeTemplateFactory;
        fName = name;
        fCycle = cycle;
    }

    public List<JwstTemplateFactory> getTemplateFactories() {
        return fTemplateFactorySet;
    }

    public String getName() {
        return fName;
    }

    public Cycle getCycle() {
        return fCycle;
    }

    public List<JwstInstrument> getInstruments() {
        return fTemplateFactorySet.stream().map(JwstTemplateFactory::getInstrument).collect(toList());
    }

    /**
     * @return Parallel instruments matching the criteria.
     */
    public List<JwstInstrument> getParallelInstruments() {
        // Compares by identity with the prime factory, so a set whose prime and parallel were the
        // same factory would yield an empty list.
        return fTemplateFactorySet.stream().filter(templateFactory -> templateFactory != fPrimeTemplateFactory).map(JwstTemplateFactory::getInstrument).collect(toList());
    }

    /**
     * Returns all sets that given template is the prime template of, for the given template category and tool cycle.
     *
     * @return Returns all matching template sets.
     */
    public static List<JwstCoordinatedTemplateSet> getTemplateSetsByPrimeTemplate(JwstTemplate<?> prime, Category primeCategory, Cycle cycle) {
        // A null prime yields an empty list, so hasCoordinatedParallelSet returns false.
        if (prime == null) {
            return Collections.emptyList();
        }

        // Matching compares the template's name with each prime factory's template name using
        // exact, case-sensitive equals. Sets that contain the FGS external calibration are then
        // dropped unless the category allows them, and finally sets are filtered by cycle.
        return Arrays.stream(values())
                .filter(set -> set.getPrimeTemplateName().equals(prime.getName()))
                .filter(set -> ENG_CATEGORIES.contains(primeCategory) || primeCategory == null || !set.getTemplateFactories().contains(FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION))
                .filter(set -> {
                    // A null cycle accepts every set. Otherwise the given cycle must be equal to
                    // or after the set's minimum, e.g. CYCLE_5 or later for the NIRSpec IFU-NIRCam
                    // set.
                    if (cycle == null) {
                        return true;
                    } else {
                        return cycle.isEqualOrAfter(set.getCycle());
                    }
                }).collect(toList());
    }

    /**
     * Returns true if and only if at least one of the coordinated sets of which the given template
     * is the prime is available in the current tool, for the given category and cycle.
     */
    public static boolean hasCoordinatedParallelSet(JwstTemplate<?> prime, Category primeCategory, Cycle cycle) {
        return !getTemplateSetsByPrimeTemplate(prime, primeCategory, cycle).isEmpty();
    }



    @Override
    public String toString() {
        return fName;
    }

    private String getPrimeTemplateName() {
        return fPrimeTemplateFactory.getTemplateName();

    }


}
