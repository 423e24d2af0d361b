/*
 * Supplies a fixed-width "Edit Config" table column whose per-row action opens the MSA shutter
 * configuration editor for a NirSpec exposure specification. The action seeds a
 * ManualConfiguration and a ManualConfigurationModel from the row's planned configuration, or from
 * a blank array configuration when there is none, and shows the edit window. Two constraint
 * methods then react to flags on the model. updateConfig writes edits into the row's existing
 * modifiable configuration, or raises the create flag when there is none. createConfig adds the
 * manual configuration to the template and assigns it to the row. Both rename it so its name is
 * unique among the other template configurations and the predefined names.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.utilities.Names;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.mptui.model.ManualConfigurationModel;
import edu.belsavel.mptui.view.shutters.ConfigurationWindowManager;
import edu.belsavel.tina.form.table.ActionColumn;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ConfigurationEditorColumn<T extends NirSpecExposureSpecification> extends ActionColumn<T> {

    ConfigurationEditorColumn() {
        super("Edit Config");
        // Minimum, maximum and preferred widths are all 70, so the column keeps that width.
        final int width = 70;
        setMinWidth(width);
        setMaxWidth(width);
        setPreferredWidth(width);
    }

    @Override
    protected Action getAction(T aElementToGetActionFor) {
        // Each row element gets its own action, with its own model and manual configuration.
        return new ConfigurationEditAction<>(aElementToGetActionFor);
    }

    /**
     * Keeps the button usable on read-only rows; the editor's editability is instead set from the
     * element in the action's constructor.
     */
    protected boolean enabledWhenModelUneditable() {
        return true;
    }

    public static class ConfigurationEditAction<T extends NirSpecExposureSpecification> extends AbstractAction {

        final T fElementToGetActionFor;
        final ManualConfigurationModel fManualConfigModel;
        /**
         * Not assigned until actionPerformed runs, and replaced on each later run.
         */
        ManualConfiguration fManualConfig;

        public ConfigurationEditAction(T aElementToGetActionFor) {
            super("Edit");
            fElementToGetActionFor = aElementToGetActionFor;
            fManualConfigModel = new ManualConfigurationModel();
            fManualConfigModel.setEditable(aElementToGetActionFor.isEditable());
            
            Cosi.completeInitialization(this, ConfigurationEditAction.class);
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            // Only a PlannedConfiguration is used; a null configuration or any other type leaves
            // this empty and the editor starts blank.
            final Optional<PlannedConfiguration> maybePlanned = Optional.ofNullable(fElementToGetActionFor.getMsaConfiguration())
                    .filter(PlannedConfiguration.class::isInstance).map(PlannedConfiguration.class::cast);

            final Configuration.ModifiableConfiguration modifiableConfiguration;
            if (maybePlanned.isPresent()) {
                // The editor is given the result of copyConfiguration, not the planned shutter
                // config itself, and updateConfig later writes that edited configuration back.
                modifiableConfiguration = MsaInstrumentModel.getInstance().copyConfiguration(maybePlanned.get().getShutterConfig());
            } else {
                modifiableConfiguration = new ArrayConfiguration("-1", MsaDimensions.getShutterCount());
            }
            // Without a planned configuration, the manual configuration and the model both start
            // with an empty name.
            final String plannedObjectName = maybePlanned.map(NamedMsaObject::getName).orElse("");
            fManualConfig = new ManualConfiguration(plannedObjectName, modifiableConfiguration);
            fManualConfigModel.setName(plannedObjectName);
            // Pointing and offsets stay read-only in this editor; only shutters, name and master
            // background are written back by the constraint methods.
            fManualConfigModel.makePointingEditable(false);
            fManualConfigModel.makeOffsetsEditable(false);
            maybePlanned
                    .map(PlannedConfiguration::getMasterBackground)
                    .ifPresent(fManualConfigModel::setMasterBackground);
            // The allow-update flag is only set when a planned configuration exists, and then
            // follows whether its shutter config is a custom configuration.
            maybePlanned
                    .map(PlannedConfiguration::getShutterConfig)
                    .map(Configuration.ModifiableConfiguration::isCustomConfiguration)
                    .ifPresent(fManualConfigModel::setAllowUpdateConfig);

            final ShutterConflictModel shutterConflictModel = fElementToGetActionFor.getConflictModel();

            // The editor receives the editable configuration, the template's source catalogs, the
            // element's conflict model, the model and the default aperture; every other set
            // argument is empty.
            ConfigurationWindowManager.getInstance().showEditWindow(
                    fElementToGetActionFor.getTemplate().getTinaDocument().getMptContext(),
                    modifiableConfiguration,
                    null,
                    null,
                    Collections.emptySet(),
                    Collections.emptySet(),
                    Collections.emptySet(),
                    Collections.emptySet(),
                    fElementToGetActionFor.getTemplate().getSourceCatalogs(),
                    shutterConflictModel,
                    SWEETSPOT_THROUGHPUT.PERCENT_0,
                    fManualConfigModel,
                    Optional.ofNullable(fElementToGetActionFor.getTemplate().getDefaultAperture())
            );

        }

        /**
         * Excludes the names of every other template configuration and all predefined names; the
         * element's own current configuration is filtered out, so keeping its existing name does
         * not count as a clash.
         */
        String computeName(String aName) {
            Set<String> namesToExclude = fElementToGetActionFor.getTemplate().getConfigurations().stream()
                    .filter(planned -> !planned.equals(fElementToGetActionFor.getMsaConfiguration()))
                    .map(PlannedConfiguration::getName)
                    .collect(Collectors.toSet());
            namesToExclude.addAll(PredefinedConfiguration.names());
            return Names.ensureUniqueNumber(aName, namesToExclude);
        }

        @CosiConstraint
        protected void updateConfig() {
            if (fManualConfigModel != null && fManualConfigModel.getUpdateConfig()) {
                // Writing in place needs an existing, non-predefined configuration with a
                // modifiable shutter config; in any other case the request is turned into a create
                // request for createConfig.
                if (fElementToGetActionFor.getMsaConfiguration() == null ||
                        fElementToGetActionFor.getMsaConfiguration() instanceof PredefinedConfiguration ||
                        !(fElementToGetActionFor.getMsaConfiguration().getShutterConfig() instanceof Configuration.ModifiableConfiguration)) {
                    fManualConfigModel.setCreateConfig(true);
                } else {
                    assert !(fManualConfig instanceof PredefinedConfiguration);
                    fElementToGetActionFor.getMsaConfiguration().setShutterConfig(fManualConfig.getShutterConfig(), false);
                    fElementToGetActionFor.getMsaConfiguration().setName(computeName(fManualConfigModel.getName()));
                    fElementToGetActionFor.getMsaConfiguration().setMasterBackground(fManualConfigModel.getMasterBackground());
                }
                // Clearing the flag means each update request is handled once.
                fManualConfigModel.setUpdateConfig(false);
            }
        }

        @CosiConstraint
        protected void createConfig() {
            // Runs when the create flag is set, which updateConfig itself does when there is no
            // configuration to write into.
            if (fManualConfigModel != null && fManualConfigModel.getCreateConfig()) {
                fElementToGetActionFor.getTemplate().addConfiguration(fManualConfig);
                fElementToGetActionFor.setMsaConfiguration(fManualConfig);
                // Renaming after the configuration is assigned means computeName skips it as the
                // element's own configuration, so its current name is not treated as taken.
                fManualConfig.rename(computeName(fManualConfigModel.getName()));
                fElementToGetActionFor.getMsaConfiguration().setMasterBackground(fManualConfigModel.getMasterBackground());
                // Clearing the flag means each create request adds the configuration to the
                // template only once.
                fManualConfigModel.setCreateConfig(false);
            }
        }
    }

    
}
