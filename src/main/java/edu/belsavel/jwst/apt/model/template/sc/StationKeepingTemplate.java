/*
 * Station keeping adds a stored command sequence ID to the four inherited realtime commanding
 * duration fields, using the factory's 256 to 511 limits. The constructor creates the ID field
 * after super, registers all five fields and then completes Cosi initialization. The accessors
 * read and write that field directly or through its string form.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.template.sc.StationKeepingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

public class StationKeepingTemplate extends RealtimeCommandingTemplate {

    private final CosiConstrainedInt commandSequenceId;
	
	static {
        FormFactory.registerFormBuilder(StationKeepingTemplate.class, new StationKeepingTemplateFormBuilder());
    }
	
    public StationKeepingTemplate(String name) {
        super(name);

        // Must be assigned before setProperties, which lists it last after the four inherited
        // duration fields.
        commandSequenceId = ScTemplateFieldFactory.makeStoredCommandSequenceIDField(this);

        setProperties(realtimeDuration, handoffWindowDuration, initialSetupDuration, cleanupDuration, commandSequenceId);

        Cosi.completeInitialization(this, StationKeepingTemplate.class);
    }

    public Integer getStoredCommandSequenceID() { return commandSequenceId.get(); }

    public String getStoredCommandSequenceIDAsString() { return commandSequenceId.getValueAsString(); }

    public void setStoredCommandSequenceID(final Integer commandSequenceId) { this.commandSequenceId.set(commandSequenceId); }

    /**
     * Sets the ID from text through the field's own string conversion.
     */
    public void setStoredCommanncdSequenceIDFromString(final String commandSequenceId) { this.commandSequenceId.setValueFromString(commandSequenceId); }

}
