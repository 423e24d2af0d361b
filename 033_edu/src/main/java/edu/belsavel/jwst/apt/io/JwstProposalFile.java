package edu.belsavel.jwst.apt.io;
import com.google.common.io.LineReader;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstProposal;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.msa.ExportPreImagesAction;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCustomCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaShutterOffsetTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRuleTde;
import edu.belsavel.jwst.apt.model.template.nirspec.PreImageTde;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.Cloner;
import edu.belsavel.tina.model.TinaDocument;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;

/**
 * Reads and writes JWST proposal files.
 */
public class JwstProposalFile {

    public static final String SCHEMA_OVERRIDE_PROPERTY = "jwst.schema.version.override";

    private static ObjectFactory fFactory = new ObjectFactory();

    /* Meta data properties. */
    public static final String PROPERTY_VERSION = "VERSION";
    public static final String PROPERTY_SCHEMA_VERSION = "SCHEMA_VERSION";
    public static final String PROPERTY_DATE = "DATE";
    public static final String PROPERTY_PLATFORM = "PLATFORM";
    public static final String PROPERTY_USER = "USER";
    public static final String PROPERTY_PHASE = "PHASE";
    public static final String PROPERTY_FILE = "FILE";

    public static final MetaDataProvider DEFAULT_META_DATA_PROVIDER = new MetaDataProvider() {

        @Override
        public Properties createMetaData(JwstProposalSpecification iProposal) {
            Properties metaData = new Properties();
            addProperty(metaData, PROPERTY_VERSION, AbstractTinaController.getApplicationVersionString());
            // Uses getSchemaVersion, so an override of the schema version is recorded here too.
            addProperty(metaData, PROPERTY_SCHEMA_VERSION, Integer.toString(getSchemaVersion()));
            addProperty(metaData, PROPERTY_DATE, Calendar.getInstance().getTime().toString());
            addProperty(metaData, PROPERTY_PLATFORM, System.getProperty("os.name") + " - " + System.getProperty("os.arch"));
            addProperty(metaData, PROPERTY_USER, System.getProperty("user.name"));
            addProperty(metaData, PROPERTY_PHASE, iProposal.getProposalPhase().toString());
            // An unsaved proposal has no file, so the FILE property is written as an empty string
            // instead of a path.
            addProperty(metaData, PROPERTY_FILE, iProposal.getFile() != null? iProposal.getFile().getAbsolutePath(): "");
            return metaData;
        }
    };

    /**
     * Maps each namespace URI to a fixed prefix; the main APT namespace gets the empty prefix so
     * it becomes the default namespace.
     */
    private static final Map<String, String> prefixMap = new HashMap<>();

    static {
        prefixMap.put("http://www.belsavel.edu/JWST/APT", "");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriImaging", "ns2");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat", "ns3");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriAnneal", "ns4");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriDark", "ns5");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriImagingFlat", "ns6");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriCoron", "ns7");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriLRS", "ns8");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriMRS", "ns9");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamImaging", "ns10");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamCoron", "ns11");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamDark", "ns12");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamFocus", "ns13");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamWheelExercise", "ns15");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamIprImaging", "ncipri");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamPilImaging", "ncpili");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFixedSlitSpectroscopy", "ns17");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Instrument/Nirspec", "ns18");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFocus", "ns19");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFocusReference", "ns20");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecDark", "ns21");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecImaging", "nsimg");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecIFUSpectroscopy", "ns22");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp", "ns23");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMOS", "ns24");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSAAnneal", "ns25");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSAShortDetect", "ns26");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSAMasking", "ns27");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFilterGratingWheelTest", "ns28");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMimf", "nsmimf");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSA", "msa");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissImaging", "ns29");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissDark", "ns30");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissFlatSuite", "ns31");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissFocus", "ns32");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissWfss", "niwfss");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsFocus", "ns33");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsImaging", "fgsi");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsExternalFlat", "fgsef");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsInternalFlat", "fgsif");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscCommissioning", "wfscc");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment", "wfscga");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscCoarsePhasing", "wfsccp");
        prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/RealtimeCommanding", "rtc");
        prefixMap.put("http://www.w3.org/2001/XMLSchema-instance", "xsi");
    }

    /* Read in the Data Management Schema and create a Schema object.
     * When un-marshalling the XML, the file to be read is validated against
     * the Schema. */
    private static final String JWST_DM_SCHEMA_FILE = "JwstDMSchema.xsd";
    private static final String JWST_DM_TEMPLATES_SCHEMAS_LIST_FILE = "templateSchemasList.txt";
    /**
     * Holds 0 until the static initializer reads the version attribute successfully.
     */
    private static int fSchemaVersion = 0;
    private static Schema DM_SCHEMA;
    static {
        try {

            URL url = ObjectFactory.class.getResource("/" + JWST_DM_SCHEMA_FILE);
            StreamSource baseSchema = new StreamSource(url.toExternalForm());
            ArrayList<Source> additionalSchemas = findTemplateSchemas();
            // The base schema is added after the template schemas, and all of them are compiled
            // into a single Schema used for both saving and loading.
            additionalSchemas.add(baseSchema);
            DM_SCHEMA = SchemaFactory.newInstance(javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI).
                            newSchema(additionalSchemas.toArray(new Source[0]));

            /* Read the version from the schema. */
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilderFactory.setNamespaceAware(true);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document vDoc = docBuilder.parse(ObjectFactory.class.getResource("/" + JWST_DM_SCHEMA_FILE).toExternalForm());
            String version = vDoc.getDocumentElement().getAttribute("version");
            // A missing or non-numeric version attribute makes parseInt throw; the catch below
            // then leaves fSchemaVersion at 0.
            fSchemaVersion = Integer.parseInt(version);
            MessageLogger.getInstance().writeDebug(null, "Schema version: [" + fSchemaVersion + "]");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getSchemaVersion() {
        // A numeric system property overrides the version read from the schema; if the property is
        // absent or not an integer, fSchemaVersion is used, which is 0 when the static initializer
        // failed.
        return Integer.getInteger(SCHEMA_OVERRIDE_PROPERTY, fSchemaVersion);
    }

    public static void registerTinaAdapter() {
        for (Class<?> anInterface : CONVERTERS) {
            // Every parameter type of a one-argument static convertToJaxb method in the converter
            // classes gets the generic clone adapter.
            for (Class<?> aParameterType : getConvertToJaxbMethodsParameters(anInterface)) {
                TinaAdapterFactory.registerTinaAdapter(JpfCloneAdapter.class, aParameterType, Cloner.class);
            }
        }

        /* The clone adapter for JwstProposal is a special case with its own clone method. */
        TinaAdapterFactory.registerTinaAdapter(JpfProposalCloneAdapter.class, JwstProposalSpecification.class, Cloner.class);

        /* MSA-specific clone adapters. */
        TinaAdapterFactory.registerTinaAdapter(MsaFileConverter.MsaCatalogCloner.class, MsaCatalog.class, Cloner.class);
        TinaAdapterFactory.registerTinaAdapter(MsaFileConverter.MsaCustomCandidateSetCloner.class, MsaCustomCandidateSet.class, Cloner.class);
        TinaAdapterFactory.registerTinaAdapter(MsaFileConverter.MsaConstraintCloner.class, MsaConstraintTde.class, Cloner.class);
        TinaAdapterFactory.registerTinaAdapter(MsaFileConverter.PlanRuleTdeCloner.class, PlanRuleTde.class, Cloner.class);
        TinaAdapterFactory.registerTinaAdapter(MsaFileConverter.MsaObservationFolderCloner.class, MsaObservationFolder.class, Cloner.class);
        TinaAdapterFactory.registerTinaAdapter(MsaFileConverter.MsaShutterOffsetTdeCloner.class, MsaShutterOffsetTde.class, Cloner.class);
    }

    /**
     * Finds all convertToJaxb methods and return a list of their parameter types.
     * Each convertToJaxb method is expected to receive just one parameter and have
     * public static access.
     */
    private static List<Class<?>> getConvertToJaxbMethodsParameters(Class<?> iInterface) {
        List<Class<?>> parametersList = new ArrayList<Class<?>>();
        // getMethods returns only public methods, inherited ones included, so the public
        // requirement needs no separate check.
        for (Method aMethod : iInterface.getMethods()) {
            // Verify modifiers.
            if (!Modifier.isStatic(aMethod.getModifiers())) {
                continue;
            }
            // Verify the name.
            if (!aMethod.getName().equals("convertToJaxb")) {
                continue;
            }
            // Number of parameters must be 1.
            if (aMethod.getParameterTypes().length != 1) {
                continue;
            }
            // It's a match. Add the parameter type to the list.
            parametersList.add(aMethod.getParameterTypes()[0]);
        }
        // The returned list cannot be modified by callers.
        return Collections.unmodifiableList(parametersList);
    }

    private File fFile = null;
    /**
     * These classes are scanned by registerTinaAdapter for static convertToJaxb methods; a
     * converter left out of this array gets no generic clone adapter.
     */
    private static Class[] CONVERTERS = new Class[] {
        JwstProposalFile.class,
        MiriFileConverter.class,
        NirCamFileConverter.class,
        NirSpecFileConverter.class,
        NirissFileConverter.class,
        FgsFileConverter.class,
        WfscFileConverter.class,
        ScFileConverter.class,
    };

    private JAXBContext JAXB_CONTEXT;
    private boolean fValidationErrorDetected = false;
    private boolean fCommentWritten = false;
    private DefaultValidationEventHandler fValidationErrorHandler = new DefaultValidationEventHandler() {
        @Override
        public boolean handleEvent(ValidationEvent vEvent) {
            // The default handler returns false for errors and fatal errors and true for warnings,
            // so the flag records only events that would otherwise have stopped processing;
            // returning true lets the whole document be processed and all problems reported.
            if (!super.handleEvent(vEvent)) {
                fValidationErrorDetected = true;
            }
            // Warnings and errors alike continue, so a save or load completes with as many
            // problems reported as are found.
            return true; /* Don't stop marshalling at first problem. */
        }
    };

    /* Manages meta data information for the save operation. */
    final private MetaDataProvider fMetaDataProvider;


    /**
     * Constructor
     */
    public JwstProposalFile(File iFile, MetaDataProvider iMetaDataProvider) {
        try {
            /* Creating a JAXBContext is an expensive operation since it locates all classes
             * that are generated by JAXB in the package. */
            JAXB_CONTEXT = JAXBContext.newInstance("edu.belsavel.jwst.apt.jaxb", JwstProposalFile.class.getClassLoader());
        } catch (JAXBException e) {
            e.printStackTrace();
        }
        fMetaDataProvider = iMetaDataProvider;
        fFile = iFile;
    }


    /**
     * Reads a file listing paths to Schema files and reads these schema files into Source objects.
     *
     * @return  A list of Source objects.
     * @throws IOException
     */
    private static ArrayList<Source> findTemplateSchemas() throws IOException {
        // Each line names a classpath resource relative to the root; lines naming a missing
        // resource are logged and skipped, so the schema is built from whatever was found.
        LineReader reader = new LineReader(new InputStreamReader(ObjectFactory.class.getResourceAsStream("/" + JWST_DM_TEMPLATES_SCHEMAS_LIST_FILE)));
        String s;
        ArrayList<Source> sList = new ArrayList<Source>();
        while (null != (s = reader.readLine())) {
            URL url = ObjectFactory.class.getResource("/" + s);
            if (null == url) {
                MessageLogger.getInstance().writeError("findTemplateSchemas", s + " could not be found.");
            } else {
                StreamSource source = new StreamSource(url.toExternalForm());
                sList.add(source);
            }
        }
        return sList;
    }


    /**
     * The entry is closed after copying, so the next call can open a fresh entry in the same jar.
     */
    private static void saveIntoJar(JarOutputStream iJar, InputStream iStream, String iFileInternalPath) throws IOException {
        iJar.putNextEntry(new JarEntry(iFileInternalPath));
        saveFile(iJar, iStream);
        // We do NOT close input stream, which the caller owns.
        iJar.closeEntry();
    }


    /**
     * Copies everything from the input stream to the output stream and flushes the output.
     */
    public static void saveFile(OutputStream iOutput, InputStream iInput) throws IOException {
        byte[] vBuffer = new byte[4096];
        int i = 0;
        int vRead;
        while ((vRead = iInput.read(vBuffer)) != -1) {
            iOutput.write(vBuffer, 0, vRead);
        }
        // Neither stream is closed here; both stay owned by the caller.
        iOutput.flush();
    }


    /**
     * Writes the pre-images attached to the proposal into the jar and points
     * their references at the copies stored inside it.
     */
    private void saveMsaPreimages(final JwstProposalSpecification iProposal, final JarOutputStream iJar) throws IOException {
        new ExportPreImagesAction.AttachedPreimagesProcessor() {
            @Override
            protected void updateFileReference(PreImageTde iPreImageFileElement, String iGeneratedName) {
                // The generated name must be a bare path inside the jar, because the scheme prefix
                // is added below; these checks run only when assertions are enabled.
                assert (!iGeneratedName.startsWith("internal://"));
                assert (!iGeneratedName.startsWith("http://"));
                assert (!iGeneratedName.startsWith("file://"));
                iPreImageFileElement.setPreImage("internal://" + iGeneratedName);
            }

            @Override
            protected String saveToFile(InputStream iStream) throws IOException {
                // The name is derived from the processor's counter so each pre-image gets its own
                // jar entry; a second entry with the same name would make putNextEntry throw.
                String vFileInternalPath = iProposal.fExportPreImages.generateName(getCounter());
                saveIntoJar(iJar, iStream, vFileInternalPath);
                return vFileInternalPath;
            }

        } /* Since we created the anonymous subclass implementation, we can invoke the process method. */
        .process(iProposal);
    }


    public TinaDocument.FILE_RETURN_CODE save(JwstProposalSpecification iProposal) {
        OutputStream vFileStream = null;
        OutputStream vStream = null;
        try {
            vFileStream = new FileOutputStream(fFile);
            if (iProposal.saveAsJar()) {
                // JAr file.
                Manifest aManifest = AbstractTinaController.createManifest(iProposal);
                JarOutputStream vJarStream = AbstractTinaController.createJarStreamForProposal(aManifest, vFileStream);
                vStream = vJarStream;
                // Prepare all files included in proposal.
                saveMsaPreimages(iProposal, vJarStream);
                // Prepare proposal info.
                AbstractTinaController.createStreamForProposal(aManifest, vJarStream);
                OutputStreamWriter vWriter = new OutputStreamWriter(vStream);
                TinaDocument.FILE_RETURN_CODE vReturn = saveToWriter(iProposal, vWriter);
                vJarStream.flush();
                vJarStream.closeEntry();
                vWriter.close();
                return vReturn ;
            } else {
                // Plain XML file.
                vStream = vFileStream;
                OutputStreamWriter vWriter = new OutputStreamWriter(vStream);
                TinaDocument.FILE_RETURN_CODE vReturn = saveToWriter(iProposal, vWriter);
                vWriter.close();
                return vReturn ;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return TinaDocument.FILE_RETURN_CODE.RET_EXCEPTION;
        } finally {
            try {
                // In the plain XML branch vStream and vFileStream are the same object; closing
                // vFileStream separately covers failures that occur before vStream is assigned.
                if (vStream != null) {
                    vStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (vFileStream != null) {
                    vFileStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * This method takes an object of class JwstProposal and writes it as XML
     * to the given writer.
     *
     * @param iProposal The JwstProposal object to save.
     * @param iWriter writer to save to.
     * @return TinaDocument.FILE_RETURN_CODE A value indicating the success of the save.
     * @throws Exception
     */
    public TinaDocument.FILE_RETURN_CODE saveToWriter(JwstProposalSpecification iProposal, Writer iWriter) throws Exception {
        // Buffering reduce number of actual write operations.
        BufferedWriter vWriter = new BufferedWriter(iWriter);

        /* Transform the JwstProposal to its JAXB form for writing. */
        JaxbJwstProposal vProposal = convertToJaxb(iProposal, fMetaDataProvider);
        // The written version follows getSchemaVersion, so the override property changes the
        // version stored in the file as well as the metadata.
        vProposal.setSchemaVersion(getSchemaVersion());
        Marshaller vMarshaller = JAXB_CONTEXT.createMarshaller();
        vMarshaller.setSchema(DM_SCHEMA);
        // Indented output keeps the saved XML readable.
        vMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        // The handler and this flag belong to the instance and are shared by save and load, so the
        // flag is reset before every run and one instance must not marshal or unmarshal on two
        // threads at once.
        fValidationErrorDetected = false;
        vMarshaller.setEventHandler(fValidationErrorHandler);
        // Set listener to add extra comment before the proposal element.
        vMarshaller.setListener(new Marshaller.Listener() {
            @Override
            public void beforeMarshal(Object iObject) {
                super.beforeMarshal(iObject);
                try {
                    // The banner is written only before the root proposal element, not before any
                    // nested element.
                    if (!fCommentWritten && (iObject instanceof JaxbJwstProposal)) {
                        // Uses the platform line separator so the banner lines match the line
                        // endings of the platform that saved the file.
                        vWriter.write("<!-- ********************************************************************************************************************** -->" + System.getProperty("line.separator"));
                        vWriter.write("<!-- This file is automatically generated and should not be edited by hand. Editing this file directly is at your own risk. -->" + System.getProperty("line.separator"));
                        vWriter.write("<!-- ********************************************************************************************************************** -->" + System.getProperty("line.separator"));
                        fCommentWritten = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Reset so the banner is written once per save; the flag also keeps it from repeating if
        // another JaxbJwstProposal is marshalled within the same document.
        fCommentWritten = false;
        vMarshaller.marshal(vProposal, vWriter);

        /* Indicate success and report any issues with the file format. */
        TinaDocument.FILE_RETURN_CODE code = TinaDocument.FILE_RETURN_CODE.RET_SUCCESS;
        if (fValidationErrorDetected) {
            code = TinaDocument.FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE;
        }
        // The BufferedWriter is never closed here, so this flush is what pushes the last buffered
        // characters into iWriter; the caller closes iWriter, which does not drain this wrapper.
        vWriter.flush();
        return code;
    }


    /**
     * This method read a JWST Proposal APT file and loads it as a JwstProposal object.
     *
     * @param iProposal an empty JwstProposal to initialize
     * @return TinaDocument.FILE_RETURN_CODE A value indicating the success of the load.
     */
    public TinaDocument.FILE_RETURN_CODE load(JwstProposalSpecification iProposal) {
        try {
            InputStream vInStream = AbstractTinaController.getProposalStreamFromAPTFile(fFile);
            return load(iProposal, vInStream);
        } catch (Exception e) {
            e.printStackTrace();
            return TinaDocument.FILE_RETURN_CODE.RET_EXCEPTION;
        }
    }


    public TinaDocument.FILE_RETURN_CODE load(JwstProposalSpecification iProposal, InputStream iProposalStream) throws Exception {
        Unmarshaller vUnmarshaller = JAXB_CONTEXT.createUnmarshaller(); // Not thread-safe.
        vUnmarshaller.setSchema(DM_SCHEMA);
        // convertFile is given the active schema version, so the overridden version applies to
        // loading too; a null result is treated as a failed load.
        Document vDocument = JwstProposalFileConverter.convertFile(iProposalStream, getSchemaVersion());
        if (vDocument==null) throw new Exception("File conversion failed!");

        TinaDocument.FILE_RETURN_CODE code = TinaDocument.FILE_RETURN_CODE.RET_SUCCESS;
        fValidationErrorDetected = false;
        vUnmarshaller.setEventHandler(fValidationErrorHandler);
        // Validation problems do not abort the load; the proposal is still converted and the
        // result is downgraded to RET_SUCCESS_WITH_ISSUE.
        JaxbJwstProposal vJaxb = (JaxbJwstProposal)vUnmarshaller.unmarshal(vDocument);
        if (fValidationErrorDetected) {
            code = TinaDocument.FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE;
        }

        // Perform the actual JAXB -> DM conversion.
        convertToDm(vJaxb, iProposal);
        return code;
    }

}
