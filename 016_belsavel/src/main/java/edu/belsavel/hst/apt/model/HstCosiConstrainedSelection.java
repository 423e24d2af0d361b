/*
 * Adds an HST-specific illegal-selection diagnostic to a Cosi-backed selection field and gives it
 * a table editor that is built once. The constructor hands its arguments to the superclass and
 * then registers with Cosi. The diagnostic compares the current value with the legal values. The
 * broken-link marker is turned off for this field.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.MultiTextDiagnosticConstraint;

import java.util.Collection;
import java.util.Comparator;

public class HstCosiConstrainedSelection<T> extends CosiConstrainedSelection<T>
{


	public HstCosiConstrainedSelection(TinaDocumentElement inParent,
			String inKey, Collection<? extends T> inLegalValues,
			boolean inIsMultiSelect, UIdGenerator<? super T> inUIdGenerator, Comparator<? super T> inComparator)
	{
		// Raw casts let the wildcard-typed arguments be passed to the superclass constructor's
		// parameter types.
		super(inParent, inKey, (Collection) inLegalValues, inIsMultiSelect,
				(UIdGenerator) inUIdGenerator, (Comparator) inComparator);
		 // Hook this object up as a Paradigm Listener
        // so that it will be called if the Paradigm model changes
        Cosi.completeInitialization(this, HstCosiConstrainedSelection.class);

	}
	
    @Override
    protected void addDiagnosticConstraints()
    {
        super.addDiagnosticConstraints();
		
		// The constraint is registered through Cosi.delayInitialization. It fires whenever
		// isIllegalSelection is true, and its text uses the current value and the legal values.
		Cosi.delayInitialization(new MultiTextDiagnosticConstraint(this)
		{
			public Object[] getDiagStringArgs()
			{
				return new Object[] { 
						HstCosiConstrainedSelection.this.getValueAsString(),
						HstCosiConstrainedSelection.this.getLegalValues()};
			}

			public boolean isDiagNeeded()
			{
				return HstCosiConstrainedSelection.this.isIllegalSelection();
			}

			public DiagnosticConstraintTextSource getCurrentTextSource()
			{
				// An empty legal-value collection selects the separate empty-selection message.
				return HstCosiConstrainedSelection.this.getLegalValues().isEmpty() ? 
						HstExposureDiagTextSource.ILLEGALSELECTION_EMPTY :
							HstExposureDiagTextSource.ILLEGALSELECTION;
			}
		});

        
    }
    
    
    // Never show the broken-link marker on this field
    protected boolean shouldBecomeBrokenLink()
    {
        return false;
    }

    @Override
    public CosiConstrainedSelectionEditor getTableCellEditor()
    {

        // The editor is created on the first call and cached in fTableEditor, so later calls
        // return the same instance.
        if (this.fTableEditor == null)
        {
            fTableEditor = (TinaFieldEditor) CosiConstrainedSelectionEditor.FACTORY_ALWAYS_HAS_NONE_SELECTED.makeInstance(this);
        }
        return (CosiConstrainedSelectionEditor)fTableEditor;

    }   
}
