/*
 * Wraps a shutter offset, counted in shutters along dispersion and cross-dispersion, as an
 * embedded document element with two integer fields, so the offset can be edited in a form and
 * turned back into an MsaLocation.MsaShutterOffset by getBean. Both constructors register the
 * fields, apply defaults and call Cosi.completeInitialization last; the constructor that takes an
 * offset overwrites the defaults with its values first. A static block registers the form builder
 * when the class is first initialized.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.view.msa.MsaShutterOffsetTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import org.jdom2.Element;

public class MsaShutterOffsetTde extends AbstractTinaDocumentElement {

    /**
     * Name of the dispersion offset field, in shutters.
     */
    public static final String DISPERSION = "Dispersion";

    /**
     * Name of the cross-dispersion (spatial) offset field, in shutters.
     */
    public static final String CROSS_DISPERSION = "Cross-Dispersion";

    public final CosiConstrainedInt fDispersion = new CosiConstrainedInt(this, DISPERSION, false, null, null);
    public final CosiConstrainedInt fCrossDispersion;

    /**
     * Defaults are 5 shutters in dispersion and 0 cross-dispersion. fDispersion already exists
     * here because field initializers run before the constructor body, while fCrossDispersion is
     * created here before it is registered.
     */
    public MsaShutterOffsetTde() {
        addProperty((TinaField) fDispersion);
        fDispersion.set(5);
        fCrossDispersion = new CosiConstrainedInt(this, CROSS_DISPERSION, false, null, null);
        addProperty((TinaField) fCrossDispersion);
        fCrossDispersion.set(0);
        setEmbedded(true);
        Cosi.completeInitialization(this, MsaShutterOffsetTde.class);
    }

    public MsaShutterOffsetTde(MsaLocation.MsaShutterOffset off) {
        addProperty((TinaField) fDispersion);
        fDispersion.set(5);
        fCrossDispersion = new CosiConstrainedInt(this, CROSS_DISPERSION, false, null, null);
        addProperty((TinaField) fCrossDispersion);
        fCrossDispersion.set(0);
        setEmbedded(true);
        // These replace the defaults of 5 and 0 with the given offset's values before
        // completeInitialization runs.
        fDispersion.set(off.getDispersionOffset());
        fCrossDispersion.set(off.getSpatialOffset());
        Cosi.completeInitialization(this, MsaShutterOffsetTde.class);
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "MsaShutterOffsetTde";
    }

    @Override
    public String toString() {
        // With the defaults this yields "Dispersion=5 shutters, spatial=0 shutters.".
        return DISPERSION + "=" + fDispersion.get() + " shutters, spatial=" + fCrossDispersion.get() + " shutters.";
    }

    public final MsaLocation.MsaShutterOffset getBean() {
        // Each call builds a new offset from the current field values, so later field edits do not
        // change an offset returned earlier.
        return new MsaLocation.MsaShutterOffset((Integer) fDispersion.get(), (Integer) fCrossDispersion.get());
    }

    static {
        FormFactory.registerFormBuilder(MsaShutterOffsetTde.class, new MsaShutterOffsetTdeFormBuilder());
    }
}
