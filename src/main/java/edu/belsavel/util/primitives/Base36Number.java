/*
 * Converts between ints and short codes. Values 1 to 99 are plain two-digit decimals, 100 to 359
 * are a digit then a letter, 360 to 1295 are two base-36 characters, and larger values are
 * decimals shifted by 1196. getVisitNumber encodes and parseBase36Number decodes these ranges, so
 * fromInt builds the string and parses it back.
 */
package edu.belsavel.util.primitives;

import java.util.Iterator;

/**
 * A representation of a number in base 36, ie 0-9, A-Z 
 *
 */
public class Base36Number {
    /**
     * 35*36 + 35 = 1295, the largest two-character code.
     */
    public static final int MAX_VALUE = Integer.valueOf("zz", 36);
    
    private final String fStringRep;
    private final int fBase10Preferring;
        
    public static Base36Number fromBase10PreferringString(String aBase10PreferringString) {
        return new Base36Number(aBase10PreferringString);
    }
    
    public static Base36Number fromInt(int pI) {
        return new Base36Number(getVisitNumber(pI));
    }
    
    private Base36Number(String pString) {
        fBase10Preferring = parseBase36Number(pString);
        fStringRep = pString.intern();
    }
    
    public boolean isValid() {
        // Parsing returns 0 for null, empty or unparsable input, so 0 falls outside this range.
        return ((fBase10Preferring > 0) && (fBase10Preferring < 1296));
    }
    
    public int toBase10PreferringInt() {
        return fBase10Preferring;
    }
    
    public static int parseBase36Number(String pBase10PreferringString) {
        if (pBase10PreferringString == null || pBase10PreferringString.isEmpty()) {
            return 0;
        }
        
        String base10String = pBase10PreferringString;
        
        // If we only have one digit assume it's a 0 padded base-10 number.
        if (base10String.length() == 1) {
            // A lone digit such as "7" becomes "07" and parses to 7.
            base10String = "0" + base10String;
        }
        
        if (base10String.length() > 2) {
            try {
                // Three or more characters are decimal plus 1196, e.g. "100" gives 1296; letters
                // here throw and yield 0.
                return Integer.valueOf(base10String) + 1196;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        
        char first = base10String.charAt(0);
        char second = base10String.charAt(1);
        
        // Two digits are plain decimal and a leading letter is true base 36 ("a0" is 360); a digit
        // then a letter gives 90 + 26*digit + letter value, so "0a" is 100 and "9z" is 359.
        if (Character.isDigit(first) && Character.isDigit(second)) {
            return Integer.parseInt(base10String);
        } else if (!Character.isDigit(first)) {
            return Integer.valueOf(base10String, 36);
        } else {
            // first is a digit, second a letter
            return 90 + (26 * Character.digit(first, 36)) + (Character.digit(second, 36));
        }
    }
    

    public static String getVisitNumber(int pPlan) {
        if (pPlan < 10) {
            return "0" + pPlan;
        } else if(pPlan < 100) {
            return pPlan + "";
        } else if (pPlan < 360) {
            int decomposed = pPlan - 100;
            int mult = (int) Math.floor(decomposed / 26);
            int offset = decomposed - (26 * mult);
            // 126 gives decomposed 26, mult 1, offset 0, so "1a".
            return mult + "" + Character.forDigit(offset + 10, 36);
        } else if (pPlan < 1296) {
            int mult = (int) Math.floor(pPlan / 36);
            int offset = pPlan - (36 * mult);
            return "" + Character.forDigit(mult, 36) + Character.forDigit(offset, 36);
        }
        return "" + (pPlan - 1196);
    }
    
    public String toString() {
        String prefix = "";
        if (!isValid()) {
            prefix = "Invalid: ";
        }
        return prefix + fStringRep + " " + fBase10Preferring;
    }
    
    /**
     * Yields "01", "02", … "99", "0a" and onward without end; hasNext is always true, so callers
     * must stop it.
     */
    public static class RadixIterator implements Iterator<String> {
        
        private int current;
        
        public RadixIterator() {
            current = 1;
        }

        public boolean hasNext() {
            return true;
        }
        
        public String next() {
            String r = getVisitNumber(current);
            current++;
            return r;
        }
        
        public void remove() {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }
        
    }
}
