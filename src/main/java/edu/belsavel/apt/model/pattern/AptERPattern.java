/*
 * Elliptical-ring variant of the pattern model, where three bounded fields for ellipse width,
 * height and overlap drive an EllipticalRingPattern. A listener forwards each edited field to the
 * pattern. The constructor pushes the starting values directly, builds the preview panel and
 * registers the base fields plus these three for both properties and form.
 */
package edu.belsavel.apt.model.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.pattern.AptERPatternFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ConstrainedDoubleSelection;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.pattern.EllipticalRingPattern;
import edu.belsavel.util.pattern.PatternJPanel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AptERPattern extends AbstractAptPattern {

    /**
     * Stays null if the image cannot be loaded; the failure is only printed.
     */
    public static ImageIcon ICON;
    public static final String TYPE_NAME = "Elliptical Ring Pattern";

    public static final String ELLIPSE_WIDTH = "Ellipse Width";
    public static final String ELLIPSE_HEIGHT = "Ellipse Height";
    public static final String OVERLAP = "Overlap";

    /**
     * Width defaults to 2000 within 0 to 10000, height to 1500 within the same range, and overlap
     * to 10 within 0 to 100.
     */
    private ConstrainedDoubleSelection ellipseWidth = new ConstrainedDoubleSelection(this, ELLIPSE_WIDTH, 2000.0, 0.0, 10000.0, true);
    private ConstrainedDoubleSelection ellipseHeight = new ConstrainedDoubleSelection(this, ELLIPSE_HEIGHT, 1500.0, 0.0, 10000.0, true);
    private ConstrainedDoubleSelection overlap = new ConstrainedDoubleSelection(this, OVERLAP, 10.0, 0.0, 100.0, true);

    static {
        // Runs once when the class is first used, tying this model type to its form builder.
        FormFactory.registerFormBuilder(AptERPattern.class, new AptERPatternFormBuilder());

        try {
            ICON = new ImageIcon(AbstractAptPattern.class.getResource("/resources/images/ERPatternIcon.gif"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AptERPattern() {
        this(null);
    }

    public AptERPattern(String name) {
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Cast on each event because the base class declares pattern as AbstractPattern.
                EllipticalRingPattern erPattern = (EllipticalRingPattern) pattern;

                if (ELLIPSE_HEIGHT.equals(evt.getPropertyName())) {
                    erPattern.setEllipseHeight(ellipseHeight.getValue());
                }

                if (ELLIPSE_WIDTH.equals(evt.getPropertyName())) {
                    erPattern.setEllipseWidth(ellipseWidth.getValue());
                }

                if (OVERLAP.equals(evt.getPropertyName())) {
                    erPattern.setOverlap(overlap.getValue());
                }
            }
        });

        // The pattern must exist before the preview wraps it and before the start values below are
        // pushed. Field initializers ran before this constructor body, so their defaults never
        // reach the pattern through the listener.
        pattern = new EllipticalRingPattern(null);
        preview.setValue(new PatternJPanel(pattern));

        ((EllipticalRingPattern) pattern).setEllipseWidth(ellipseWidth.getValue());
        ((EllipticalRingPattern) pattern).setEllipseHeight(ellipseHeight.getValue());
        ((EllipticalRingPattern) pattern).setOverlap(overlap.getValue());

        // The no-argument constructor passes null here.
        setName(name);

        // Base fields come first, then width, height and overlap. The form list starts from the
        // base form fields, which also hold the preview.
        setProperties(ArrayUtils.addArrays(this.getAbstractProperties(), new TinaField[][]{{ellipseWidth, ellipseHeight, overlap}}));
        putFormCells(ArrayUtils.addArrays(this.getAbstractFormProperties(), new TinaField[][]{{ellipseWidth, ellipseHeight, overlap}}));

        // Called last, after every field and the pattern exist.
        Cosi.completeInitialization(this, AptERPattern.class);
    }

    /* intentionally empty; the form cells are put in the constructor */
    @Override
    public void setFormCells() {
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    public Icon getIcon() {
        return ICON;
    }
}
