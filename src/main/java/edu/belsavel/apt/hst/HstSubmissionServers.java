package edu.belsavel.apt.hst;

import edu.belsavel.apt.APTIDServerImpl;
import edu.belsavel.apt.APTSubmissionServerImpl;
import edu.belsavel.apt.APTSubmissionWindow;
import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.MOSS_Server_Impl;

import java.io.InputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Date;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Starts up and registers the following APT Servers:
 * <BR> - Proposal Submission Server (a separate port is used for "test" release)
 * <BR> - Proposal ID Server (a separate port is used for "test" release)
 * <BR> - Address Server
 * <BR> - Status Server
 * <BR> - MOSS Server
 * <BR> - Opportunity Server
 * <BR><BR>
 * The registry is usually started on port 20202 (or port 20201 for the "Test" release) 
 * unless the registry port was passed to the VM as a property 
 * (e.g. java -Dapt.registry.port=2020 ....)
 * <BR><BR>
 * Submission Servers and ID Servers are started based on the values in the 
 * file <PRE>HstSubmissionServers.xml</PRE>
 */
public class HstSubmissionServers {

    public static final String VERSION = "17.2";
    
    public static final String REGISTRY_PORT_PROPERTY = "apt.registry.port";

    public static final int DEFAULT_REGISTRY_PORT = 20202;
    public static final int TEST_REGISTRY_PORT = 20201;

    public static final String HstPhaseIIDServerName = "APT ID Server";
    public static final String HstPhaseITestIDServerName = "APT Test ID Server";
    
    public static final String HstPhaseIServerName = "PhaseIServer";
    public static final String HstPhaseITestServerName = "PhaseITestServer";
    
    public static final String HstPhaseIIServerName = "PhaseIIServer";
    public static final String HstPhaseIITestServerName = "PhaseIITestServer";

    
    public static final String HstAddressServer = "HST Address Server";
    public static final String HstStatusServer = "HST Status Server";
    public static final String HstMossServer = "HST Moss Server";
    public static final String HstOpportunityServer = "HST Opportunity Server";

    /**
     * Assigned only in main, before any rebind call; rebind dereferences it, so rebind must not
     * run before main has located or created the registry.
     */
    protected static Registry sRegistry = null;


    /**
     * Returns the registry port from the system property, or the default
     * port for the current release.
     */
    public static int getRMIRegistryPort() {
       String portString = System.getProperty(REGISTRY_PORT_PROPERTY);
       if (portString != null) {
           // An explicit apt.registry.port takes precedence over the release setting; a
           // non-numeric value throws NumberFormatException out of this method.
           return Integer.parseInt(portString);
       }
       else {
           // The comparison is case-sensitive: only the exact value "Test" selects 20201, and any
           // other value or an absent property gives 20202.
           if ("Test".equals(System.getProperty("apt.release"))) {
               return TEST_REGISTRY_PORT;
           } else {
               return DEFAULT_REGISTRY_PORT;
           }
       }
    }


    /**
     * Parses the given stream and returns a DOM representation of it,
     * or null if parsing fails.
     */
    protected static Document loadDomDocument(InputStream in) {
        
        SAXBuilder builder = new SAXBuilder();
        Document doc = null;
        
        try {
            // Parse and I/O errors are printed and swallowed, so the result is null whenever
            // building fails; callers must expect null.
            doc = builder.build(in);
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Adds a server to the registry named <PRE>serverName</PRE>
     * NOTE: The string used to look-up the service in the registry is 
     * derived from <PRE>serverName</PRE>.
     * (See ConnectionManager.getServerRegistryName)
     * 
     * @param serverName
     * @param server
     * @throws RemoteException
     */
    protected static void rebind(String serverName, Remote server) throws RemoteException {
        // The registry key is derived from serverName rather than being serverName itself, so
        // clients must look it up with the same derivation.
        String registryName = ConnectionManager.getServerRegistryName(serverName);
        sRegistry.rebind(registryName, server);
        System.out.println("Registering " + registryName + " with name server");
    }


    public static void main(String[] args) {
        
        try {
            System.out.println("APT Server: Version " + VERSION);
            // The resource is resolved relative to this class's package, i.e.
            // edu/belsavel/apt/hst/HstSubmissionServers.xml on the classpath.
            Document servers = loadDomDocument(HstSubmissionServers.class.getResourceAsStream("HstSubmissionServers.xml"));
            Element root = servers.getRootElement();
            
            int port = getRMIRegistryPort();
            // Try to create it - else get the existing registry.
            try {
                // createRegistry throws RemoteException when the port is already taken, for
                // example by a registry in another process; the catch then reuses that registry.
                sRegistry = LocateRegistry.createRegistry(port);
                System.out.println("Registry started on port: " + port);
            } catch (RemoteException e) {
                // Assume registry was already created.
                sRegistry = LocateRegistry.getRegistry(port);
                String[] registeredNames = sRegistry.list();
                System.out.println(registeredNames);
                System.out.println("Registry found on port: " + port);
            }
            
            // Start Submission Servers
            for (Element serverElement : (List<Element>) root.getChildren("SubmissionServer")) {
                String name = serverElement.getChildText("Name");
                // AlternateName is optional (getChildText gives null when the element is absent);
                // when present, the same server object is bound under both names.
                String altName = serverElement.getChildText("AlternateName");
                String dir = serverElement.getChildText("UploadFolder");

                System.out.println("Starting Server: " + name + " at " + new Date());
                APTSubmissionServerImpl server = new APTSubmissionServerImpl(name, dir, null);
                // rebind replaces any existing binding under this name, so a restart overwrites
                // entries left by an earlier run.
                rebind(name, server);

                // Add alternate name for this server
                if (altName != null)
                    rebind(altName, server);

                // Add submission windows to the Server
                for (Element child : (List<Element>) serverElement.getChildren("SubmissionWindow")) {
                    // Windows are added after the server is bound, so the server is already
                    // reachable while its windows are still being added.
                    server.addWindow(new APTSubmissionWindow(child));
                }
            }
            
            // Start ID Servers
            for (Element serverElement : (List<Element>) root.getChildren("IDServer")) {
                String name = serverElement.getChildText("Name");
                System.out.println("Starting ID Server: " + name + " at " + new Date());

                APTIDServerImpl server = new APTIDServerImpl(name);
                rebind(name, server);
            }

            // The remaining four servers are bound under fixed names regardless of the XML
            // contents.
            System.out.println("Starting Address Server");
            AddressServerImpl addrServer = new AddressServerImpl();
            rebind(HstAddressServer, addrServer);

            System.out.println("Starting Status Server");
            StatusServerImpl statServer = new StatusServerImpl();
            rebind(HstStatusServer, statServer);

            System.out.println("Starting MOSS Server");
            MOSS_Server_Impl mossServer = new MOSS_Server_Impl();
            rebind(HstMossServer, mossServer);
            
            System.out.println("Starting Opportunity Server");
            OpportunityServerImpl oppServer = new OpportunityServerImpl();
            rebind(HstOpportunityServer, oppServer);

        } 
        catch (Exception e) {
            // Any exception stops the remaining registrations; servers bound before the failure
            // stay bound.
            e.printStackTrace();
        }
    }
}
