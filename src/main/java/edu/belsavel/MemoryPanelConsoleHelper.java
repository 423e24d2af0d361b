/*
 * Gives console, automated and properties-file installs the same memory sizing: each entry point
 * stores the computed heap size as the "Xmx" variable and reports success, ignoring any writer or
 * properties passed in.
 */
package edu.belsavel;

import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.installer.PanelConsole;

import java.io.PrintWriter;
import java.util.Properties;

public class MemoryPanelConsoleHelper implements PanelConsole {


  public boolean runGeneratePropertiesFile(AutomatedInstallData adata,
      PrintWriter printWriter) {
    MemoryPanel.setMemorySize(adata);
    return true;
  }

  public boolean runConsoleFromPropertiesFile(AutomatedInstallData adata,
      Properties p) {
    MemoryPanel.setMemorySize(adata);
    return true;
  }


  public boolean runConsole(AutomatedInstallData adata) {
    MemoryPanel.setMemorySize(adata);
    return true;
  }

}
