/*
 * Folder element that groups pattern models and offers actions that create new quadrilateral and
 * elliptical-ring patterns. Its static block registers a default form builder and loads its icon.
 * The constructor installs the two creation actions and then completes Cosi initialization. It has
 * no DOM form of its own.
 */
package edu.belsavel.apt.model.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class AptPatterns extends AbstractTinaDocumentElement {

    public static final String TYPE_NAME = "Patterns";

    /**
     * Left null when the image cannot be loaded.
     */
    public static ImageIcon ICON = null;

    static {
        FormFactory.registerFormBuilder(AptPatterns.class, new DefaultDocumentModelFormBuilder<>());

        try {
            ICON = new ImageIcon(AptPatterns.class.getResource("/resources/images/PatternFolderIcon.gif"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AptPatterns() {
        // An unmodifiable list. Reading AptQuadPattern.ICON and AptERPattern.ICON here initializes
        // those classes, which registers their form builders and loads their icons.
        fActions = List.of(
                new CreationAction<AptQuadPattern>(AptQuadPattern.class, this, "New Quadrilateral Pattern", AptQuadPattern.ICON, "Create a new Quadrilateral Pattern") {
                    @Override
                    public AptQuadPattern makeInstance() {
                        return new AptQuadPattern();
                    }
                },
                new CreationAction<AptERPattern>(AptERPattern.class, this, "New Elliptical Ring Pattern", AptERPattern.ICON, "Create a new Elliptical Ring Pattern") {
                    @Override
                    public AptERPattern makeInstance() {
                        return new AptERPattern();
                    }
                });

        Cosi.completeInitialization(this, AptPatterns.class);
    }

    public Icon getIcon() {
        return ICON;
    }

    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public String toString() {
        return this.getTypeName();
    }

    @Override
    public Element getDomElement() {
        // Always throws, so this element cannot be written through getDomElement.
        throw new UnsupportedOperationException("Not in JWST, bucko");
    }
}
