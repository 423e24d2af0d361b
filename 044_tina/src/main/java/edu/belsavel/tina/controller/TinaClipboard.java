/*
 * Keeps clipboard contents in one static Vector shared by all callers; beginUpdate or setContents
 * must run before addContent, or fContents is still null.
 */
package edu.belsavel.tina.controller;

import java.util.Vector;

public class TinaClipboard {

    protected static Vector fContents;

    public static void setContents(Vector contents) {
        fContents = contents;
    }

    public static void beginUpdate() {
        fContents = new Vector();
    }

    public static void addContent(Object content) {
        fContents.add(content);
    }

}
