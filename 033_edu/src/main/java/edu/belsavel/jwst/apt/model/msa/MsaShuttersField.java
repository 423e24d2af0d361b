/*
 * Holds an MSA shutter configuration as a document field and converts it to and from text of the
 * form "[v=N]" followed by open shutters, each written "quadrant,row,column;". Loading starts from
 * the initial array state PrdManager gives for version N and opens each listed shutter on top of
 * it. Saving writes the version back and walks every MSA location, emitting only OPEN ones. Parse
 * errors surface as two IllegalArgumentException subclasses, which stringToValue turns into
 * broken-link diagnostics. Pointing, metadata, candidate and target queries go to optional
 * providers, and static helpers encode slitlets with "|" between groups.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidatesProvider;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaTargetsProvider;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.angle.Angle;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsaShuttersField extends TinaCosiField<MsaShutterConfiguration> implements MsaPointingProvider, MsaMetaDataProvider, MsaCandidatesProvider, MsaTargetsProvider {

    /**
     * Each provider may be null; the matching getter then answers null, or an empty list for
     * candidates.
     */
    private final MsaPointingProvider fPointingProvider;
    private final MsaMetaDataProvider fMetaDataProvider;
    private final MsaCandidatesProvider fSourcesProvider;
    private final MsaTargetsProvider fTargetSourcesProvider;

    /**
     * Thrown for a shutter token that cannot be parsed; the message is the offending token, which
     * stringToValue passes into its diagnostic.
     */
    public static class IllegalShutterException extends IllegalArgumentException {
        public IllegalShutterException(String s) {
            super(s);
        }
    }

    /**
     * Thrown when no "[v=N]" marker is found; it carries no message because stringToValue supplies
     * its own text.
     */
    public static class IllegalVersionException extends IllegalArgumentException {
    }

    /**
     * Writes each location as "q,r,c", joins one slitlet's locations with ";" and the slitlets
     * with "|"; e.g. slitlets {(1,2,3),(1,2,4)} and {(3,5,6)} give "1,2,3;1,2,4|3,5,6". Null
     * locations or slitlets are skipped, and output order follows the given collections' iteration
     * order.
     */
    static public String slitletsToString(Collection<Collection<MsaLocation>> slitlets) {
        Function<MsaLocation, String> locationToString = new Function<MsaLocation, String>() {
            @Override
            public String apply(MsaLocation input) {
                return msaLocationToString(input);
            }
        };
        Function<Collection<MsaLocation>, String> collectionToString = new Function<Collection<MsaLocation>, String>() {
            @Override
            public String apply(Collection<MsaLocation> input) {
                return Joiner.on(";").skipNulls().join(Iterables.transform(input, locationToString));
            }
        };
        return Joiner.on("|").skipNulls().join(Iterables.transform(slitlets, collectionToString));
    }

    /**
     * Inverse of slitletsToString: splits on "|" into slitlets and each slitlet on ";" into
     * locations. Both levels are copied into ImmutableSets, so duplicates collapse while
     * first-seen order is kept. An empty string still yields one empty token, which
     * msaLocationFromString rejects with IllegalShutterException instead of returning an empty
     * collection.
     */
    static public Collection<Collection<MsaLocation>> stringToSlitlets(String str) {
        Function<String, MsaLocation> locationFromString = new Function<String, MsaLocation>() {
            @Override
            public MsaLocation apply(String input) {
                return msaLocationFromString(input);
            }
        };
        Function<String, Collection<MsaLocation>> slitletFromString = new Function<String, Collection<MsaLocation>>() {
            @Override
            public Collection<MsaLocation> apply(String input) {
                return ImmutableSet.copyOf(Iterables.transform(Splitter.on(";").split(input), locationFromString));
            }
        };
        return ImmutableSet.copyOf(Iterables.transform(Splitter.on("|").split(str), slitletFromString));
    }

    /**
     * Parses "q,r,c" where q is one more than the quadrant's position in Quadrant.values(); e.g.
     * "2,10,45" selects Quadrant.values()[1], row 10, column 45. A token without exactly three
     * comma-separated parts, or with a non-integer part, becomes IllegalShutterException.
     */
    static public MsaLocation msaLocationFromString(String s) {
        final String[] fields = s.split(",");
        if (fields.length != 3) {
            throw new IllegalShutterException(s);
        }
        try {
            return MsaLocation.getLocation(MsaLocation.Quadrant.values()[Integer.valueOf(fields[0]) - 1], Integer.valueOf(fields[1]), Integer.valueOf(fields[2]));
        } catch (NumberFormatException x) {
            throw new IllegalShutterException(s);
        }
    }

    /**
     * Writes the quadrant via getNumber, which msaLocationFromString reads back by subtracting one
     * to index Quadrant.values().
     */
    static public String msaLocationToString(MsaLocation location) {
        StringBuilder sb = new StringBuilder();
        sb.append(location.getQuadrant().getNumber());
        sb.append(",");
        sb.append(location.getQuadrantRow());
        sb.append(",");
        sb.append(location.getQuadrantColumn());
        return sb.toString();
    }

    /**
     * Each token marks its location OPEN; locations not listed are not touched here.
     */
    private static void setShutter(MsaShutterConfigurationBuilder builder, String s) {
        MsaLocation targetLocation = msaLocationFromString(s);
        builder.setShutter(targetLocation, MsaShutterData.State.OPEN);
    }

    /**
     * Together the five pieces match "[v=N]" with an optionally signed integer N,
     * case-insensitively, so "[V=-2]" also matches; group 4 captures N.
     */
    private static final String re1 = "(\\[)";
    private static final String re2 = "(v)";
    private static final String re3 = "(=)";
    private static final String re4 = "([-+]?\\d+)";	// Integer number
    private static final String re5 = "(\\])";

    public static final Pattern VERSION_RECOGNIZER = Pattern.compile(re1 + re2 + re3 + re4 + re5, Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    /**
     * find() searches anywhere, so text before the marker is ignored and only the text after the
     * first "[v=N]" is read as shutters. E.g. "[v=3]1,2,5;4,10,20;" loads the version-3 initial
     * state and opens (1,2,5) and (4,10,20). Text without a marker throws IllegalVersionException.
     */
    static public MsaShutterConfiguration loadFromString(String s) {
        final Matcher matcher = VERSION_RECOGNIZER.matcher(s);
        if (!matcher.find()) {
            throw new IllegalVersionException();
        }
        final String version = matcher.group(4);
        final String termination = s.substring(matcher.end());

        // The version is passed on as the captured string, sign included.
        MsaArrayConfiguration initialState = new MsaArrayConfiguration(PrdManager.getInstance().getMsaStateByVersion(version));
        // split drops trailing empty strings, so the usual trailing ";" adds no token, and a tail
        // of only semicolons gives a zero-length array and the bare initial state; an empty tail
        // gives [""], which the loop skips.
        final String[] shutters = termination.split(";");
        if (shutters.length == 0) {
            return initialState;
        }
        for (String shutterState : shutters) {
            if (!shutterState.isEmpty()) {
                setShutter(initialState, shutterState);
            }
        }
        return initialState;
    }

    public MsaShuttersField(TinaDocumentElement template, String id, boolean hideFromUI, MsaPointingProvider pointingProvider, MsaMetaDataProvider metaDataProvider,
            MsaCandidatesProvider sourcesProvider, MsaTargetsProvider targetSourcesProvider) {
        super(template, id, hideFromUI);
        fPointingProvider = pointingProvider;
        fMetaDataProvider = metaDataProvider;
        fSourcesProvider = sourcesProvider;
        fTargetSourcesProvider = targetSourcesProvider;

        // The constructor's last step, run once all four providers are stored.
        Cosi.completeInitialization(this, MsaShuttersField.class);
    }

    @Override
    public MsaShutterConfigurationMetaData getMetaData() {
        return (fMetaDataProvider == null) ? null : fMetaDataProvider.getMetaData();
    }

    @Override
    public Collection<PlannerSource> getTargets() {
        return (fTargetSourcesProvider == null) ? null : fTargetSourcesProvider.getTargets();
    }

    @Override
    public MsaCoords getPosition() {
        return (fPointingProvider == null) ? null : fPointingProvider.getPosition();
    }

    @Override
    public Angle getRoll() {
        return (fPointingProvider == null) ? null : fPointingProvider.getRoll();
    }

    @Override
    public List<PlannerSource> getCandidates() {
        // Unlike the other getters, a missing provider gives an empty list rather than null.
        return fSourcesProvider == null ? ImmutableList.of() : fSourcesProvider.getCandidates();
    }

    /**
     * Maps the two parse exceptions to broken-link exceptions with distinct diagnostics; the
     * shutter case quotes the bad token.
     */
    @Override
    protected MsaShutterConfiguration stringToValue(String s) throws BrokenLinkException {
        try {
            return loadFromString(s);
        } catch (IllegalVersionException e) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.REGEXP, "No Version number present for shutter state.");
        } catch (IllegalShutterException e) {
            throw makeBrokenLinkException(MsaDiagnosticText.UNPARSABLE_SHUTTER_INFORMATION, e.getMessage());
        }
    }

    /**
     * A null configuration saves as "", which loadFromString would reject for lacking a version
     * marker. Only OPEN shutters are written, in MsaLocation.getUniverseIterator order, each
     * followed by ";", e.g. "[v=3]1,2,5;4,10,20;"; other states are not written.
     */
    static public String saveToString(MsaShutterConfiguration configuration) {
        if (configuration == null){
            return "";
        }
        final StringBuilder sb = new StringBuilder("[v=");
        sb.append(configuration.getVersionOfInitialState());
        sb.append("]");
        for (MsaLocation location : MsaLocation.getUniverseIterator()) {
            final MsaShutterData.State state = configuration.getShutter(location);
            if (state == MsaShutterData.State.OPEN) {
                sb.append(msaLocationToString(location));
                sb.append(";");
            }
        }
        return sb.toString();
    }

    @Override
    protected String valueToString(MsaShutterConfiguration object) {
        return saveToString(object);
    }

}
