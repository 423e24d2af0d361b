package edu.belsavel.apt.utilities;

import com.google.common.base.Preconditions;

public class ByteUtil {

    /**
     * Sets the high nibble of the byte to b, preserving the low nibble.
     *
     * @param bt
     * @param b
     * @return
     */
    public static byte setHighNibble(byte bt, int b) {
        // b above 0xF is rejected.
        Preconditions.checkArgument(b <= 0xF);
        // Example: bt = 0x3A, b = 5 gives 0x50 + 0x0A = 0x5A. For b >= 8 the shifted byte is
        // negative, but the low eight bits of the sum are still correct.
        return (byte) ((byte) (b << 4) + getLowNibble(bt));
    }

    /**
     * Sets the low nibble of the byte to b, preserving the high nibble.
     *
     * @param bt
     * @param b
     * @return
     */
    public static byte setLowNibble(byte bt, int b) {
        Preconditions.checkArgument(b <= 0xF);
        // Example: bt = 0x5A, b = 3 gives 0x50 + 0x03 = 0x53.
        return (byte) ((bt & 0xF0) + (byte) b);
    }

    /**
     * @param bt
     * @return the low nibble of the byte
     */
    public static byte getLowNibble(byte bt) {
        return (byte) (bt & 0xF);
    }

    /**
     * @param bt
     * @return the high nibble of the byte
     */
    public static byte getHighNibble(byte bt) {
        // The mask is needed because >> sign-extends negative bytes. 0xFA (-6) >> 4 is -1, and the
        // mask gives 0xF.
        return (byte) ((bt >> 4) & 0xF);
    }

    public static String toBinaryString(byte b) {
        String nibble0 = Integer.toBinaryString((b >> 4) & 0xF);
        String nibble1 = Integer.toBinaryString(b & 0xF);
        // Each nibble is padded to four digits. Example: 0x5A gives "0b0101_1010".
        String byteString = String.format("0b%4s_%4s", nibble0, nibble1);
        return byteString.replace(' ', '0');
    }

    /**
     * Sets the jth nibble in the byte array.
     *
     * @param bytes
     * @param j
     * @param nibble
     */
    static void setNibble(byte[] bytes, int j, byte nibble) {
        Preconditions.checkArgument(nibble <= 0xF);
        // Nibble j lives in byte j / 2: even j uses the high nibble, odd j the low. Example: j = 3
        // is the low nibble of byte 1.
        int w = Math.floorDiv(j, 2);
        bytes[w] = j % 2 == 0 ? ByteUtil.setHighNibble(bytes[w], nibble) : ByteUtil.setLowNibble(bytes[w], nibble);
    }

    /**
     * @param bytes
     * @param j
     * @return the jth nibble in the byte array.
     */
    static byte getNibble(byte[] bytes, int j) {
        byte wordAtJ = bytes[Math.floorDiv(j, 2)];
        return j % 2 == 0 ? ByteUtil.getHighNibble(wordAtJ) : ByteUtil.getLowNibble(wordAtJ);
    }
}
