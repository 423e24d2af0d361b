/*
 * Models a folder of visits and visit groups as a collection of child elements that converts to
 * and from a JDOM element named "Visits". Both constructors install two Swing actions that append
 * a new default VisitSpecification or VisitGroup through addElement. Reading walks the DOM
 * children and rebuilds the matching elements. Writing asks each child for its own DOM element and
 * appends it in collection order. The folder icon is loaded once per class and shared by every
 * instance.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.AbstractTinaDocumentElementCollection;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Element;

public class Visits extends AbstractTinaDocumentElementCollection {
  
  protected static ImageIcon sIcon = null;
  protected static ImageIcon sNewVisitIcon = null;
  protected static ImageIcon sNewVisitGroupIcon = null;
  
  public static final String XMLNAME = "Visits";
  
  static {
    // Each icon loads in its own try, so a missing image leaves only that field null and getIcon
    // then returns null; the exception is swallowed.
    try { sIcon = new ImageIcon(Visits.class.getResource("/resources/images/VisitFolderIcon.gif")); } catch (Exception e) { }
    try { sNewVisitIcon = new ImageIcon(Visits.class.getResource("/resources/images/NewVisitIcon.gif")); } catch (Exception e) { }
    try { sNewVisitGroupIcon = new ImageIcon(Visits.class.getResource("/resources/images/NewVisitGroupIcon.gif")); } catch (Exception e) { }
  }

  public Visits() {
    // Every click builds a fresh default element and adds it to this collection.
    super.fCreationActions = new Action[] {
      new AbstractAction("New Visit", VisitSpecification.ICON) {
        {
          putValue(SHORT_DESCRIPTION, "Create a new Visit");
        }
        public void actionPerformed(ActionEvent iEvent) {
          addElement(new VisitSpecification());
        }
      },
      new AbstractAction("New Visit Group", VisitGroup.ICON) {
        {
          putValue(SHORT_DESCRIPTION, "Create a new Visit Group");
        }
        public void actionPerformed(ActionEvent iEvent) {
          addElement(new VisitGroup());
        }
      }
    };
  }

  public Visits(Element iElement) {
    // These are the same actions as the no-argument constructor, installed before the DOM is read
    // so they exist whatever the XML holds.
    super.fCreationActions = new Action[] {
      new AbstractAction("New Visit", VisitSpecification.ICON) {
        {
          putValue(SHORT_DESCRIPTION, "Create a new Visit");
        }
        public void actionPerformed(ActionEvent iEvent) {
          addElement(new VisitSpecification());
        }
      },
      new AbstractAction("New Visit Group", VisitGroup.ICON) {
        {
          putValue(SHORT_DESCRIPTION, "Create a new Visit Group");
        }
        public void actionPerformed(ActionEvent iEvent) {
          addElement(new VisitGroup());
        }
      }
    };
    initializeFromDom(iElement);
  }

  @Override
  public Icon getIcon() {
    return sIcon;
  }

  @Override
  public void initializeFromDom(Element iElement) {
    super.initializeFromDom(iElement);

    // Children named "Visit" and "VisitGroup" are read back in document order, matching what
    // getDomElement writes.
    Iterator lIter = iElement.getChildren().iterator();
    while (lIter.hasNext()) {
      Element lVisitElement = (Element) lIter.next();
      // Children with any other name are skipped without error.
      if ("Visit".equals(lVisitElement.getName())) {
        VisitSpecification lVisit = new VisitSpecification(lVisitElement);
        addElement(lVisit);
      } else if ("VisitGroup".equals(lVisitElement.getName())) {
        addElement(new VisitGroup(lVisitElement));
      }
    }
  }

  protected void initializeDomElement(Element iElement) {
    // The base class writes its part first; then each child's element is appended in the order
    // getChildren holds them.
    super.initializeDomElement(iElement);

    Enumeration lKids = getChildren().elements();
    while (lKids.hasMoreElements()) {
      TinaDocumentElement lKid = (TinaDocumentElement) lKids.nextElement();
      iElement.addContent(lKid.getDomElement());
    }
  }

  @Override
  public Element getDomElement() {
    // A new root is built on each call and filled by initializeDomElement.
    Element lElement = new Element(XMLNAME);
    initializeDomElement(lElement);
    return lElement;
  }

  @Override
  public String toString() {
    return "Visits";
  }
}
