/*
 * Form element for editing one MsaConstraint. Two selections list every ConstraintTypes and
 * OperatorTypes value, and two double fields hold the x and y distances. getBean builds a new
 * MsaConstraint from the current field values on each call, and setBean copies a constraint's four
 * values back into the fields. The defaults are the last pointing, a Separation >= operator, x
 * 29.9 and y 0.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import static edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory.ConstraintTypes.ALL;
import static edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory.makeConstraint;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory.ConstraintTypes;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory.MsaConstraint;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory.OperatorTypes;
import edu.belsavel.jwst.apt.view.msa.MsaConstraintTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Arrays;
import java.util.Collection;

import org.jdom2.Element;

public class MsaConstraintTde extends AbstractTinaDocumentElement
{
    /**
     * These names label the distance fields. X, compared with RA offsets, is called the dispersion
     * distance, and Y, compared with Dec offsets, the cross-dispersion distance.
     */
    public static final String DISTANCE_X = "Dispersion Distance";
    public static final String DISTANCE_Y = "Cross-Dispersion Distance";

    private final AutoConstrainedSelection<ConstraintTypes> fConstraintType = CosiConstrainedSelection.builder(this, "Type", false).setInitialValue(ConstraintTypes.LAST).buildAuto(new Calculator<Collection<? extends ConstraintTypes>>()
    {
        @Override
        public Collection<? extends ConstraintTypes> calculate()
        {
            return Arrays.asList(ConstraintTypes.values());
        }
    });
    private final AutoConstrainedSelection<OperatorTypes> fOperatorType = CosiConstrainedSelection.builder(this, "Operator", false).setInitialValue(OperatorTypes.DifMoreOrEqual).buildAuto(new Calculator<Collection<? extends OperatorTypes>>()
    {
        @Override
        public Collection<? extends OperatorTypes> calculate()
        {
            return Arrays.asList(OperatorTypes.values());
        }
    });
    private final CosiConstrainedDouble fXDistance = new CosiConstrainedDouble(this, DISTANCE_X, false, null, null);
    private final CosiConstrainedDouble fYDistance = new CosiConstrainedDouble(this, DISTANCE_Y, false, null, null);

    static
    {
        FormFactory.registerFormBuilder(MsaConstraintTde.class, new MsaConstraintTdeFormBuilder());
    }

    public MsaConstraintTde()
    {
        super();

        addProperty(fConstraintType);
        addProperty(fOperatorType);

        addProperty(fXDistance);
        // The default of 30 - 0.1 gives 29.9 arcseconds. With the default DifMoreOrEqual and a y
        // of 0, a pointing must sit at least 29.9 arcseconds in RA from the last one, with Dec
        // free.
        fXDistance.set(30d - 0.1d);

        addProperty(fYDistance);
        fYDistance.set(0d);

        setEmbedded(true);
        Cosi.completeInitialization(this, MsaConstraintTde.class);
    }

    public Element getDomElement()
    {
        return null;
    }

    public String getTypeName()
    {
        return "MsaConstraintTde";
    }

    public final MsaConstraint getBean()
    {
        // Builds a new constraint from the current fields on each call, so later edits are not
        // reflected in constraints already returned.
        return makeConstraint(fConstraintType.get(), fOperatorType.get(), fXDistance.get(), fYDistance.get());
    }

    public void setBean(MsaConstraint aConstraint)
    {
        fConstraintType.set(aConstraint.type);
        fOperatorType.set(aConstraint.operator);
        fXDistance.set(aConstraint.distanceX);
        fYDistance.set(aConstraint.distanceY);
    }

    @Override
    public String toString()
    {
        // Prints "?" when no operator is selected. The rest of the text matches
        // MsaConstraint.toString for the same values.
        return (fOperatorType.get() == null ? "?" : fOperatorType.get().geType())
                + " (" + fXDistance.get() + ", " + fYDistance.get() + ") arcseconds from "
                + (ALL == fConstraintType.get() ? "all previous poitings." : "the last pointing.");
    }
}
