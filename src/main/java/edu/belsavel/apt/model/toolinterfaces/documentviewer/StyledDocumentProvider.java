package edu.belsavel.apt.model.toolinterfaces.documentviewer;

import java.io.IOException;

/**
 * This is used as the data provider for DocumentView components.
 *
 */
public interface StyledDocumentProvider {

    /**
     * The styles a caller may pass to getStyledDocument.
     */
    public DocumentViewStyle[] getSupportedStyles();

    /**
     * The overloads differ only in the extra args and host, and all may throw IOException.
     */
    public Object getStyledDocument(DocumentViewStyle style) throws IOException;

    public default Object getStyledDocument(DocumentViewStyle style, Object[] args) throws IOException {
        return getStyledDocument(style, args, null);
    }

    /** A provider whose documents take no arguments gives its plain styled document. */
    public default Object getStyledDocument(DocumentViewStyle style, Object[] args, Object host) throws IOException {
        return getStyledDocument(style);
    }
}
