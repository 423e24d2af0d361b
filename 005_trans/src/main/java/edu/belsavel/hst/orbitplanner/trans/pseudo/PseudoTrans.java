package edu.belsavel.hst.orbitplanner.trans.pseudo;

import edu.belsavel.cobra.ORB;
import edu.belsavel.cobra.OrbImpl;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbInit;
import edu.belsavel.hst.orbitplanner.trans.pseudo.model.TransImpl;

import java.io.IOException;

/**
 * Trans Server Implementation "Mainline"
 */
public class PseudoTrans {

    public static void main(String[] args) throws IOException {
        
        Integer port = null;
        
        // Every argument is scanned, so if :port appears more than once the last value wins. The
        // port is the argument right after the flag.
        for (int i=0; i<args.length; i++) {
            if (":port".equals(args[i])) {
                // Integer.parseInt throws NumberFormatException for a non-numeric value, which
                // ends main before any server is created.
                port = Integer.parseInt(args[i + 1]);
            }
        }
        
        if (port != null) {
            TransImpl t = new TransImpl();
            ORB orb = new OrbImpl(0, port);
            orb.initServer(t, "trans");
            OrbInit.registerTypes(orb);
        } else {
            System.out.println("No :port was specified: Exiting.");
        }
    }    
}
