/*
 * Embedded document element holding a whole-shutter offset in dispersion and cross-dispersion, set
 * once in the constructor and turned into a new MsaShutterOffset by getShutterOffset.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import org.jdom2.Element;

public class ShutterOffsetTde extends AbstractTinaDocumentElement {

    public static final String DISPERSION = "Dispersion (shutters)";
    public static final String CROSSDISPERSION = "Cross-Dispersion (shutters)";

    /**
     * Both offsets are integers with no lower or upper bound, so negative shifts are accepted.
     */
    private final CosiConstrainedInt fDispersion = new CosiConstrainedInt(this, DISPERSION, true, null, null);
    private final CosiConstrainedInt fCrossDispersion = new CosiConstrainedInt(this, CROSSDISPERSION, true, null, null);

    public ShutterOffsetTde(int dispersion, int crossdispersion) {
        fDispersion.set(dispersion);
        fCrossDispersion.set(crossdispersion);
        addProperty(fDispersion);
        addProperty(fCrossDispersion);
        // The element is marked embedded after both fields are registered, and Cosi initialization
        // comes last.
        setEmbedded(true);

        Cosi.completeInitialization(this, ShutterOffsetTde.class);
    }

	@Override
	public String getTypeName() {
		return null;
	}

	@Override
	public Element getDomElement() {
		return null;
	}

    public InstrumentModel.ShutterOffset getShutterOffset() {
        // A new offset is built from the current field values on each call.
        return new MsaShutterOffset(fDispersion.get(), fCrossDispersion.get());
    }
}
