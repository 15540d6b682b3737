// Stand-in for Forge's FMLPaths: game and config folders, settable by the start.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Unset, GAMEDIR is forge.gameDir or run; CONFIGDIR is its config subfolder.
 */
public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private Path path;

    public Path get() {
        Path p = path != null ? path : this == GAMEDIR ? Path.of(System.getProperty("forge.gameDir", "run")) : GAMEDIR.get().resolve("config");
        if (this == CONFIGDIR) {
            try { Files.createDirectories(p); } catch (IOException e) { throw new UncheckedIOException(e); }
        }
        return p;
    }

    public void set(Path value) { path = value; }
}
