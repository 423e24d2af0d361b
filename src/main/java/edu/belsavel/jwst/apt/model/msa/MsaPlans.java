/*
 * Model element that holds an MSA plan selection and a source context for an MSA observation
 * folder. It is embedded, so it stays out of the model tree. It offers a single action, which
 * creates MsaBeanPrototype instances. Its form comes from MsaPlansFormBuilder, which is registered
 * when the class loads.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.view.msa.MsaPlansFormBuilder;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class MsaPlans extends AbstractTinaDocumentElement {

    public static javax.swing.ImageIcon ICON;

    static {
        // Any failure loading the icon is swallowed and leaves ICON null, which getIcon then
        // returns.
        ICON = null;
        try {
            ICON = new javax.swing.ImageIcon(MsaPlans.class.getResource("/resources/images/JwstObservationIcon.gif"));
        } catch (Exception e) { }

        // Register an explicit Form builder for this class.
        FormFactory.registerFormBuilder(MsaPlans.class, new MsaPlansFormBuilder());
    }

    public final CosiConstrainedSelection<Plan> fPlan = CosiConstrainedSelection.builder(this, "Plan", false).build();

    private final MsaSourceContext fSourceContext = new MsaSourceContext();

    /**
     * Field initializers, including fBeanPrototypeCreationAction declared below, run before this
     * body, so the action is non-null when it is put into fActions.
     */
    public MsaPlans() {
        // Embedded, so don't show it in the model tree.
        setEmbedded(true);

        // Define properties tracked by this model element
        addProperty(fPlan);

        // Define actions
        fActions = ImmutableList.of(fBeanPrototypeCreationAction);

        // This must be called by every instantiable model element
        Cosi.completeInitialization(this, MsaPlans.class);
    }

    @Override
    public MsaObservationFolder getParent() {
        // Throws ClassCastException if the parent is some other element type.
        return (MsaObservationFolder) super.getParent();
    }

    public String getTypeName() {
        return "Plans";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("Jwst doesn't use this method.");
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    public Icon getIcon() {
        return ICON;
    }

    public MsaSourceContext getSourceContext() {
        return fSourceContext;
    }

    public CreationAction<MsaBeanPrototype> fBeanPrototypeCreationAction = new CreationAction<MsaBeanPrototype>(MsaBeanPrototype.class, this, "New MsaBeanPrototype", null, "Create a new MsaBeanPrototype") {
        @Override
        public MsaBeanPrototype makeInstance() { return new MsaBeanPrototype();}
    };
}
