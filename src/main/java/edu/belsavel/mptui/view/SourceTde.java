/*
 * Wraps one catalog Source and its planned exposures as an embedded document element. Its id,
 * weight and exposure count are exposed as CoSI properties. It has no type name or XML form: both
 * getTypeName and getDomElement return null.
 */
package edu.belsavel.mptui.view;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedLong;

import java.util.List;

import org.jdom2.Element;

public class SourceTde extends AbstractTinaDocumentElement {

    public static final String SOURCE_ID = "Id";
    public static final String SOURCE_WEIGHT = "Weight";
    public static final String EXPS = "Exposures";

    /**
     * Holds the wrapped Source itself; unlike the fields below, it is not added as a property.
     */
    private CosiObject<Source> fSource = new CosiObject<>();

    /* Fields */
    private final CosiConstrainedInt fSourceId =
            new CosiConstrainedInt(this, SOURCE_ID, false, 0, null);
    private final CosiConstrainedLong fWeight =
            new CosiConstrainedLong(this, SOURCE_WEIGHT, false, 0L, null);
    private final CosiObject<List<PlannedExposure>> fExposures =
            new CosiObject<>(Lists.newArrayList());
    private final CosiConstrainedInt fNumExps =
            new CosiConstrainedInt(this, EXPS, false, 0, null);

    /**
     * Properties are registered before setSource fills them, and CoSI initialization runs last.
     */
    public SourceTde(Source source, List<PlannedExposure> exposures) {
        addProperty(fSourceId);
        addProperty(fWeight);
        addProperty(fNumExps);
        setSource(source, exposures);
        setEmbedded(true);
        Cosi.completeInitialization(this, SourceTde.class);
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    public Source getSource() {
        return fSource.get();
    }

    /**
     * Both arguments must be non-null, because their methods are called. The exposure count stores
     * exposures.size() as of this call. The Source reference is set only after the three fields
     * are filled.
     */
    public void setSource(Source source, List<PlannedExposure> exposures) {
        fSourceId.setValue(source.getId());
        fWeight.set(source.getWeight());
        fExposures.set(exposures);
        fNumExps.set(exposures.size());
        fSource.set(source);
    }

}
