/*
 * Keeps a Spike proposal's id, directory and seven arrays of typed links as named properties in
 * the inherited property store, under names the caller passes to the constructor. Each public
 * setter first runs a static check that rejects bad input with an exception, then stores the
 * value, and each getter reads the value back under the same name and casts it. Keyed diagnostics
 * sit in a separate DiagnosableMapSupport, and visits sit in an immutable list that addVisit
 * replaces on every call. Several interface methods return fixed values, such as null scheduling
 * dates, cycle "1" and false for isSnapProposal.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeEphemerisCorrectionLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSaveOffsetLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.PropertyChangeDispatcherAdapter;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class DefaultSpikeProposal
        extends PropertyChangeDispatcherAdapter
        implements SpikeProposal {

    // storage for property names
    private String fDirectoryPropertyName = null;

    /**
     * Each of these name fields is the key its matching value is stored under; they are set once
     * in the constructor, and the matching PropertyName getters return them unchanged.
     */
    private String fEphemerisCorrectionLinksPropertyName = null;

    private String fGroupWithinsPropertyName = null;

    private String fIdPropertyName = null;

    private String fOrientFromLinksPropertyName = null;

    private String fSameOrientLinksPropertyName = null;

    private String fSaveOffsetLinksPropertyName = null;

    private String fSequentialLinksPropertyName = null;

    private String fSequentialWithinsPropertyName = null;

    /**
     * Diagnostic keyed map support
     */
    private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport(
            "Default Spike Proposal");

    /**
     * No name is given for diagnostics; callers get null.
     */
    public String getNameForDiagnostic() {
        return null;
    }

    /**
     * Adds a new keyed diagnostic to the underlying map.
     */
    public Diagnostic addDiagnostic(Object key, Diagnostic diag) {
        // Diagnostics are stored by a key the caller chooses, so removeDiagnostic and
        // getDiagnosticKey work against the same map that getDiagnostics lists.
        return fDiagnosticMap.addDiagnostic(key, diag);
    }

    /**
     * Removes a diagnostic from the underlying map with the given key.
     */
    public void removeDiagnostic(Object key) {
        fDiagnosticMap.removeDiagnostic(key);
    }

    /**
     * Returns the key for a given diagnostic.
     */
    public Object getDiagnosticKey(Diagnostic diag) {
        return fDiagnosticMap.getKey(diag);
    }

    /**
     * Always an immutable list: the empty list from the constructor, then a fresh ImmutableList
     * each time addVisit runs, so a list handed out earlier never changes.
     */
    private List<SpikeVisit> fVisits;

    /**
     * Constructor.
     *
     * @param spikeId
     * @param directory
     * @param ephemerisCorrectionLinks
     * @param groupWithins
     * @param orientFromLinks
     * @param sameOrientLinks
     * @param saveOffsetLinks
     * @param sequentialLinks
     * @param sequentialWithins
     */
    public DefaultSpikeProposal(int spikeId, File directory, SpikeEphemerisCorrectionLink[] ephemerisCorrectionLinks,
                                SpikeGroupWithinLink[] groupWithins, SpikeOrientFromLink[] orientFromLinks,
                                SpikeSameOrientLink[] sameOrientLinks, SpikeSaveOffsetLink[] saveOffsetLinks,
                                SpikeSequentialLink[] sequentialLinks,
                                SpikeSequentialWithinLink[] sequentialWithins, String idPropertyName, String directoryPropertyName,
                                String ephemirisCorrectionLinksPropertyName, String groupWithinsPropertyName,
                                String orientFromLinksPropertyName, String sameOrientLinksPropertyName,
                                String saveOffsetLinksPropertyName, String sequentialLinksPropertyName,
                                String sequentialWithinsPropertyName) {
        super();

        // assign storage for property names
        fIdPropertyName = idPropertyName;
        fDirectoryPropertyName = directoryPropertyName;
        fEphemerisCorrectionLinksPropertyName = ephemirisCorrectionLinksPropertyName;
        fGroupWithinsPropertyName = groupWithinsPropertyName;
        fOrientFromLinksPropertyName = orientFromLinksPropertyName;
        fSameOrientLinksPropertyName = sameOrientLinksPropertyName;
        fSaveOffsetLinksPropertyName = saveOffsetLinksPropertyName;
        fSequentialLinksPropertyName = sequentialLinksPropertyName;
        fSequentialWithinsPropertyName = sequentialWithinsPropertyName;

        // Starts empty so that addVisit has a list to copy from on its first call; the list is
        // never changed in place.
        fVisits = Collections.emptyList();

        // All nine name fields are assigned above before any setter runs, because each setter
        // stores its value under the name returned by its name getter. Each setter also validates,
        // so a bad id, directory or link array makes the constructor throw, and the directory
        // check may create folders on disk.
        setSpikeId(spikeId);
        setSpikeDirectory(directory);
        setSpikeEphemerisCorrectionLinks(ephemerisCorrectionLinks);
        setSpikeGroupWithins(groupWithins);
        setSpikeOrientFromLinks(orientFromLinks);
        setSpikeSameOrientLinks(sameOrientLinks);
        setSpikeSaveOffsetLinks(saveOffsetLinks);
        setSpikeSequentialLinks(sequentialLinks);
        setSpikeSequentialWithins(sequentialWithins);
    }

    /**
     * Rejects null with NullPointerException and an existing non-directory file with
     * IllegalArgumentException. A missing path is created with mkdirs, parents included, and a
     * failed creation also throws IllegalArgumentException. An existing directory passes
     * untouched.
     */
    private final static void checkDirectory(File directory) {
        if (directory == null) {
            throw new NullPointerException();
        }
        if (directory.exists() && !directory.isDirectory()) {
            throw new IllegalArgumentException("File already exisits, but is not a directory!");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IllegalArgumentException("Could not create directory!");
        }
    }

    /**
     * A null array or any null element throws NullPointerException, while an empty array passes;
     * the other link checks below apply the same rule to their own link types.
     */
    private final static void checkEphemerisCorrectionLinks(SpikeEphemerisCorrectionLink[] ephemerisCorrectionLinks) {
        if (ephemerisCorrectionLinks == null) {
            throw new NullPointerException();
        }
        // Scans every slot, so for an array such as {a, null} the check fails at index 1.
        for (int index = 0; index < ephemerisCorrectionLinks.length; index++) {
            if (ephemerisCorrectionLinks[index] == null) {
                throw new NullPointerException();
            }
        }
    }

    private final static void checkGroupWithins(SpikeGroupWithinLink[] groupWithins) {
        if (groupWithins == null) {
            throw new NullPointerException();
        }
        for (int index = 0; index < groupWithins.length; index++) {
            if (groupWithins[index] == null) {
                throw new NullPointerException();
            }
        }
    }

    /**
     * The accepted range is 1 through 99999 inclusive: 0 and 100000 both throw
     * IllegalArgumentException, while 99999 passes.
     */
    private final static void checkId(int id) {
        // The id must be a strictly positive, reasonably small integer.
        if (id <= 0 || id >= 100000) {
            throw new IllegalArgumentException();
        }
    }

    private final static void checkOrientFromLinks(SpikeOrientFromLink[] orientFromLinks) {
        if (orientFromLinks == null) {
            throw new NullPointerException();
        }
        for (int index = 0; index < orientFromLinks.length; index++) {
            if (orientFromLinks[index] == null) {
                throw new NullPointerException();
            }
        }
    }

    private final static void checkSameOrientLinks(SpikeSameOrientLink[] sameOrientLinks) {
        if (sameOrientLinks == null) {
            throw new NullPointerException();
        }
        for (int index = 0; index < sameOrientLinks.length; index++) {
            if (sameOrientLinks[index] == null) {
                throw new NullPointerException();
            }
        }
    }

    private final static void checkSaveOffsetLinks(SpikeSaveOffsetLink[] saveOffsetLinks) {
        if (saveOffsetLinks == null) {
            throw new NullPointerException();
        }
        for (int index = 0; index < saveOffsetLinks.length; index++) {
            if (saveOffsetLinks[index] == null) {
                throw new NullPointerException();
            }
        }
    }

    private final static void checkSequentialLinks(SpikeSequentialLink[] sequentialLinks) {
        if (sequentialLinks == null) {
            throw new NullPointerException();
        }
        for (int index = 0; index < sequentialLinks.length; index++) {
            if (sequentialLinks[index] == null) {
                throw new NullPointerException();
            }
        }
    }

    private final static void checkSequentialWithins(SpikeSequentialWithinLink[] sequentialWithins) {
        if (sequentialWithins == null) {
            throw new NullPointerException();
        }
        for (int index = 0; index < sequentialWithins.length; index++) {
            if (sequentialWithins[index] == null) {
                throw new NullPointerException();
            }
        }
    }

    public final boolean isSnapProposal() {
        return false;
    }

    public final File getSpikeDirectory() {
        // Reads the value setSpikeDirectory stored under the directory name and casts it from
        // Object; a value of another type under that name would throw ClassCastException here.
        return (File) super.getProperty(getSpikeDirectoryPropertyName());
    }

    public final String getSpikeDirectoryPropertyName() {
        return fDirectoryPropertyName;
    }

    public final SpikeEphemerisCorrectionLink[] getEphemerisCorrectionLinks() {
        return (SpikeEphemerisCorrectionLink[]) super.getProperty(getEphemerisCorrectionLinksPropertyName());
    }

    public final String getEphemerisCorrectionLinksPropertyName() {
        return fEphemerisCorrectionLinksPropertyName;
    }

    public final SpikeGroupWithinLink[] getGroupWithinLinks() {
        return (SpikeGroupWithinLink[]) super.getProperty(getGroupWithinsPropertyName());
    }

    public final String getGroupWithinsPropertyName() {
        return fGroupWithinsPropertyName;
    }

    public final int getSpikeId() {
        // setSpikeId stores a boxed Integer, which is cast and unboxed here; the constructor calls
        // setSpikeId unconditionally, so a fully constructed object has a value.
        return ((Integer) super.getProperty(getSpikeIdPropertyName())).intValue();
    }

    public final String getSpikeIdPropertyName() {
        return fIdPropertyName;
    }

    @Override
    public edu.belsavel.tina.model.ProposalPhase getSpikeProposalPhase() {
        // No phase is kept, so null is returned even though a phase property name is reported
        // below.
        return null;
    }

    @Override
    public String getSpikeProposalPhasePropertyName() {
        // This name is the shared interface constant, not one passed to the constructor.
        return SpikeProposal.SPIKE_PROPOSAL_PHASE_PROPERTY_NAME;
    }

    @Override
    public String getSpikeProposalCycle() {
        // The cycle is a fixed string and is not stored as a property.
        return "1";
    }

    @Override
    public String getGyroModeOperationalDefault() {
        return null;
    }

    @Override
    public String getSpikeProposalCyclePropertyName() {
        return SpikeProposal.SPIKE_PROPOSAL_CYCLE_PROPERTY_NAME;
    }

    public final SpikeOrientFromLink[] getOrientFromLinks() {
        // Returns what setSpikeOrientFromLinks stored, cast back to the array type; every link
        // getter in this class follows the same pattern.
        return (SpikeOrientFromLink[]) super.getProperty(getOrientFromLinksPropertyName());
    }

    public final String getOrientFromLinksPropertyName() {
        return fOrientFromLinksPropertyName;
    }

    public final SpikeSameOrientLink[] getSameOrientLinks() {
        return (SpikeSameOrientLink[]) super.getProperty(getSameOrientLinksPropertyName());
    }

    public final String getSameOrientLinksPropertyName() {
        return fSameOrientLinksPropertyName;
    }

    public final SpikeSaveOffsetLink[] getSaveOffsetLinks() {
        return (SpikeSaveOffsetLink[]) super.getProperty(getSaveOffsetLinksPropertyName());
    }

    public final String getSaveOffsetLinksPropertyName() {
        return fSaveOffsetLinksPropertyName;
    }

    public final SpikeSequentialLink[] getSequentialLinks() {
        return (SpikeSequentialLink[]) super.getProperty(getSequentialLinksPropertyName());
    }

    public final String getSequentialLinksPropertyName() {
        return fSequentialLinksPropertyName;
    }

    public final SpikeSequentialWithinLink[] getSequentialWithinLinks() {
        return (SpikeSequentialWithinLink[]) super.getProperty(getSequentialWithinsPropertyName());
    }

    public final String getSequentialWithinsPropertyName() {
        return fSequentialWithinsPropertyName;
    }

    public final void setSpikeDirectory(File directory) {
        // Validation runs before storing, so a rejected directory leaves the previous value in
        // place; a valid but missing directory is created on disk as a side effect.
        checkDirectory(directory);
        setProperty(getSpikeDirectoryPropertyName(), directory);
    }

    public final void setSpikeEphemerisCorrectionLinks(SpikeEphemerisCorrectionLink[] ephemerisCorrectionLinks) {
        checkEphemerisCorrectionLinks(ephemerisCorrectionLinks);
        // The array is stored under its own property name only after every element has passed the
        // null check.
        setProperty(getEphemerisCorrectionLinksPropertyName(), ephemerisCorrectionLinks);
    }

    public final void setSpikeGroupWithins(SpikeGroupWithinLink[] groupWithins) {
        checkGroupWithins(groupWithins);
        setProperty(getGroupWithinsPropertyName(), groupWithins);
    }

    public final void setSpikeId(int id)
            throws IllegalArgumentException {
        checkId(id);
        // The id is boxed so it can live in the property store; getSpikeId unboxes it.
        setProperty(getSpikeIdPropertyName(), new Integer(id));
    }

    public final void setSpikeOrientFromLinks(SpikeOrientFromLink[] orientFromLinks) {
        checkOrientFromLinks(orientFromLinks);
        setProperty(getOrientFromLinksPropertyName(), orientFromLinks);
    }

    public final void setSpikeSameOrientLinks(SpikeSameOrientLink[] sameOrientLinks) {
        checkSameOrientLinks(sameOrientLinks);
        setProperty(getSameOrientLinksPropertyName(), sameOrientLinks);
    }

    public final void setSpikeSaveOffsetLinks(SpikeSaveOffsetLink[] saveOffsetLinks) {
        checkSaveOffsetLinks(saveOffsetLinks);
        setProperty(getSaveOffsetLinksPropertyName(), saveOffsetLinks);
    }

    public final void setSpikeSequentialLinks(SpikeSequentialLink[] sequentialLinks) {
        checkSequentialLinks(sequentialLinks);
        setProperty(getSequentialLinksPropertyName(), sequentialLinks);
    }

    public final void setSpikeSequentialWithins(SpikeSequentialWithinLink[] sequentialWithins) {
        checkSequentialWithins(sequentialWithins);
        setProperty(getSequentialWithinsPropertyName(), sequentialWithins);
    }

    public List<Diagnostic> getDiagnostics() {
        // Lists what the keyed map holds, the entries added through addDiagnostic.
        return fDiagnosticMap.getDiagnostics();
    }

    public boolean shouldDisplay(Diagnostic diagnostic) {
        // Every diagnostic is shown and none is filtered out.
        return true;
    }

    public Severity getMaximumDiagnosticSeverity() {
        // Passes this object to DiagnosticManager instead of working out the severity here.
        return DiagnosticManager.getMaximumDiagnosticSeverity(this);
    }

    public boolean hasErrors() {
        return DiagnosticManager.hasErrors(this);
    }

    /**
     * Diagnostic updates are ignored, and the keyed map is left as it is.
     */
    public void diagnosticChange(Diagnostic oldDiagnostic, Diagnostic newDiagnostic) {
        // no action
    }


    @Override
    public List<Diagnostic> getSevereLinkDiagnostics() {
        // A new empty Vector is made on each call, so a caller that adds to it changes nothing
        // this proposal holds.
        return new Vector<Diagnostic>();
    }

    @Override
    public Date getSchedulingEnd() {
        // No scheduling period is defined here; both ends are null.
        return null;
    }

    @Override
    public Date getSchedulingStart() {
        return null;
    }

    @Override
    public Collection<Diagnostic> getDiagnosticsIncludingChildren() {
        // Returns the shared empty immutable list; the diagnostics in the keyed map are not
        // included.
        return Collections.emptyList();
    }

    public void addVisit(SpikeVisit visit) {
        // Copies every current visit into a new builder, appends the new one and swaps in the
        // built list, so each call takes time proportional to the visit count and lists returned
        // earlier keep their old contents. Guava's builder rejects a null visit with
        // NullPointerException, which leaves fVisits unchanged.
        fVisits = ImmutableList.<SpikeVisit>builder().addAll(fVisits).add(visit).build();
    }

    @Override
    public List<SpikeVisit> getSpikeVisits() {
        // Hands out the current immutable list; callers cannot add or remove visits through it and
        // must call addVisit instead.
        return fVisits;
    }

}
