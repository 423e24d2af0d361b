package gov.nasa.gsfc.util;

import edu.belsavel.tina.view.TinaOptionPane;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;

/**
 * This class contains general static utility methods that are generally useful
 * to more than one other class in the package.
 */
public class Utilities
{
    /** Parent of this Sea */
    private static Object pParent = null;
    private static URL pBaseUrl = null;

    public static boolean checkLocalReadAccess()
    {
        try
        {
            // With no security manager installed, disk access is always reported as allowed.
            // Otherwise a read check on one fixed path stands in for all local reads.
            if (System.getSecurityManager() != null)
                System.getSecurityManager().checkRead("/images/BrowserFrame/BackButton.gif");
            return true;
        }
        catch(SecurityException e)
        {
            return false;
        }
    }

    public final static int FF_JARONLY = 1;
    public final static int FF_JARFIRST = 2;
    public final static int FF_JARLAST = 3;
    public final static int FF_JARNEVER = 4;

    /**
     * Find a file. The specified filename can be one of three ways:
     * (1) An absolute disk filepath
     * (2) A relative disk filepath
     * (3) A path relative to the base URL
     *
     * @param filename the filename to find
     * @param findOrder an instance of FF_JARxxxx that controls the order
     *                  in which methods of searching are used
     */
    public static InputStream findFile(String filename, int findOrder)
    {
        boolean allowdisk;
        InputStream file = null;

        // Determine if local read access is allowed.
        // This means access to the local disk drive.
        allowdisk = checkLocalReadAccess();

        // Build a URL which is base URL + filepath, to be used below
        URL url = null;
        try
        {
          if (pBaseUrl != null)
          {
            String baseUrl = pBaseUrl.toString();

            // if the base URL ends with a slash and this file starts with one, eliminate the extra slash
            if(pBaseUrl.toString().endsWith("/") && filename.charAt(0) == '/' )
              url = new URL(baseUrl.substring(0, baseUrl.length() - 1) + filename);

            else //normal behavior
              url = new URL(pBaseUrl.toString() + filename);
          }
        }
        catch (MalformedURLException e)
        {
          // ignore this error
          MessageLogger.getInstance().writeError("Utilities", "Ignored exception in findfile e=" + e.toString());
        }

        StringBuffer info = new StringBuffer();
        info.append("findFile( " + filename + ") ");
        // Depending on the search method specificied by the order,
        // look for the file.
        switch (findOrder)
        {
            case FF_JARONLY:
                info.append("JARONLY: ");
                file = findFileJar(filename);
                info.append((file == null) ? " not found" : " found in jar");
                break;
            case FF_JARFIRST:
                info.append("JARFIRST: ");
                file = findFileJar(filename);
                info.append((file == null) ? " not in jar, " : " is in jar");

                if (file == null)
                {
                    if (allowdisk)
                    {
                        file = findFileDisk(filename);
                        info.append((file == null) ? " not on disk, " : " found on disk");
                    }
                    if (file == null && (url != null))
                    {
                        file = findFileUrl(url);
                        info.append((file == null) ? " not by URL" : " found at URL = " + url.toString());
                    }
                }
                break;
            case FF_JARLAST:
                info.append("JARLAST: ");
                if (allowdisk)
                {
                    file = findFileDisk(filename);
                    info.append((file == null) ? " not on disk, " : " found on disk");
                }
                if (file == null && (url != null))
                {
                    file = findFileUrl(url);
                    info.append((file == null) ? " not by URL, " : " found at URL = " + url.toString());
                }
                if (file == null)
                {
                    file = findFileJar(filename);
                    info.append((file == null) ? " not in jar" : " is in jar");
                }
                break;
            case FF_JARNEVER:
                info.append("JARNEVER: ");
                if (allowdisk)
                {
                    file = findFileDisk(filename);
                    info.append((file == null) ? " not on disk, " : " found on disk");
                }
                if (file == null && (url != null))
                {
                    file = findFileUrl(url);
                    info.append((file == null) ? " not by URL" : " found at URL = " + url.toString());
                }
                break;
        }
        if (file == null)
            info.append(". returning null");
        return file;
    }

    /**
     * Actually locate the file on the disk
     */
    private static InputStream findFileDisk(String filename)
    {
        String newFilename = null;
        FileInputStream fis = null;
        File f = null;

        // try relative path
        try
        {
            // A leading slash is first tried relative to the working directory ("/data/x.txt"
            // becomes "./data/x.txt"). Only then is the name tried as given.
            if(filename.startsWith("/") == true)
              newFilename = "." + filename;
            else
              newFilename = filename;
            f = new File(newFilename);
            if (f.exists() && f.canRead())
                fis = new FileInputStream(f);
        }
        catch (IOException e)
        {
        }

        // try absolute path
        if (fis == null)
        {
            try
            {
                newFilename = filename;
                f = new File(newFilename);
                if (f.exists() && f.canRead())
                    fis = new FileInputStream(f);
            }
            catch (IOException e)
            {
            }
        }
        return fis;
    }

    /**
     * Actually locate the file in the jar
     */
    private static InputStream findFileJar(String path)
    {
        InputStream file = null;
        Class c = null;

        try
        {
            c = Utilities.class;
            // A path with a leading '/' resolves from the classpath root. Any other path resolves
            // relative to this class's package. For rooted paths the "." form is tried as a second
            // chance.
            file = c.getResourceAsStream(path);
            if (file == null && path.startsWith("/"))
                file = c.getResourceAsStream("." + path);
        }
        catch (Exception e)
        {
        }
        return file;
    }

    /**
     * Actually locate the file by URL
     */
    private static InputStream findFileUrl(URL url)
    {
        if (url == null) return null;
        InputStream fis = null;
        try
        {
            // It's possible to have a no-such file error,
            // which is handled below.
            try
            {
                fis = url.openStream();
                if (fis != null)
                {
                    // If we got HTML when we expected anything else, fail now.
                    if (!(url.toString().endsWith(".html")) &&
                        !(url.toString().endsWith(".htm")))
                    {
                        // Lower-case mode makes the check match "<HTML" and "<Head" as well as
                        // "<html". Only the first word after a leading '<' is examined, and only
                        // when the URL does not end in .html or .htm.
                        StreamTokenizer st = new StreamTokenizer(new BufferedReader(new InputStreamReader(fis)));
                        st.lowerCaseMode(true);
                        st.nextToken();
                        if (st.ttype == '<')
                        {
                            st.nextToken();
                            if (st.ttype == st.TT_WORD)
                                if (st.sval.equals("html") || st.sval.equals("head"))
                                    fis = null;
                        }
                    }
                    // The tokenizer has already consumed the start of the stream, so a stream that
                    // passed the HTML check is closed and opened again to give the caller the
                    // content from its first byte.
                    if (fis != null)
                    {
                        fis.close();
                        fis = url.openStream();
                    }
                }
            }
            // If the URL found no file, then there's
            // no file to load. So ignore the error.
            catch(IOException e)
            {
            }
        }
        // If a security exception occurs, handle it by returning a null stream.
        catch(SecurityException e)
        {
            fis = null;
        }
        return fis;
    }

    static public Image findImage(Component comp, String filename)
    {
        // Applets never read the local disk, whatever the security manager allows. The search
        // order is the component's class resources, then the system class loader, then the base
        // URL.
        boolean allowdisk = isApplet() ? false : checkLocalReadAccess();

        Image img = null;
        StringBuffer info = new StringBuffer();
        info.append("findImage( " + filename + ") ");

	// Look in the jar first
	URL url = null;
	try
        {
            url = comp.getClass().getResource(filename);
        }
	catch(NullPointerException e)
	{
               // there is no such file; just ignore the exception
	}

	if(url != null)
	{

            img = loadImage(comp, url);
	
        }

	info.append((img == null) ? "not in jar, " : "is in jar ");
        // Try the system class loader.
        // If this is an applet, don't allow reading of files
        // on our own system.
        if (img == null && allowdisk)
        try
        {
            url = null;
            if(filename.startsWith("/") == true)
                url = ClassLoader.getSystemResource("." + filename);
            else
                url = ClassLoader.getSystemResource(filename);

            img = loadImage(comp, url);
            info.append((img == null) ? "not on disk, " : "found on disk ");
        }
	catch(Exception e)
	{
            // ignore errors; we just won't show the image
	}

        // If an URL exists, try using the file as an URL filename.
        if (img == null && pBaseUrl != null)
        try
        {
            url = new URL(pBaseUrl.toString() + filename);
            img = loadImage(comp, url);
            if (img == null)
                info.append("not by URL ");
            else
                info.append("found at URL = " + url.toString());
        }
        catch(Exception e)
        {
        }

        if (img == null)
            info.append("returning null");
        MessageLogger.getInstance().writeDebug("Utilities", info.toString());
        return img;
    }
    public static boolean isApplet()
    {
      // This stays false until setParent has been given an Applet.
      return pParent != null ? (pParent instanceof Applet) : false;
    }

    static public Image loadImage(Component comp, URL url)
    {
        Image img = null;

        if (comp == null)
        {
            throw new IllegalArgumentException("loadImage called with null Component");
        }

        if (url == null)
        {
            return null;
        }

        try
        {
            Image tmpImg =  Toolkit.getDefaultToolkit().getImage(url);
            MediaTracker tracker = new MediaTracker(comp);
            tracker.addImage(tmpImg, 0);
            // This blocks until the image has finished loading or failed. A failed load still
            // returns the Image object rather than null.
            tracker.waitForID(0);
            img = tmpImg;
        }
        // On security problems, try loading the image once more.
	catch (SecurityException e)
	{
            try
            {
                Image tmpImg =  Toolkit.getDefaultToolkit().getImage(url);
               MediaTracker tracker = new MediaTracker(comp);
               tracker.addImage(tmpImg, 0);
               tracker.waitForID(0);
               img = tmpImg;
            }
            catch (Exception e1)
       	    {
                MessageLogger.getInstance().writeError("Utilities", "Unable to load image " + url.toString() + ": " + e1.toString());
                img = null;
            }
	}
        catch (Exception e)
        {
            MessageLogger.getInstance().writeError("Utilities", "Unable to load image " + url.toString() + ": " + e.toString());
            img = null;
        }
        return img;
    }

    public static boolean equalsWithNull(Object o1, Object o2)
    {
      if(o1 == null) {
	if(o2 == null) {
	  return true;
	}

	return false;
      }

      if(o2 == null) {
	return false;
      }

      return(o1.equals(o2));
    }

    public static boolean equalsWithNaN(double d1, double d2)
    {
      // Two NaNs compare equal here, while == would say false. Also, 0.0 and -0.0 compare equal.
      if(Double.isNaN(d1) && Double.isNaN(d2)) {
        return true;
      }

      if(Double.isNaN(d1) || Double.isNaN(d2)) {
        return false;
      }

      if(d1 == d2) {
        return true;
      }

      return false;
    }
      
    public static final boolean vectorEquals(Vector v1, Vector v2)
    {
        if ((v1 == null) && (v2 == null))
            return true;
        else if (v1 == null)
            return false;
        else if (v2 == null)
            return false;
        else if (v1.size() != v2.size())
            return false;

        for (int i = 0; i < v1.size(); ++i)
        {
            // equals is called on the first vector's elements, so those must be non-null. Order
            // matters.
            if (!v1.elementAt(i).equals(v2.elementAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Returns 10 raised to the x power, computed with Math.exp().
     */

    public static double antilog10(double x)
    {
        // For example, x = 2 gives exp(2 * ln 10), which is about 100 after floating-point
        // rounding.
        return( Math.exp( x * Math.log(10) ) );
    }
    public static double log10 (double value)
    {
      final double log10 = Math.log(10);
      // Zero gives negative infinity, and negative values give NaN.
      return Math.log(value) / log10;
    }

    public static String repeat(String str, int times)
    {
        StringBuffer sb = new StringBuffer();
        // A times value of zero or less gives the empty string.
        for (int i = 0; i < times; i++)
            sb.append(str);
        return sb.toString();
    }

    public static final boolean arrayEquals(Object[] o1, Object[] o2)
    {
        if ((o1 == null) && (o2 == null))
            return true;
        else if (o1 == null)
            return false;
        else if (o2 == null)
            return false;
        else if (o1.length != o2.length)
            return false;

        for (int i = 0; i < o1.length; ++i)
        {
            // equals is called on the first array's elements, so those must be non-null.
            if (!o1[i].equals(o2[i]))
                return false;
        }
        return true;
    }

    public static String getObjectIdString(Object o)
    {
        String objectId;
        if (o == null)
        {
            objectId = "<null>";
        }
        else
        {
            // Any class under gov.nasa.gsfc.sea loses its prefix. For example, "class
            // gov.nasa.gsfc.sea.Foo/1234" becomes "Foo/1234".
            objectId = o.getClass().toString() + "/" + o.hashCode();
            String prefix = "class gov.nasa.gsfc.sea.";
            int len = prefix.length();
            if (objectId.indexOf(prefix) >= 0)
            {
                objectId = objectId.substring(len, objectId.length());
            }
        }
        return objectId;
    }

    /**
     * Shows a web page using either the current browser (if Sea is running as
     * an applet) or a scrolled panel that loads the web page.
     */
    public static void showWebPage(String strUrl) throws MalformedURLException
    {
        try
        {
            if (Utilities.isApplet())
            {
                URL u = new URL(strUrl);
                ((Applet)getParent()).getAppletContext().showDocument(u, "SEA");
            }
            else
            {
                HelpManagerSea.getInstance().setHelpTopic(new URL(strUrl));
            }
        }
        catch (MalformedURLException e)
        {
            // Malformed URLs go back to the caller. Every other failure is only logged.
            throw e;
        }
        catch (Exception e)
        {
            MessageLogger.getInstance().writeError("Utilities", "Unable to show web page: " + e.toString());
            e.printStackTrace();
        }
    }

    public static String toStringRounded(double d, int minDigits)
    {
        String strDouble = Double.toString(d);
        int index = strDouble.indexOf('.');
        // This applies only when more than minDigits digits follow the point. For example, "2.5"
        // with minDigits 2 is returned unchanged.
        if ((index >= 0) && (strDouble.indexOf('E') < 0) && (index < strDouble.length() - minDigits - 1))
        {
            // With d = 3.14159 and minDigits 2, the digit after the kept ones is '5'. The code
            // adds 0.01 to get 3.15159 and then cuts it to "3.15". Negative values get the step
            // subtracted: -2.346 becomes "-2.35".
            float nextDigit = (float)strDouble.charAt(index + minDigits + 1);
            if (nextDigit >= '5')
            {
                // Round up in the last kept digit
                double roundUp = Math.pow(10, -minDigits);
                if (d < 0)
                    roundUp = -roundUp;
                strDouble = Double.toString(d + roundUp);
            }
            String umm = strDouble.substring(0, index+minDigits+1);
            int len = umm.length();

            // For cases like -34.499999999999, trim the whole thang to
            // what Java says you should see without the extra digits.
            umm = Double.toString( (Double.valueOf(umm)).doubleValue() );
            umm = umm.substring( 0, Math.min(len, umm.length()) );
            strDouble = umm;
        }
        return strDouble;
    }

    /** This output is needed in all logs for debugging */
    public static void writeSystemProperties()
    {
        MessageLogger.getInstance().writeInfo(null, getSystemProperties());
    }

    private final static String STR_NewLine  = "\n".intern();
    public static String getSystemProperties()
    {
        StringBuffer sb = new StringBuffer();
        try
        {
            // A property the platform does not define is appended as the text "null".
            sb.append("Java Version: "); sb.append(System.getProperty("java.version")); sb.append(STR_NewLine);
            sb.append("Java Vendor: "); sb.append(System.getProperty("java.vendor")); sb.append(STR_NewLine);
            sb.append("VM: "); sb.append(System.getProperty("java.vm.name"));
              sb.append(", Version "); sb.append(System.getProperty("java.vm.version"));
              sb.append(", "); sb.append(System.getProperty("java.vm.vendor")); sb.append(STR_NewLine);
            sb.append("JIT: "); sb.append(System.getProperty("java.compiler")); sb.append(STR_NewLine);
            sb.append("Platform: "); sb.append(System.getProperty("os.name"));
              sb.append(", "); sb.append(System.getProperty("os.arch")); 
              sb.append(", Version "); sb.append(System.getProperty("os.version")); sb.append(STR_NewLine);
        }
        catch (Exception e)
        {
            sb.append("\nUnable to access system properties: "); sb.append(e.toString()); sb.append(STR_NewLine);
        }
        return sb.toString();
    }

    public static double degreesToRadians(double degrees)
    {
        return (degrees * Math.PI / 180.0);
    }

    public static double radiansToDegrees(double radians)
    {
        return (radians * 180.0 / Math.PI);
    }
      /**
       * Presents a dialog asking the user to confirm replacing a file.  Returns true
       * if and only if the user indicates replacement is okay; returns false if the
       * user chooses to cancel.
       */
      public static boolean confirmFileReplace(Component pParent, String pathname, String title)
      {
        // option type 0 (yes/no), message type 3 (question)
        int answer = TinaOptionPane.showOptionDialog(pParent, "\"" +  pathname + "\" already exists." + "\n"
                    + "Do you want to replace it?", title, 0, 3, null,
                new String[] {"Replace", "Cancel"}, "Cancel");

        // Any answer other than 0, the first option "Replace", counts as cancel.
        return answer == 0;

      }


    public static void setParent(Object pParent)
    {
      Utilities.pParent = pParent;
      // Only an Applet parent replaces the base URL with its code base. Any other parent leaves
      // the current base URL in place.
      if (Utilities.pParent instanceof Applet)
      {
        pBaseUrl = ((Applet)Utilities.pParent).getCodeBase();
        MessageLogger.getInstance().writeDebug("Utilities", "codebase=" + pBaseUrl.toString());
        MessageLogger.getInstance().writeDebug("Utilities", "docbase=" + ((Applet)Utilities.pParent).getDocumentBase().toString());
      }
    }

    public static Object getParent()
    { return(pParent); }

    public static URL getBaseUrl()
    { return(pBaseUrl); }

    public static void setBaseUrl(URL pBaseUrl)
    { Utilities.pBaseUrl = pBaseUrl; }


  /**
   * Replace all occurrences of keyword in strSource with strNew.
   * @param strSource the source string
   * @param strKey the string to be replaced
   * @param strNew the new string to replace with
   * @return a copy of strSource with all occurrences of strKey replaced with strNew
   */
  public static String replace(String strSource, String strKey, String strNew)
  {
    StringBuffer sb = new StringBuffer();
    int index = 0;
    int index2 = 0;

    while((index = strSource.indexOf(strKey, index2)) > -1)
    {
      sb.append(strSource.substring(index2, index));
      sb.append(strNew);
      // The search resumes after the replaced text, so inserted text is never scanned again. For
      // example, replace("aaa", "a", "aa") gives "aaaaaa".
      index2 = index + strKey.length();
    }
    if (index2 < strSource.length())
    {
      sb.append(strSource.substring(index2, strSource.length()));
    }
    return (sb.length() > 0 ? sb.toString() : strSource);
  }


  public static Document loadDomDocument(InputStream inputStream)
  {
    SAXBuilder builder = new SAXBuilder();
    Document doc = null;
    //probably a better way to handle this but this will work for now.
    builder.setValidation(false);
    // do not resolve external entities
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    try
    {
      // A parse failure is printed and null is returned, so callers must check for null.
      doc = builder.build(inputStream);
    }
    catch (Exception e) { e.printStackTrace(); }
    return(doc);
  }

  public static String skipCommentLines(BufferedReader reader) throws IOException
  {
     String line = reader.readLine();
        while (line != null) {
            line = line.trim();
            // Blank lines and lines starting with '#' are skipped. Null is returned when the
            // reader runs out.
            if (line.length() != 0 && line.charAt(0) != '#') {
                return line;
            }
            line = reader.readLine();
        }
        return null;
  }

    public static int findWhiteSpace(String szLine, int i)
    {
        // Only the space character counts as white space; tabs do not. If no space follows i, the
        // line length is returned.
        while (i < szLine.length())
        {
            if (szLine.charAt(i) == ' ')
                return i;
            i++;
        }
        return i;
    }

    public static int skipWhiteSpace(String szLine, int i)
    {
        while (i < szLine.length())
        {
            if (szLine.charAt(i) != ' ')
                return i;
            i++;
        }
        return i;
    }
    /**
     * This buffer is shared by every call. A line may hold at most 100 columns.
     */
    private static double []values= new double[100];
    /**
     * iPos should point at the first character of a value, since a leading space produces an empty
     * token. For example, "1.5  2 3" from 0 gives {1.5, 2.0, 3.0}. A token that is not a number
     * gives NaN.
     */
    public static double[] parseDoubleColumns(String szLine, int iPos)
    {

        int iCount = 0;
        int iNext;
        String szValue;
        while (iPos < szLine.length())
        {
            iNext = findWhiteSpace(szLine, iPos);
            szValue = szLine.substring(iPos, iNext);
            iNext = skipWhiteSpace(szLine, iNext);
            iPos = iNext;
            //add the value to the value array.
            try
            {
                values[iCount] = Double.parseDouble(szValue);
            }
            catch (java.lang.NumberFormatException nfe)
            { nfe.printStackTrace();
              values[iCount] = Double.NaN;}

            iCount++;
        }
        double out[] = new double[iCount];
        // The result is copied out because the shared buffer is overwritten by the next call.
        System.arraycopy(values, 0, out, 0, iCount);
        return out;
    }


  public static void addErrorToMap(Map<String, ArrayList<Exception>> errorMap, Exception e)
  {
    ArrayList<Exception> exceptions = null;
    // All exceptions are collected under the single key "error". The list is created on first use
    // and shared by later calls on the same map.
    if (errorMap.containsKey("error")) {
      exceptions = errorMap.get("error");
    } else {
      exceptions = new ArrayList<Exception>();
      errorMap.put("error", exceptions);
    }

    exceptions.add(e);
    
  }
}
