package edu.belsavel.util;

import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resourceable;
import gov.nasa.gsfc.util.resources.Resources;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * An entry of APERTURE parameter, holding the aperture group, its name and
 * the items associated with it (item name to item type).
 */
public class VTTApertureEntry implements Resourceable
{
    /**
     * Key under which the associated items are listed in the resources container.
     */
    public static final String ASSOCIATED_PROPERTY   = "AssocItems";
    private String             group;
    private String             apertureName;
    protected HashMap          associatedItems;
  

    //Default constructor for resources init mechanism.
    public VTTApertureEntry(){}
    //___________________________________________________________________________
    /**
     * Constructor setting group and aperture name.
     * @param group Group of the aperture.
     * @param apertureName Name of aperture.
     */
    public VTTApertureEntry(String group, String apertureName)
    {
      this.group = group;
      this.apertureName = apertureName;
    }

    /**
     * Returns the aperture name.
     * @return String name of aperture.
     */
    public String getApertureName()
    {
        return apertureName;
    }

    //___________________________________________________________________________
    /**
     * Initializes aperture name, group and associated items. Values which
     * cannot be read from the given resources container are skipped.
     */
    public void initFromResources(DataContainer rb)
    {
        try{
            // A failed conversion leaves the field empty, as hashCode and equals need it non-null.
            group = rb.getDataValueAsString("Group");
        }catch(InvalidTypeConversionException itce) { group = ""; }
        try {
            apertureName = rb.getDataValueAsString("Name");
        }catch(InvalidTypeConversionException itce) { apertureName = ""; }
         // The associated map is created only when the key is present, so it stays null otherwise
         // and the queries below treat null as empty.
         if (rb.containsDataKey(ASSOCIATED_PROPERTY))
            readAssociatedObjects(rb);
    }
  
    private void readAssociatedObjects(DataContainer rb) {
        // The map is replaced on every read, so earlier items are dropped.
        associatedItems = new HashMap();
        try {
          Object[] items = rb.getDataValueAsArray(ASSOCIATED_PROPERTY);
          for(int i = 0; i < items.length; i++) {
              // Each array element must be a Resources wrapping an "item" entry, otherwise
              // ClassCastException is thrown and not caught.
              Resources res = (Resources)((Resources)items[i]).getDataValue("item");
              String item_name = res.getDataValueAsString("Name");
              String item_type = res.getDataValueAsString("Type");
              // A repeated item name keeps only the last type read.
              associatedItems.put(item_name, item_type);
          }
        }
        catch(InvalidTypeConversionException itce){}
    }

    /**
    * Returns true.
    * @return boolean true.
    */
    public boolean isAutoInitialize()
    {
        return true;
    }

    /**
     * Returns hashCode combined from group and aperture name.
     * @return hascode of group and aperture name.
     */
    public int hashCode()
    {
      // Both group and name must be non-null; two entries that are equal give the same hash.
      return group.hashCode() & apertureName.hashCode();
    }
    
    /**
     * Tests for equality by comparing aperture names and groups.
     * @return boolean true if aperture names and groups are the same.
     */
    public boolean equals(Object other)
    {
        boolean ret = (other == this);
        if(ret == false) {
            if(!(other instanceof VTTApertureEntry)) {
                return false;
            }
            VTTApertureEntry fs = (VTTApertureEntry) other;
            ret = apertureName.equals(fs.apertureName) && group.equals(fs.group);
        }
        return ret;
    }

    
    /**
     * True when any associated item has the given type.
     */
    public boolean isAssociatedWithType(String type) {
        if (associatedItems == null)
            return false;
        return associatedItems.containsValue(type);
    }
    
    public boolean isAssociatedWith(String name) {
        if (associatedItems == null)
            return false;
        return associatedItems.containsKey(name);
    }
    
    public Vector getAssociatedItems(String itemType) {
        Vector ret = new Vector();
        if (associatedItems == null)
            return ret;
        Iterator it = associatedItems.keySet().iterator();
        while (it.hasNext()){
            String name = (String)it.next();
            String type = (String)associatedItems.get(name);
            // Assumes every stored type is non-null.
            if (type.equals(itemType))
                ret.add(name);
        }
        return ret;
    }
}
