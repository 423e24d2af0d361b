/*
 * Saves and loads a RomanProposalSpecification through the JAXB model JaxbRomanProgram. Saving
 * appends a meta data record to the program, converts it to JAXB, stamps the schema and
 * application versions and marshals formatted XML; loading first runs RomanProposalFileConverter
 * to bring older documents up to date, then unmarshals and converts the result into the given
 * program. Both directions share one validation handler that keeps going past problems and sets a
 * flag, which downgrades success to RET_SUCCESS_WITH_ISSUE; the file-based save and load catch
 * every exception and return RET_EXCEPTION.
 */
package edu.belsavel.roman.apt.io.file;

import edu.belsavel.roman.apt.jaxb.JaxbRomanProgram;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocument;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.DefaultValidationEventHandler;

import org.w3c.dom.Document;

/**
 * Reads and writes Roman program files: plain XML with the root element RomanProgram. Each save
 * appends the meta data of the save to the program's history.
 */
public class RomanProposalFile {

    /** The schema version this program writes. */
    public static final int SCHEMA_VERSION = 1;

    /* Meta data properties. */
    public static final String PROPERTY_VERSION = "VERSION";
    /**
     * Keys of each meta data record; addProperty stores a key only when its value is not null.
     */
    public static final String PROPERTY_SCHEMA_VERSION = "SCHEMA_VERSION";
    public static final String PROPERTY_DATE = "DATE";
    public static final String PROPERTY_PLATFORM = "PLATFORM";
    public static final String PROPERTY_USER = "USER";
    public static final String PROPERTY_PHASE = "PHASE";
    public static final String PROPERTY_FILE = "FILE";

    /** Makes the meta data recorded for one save. */
    public interface MetaDataProvider {
        Properties createMetaData(RomanProposalSpecification program);
    }

    /**
     * Builds one record from the running application, the clock, the platform and the program; the
     * date uses Date.toString, so it is in the local time zone.
     */
    public static final MetaDataProvider DEFAULT_META_DATA_PROVIDER = program -> {
        final Properties metaData = new Properties();
        addProperty(metaData, PROPERTY_VERSION, AbstractTinaController.getApplicationVersionString());
        addProperty(metaData, PROPERTY_SCHEMA_VERSION, Integer.toString(SCHEMA_VERSION));
        addProperty(metaData, PROPERTY_DATE, Calendar.getInstance().getTime().toString());
        addProperty(metaData, PROPERTY_PLATFORM, System.getProperty("os.name") + " - " + System.getProperty("os.arch"));
        addProperty(metaData, PROPERTY_USER, System.getProperty("user.name"));
        addProperty(metaData, PROPERTY_PHASE, String.valueOf(program.getProposalPhase()));
        // A program not yet tied to a file records an empty path rather than leaving FILE out.
        addProperty(metaData, PROPERTY_FILE, program.getFile() != null ? program.getFile().getAbsolutePath() : "");
        return metaData;
    };

    /**
     * One context for the whole package of JAXB classes, built on first use under the class lock
     * and shared by all instances.
     */
    private static JAXBContext sJaxbContext;

    private final File fFile;
    /**
     * May be null, in which case saving adds no meta data record.
     */
    private final MetaDataProvider fMetaDataProvider;
    /**
     * Set by the handler during one marshal or unmarshal and reset before each one; it is a plain
     * field, so an instance serves one operation at a time.
     */
    private boolean fValidationErrorDetected = false;

    private final DefaultValidationEventHandler fValidationErrorHandler = new DefaultValidationEventHandler() {
        @Override
        public boolean handleEvent(ValidationEvent vEvent) {
            // The base handler returns false for errors and fatal errors and true for warnings, so
            // only errors and fatal errors set the flag.
            if (!super.handleEvent(vEvent)) {
                fValidationErrorDetected = true;
            }
            return true; /* Don't stop at the first problem. */
        }
    };

    public RomanProposalFile(File file, MetaDataProvider metaDataProvider) {
        fFile = file;
        fMetaDataProvider = metaDataProvider;
    }

    private static synchronized JAXBContext getContext() throws JAXBException {
        if (sJaxbContext == null) {
            sJaxbContext = JAXBContext.newInstance(JaxbRomanProgram.class.getPackageName(), JaxbRomanProgram.class.getClassLoader());
        }
        return sJaxbContext;
    }

    /**
     * Properties rejects null values, so an unset system property or version is skipped instead of
     * throwing.
     */
    private static void addProperty(Properties properties, String name, String value) {
        if (value != null) {
            properties.setProperty(name, value);
        }
    }

    public TinaDocument.FILE_RETURN_CODE save(RomanProposalSpecification program) {
        try {
            // The XML is built fully in memory first, so a marshalling failure throws before the
            // file is opened and leaves an existing file as it was.
            final StringWriter buffer = new StringWriter();
            final TinaDocument.FILE_RETURN_CODE result = saveToWriter(program, buffer);
            // Opening a FileOutputStream truncates an existing file; try-with-resources closes the
            // UTF-8 writer even if the write fails.
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(fFile), StandardCharsets.UTF_8)) {
                writer.write(buffer.toString());
            }
            return result;
        } catch (Exception e) {
            // Every failure, including one from saveToWriter, is logged and returned as
            // RET_EXCEPTION; the meta data record added by saveToWriter stays in the program.
            MessageLogger.getInstance().writeError(this, "Failed saving " + fFile + ": " + e);
            return TinaDocument.FILE_RETURN_CODE.RET_EXCEPTION;
        }
    }

    /**
     * Writes the program as XML to the writer, which the caller closes.
     */
    public TinaDocument.FILE_RETURN_CODE saveToWriter(RomanProposalSpecification program, Writer writer) throws Exception {
        // Adds to the program itself, so each save lengthens its history by one record, even a
        // save that later fails.
        if (fMetaDataProvider != null) {
            program.getMetadata().add(fMetaDataProvider.createMetaData(program));
        }
        // The versions are set after conversion, so the output always carries this program's
        // schema version and application version.
        final JaxbRomanProgram jaxb = RomanProposalConverter.convertToJaxb(program);
        jaxb.setSchemaVersion(SCHEMA_VERSION);
        jaxb.setAPTVersion(AbstractTinaController.getApplicationVersionString());

        // The BufferedWriter is flushed but never closed, which leaves the caller's writer open.
        final BufferedWriter out = new BufferedWriter(writer);
        final Marshaller marshaller = getContext().createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        // Reset before the handler is installed, so issues from an earlier operation on this
        // instance do not carry into this result.
        fValidationErrorDetected = false;
        marshaller.setEventHandler(fValidationErrorHandler);
        marshaller.marshal(jaxb, out);
        out.flush();
        // Problems found while marshalling do not stop the output; they only downgrade the return
        // code.
        return fValidationErrorDetected ? TinaDocument.FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE : TinaDocument.FILE_RETURN_CODE.RET_SUCCESS;
    }

    public TinaDocument.FILE_RETURN_CODE load(RomanProposalSpecification program) {
        // getProposalStreamFromAPTFile supplies the stream, and try-with-resources closes it after
        // the load.
        try (InputStream in = AbstractTinaController.getProposalStreamFromAPTFile(fFile)) {
            return load(program, in);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Failed loading " + fFile + ": " + e);
            return TinaDocument.FILE_RETURN_CODE.RET_EXCEPTION;
        }
    }

    public TinaDocument.FILE_RETURN_CODE load(RomanProposalSpecification program, InputStream input) throws Exception {
        // Older schema forms are rewritten in the DOM before JAXB reads it, so the JAXB classes
        // only have to match the current schema.
        final Document document = new RomanProposalFileConverter().convert(input);
        final Unmarshaller unmarshaller = getContext().createUnmarshaller();
        fValidationErrorDetected = false;
        unmarshaller.setEventHandler(fValidationErrorHandler);
        // Reads the converted DOM rather than the raw stream; a root that maps to another class
        // throws ClassCastException, which the file-based load returns as RET_EXCEPTION.
        final JaxbRomanProgram jaxb = (JaxbRomanProgram) unmarshaller.unmarshal(document);
        // Fills the caller's program in place from the JAXB tree.
        RomanProposalConverter.convertToDm(jaxb, program);
        return fValidationErrorDetected ? TinaDocument.FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE : TinaDocument.FILE_RETURN_CODE.RET_SUCCESS;
    }
}
