/*
 * Models an observation folder in the document tree that holds a label and a comments field,
 * offers one creation action that adds observations through the active controller, and registers
 * its icon and form builder when the class loads. During indexing, setIndexNumber gives numbers to
 * the parent data request folder's unnumbered observations, and updateAfterCloning zeroes the
 * numbers on the version passed in so that pass renumbers them.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.JwstObservationGroupFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.differences.Diffable;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Folder that groups observations under the data request folder and numbers the ones still
 * unnumbered.
 */
public class JwstObservationGroup extends AbstractTinaDocumentElement {

    public static final String OBSERVATION_FOLDER = "Observation Folder";
    /**
     * Replacing spaces with underscores gives "Observation_Folder".
     */
    public static final String XMLNAME = OBSERVATION_FOLDER.replace(' ', '_');
    public static ImageIcon ICON = null;
    public static final String OBSLABEL = "Label";
    public static final String COMMENTS = "Comments";

    static {
        // A missing icon resource leaves ICON null rather than failing class loading.
        try {
            ICON = new ImageIcon(JwstObservationGroup.class.getResource("/resources/images/ObservationGroupIcon.gif"));
        } catch (Exception e) {
        }
        // Registering here makes the form builder available as soon as the class is loaded, before
        // any folder is built.
        FormFactory.registerFormBuilder(JwstObservationGroup.class, new JwstObservationGroupFormBuilder());
    }

    /**
     * The anonymous subclass supplies makeInstance, so each run of the action starts from a blank
     * observation.
     */
    public final CreationAction<JwstObservation> observationCreationAction = new CreationAction<JwstObservation>(JwstObservation.class, this, "New Observation", JwstObservation.ICON, "Create a new Observation") {
        @Override
        public JwstObservation makeInstance() {
            return new JwstObservation();
        }
    };

    /**
     * Adds a new observation to this folder through the controller, as "New Observation" does.
     */
    public JwstObservation createObservation() {
        final TinaController controller = AbstractTinaController.getController();
        return observationCreationAction.performCreation(controller);
    }

    protected final TinaCosiStringField fComments;

    public JwstObservationGroup() {

        // The folder's action list holds only the observation creation action.
        fActions = CreationAction.listOf(observationCreationAction);

        fComments = new TinaCosiStringField(this, COMMENTS, false);

        setProperties(fLabel, fComments);
        setConsumesMultipleIndeces(true);
        // Runs after both fields and the property list are set, so it sees the fully built folder.
        Cosi.completeInitialization(this, JwstObservationGroup.class);
    }

    public String getComments() {
        return (String) fComments.getValue();
    }

    public void setComments(String aComments) {
        fComments.setValue(aComments);
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        // A folder with no label shows its type name instead.
        if (fLabel.getValue() == null) {
            return OBSERVATION_FOLDER;
        }
        return (String) fLabel.getValue();
    }

    public String getTypeName() {
        return OBSERVATION_FOLDER;
    }

    /*
     * Assigns numbers to the parent's observations that have none yet, continuing after the highest
     * existing number and capped at 999.
     */
    @Override
    public int setIndexNumber(final int aStartingIndex) {
        // A detached folder numbers nothing and reports index 0.
        if (getParent() == null) {
            return 0;
        }

        fIndexNumber = aStartingIndex;
        fFinalIndexNumber = aStartingIndex;
        int currentIndex = 0;
        List<JwstObservation> unlabeledObservations = Lists.newArrayList();
        // The scan covers every observation of the parent data request folder, not just this
        // folder's own children.
        for (JwstObservation observation : getParent().getObservations()) {
            String labelStr = observation.getNumberAsString();
            Integer labelInt = observation.getNumber();
            // A number of 0 counts as unnumbered, which is how clones are reset in
            // updateAfterCloning.
            if (labelStr == null || labelStr.equals("") || (labelInt != null && labelInt == 0)) {
                unlabeledObservations.add(observation);
            } else if (labelInt != null) {
                // Existing numbers 3 and 7 with two unnumbered observations give currentIndex 7,
                // so the loop below assigns 8 and then 9.
                currentIndex = Math.max(labelInt, currentIndex);
            }
        }
        for (JwstObservation observation : unlabeledObservations) {
            currentIndex = currentIndex + 1;
            // Once the highest number reaches 999, every further unnumbered observation also gets
            // 999, so numbers can repeat.
            currentIndex = Math.min(999, currentIndex);
            observation.setIndexNumber(currentIndex);
        }
        // The folder itself takes only one index, whatever it assigned to observations.
        return aStartingIndex + 1;
    }

    @Override
    public JwstDataRequestFolder getParent() {
        // The cast throws ClassCastException if the parent is not a JwstDataRequestFolder.
        return (JwstDataRequestFolder) super.getParent();
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException();
    }

    public List<JwstObservation> getObservations() {
        return getImmediateChildren(JwstObservation.class);
    }

    @Override
    public boolean matches(Diffable aDiffable) {
        // Two folders match when their labels are equal, with a null label counted as empty, so
        // two unlabeled folders match.
        if (aDiffable instanceof JwstObservationGroup) {
            String label = getLabel();
            label = label != null ? label : "";
            String otherLabel = ((JwstObservationGroup) aDiffable).getLabel();
            otherLabel = otherLabel != null ? otherLabel : "";
            return label.equals(otherLabel);
        }
        return super.matches(aDiffable);
    }

    public List<Diffable> getChildrenForDiff() {
        // The empty list keeps the diff from descending into this folder's children.
        return new Vector<Diffable>();
    }

    public void updateAfterCloning(TinaDocumentElement aOldVersion) {
        // Clears the numbers of the old version's observations so the next setNumber pass gives
        // them fresh numbers.
        for (JwstObservation obs : ((JwstObservationGroup) aOldVersion).getObservations()) {
            obs.setIndexNumber(0);
        }
    }

}
