/*
 * Holds two debug settings for the planner UI: a directory for saving heatmaps and an on/off flag
 * labelled "Always No Guide Stars". Outside code reads them through the two getters. Context
 * updates leave both fields as they are. In developer mode only, a constraint puts an error on the
 * directory field when the path cannot be written to.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.DebuggingParametersFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.SystemProperties;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.io.File;
import java.util.Optional;

public class DebuggingParametersModel extends MptUIModelImpl {

    public static final String SAVE_HEATMAPS_TO = "Save Heatmap Directory";
    public static final String NO_GUIDE_STARS = "Always No Guide Stars";

    private final TinaCosiStringField fSaveHeatmapDirectory = new TinaCosiStringField(this, SAVE_HEATMAPS_TO, false);
    private final TinaBooleanField fNoGs = new TinaBooleanField(this, NO_GUIDE_STARS);

    static {
        // Runs once, when the class loads, so the form builder is registered before any instance
        // is shown.
        FormFactory.registerFormBuilder(DebuggingParametersModel.class, new DebuggingParametersFormBuilder());
    }

    public DebuggingParametersModel() {
        addProperty(fSaveHeatmapDirectory);
        addProperty(fNoGs);
        // Comes last in the constructor, after both fields have been added as properties.
        Cosi.completeInitialization(this, DebuggingParametersModel.class);
    }

    @Override
    public void updateOnNullContext() {
    }

    @Override
    public void updateFromContext(MptUIContext context) {
    }


    public boolean getNoGuideStars() {
        return fNoGs.getBooleanValue();
    }

    public String getSaveHeatmapDirectory() {
        return fSaveHeatmapDirectory.get();
    }

    @CosiConstraint
    private void cosiCheckHeatmapDirectory() {
        if (SystemProperties.isDeveloperMode()) {
            // A null directory maps to true, so invdir is false and no error is raised. A path
            // that does not exist makes File.canWrite return false, so invdir is true.
            boolean invdir = !Optional.ofNullable(getSaveHeatmapDirectory())
                    .map(File::new).map(File::canWrite)
                    .orElse(true);
            // The last argument is the computed invdir flag. Each evaluation in developer mode
            // passes the flag for the current directory value.
            DiagnosticManager.ensureDiagnostic(fSaveHeatmapDirectory, this, this, Severity.ERROR, "The given directory does not exist or is not writeable.", null, invdir);
        }
    }

}
