/*
 * Enumerates three document view styles, HTML, PDF and text, each pairing a tag with a display
 * name. getValue maps a tag back to its constant, ignoring case, and toString returns the tag, so
 * a style written out with toString can be read back.
 */
package edu.belsavel.apt.model.toolinterfaces.documentviewer;

public class DocumentViewStyle {

    public final static String HTML_TAG = "HTML".intern();
    public final static String HTML_DISPLAY_NAME = "HTML".intern();
    public final static String PDF_TAG = "PDF".intern();
    public final static String PDF_DISPLAY_NAME = "PDF".intern();
    /**
     * The tag differs from the display name, so getValue needs "TINA Text" and throws for "Text".
     */
    public final static String TINA_TEXT_TAG = "TINA Text".intern();
    public final static String TINA_TEXT_DISPLAY_NAME = "Text".intern();

    /**
     * These must stay below the tag strings, because intern() calls are not compile-time
     * constants; declared earlier, they would capture null tags.
     */
    public final static DocumentViewStyle HTML = new DocumentViewStyle(HTML_TAG, HTML_DISPLAY_NAME);
    public final static DocumentViewStyle TINA_TEXT = new DocumentViewStyle(TINA_TEXT_TAG, TINA_TEXT_DISPLAY_NAME);
    public final static DocumentViewStyle PDF = new DocumentViewStyle(PDF_TAG, PDF_DISPLAY_NAME);

    private String fDisplayName = null;
    private String fTag = null;

    /**
     * Private, so these three constants are the only instances and can be compared with ==.
     */
    private DocumentViewStyle(String tag, String displayName) {
        fTag = tag;
        fDisplayName = displayName;
    }

    public String getDisplayName() {
        return fDisplayName;
    }

    /**
     * The match ignores case, so "pdf" gives PDF; a null tag matches nothing and throws.
     */
    public final static DocumentViewStyle getValue(String tag) throws IllegalArgumentException {
        DocumentViewStyle dvStyle = null;
        if (HTML_TAG.equalsIgnoreCase(tag)) {
            dvStyle = HTML;
        } else if (TINA_TEXT_TAG.equalsIgnoreCase(tag)) {
            dvStyle = TINA_TEXT;
        } else if (PDF_TAG.equalsIgnoreCase(tag)) {
            dvStyle = PDF;
        } else {
            throw new IllegalArgumentException(tag + " DocumentViewStyle tag not recognized.");
        }
        return dvStyle;
    }

    @Override
    public String toString() {
        return fTag;
    }
}
