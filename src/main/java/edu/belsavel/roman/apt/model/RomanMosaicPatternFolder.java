/*
 * Holds a Roman program's mosaic patterns as a folder in the document tree, with one creation
 * action for new patterns and a comment field. Two CoSI constraints look after the children's
 * numbers. One gives each unnumbered pattern the next number above the current highest, and the
 * other raises an error diagnostic on patterns that share a number. The tree shows the folder as
 * "Mosaic Patterns" with a folder icon, while its type name is "Mosaics".
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.view.RomanMosaicPatternFolderFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RomanMosaicPatternFolder extends AbstractTinaDocumentElement implements RomanTinaDocumentElement {

    private static final ImageIcon ICON;

    private static final String MOSAICS = "Mosaics";
    private static final String MOSAIC_PATTERNS = "Mosaic Patterns";
    public static final String COMMENTS = "Comment";

    /**
     * Creates a plain RomanMosaicPattern with no number set; an unnumbered child is then numbered
     * by cosiAutoNumber.
     */
    public final CreationAction<RomanMosaicPattern> fNewMosaicAction = new CreationAction<RomanMosaicPattern>(RomanMosaicPattern.class, this, "New Mosaic Pattern", null, "New Mosaic Pattern") {
        public RomanMosaicPattern makeInstance() {
            return new RomanMosaicPattern();
        }
    };

    private final TinaCosiStringField fComment = new TinaCosiStringField(this, COMMENTS, false);

    static {
        FormFactory.registerFormBuilder(RomanMosaicPatternFolder.class, new RomanMosaicPatternFolderFormBuilder());
        // The icon is read from the class path once, when the class loads, and every folder shares
        // it.
        ICON = new ImageIcon(RomanMosaicPatternFolder.class.getResource("/images/ObservationFolderIcon.gif"));
    }

    public RomanMosaicPatternFolder() {
        setProperties(new TinaField[]{fComment});

        // List.of makes the action list unmodifiable, holding only the new-pattern action.
        fActions = List.of(fNewMosaicAction);

        Cosi.completeInitialization(this, RomanMosaicPatternFolder.class);
    }

    public List<RomanMosaicPattern> getMosaicPatterns() {
        return getChildren(RomanMosaicPattern.class);
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        return MOSAIC_PATTERNS;
    }

    @Override
    public String getTypeName() {
        return MOSAICS;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @CosiConstraint
    private void cosiAutoNumber() {
        final List<RomanMosaicPattern> mosaicPatterns = getMosaicPatterns();

        // Counting starts from the highest existing number, or 0 when no pattern is numbered, so
        // each new number is above every number already in use.
        Integer maxNumber = mosaicPatterns.stream()
                .map(RomanMosaicPattern::getNumber)
                .filter(Objects::nonNull)
                .max(Integer::compare)
                .orElse(0);

        // Example: children numbered 2, null, 5, null get 6 and 7 in child order. With no numbered
        // children they get 1, 2 and so on. Existing numbers, gaps included, are kept.
        for (RomanMosaicPattern mosaicPattern : mosaicPatterns) {
            if (mosaicPattern.getNumber() == null) {
                mosaicPattern.setNumber(++maxNumber);
            }
        }
    }

    @CosiConstraint
    private void cosiUniqueMosaicPatternNumbers() {
        List<RomanMosaicPattern> subtemplates = getChildren(RomanMosaicPattern.class);

        // Unnumbered patterns are left out, so they get no uniqueness check until they have a
        // number.
        Map<Integer, List<RomanMosaicPattern>> subtemplatesByNumber =
                subtemplates.stream().filter(e -> e.getNumber() != null).collect(Collectors.groupingBy(RomanMosaicPattern::getNumber));
        subtemplatesByNumber.values().forEach(this::ensureUniqueNumberDiagnostics);
    }

    private void ensureUniqueNumberDiagnostics(List<RomanMosaicPattern> theSubtemplates) {
        for (RomanMosaicPattern subtemplate : theSubtemplates) {
            // The condition is true for every pattern in a group of two or more. For example,
            // numbers 1, 1, 2 mark both 1s, and false is passed for the 2. The diagnostic goes on
            // each pattern's "Number" field, and this folder is also passed in.
            DiagnosticManager.ensureDiagnostic(subtemplate.getTinaField("Number"), RomanDiagnosticText.UNIQUE_NUMBER, this, Severity.ERROR, theSubtemplates.size() != 1, subtemplate.getShortTypeName());
        }
    }
}
