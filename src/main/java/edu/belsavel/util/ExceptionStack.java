package edu.belsavel.util;

import com.google.common.base.Joiner;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

public class ExceptionStack {

  private final Throwable fException;

  final private String fString;
  protected int fSkipLines = 1;

  public static class StackTraceException extends Exception 
  {
    public StackTraceException(String aString)
    {
      super(aString);
    }
    public StackTraceException(){
    }

  }


  // Print Stack Trace Methods
  //////////////////////////////////////////////////////////////////////
  public static String getStackTrace(Throwable ex) {
    StringWriter strWriter = new StringWriter();
    ex.printStackTrace(new PrintWriter (strWriter));
    return strWriter.toString();
  }

  public static StackTraceElement [] getStackTrace () {
    StackTraceElement[] theStackTrace = Thread.currentThread().getStackTrace();
    return theStackTrace;
  }

  /**
   * Method names are matched by substring, so "print" also matches "printStackTrace". Index 0 is
   * skipped.
   */
  public static boolean stackHas(String match){
    StackTraceElement[] stack = getStackTrace();
    for (int i = 1; i < stack.length; i++) {
      if (stack[i].getMethodName().contains(match)) {
	return true;
      }
    }
    return false;
  }
  
  //  @see _printStackTrace, to permit simplified handling of common use cases. 
  public static void printStackTrace(){
    _printStackTrace(new ExceptionStack(), null, null);
  }
  public static void printStackTrace(int maxLines){
     _printStackTrace(new ExceptionStack(), maxLines, null);
  }
  public static void printStackTrace(int maxLines, PrintStream stream){
     _printStackTrace(new ExceptionStack(), maxLines, stream);
  }
  public static void printStackTrace(Throwable exception){
     _printStackTrace(new ExceptionStack(exception), null, null);
  }
  public static void printStackTrace(Throwable exception, int maxLines){
    _printStackTrace(new ExceptionStack(exception),
		     maxLines, null);
  }
  public static void printStackTrace(String briefMessage, int maxLines){
     _printStackTrace(new ExceptionStack(briefMessage),
    		   maxLines, null);
  }
  public static void printStackTrace(String briefMessage){
     _printStackTrace(
		      new ExceptionStack(briefMessage),
		      null, null);
  }

  private static void _printStackTrace(final ExceptionStack stackTrace,
				       final Integer maxLines,
				       PrintStream printStream)
  {
    // A null stream falls back to System.err.
    if(printStream==null){
      printStream = System.err;
    }
    // Account for callers:
    stackTrace.fSkipLines++;
    stackTrace.fSkipLines++;
    // With no maxLines, the full text is printed and fSkipLines is not used.
    if(maxLines==null){
    	printStream.println(stackTrace.getString());
    } else {
	printStream.println(stackTrace.getString(maxLines.intValue()));
    }
  }


  // Public methods
  //////////////////////////////////////////////////////////////////
  public String getString(){
    return fString;
  }
  public String getString(final int maxLines){

    // The "..." is joined directly to the first selected line, with no newline between them.
    return selectLines(fString, 0, 1) + "\n" +
    "..." +  selectLines(fString, fSkipLines, maxLines);
  }

  public void print(int maxLines, PrintStream aStream){
    aStream.println( getString(maxLines));
  }
  public void print(int maxLines){
    print(maxLines,System.err);
  }

  public void print( PrintStream aStream){
    aStream.println(getString());
  }
  public void print(){
    print(System.err);
  }


  // Constructors
  ////////////////////////////////////////////////////////////////////
  public ExceptionStack(Throwable ex)
  {
    // fString holds the given throwable's own trace. Its first line is the exception's toString,
    // which is why the skip count rises to 2.
    fException = ex;
    StringWriter strWriter = new StringWriter();
    ex.printStackTrace(new PrintWriter (strWriter));
    fString = strWriter.toString();
    // Take into account the discarded 'toString'
    fSkipLines ++;
  }

  // This is the opposite of an "exception". It's a
  // controlled "exception" that does NOT involve failure.
  public ExceptionStack(final String message)
  {
    Throwable ex;
    try {
      // The trace is recorded here, so its top frames belong to ExceptionStack itself.
      throw new StackTraceException(message);
    } catch (StackTraceException exception){
      ex = exception;
    }
    fException = ex;
    fString = getStackTrace(ex);
    // Take into account the discarded 'toString'
    fSkipLines ++;
  }

  public ExceptionStack()
  {
    // This delegates with an empty message and adds one more skip for this extra constructor
    // frame.
    this("");
    // Take into account the discarded 'toString'
    fSkipLines ++;
  }


  // Private helper:
  //////////////////////////////////////////////////////////////////
  private static String selectLines(final String input, final int first, final int count)
  {
    String[] lines = input.split("\n");
    int nLines = lines.length;
    int last =  Math.min(first+count-1,nLines-1);
    int firstSelected = Math.min(first,nLines-1);
    return Joiner.on("\n").join(Arrays.
			copyOfRange(lines,firstSelected,last+1));
  }
}
