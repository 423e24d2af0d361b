package edu.belsavel.hst.orbitplanner.trans.pseudo;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans_Tie;
import edu.belsavel.hst.orbitplanner.trans.pseudo.model.TransImpl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.omg.CORBA.ORB;

/**
 * Trans Server Implementation "Mainline"
 */
public class PseudoTrans {

    public static void main(String[] args) throws IOException {
        
        Integer port = null;
        String iorFile = null;
        
        // Every argument is scanned, so if :port appears more than once the last value wins. The
        // port is the argument right after the flag; so is the file :iorfile names, where the
        // server's reference is written for the Orbit Planner's client (TransClient) to read.
        for (int i=0; i<args.length; i++) {
            if (":port".equals(args[i])) {
                // Integer.parseInt throws NumberFormatException for a non-numeric value, which
                // ends main before any server is created.
                port = Integer.parseInt(args[i + 1]);
            } else if (":iorfile".equals(args[i])) {
                iorFile = args[i + 1];
            }
        }
        
        if (port != null) {
            TransImpl t = new TransImpl();
            // The CORBA ORB serves on this machine at the port given (0: any free port).
            Properties props = new Properties();
            props.setProperty("com.sun.corba.ee.ORBServerHost", "localhost");
            props.setProperty("com.sun.corba.ee.ORBServerPort", port.toString());
            ORB orb = ORB.init(new String[0], props);
            Trans_Tie trans = new Trans_Tie(t);
            orb.connect(trans);
            String ior = orb.object_to_string(trans);
            if (iorFile != null) {
                // Written whole under another name first: the client reads the file once it exists.
                Path file = Path.of(iorFile).toAbsolutePath();
                Path part = file.resolveSibling(file.getFileName() + ".part");
                Files.writeString(part, ior + System.lineSeparator());
                Files.move(part, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            }
            System.out.println(ior);
            orb.run();
        } else {
            System.out.println("No :port was specified: Exiting.");
        }
    }    
}
