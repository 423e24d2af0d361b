/*
 * Base for NIRISS templates: binds each template to the NirissInstrument singleton and supplies a
 * FULL subarray and a full-frame preferred aperture as defaults that subclasses such as the
 * imaging template override.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

public abstract class NirissTemplate extends JwstTemplate<NirissInstrument>
{
    public NirissTemplate(final String name)
    {
        // The shorter constructors default exclusive and predicting to false; every path ends in
        // the three-argument constructor.
        this(name, false);
    }

    public NirissTemplate(final String name, final boolean exclusive)
    {
        this(name, exclusive, false);
    }

    public NirissTemplate(final String name, final boolean exclusive, final boolean predicting)
    {
        super(name, NirissInstrument.getInstance(), exclusive, predicting);

        Cosi.completeInitialization(this, NirissTemplate.class);
    }

    @Override
    public NirissSubarray getSubarray()
    {
        return NirissSubarray.FULL;
    }

    @Override
    public List<SiafEntry> getPreferredApertures()
    {
        // Looks up the SIAF entry by name and wraps it in a new one-element immutable list on each
        // call.
        return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NIS_FULL_CNTR"));
    }
}
