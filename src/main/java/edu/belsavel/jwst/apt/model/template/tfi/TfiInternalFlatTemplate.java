/*
 * Models the internal flat template, whose only property is a flat suite selection that accepts
 * every TfiFlatSuite value. The constructor passes true to TfiTemplate, so the JwstTemplate is
 * built as an internal template. The static block registers TfiFlatTemplateFormBuilder for this
 * class. The accessors read and write the selection field directly.
 */
package edu.belsavel.jwst.apt.model.template.tfi;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.TfiInstrument;
import edu.belsavel.jwst.apt.view.template.tfi.TfiFlatTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class TfiInternalFlatTemplate extends TfiTemplate {
    
    private final CosiConstrainedSelection<TfiInstrument.TfiFlatSuite> flatSuite = TfiTemplateFieldFactory.makeFlatSuiteField(this);

    static {
        FormFactory.registerFormBuilder(TfiInternalFlatTemplate.class, new TfiFlatTemplateFormBuilder());
    }
    
    public TfiInternalFlatTemplate(String langName)
    {
        super(langName, true);
        setProperties(new TinaField[]{flatSuite});
        
        Cosi.completeInitialization(this, TfiInternalFlatTemplate.class);
    }

    public TfiInstrument.TfiFlatSuite getFlatSuite()
    {
        return this.flatSuite.get();
    }
    
    public String getFlatSuiteAsString()
    {
        return this.flatSuite.getValueAsString();
    }
    
    public void setFlatSuite(TfiInstrument.TfiFlatSuite flatSuite)
    {
        this.flatSuite.set(flatSuite);
    }
}
