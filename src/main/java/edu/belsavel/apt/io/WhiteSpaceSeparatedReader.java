package edu.belsavel.apt.io;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns whitespace-separated lines into quoted CSV, then reuses the comma CSV reader.
 */
public class WhiteSpaceSeparatedReader extends CsvTableReader
    {
    private static final char COMMA = ',';
    private static final Character QUOTE_CHAR = '"';

    public WhiteSpaceSeparatedReader()
        {
        super(COMMA);
        }

    @Override
    public ArrayList<String> readReaderIntoListOfStrings(Reader reader) throws IOException
        {
        List<String> linesFromSuper = super.readReaderIntoListOfStrings(reader);
        
        ArrayList<String> list = Lists.newArrayListWithCapacity(linesFromSuper.size());
        for (String line : linesFromSuper)
            {
            if (isComment(line))
                {
                // For comment lines the marker is removed before conversion and put back
                // afterwards, so the marker itself is never quoted.
                list.add(COMMENT_CHARACTER + processLine(stripCommentCharacter(line)));
                }
            else
                {
                list.add(processLine(line));
                }
            }
        return list;
        }

    private static enum ProcessingState
        {
        BEFORE_FIRST_TOKEN, BETWEEN_TOKENS, IN_QUOTED_TOKEN, IN_NORMAL_TOKEN, POSSIBLE_EMBEDDED_QUOTE
        }

    /**
     * This function uses a FSM to accomplish the following:
     * <p/>
     * 1. Strip leading and trailing whitespaces. 2. Wrap all fields (handling fields that contain embedded spaces and
     * fields that contain embedded quotes properly) with double quotes. 3. Escape any embedded quotes. 4. Replace each
     * run of whitespace with a single comma.
     */
    public static String processLine(String line) throws IOException
        {
        StringBuilder result = new StringBuilder(line.length());
        ProcessingState processingState = ProcessingState.BEFORE_FIRST_TOKEN;
        // Worked example: the line  a "b c" d  becomes "a","b c","d".
        for (Character currentChar : line.toCharArray())
            {
            boolean addToResult = true;
            switch (processingState)
                {
                case BEFORE_FIRST_TOKEN:
                    if (Character.isWhitespace(currentChar))
                        {
                        addToResult = false;
                        }
                    else if (QUOTE_CHAR.equals(currentChar))
                        {
                        processingState = ProcessingState.IN_QUOTED_TOKEN;
                        }
                    else
                        {
                        // This is the beginning of the first token and it has no quotes - wrap whole thing with quotes
                        result.append(QUOTE_CHAR);
                        processingState = ProcessingState.IN_NORMAL_TOKEN;
                        }
                    break;
                case BETWEEN_TOKENS:
                    // A separating comma is written only when a new token starts, so trailing
                    // whitespace never adds an empty field.
                    if (!Character.isWhitespace(currentChar))
                        {
                        result.append(',');
                        }
                    if (Character.isWhitespace(currentChar))
                        {
                        // This is whitespace between tokens - keep skipping them
                        addToResult = false;
                        }
                    else if (QUOTE_CHAR.equals(currentChar))
                        {
                        processingState = ProcessingState.IN_QUOTED_TOKEN;
                        }
                    else
                        {
                        // This is the beginning of a new token and it has no quotes - wrap whole thing with quotes
                        processingState = ProcessingState.IN_NORMAL_TOKEN;
                        result.append(QUOTE_CHAR);
                        }
                    break;
                case IN_QUOTED_TOKEN:
                    if (QUOTE_CHAR.equals(currentChar))
                        {
                        // A quote may end the token or be the first of a doubled quote; the next
                        // character decides which.
                        processingState = ProcessingState.POSSIBLE_EMBEDDED_QUOTE;
                        }
                    // If we see any other character, we just accept it since we are inside a quoted token.
                    break;
                case IN_NORMAL_TOKEN:
                    if (Character.isWhitespace(currentChar))
                        {
                        // Trailing whitespace found - close off token by adding trailing quote
                        processingState = ProcessingState.BETWEEN_TOKENS;
                        addToResult = false;
                        result.append(QUOTE_CHAR);
                        }
                    else if (QUOTE_CHAR.equals(currentChar))
                        {
                        // Escape the quote since internal quotes must be escaped.
                        result.append(QUOTE_CHAR);
                        }
                    break;
                case POSSIBLE_EMBEDDED_QUOTE:
                    if (Character.isWhitespace(currentChar))
                        {
                        // Whitespace after the closing quote - the token is complete
                        processingState = ProcessingState.BETWEEN_TOKENS;
                        addToResult = false;
                        }
                    else
                        {
                        // Not whitespace - still inside the quoted token
                        processingState = ProcessingState.IN_QUOTED_TOKEN;
                        }
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected enum: " + processingState);
                }

            if (addToResult)
                {
                result.append(currentChar);
                }
            }

        // Ending in POSSIBLE_EMBEDDED_QUOTE counts as a properly closed quoted token. A blank line
        // gives "".
        if (processingState == ProcessingState.IN_QUOTED_TOKEN)
            {
            throw new IOException("The line: " + line + " has unmatched and unescaped quotes.");
            }
        else if (processingState == ProcessingState.IN_NORMAL_TOKEN)
            {
            // trailing token without internal quotes - close off with a quote
            result.append(QUOTE_CHAR);
            }
        return result.toString();
        }
    }
