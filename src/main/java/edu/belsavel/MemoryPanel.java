package edu.belsavel;

import com.izforge.izpack.installer.AutomatedInstallData;
import com.izforge.izpack.installer.InstallData;
import com.izforge.izpack.installer.InstallerFrame;
import com.izforge.izpack.installer.IzPanel;

import java.awt.LayoutManager2;
import java.lang.management.ManagementFactory;

public class MemoryPanel extends IzPanel {


  private static int MEGA_BYTES = 1024 * 1024;
  private static float MEMORY_TO_USE = 0.35f;

  /**
   * The constructor.
   *
   * @param parent
   *          The parent.
   * @param idata
   *          The installation data.
   */
  public MemoryPanel(InstallerFrame parent, InstallData idata) {
    super(parent, idata);
  }

  /**
   * The constructor.
   *
   * @param parent
   *          The parent.
   * @param idata
   *          The installation data.
   * @param layout
   *          The layout manager for this panel.
   */
  public MemoryPanel(InstallerFrame parent, InstallData idata, LayoutManager2 layout) {
    super(parent, idata, layout);
  }

  /**
   * The constructor.
   *
   * @param parent
   *          The parent.
   * @param idata
   *          The installation data.
   * @param panelid
   *          The id of the panel.
   */
  public MemoryPanel(InstallerFrame parent, InstallData idata, String panelid) {
    super(parent, idata, panelid);
  }

  /**
   * The constructor.
   *
   * @param parent
   *          The parent.
   * @param idata
   *          The installation data.
   * @param panelid
   *          The id of the panel.
   * @param width
   *          Passed on to the superclass constructor.
   */
  public MemoryPanel(InstallerFrame parent, InstallData idata, String panelid,
                  int width) {
    super(parent, idata, panelid, width);
  }


  /**
   * Get the recommended memory size for the application to be run with
   * @return The recommended maximum heap size in megabytes.
   */
  private static int getMemorySize() {

    // First, get the installed memory.
    // This only works with sun mx beans
    int installedMem = Math.round(((com.sun.management.OperatingSystemMXBean)
        ManagementFactory.getOperatingSystemMXBean()).getTotalPhysicalMemorySize() / MEGA_BYTES);

    // Use the specified percentage of the installed memory, but at least 1300mb.
    int memory = Math.max(Math.round(installedMem * MEMORY_TO_USE), 1300);


    // Fixed sizes for machines with little installed memory.
    if (installedMem < 1024) {
      // under 1gb
      memory = 350;
    } else if (installedMem < 2048) {
      // under 2gb
      memory = 600;
    }

    // For 32-bit OS allocation is capped at 600mb on Windows and 1300mb on Linux
    if ((System.getProperty("os.name", "").startsWith("Windows") && System.getProperty("os.arch", "").equals("x86")) ) {
      memory = Math.min(memory, 600);
    }
    if ((System.getProperty("os.name", "").startsWith("Linux") && System.getProperty("os.arch", "").equals("i386")) ) {
      memory = Math.min(memory, 1300);
    }

    return memory;
  }

  /**
   * Stores the heap size in megabytes as the Xmx variable, so it can be substituted wherever Xmx
   * is referenced.
   */
  public static void setMemorySize(AutomatedInstallData adata) {
    adata.setVariable("Xmx", String.valueOf(getMemorySize()));
  }

  @Override
  public void panelActivate() {
    // The panel only computes a value and is skipped at once, so the user never sees it.
    setMemorySize(idata);
    parent.skipPanel();
  }

  public boolean isValidated() {
    return true;
  }

  /**
   * Prints the installed memory and the chosen heap size for checking on the current machine.
   */
  public static void main(String [] args) {
    int installedMem = Math.round(((com.sun.management.OperatingSystemMXBean)
        ManagementFactory.getOperatingSystemMXBean()).getTotalPhysicalMemorySize() / MEGA_BYTES);
    System.out.println("Installed Memory: " + installedMem);
    System.out.println("Memory: " + getMemorySize());
  }

}
