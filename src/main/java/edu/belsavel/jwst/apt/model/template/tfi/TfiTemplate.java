/*
 * Base for TFI templates that ties each one to TfiInstrument.getInstance() and sets whether it is
 * internal, which defaults to false; getSubarray reports FULL unless a subclass overrides it.
 */
package edu.belsavel.jwst.apt.model.template.tfi;

import edu.belsavel.jwst.apt.model.instrument.TfiInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;

public abstract class TfiTemplate extends JwstTemplate<TfiInstrument> {
    
    public TfiTemplate(String displayName)
    {
        this(displayName, false);
    }
    
    public TfiTemplate(String displayName, boolean isInternalTemplate)
    {
        super(displayName, TfiInstrument.getInstance(), isInternalTemplate);
    }

    @Override
    public TfiInstrument.TfiSubarray getSubarray()
    {
        return TfiInstrument.TfiSubarray.FULL;
    }
}
