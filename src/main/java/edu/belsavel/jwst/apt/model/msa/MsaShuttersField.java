/*
 * Converts an MSA shutter configuration to text and back. It also passes on pointing, metadata,
 * candidate and target data from providers given to the constructor. The text form is a version
 * tag "[v=X]" followed by shutters written as "quadrant,dispersion,spatial;". saveToString writes
 * this form, loadFromString rebuilds an ArrayConfiguration from it, and the field's valueToString
 * and stringToValue hooks go through these two. Parse errors become IllegalVersionException or
 * IllegalShutterException, which stringToValue turns into broken-link diagnostics. Separate static
 * helpers convert lists of slitlets to and from a string separated by "|" and ";".
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidatesProvider;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaTargetsProvider;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContextProvider;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.msa.instrument.quadrants.Quadrant;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterIndex;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.jwst.apt.model.msa.MsaMetaDataProvider;
import edu.belsavel.libmpt.providers.MsaPointingProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Each provider interface is met by forwarding to the matching constructor argument, falling back
 * to null or an empty collection when that argument is null. MsaSourceContextProvider is the
 * exception: it asks the container.
 */
public class MsaShuttersField extends TinaCosiField<Configuration> implements MsaPointingProvider, MsaMetaDataProvider, MsaCandidatesProvider, MsaTargetsProvider, MsaSourceContextProvider {

    // Persistence (Load/Save)

    private static final String re1 = "(\\[)(v)(=)";	// SquareBracketOpen, word ('v'), EqualitySign
    private static final String re4 = "([-+\\w]+)";	// Word Characters
    private static final String re5 = "(\\])";	// SquareBracketClose
    /**
     * Group 4 holds the version text, which may be letters, digits, underscore, "+" or "-". For
     * "[V=-1]1,2,3;" group 4 is "-1" and the match ends just before "1,2,3;", because the pattern
     * is case-insensitive.
     */
    public static final Pattern VERSION_RECOGNIZER = Pattern.compile(re1 + re4 + re5, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Reading msaLocToStrFunc, which is declared below, is fine here because the field is read
     * only when apply runs, after class initialisation.
     */
    private static Function<Collection<ShutterIndex>, String> slitToStrFunc = new Function<Collection<ShutterIndex>, String>() {
        @Override
        public String apply(Collection<ShutterIndex> slitlet) {
            return Joiner.on(";").skipNulls().join(Iterables.transform(slitlet, msaLocToStrFunc));
        }
    };

    private static Function<ShutterIndex, String> msaLocToStrFunc = new Function<ShutterIndex, String>() {
        @Override
        public String apply(ShutterIndex locatedShutter) {
            return msaLocationToString(locatedShutter);
        }
    };

    /**
     * Slitlets are separated by "|" and shutters within a slitlet by ";", and null entries are
     * dropped. Two slitlets holding shutters a, b and c give "a;b|c".
     */
    public static String slitletsToString(List<Collection<ShutterIndex>> slits) {
        return Joiner.on("|").skipNulls().join(Iterables.transform(slits, slitToStrFunc));
    }

    /**
     * A null string fails on isEmpty. An empty string means no slitlets at all, not one empty
     * slitlet.
     */
    public static List<Collection<ShutterIndex>> stringToSlitlets(String s) {

        // handle special case first - no shutters
        if (s.isEmpty()) {
            return Collections.emptyList();
        }

        return ImmutableList.copyOf(Iterables.transform(Splitter.on("|").split(s), new Function<String, Collection<ShutterIndex>>() {
            @Override
            public Collection<ShutterIndex> apply(String slitlet) {

                final Function<String, ShutterIndex> strToMsaLocFunc = new Function<String, ShutterIndex>() {
                    @Override
                    public ShutterIndex apply(String string) {
                        return msaLocationFromString(string);
                    }
                };

                // Each slitlet becomes an ImmutableSet, so a shutter repeated within one slitlet
                // is kept once. An empty segment, as in "a||b", reaches msaLocationFromString("")
                // and throws IllegalShutterException.
                return ImmutableSet.copyOf(Iterables.transform(Splitter.on(";").split(slitlet), strToMsaLocFunc));
            }
        }));
    }

    /**
     * Expects exactly three comma-separated integers in the order quadrant, dispersion, spatial,
     * with no spaces, since " 5" is not a valid int.
     */
    public static MsaLocation msaLocationFromString(String s) {
        String[] fields = s.split(",");

        // we assume 3 fields (ints) are present, and nothing more
        if (fields.length != 3) {
            throw new IllegalShutterException(s);
        }

        try {
            // Fields are in the order quadrant, dispersion, spatial
            int quad = Integer.valueOf(fields[0]);
            int dispersion = Integer.valueOf(fields[1]);
            int spatial = Integer.valueOf(fields[2]);
            // The quadrant number is 1-based, so "2,10,45" picks Quadrant.values()[1], with
            // dispersion 10 and spatial 45.
            return MsaLocation.getLocation(Quadrant.values()[quad - 1], dispersion, spatial);
        } catch (NumberFormatException e) {
            throw new IllegalShutterException(s);
        }
    }

    /**
     * Writes the three indices in the same order msaLocationFromString reads them, with no
     * trailing separator.
     */
    public static String msaLocationToString(ShutterIndex loc) {
        StringBuilder sb = new StringBuilder();
        sb.append(loc.quadrant());
        sb.append(",");
        sb.append(loc.quadrantDispersion());
        sb.append(",");
        sb.append(loc.quadrantSpatial());
        return sb.toString();
    }

    private static void setShutter(Configuration.ModifiableConfiguration config, String shutterText) {
        MsaLocation shutter = msaLocationFromString(shutterText);
        config.setShutterState(shutter, ShutterState.OPEN);
    }

    public static class IllegalShutterException extends IllegalArgumentException {
        public IllegalShutterException(String message) {
            super(message);
        }
    }

    public static class IllegalVersionException extends IllegalArgumentException {
    }

    /**
     * Null or empty text yields the PRD's current default shutter configuration instead of an
     * error. Any other text must carry a version tag.
     */
    public static Configuration.ModifiableConfiguration loadFromString(String s) {
        if (Strings.isNullOrEmpty(s)) {
            return new ArrayConfiguration(PrdManager.getInstance().getCurrentMsaShutterConfiguration());
        }

        // Use the first instance of [v=X] as the version
        Matcher versionMatcher = VERSION_RECOGNIZER.matcher(s);
        if (!versionMatcher.find()) {
            throw new IllegalVersionException();
        }
        // The version read here is stored as the configuration's current version. Only the base
        // state comes from initialVersion below.
        String currentVersion = versionMatcher.group(4);
        // A base state is chosen only for "-1"; every other version, such as "7", loads PRD state
        // "0".
        String initialVersion = "-1".equals(currentVersion) ? "-1" : "0";

        // Take everything AFTER the version, and parse the shutters from it.
        String shuttersToBeOpenedString = s.substring(versionMatcher.end());
        // Every shutter listed in the text goes into the conflict set handed to the configuration,
        // and the loop below also opens each one. Empty pieces from the trailing ";" that
        // saveToString writes are filtered out.
        Set<MsaLocation> conflictedShutters =
            Arrays.stream(shuttersToBeOpenedString.split(";"))
                .filter(string -> !string.isEmpty())
                .map(MsaShuttersField::msaLocationFromString)
                .collect(Collectors.toSet());
        Configuration.ModifiableConfiguration config = new ArrayConfiguration(PrdManager.getInstance().getMsaStateByVersion(initialVersion), MsaDimensions.getShutterCount(), currentVersion, conflictedShutters);

        String[] shutters = shuttersToBeOpenedString.split(";");
        // split drops trailing empty strings, so a remainder made only of ";" characters gives an
        // empty array. An empty remainder still gives one empty string, which the loop skips.
        if (shutters.length == 0) {
            return config;
        }

        for (String shutter : shutters) {
            if (shutter.isEmpty()) {
                continue;
            }
            setShutter(config, shutter);
        }
        return config;
    }

    // Fields

    private final MsaPointingProvider fPointingProvider;
    private final MsaMetaDataProvider fMetaDataProvider;
    private final MsaCandidatesProvider fSourcesProvider;
    private final MsaTargetsProvider fTargetSourcesProvider;

    // Private Cosi Data

    // The field model information is set after construction, so we can't derive all of the information from the constructor
    private MsaShutterOffsetModel fMsaShutterOffsetModel;

    // Constructor

    public MsaShuttersField(
            TinaDocumentElement container,
            String name,
            boolean isVolatile,
            MsaPointingProvider pointing,
            MsaMetaDataProvider metaData,
            MsaCandidatesProvider sourceProvider,
            MsaTargetsProvider targetProvider) {
        super(container, name, isVolatile);
        fPointingProvider = pointing;
        fMetaDataProvider = metaData;
        fSourcesProvider = sourceProvider;
        fTargetSourcesProvider = targetProvider;

        // Runs only after all four provider fields are assigned.
        Cosi.completeInitialization(this, MsaShuttersField.class);
    }

    /**
     * Returns null until setNirSpecShutterOffsetModel has been called, since the constructor never
     * sets this model.
     */
    public MsaShutterOffsetModel getNirSpecShutterOffsetModel() {
        return fMsaShutterOffsetModel;
    }

    public void setNirSpecShutterOffsetModel(MsaShutterOffsetModel offsetModel) {
        fMsaShutterOffsetModel = offsetModel;
    }

    @Override
    public ConfigurationMetaData getMetaData() {
        if (fMetaDataProvider == null) {
            return null;
        } else {
            return fMetaDataProvider.getMetaData();
        }

    }

    @Override
    public Set<? extends Source> getTargets() {
        if (fTargetSourcesProvider == null) {
            return ImmutableSet.of();
        } else {
            return fTargetSourcesProvider.getTargets();

        }
    }

    @Override
    public MsaCoords getPosition() {
        if (fPointingProvider == null) {
            return null;
        } else {
            return fPointingProvider.getPosition();
        }
    }

    @Override
    public Angle getV3Pa() {
        if (fPointingProvider == null) {
            return null;
        } else {
            return fPointingProvider.getV3Pa();
        }
    }

    @Override
    public PointingAndOrient getPointingAndOrient() {
        if (fPointingProvider == null) {
            return null;
        } else {
            return fPointingProvider.getPointingAndOrient();
        }
    }

    @Override
    public Angle getTheta() {
        if (fPointingProvider == null) {
            return null;
        } else {
            return fPointingProvider.getTheta();
        }
    }

    @Override
    public Filter getFilter() {
        if (fPointingProvider == null) {
            return null;
        } else {
            return fPointingProvider.getFilter();
        }
    }

    @Override
    public List<? extends Source> getCandidates() {
        if (fSourcesProvider == null) {
            return ImmutableList.of();
        } else {
            return fSourcesProvider.getCandidates();
        }

    }

    /**
     * When the container is not a MsaSourceContextProvider, each call returns a new default
     * context, so no state is shared between calls.
     */
    @Override
    public MsaSourceContext getSourceContext() {
        // Use the container's context if it provides one
        if (getContainer() instanceof MsaSourceContextProvider) {
            return ((MsaSourceContextProvider) getContainer()).getSourceContext();
        }
        return new MsaSourceContext();
    }

    /**
     * Maps the two parse failures to field diagnostics. A missing version tag is reported under
     * the REGEXP text, and a bad shutter is reported with the offending shutter text, which is the
     * exception message.
     */
    @Override
    protected Configuration stringToValue(String s) throws BrokenLinkException {
        try {
            return loadFromString(s);
        } catch (IllegalVersionException e) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.REGEXP, new Object[]{"No Version number present for shutter state."});
        } catch (IllegalShutterException e) {
            throw makeBrokenLinkException(MsaDiagnosticText.UNPARSABLE_SHUTTER_INFORMATION, new Object[]{e.getMessage()});

        }
    }

    /**
     * Null becomes the empty string, which loadFromString reads back as the PRD default
     * configuration, not as null.
     */
    public static String saveToString(Configuration config) {
        if (config == null) {
            return "";
        }

        // The version written is the version of the configuration's initial state, which
        // loadFromString reads back as the current version.
        StringBuilder s = new StringBuilder("[v=");
        s.append(config.getVersionOfInitialState());
        s.append("]");

        for (MsaLocation ml : MsaLocation.getUniverseIterator()) {
            ShutterState state = config.getShutterState(ml);
            Set<MsaLocation> invalid = config.getConflicts();
            // A shutter is written if it is open or listed as a conflict. On reload every written
            // shutter is opened and marked as a conflict. Output follows the order of
            // MsaLocation's universe iterator.
            if (state == ShutterState.OPEN || invalid.contains(ml)) {
                s.append(msaLocationToString(ml));
                s.append(";");
            }
        }

        return s.toString();
    }

    @Override
    protected String valueToString(Configuration config) {
        return saveToString(config);
    }
}
