package edu.belsavel.mptui.view;

import edu.belsavel.apt.utilities.Either;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.io.configuration.ConfigurationIO;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.JFileChooser;

/**
 * This is an Action for importing shutter configurations. It consists of a
 * modal file chooser action plus a consumer for consuming the imported
 * configurations. The name of the action as well as whether or not the user can
 * import multiple at once are passed to the constructor.
 */
public class ImportConfigurationsAction extends DocumentElementTableControls.CustomTableAction {

    private final Consumer<Collection<Configuration.ModifiableConfiguration>> fConfigConsumer;
    private final boolean fSetMultipleMode;
    private File fPreviousFile = null;

    /**
     * Constructor.
     *
     * @param name The name of the action
     * @param configConsumer A consumer which gets the imported configurations
     *                       (if the user hits OK)
     * @param setMultipleMode Is the user able to import multiple configurations
     *                        at once.
     */
    public ImportConfigurationsAction(String name, Consumer<Collection<Configuration.ModifiableConfiguration>> configConsumer, boolean setMultipleMode) {

        super(name);

        fConfigConsumer = configConsumer;
        fSetMultipleMode = setMultipleMode;

    }

    public ImportConfigurationsAction(String name, Consumer<Collection<Configuration.ModifiableConfiguration>> configConsumer) {

        this(name, configConsumer, true);

    }

    @Override
    public void customAction(ActionEvent ae) {

        try {

            // The chooser is shared static state, so the previous directory is restored only once
            // an import has approved one; the first import opens wherever the chooser already
            // points.
            Optional.ofNullable(fPreviousFile).ifPresent(TinaFileChooser::setCurrentDirectory);

            TinaFileChooser.setMultipleMode(fSetMultipleMode);

            if (TinaFileChooser.showOpenDialog(new FileExtensionFilter[0], getValue(NAME).toString()) == JFileChooser.APPROVE_OPTION) {

                // Holds the selected directory, not a file, and is used to start the next import
                // in the same place.
                fPreviousFile = TinaFileChooser.getSelectedDirectory();

                List<Configuration.ModifiableConfiguration> configs = new ArrayList<>();
                List<File> failures = new ArrayList<>();

                // Each file is read on its own; a file that fails goes to the failure list and
                // does not stop the rest.
                Arrays.stream(TinaFileChooser.getSelectedFiles())
                        .map(this::importConfiguration)
                        .forEach(e -> e.apply(configs::add, failures::add));

                if (!failures.isEmpty()) {
                    TinaOptionPane.showMessageDialog(null, "Failed loading: " + failures);
                }

                // Called whenever the dialog is approved, even if every file failed, so the
                // consumer may get an empty list.
                fConfigConsumer.accept(configs);

            }

        } finally {
            // Always reset to single selection, even if the dialog or an import throws, so later
            // users of the shared chooser do not inherit multiple mode.
            TinaFileChooser.setMultipleMode(false);
        }

    }

    /**
     * Gives the configuration on the left or the unreadable file on the right; the IO error is
     * logged here and not rethrown.
     */
    private Either<Configuration.ModifiableConfiguration, File> importConfiguration(File f) {
        try {
            return Either.left(ConfigurationIO.importConfiguration(f, MsaInstrumentModel.getInstance()));
        } catch (IOException ioe) {
            MessageLogger.getInstance().writeError(this, "Failed importing: " + f, false, ioe);
            return Either.right(f);
        }
    }

}
