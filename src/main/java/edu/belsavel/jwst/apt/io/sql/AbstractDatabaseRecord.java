package edu.belsavel.jwst.apt.io.sql;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one row of a database table as a map from column name to SQL-ready literal. Subclasses
 * fill the map in their constructors and name the table.
 */
abstract class AbstractDatabaseRecord
{
    /**
     * A TreeMap keeps the columns in alphabetical order, so the insert's column list and value
     * list come out in a stable order.
     */
    protected Map<String, String> fFieldMap = new TreeMap<String, String>();

    public abstract EDatabaseTable getTableName();

    /**
     * This method adds an entry to the map where the value is the name of an enum.
     */
    public void put(String aField, Enum aValue)
    {
        if (aValue != null)
        {
            put(aField, aValue.name());
        }
    }

    /**
     * This method adds an entry to the map where the "string" values are valid for sql.
     */
    public void put(String aField, String value)
    {
        // Null values are skipped, so the column is left out of the statement instead of being
        // written as NULL.
        if (value != null)
        {
            fFieldMap.put(aField, convertToSqlString(value));
        }
    }

    public void put(String aField, Integer aParameter)
    {
        if (aParameter != null)
        {
            // Numbers are stored unquoted, unlike strings and enum names.
            fFieldMap.put(aField, convertToSqlString(aParameter));
        }
    }

    public void put(String aField, Double aParameter)
    {
        if (aParameter != null)
        {
            fFieldMap.put(aField, convertToSqlString(aParameter));
        }
    }

    public void put(String aField, Boolean aValue)
    {
        if (aValue != null)
        {
            // Booleans go through the string overload, so they are stored quoted, as 'Y' or 'N'.
            put(aField, aValue ? "Y" : "N");
        }
    }

    public String get(String aField)
    {
        return fFieldMap.get(aField);
    }

    public String remove(String aField)
    {
        return fFieldMap.remove(aField);
    }

    /**
     * This method is overridden by derived classes that can be updated.
     */
    public String createUpdateSqlStatement()
    {
        throw new UnsupportedOperationException("Update is not supported by default, needs to be implemented for each record to be updated.");
    }

    /**
     * This method creates a SQL "insert" statement.
     */
    public String createInsertSqlStatement()
    {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("insert into ");
        // The table name is the enum constant's name in lower case; for example, ABSOLUTE_ORIENT
        // becomes absolute_orient.
        sqlBuffer.append(getTableName().name().toLowerCase());
        sqlBuffer.append(" ( ");
        // Write the column names...
        Iterator<String> keyIt = fFieldMap.keySet().iterator();
        while (keyIt.hasNext())
        {
            String key = keyIt.next();
            sqlBuffer.append(key);
            if (keyIt.hasNext())
            {
                sqlBuffer.append(", ");
            }
            else
            {
                sqlBuffer.append(" ) ");
            }
        }
        sqlBuffer.append("values ( ");
        // Write the values in the same key order...
        keyIt = fFieldMap.keySet().iterator();
        while (keyIt.hasNext())
        {
            String key = keyIt.next();
            String value = fFieldMap.get(key);

            sqlBuffer.append(value);

            if (keyIt.hasNext())
            {
                sqlBuffer.append(", ");
            }
            else
            {
                sqlBuffer.append(" )");
            }
        }
        return sqlBuffer.toString();
    }

    /**
     * This method ensures a valid SQL string...
     */
    public static String convertToSqlString(String aValue)
    {
        if (aValue == null)
        {
            return quoteString("");
        }

        // The -1 limit keeps trailing empty parts, so a final newline still produces char(10).
        String[] subStrings = aValue.split("\n", -1);
        assert (subStrings.length >= 1);

        if (subStrings.length == 1)
        {
            // There are no line breaks at all...
            return quoteString(doubleSingleQuotes(aValue));
        }
        else
        {
            // There are line breaks, so the parts are concatenated with newline characters...
            StringBuilder retVal = new StringBuilder();
            // Each newline becomes char(10), joined to the text with +. For example, "a\n\nb"
            // gives 'a' + char(10) + char(10) + 'b', and "a\n" gives 'a' + char(10).
            for (int i = 0; i < subStrings.length; i++)
            {
                String subStr = subStrings[i];

                if (!subStr.isEmpty())
                {
                    // Only non-empty parts are quoted, which avoids producing 'foo' + '' + 'bar'
                    retVal.append(quoteString(doubleSingleQuotes(subStr)));
                }

                if ((i > 0) || (i == 0 && !subStr.isEmpty()))
                {
                    if (i + 1 < subStrings.length)
                    {
                        // There is a new line to concatenate, but this is not the last component, so there is more to do...
                        retVal.append(" + ");
                    }
                }
                if (i + 1 < subStrings.length)
                {
                    // Concat the newline character, the nature of a newline is specific to DBMS
                    retVal.append("char(10)");
                }
                if (i + 1 < subStrings.length && (!subStrings[i + 1].isEmpty()))
                {
                    // Only concat the next section if it has a length...
                    retVal.append(" + ");
                }
            }

            return retVal.toString();
        }
    }

    private static String quoteString(String aValue)
    {
        return "\'" + aValue + "\'";
    }

    private static String doubleSingleQuotes(String aValue)
    {
        // Single quotes are doubled so they stay inside the quoted literal; for example, it's
        // becomes it''s.
        return aValue.replace("\'", "\'\'");
    }

    private String convertToSqlString(Integer aValue)
    {
        assert (aValue != null);
        return Integer.toString(aValue);
    }

    private String convertToSqlString(Double aValue)
    {
        assert (aValue != null);
        return Double.toString(aValue);
    }

}
