/*
 * Holds clipboard contents in one shared static Vector. beginUpdate starts an empty one and
 * addContent appends to it, so beginUpdate or setContents must come first.
 */
package edu.belsavel.tina.controller;

import java.util.Vector;

public class TinaClipboard {
    
    protected static Vector fContents;
    
    public static void setContents(Vector iContents) {
        fContents = iContents;
    }
    
    public static void beginUpdate() {
        fContents = new Vector();
    }
    
    public static void addContent(Object iObject) {
        fContents.add(iObject);
    }
    

}
