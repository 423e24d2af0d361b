/*
 * Checks investigator lookups through an APT server run as a child process. The first test makes a
 * localhost key, starts an https person server on it and points the APT server at that server,
 * trusting the same key. It then loads a proposal whose PI carries a UniqueID and checks that the
 * PI's name, institution, country and state were filled in, and that a last-name prefix lookup
 * finds one person. The second test starts no APT server, keeps the program on line, and checks
 * that the failed lookup leaves no diagnostic on the PI. Both tests set the static
 * HstAptController.OCM before building the document, and both undo their changes to processes and
 * static flags in finally blocks.
 */
package edu.belsavel.apt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.HstPrincipalInvestigator;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.jdombinding.JdomBindingFactory;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.proper.ProPerServer;

/**
 * An investigator's address comes from the address server of the APT server (started from its
 * main), which looks people up in the ProPer service (here its stand-in, over https).
 */
class AddressServerTest {

    @TempDir
    Path fDir;

    @Test
    void theLoadedPrincipalInvestigatorGetsTheAddressOfItsIdFromTheAddressServer() throws Exception {
        // The keystore lives in the temp folder, so it is removed with it after the test.
        Path lKeys = fDir.resolve("proper.p12");
        // keytool from the running JDK makes a self-signed RSA key for CN=localhost with a
        // localhost SAN, so https host-name checks against localhost pass. The same PKCS12 file
        // later serves as the person server's key store and as the APT server's trust store, which
        // is why one password serves both.
        Process lKeytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-alias", "proper", "-keyalg", "RSA", "-storetype", "PKCS12", "-keystore", lKeys.toString(),
                "-storepass", "secret", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2")
                .redirectErrorStream(true).start();
        // The merged output is drained before waiting, because a full pipe could block keytool
        // until the waitFor below timed out.
        lKeytool.getInputStream().readAllBytes();
        // The && makes exitValue run only when keytool ended within 60 seconds; on a process still
        // running, exitValue would throw.
        assertTrue(lKeytool.waitFor(60, TimeUnit.SECONDS) && lKeytool.exitValue() == 0);
        // Person 1001 starts with "Hub" and 1002 with "Hum", so the prefix lookup "hub" further
        // down must return only the first, which shows the match uses more than "hu". Both point
        // to institution 7, whose country and state are expected on the PI.
        Path lPeople = Files.writeString(fDir.resolve("people.xml"), "<proper>"
                + "<person id=\"1001\" lastName=\"Hubble\" firstName=\"Edwin\" middleName=\"P\" institution=\"Mount Wilson Observatory\""
                + " honorific=\"Dr.\" phone=\"555-0100\" email=\"hubble@localhost\" institutionId=\"7\"/>"
                + "<person id=\"1002\" lastName=\"Humason\" firstName=\"Milton\" institutionId=\"7\"/>"
                + "<institution id=\"7\" fundingAgency=\"nsf\" country=\"USA\" stateProvince=\"CA\"/></proper>");
        // Port 0 is passed and the actual port is read back with getPort, for the APT server's
        // proper.server property.
        ProPerServer lProPer = new ProPerServer(lPeople, 0, lKeys, "secret".toCharArray());
        lProPer.start();
        // The trust-store properties go to the child JVM so that its https client accepts the
        // self-signed key made above.
        Process lServer = AptServerProcess.start(fDir, "-Dproper.server=localhost:" + lProPer.getPort(),
                "-Djavax.net.ssl.trustStore=" + lKeys, "-Djavax.net.ssl.trustStorePassword=secret", "-Djavax.net.ssl.trustStoreType=PKCS12");
        try {
            // OCM is a static field, so this assignment also stays in place for later tests in
            // this JVM.
            HstAptController.OCM = HstConstraintManager.getInstance();
            String lXml;
            try (InputStream lIn = HstAptController.class.getResourceAsStream("phase2.apt")) {
                // ISO-8859-1 maps every byte to one char, so decoding the resource cannot fail.
                // String.replace changes every PrincipalInvestigator tag, so each one gets
                // UniqueID 1001 to look up while loading.
                lXml = new String(lIn.readAllBytes(), StandardCharsets.ISO_8859_1).replace("<PrincipalInvestigator", "<PrincipalInvestigator UniqueID=\"1001\"");
            }
            // Opened as the start opens a file: a loaded investigator ID is looked up once on line.
            JdomBindingFactory.addJdomBinding("HSTProposal", HstProposalSpecification.class);
            Document lDom = new SAXBuilder().build(new StringReader(lXml));
            // The object is created without initialising. The four calls below then keep a fixed
            // order: loading flag on, fields filled from the DOM, the document set as its own root
            // document, loading flag off.
            TinaDocument lDocument = (TinaDocument) JdomBindingFactory.createObjectNoInitialize(lDom.getRootElement());
            lDocument.setIsLoading(true);
            lDocument.initializeFromDom(lDom.getRootElement());
            lDocument.setTinaDocument(lDocument);
            lDocument.setIsLoading(false);
            // assertInstanceOf fails the test on a wrong type and otherwise returns the value
            // already cast.
            HstPrincipalInvestigator lPi = assertInstanceOf(HstPrincipalInvestigator.class,
                    ((HstProposalSpecification) lDocument).getProposalInformation().getPrincipalInvestigator());
            // Last name, first name and institution come from person 1001; country and state come
            // from institution 7, which that person points to.
            assertEquals(List.of("Hubble", "Edwin", "Mount Wilson Observatory", "USA", "CA"),
                    List.of(lPi.getLastName(), lPi.getFirstName(), lPi.getInstitution(), lPi.getCountry(), lPi.getState()));
            // The form's lookup button asks by the start of a last name (020 InvestigatorEditor).
            assertEquals(List.of("Hubble Edwin"), APTServers.address(false).lookupAddress("hub").stream().map(a -> a[0] + " " + a[1]).toList());
        } finally {
            // The APT server stops before the person server, and in finally, so that a failed
            // assertion leaves no child process running.
            AptServerProcess.stop(lServer);
            lProPer.stop();
        }
    }

    @Test
    void aLookupThatCannotReachTheServerRaisesNoMissingIdError() throws Exception {
        // Only the registry port is set up and no APT server process is started, so any lookup
        // made during the load cannot reach a server.
        AptServerProcess.port(); // a registry with no APT server bound in it
        // sIsBatch is static, so it is saved here and restored in finally for later tests.
        boolean lBatch = TinaOptionPane.sIsBatch;
        try {
            TinaOptionPane.sIsBatch = true;
            // On line, the load does try the lookup and meets the unreachable server instead of
            // skipping it.
            APTServers.setOnLine(true);
            HstAptController.OCM = HstConstraintManager.getInstance();
            String lXml;
            try (InputStream lIn = HstAptController.class.getResourceAsStream("phase2.apt")) {
                lXml = new String(lIn.readAllBytes(), StandardCharsets.ISO_8859_1).replace("<PrincipalInvestigator", "<PrincipalInvestigator UniqueID=\"1001\"");
            }
            JdomBindingFactory.addJdomBinding("HSTProposal", HstProposalSpecification.class);
            Document lDom = new SAXBuilder().build(new StringReader(lXml));
            TinaDocument lDocument = (TinaDocument) JdomBindingFactory.createObjectNoInitialize(lDom.getRootElement());
            lDocument.setIsLoading(true);
            lDocument.initializeFromDom(lDom.getRootElement());
            lDocument.setTinaDocument(lDocument);
            lDocument.setIsLoading(false);
            // An empty task is queued and waited on, so anything the failed lookup posted to the
            // event thread has run before the diagnostics are read.
            SwingUtilities.invokeAndWait(() -> { }); // the off-line notice
            // The check below gathers the diagnostic texts of every property of the PI; an empty
            // list means no diagnostic of any kind was raised.
            HstPrincipalInvestigator lPi = ((HstProposalSpecification) lDocument).getProposalInformation().getPrincipalInvestigator();
            // The ID was not looked up, so it is not reported missing from the database.
            assertEquals(List.of(), Arrays.stream(lPi.getProperties()).flatMap(f -> f.getDiagnostics().stream()).map(d -> d.getText()).toList());
        } finally {
            TinaOptionPane.sIsBatch = lBatch;
            // The flag is set back on line rather than to a saved value, so later tests start on
            // line whatever the failed lookup changed.
            APTServers.setOnLine(true);
        }
    }
}
