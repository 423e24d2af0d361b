/* Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry):
 * the base of guide-star catalog clients: which server, script and database they query. It
 * queries nothing itself. */
package gov.nasa.gsfc.sea.database;

public abstract class AbstractGuidestarClient {
    protected String fServerName;
    protected String fScriptLocation;
    protected String fShortDatabaseName;

    public void setServerName(String serverName) {
        fServerName = serverName;
    }

    public void setScriptLocation(String scriptLocation) {
        fScriptLocation = scriptLocation;
    }

    public String getShortDatabaseName() {
        return fShortDatabaseName;
    }

    public void setShortDatabaseName(String shortDatabaseName) {
        fShortDatabaseName = shortDatabaseName;
    }
}
