/*
 * Guide star source that keeps its position both as a Coords value and as RA and Dec fields,
 * alongside an optional orientation range. The constructor registers the four fields with
 * setProperties before assigning their values. The Coords value is built from the same angles as
 * the RA and Dec fields, and toString reports it.
 */
package edu.belsavel.apt.model;

import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import org.jdom2.Element;

public final class GuideStar extends AbstractTinaDocumentElement implements Source {

    public static final String RA = "RA";
    public static final String DEC = "Dec";
    public static final String ORIENTMIN = "Min Orient";
    public static final String ORIENTMAX = "Max Orient";

    private final TinaField fRA = new DefaultTinaField(this, RA, 0);
    private final TinaField fDec = new DefaultTinaField(this, DEC, 0);
    private final TinaField fOrientMin = new DefaultTinaField(this, ORIENTMIN);
    private final TinaField fOrientMax = new DefaultTinaField(this, ORIENTMAX);

    /**
     * Set once in the constructor and returned directly by getCoordinates.
     */
    private final Coords fCoordinates;
    
    public GuideStar(Angle ra, Angle dec, Double orientMin, Double orientMax) {
 
        
        // The fields are registered with the element before any value is assigned to them.
        setProperties(fRA, fDec, fOrientMin, fOrientMax);
         
          
        fCoordinates = new Coords(ra, dec);
        
        fRA.setValue(ra);
        fDec.setValue(dec);
        fOrientMin.setValue(orientMin);
        fOrientMax.setValue(orientMax);
         
    }
    
    public String toString() {
        return "Guide Star: " + getCoordinates();
    }
    
    public Coords getCoordinates() {
        return fCoordinates;
    }

    public String getTypeName() {
        return "Guide Star";
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
