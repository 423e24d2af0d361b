/*
 * Keeps a program's pass plans as child elements and gives them one creation action, used both by
 * the folder's action list and by createPassPlan. Its only editable property is a comments field.
 * Three constraints keep the children consistent: auto-numbering gives each null number the next
 * value above the maximum, the uniqueness check groups numbered plans and sets or clears an error
 * on each one, and an emptiness check puts an error on the folder itself.
 * Cosi.completeInitialization is called last in the constructor, after the actions and properties
 * are set.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.roman.apt.view.RomanPassPlanFolderFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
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

/**
 * Folder of pass plans. It numbers its plans, flags duplicate numbers, and reports an error while
 * it is empty.
 */
public class RomanPassPlanFolder extends AbstractTinaDocumentElement implements RomanTinaDocumentElement {

    /**
     * Loaded once when the class initializes and shared by every folder instance.
     */
    public static ImageIcon ICON = new ImageIcon(RomanPassPlanFolder.class.getResource("/images/ObservationFolderIcon.gif"));

    /**
     * Used for both toString and getTypeName, so the tree text and the type name always match.
     */
    public static final String FOLDER_NAME = "Pass Plans";
    public static final String COMMENTS = "Comments";

    /**
     * makeInstance returns a fresh, unnumbered plan, and cosiAutoNumber then gives it a number.
     */
    public final CreationAction<RomanPassPlan> fPassPlanCreationAction = new CreationAction<RomanPassPlan>(
            RomanPassPlan.class,
            this,
            "New Pass Plan",
            RomanPassPlan.ICON,
            "Create a new Pass Plan"
    ) {
        @Override
        public RomanPassPlan makeInstance() {
            return new RomanPassPlan();
        }
    };

    protected final TinaCosiStringField fComments = new TinaCosiStringField(this, COMMENTS, false);

    static {
        FormFactory.registerFormBuilder(RomanPassPlanFolder.class, new RomanPassPlanFolderFormBuilder());
    }

    public RomanPassPlanFolder() {
        // List.of builds an immutable list, so adding an action later means assigning a new list.
        fActions = List.of(fPassPlanCreationAction);

        // Lets this folder take up more than one index slot among its siblings.
        setConsumesMultipleIndeces(true);

        TinaField[] properties = {
                fComments,
        };
        // The comments field is the only property this folder registers.
        setProperties(properties);

        Cosi.completeInitialization(this, RomanPassPlanFolder.class);
    }

    public List<RomanPassPlan> getPassPlans() {
        return getChildren(RomanPassPlan.class);
    }

    public String getComments() {
        return (String) fComments.getValue();
    }

    public void setComments(String theComments) {
        this.fComments.setValue(theComments);
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        return FOLDER_NAME;
    }

    @Override
    public String getLabel() {
        // Reads the inherited label field, so the label can differ from the fixed FOLDER_NAME that
        // toString returns.
        return (String) fLabel.getValue();
    }

    @Override
    public String getTypeName() {
        return FOLDER_NAME;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public RomanPassPlan createPassPlan() {
        TinaController tinaController = AbstractTinaController.getController();
        // Uses the global controller, so this works only once a controller has been set up.
        return (RomanPassPlan) fPassPlanCreationAction.performCreation(tinaController);
    }

    /**
     * Same scheme as mosaic numbering: new plans get the numbers after the current maximum,
     * starting at 1 when none are numbered.
     */
    @CosiConstraint
    private void cosiAutoNumber() {
        final List<RomanPassPlan> passPlans = getPassPlans();

        // For example, plans numbered 2 and 7 plus one unnumbered plan give a maximum of 7.
        Integer maxNumber = passPlans.stream()
                .map(RomanPassPlan::getNumber)
                .filter(Objects::nonNull)
                .max(Integer::compare)
                .orElse(0);

        for (RomanPassPlan passPlan : passPlans) {
            if (passPlan.getNumber() == null) {
                // The pre-increment gives the first unnumbered plan max + 1, which is 8 in the
                // example above, and each later one the following value.
                passPlan.setNumber(++maxNumber);
            }
        }
    }

    @CosiConstraint
    private void cosiUniquePassPlanNumbers() {
        // Plans with a null number are filtered out first, because Collectors.groupingBy throws a
        // NullPointerException on a null key.
        final Map<Integer, List<RomanPassPlan>> planByNumber =
                getPassPlans().stream()
                        .filter(e -> e.getNumber() != null)
                        .collect(Collectors.groupingBy(RomanPassPlan::getNumber));

        planByNumber.values().forEach(this::ensureUniqueNumberDiagnostics);
    }

    private void ensureUniqueNumberDiagnostics(List<RomanPassPlan> theSubtemplates) {
        for (RomanPassPlan subtemplate : theSubtemplates) {
            // The flag is size != 1, so a plan whose number is unique has its error cleared. The
            // message argument is getTypeName, not getShortTypeName.
            DiagnosticManager.ensureDiagnostic(
                    subtemplate.getTinaField("Number"),
                    RomanDiagnosticText.UNIQUE_NUMBER,
                    this,
                    Severity.ERROR,
                    theSubtemplates.size() != 1,
                    subtemplate.getTypeName()
            );
        }
    }

    /**
     * Makes the folder itself carry an error while it holds no pass plans.
     */
    @CosiConstraint(priority = 20)
    private void cosiNoPassPlanDiag() {
        // The condition is isEmpty(), so adding the first plan clears the error and removing the
        // last one sets it again. "Pass Plan" names the missing kind of element in the message.
        DiagnosticManager.ensureDiagnostic(this, DocumentModelDiagnosticText.NO_ELEMENTS, this, Severity.ERROR, getPassPlans().isEmpty(), "Pass Plan");
    }
}
