/*
 * Wraps a decoded AudioStream and discards the audio that would already have played after
 * elapsedTicks. It uses 20 ticks per second and the stream's frame rate and frame size to work out
 * how many bytes to skip. The constructor reads and throws away those bytes once. If the last read
 * returns more than was needed, the extra bytes are kept, and m_7118_ hands them out before
 * reading from the delegate again.
 */
package net.lorrevia.createliberate.client.sound;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;

/** Wraps a decoded stream and skips, once, the audio of the ticks already elapsed. */
public final class OffsetAudioStream implements AudioStream {
    private final AudioStream delegate;
    private ByteBuffer pending = ByteBuffer.allocate(0);

    public OffsetAudioStream(AudioStream delegate, int elapsedTicks) throws IOException {
        this.delegate = delegate;
        var format = delegate.m_6206_();
        // Whole frames only, so fractional frames are dropped. Negative ticks count as zero.
        // Example: 40 ticks at 44100 Hz with 4-byte frames gives 40 * 44100 / 20 = 88200 frames,
        // which is 352800 bytes.
        long remaining = (long) (Math.max(0, elapsedTicks) * (double) format.getFrameRate() / 20.0) * format.getFrameSize();
        try {
            while (remaining > 0) {
                var buffer = delegate.m_7118_((int) Math.min(remaining, 65536));
                // An empty read means the stream ended before the offset, so nothing is left to
                // skip and pending stays empty.
                if (!buffer.hasRemaining()) return;
                int chunk = (int) Math.min(remaining, buffer.remaining());
                buffer.position(buffer.position() + chunk);
                remaining -= chunk;
                // Leftover bytes can only appear on the final read, because the chunk then equals
                // remaining and the loop ends.
                if (buffer.hasRemaining()) pending = buffer;
            }
        } catch (IOException | RuntimeException failure) {
            // Don't strand the live decoder when the seek decode throws.
            try { delegate.close(); } catch (IOException closeFailure) { failure.addSuppressed(closeFailure); }
            // The constructor throws, so the caller never gets an object it could close; closing
            // here is the only place the delegate is released.
            throw failure;
        }
    }

    @Override public AudioFormat m_6206_() { return delegate.m_6206_(); }

    @Override
    public ByteBuffer m_7118_(int size) throws IOException {
        if (!pending.hasRemaining()) return delegate.m_7118_(size);
        int chunk = Math.min(size, pending.remaining());
        // slice() resets the byte order, so the order is copied back. The limit caps the result at
        // size, and a request larger than the leftover gets only the leftover.
        var result = pending.slice().order(pending.order());
        result.limit(chunk);
        pending.position(pending.position() + chunk);
        return result;
    }

    @Override public void close() throws IOException { delegate.close(); }
}
