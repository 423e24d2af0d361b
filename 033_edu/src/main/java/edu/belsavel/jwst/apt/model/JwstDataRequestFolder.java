/*
 * Groups a proposal's JWST observation folders and MSA observation folders under one tree node,
 * and offers actions to create either kind. A derived property gathers the observations from the
 * ordinary folders, plus one MSA observation per MSA folder, into a single read-only list. A
 * constraint walks that list to flag observations that share a number. The diff view sees the
 * folders and observations directly below this node.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;

import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class JwstDataRequestFolder extends AbstractTinaDocumentElement {

    public static final String NEW_OBSERVATION_FOLDER = "New Observation Folder";
    public static final String TYPE_NAME = "JWST Data Requests";
    public static ImageIcon ICON;

    static {
        // Registers the shared JWST form builder for this class once, when the class loads. If the
        // icon image cannot be loaded, the exception is dropped and ICON stays null, so getIcon
        // returns null.
        FormFactory.registerFormBuilder(JwstDataRequestFolder.class, new DefaultJwstFormBuilder<>());
        ICON = null;
        try {
            ICON = new ImageIcon(JwstObservation.class.getResource("/resources/images/JwstObservationFolderIcon.gif"));
        } catch (Exception e) {
        }
    }

    public final CreationAction<MsaObservationFolder> fMsaFolderCreationAction = new CreationAction<MsaObservationFolder>(MsaObservationFolder.class, this, "New MSA Observation Folder", JwstObservationGroup.ICON, "Create a new MSA Observation Folder") {
        public MsaObservationFolder makeInstance() {
            return new MsaObservationFolder();
        }
    };


    public JwstDataRequestFolder() {
        // Both creation actions are field initializers, which run before this body even though
        // fNewObsGroupAction is declared below, so neither is null here. The ordinary folder
        // action is listed first.
        fActions = CreationAction.listOf(fNewObsGroupAction, fMsaFolderCreationAction);
        Cosi.completeInitialization(this, JwstDataRequestFolder.class);
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getTypeName() {
        return null;
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "Data Requests";
    }

    public final CreationAction<JwstObservationGroup> fNewObsGroupAction = new CreationAction<JwstObservationGroup>(JwstObservationGroup.class, this, "New Observation Folder", JwstObservationGroup.ICON, "Create a new Observation Folder") {
        public JwstObservationGroup makeInstance() {
            return new JwstObservationGroup();
        }
    };

    // MSA Observation Folders
    public List<MsaObservationFolder> getMsaObservationFolders() {
        return getImmediateChildren(MsaObservationFolder.class);
    }

    // Normal Observation Folders
    public List<JwstObservationGroup> getObservationGroups() {
        return getImmediateChildren(JwstObservationGroup.class);
    }

    /*
     * Calculator backing a derived property, so the list of observations is recalculated
     * each time it is needed.
     */
    private final Calculator<List<JwstObservation>> fObsCalc = new Calculator<List<JwstObservation>>() {
        public List<JwstObservation> calculate() {
            List<JwstObservation> observations = Lists.newArrayList();
            // Normal observations
            for (JwstObservationGroup folder : getObservationGroups()) {
                observations.addAll(folder.getObservations());
            }
            // MSA Observations
            for (MsaObservationFolder folder : getMsaObservationFolders()) {
                observations.add(folder.getMsaObservation());
            }
            // Returned read-only, so callers cannot change the list cached by fObservationsCache.
            return Collections.unmodifiableList(observations);
        }
    };

    private final CosiDerivedProperty<List<JwstObservation>> fObservationsCache
            = CosiDerivedProperty.createProperty("Observations Cache", Collections.<JwstObservation>emptyList(), fObsCalc, 0);

    public List<JwstObservation> getObservations() {
        return fObservationsCache.get();
    }


    @CosiConstraint(priority = 20)
    private void ensureUniqueNumberDiagnostic() {
        // Maps each observation number to whether it was seen more than once; numbers 1, 2, 1 give
        // {1: true, 2: false}.
        Hashtable<Object, Boolean> duplicateFlags = new Hashtable<Object, Boolean>();
        final List<JwstObservation> observations = getObservations();

        for (final JwstObservation obs : observations) {
            // Hashtable rejects null keys, so observations or numbers that are null are left out
            // of the map.
            if (obs != null && obs.getNumber() != null) {
                if (duplicateFlags.containsKey(obs.getNumber())) {
                    duplicateFlags.put(obs.getNumber(), new Boolean(true));
                } else {
                    duplicateFlags.put(obs.getNumber(), new Boolean(false));
                }
            }
        }

        for (final JwstObservation obs : observations) {
            // Observations without a number get false here, which also keeps duplicateFlags.get
            // from returning null and failing on unboxing.
            final boolean numberSet = (obs != null) && (obs.getNumber() != null);
            if (obs != null) {
                // Called for every non-null observation, so each one either gets the error on its
                // number field or has the flag cleared. With numbers 1, 2, 1, both observations
                // numbered 1 get true and the one numbered 2 gets false.
                obs.ensureDiagOnNumberField(this, this,
                        Severity.ERROR,
                        "Observation numbers must be unique. There is another " + obs.getNumber(),
                        "Two or more observations have been given the same Number. Numbers must be unique within any single proposal.",
                        numberSet && duplicateFlags.get(obs.getNumber()));
            }
        }
    }

    /*
     * Diffs the observation folders together with the observations beneath this element.
     */
    @Override
    public List<Diffable> getChildrenForDiff() {
        // Starts with the observation groups found by getChildren and appends the JwstObservation
        // children, so folders come before observations in the returned list.
        Vector<Diffable> items = new Vector<>((Collection<? extends Diffable>) getChildren(JwstObservationGroup.class));
        items.addAll((Collection<? extends Diffable>) getChildren(JwstObservation.class));
        return items;
    }
}
