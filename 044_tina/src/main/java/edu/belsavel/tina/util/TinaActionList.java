package edu.belsavel.tina.util;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;

/**
 * A list of {@link Action} objects that make up the whole of a list of 
 * Apt actions for a particular object.
 * 
 * <pre>
 * This contains not only actions but also other TinaActionList objects; other
 * objects are skipped when looking up actions and sub lists.
 * </pre>
 * 
 */


public class TinaActionList extends Vector<Object> {

    /** Identifier of this list, used when looking up sub action lists.
     */
    private String fId = null;
    /** Showable name of this object, used for menus and menu items.
     */
    private String fName = null;

    /**
     * Characte to use for its menu mnemonic
     */
    private char fMnemonic = (char)0;

    /**
     * Create an empty AptActionList but with the ids, names and mnemonic filled in
     */
    public TinaActionList (String id, String name, char mnemonic)
    {
        super();
        fId = id;
        fName = name;
        fMnemonic = mnemonic;
    }

    /**
     * Create an empty AptActionList but with the ids and mnemonic filled in and name set to the same value
     * as the id
     */
    public TinaActionList (String id, char mnemonic)
    {
        this(id, id, mnemonic);
    }

    /**
     * Create an empty AptActionList but with the ids and name filled in and mnemonic set to 'no mnemonic'
     */
    public TinaActionList (String id, String name)
    {
        this(id, name, (char)0);
    }

    /**
     * Create an empty AptActionList but with the ids filled in and name set to the same value
     * as the id with a mnemonic set to 'no mnemonic'
     */
    public TinaActionList (String id)
    {
        this(id, (char)0);
    }

    /**
     * Create an AptActionList that has a particular id, but also one that uses Action.NAME
     * for both the id and name for the TinaAction from the ActionList.
     */
    public TinaActionList (String id, String name, Action[] actions)
    {
        this(id, name);
        addActions(actions);
    }

    /**
     * Create an AptActionList that has a particular id, but also one that uses Action.NAME
     * for both the id and name for the TinaAction from the ActionList.
     */
    public TinaActionList (String id, Action[] actions)
    {
        this(id);
        addActions(actions);
    }


    /** Add a TinaAction to this AptActionsList for each of the given actions. */
    public void addActions(Action[] actions)
    {
        for (int i = 0; i < actions.length; i++)
        {
            // Each id comes from the action's NAME. A null array throws. Entries that are neither
            // TinaAction nor TinaActionList are skipped by both lookups.
            add (new TinaAction(actions[i]));
        }
    }


    public void setId(String id)
    {
        fId = id;
    }
    public String getId()
    {
        return fId;
    }

    public void setName(String name)
    {
        fName = name;
    }
    public String getName()
    {
        return fName;
    }

    public void setMnemonic(char mnemonic)
    {
        fMnemonic = mnemonic;
    }
    public char getMnemonic()
    {
        return fMnemonic;
    }

    /**
     * Depth-first search for a nested list by id. This list's own id is never compared, only the
     * ids of lists it contains. Each child list is checked before its own descendants, and
     * children are visited in insertion order.
     */
    public TinaActionList getSubActionList(String id)
    {
        TinaActionList l = null;
        Iterator i = null;
        Object o = null;
        // The loop stops as soon as l is set, so the first match found wins.
        for (i = iterator(), o = null; l == null && i.hasNext();)
        {
            o = i.next();
            if (o instanceof TinaActionList)
            {
                // The == test lets a null id match a nested list whose id is null.
                if ((id == ((TinaActionList)o).getId() || (id != null && id.equals(((TinaActionList)o).getId()))))
                {
                    l = (TinaActionList)o;
                }
                else
                {
                    l = ((TinaActionList)o).getSubActionList(id);
                }
            }
        }
        return l;
    }

    /**
     * Depth-first search for an action by id, in insertion order. A nested list placed before a
     * direct TinaAction with the same id wins. A null id matches an action whose id is null.
     */
    public TinaAction getAction(String id)
    {
        TinaAction a = null;
        Iterator i = null;
        Object o = null;
        for (o = null, a = null, i = iterator(), o = null; a == null && i.hasNext();)
        {
            o = i.next();
            if (o instanceof TinaAction)
            {
                String actionId = ((TinaAction)o).getId();
                if (actionId == id || (actionId != null && actionId.equals(id)))
                {
                    a = (TinaAction)o;
                }
            }
            else if (o instanceof TinaActionList)
            {
                // A miss returns null, which keeps the loop going over the remaining entries.
                a = ((TinaActionList)o).getAction(id); // Get the first available
            }
        }
        return a;
    }

    public String toString() {
        return getClass().getName()+"("+getId()+"): "+super.toString();
    }
}
