/*
 * Couples a constraint object with one instrument or with a list of instruments, and widens the
 * availability and restriction checks to cover them. initFromDom reads instrument names from an
 * Instrument child element, which holds either plain text for one instrument or child elements for
 * several. isAvailable and isRestricted take the superclass answer first and consult instruments
 * only when that answer is false: the single instrument if set, otherwise the instrument list,
 * stopping at the first true result.
 */
package edu.belsavel.ocm;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 *  An InstrumentBasedObject is a basic OCM object that is coupled with an
 *  Instrument.  Thus it could result in a different constraint list
 *  for each Instrument.
 */
public abstract class InstrumentBasedObject extends BaseRelativeConstraintObject {

  protected Instrument fInstrument;
  protected String fInstrumentName;
  /**
   * initFromDom fills only this name list; fInstrumentList holds Instrument objects and is set
   * through setInstrumentList.
   */
  protected Vector fInstrumentNameList = new Vector();
  protected Vector fInstrumentList = new Vector();
  
  public InstrumentBasedObject() {
  }
  
  public InstrumentBasedObject(String name, Instrument instrument) {
    super(name);
    fInstrument = instrument;
    // The instrument must be non-null because its name is read here.
    fInstrumentName = instrument.getName();
  }

  public InstrumentBasedObject(String name, Instrument instrument, Availability availability) {
    super(name, availability);
    fInstrument = instrument;
    fInstrumentName = instrument.getName();
  }

  public Instrument getInstrument() {
    return fInstrument;
  }

  public String getInstrumentName() {
    return fInstrumentName;
  }

  public Vector getInstrumentNameList() {
    return fInstrumentNameList;
  }

  public Vector getInstrumentList() {
    return fInstrumentList;
  }

  public void setInstrument(Instrument instrument) {
    fInstrument = instrument;
  }

  public void setInstrumentName(String instrumentName) {
    fInstrumentName = instrumentName;
  }

  public void setInstrumentList(Vector instrumentList) {
    fInstrumentList = instrumentList;
  }

  public void initFromDom(Element domRep) {
    super.initFromDom(domRep);
    // specific instruments
    Element item = domRep.getChild("Instrument");
    // The DOM element must contain an Instrument child, since its children are read without a
    // check.
    List instruments = item.getChildren();

    // For example, an element whose text is ACS sets fInstrumentName to ACS and adds ACS to the
    // list; with child elements only the list is filled and fInstrumentName is left as it was.
    if (instruments.isEmpty()) {
      // a single instrument is provided
      fInstrumentName = item.getText();
      fInstrumentNameList.add(item.getText());
    }
    else {
      for (Iterator i = instruments.iterator(); i.hasNext();) {
        Element nextItem = (Element) i.next();
        fInstrumentNameList.add(nextItem.getText());
      }
    }

  }

  public boolean isAvailable() {
    // get the superclass answer
    boolean isAvailable = super.isAvailable();

    // get the answer for the instrument (which configuration)
    if (!isAvailable) {
      // A single instrument takes precedence, and the list is consulted only when no single
      // instrument is set.
      if (getInstrument() != null) {
        isAvailable = getInstrument().isAvailable();
      }
      else if (getInstrumentList() != null) {
        // The loop condition stops at the first available instrument; for a list of A
        // (unavailable), B (available) and C, only A and B are checked.
        for (Iterator it = getInstrumentList().iterator(); !isAvailable && it.hasNext();) {
          Instrument currentinstrument = (Instrument) it.next();
          isAvailable |= currentinstrument.isAvailable();
        }
      }
    }
    return isAvailable;
  }


  public boolean isRestricted() {
    // get the superclass answer
    boolean isRestricted = super.isRestricted();

    // get the answer for the instrument (which configuration)
    if (!isRestricted) {
      if (getInstrument() != null) {
        isRestricted = getInstrument().isRestricted();
      }
      else if (getInstrumentList() != null) {
        for (Iterator it = getInstrumentList().iterator(); !isRestricted && it.hasNext();) {
          Instrument currentinstrument = (Instrument) it.next();
          isRestricted |= currentinstrument.isRestricted();
        }
      }
    }
    return isRestricted;
  }
}
