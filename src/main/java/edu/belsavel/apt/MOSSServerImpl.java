/*
 * Runs the external Percy program on a file sent by a client and returns what it produced. runMOSS
 * writes the contents into a new time-stamped folder under mossfiles. It then calls runPercy,
 * which starts the program on that folder and waits for it. Finally it reads back three output
 * files named after the input with its last four characters removed. isInside checks that each
 * folder and file path stays below its base folder. I/O problems reach the client as
 * RemoteException, and a failing Percy run as MOSSException.
 */
package edu.belsavel.apt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MOSSServerImpl extends UnicastRemoteObject implements MOSSServer {

   private static final Logger logger = Logger.getLogger(MOSSServer.class.getName());

   /**
    * Percy output lines that start with this text, leading space included, mark the run as failed
    * even when the exit code is zero.
    */
   private static final String sERROR_STRING = " Error: ";

   /**
    * Relative to the working directory; the constructor creates it if it is absent.
    */
   private final File fMossDir = new File("mossfiles");

   /** The Percy program (setting apt.moss.percy, else run_percy in the working folder). */
   private static final String PERCY = System.getProperty("apt.moss.percy", "./run_percy");

   public MOSSServerImpl() throws RemoteException {
      writeLogEntry("Starting MOSS Server");
      if (!fMossDir.exists()) {
         fMossDir.mkdir();
      }
   }

   public char[][] runMOSS(String iFilename, char[] iFileContents) throws RemoteException, MOSSException {
      try {
         writeLogEntry("Running MOSS. Filename " + iFilename);

         // Drops the last four characters, so "obs.txt" gives "obs", whose outputs are obs.trh,
         // obs.wnd and obs_position.rpt; a name shorter than four characters makes substring throw
         // StringIndexOutOfBoundsException, which is not caught here.
         String lFilenameRoot = iFilename.substring(0, iFilename.length() - 4);

         // The millisecond suffix gives each run its own folder, such as
         // mossfiles/obs.txt.<millis>; the check below rejects names such as "../x" whose
         // canonical path leaves mossfiles.
         File lFolder = new File(fMossDir, iFilename + "." + Calendar.getInstance().getTimeInMillis());
         if (!isInside(fMossDir, lFolder)) {
            throw new IOException("Invalid filename: " + iFilename);
         }

         writeLogEntry("Folder: " + lFolder.getAbsolutePath());

         if (!lFolder.exists()) {
            lFolder.mkdir();
         }

         File lPercyFile = new File(lFolder, iFilename);
         // The file is also checked against the run folder, so the written file must lie below
         // that folder as well.
         if (!isInside(lFolder, lPercyFile)) {
            throw new IOException("Invalid filename: " + iFilename);
         }

         writeLogEntry("Percy File: " + lPercyFile.getAbsolutePath());

         FileWriter lWriter = new FileWriter(lPercyFile);
         lWriter.write(iFileContents);
         lWriter.close();

         writeLogEntry("Running Percy");
         runPercy(lFolder.getAbsolutePath(), iFilename);
         writeLogEntry("Reading output products");

         File lOutputFile1 = new File(lFolder, lFilenameRoot + ".trh");
         // Each output defaults to an empty array, so a missing file yields an empty entry rather
         // than null, and the result always has three entries.
         char[] lFile1Contents = new char[0];
         if (lOutputFile1.exists()) {
            FileReader lReader = new FileReader(lOutputFile1);
            // The array is sized from the file length and filled by a single read call.
            lFile1Contents = new char[(int) lOutputFile1.length()];
            lReader.read(lFile1Contents);
            lReader.close();

            writeLogEntry("Read output file: " + lOutputFile1);
         } else {
            writeLogEntry("File not found: " + lOutputFile1);
         }

         File lOutputFile2 = new File(lFolder, lFilenameRoot + ".wnd");
         char[] lFile2Contents = new char[0];
         if (lOutputFile2.exists()) {
            FileReader lReader = new FileReader(lOutputFile2);
            lFile2Contents = new char[(int) lOutputFile2.length()];
            lReader.read(lFile2Contents);
            lReader.close();

            writeLogEntry("Read output file: " + lOutputFile2);
         } else {
            writeLogEntry("File not found: " + lOutputFile2);
         }

         File lOutputFile3 = new File(lFolder, lFilenameRoot + "_position.rpt");
         char[] lFile3Contents = new char[0];
         if (lOutputFile3.exists()) {
            FileReader lReader = new FileReader(lOutputFile3);
            lFile3Contents = new char[(int) lOutputFile3.length()];
            lReader.read(lFile3Contents);
            lReader.close();

            writeLogEntry("Read output file: " + lOutputFile3);
         } else {
            writeLogEntry("File not found: " + lOutputFile3);
         }

         // The order is fixed: .trh, then .wnd, then _position.rpt, and callers tell the files
         // apart by position.
         return new char[][]{lFile1Contents, lFile2Contents, lFile3Contents};
      } catch (IOException e) {
         writeLogEntry("Error: " + e.getMessage());
         // Only the message crosses to the client; the original exception stays on the server
         // side.
         throw new RemoteException(e.getMessage());
      }
   }

   @Override
   public String asString() {
      return toString();
   }

   private void runPercy(String iFolder, String iFilename) throws RemoteException, MOSSException {
      try {
         // This string is used only for the log entry.
         String lCommand = PERCY + " " + iFolder + " " + iFilename + " >> MOSS_Server.log";
         writeLogEntry("Running: " + lCommand);
         // Pass the arguments separately so the client-supplied filename cannot add extra arguments;
         // the error output is discarded, so a full error pipe cannot block Percy
         Process lServer = new ProcessBuilder(PERCY, iFolder, iFilename, ">>", "MOSS_Server.log").redirectError(ProcessBuilder.Redirect.DISCARD).start();
         InputStream lOutput = lServer.getInputStream();
         InputStreamReader lOutputReader = new InputStreamReader(lOutput);
         BufferedReader lOutputBuffer = new BufferedReader(lOutputReader);
         // Collects every output line after a fixed heading; the result becomes the MOSSException
         // message.
         StringBuilder lErrorLog = new StringBuilder("Solar System Target Processing failed on server");
         boolean lErrorFound = false;
         String lLine = null;
         // Reading to the end of the stream before waitFor keeps the process from stalling on a
         // full output pipe.
         while ((lLine = lOutputBuffer.readLine()) != null) {
            writeLogEntry("<output>: " + lLine);
            lErrorLog.append(lLine).append("\n");
            if (lLine.startsWith(sERROR_STRING)) {
               lErrorFound = true;
            }
         }

         lServer.waitFor();

         // Either a nonzero exit code or an error line fails the run; for example, exit code 0
         // with a line beginning " Error: " still throws MOSSException.
         if (lServer.exitValue() != 0 || lErrorFound) {
            writeLogEntry("Error: MOSS exit code " + lServer.exitValue());
            throw new MOSSException(lErrorLog.toString(), lServer.exitValue());
         }
      } catch (IOException e) {
         writeLogEntry("Error: " + e);
         throw new RemoteException(e.getMessage());
      } catch (InterruptedException e) {
         // An interruption while waiting is also reported as a RemoteException.
         writeLogEntry("Error: " + e);
         throw new RemoteException(e.getMessage());
      }
   }

   private void writeLogEntry(String iLogEntry) {
      logger.log(Level.INFO, iLogEntry);
   }

   /**
    * Compares canonical paths, which resolve "..", and first adds a trailing separator, so that a
    * sibling such as mossfiles2 does not count as inside mossfiles.
    */
   private static boolean isInside(File iBase, File iFile) throws IOException {
      String lBase = iBase.getCanonicalPath();
      if (!lBase.endsWith(File.separator)) {
         lBase = lBase + File.separator;
      }
      return iFile.getCanonicalPath().startsWith(lBase);
   }

   @Override
   public String toString() {
      return "MOSS Server: Moss Dir " + fMossDir.getPath();
   }
}
