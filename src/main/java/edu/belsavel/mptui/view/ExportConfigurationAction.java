/*
 * Exports a configuration to a CSV file chosen through a save dialog. customAction asks for the
 * file and remembers it for next time. It then passes the supplied configuration to
 * exportConfiguration, whose Either result picks a success or a failure message.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.apt.utilities.Either;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.io.configuration.ConfigurationIO;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.util.io.FileUtils;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.JFileChooser;

public class ExportConfigurationAction extends DocumentElementTableControls.CustomTableAction {

    private final Supplier<Configuration.ModifiableConfiguration> fConfigSupplier;
    private File fPreviousFile = null;

    public ExportConfigurationAction(String title, Supplier<Configuration.ModifiableConfiguration> supplier) {
        super(title);
        fConfigSupplier = supplier;
    }

    public void customAction(ActionEvent ignored) {
        // The dialog starts at the last chosen file. On first use no file is preselected.
        Optional.ofNullable(fPreviousFile).ifPresent(TinaFileChooser::setSelectedFile);
        if (TinaFileChooser.showSaveDialog(new FileExtensionFilter[0], getValue(Action.NAME).toString()) == JFileChooser.APPROVE_OPTION) {
            fPreviousFile = TinaFileChooser.getSelectedFile();
            // The supplier is called at each export, so the current configuration is written
            // rather than one fixed at construction. fPreviousFile keeps the file as chosen,
            // before the csv extension is applied.
            exportConfiguration(fConfigSupplier.get(), fPreviousFile)
                    .apply(
                        file -> TinaOptionPane.showMessageDialog(null, "Exported: " + file),
                        file -> TinaOptionPane.showMessageDialog(null, "Failed: " + file));
        }
    }

    private Either<File, File> exportConfiguration(Configuration.ModifiableConfiguration configuration, File file) {
        try {
            // An IOException from here or from the export is logged and returned as a right value.
            // The left value carries the file actually written. Other exceptions propagate.
            file = FileUtils.fileWithExtension(file, "csv");
            ConfigurationIO.exportConfiguration(configuration, file, MsaInstrumentModel.getInstance());
            return Either.left(file);
        } catch (IOException e) {
            MessageLogger.getInstance().writeError(this, "Failed exporting: " + file, false, e);
            return Either.right(file);
        }
    }
}
