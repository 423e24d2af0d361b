/*
 * Supplies CoSI with the MSA configurations an exposure may choose from. Predefined configurations
 * come first, followed by the template's manual and automatic configurations as the two
 * constructor flags allow. If there is no exposure, or the exposure has no document, it offers a
 * list holding only null.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Calculate the legal MSA Configurations
 */
public class CosiMsaConfigurationCalculator implements Calculator<Collection<? extends MsaConfigurationProvider<Configuration>>> {

    private final NirSpecExposureSpecification<? extends NirSpecTemplate> fExposure;
    /**
     * Replaced as a whole by setPredefinedConfigurations.
     */
    private final CosiList<MsaConfigurationProvider<Configuration>> fPredefinedConfigs = CosiList.arrayList();

    private final boolean fIncludeAutoConfigs;
    private final boolean fIncludeManualConfigs;

    /**
     * An unmodifiable one-element list holding null, returned when there is nothing to draw
     * configurations from.
     */
    private static final List<MsaConfigurationProvider<Configuration>> NULL_ONLY = Collections.unmodifiableList(Lists.newArrayList((MsaConfigurationProvider<Configuration>) null));

    public CosiMsaConfigurationCalculator(final NirSpecExposureSpecification<? extends NirSpecTemplate> exp,
                                          final boolean includeAutoConfigs,
                                          final boolean includeManualConfigs) {
        super();
        fExposure = exp;
        fIncludeAutoConfigs = includeAutoConfigs;
        fIncludeManualConfigs = includeManualConfigs;
    }

    public void setPredefinedConfigurations(final MsaConfigurationProvider<Configuration>... configs) {
        // Clears earlier entries first, so each call replaces the whole predefined set. Calling it
        // with no arguments empties the set.
        fPredefinedConfigs.clearAndAddAll(Arrays.asList(configs));
    }

    @Override
    public Collection<MsaConfigurationProvider<Configuration>> calculate() {
        if (fExposure == null
                || fExposure.getTinaDocument() == null) {
            return NULL_ONLY;
        }
        // A new list is built on each call, so adding the template's entries never alters the
        // predefined set. With no template, only the predefined entries are returned.
        List<MsaConfigurationProvider<Configuration>> list = Lists.newArrayList(fPredefinedConfigs);

        NirSpecTemplate template = fExposure.getTemplate();
        if (template != null) {
            if (fIncludeManualConfigs)
                list.addAll(template.getManualConfigurations());
            if (fIncludeAutoConfigs)
                list.addAll(template.getAutoConfigurations());
        }
        return list;
    }

}
