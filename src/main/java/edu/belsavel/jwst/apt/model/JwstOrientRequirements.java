/*
 * Holds an observation's orient constraints. These are an embedded OrientRanges child plus four
 * form properties: an observation to orient from, with minimum and maximum angles, and an
 * observation whose orient must be matched. Getters and setters pass through each field's own
 * value or string conversion. getOrientRequirementsAsString joins the ranges and whichever
 * observation links are set into one text line per constraint.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.JwstOrientRequirementsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;

import java.util.List;

import org.jdom2.Element;

public class JwstOrientRequirements extends AbstractTinaDocumentElement {

    private OrientRanges fOrientRanges = new OrientRanges();

    private final AutoConstrainedSelection<JwstObservation> fOrientFrom = JwstTemplateFieldFactory.makeObservationSelectionField(this, "Orient From", true, false);

    private final CosiAngleField fOrientFromMin = JwstTemplateFieldFactory.makeOrientField(this, "Orient From Min");

    private final CosiAngleField fOrientFromMax = JwstTemplateFieldFactory.makeOrientField(this, "Orient From Max");

    private final AutoConstrainedSelection<JwstObservation> fSameOrientAs = JwstTemplateFieldFactory.makeObservationSelectionField(this, "Same Orient As", true, false);

    /**
     * These names are the same strings as the labels given to the four fields above.
     */
    public static final String ORIENTFROM = "Orient From";
    public static final String ORIENTFROMMIN = "Orient From Min";
    public static final String ORIENTFROMMAX = "Orient From Max";
    public static final String SAMEORIENTAS = "Same Orient As";

    static {
        FormFactory.registerFormBuilder(JwstOrientRequirements.class, new JwstOrientRequirementsFormBuilder());
    }

    public JwstOrientRequirements() {
        // The ranges child is attached in the constructor, so every instance has it before any
        // field is set.
        addOrientRanges();
        setProperties(
                fOrientFrom,
                fOrientFromMin,
                fOrientFromMax,
                fSameOrientAs
        );
    }

    public OrientRanges getOrientRanges() {
        return fOrientRanges;
    }

    public JwstObservation getOrientFromObservation() {
        return fOrientFrom.get();
    }

    public String getOrientFromObservationAsString() {
        return fOrientFrom.getValueAsString();
    }

    public void setOrientFromObservation(String aString) {
        fOrientFrom.setValueFromString(aString);
    }

    public Angle getOrientFromMin() {
        return fOrientFromMin.get();
    }

    public String getOrientFromMinAsString() {
        return fOrientFromMin.getValueAsString();
    }

    public void setOrientFromMin(String aString) {
        fOrientFromMin.setValueFromString(aString);
    }

    public Angle getOrientFromMax() {
        return fOrientFromMax.get();
    }

    public String getOrientFromMaxAsString() {
        return fOrientFromMax.getValueAsString();
    }

    public void setOrientFromMax(String aString) {
        fOrientFromMax.setValueFromString(aString);
    }

    public JwstObservation getSameOrientAsObservation() {
        return fSameOrientAs.get();
    }

    public String getSameOrientAsObservationAsString() {
        return fSameOrientAs.getValueAsString();
    }

    public void setSameOrientAsObservation(String aString) {
        fSameOrientAs.setValueFromString(aString);
    }

    public String getOrientRequirementsAsString() {
        // For example, one range plus an orient-from link produces "Orient <range>\nOrient From
        // <obs> by <min> to <max>\n". With nothing set, the result is an empty string.
        StringBuffer result = new StringBuffer();
        List<OrientRange> orientRangeList = getOrientRanges().getOrientRangeList();
        if (!orientRangeList.isEmpty()) {
            for (OrientRange range : orientRangeList) {
                result.append("Orient " + range.toString());
                result.append("\n");
            }
        }
        // The min and max angles are printed only when an orient-from observation is chosen. If
        // none is chosen, they are left out even when they hold values.
        if (getOrientFromObservation() != null) {
            result.append(String.format("Orient From %s by %s to %s", getOrientFromObservationAsString(), getOrientFromMinAsString(), getOrientFromMaxAsString()));
            result.append("\n");
        }
        // The same-orient line is independent of the orient-from line, so both can appear.
        if (getSameOrientAsObservation() != null) {
            result.append("Same Orient As " + getSameOrientAsObservationAsString());
            result.append("\n");
        }
        return result.toString();
    }

    private void addOrientRanges() {
        // The ranges are marked embedded before being added as a child of this element.
        fOrientRanges.setEmbedded(true);
        add(fOrientRanges, true);
    }

    public String getTypeName() {
        return "Orient Requirements";
    }

    public Element getDomElement() {
        // Throws on every call, so callers must not ask this element for a DOM element.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Requires a parent. Calling this on an element with no parent throws
        // NullPointerException.
        return getParent().toString() + " Orient Requirements";
    }
}
