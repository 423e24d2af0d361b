/*
 * Supplies WFC3 exposures to the bright-object computation. The extent comes from the default
 * provider unchanged. Expansion yields exactly one exposure, and the trimmed aperture name, when
 * found in a fixed table, is set as the secondary SIAF name on that exposure's description.
 */
package edu.belsavel.bot.tool;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.bot.brightobjects.Analyzer;
import edu.belsavel.bot.brightobjects.HstBrightObjectExposure;

import java.util.Collection;

public class Wfc3ComputationComponentProvider implements ComputationComponentProvider {

    /**
     * One shared instance; it holds no per-call state, only the static table.
     */
    public static final Wfc3ComputationComponentProvider WFC3_PROVIDER = new Wfc3ComputationComponentProvider();

    /**
     * Subarray apertures, with and without the -FIX suffix, and grism apertures map to one of
     * three SIAF names each.
     */
    private static ImmutableMap<String, String> siafApertureMap = new ImmutableMap.Builder<String, String>()
            .put("IRSUB64", new String("IIR"))
            .put("IRSUB128", new String("IIR"))
            .put("IRSUB256", new String("IIR"))
            .put("IRSUB512", new String("IIR"))
            .put("IRSUB64-FIX", new String("IIRFIX"))
            .put("IRSUB128-FIX", new String("IIRFIX"))
            .put("IRSUB256-FIX", new String("IIRFIX"))
            .put("IRSUB512-FIX", new String("IIRFIX"))
            .put("GRISM64", new String("IIR1024G"))
            .put("GRISM128", new String("IIR1024G"))
            .put("GRISM256", new String("IIR1024G"))
            .put("GRISM512", new String("IIR1024G"))
            .build();

    private static String getSiafAperture(BotExposureCopy fExposureCopy) {
        // The aperture must be non-null; it is trimmed before lookup, and the lookup is exact and
        // case-sensitive.
        String convertedAperture = fExposureCopy.getAperture().trim();
        // Apertures not in the table yield null, which the caller treats as having no secondary
        // SIAF.
        String siafAperture = siafApertureMap.get(convertedAperture);
        return siafAperture;
    }

    @Override
    public ExposureExtent getExposureExtent(Analyzer analyzer, BotExposureCopy exposureCopy, HstBrightObjectExposure hstExposure) throws BotComputationExecutor.ComputationFailure {
        return DEFAULT_PROVIDER.getExposureExtent(analyzer, exposureCopy, hstExposure);
    }

    @Override
    public Collection<HstBrightObjectExposure> expandExposureCopy(BotExposureCopy exposureCopy) {
        HstBrightObjectExposure defaultExposure = new HstBrightObjectExposure(exposureCopy);
        String siafAperture = getSiafAperture(exposureCopy);
        // Unmapped apertures leave the description's secondary SIAF untouched.
        if (siafAperture != null) defaultExposure.getDescription().setSecondarySiaf(siafAperture);

        return ImmutableList.<HstBrightObjectExposure>of(defaultExposure);
    }
}
