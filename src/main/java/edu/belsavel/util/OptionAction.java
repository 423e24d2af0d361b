/*
 * Binds a boolean property of a PropertyChangeSupporter object to any number of toggle buttons,
 * with an option to invert its sense. The getter and setter are looked up by reflection from the
 * property name, as get<Name> and set<Name>(boolean). Item events from the buttons write the value
 * through the setter, and property change events from the object set the selection of every
 * registered button, so buttons and property follow each other both ways. Reflection errors are
 * reported through AladinToolMessage and printed as stack traces instead of being thrown.
 */
package edu.belsavel.util;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.util.propertychange.PropertyChangeSupporter;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;

public class OptionAction
    extends MultiUseAction
    implements ItemListener, PropertyChangeListener
{
    /**
     * Buttons that mirror the property; each has this action registered as its item listener.
     */
    final List<AbstractButton> fButtons = new Vector<AbstractButton>();

    Method fPropertyGetter = null;
    Method fPropertySetter = null;
    String fProperty = null;
    PropertyChangeSupporter fObject = null;

    /**
     * When true, a selected button stands for the property being false, and the reverse.
     */
    boolean fInvert = false;

    public OptionAction(String name, boolean enable, PropertyChangeSupporter obj, String attribute, boolean invert)
    {
        super(name, enable);
        fInvert = invert;
        initializeObjectAccess(obj, attribute);
        obj.addPropertyChangeListener(attribute,  this);
    }

    public void initializeObjectAccess(PropertyChangeSupporter obj, String property)
    {
        try {
            // For property "Visible" these find public getVisible() and setVisible(boolean); the
            // setter must take a primitive boolean, because Boolean.TYPE is used.
            fPropertyGetter = obj.getClass().getMethod("get" + property, new Class[] {});
            fPropertySetter = obj.getClass().getMethod("set" + property, new Class[] {Boolean.TYPE});
        } catch (SecurityException se) {
            AladinToolMessage.errorMsg("Error getting tree node accessors: " + se);
            se.printStackTrace();
        } catch (NoSuchMethodException nsme) {
            AladinToolMessage.errorMsg("Error getting tree node accessors: " + nsme);
            nsme.printStackTrace();
        }
        fObject = obj;
        fProperty = property;
        obj.addPropertyChangeListener(property, this);
    }

    protected boolean getPropertyValue(Object obj)
    {
        boolean result = false;

        try {
            // The getter must return a boolean, which invoke boxes. If reflection fails, result
            // stays false, and inversion then turns that into true.
            Boolean value = (Boolean)fPropertyGetter.invoke(obj, new Object[] {});
            result = value.booleanValue();
        } catch (InvocationTargetException ite) {
            AladinToolMessage.errorMsg("Error getting value for " + obj + ": " + ite);
            ite.printStackTrace();
        } catch (IllegalAccessException iae) {
            AladinToolMessage.errorMsg("Error getting value for " + obj + ": " + iae);
            iae.printStackTrace();
        }

        if (fInvert) { result = !result; }
        return result;
    }

    protected void setPropertyValue(Object obj, boolean result)
    {
        // Inverts before writing, the mirror of getPropertyValue: with fInvert true, a selected
        // button stores false.
        if (fInvert) { result = !result; }
        try {
            fPropertySetter.invoke(obj, new Object[] {result});
        } catch (InvocationTargetException ite) {
            AladinToolMessage.errorMsg("Error setting value for " + obj + ": " + ite);
            ite.printStackTrace();
        } catch (IllegalAccessException iae) {
            AladinToolMessage.errorMsg("Error setting value for " + obj + ": " + iae);
            iae.printStackTrace();
        }
    }

    public void addButton(final AbstractButton button) {
        // The button is set from the current value before the listener is added, so this
        // setSelected call raises no event back into itemStateChanged.
        button.setSelected(getPropertyValue(fObject));
        fButtons.add(button);
        button.addItemListener(this);
    }

    public void removeButton(final AbstractButton button) {
        fButtons.remove(button);
        button.removeItemListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce)
    {
        // Expects a Boolean new value. Changing a button's selection here raises its item event,
        // so itemStateChanged writes the same value back through the setter.
        boolean result = ((Boolean)(pce.getNewValue())).booleanValue();
        if (fInvert) { result = !result; }
        for (AbstractButton button : fButtons) {
            button.setSelected(result);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent ie)
    {
        boolean result = false;
        // DESELECTED writes false, or true once setPropertyValue applies inversion.
        if (ie.getStateChange() == ItemEvent.SELECTED) {
            result = true;
        }
        setPropertyValue(fObject, result);
    }

    /**
     * getValue and setValue apply the same inversion as the buttons, so callers see the button
     * sense rather than the raw property.
     */
    public boolean getValue() { return getPropertyValue(fObject); }

    public void setValue(boolean result) { setPropertyValue(fObject, result); }

    // The option is changed through the buttons' item events, not through this action.
    @Override
    public void actionPerformed(ActionEvent ev) {
    }
}
