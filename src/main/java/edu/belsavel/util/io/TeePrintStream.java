/*
 * Copies every byte written to the wrapped stream onto a second PrintStream, writing to the second
 * stream first. The print, println, printf, format and append overrides add only optional line
 * wrapping. When wrapping is on, the second stream alone gets a '{' before the first output of a
 * line and a '}' when println ends that line, so the wrapped stream's text carries no markers. The
 * isNewLine flag is state shared by the two helpers: printLineStart clears it after emitting '{',
 * and printLineEnd sets it again. checkError and close cover both streams.
 */
package edu.belsavel.util.io;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Locale;

public class TeePrintStream extends PrintStream
	{

	protected final PrintStream fTeedStream;
	/**
	 * True until the first output of the current line has emitted its '{', so a line built from
	 * several print calls gets one opening marker.
	 */
	private boolean isNewLine = true;
	private final boolean fWrapLines;

	public TeePrintStream(OutputStream aStream, PrintStream aTeedStream, boolean aAutoFlush, boolean aWrapLines)
		{
		super(aStream, aAutoFlush);
		fTeedStream = aTeedStream;
		fWrapLines = aWrapLines;
		}

	@Override
	public boolean checkError()
		{
		// An error on the wrapped stream short-circuits the check, and the teed stream is then not
		// asked.
		return super.checkError() || fTeedStream.checkError();
		}

	@Override
	public void write(int aNext)
		{
		fTeedStream.write(aNext);
		super.write(aNext);
		}

	@Override
	public void write(byte[] aBuf, int aOff, int aLen)
		{
		fTeedStream.write(aBuf, aOff, aLen);
		super.write(aBuf, aOff, aLen);
		}

	@Override
	public void close()
		{
		// Closes the teed stream before the wrapped one.
		fTeedStream.close();
		super.close();
		}

	private void printLineStart()
		{
		if (fWrapLines && isNewLine)
			{
			fTeedStream.print('{');
			isNewLine = false;
			}
		}

	private void printLineEnd()
		{
		if (fWrapLines)
			{
			fTeedStream.print('}');
			isNewLine = true;
			}
		}

	@Override
	synchronized public void println()
		{
		printLineStart();
		// A bare println on a fresh line emits both markers, so an empty line appears as "{}" on
		// the teed stream.
		printLineEnd();
		super.println();
		}

	@Override
	public void print(boolean aBoolean)
		{
		printLineStart();
		super.print(aBoolean);
		}

	@Override
	public void print(char aChar)
		{
		printLineStart();
		super.print(aChar);
		}

	@Override
	public void print(char[] aCharArray)
		{
		printLineStart();
		super.print(aCharArray);
		}

	@Override
	public void print(double aDouble)
		{
		printLineStart();
		super.print(aDouble);
		}

	@Override
	public void print(float aFloat)
		{
		printLineStart();
		super.print(aFloat);
		}

	@Override
	public void print(int aInt)
		{
		printLineStart();
		super.print(aInt);
		}

	@Override
	public void print(long aLong)
		{
		printLineStart();
		super.print(aLong);
		}

	@Override
	public void print(Object aObject)
		{
		printLineStart();
		super.print(aObject);
		}

	@Override
	public void print(String aString)
		{
		printLineStart();
		super.print(aString);
		}

	@Override
	public PrintStream printf(Locale aLocale, String aString, Object... aObjects)
		{
		printLineStart();
		return super.printf(aLocale, aString, aObjects);
		}

	@Override
	public PrintStream printf(String aString, Object... aObjects)
		{
		printLineStart();
		return super.printf(aString, aObjects);
		}

	@Override
	public void println(boolean aBoolean)
		{
		printLineStart();
		// Uses super.print and not super.println, so the line ends through this class's println(),
		// which writes '}' once. The printLineStart inside that call does nothing, because
		// isNewLine is already false.
		super.print(aBoolean);
		println();
		}

	@Override
	public void println(char aChar)
		{
		printLineStart();
		super.print(aChar);
		println();
		}

	@Override
	public void println(char[] aCharArray)
		{
		printLineStart();
		super.print(aCharArray);
		println();
		}

	@Override
	public void println(double aDouble)
		{
		printLineStart();
		super.print(aDouble);
		println();
		}

	@Override
	public void println(float aFloat)
		{
		printLineStart();
		super.print(aFloat);
		println();
		}

	@Override
	public void println(int aInt)
		{
		printLineStart();
		super.print(aInt);
		println();
		}

	@Override
	public void println(long aLong)
		{
		printLineStart();
		super.print(aLong);
		println();
		}

	@Override
	public void println(Object aObject)
		{
		printLineStart();
		super.print(aObject);
		println();
		}

	@Override
	public void println(String aString)
		{
		printLineStart();
		super.print(aString);
		println();
		}

	@Override
	public PrintStream append(char aChar)
		{
		printLineStart();
		return super.append(aChar);
		}

	@Override
	public PrintStream append(CharSequence aCharSequence)
		{
		printLineStart();
		return super.append(aCharSequence);
		}

	@Override
	public PrintStream append(CharSequence aCharSequence, int aStart, int aEnd)
		{
		printLineStart();
		return super.append(aCharSequence, aStart, aEnd);
		}

	@Override
	public PrintStream format(Locale aLocale, String aString, Object... aObjects)
		{
		printLineStart();
		return super.format(aLocale, aString, aObjects);
		}

	}
