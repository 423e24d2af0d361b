/*
 * Shared base that only fixes the pixel sizes of a slider and its number field; subclasses do the
 * editing.
 */
package edu.belsavel.tina.table;

import java.awt.Dimension;

/**
 * Base of the editors that show a slider beside a number field; both keep the fixed sizes given
 * here so that the pair fits one form row.
 */
public abstract class ConstrainedSliderEditor extends TinaFieldEditor {

    protected static final Dimension SLIDER_DIMENSION = new Dimension(150, 35);

    protected static final Dimension FIELD_DIMENSION = new Dimension(70, 20);
}
