/*
 * Builds document elements that wrap a fresh instance of a bean class, with one field per public
 * bean field, chosen by its Java type. makeInstance creates the bean, gets each field from
 * makeField, and uses setupListening so that value changes are written back into the bean by
 * reflection. Set and bean-typed fields become selections whose choices come from the root's
 * container for that bean type, and isBeanType asks the root for such a container reflectively.
 * Unsupported types throw IllegalArgumentException.
 */
package edu.belsavel.tina.model.beans;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Set;

public abstract class BeanBasedTinaDocumentElementCreationAction extends BeanCreationActionHack {

    /**
     * Instantiated through newInstance, so the class needs an accessible no-argument constructor.
     */
    private final Class fToBean;

    public BeanBasedTinaDocumentElementCreationAction(BeanBasedTinaDocumentElementRoot.BeanContainingTDE container, Class b) {
        super(container, b);
        fToBean = b;
    }

    @Override
    public BeanTinaDocumentElement makeInstance() {
        Object wrappedBean;
        try {
            // Any instantiation failure is rethrown as IllegalArgumentException wrapping the
            // cause.
            wrappedBean = fToBean.newInstance();
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
        BeanTinaDocumentElement newBeanTDE = new BeanTinaDocumentElement(wrappedBean);
        // getFields yields public fields only, inherited ones included; a field type that
        // makeField rejects aborts the whole build.
        Arrays.stream(fToBean.getFields()).forEach(field
            -> {
            TinaField newField = makeField(newBeanTDE, field);
            if (newField != null) {
                setupListening(newField, wrappedBean, field.getName());
                newBeanTDE.addProperty(newField);
                // A bean field named name is seeded with the bean's hashCode as decimal text;
                // listening is attached beforehand, so a resulting Value change can reach the
                // bean.
                if(field.getName().equals("name")){
                    newField.setValue(Integer.toString(wrappedBean.hashCode()));
                }
            }
        });
        return newBeanTDE;
    }

    public TinaField makeField(BeanTinaDocumentElement parent, Field field) {
        String fieldName = field.getName();
        Class fieldClazz = field.getType();

        // The calculators below capture this root and look up containers when they run, not when
        // the field is built.
        BeanBasedTinaDocumentElementRoot root = (BeanBasedTinaDocumentElementRoot) getContainer().getParent();

        // The first matching check wins; the tests use boxed classes, so primitive int, boolean or
        // double fields fall through to the later checks.
        if (String.class.isAssignableFrom(fieldClazz)) {
            return new TinaCosiStringField(parent, fieldName, false);

        } else if (Integer.class.isAssignableFrom(fieldClazz)) {
            return new CosiConstrainedInt(parent, fieldName, false, null, null);

        } else if (Boolean.class.isAssignableFrom(fieldClazz)) {
            return new CosiBooleanField(parent, fieldName, false);

        } else if (Double.class.isAssignableFrom(fieldClazz)) {
            return new CosiConstrainedDouble(parent, fieldName, false, null, null);
        } else if (Coords.class.isAssignableFrom(fieldClazz)) {
            return new CosiCoordinatesField(parent, fieldName, false);
        } else if (Angle.class.isAssignableFrom(fieldClazz)) {
            return new CosiAngleField(parent, fieldName, false, null, null, AngleUnits.DEGREES);
        } else if (Set.class.isAssignableFrom(fieldClazz)) {
            // Only a plain class type argument, e.g. Set<SomeBean>, is handled; wildcards or type
            // variables reach the else branch.
            ParameterizedType ptype = (ParameterizedType) field.getGenericType();
            Type firstTypeArgument = ptype.getActualTypeArguments()[0];
            if (firstTypeArgument instanceof Class) {
                Class firstClassArgument = (Class) firstTypeArgument;
                if (isBeanType(firstClassArgument)) {
                    // Choices are recomputed from the current beans of that type on each run, and
                    // the element class is kept as user data.
                    Calculator listCalculator = () -> {
                        BeanBasedTinaDocumentElementRoot.BeanContainingTDE typedContainer = root.getContainer(firstClassArgument);
                        return typedContainer.getBeans();
                    };

                    return CosiConstrainedMultiSelection.builder(parent, fieldName, false)
                        .setUserData(firstTypeArgument).buildAuto(listCalculator);
                } else {
                    throw new IllegalArgumentException(firstClassArgument + " isn't a known Bean Type. What collection should the user be choosing from?");
                }
            } else {
                throw new IllegalArgumentException("Don't know how to handle a list with Generic type of " + firstTypeArgument);
            }
        } else if (fieldClazz.isEnum()) {
            // Enum choices are the constants in declaration order.
            Calculator listCalculator = () -> Arrays.asList(fieldClazz.getEnumConstants());
            return CosiConstrainedSelection
                .builder(parent, fieldName, false)
                .buildAuto(listCalculator);
        } else if (isBeanType(fieldClazz)) {
            Calculator singleBeanCalculator = () -> {
                BeanBasedTinaDocumentElementRoot.BeanContainingTDE container2 = root.getContainer(fieldClazz);

                return container2.getBeans();
            };
            return CosiConstrainedSelection
                .builder(parent, fieldName, false)
                .setUserData(fieldClazz)
                .buildAuto(singleBeanCalculator);

        } else {
            throw new IllegalArgumentException(fieldClazz + " isn't a handlable type. May need to add another case in makeField.");
        }
    }

    protected boolean isBeanType(Class typeToCheck) {
        TinaDocumentElement parent = getContainer().getParent();
        Class rootType = parent.getClass();
        try {
            // Looked up reflectively, so the parent only needs a public getContainer(Class); a
            // non-null result means a bean type, and lookup or call failures become
            // IllegalArgumentException.
            Method getDaddyType = rootType.getMethod("getContainer", Class.class);
            Object potentialChild = getDaddyType.invoke(parent, typeToCheck);
            return potentialChild != null;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public void setupListening(TinaField newField, Object parent, String name) {
        Class parentClass = parent.getClass();
        try {
            // getField finds public fields only, the same ones makeInstance iterates.
            Field parentField = parentClass.getField(name);
            parentField.setAccessible(true);
            // Each Value change is assigned straight into the bean field, so the value's type must
            // suit the field or Field.set throws IllegalArgumentException.
            newField.addStatusChangeListener("Value", (PropertyChangeEvent evt) -> {
                try {
                    Object newVal = evt.getNewValue();
                    parentField.set(parent, newVal);
                } catch (IllegalAccessException ex) {
                    throw new IllegalArgumentException(ex);
                }
            });
        } catch (NoSuchFieldException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
