/*
 * Holds three linear actuator positions, in steps, for a focus template; each position is
 * addressed by channel number 1, 2 or 3. getLaField maps the channel to its field, and each getter
 * and setter goes through it. Copying is done by converting this element to the file format and
 * back into a new instance that shares the same template.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.io.NirCamFileConverter;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import org.jdom2.Element;

public class NirCamLinearActuatorPosition extends AbstractTinaDocumentElement {

    static {
        FormFactory.registerFormBuilder(NirCamLinearActuatorPosition.class, new DefaultJwstFormBuilder<>());
    }

    /**
     * Each field gets the same label; the trailing number tells the factory which actuator channel
     * it is for.
     */
    protected final CosiConstrainedInt la1Position = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Absolute Position in Steps", 1);

    protected final CosiConstrainedInt la2Position = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Absolute Position in Steps", 2);

    protected final CosiConstrainedInt la3Position = NirCamTemplateFieldFactory.makeLinearActuatorStepsField(this, "Absolute Position in Steps", 3);

    /**
     * In this class, the template is read only by clone, to build the copy, and by toString.
     */
    private final NirCamFocusTemplate fTemplate;

    public NirCamLinearActuatorPosition(NirCamFocusTemplate template) {
        this.setProperties(new TinaField[]{
                (TinaField) la1Position, (TinaField) la2Position, (TinaField) la3Position
        });
        fTemplate = template;
        Cosi.completeInitialization(this, NirCamLinearActuatorPosition.class);
    }

    public Integer getLAPosition(int channelNumber) {
        return getLaField(channelNumber).get();
    }

    public String getLAPositionAsString(int channelNumber) {
        return getLaField(channelNumber).getValueAsString();
    }

    /**
     * This is the single mapping from channel to field; any number other than 1, 2 or 3, such as 0
     * or 4, throws IllegalArgumentException. Every accessor in this class passes through this
     * check.
     */
    protected CosiConstrainedInt getLaField(int channelNumber) {
        switch (channelNumber) {
            case 1:
                return la1Position;
            case 2:
                return la2Position;
            case 3:
                return la3Position;
        }
        throw new IllegalArgumentException();
    }

    public void setLAPosition(int channelNumber, Integer position) {
        getLaField(channelNumber).set(position);
    }

    public void setLAPosition(int channelNumber, String position) {
        getLaField(channelNumber).setValueFromString(position);
    }

    @Override
    public String getTypeName() {
        return "Linear Actuator Position"; //$NON-NLS-1$
    }

    @Override
    public Element getDomElement() {
        // This element cannot produce its own DOM element; clone relies on NirCamFileConverter
        // instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object clone() {
        // The copy keeps a reference to the same template. The JAXB round trip then copies the
        // field values into the fresh instance.
        NirCamLinearActuatorPosition target = new NirCamLinearActuatorPosition(this.fTemplate);
        NirCamFileConverter.convertToDm(NirCamFileConverter.convertToJaxb(this), target);
        return target;
    }

    @Override
    public String toString() {
        // Uses the template's own toString, so the text depends on that class.
        return getTypeName() + " for " + fTemplate;
    }


}
