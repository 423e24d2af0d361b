package edu.belsavel.apt.controller;

public class AladinLabelConverter
{
    public static String toLabel(String aString)
    {
        // Each of + * / - = ; and double quote is replaced by a dot, so "a-b (c)" becomes "a.b
        // (c)".
        return aString.replaceAll("[\\+\\*/\\-=;\"]","."); // operator and quote characters become dots in Aladin labels

    }
}
