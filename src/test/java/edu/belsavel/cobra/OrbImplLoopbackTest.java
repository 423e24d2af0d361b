package edu.belsavel.cobra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.belsavel.cobra.message.Request;
import edu.belsavel.cobra.message.Response;

import org.junit.jupiter.api.Test;

/**
 * Two cobra ORBs joined over loopback sockets, as the Orbit Planner and a Trans server are: calls
 * are marshalled to JSON, invoked on the bound object, and objects returned by reference come back
 * as stubs whose calls reach the original object.
 */
class OrbImplLoopbackTest {

    public interface Account {
        int deposit(int amount);
    }

    public static class AccountImpl implements Account {
        private int fBalance;

        public int deposit(int amount) {
            fBalance += amount;
            return fBalance;
        }
    }

    public static class AccountStub extends Stub implements Account {
        public AccountStub(ORB orb, String objectId) {
            super(orb, objectId);
            setClass("Account");
        }

        public int deposit(int amount) {
            return ((Number) sendRequest("deposit", new Object[] {amount}, new String[] {"int"})).intValue();
        }
    }

    public static class Bank {
        public Account open(String owner) {
            return new AccountImpl();
        }

        public String close(String owner) {
            throw new IllegalStateException("no account for " + owner);
        }
    }

    @Test
    void callsTravelBothWaysAndReferencesComeBackAsStubs() throws Exception {
        OrbImpl server = new OrbImpl(0);
        server.initServer(new Bank(), "bank");
        server.registerType("Account", AccountStub.class, Account.class);
        // The client connects to the server and tells it its own port, so each side can call.
        OrbImpl client = new OrbImpl(0, server.getLocalPort());
        client.registerType("Account", AccountStub.class, Account.class);

        Response opened = client.sendRequest(new Request("bank", "Bank", "open", new Object[] {"ann"}, new String[] {"String"}));
        assertEquals("Account", opened.getType());
        Account account = assertInstanceOf(AccountStub.class, opened.getValue());
        assertEquals(5, account.deposit(5));
        assertEquals(12, account.deposit(7));

        RemoteException failure = assertThrows(RemoteException.class,
                () -> client.sendRequest(new Request("bank", "Bank", "close", new Object[] {"bob"}, new String[] {"String"})));
        assertEquals("no account for bob", failure.getMessage());
        assertThrows(RemoteException.class, () -> client.sendRequest(new Request("vault", "Bank", "open")));
    }
}
