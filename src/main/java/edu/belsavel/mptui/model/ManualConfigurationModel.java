/*
 * Backs the form for a manually entered configuration: a name, a base pointing, dispersion and
 * cross-dispersion offsets labelled in shutters, and a master-background flag. Three further flags
 * record whether the user chose to update or to create a configuration and whether updating is
 * allowed at all. Each getter and setter passes straight through to one field. Callers can turn
 * editing of the pointing, or of both offsets together, on and off.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.mptui.view.ManualConfigurationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.coords.Coords;

import org.jdom2.Element;

public class ManualConfigurationModel extends AbstractTinaDocumentElement {

    public static final String CONFIGURATION = "Configuration";
    public static final String NAME = "Configuration Name";
    public static final String POINTING = "Base Pointing";
    public static final String DISPERSION_OFFSET = "Dispersion Offset (Shutters)";
    public static final String CROSS_DISPERSION_OFFSET = "Cross-Dispersion Offset (Shutters)";
    public static final String MASTER_BACKGROUND = "Master Background";

    private final TinaCosiStringField fName = new TinaCosiStringField(this, NAME, true);
    /**
     * The pointing field is built with the arguments 5 and 3.
     */
    private final CosiCoordinatesField fCoords = new CosiCoordinatesField(this, POINTING, false, 5, 3);
    /**
     * Both offsets are created with null for both bounds, so the field sets no range on them.
     */
    private final CosiConstrainedDouble fDispersionOffset = new CosiConstrainedDouble(this, DISPERSION_OFFSET, false, null, null);
    /**
     * Holds the cross-dispersion offset, which is read and written through getSpatialOffset and
     * setSpatialOffset.
     */
    private final CosiConstrainedDouble fSpatialOffset = new CosiConstrainedDouble(this, CROSS_DISPERSION_OFFSET, false, null, null);
    private final CosiBooleanField fMasterBackground = new CosiBooleanField(this, MASTER_BACKGROUND, false);

    /**
     * These three flags are never passed to addProperty, unlike the five fields above. Update and
     * create start false, and allow-update starts true.
     */
    private final CosiBoolean fUpdateConfig = new CosiBoolean(false);
    private final CosiBoolean fCreateConfig = new CosiBoolean(false);
    private final CosiBoolean fAllowUpdateConfig = new CosiBoolean(true);

    static {
        FormFactory.registerFormBuilder(ManualConfigurationModel.class, new ManualConfigurationFormBuilder());
    }

    public ManualConfigurationModel() {
        addProperty(fName);
        addProperty(fCoords);
        addProperty(fDispersionOffset);
        addProperty(fSpatialOffset);
        addProperty(fMasterBackground);

        // Notify COSI that the model is completely initialized.
        Cosi.completeInitialization(this, ManualConfigurationModel.class);
    }

    public String getName() {
        return fName.get();
    }

    public void setName(String name) {
        fName.set(name);
    }

    public Coords getCoords() {
        return fCoords.get();
    }

    public void setCoords(Coords coords) {
        fCoords.set(coords);
    }

    public Double getDispersionOffset() {
        return fDispersionOffset.get();
    }

    public void setDispersionOffset(Double dispersionOffset) {
        fDispersionOffset.set(dispersionOffset);
    }

    public Double getSpatialOffset() {
        return fSpatialOffset.get();
    }

    public void setSpatialOffset(Double spatialOffset) {
        fSpatialOffset.set(spatialOffset);
    }

    public boolean getMasterBackground() {
        return fMasterBackground.get();
    }

    public void setMasterBackground(boolean masterBackground) {
        fMasterBackground.set(masterBackground);
    }

    /**
     * Reports only the stored flag. Nothing in this model checks it before setUpdateConfig changes
     * fUpdateConfig.
     */
    public boolean allowUpdateConfig() {
        return fAllowUpdateConfig.get();
    }

    public void setAllowUpdateConfig(boolean allow) {
        fAllowUpdateConfig.set(allow);
    }

    public boolean getUpdateConfig() {
        return fUpdateConfig.get();
    }

    public void setUpdateConfig(boolean selected) {
        fUpdateConfig.set(selected);
    }

    public boolean getCreateConfig() {
        return fCreateConfig.get();
    }

    /**
     * Setting create does not reset update, so both flags can be true at once.
     */
    public void setCreateConfig(boolean selected) {
        fCreateConfig.set(selected);
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    /**
     * Affects only the pointing field. The offsets have their own switch below.
     */
    public void makePointingEditable(boolean editable) {
        fCoords.setEditable(editable);
    }

    /**
     * Both offsets always change editability together, so neither can be locked alone.
     */
    public void makeOffsetsEditable(boolean editable) {
        fDispersionOffset.setEditable(editable);
        fSpatialOffset.setEditable(editable);
    }
}
