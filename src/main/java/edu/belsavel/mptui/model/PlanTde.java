/*
 * Shows one plan as a row of fields: name, score, source counts, exposure and configuration
 * counts, APA and catalog name. setPlan copies values from a plan into those fields. A constraint
 * copies the name field back into the plan, so renaming the row renames the plan object itself.
 * The row is embedded and returns null for both its type name and its DOM element.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.mptui.view.MptPrecision;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.util.Optional;

import org.jdom2.Element;

public class PlanTde extends AbstractTinaDocumentElement {

    public static final String PLAN_NAME = "Plan";
    public static final String SCORE = "Score";
    public static final String NUM_SECONDARY = "# Secondary Sources";
    public static final String NUM_PRIMARY = "# Primary Sources";
    public static final String NUM_EXPS = "# Exposures";
    public static final String NUM_CONFIGS = "# Configs";
    public static final String SOURCE_CATALOG = "Plan Catalog";
    public static final String PLAN_APA = "Plan APA";

    /**
     * Starts with a new empty Plan, so getPlan and getDescription have an object to use before
     * setPlan is called.
     */
    private CosiObject<Plan> fPlan = new CosiObject<>(new Plan());
    private final TinaCosiStringField fPlanName = new TinaCosiStringField(this, PLAN_NAME, false);
    /**
     * The APA value is bounded by zero and 360 degrees.
     */
    private final CosiAngleField fPlanApa = new CosiAngleField(this, PLAN_APA, true, Angle.ZERO, Angle.degrees(360.), MptPrecision.APA_DEGREES_FORMAT, new AngleUnits[0]);
    private final TinaCosiStringField fSourceCatalogName = new TinaCosiStringField(this, SOURCE_CATALOG, false);
    private final CosiConstrainedDouble fScore = new CosiConstrainedDouble(this, SCORE, false, 0., null);
    private final CosiConstrainedInt fNumSecondary = new CosiConstrainedInt(this, NUM_SECONDARY, false, 0, null);
    private final CosiConstrainedInt fNumPrimary = new CosiConstrainedInt(this, NUM_PRIMARY, false, 0, null);
    private final CosiConstrainedInt fNumExps = new CosiConstrainedInt(this, NUM_EXPS, false, 0, null);
    private final CosiConstrainedInt fNumConfigs = new CosiConstrainedInt(this, NUM_CONFIGS, false, 0, null);

    public PlanTde() {
        // Eight fields are registered; fPlan is not one of them, so the plan object itself is not
        // a property.
        setProperties(new TinaField[]{
                fPlanName,
                fScore,
                fNumSecondary,
                fNumPrimary,
                fNumExps,
                fNumConfigs,
                fPlanApa,
                fSourceCatalogName
        });
        setEmbedded(true);
        Cosi.completeInitialization(this, PlanTde.class);
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    public Plan getPlan() {
        return fPlan.get();
    }

    /**
     * Primary counts the plan's drivers and secondary counts its fillers. The catalog name is null
     * when the plan has no catalog. fPlan is replaced before the fields are filled.
     */
    public void setPlan(Plan p) {
        // A null plan throws here, before any field has changed.
        String name = p.getName();
        fPlan.set(p);
        fPlanName.setValue(name);
        fScore.setValue(p.getScore());
        // Example: a plan with 3 drivers and 12 fillers shows 3 primary and 12 secondary sources.
        fNumSecondary.setValue(p.getFillers().size());
        fNumPrimary.setValue(p.getDrivers().size());
        fNumExps.setValue(p.getExposures().size());
        fNumConfigs.setValue(p.getConfigs().size());
        fPlanApa.set(p.getApa());
        fSourceCatalogName.set(Optional.ofNullable(p.getCatalog()).map(SourceCatalog::getName).orElse(null));
    }

    public String getDescription() {
        // Reads the current plan, so before setPlan is called it describes the empty initial plan.
        return getPlan().getDescription();
    }

    @CosiConstraint
    private void constraintSyncName() {
        // The name written back is whatever the name field holds, null included.
        if (fPlan.get() != null) {
            fPlan.get().setName(fPlanName.get());
        }
    }
}
