package edu.belsavel.tina.form;

import edu.belsavel.tina.form.actions.FormActionPerformer;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.BigStringEditor;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;

import java.awt.Component;
import java.util.Hashtable;

/**
 * Provides services for retrieving builders, editors and
 * viewers for forms.
 */
public class FormFactory {


    /** Member Data **/
    private static Hashtable<Class, FormBuilder> fBuilders = new Hashtable();
    /**
     * Keyed by model class and searched up the superclass chain, so a subclass with no entry
     * inherits its nearest ancestor's builder class.
     */
    private static Hashtable<Class, Class> fBuilderClasses = new Hashtable();

    /**
     * Registers the default builder classes.
     */
    public FormFactory() {
        // These entries are static, so every new FormFactory writes them again into the one shared
        // table.
        fBuilderClasses.put(BigString.class, BigStringEditor.class);
        fBuilderClasses.put(DefaultTinaField.class, DefaultTinaFieldEditor.class);
        fBuilderClasses.put(TinaDocumentElement.class, TinaFormBuilder.class);
    }

    /**
     * Registers the specified builder <code>clazz</code> with the
     * specified <code>builder</code> so that forms are constructed
     * using the specified builder when needed.
     */
    public static void registerFormBuilderClass(Class clazz, Class builderClazz) {
        // Checked here so a bad key fails at registration rather than when a form is built.
        if (!(FormModel.class.isAssignableFrom(clazz))) {
            throw new IllegalArgumentException(clazz + " must implement FormModel");
        } else if (!(FormBuilder.class.isAssignableFrom(builderClazz))) {
            throw new IllegalArgumentException(builderClazz + " must implement FormBuilder");
        }
        fBuilderClasses.put(clazz, builderClazz);
    }

    /**
     * Registers the specified builder <code>clazz</code> with the
     * specified <code>builder</code> so that forms are constructed
     * using the specified builder when needed.
     */
    public static void registerFormBuilder(Class clazz, FormBuilder builder) {
        if (!(FormModel.class.isAssignableFrom(clazz))) {
            throw new IllegalArgumentException(clazz + " must implement FormModel");
        }
        // A registered instance is shared by every model of this class and its subclasses without
        // their own entry, and addBorder changes that shared instance.
        fBuilders.put(clazz, builder);
    }

// **********************************************************
// ********************* Retrieval **************************
// **********************************************************

    /**
     * Gets a builder for the specified <code>model</code>.  It is
     * important that the builder returned is capable of constructing
     * a form for any model of the same class as <code>model</code>.
     */
    public static FormBuilder<FormModel> getFormBuilder(FormModel model, boolean addBorder) {
        // A registered instance wins over a registered class at the same level of the hierarchy.
        FormBuilder builder = getBuilder(model.getClass());
        if (builder == null) {
            Class clazz = getBuilderClass(model.getClass());
            try {
                if (clazz != null) {
                    // Needs a public no-argument constructor; any failure here, including a class
                    // that is not a FormBuilder, falls back to the default builder.
                    builder = (FormBuilder)clazz.newInstance();
                } else {
                    builder = new DefaultTinaFormBuilder();
                }
            } catch (Exception e) {
                builder = new DefaultTinaFormBuilder();
            }
        }
        // Applied on every call, so the border setting lasts on a shared builder until the next
        // request.
        builder.addBorder(addBorder);
        return builder;
    }

    public static Component getForm(FormModel model, FormActionPerformer performer, boolean addBorder) {
        return getFormBuilder(model, addBorder).getForm(model, performer);
    }

    private static FormBuilder getBuilder(Class clazz) {
        if (clazz == null) {
            return null;
        }
        FormBuilder retValue = fBuilders.get(clazz);
        if (retValue != null) {
            return retValue;
        } else if (fBuilderClasses.containsKey(clazz)) {
            return null;
        } else {
            // Walks toward Object; returns null once getSuperclass gives null, which it does for
            // interfaces and Object.
            return getBuilder(clazz.getSuperclass());
        }
    }

    private static Class getBuilderClass(Class clazz) {
        if (clazz == null) {
            return null;
        }
        Class retValue = fBuilderClasses.get(clazz);
        if (retValue == null) {
            // Only superclasses are searched, so a mapping keyed by an interface such as FormModel
            // is never found through a model's class.
            return getBuilderClass(clazz.getSuperclass());
        }
        return retValue;
    }



}
