/*
 * Holds one user-chosen file in a reactive CosiObject and shows its name through a derived text
 * field computed from that object. loadFile reads the whole file as UTF-8 into a UserFile record
 * and applies it through the undo manager. clearFile does the same with null. Both reach setFile
 * through the undoable call, which updates fFile and so the displayed name. The two nested
 * subclasses each register their own form builder when their class is initialized.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFileFormBuilder;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoableSetterCall;
import edu.belsavel.util.diagnostics.Diagnosable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Optional;

import org.jdom2.Element;

/**
 * A document element that holds a user-supplied file: its name, original
 * path and content.  The displayed field shows the file name, or
 * NO_FILE_SELECTED when there is none.
 */

public class TinaFile extends AbstractTinaDocumentElement {

    public static final String NO_FILE_SELECTED = "No File Selected";

    private final CosiObject<UserFile> fFile = new CosiObject<UserFile>();
    private final TinaCosiDerivedField<String> fFileName;
    private final String fFileLabel;

    public TinaFile(String inLabel) {
        super();
        fFileLabel = inLabel;
        // The calculator reads fFile each time it runs, so the field follows the file. For
        // example, a loaded file named notes.txt shows "notes.txt", and after clearFile the field
        // shows NO_FILE_SELECTED.
        fFileName = new TinaCosiDerivedField<String>(this, fFileLabel, null, () -> Optional.ofNullable(fFile.get()).map(UserFile::name).orElse(NO_FILE_SELECTED));
        setProperties(fFileName);
        Cosi.completeInitialization(this, TinaFile.class);
    }

    public Optional<UserFile> getFile() {
        return Optional.ofNullable(fFile.get());
    }

    public String getFileLabel() {
        return fFileLabel;
    }

    /**
     * Diagnostics attach to the name field, since that is the visible part of this element.
     */
    public Diagnosable getDiagnosticTarget() {
        return fFileName;
    }

    public String toString() {
        return fFileLabel;
    }

    @Override
    @Deprecated
    public Element getDomElement() {
        return null;
    }

    @Override
    @Deprecated
    public String getTypeName() {
        return null;
    }

    // Reads the file as UTF-8 and sets it as an undoable change.
    public void loadFile(File aFile) throws IOException {
        // The file is read while the call is built, before anything reaches the undo manager, so
        // an IOException leaves both the history and the current file unchanged. The current value
        // is captured as the old value so that undo restores the previous file.
        final UndoableSetterCall call = UndoableSetterCall.fromConsumer("User file has changed",
                this,
                new UserFile(aFile.getName(), aFile.getAbsolutePath(), Files.readString(aFile.toPath(), StandardCharsets.UTF_8)),
                fFile.get(),
                TinaFile::setFile);
        TinaUndoManager.getInstance().addAndDo(call);
    }

    // Remove any existing file.
    public void clearFile() {
        // Even when no file is set, this still records an undo step from null to null.
        final UndoableSetterCall call = UndoableSetterCall.fromConsumer("User file has changed",
                this,
                null,
                fFile.get(),
                TinaFile::setFile);
        TinaUndoManager.getInstance().addAndDo(call);

    }

    /**
     * Sets the value directly with no undo entry. The undoable calls above route through this
     * method.
     */
    public void setFile(UserFile aPathName) {
        fFile.set(aPathName);
    }

    /**
     * name is the last path segment, and originalPath is absolute. content holds the full text in
     * memory.
     */
    public record UserFile(String name, String originalPath, String content) {}

    /**
     * A TinaFile shown with the first file form builder.
     */
    public static final class TinaFile1 extends TinaFile {

        static {
            // Runs once, when the class is initialized, so the builder is registered before the
            // first instance exists.
            FormFactory.registerFormBuilder(TinaFile1.class, new TinaFileFormBuilder.TinaFileFormBuilder1());
        }

        public TinaFile1(String inLabel) {
            super(inLabel);
            // Each class level completes initialization with its own class, after the superclass
            // has done the same.
            Cosi.completeInitialization(this, TinaFile1.class);
        }
    }

    /**
     * A TinaFile shown with the second file form builder.
     */
    public static final class TinaFile2 extends TinaFile {

        static {
            FormFactory.registerFormBuilder(TinaFile2.class, new TinaFileFormBuilder.TinaFileFormBuilder2());
        }

        public TinaFile2(String inLabel) {
            super(inLabel);
            Cosi.completeInitialization(this, TinaFile2.class);
        }
    }
}
