/*
 * Captures the subarray and the per-exposure values a data volume calculation reads: groups,
 * integrations, pointings and readout pattern. The source is either a template or a visit. Both
 * constructors turn the exposure list into four parallel lists through the Guava Function objects
 * in ExposuresTransform. Lists.transform keeps size and order, so index i of every list describes
 * exposure i. The nested holder classes add NIRSpec and dark-exposure extractors for callers that
 * transform lists of those concrete types.
 */
package edu.belsavel.jwst.apt.model.template;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;

import java.util.Collections;
import java.util.List;

/**
 * Holds the per-exposure values used by the data volume calculation, taken either from a template
 * or from a visit.
 */

public class DataVolumeCalcUtil {
    /**
     * The string form of the template's subarray, or null when the template reports none.
     */
    public final String subarray;
    /**
     * Each of the four lists is an unmodifiable wrapper around a lazy Lists.transform view. Values
     * are computed by calling the function on each read, not copied at construction.
     */
    public final List<Integer> numGroupsByExp;
    public final List<Integer> numIntegrationsByExp;
    public final List<Integer> numPointingsByExp;
    /**
     * An entry is null where an exposure has no readout pattern, and the pattern's string form
     * otherwise.
     */
    public final List<String> readoutPatByExp;


    //  Get all of the information from the template, apply to the exposure list
    public DataVolumeCalcUtil(JwstTemplate<?> template) {
        // A null template fails here. A null exposure list fails in Lists.transform, which rejects
        // null with NullPointerException.
        final List<JwstExposureSpecification> exposures = template.getExposures();

        // The null check keeps toString from being called when no subarray is set.
        subarray = (template.getSubarray() == null) ? null : template.getSubarray().toString();

        // For example, with two exposures of 5 and 10 groups, numGroupsByExp reads [5, 10]. Every
        // get calls getNumberOfGroups on that exposure again.
        numGroupsByExp = Collections.unmodifiableList(Lists.transform(exposures, ExposuresTransform.NUMGROUPS));
        numIntegrationsByExp = Collections.unmodifiableList(Lists.transform(exposures, ExposuresTransform.NUMINTEGRATIONS));
        numPointingsByExp = Collections.unmodifiableList(Lists.transform(exposures, ExposuresTransform.NUMPOINTINGS));
        readoutPatByExp = Collections.unmodifiableList(Lists.transform(exposures, ExposuresTransform.READOUTPAT));

    }

    //  Get all of the information from the visit, apply to the exposure list
    public DataVolumeCalcUtil(JwstVisit visit) {
        // The subarray still comes from the visit's template, while the exposures come from the
        // visit itself. A visit whose template is null throws NullPointerException at getSubarray.
        final JwstTemplate<?> template = visit.getTemplate();
        final List<JwstExposureSpecification> exposures = visit.getExposures();

        subarray = (template.getSubarray() == null) ? null : template.getSubarray().toString();

        numGroupsByExp = Collections.unmodifiableList(Lists.transform(exposures, ExposuresTransform.NUMGROUPS));
        numIntegrationsByExp = Collections.unmodifiableList(Lists.transform(exposures, ExposuresTransform.NUMINTEGRATIONS));
        numPointingsByExp = Collections.unmodifiableList(Lists.transform(exposures, ExposuresTransform.NUMPOINTINGS));
        readoutPatByExp = Collections.unmodifiableList(Lists.transform(exposures, ExposuresTransform.READOUTPAT));


    }


    public static class ExposuresTransform {
        /**
         * Each function is stateless and shared by every instance. Both constructors apply it to
         * every exposure through Lists.transform.
         */
        public static Function<JwstExposureSpecification, Integer> NUMGROUPS = new Function<JwstExposureSpecification, Integer>() {
            @Override
            public Integer apply(JwstExposureSpecification exp) {
                return exp.getNumberOfGroups();
            }
        };

        public static Function<JwstExposureSpecification, Integer> NUMINTEGRATIONS = new Function<JwstExposureSpecification, Integer>() {
            @Override
            public Integer apply(JwstExposureSpecification exp) {
                return exp.getNumberOfIntegrations();
            }
        };

        public static Function<JwstExposureSpecification, String> READOUTPAT = new Function<JwstExposureSpecification, String>() {
            @Override
            public String apply(JwstExposureSpecification exp) {
                // A missing readout pattern maps to null instead of throwing.
                return (exp.getReadoutPattern() == null) ? null : exp.getReadoutPattern().toString();
            }
        };

        public static Function<JwstExposureSpecification, Integer> NUMPOINTINGS = new Function<JwstExposureSpecification, Integer>() {
            @Override
            public Integer apply(JwstExposureSpecification exp) {
                return exp.getNumberOfPointings();
            }
        };

        /**
         * GRATING, AUTOCAL and FILTER each hold one NirSpecScienceExposureSpec extractor that
         * returns a value as a string. The constructors here apply none of them.
         */
        public static class GRATING {
            public static Function<NirSpecScienceExposureSpec, String> NIRSPEC_GRATING = new Function<NirSpecScienceExposureSpec, String>() {
                @Override
                public String apply(NirSpecScienceExposureSpec exp) {
                    return exp.getGratingAsString();
                }
            };
        }

        public static class AUTOCAL {
            public static Function<NirSpecScienceExposureSpec, String> NIRSPEC_AUTOCAL = new Function<NirSpecScienceExposureSpec, String>() {
                @Override
                public String apply(NirSpecScienceExposureSpec exp) {
                    return exp.getAutocalAsString();
                }
            };
        }

        public static class FILTER {
            public static Function<NirSpecScienceExposureSpec, String> NIRSPEC_FILTER = new Function<NirSpecScienceExposureSpec, String>() {
                @Override
                public String apply(NirSpecScienceExposureSpec exp) {
                    return exp.getFilterAsString();
                }
            };
        }

        /**
         * The five extractors, one per dark or internal-lamp exposure type, each return
         * getNumberOfExposures. Each is typed to its concrete class, so a List of
         * JwstExposureSpecification must be narrowed before Lists.transform accepts it.
         */
        public static class NUMEXPOSURES {
            public static Function<NirCamDarkExposureSpecification, Integer> NIRCAMDARK = new Function<NirCamDarkExposureSpecification, Integer>() {
                @Override
                public Integer apply(NirCamDarkExposureSpecification exp) {
                    return exp.getNumberOfExposures();
                }
            };
            public static Function<NirSpecInternalLampExpSpec, Integer> NIRSPECINTERNALLAMP = new Function<NirSpecInternalLampExpSpec, Integer>() {
                @Override
                public Integer apply(NirSpecInternalLampExpSpec exp) {
                    return exp.getNumberOfExposures();
                }
            };
            public static Function<NirSpecDarkExposureSpecification, Integer> NIRSPECDARK = new Function<NirSpecDarkExposureSpecification, Integer>() {
                @Override
                public Integer apply(NirSpecDarkExposureSpecification exp) {
                    return exp.getNumberOfExposures();
                }
            };
            public static Function<NirissDarkExposureSpecification, Integer> NIRISSDARK = new Function<NirissDarkExposureSpecification, Integer>() {
                @Override
                public Integer apply(NirissDarkExposureSpecification exp) {
                    return exp.getNumberOfExposures();
                }
            };
            public static Function<MiriDarkExposureSpecification, Integer> MIRIDARK = new Function<MiriDarkExposureSpecification, Integer>() {
                @Override
                public Integer apply(MiriDarkExposureSpecification exp) {
                    return exp.getNumberOfExposures();
                }
            };
        }
    }
}
