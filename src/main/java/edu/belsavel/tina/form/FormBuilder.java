package edu.belsavel.tina.form;

import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.util.Collection;

/**
 * Builds and queries the Swing form for a model object. Field and element lookups see only what
 * the last getForm call built.
 */
public interface FormBuilder<T extends FormModel> {

    void addBorder(boolean border);

    /**
     * Returns a form built to display the properties of the given object.
     */
    Component getForm(T obj, TinaActionPerformer actionPerformer);

    /**
     * If this form builder contains a form a field labeled <em>fieldName</em>, this will highlight it.
     */
    void highlightFieldLabel(String fieldName);

    /**
     * Returns true if the form built contains a control for the named field.
     */
    boolean hasField(String string);

    /**
     * If this form builder contains a form a field labled <em>fieldName</em>, this will make it visible.
     */
    void showFieldLabel(String fieldName);

    /**
     * This will make the component visible.
     */
    void showComponent(Component component);

    /**
     * Discards what was built, so the lookups no longer find the previous form's contents.
     */
    void clear();

    /**
     * Get the panel - this might not exist until you build the form.
     * If you need to get at the sub-builder, use findComponentForElement
     */
    Component getComponent();

    /**
     * Find a component built for the model element you want to look for.
     * This will delegate to subbuilders if the sub-builders has that component, or the sub-object.
     */
    Component findComponentForElement(TinaDocumentElement element);

    /**
     * Get any relevantchild builders.  This may be overridden.
     * Any child builders must be built while building thie parent, or this may not report them.
     */
    Collection<FormBuilder> getChildForms();

    /**
     * This will find the sub-component built for a given object, if it exists, but not descend into sub-form builders.
     * If you are looking through all sub-builders to find which contains this object, you can start at the top and descend.
     * You can also use getChildForms to traverse the sub-builders at a level to find out which builder adds the element.
     */
    Component findComponentOnThisForm(TinaDocumentElement element);


}
