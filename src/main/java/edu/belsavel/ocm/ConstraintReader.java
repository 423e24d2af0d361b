/*
 * Loads a constraint table into a manager while the reader is being constructed, so creating the
 * reader is the whole operation. Each child element is created from its simple class name through
 * findClass, filled by initFromDom, and then passed by reflection to the manager's public register
 * method for that class. Errors are printed and the element is skipped, so one bad entry does not
 * stop the rest from loading.
 */
package edu.belsavel.ocm;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads a constraint table (a class path resource) into a constraint manager. Each child of the
 * root names the class of one OCM object by its simple name (Instrument, InstrumentConfig,
 * LegalCombinationConstraint, ...), looked up in the manager's package and then in this one. The
 * object is built, filled from the element (initFromDom) and handed to the manager's register
 * method for its class, in document order, so instruments come before the objects that name them.
 */
public class ConstraintReader {

  public ConstraintReader(String file, ObservatoryConstraintManager ocm) {
    InputStream in = ConstraintReader.class.getResourceAsStream(file);
    // A missing resource only prints a message, and the manager receives nothing from this table.
    if (in == null) {
      System.out.println("Error: constraint table not found - " + file);
      return;
    }
    try {
      Document document = new SAXBuilder().build(in);
      for (Iterator i = document.getRootElement().getChildren().iterator(); i.hasNext();) {
        Element element = (Element) i.next();
        try {
          BaseRelativeConstraintObject object = (BaseRelativeConstraintObject) findClass(element.getName(), ocm)
              .getDeclaredConstructor().newInstance();
          object.initFromDom(element);
          // getMethod needs an exact parameter type. The manager must declare register for the
          // object's own class; a method taking only a superclass is not found, and the element is
          // reported as unreadable.
          Method register = ocm.getClass().getMethod("register", object.getClass());
          register.invoke(ocm, object);
        }
        catch (Exception e) {
          System.out.println("Error: cannot read " + element.getName() + " " + element.getChildText("Name") + " in " + file + ": " + e);
        }
      }
      in.close();
    }
    catch (Exception e) {
      System.out.println("Error: cannot read constraint table " + file + ": " + e);
    }
  }

  private static Class<?> findClass(String name, ObservatoryConstraintManager ocm) throws ClassNotFoundException {
    try {
      // The manager's own package is searched first, so a class there hides a class of the same
      // simple name in this package.
      return Class.forName(ocm.getClass().getPackage().getName() + "." + name);
    }
    catch (ClassNotFoundException e) {
      return Class.forName(ConstraintReader.class.getPackage().getName() + "." + name);
    }
  }
}
