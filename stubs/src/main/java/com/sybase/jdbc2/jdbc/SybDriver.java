/*
 * Stand-in for the Sybase jConnect JDBC driver (not served by Maven Central).
 * It takes jConnect URLs, jdbc:sybase:Tds:host:port[/database][?properties], and connects through
 * the jTDS driver (net.sourceforge.jtds, which speaks the same TDS protocol to Sybase servers) as
 * jdbc:jtds:sybase://host:port[/database]. jConnect's own URL properties are not passed on.
 */
package com.sybase.jdbc2.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loading this stub class registers nothing with DriverManager, unlike jConnect, whose JDBC driver
 * registers itself when loaded.
 */
public class SybDriver implements Driver {
    private static final Pattern URL = Pattern.compile("jdbc:sybase:Tds:([^:/?]+):(\\d+)(/[^?]*)?(\\?.*)?", Pattern.CASE_INSENSITIVE);

    private final Driver fTds = new net.sourceforge.jtds.jdbc.Driver();

    /** The jTDS URL for a jConnect URL, or null if the URL is not a jConnect one. */
    static String toTdsUrl(String url) {
        Matcher m = url == null ? null : URL.matcher(url);
        if (m == null || !m.matches()) {
            return null;
        }
        return "jdbc:jtds:sybase://" + m.group(1) + ":" + m.group(2) + (m.group(3) == null ? "" : m.group(3));
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        String tdsUrl = toTdsUrl(url);
        return tdsUrl == null ? null : fTds.connect(tdsUrl, info);
    }

    @Override
    public boolean acceptsURL(String url) {
        return toTdsUrl(url) != null;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        String tdsUrl = toTdsUrl(url);
        return tdsUrl == null ? new DriverPropertyInfo[0] : fTds.getPropertyInfo(tdsUrl, info);
    }

    @Override
    public int getMajorVersion() {
        return fTds.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return fTds.getMinorVersion();
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
