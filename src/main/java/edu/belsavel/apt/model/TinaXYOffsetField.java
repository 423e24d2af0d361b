/*
 * Adds nothing to DefaultTinaField beyond its own type; the container and name go straight to the
 * superclass.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * A field whose value is an {@link XYOffset} (arcsec). Forms edit it with TinaXYOffsetEditor,
 * tables with TinaXYOffsetDialogEditor.
 */
public class TinaXYOffsetField extends DefaultTinaField {

    public TinaXYOffsetField(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }
}
