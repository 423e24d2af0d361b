/*
 * Holds the execution plans of a Roman proposal and keeps their numbers filled in and distinct.
 * One CoSI constraint gives each unnumbered plan a number above the current maximum. The other
 * groups numbered plans by number and calls the diagnostic manager on each plan's number field,
 * flagging an error exactly when another plan shares that number.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.view.RomanExecutionPlanFolderFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RomanExecutionPlanFolder extends AbstractTinaDocumentElement implements RomanTinaDocumentElement {

    static {
        FormFactory.registerFormBuilder(RomanExecutionPlanFolder.class, new RomanExecutionPlanFolderFormBuilder());
    }

    private static ImageIcon ICON = new ImageIcon(RomanExecutionPlanFolder.class.getResource("/images/ObservationFolderIcon.gif"));

    public static final String FOLDER_NAME = "Execution Plans";

    public static final String COMMENTS = "Comments";

    /*
     * Fields
     */
    protected final TinaCosiStringField fComments = new TinaCosiStringField(this, COMMENTS, false);

    /*
     * Constructors
     */
    public RomanExecutionPlanFolder() {
        addProperty(fComments);
        setConsumesMultipleIndeces(true);

        Cosi.completeInitialization(this, RomanExecutionPlanFolder.class);
    }

    /*
     * Access
     */
    public List<RomanExecutionPlan> getExecutionPlans() {
        return getChildren(RomanExecutionPlan.class);
    }

    public int getNextExecutionPlanNumber() {
        // The next number is one past the highest existing number, and gaps are not reused: plans
        // numbered 2 and 5 plus one unnumbered plan give 6, and with no numbered plans it gives 1.
        return 1 + getExecutionPlans().stream()
                .map(RomanExecutionPlan::getNumber)
                .filter(Objects::nonNull)
                .mapToInt(number -> number)
                .max()
                .orElse(0);
    }

    /*
     * JSwing tree display methods
     */
    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        return FOLDER_NAME;
    }

    @Override
    public String getTypeName() {
        return FOLDER_NAME;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    /*
     * CoSI methods
     */
    @CosiConstraint
    private void cosiAutoNumber() {
        // Computed once and then incremented per plan, so with a current maximum of 4 two
        // unnumbered plans get 5 and 6 rather than both getting 5.
        int nextExecutionPlanNumber = getNextExecutionPlanNumber();
        for (RomanExecutionPlan executionPlan : getExecutionPlans()) {
            if (executionPlan.getNumber() == null) {
                executionPlan.setNumber(nextExecutionPlanNumber++);
            }
        }
    }

    @CosiConstraint
    private void cosiUniqueExecutionPlanNumbers() {
        // Plans without a number are filtered out because Collectors.groupingBy throws on a null
        // key.
        getChildren(RomanExecutionPlan.class).stream()
                .filter(executionPlan -> executionPlan.getNumber() != null)
                .collect(Collectors.groupingBy(RomanExecutionPlan::getNumber))
                .values()
                .forEach(this::ensureUniqueNumberDiagnostics);
    }

    private void ensureUniqueNumberDiagnostics(List<RomanExecutionPlan> list) {
        for (RomanExecutionPlan executionPlan : list) {
            // The flag is true only when the group holds more than one plan, so every plan sharing
            // a number gets the error, not just the later ones.
            DiagnosticManager.ensureDiagnostic(
                    executionPlan.getTinaField(RomanExecutionPlan.NUMBER),
                    RomanDiagnosticText.UNIQUE_NUMBER,
                    this,
                    Severity.ERROR,
                    list.size() != 1,
                    new Object[]{executionPlan.getTypeName()}
            );
        }
    }

}
