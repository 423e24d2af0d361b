/*
 * Describes a proposal as the visit planner sees it. It exposes the proposal's directory, id,
 * phase, cycle, visits, scheduling window and each kind of link between visits. Most values have a
 * companion method that returns the property name under which changes to that value are
 * dispatched. The link property names are also gathered into SCHEDULABILITY_AFFECTING_PROPERTIES,
 * so the change events for links can be picked out as a group. The nested VpDates enum reads and
 * writes JVM system properties that can override the scheduling start and end.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeEphemerisCorrectionLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSaveOffsetLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.PropertyChangeDispatcher;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface SpikeProposal extends Diagnosable, PropertyChangeDispatcher {

    // Property names
    static final String SPIKE_DIRECTORY_PROPERTY_NAME = "SpikeDirectory".intern();
    /**
     * Every link-list name here is repeated in SCHEDULABILITY_AFFECTING_PROPERTIES below, so a new
     * link kind must be added there too or it drops out of that group.
     */
    static final String SPIKE_EPHEMERIS_CORRECTION_LINKS_PROPERTY_NAME = "SpikeEphemerisCorrectionLinks".intern();
    static final String SPIKE_GROUP_WITHINS_PROPERTY_NAME = "SpikeGroupWithins".intern();
    /**
     * The directory, id, phase and cycle names are left out of the scheduling-affecting group.
     */
    static final String SPIKE_ID_PROPERTY_NAME = "SpikeId".intern();
    static final String SPIKE_PROPOSAL_PHASE_PROPERTY_NAME = "SpikeProposalPhase".intern();
    static final String SPIKE_PROPOSAL_CYCLE_PROPERTY_NAME = "SpikeProposalCycle".intern();
    static final String SPIKE_ORIENT_FROM_LINKS_PROPERTY_NAME = "SpikeOrientFromLinks".intern();
    static final String SPIKE_SAME_ORIENT_LINKS_PROPERTY_NAME = "SpikeSameOrientLinks".intern();
    static final String SPIKE_SAVE_OFFSET_LINKS_PROPERTY_NAME = "SpikeSaveOffsetLinks".intern();
    static final String SPIKE_SEQUENTIAL_LINKS_PROPERTY_NAME = "SpikeSequentialLinks".intern();
    static final String SPIKE_SEQUENTIAL_WITHINS_PROPERTY_NAME = "SpikeSequentialWithins".intern();

    // List of links that affect scheduling
    static final String[] SCHEDULABILITY_AFFECTING_PROPERTIES = {
            SPIKE_EPHEMERIS_CORRECTION_LINKS_PROPERTY_NAME,
            SPIKE_GROUP_WITHINS_PROPERTY_NAME,
            SPIKE_ORIENT_FROM_LINKS_PROPERTY_NAME,
            SPIKE_SAME_ORIENT_LINKS_PROPERTY_NAME,
            SPIKE_SAVE_OFFSET_LINKS_PROPERTY_NAME,
            SPIKE_SEQUENTIAL_LINKS_PROPERTY_NAME,
            SPIKE_SEQUENTIAL_WITHINS_PROPERTY_NAME};

    boolean isSnapProposal();

    File getSpikeDirectory() throws VpDataUnavailableException;

    /**
     * Each ...PropertyName method is paired with the getter just above it and names the property
     * that getter's value is published under.
     */
    String getSpikeDirectoryPropertyName();

    /**
     * Link getters return arrays and declare VpDataUnavailableException, so a caller must handle
     * the case where link data can't be produced.
     */
    SpikeEphemerisCorrectionLink[] getEphemerisCorrectionLinks() throws VpDataUnavailableException;

    String getEphemerisCorrectionLinksPropertyName();

    SpikeGroupWithinLink[] getGroupWithinLinks() throws VpDataUnavailableException;

    String getGroupWithinsPropertyName();

    int getSpikeId() throws VpDataUnavailableException;

    String getSpikeIdPropertyName();

    edu.belsavel.tina.model.ProposalPhase getSpikeProposalPhase() throws VpDataUnavailableException;

    String getSpikeProposalPhasePropertyName();
        
    String getSpikeProposalCycle() throws VpDataUnavailableException;

    String getSpikeProposalCyclePropertyName();

    SpikeOrientFromLink[] getOrientFromLinks() throws VpDataUnavailableException;

    String getOrientFromLinksPropertyName();

    SpikeSameOrientLink[] getSameOrientLinks() throws VpDataUnavailableException;

    String getSameOrientLinksPropertyName();

    SpikeSaveOffsetLink[] getSaveOffsetLinks() throws VpDataUnavailableException;

    String getSaveOffsetLinksPropertyName();

    SpikeSequentialLink[] getSequentialLinks() throws VpDataUnavailableException;

    String getSequentialLinksPropertyName();

    SpikeSequentialWithinLink[] getSequentialWithinLinks() throws VpDataUnavailableException;

    String getSequentialWithinsPropertyName();

    List<Diagnostic> getSevereLinkDiagnostics();

    String getGyroModeOperationalDefault();

    Date getSchedulingStart();

    Date getSchedulingEnd();

    List<SpikeVisit> getSpikeVisits();

    /**
     * Unlike the plain Diagnosable view, this collects diagnostics from child objects as well.
     */
    Collection<Diagnostic> getDiagnosticsIncludingChildren();

    /**
     * Maps each scheduling boundary to a system property, so a start or end date can be overridden
     * for the whole JVM.
     */
    enum VpDates {

        /**
         * Property keys that are read and written by the methods below.
         */
        START("apt.vp.start"),
        END("apt.vp.end");

        private final String fSystemPropertyName;

        VpDates(String aSystemPropertyName) {
            fSystemPropertyName = aSystemPropertyName;
        }

        /**
         * equalsIgnoreCase returns false for null, so an unset property never counts as nominal.
         */
        public boolean useNominalDate() {
            return "nominal".equalsIgnoreCase(System.getProperty(fSystemPropertyName));
        }

        /**
         * Returns null in four cases: the value is "nominal", it is unset, it is empty, or it
         * fails to parse; only a parsable value gives a Date.
         */
        public Date getOverriddenDate() {
            if (useNominalDate()) {
                return null;
            } else {
                String property = System.getProperty(fSystemPropertyName);
                try {
                    // The pattern is a two-digit year, a dot, then the day of the year.
                    // SimpleDateFormat is lenient by default, so an out-of-range day rolls over
                    // into the next year. A new formatter is built on every call, so no instance
                    // is shared between threads.
                    return (property != null && !property.equals("")) ? new SimpleDateFormat("yy.DDD").parse(property) : null;
                } catch (ParseException e) {
                    // A bad value is reported on stderr and then handled like an unset one, so
                    // callers fall back to their own default.
                    System.err.println("Couldn't parse \"" + fSystemPropertyName + "=" + property + "\" consider restarting APT with a property value of yy.ddd.");
                    return null;
                }
            }
        }

        /**
         * Returns the raw text without parsing, including "nominal" or null.
         */
        public String getSystemProperty() {
            return System.getProperty(fSystemPropertyName);
        }

        /**
         * System.setProperty throws NullPointerException for a null value, so this call can't
         * clear an override.
         */
        public void setSystemProperty(String aValue) {
            System.setProperty(fSystemPropertyName, aValue);
        }
    }
}
