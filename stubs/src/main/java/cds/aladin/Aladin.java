/*
 * Stand-in for the Aladin sky atlas (a host program, not served by any registry).
 * launch gives a VOApp that is not connected to any Aladin: it shows no window, draws nothing,
 * runs no script command (execCommand answers null), keeps no tables or images put into it, hands
 * out none, and never calls its observers.
 */
package cds.aladin;

import cds.tools.VOApp;
import cds.tools.VOObserver;

import java.io.InputStream;

public class Aladin implements VOApp {

    protected Aladin() {
    }

    /** Starts an Aladin with the given command-line options. */
    public static Aladin launch(String options) {
        return new Aladin();
    }

    @Override
    public String putVOTable(InputStream in, String label) {
        return null;
    }

    @Override
    public String putVOTable(VOApp app, InputStream in, String label) {
        return null;
    }

    @Override
    public InputStream getVOTable(String id) {
        return null;
    }

    @Override
    public String putFITS(InputStream in, String label) {
        return null;
    }

    @Override
    public InputStream getFITS(String id) {
        return null;
    }

    @Override
    public void showVOTableObject(String[] ids) {
    }

    @Override
    public void selectVOTableObject(String[] ids) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void addObserver(VOObserver observer, int eventMask) {
    }

    @Override
    public String execCommand(String command) {
        return null;
    }
}
