/*
 * Collects the bytes of ints and UTF-8 strings in call order, then hashes the whole buffer with
 * MessageDigest and renders the digest as hex, optionally cut to a length. get leaves the buffer
 * intact, so later adds extend the same input.
 */
package edu.belsavel.apt.utilities;

import com.google.common.primitives.Bytes;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class Md5Builder {
    public static final String MD5_ENCODING = "MD5";
    private final String fEncodingAlgorithm;
    private final List<Byte> fBytes = new ArrayList<>();

    public Md5Builder() {
        this(MD5_ENCODING);
    }

    /**
     * The algorithm name is only checked when encoding, so an unknown name fails at get, not here.
     */
    protected Md5Builder(final String encodingAlgorithm) {
        fEncodingAlgorithm = encodingAlgorithm;
    }

    /**
     * Get encoded hash (or at least, a substring thereof).
     * @param length Max length for result.
     * @return Encoded hash, possibly of accumulated inputs. Might be shorter than max length.
     */
    public String get(final int length) {
        final String hash = get();
        // A negative length makes substring throw; a length above the hex length returns the hex
        // whole.
        return hash.length() >= length ? hash.substring(0, length) : hash;
    }

    private String get() {
        return encode(fBytes, fEncodingAlgorithm);
    }

    public Md5Builder add(final Integer ... elements) {
        // Four bytes per int in ByteBuffer's default big-endian order, so add(1) appends 00 00 00
        // 01; a null element fails on unboxing.
        final ByteBuffer buffer = ByteBuffer.allocate(elements.length * 4);

        for (final Integer element : elements) {
            buffer.putInt(element);
        }

        return addBytes(getBytesFromBuffer(buffer));
    }

    public Md5Builder add(final String ... elements) {
        for (final String element : elements) {
            // Strings are joined with no separator, so add("ab", "c") and add("a", "bc") feed
            // identical bytes.
            addBytes(element.getBytes(StandardCharsets.UTF_8));
        }
        return this;
    }

    protected Md5Builder addBytes(final byte... bytes) {
        fBytes.addAll(Bytes.asList(bytes));
        return this;
    }

    /**
     * Generate a random id from the md5 hash of a random number.
     *
     * @param length in characters of hash to return.
     * @return Random md5 id.
     */
    public static String randomUniqueId(final int length) {
        final int randomId = ThreadLocalRandom.current().nextInt();

        return new Md5Builder().add(randomId).get(length);
    }

    private static byte[] getBytesFromBuffer(final ByteBuffer buffer) {
        // putInt left the position at the end; without rewinding, remaining() would be zero and no
        // bytes would be copied.
        buffer.rewind(); // set position to zero
        final byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    private static String encode(final List<Byte> bytes, final String encodingAlgorithm) {
        return encode(Bytes.toArray(bytes), encodingAlgorithm);
    }

    private static String encode(final byte[] bytes, final String encodingAlgorithm) {
        try {
            final MessageDigest digest = MessageDigest.getInstance(encodingAlgorithm);

            byte[] digestedBytes = digest.digest(bytes);
            final StringBuilder sb = new StringBuilder();
            for (byte b : digestedBytes) {
                // There is no zero padding: 0x0a becomes a and a negative byte prints as its
                // unsigned value such as ff, so each byte gives one or two digits.
                sb.append(String.format("%x", b));
            }
            return sb.toString();

        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
            // The missing-algorithm failure is printed, then thrown unchecked with the algorithm
            // name.
            throw new RuntimeException("Invalid encoding algorithm: " + encodingAlgorithm + "\nSee documentation for MessageDigest.getInstance().");
        }
    }
}
