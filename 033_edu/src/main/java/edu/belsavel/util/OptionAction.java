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

/**
 * This is a class which wraps a boolean property and allows a set of
 * menus, toggle buttons and/or check buttons be simultaneously synched to
 * the property's value.
 */
public class OptionAction extends MultiUseAction implements ItemListener, PropertyChangeListener
  {
    /**
     * Buttons whose selection mirrors the property; each one also writes its changes back to the
     * object.
     */
    final List<AbstractButton> fButtons = new Vector<AbstractButton>();

    // Used to access property value
    Method fPropertyGetter = null;
    Method fPropertySetter = null;
    String fProperty = null;
    PropertyChangeSupporter fObject = null;

    // Used to determine inverse boolean
    boolean fInvert = false;

    public OptionAction(String _name, boolean _hidden, PropertyChangeSupporter _object, String _property, boolean _invert)
      {
        super(_name, _hidden);

        fInvert = _invert;

        // Used to access property value
        initializeObjectAccess(_object, _property);

        // Make sure that we're notified when it changes
        _object.addPropertyChangeListener(_property, this);
      }

    /**
     * Looks up the property's getter and setter by reflection and listens
     * for changes of the property.
     */
    public void initializeObjectAccess(PropertyChangeSupporter _object, String _property)
      {
        // If a lookup fails the error is only reported, the accessor stays null, and the object
        // and property are still stored.
        try
          {
            // For a property "Visible" these are getVisible() and setVisible(boolean); the setter
            // must take a primitive boolean.
            fPropertyGetter = _object.getClass().getMethod("get" + _property);
            fPropertySetter = _object.getClass().getMethod("set" + _property, new Class[] {Boolean.TYPE} );
          }
        catch (SecurityException e)
          {
            AladinToolMessage.errorMsg("Error getting tree node accessors: " + e);
            e.printStackTrace();
          }
        catch (NoSuchMethodException e)
          {
            AladinToolMessage.errorMsg("Error getting tree node accessors: " + e);
            e.printStackTrace();
          }
        fObject = _object;
        fProperty = _property;

        // Make sure that we're notified when it changes
        _object.addPropertyChangeListener(_property, this);
      }

    protected boolean getPropertyValue(Object _object)
      {
        boolean value = false;
        try
          {
            // The getter must return a Boolean. If the call fails, value stays false.
            value = ((Boolean)fPropertyGetter.invoke(_object, (Object[])null)).booleanValue();
          }
        catch (InvocationTargetException e)
          {
            AladinToolMessage.errorMsg("Error getting value for " + _object + ": " + e);
            e.printStackTrace();
          }
        catch (IllegalAccessException e)
          {
            AladinToolMessage.errorMsg("Error getting value for " + _object + ": " + e);
            e.printStackTrace();
          }

        // Applied after any failed read, so a failed read with fInvert set yields true.
        if (fInvert)
            value = !value;

        return value;
      }

    protected void setPropertyValue(Object _object, boolean _value)
      {
        // Inverted before writing, so with fInvert a selected button stores false.
        if (fInvert)
            _value = !_value;

        try
          {
            fPropertySetter.invoke(_object, _value);
          }
        catch (InvocationTargetException e)
          {
            AladinToolMessage.errorMsg("Error setting value for " + _object + ": " + e);
            e.printStackTrace();
          }
        catch (IllegalAccessException e)
          {
            AladinToolMessage.errorMsg("Error setting value for " + _object + ": " + e);
            e.printStackTrace();
          }
      }

    /**
     * Specified UI elements should be synched with the property whenever it changes
     */
    public void addButton(AbstractButton _button)
      {
        // Set current value
        _button.setSelected(getPropertyValue(fObject));

        // Add to vector of synched buttons
        fButtons.add(_button);

        // Listen for changes in UI elements and propagate to the object
        _button.addItemListener(this);
      }

    /**
     * Leaves the button's current selection as it is.
     */
    public void removeButton(AbstractButton _button)
      {
        // Remove from the synched buttons
        fButtons.remove(_button);

        // Stop listening for changes in button state
        _button.removeItemListener(this);
      }

    public void propertyChange(PropertyChangeEvent _event)
      {
        // The event's new value must be a Boolean.
        boolean isSelected = ((Boolean)_event.getNewValue()).booleanValue();

        if (fInvert)
            isSelected = !isSelected;

        // Update each button
        for (AbstractButton button : fButtons)
            button.setSelected(isSelected);
      }

    public void itemStateChanged(ItemEvent _event)
      {
        // Determine whether the event caused the property to be selected
        // or deselected
        boolean isSelected = _event.getStateChange() == ItemEvent.SELECTED;

        // Update the object with that new value
        setPropertyValue(fObject, isSelected);
      }
  
    /**
     * Selection changes arrive through itemStateChanged, so the action event itself does nothing.
     */
    public void actionPerformed (ActionEvent _event)
      {
      }
  }
