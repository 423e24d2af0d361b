/*
 * Wraps another stream and counts the bytes that pass through both read methods. It fires a
 * property change to one listener whenever the count has grown by at least the interval since the
 * last report, and once more at end of stream if some bytes are still unreported. fLastReported is
 * the count sent in the previous event and serves as the next event's old value. Events are fired
 * synchronously on the reading thread.
 */
package gov.nasa.gsfc.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that tells a listener how many bytes have been read so far: a
 * {@link #BYTES_READ_PROPERTY} change (the new value a Long) each time another interval of bytes
 * has been read, and once more at the end of the stream.
 */
public class TrackerInputStream extends FilterInputStream {

    public static final String BYTES_READ_PROPERTY = "BytesRead";

    private final PropertyChangeListener fListener;
    private final int fInterval;
    private long fBytesRead = 0;
    private long fLastReported = 0;

    public TrackerInputStream(PropertyChangeListener listener, InputStream in, int interval) {
        super(in);
        fListener = listener;
        // An interval of zero or less becomes 1, so every read that returns bytes triggers an
        // event.
        fInterval = Math.max(1, interval);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // read() returns -1 at end of stream; the sign is passed on so that count treats it as the
        // end and not as a byte.
        count(b < 0 ? -1 : 1);
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        // FilterInputStream.read(byte[]) calls this method, so single-array reads are counted here
        // too; n is -1 at the end and may be 0.
        count(n);
        return n;
    }

    private void count(int n) {
        // At end of stream a final event is fired only if bytes were read since the last one; a
        // second -1 finds the two counts equal and stays silent.
        if (n < 0) {
            if (fLastReported != fBytesRead) {
                report();
            }
            return;
        }
        fBytesRead += n;
        // With interval 1000, reads of 600 and then 600 make 1200, and 1200 - 0 >= 1000, so one
        // event goes from 0 to 1200; a later read of 300 makes 1500, which is below the interval
        // and is reported only at end of stream.
        if (fBytesRead - fLastReported >= fInterval) {
            report();
        }
    }

    private void report() {
        Long old = fLastReported;
        // Advanced even when there is no listener, so the threshold keeps counting from the last
        // report point.
        fLastReported = fBytesRead;
        if (fListener != null) {
            fListener.propertyChange(new PropertyChangeEvent(this, BYTES_READ_PROPERTY, old, fBytesRead));
        }
    }
}
