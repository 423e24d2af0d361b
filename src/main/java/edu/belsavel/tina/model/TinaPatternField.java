package edu.belsavel.tina.model;

import java.awt.geom.Point2D;

public class TinaPatternField extends AbstractTinaField<TinaPattern> {

    // Special marker for the update message sent when the value of this
    // field is changed by updating of the aperture vertices.
    final static String VERTICES = "VERTICES";

    // Create all fields with a default sample pattern instead of a null field.
    private TinaPattern fTinaPattern = new TinaPattern();

    /**
     * Create field.
     *
     * @param iContainer Document element object that owns this field
     * @param iName      Name of this field
     */
    public TinaPatternField(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

    /**
     * Returns the value of this field.
     *
     * @return Current field value.
     */
    @Override
    public TinaPattern getValue() {
        return fTinaPattern;
    }

    /**
     * @param value Sets the new value of this field.
     */
    @Override
    public void setValue(TinaPattern value) {
        // Listeners fire only when equals reports a change. Setting null over a pattern is
        // accepted and fires. After that, updateApertureVertices throws NullPointerException.
        if ((fTinaPattern == null && value != null) ||
            ((fTinaPattern != null) && !fTinaPattern.equals(value)))
        {
            TinaPattern lOldPattern = fTinaPattern;
            fTinaPattern = value;
            super.setValueAndFirePropertyChange(fTinaPattern, lOldPattern);
        }
    }

    /**
     * Update the vertices in the aperture shape.
     */
    public void updateApertureVertices(Point2D.Double[] lVertices) {
        // The pattern is changed in place, so no value change fires. Listeners get a status change
        // tagged VERTICES with the old and new vertex arrays.
        Point2D.Double[] lOldValue = fTinaPattern.getApertureVertices();
        fTinaPattern.setApertureVertices(lVertices);
        fireStatusChange(VERTICES, lOldValue, fTinaPattern.getApertureVertices());
    }
}
