/*
 * Base for one parsed TDF form. The constructor copies the form's property name/value pairs into a
 * map, computes the key, and takes the Trans from the client if there is one. Changed property
 * names are then queued by mergeProperties or setAllPropertiesChanged and sent one at a time by
 * sendChangedProperties. Subclasses decide the key, the trans object and how each property is
 * sent.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public abstract class TdfForm {

protected Object transObject = null;
protected TransClient transClient = null;
protected Trans trans = null;

protected String key;
protected String type;
private HashMap values;
protected LispList lispList;

protected Vector changedProperties;
protected Vector newChangedProperties;

public TdfForm(LispList form, TransClient tx) {
  // Links the Lisp form back to this object before anything else is read from it.
  form.auxiliaryData(this);
  values = new HashMap();
  changedProperties = new Vector();
  newChangedProperties = new Vector();
  TdfPropertyIterator it = new TdfPropertyIterator(form);
  while (it.hasNext()) {
    String name = it.next().toString();
    LispToken value = it.getPropertyValue();
    // If a name repeats in the form, the later value replaces the earlier one.
    values.put(name, value);
  }
  // Runs the subclass's computeKey before the subclass's own constructor and field initializers,
  // so it can only rely on the values map.
  key = computeKey();
  this.transClient = tx;
  if (transClient != null) {
    this.trans = transClient.trans();
  }
}

public void setTransObject() {
  transObject = computeTransObject();
}

public abstract String computeKey();

protected abstract Object computeTransObject();

public LispToken getProperty(String property) {
  return (LispToken)values.get(property);
}

public String getKey() {
  return key;
}

/**
 * Changes are recorded on this form and sent later using this form's values. For example, if this
 * form has {:a 1, :b 2} and destForm has {:a 1, :c 3}, then :c (missing here) and :b (missing
 * there) are queued, while :a is not.
 */
public void mergeProperties(TdfForm destForm) {
  Set destKeys = destForm.values.keySet();
  Set thisKeys = values.keySet();
  Iterator it = destKeys.iterator();
  while (it.hasNext()) {
    String propName = (String)it.next();
    LispToken thisPropValue = getProperty(propName);
    if (thisPropValue != null) {
      LispToken destPropValue = destForm.getProperty(propName);
      if (!destPropValue.equals(thisPropValue)) {
        // Nothing is removed from the queue between calls, so calling this again can queue the
        // same name twice and make it be sent twice.
        changedProperties.add(propName);
      }
    }
    else {
      // the key in destForm is not found in the current form
      changedProperties.add(propName);
    }
  }
  it = thisKeys.iterator();
  while (it.hasNext()) {
    String propName = (String)it.next();
    if (!destKeys.contains(propName)) {
      changedProperties.add(propName);
    }
  }
}

public void setAllPropertiesChanged() {
  Set keys = values.keySet();
  Iterator it = keys.iterator();
  while (it.hasNext()) {
    String propName = (String)it.next();
    changedProperties.add(propName);
  }
}

/**
 * This sends the property changes through to the objects existing in Orbit
 * Planner.
 */
public void sendChangedProperties() {
  Iterator it = changedProperties.iterator();
  while (it.hasNext()) {
    sendChangedProperty((String)it.next());
    // Each name is removed only after it has been sent, so if sendChangedProperty throws, that
    // name and the ones after it stay queued.
    it.remove();
  }
}

public void sendNewChangedProperties() {
  Iterator it = newChangedProperties.iterator();
  while (it.hasNext()) {
    sendChangedProperty((String)it.next());
    it.remove();
  }
}

public abstract void sendChangedProperty(String property);

public void dontSend(String property) {
  TdfProcessor.verbosePrintln("dontSend called for value <" + property + ">.");
}

protected ExposureSpec[] getExposureSpecList(LispList expList) {
  return null;
}

/**
 * Applies to every visit unless a subclass narrows it.
 */
public boolean appliesToVisit(String visitNumber) {
  return true;
}

}
