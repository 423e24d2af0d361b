/* Stand-in for the Aladin VO application interface (Aladin is a host program, not served). */
package cds.tools;

import java.io.InputStream;

public interface VOApp {

    String putVOTable(InputStream in, String label);

    String putVOTable(VOApp app, InputStream in, String label);

    InputStream getVOTable(String id);

    String putFITS(InputStream in, String label);

    InputStream getFITS(String id);

    void showVOTableObject(String[] ids);

    void selectVOTableObject(String[] ids);

    void setVisible(boolean visible);

    void addObserver(VOObserver observer, int eventMask);

    String execCommand(String command);
}
