package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.util.angle.Angle;

/**
 * TinaRaDecEditor provides a table editor mechanism for editing celestial coordinates for TinaTable.
 */
public class TinaRaDecEditor extends DefaultTinaCosiFieldEditor<Angle> {

    public TinaRaDecEditor() {
        Cosi.completeInitialization(this, TinaRaDecEditor.class);
    }
}
