package edu.belsavel.apt.utilities;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * A fixed-size array of enum values stored as ordinals, two per byte, one per nibble.
 */
public class EnumArray<E extends Enum<E>> {

    private final int fSize;
    private final byte[] fBytes;

    /**
     * legal enum values to store in the array.  Must be <= 15 elements.
     */
    private final E[] fLegalValues;

    /**
     * @param size       size of the array
     * @param defaultVal default value for each element.
     * @param legalVals  cannot have more than 15 enum values for each array element,
     *                   and the value needs to exist in legalVals.
     */
    public EnumArray(int size, E defaultVal, E[] legalVals) {
        // An empty array is rejected.
        Preconditions.checkArgument(size > 0);

        // Must make sure that legal values and default values are ordered, using .ordinal(), so that each index
        // is associated with a fixed enum
        Preconditions.checkArgument(legalVals.length <= 127);
        // get() indexes fLegalValues by the stored ordinal. The round trip only returns the same
        // constant when legalVals holds the constants from ordinal 0 upward without gaps.
        List<E> sortedValues = new ArrayList<>(List.of(legalVals));
        sortedValues.sort(Comparator.comparing(Enum::ordinal));
        // The sorted list fits the passed array, so the caller's legalVals array is reordered in
        // place and reused.
        fLegalValues = sortedValues.toArray(legalVals);

        // Two elements are packed into each byte, one per nibble.
        fSize = size;
        // Example: size 5 needs 3 bytes. The unused low nibble of the last byte is filled with the
        // default as well.
        fBytes = new byte[Math.ceilDiv(fSize, 2)];
        for (int j = 0; j < Math.ceilDiv(fSize, 2); j++) {
            // A default ordinal above 15 makes setHighNibble throw IllegalArgumentException.
            fBytes[j] = ByteUtil.setLowNibble(ByteUtil.setHighNibble((byte) 0, defaultVal.ordinal()), defaultVal.ordinal());
        }
    }

    private EnumArray(int size, byte[] bytes, E[] legalValues) {
        fSize = size;
        fBytes = bytes;
        fLegalValues = legalValues;
    }

    /**
     * @param j   self-explanatory
     * @param enm self-explanatory
     * @throws IllegalArgumentException if the ordinal of enm does not fit in a nibble
     */
    public synchronized void set(int j, E enm) {
        // A j past the byte array throws ArrayIndexOutOfBoundsException. For odd sizes, j = size
        // writes the padding nibble without error.
        ByteUtil.setNibble(fBytes, j, (byte) enm.ordinal());
    }

    /**
     * @param j self-explanatory
     * @return the jth element of the array
     */
    public E get(int j) {
        return fLegalValues[ByteUtil.getNibble(fBytes, j)];
    }

    /**
     * @return a deep copy of the EnumArray.
     */
    public EnumArray<E> copy() {
        // Only the bytes are cloned; the legal values array is shared with the copy.
        return new EnumArray<>(fSize, fBytes.clone(), fLegalValues);
    }


    ////////////////////// basic goodness /////////////////////////////////
    @Override
    public int hashCode() {
        // The padding nibble and the order of fLegalValues take part in equality and hashCode.
        return Objects.hash(fSize, Arrays.hashCode(fLegalValues), Arrays.hashCode(fBytes));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EnumArray)) return false;
        EnumArray<?> enumArray = (EnumArray<?>) o;
        return fSize == enumArray.fSize && Arrays.equals(fLegalValues, enumArray.fLegalValues) && Arrays.equals(fBytes, enumArray.fBytes);
    }

    public int size() {
        return fSize;
    }

    public Stream<E> stream() {
        return IntStream.range(0, size()).mapToObj(this::get);
    }
}
