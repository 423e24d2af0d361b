package edu.belsavel.apt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.rmi.registry.Registry;

import org.junit.jupiter.api.Test;

/** The registry check (ConnectionManager's main) finds the ID server the old suite binds. */
class ConnectionManagerTest {

    @Test
    void theCheckFindsTheIdServerInTheRegistryOfTheSettings() throws Exception {
        Registry lRegistry = AptServerProcess.registry();
        // rebind replaces any ID server bound under this name by an earlier test.
        APTIDServerImpl lIdServer = new APTIDServerImpl("APT ID Server");
        lRegistry.rebind(ConnectionManager.getServerRegistryName("APT ID Server"), lIdServer);
        // The check reads these properties, which are cleared afterwards so other tests see none.
        System.setProperty("apt.registry.host", "localhost");
        System.setProperty("apt.registry.port", String.valueOf(AptServerProcess.port()));
        try {
            ConnectionManager.main(new String[0]);
            // A failed lookup takes the network layer off line.
            assertTrue(ConnectionManager.isOnLine());
        } finally {
            lRegistry.unbind(ConnectionManager.getServerRegistryName("APT ID Server"));
            System.clearProperty("apt.registry.host");
            System.clearProperty("apt.registry.port");
        }
    }
}
