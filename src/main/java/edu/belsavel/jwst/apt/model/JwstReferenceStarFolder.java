/*
 * Holds JWST reference stars and supplies the action that creates them.
 * fNewJwstReferenceStarAction builds each new star and gives it the folder's current editing
 * phase. The static block registers a table form with Number, name, coordinates and magnitude
 * columns, plus ordering and remove buttons, and its create control uses that action.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.AutoInvisibleTargetFolder;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementTableFormBuilder;
import edu.belsavel.tina.model.CreationAction;

import java.util.Hashtable;

public class JwstReferenceStarFolder extends AutoInvisibleTargetFolder {

    public CreationAction fNewJwstReferenceStarAction = new CreationAction<JwstReferenceStar>(JwstReferenceStar.class, this, "New JWST Reference Star", FixedTarget.ICON,
            "Create a new JWST Reference Star") {
        @Override
        public JwstReferenceStar makeInstance() {
            final JwstReferenceStar newReferenceStar = new JwstReferenceStar();
            // A new star takes the folder's fPhase, so it is created in the same editing mode as
            // the folder that holds it.
            newReferenceStar.propagateEditingMode(JwstReferenceStarFolder.this.fPhase);
            return newReferenceStar;
        }
    };

    public JwstReferenceStarFolder() {
        Cosi.completeInitialization(this, JwstReferenceStarFolder.class);
    }

    @Override
    public String toString() {
        return "Reference Stars";
    }

    public String getTypeName() {
        return toString();
    }

    static {
        DocumentElementTableFormBuilder<JwstReferenceStarFolder> builder = new DocumentElementTableFormBuilder<JwstReferenceStarFolder>("Reference Stars", JwstReferenceStar.class,
                new String[]{"Number", JwstReferenceStar.REF_STAR_NAME, JwstReferenceStar.COORDINATES, JwstReferenceStar.MAGNITUDE}) {
            public CreationAction getFactory() {
                // Fetches the action from the folder shown in the form, so each folder instance
                // supplies its own creation action.
                return getFormModel().fNewJwstReferenceStarAction;
            }
        };
        builder.setShowOrderingButtons(true);
        builder.setShowRemoveButton(true);
        FormFactory.registerFormBuilder(JwstReferenceStarFolder.class, builder);
    }

    protected static final Hashtable sIds = new Hashtable();
    protected static final Hashtable sNames = new Hashtable();

}
