/*
 * Groups several parameter locations, each backed by a calculator created from XML, and keeps one
 * of them fixed. When a parameter is changed externally, that parameter becomes fixed and its
 * calculator is switched off. Every parameter location is then cleared, and all other calculators
 * are activated and recalculated. initFromXml must run before activate(bb), and activate(bb) must
 * run before setFixed or clear, since those use the blackboard it stores.
 */
package edu.belsavel.util;

import java.util.HashMap;
import java.util.Iterator;

import org.jdom2.Element;

public class BlackboardToggle extends ScalarLocation {

  private Blackboard blackboard;
  private String fixedName;
  private BlackboardCalculator fixedValue;
  
  private HashMap parameters = new HashMap();
  
  public BlackboardToggle() {
    super();

  }

  public void initFromXml(Element el) {
    super.initFromXml(el);
    Iterator iter = el.getChildren("parameter").iterator();
    while (iter.hasNext()) {
      initParameter(((Element)iter.next()));
    }
  }

  private void initParameter(Element el) {
    String pName = el.getChild("Name").getText();
    String className = el.getChild("Class").getText();
    try {
      // The class is loaded by name and built with its no-argument constructor; any failure is
      // printed and the parameter is left out of the map.
      Class c = Class.forName(className);
      Object obj = c.newInstance();
      if (obj instanceof BlackboardCalculator) {
        ((BlackboardCalculator)obj).finishConstruct(el);
      }
    
      parameters.put(pName,obj);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public void activate(Blackboard bb) {
    blackboard = bb;
    Iterator names = parameters.keySet().iterator();
    while (names.hasNext()) {
      String name = (String)names.next();
      // Each parameter's handler watches the blackboard location of the same name; its calculator
      // is registered and starts switched off.
      bb.watchBlackboard(name,new ToggleHandler(name));
      BlackboardCalculator calc = (BlackboardCalculator)parameters.get(name);
      calc.setName(name);
      bb.addCalulator(calc);
      calc.deactivate();
    }
  }

  public String getStringValue(BlackboardIndex idx) {
    return fixedName;
  }
  
  
  public void setFixed(String name) {
    fixedName = name;
    // name must be a key of parameters; an unknown name yields null and the deactivate call fails.
    fixedValue = (BlackboardCalculator)parameters.get(name);
    fixedValue.deactivate();
    clear();
    Iterator iter = parameters.keySet().iterator();
    while (iter.hasNext()) {
      BlackboardCalculator calc = (BlackboardCalculator)parameters.get((String)iter.next());
      if (calc != fixedValue) {
        calc.activate();
        calc.calculate();
      }
    }
  }

  public void clear() {
    Iterator iter = parameters.keySet().iterator();
    while (iter.hasNext()) {
      String name = (String)iter.next();
      blackboard.clearLocation(name);
    }
  }

  class ToggleHandler implements BlackboardWatcher {
      private String targetParameter;
    
      public ToggleHandler(String paramName) {
        targetParameter = paramName;
      }
    
      /**
       * Can this handler "hard link" calculators?
       */
      public boolean hasPriority() {
        return true;
      }

      public void blackboardChange(BlackboardEvent evt) {
        if (evt.getOrigin() == OriginType.EXTERNAL) {
          setFixed(targetParameter);
        }
      }
    }

}
