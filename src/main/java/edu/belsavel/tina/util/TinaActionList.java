/*
 * Builds a tree of menu entries. Each list is a Vector holding TinaMenuItem wrappers of Swing
 * Actions and nested TinaActionList sublists, along with an id, a display name and a mnemonic.
 * Lookups by id search the whole tree depth first and return the first match found.
 */
package edu.belsavel.tina.util;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;

/**
 * A named list of menu items and nested action lists.
 */
public class TinaActionList extends Vector<Object>
{
  public TinaActionList(String inId, String inName, char inMnemonic)
  {
    super();
    fId = inId;
    fName = inName;
    fMnemonic = inMnemonic;
  }

  /**
   * The name defaults to the id. The one-argument constructor chains through here, so it gets the
   * same default.
   */
  public TinaActionList(String inId, char inMnemonic)
  {
    this(inId, inId, inMnemonic);
  }

  /**
   * Passes (char)0 as the mnemonic, the same value the field starts with.
   */
  public TinaActionList(String inId, String inName)
  {
    this(inId, inName, (char)0);
  }

  public TinaActionList(String inId)
  {
    this(inId, (char)0);
  }

  public TinaActionList(String inId, String inName, Action[] inActions)
  {
    this(inId, inName);
    addActions(inActions);
  }

  public TinaActionList(String inId, Action[] inActions)
  {
    this(inId);
    addActions(inActions);
  }

  /**
   * Appends one TinaMenuItem per Action in array order; a null array throws NullPointerException.
   */
  public void addActions(Action[] inActions)
  {
    for (int i = 0; i < inActions.length; i++) {
      add(new TinaMenuItem(inActions[i]));
    }
  }

  public void setId(String inId)
  {
    fId = inId;
  }
  public String getId()
  {
    return(fId);
  }
  public void setName(String inName)
  {
    fName = inName;
  }
  public String getName()
  {
    return(fName);
  }
  public void setMnemonic(char inMnemonic)
  {
    fMnemonic = inMnemonic;
  }
  public char getMnemonic()
  {
    return fMnemonic;
  }
  /**
   * Checks each direct sublist's id and then searches inside that sublist before moving to the
   * next sibling, so a match in an earlier branch wins. This list's own id is never compared, and
   * two null ids count as equal.
   */
  public TinaActionList getSubActionList(String inId)
  {
    TinaActionList rv = null;
    TinaActionList currentSublist = null;
    Iterator iter = iterator();
    Object obj = null;
    while (iter.hasNext() && (rv == null)) {
      obj = iter.next();
      if (obj instanceof TinaActionList) {
        currentSublist = (TinaActionList)obj;
        if ((inId == currentSublist.getId()) || ((inId != null) && inId.equals(currentSublist.getId()))) {
          rv = currentSublist;
        } else {
          rv = ((TinaActionList)obj).getSubActionList(inId);
        }
      }
    }
    return(rv);
  }
  /**
   * Searches the same way for menu items. For example, in [item a, sublist [item b]],
   * getAction("b") skips a, recurses into the sublist and returns b. Returns null if nothing
   * matches.
   */
  public TinaMenuItem getAction(String inId)
  {
    TinaMenuItem rv = null;
    TinaMenuItem currentTinaMenuItem = null;
    String currentTinaMenuItemId = null;
    Iterator iter = iterator();
    Object obj = null;
    while (iter.hasNext() && (rv == null)) {
      obj = iter.next();
      if (obj instanceof TinaMenuItem) {
        currentTinaMenuItem = (TinaMenuItem)obj;
        currentTinaMenuItemId = currentTinaMenuItem.getId();
        if ((currentTinaMenuItemId == inId) || ((currentTinaMenuItemId != null) && currentTinaMenuItemId.equals(inId))) {
          rv = currentTinaMenuItem;
        }
      } else if (obj instanceof TinaActionList) {
        rv = ((TinaActionList)obj).getAction(inId);
      }
    }
    return(rv);
  }

  @Override
  public String toString()
  {
    // Example: "edu.belsavel.tina.util.TinaActionList(File): [...]".
    return getClass().getName() + "(" + getId() + "): " + super.toString();
  }

  private String fId = null;
  private String fName = null;
  private char fMnemonic = (char)0;
}
