/*
 * Chooses the FormBuilder that turns a FormModel into a Swing component, using three registries
 * held by one shared singleton: builders bound to a single model object, shared builder objects
 * keyed by model class, and builder classes created on demand. Every static method delegates to
 * the underscore method of INSTANCE, so registrations made through the statics affect all later
 * lookups. The factory also holds a TinaContext, which the lookup itself never reads.
 */
package edu.belsavel.tina.form;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.BigStringEditor;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;

import java.awt.Component;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A factory for creating FormBuilders for forms in the tina.form framework
 *
 * When looking up the FormBuilder for a given model:
 *  1. If a FormBuilder has been registered for that model instance, it is returned.
 *  
 *  2. Otherwise, model.getClass() and then its superclasses are tested to see if
 *  a FormBuilder has been registered for them. The search stops at a class for
 *  which a builder class has been registered.
 *  
 *  3. If no builder was found, the builder class registered for the model's class
 *  or its nearest superclass is instantiated.
 *  
 *  4. If no builder class is registered or it cannot be instantiated, a
 *  DefaultTinaFormBuilder is used.
 */
public class FormFactory {

  private static final FormFactory INSTANCE = new FormFactory();

  /**
   * Keyed by object identity, so a model that is equal to a registered one but is a different
   * object does not get that builder.
   */
  private final Map<FormModel, FormBuilder> fBuildersForInstance = new IdentityHashMap<FormModel, FormBuilder>();
  /**
   * Holds one builder object per model class, and that same object is returned for every matching
   * model. Hashtable rejects null keys and values, so registering a null builder throws
   * NullPointerException.
   */
  private final Hashtable<Class, FormBuilder> fBuilders = new Hashtable<Class, FormBuilder>();
  private TinaContext fContext = null;
  @Deprecated
  private final Hashtable<Class, Class> fBuilderClasses = new Hashtable<Class, Class>();
  
  /*package*/ FormFactory() {
    // Built-in class defaults. These entries also stop the upward search for a shared builder at
    // these classes.
    fBuilderClasses.put(BigString.class, BigStringEditor.class);
    fBuilderClasses.put(DefaultTinaField.class, DefaultTinaFieldEditor.class);
    fBuilderClasses.put(TinaDocumentElement.class, TinaFormBuilder.class);
  }

  public static void registerFormBuilderForInstance(FormModel model, FormBuilder builder) {
    INSTANCE._registerFormBuilderForInstance(model, builder);
  }
  
  public void _registerFormBuilderForInstance(FormModel model, FormBuilder builder) {
    fBuildersForInstance.put(model, builder);
  }
  
  @SuppressWarnings("rawtypes")
  @Deprecated
  public static void registerFormBuilderClass(Class modelClass, Class builderClass) {
    INSTANCE._registerFormBuilderClass(modelClass, builderClass);
  }
    
  @SuppressWarnings("rawtypes")
  @Deprecated
  public void _registerFormBuilderClass(Class modelClass, Class builderClass) {
    // Passes for FormModel itself or for any class or interface that implements or extends it. A
    // null class throws NullPointerException instead.
    if (!FormModel.class.isAssignableFrom(modelClass)) {
      throw new IllegalArgumentException(modelClass + " must implement FormModel");
    }
    if (!FormBuilder.class.isAssignableFrom(builderClass)) {
      throw new IllegalArgumentException(builderClass + " must implement FormBuilder");
    }
    fBuilderClasses.put(modelClass, builderClass);
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static <T extends FormModel>void registerFormBuilder(Class<T> modelClass, FormBuilder<? super T> builder) {
    INSTANCE._registerFormBuilder(modelClass, builder);
  }
  
  @SuppressWarnings("rawtypes")
  public void _registerFormBuilder(Class modelClass, FormBuilder builder) {
    if (!FormModel.class.isAssignableFrom(modelClass)) {
      throw new IllegalArgumentException(modelClass + " must implement FormModel");
    }
    fBuilders.put(modelClass, builder);
  }
  
  /**
   * The border setting is applied to whichever builder is returned, which for a class-registered
   * builder is the shared object.
   */
  public static FormBuilder<FormModel> getFormBuilder(FormModel model, boolean addBorder){
    FormBuilder<FormModel> builder = FormFactory.getFormBuilderNoBorderModification(model);
    builder.addBorder(addBorder);
    return builder;
  }
  
  public static FormBuilder<FormModel> getFormBuilderNoBorderModification(FormModel model){
    return INSTANCE._getFormBuilderNoBorderModification(model);
  }
  
  public FormBuilder<FormModel> _getFormBuilderNoBorderModification(FormModel model){
    FormBuilder<FormModel> builder;
    // Checked first, so a per-instance builder overrides every class-based registration.
    if (fBuildersForInstance.get(model) != null) {
      builder = fBuildersForInstance.get(model);
    }
    else {
      // For a subclass S of TinaDocumentElement with no registrations of its own, the search tries
      // S, then reaches TinaDocumentElement. That class has a preset builder class, so the search
      // returns null unless a shared builder was registered for it, and the class lookup below
      // then supplies TinaFormBuilder.
      builder = _getBuilder(model.getClass());
    // - hardwired defaults -------------------------------------------------------------------
      if (builder == null) {
        @SuppressWarnings("rawtypes")
        Class c = _getBuilderClass(model.getClass());
        try {
          if (c != null) {
            @SuppressWarnings("unchecked")
            FormBuilder<FormModel> b = (FormBuilder<FormModel>) c.newInstance();
            builder = b;
          } else {
            builder = new DefaultTinaFormBuilder<FormModel>();
          }
        } catch (Exception e) {
          // Any Exception thrown while instantiating or casting falls back to the default builder
          // instead of failing the lookup.
          builder = new DefaultTinaFormBuilder<FormModel>();
        }
      }
    }
    return builder;
  }
  
  public static TinaContext getContext() {
    return INSTANCE._getContext();
  }
  
  public static void setContext(TinaContext context) {
    INSTANCE._setContext(context);
  }
  
  public TinaContext _getContext() {
    return fContext;
  }
  
  public void _setContext(TinaContext context) {
    fContext = context;
  }
  
  /**
   * Combines the builder lookup, the border setting and the build into one call.
   */
  public static Component getForm(FormModel model, TinaActionPerformer performer, boolean addBorder) {
    FormBuilder<FormModel> builder = getFormBuilder(model, addBorder);
    Component f = builder.getForm(model, performer);
    return f;
  }
  
  @SuppressWarnings("unchecked")
  private static FormBuilder getBuilder(@SuppressWarnings("rawtypes") Class modelClass) {
    return INSTANCE._getBuilder(modelClass);
  }
  
  @SuppressWarnings({ "rawtypes", "unchecked" })
  private FormBuilder _getBuilder(Class modelClass) {
    // Reached after passing Object, or at once for an interface, whose superclass is null.
    if (modelClass == null) {
      return null;
    }
    Object builder = fBuilders.get(modelClass);
    if (builder != null) {
      return (FormBuilder)builder;
    } else {
      Object builderClass = fBuilderClasses.get(modelClass);
      // A builder class registered at this level ends the search, even if a superclass has a
      // shared builder.
      if (builderClass != null) {
        return null;
      } else {
        return _getBuilder(modelClass.getSuperclass());
      }
    }
  }
  
  @SuppressWarnings("unchecked")
  private Class _getBuilderClass(@SuppressWarnings("rawtypes") Class modelClass) {
    if (modelClass == null) {
      return null;
    }
    // Returns the nearest registered builder class, walking from the model's class up to Object.
    Object builderClass = fBuilderClasses.get(modelClass);
    if (builderClass == null) {
      return _getBuilderClass(modelClass.getSuperclass());
    } else {
      return (Class)builderClass;
    }
  }
  
}
