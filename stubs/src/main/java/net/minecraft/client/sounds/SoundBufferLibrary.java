// Stand-in for Minecraft's SoundBufferLibrary: opens silent streams, since no sound files are shipped.
package net.minecraft.client.sounds;

import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import javax.sound.sampled.AudioFormat;
import net.minecraft.resources.ResourceLocation;

public class SoundBufferLibrary {
    public static final AudioFormat FORMAT = new AudioFormat(44100.0F, 16, 1, true, false);
    private static final int SILENT_SECONDS = 10;

    /**
     * The path and looping flag are ignored: each stream gives 882000 zero bytes, then ends, while
     * Minecraft decodes the named file.
     */
    public CompletableFuture<AudioStream> m_120204_(ResourceLocation path, boolean looping) {
        return CompletableFuture.completedFuture(new AudioStream() {
            private long left = (long) (FORMAT.getFrameRate() * SILENT_SECONDS) * FORMAT.getFrameSize();
            public AudioFormat m_6206_() { return FORMAT; }
            public ByteBuffer m_7118_(int size) {
                int n = (int) Math.min(size, left);
                left -= n;
                return ByteBuffer.allocate(n);
            }
            public void close() { left = 0; }
        });
    }
}
