package edu.belsavel.util.view;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.EnumMap;

/*
 * Maps an enumeration type to a Color object, with saving to and restoring from a file.
 */
public class EnumColorMap<K extends Enum<K>> extends EnumMap<K, Color> {
  private static final long serialVersionUID = 1L;
  private final Class<K> myKeyType;
  private final String fSaveFile;
  
  /**
   * fSaveFile is a suffix joined to the user's home directory.
   */
  public EnumColorMap(Class<K> keyType, String iSaveFile ) {
    super(keyType);
    myKeyType = keyType;
    fSaveFile = iSaveFile;
  }

  public EnumColorMap(EnumColorMap<K> m, String iSaveFile) {
    super(m);
    myKeyType = m.myKeyType;
    fSaveFile = iSaveFile;
  }

  public K getKeyFromString(String s) {
    K k = Enum.valueOf(myKeyType, s);
    return k; 
  }
  
  private String getDefaultFilename() {
    String lHomeDirName = System.getProperty("user.home");
    if ( lHomeDirName == null ) {
      lHomeDirName = ".";
    }

    // fSaveFile is appended directly, so it must begin with a path separator to land inside the
    // home directory.
    String lFileName = lHomeDirName + fSaveFile;
    return lFileName;
  }
  
  public void save() {
    save(getDefaultFilename());
  }

  public void restore() {
    restore(getDefaultFilename());
  }
  
  public void save(String iFilename) {
    // Open the file and write the preferences to the file.
    File f = new File(iFilename);

    try {
      File fCanonicalFile = f.getCanonicalFile();
      File fParent = fCanonicalFile.getParentFile();
      createDirectory(fParent);

      // Open the file
      BufferedWriter out = new BufferedWriter(new FileWriter(fCanonicalFile));
      K[] lAllKeys = myKeyType.getEnumConstants();
      for ( K lKey : lAllKeys ) {
        // Keys with no mapped color are written as black, so a save followed by a restore fills
        // every key.
        Color c = get(lKey);
        String s = lKey.name() + ":" + EnumColorMap.getRGBString(c);
        out.write(s);
        out.newLine();
      }

      out.close();

    } catch (IOException e) {
    }
  }

  public void restore(String iFilename) {
    // Open the file and read the preferences from the file settings.
    File f = new File(iFilename);

    try {
      BufferedReader in = new BufferedReader(new FileReader(f));
      String line = null;
      while ((line = in.readLine()) != null) {
        // A line with no colon, or more than one, yields a parts count other than two; the thrown
        // IOException is swallowed silently and ends the whole restore.
        String[] parts = line.split(":");
        if (parts.length != 2) {
          throw new IOException("Invalid line in FovColors file: " + line);
        }

        // Enum.valueOf throws IllegalArgumentException on an unknown name rather than returning
        // null, so the outer catch reports it and stops reading the remaining lines.
        K lKey = Enum.valueOf(myKeyType, parts[0]);
        if ( lKey == null ) {
          continue;
        }
        
        String s = parts[1];
        try {
          // Parses "rgb(r,g,b)" as written by getRGBString, e.g. "rgb(255,0,128)" gives r=255,
          // g=0, b=128; components outside 0..255 make Color throw and the line is skipped.
          int pos = s.indexOf('(') + 1;
          int next = s.indexOf(',', pos);
          int r = Integer.parseInt(s.substring(pos, next));
          pos = next + 1;
          next = s.indexOf(',', pos);
          int g = Integer.parseInt(s.substring(pos, next));
          pos = next + 1;
          next = s.indexOf(')', pos);
          int b = Integer.parseInt(s.substring(pos, next));
          Color c = new Color(r, g, b);
          put(lKey, c);
        } catch (Exception e) {
          // Ignore malformed data
        }
      }
      in.close();
    } catch (IOException e) {        
    } catch (Exception e) {
      // Hey! This should not happen...
      System.err.println("Unexpected exception restoring colors: " + e);
      e.printStackTrace();
    }
  }

  /**
   * Create a directory.
   * 
   * @param lDir directory to create
   */
  protected static void createDirectory(File lDir) {
    // mkdir creates only the last directory level, so a missing grandparent leaves the write to
    // fail.
    if ((!lDir.isDirectory()) && !lDir.mkdir()) {
      System.err.println("Cannot create directory " + lDir);
    }
  }

  /**
   * Get RGB String
   * 
   * @param iColor desired color
   * @return string with color in RGB format of the form "rgb(r,g,b)"
   */
  public static String getRGBString(Color iColor) {
    if (iColor == null) {
      iColor = Color.black;
    }

    return String.format("rgb(%d,%d,%d)", iColor.getRed(), iColor.getGreen(), iColor.getBlue());
  }
}
