/*
 * Gives tests one started game per JVM. start clears the run directory and launches the game only
 * on its first call, and every call returns class_310.method_1551(). input starts the game if
 * needed, then passes each line to Main.handle in the order given.
 */
package fever.visual;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

/**
 * Starts the game stand-in with the mod once per test JVM (Surefire forks one per test class),
 * in a fresh run directory, and feeds it input lines as the launcher reads them from stdin.
 */
public final class Game {
    public static final Path RUN = Path.of("target", "test-run");
    private static boolean started;

    private Game() {
    }

    public static class_310 start() {
        if (!started) {
            deleteRunDirectory();
            Main.start(RUN.toFile());
            started = true;
        }
        return class_310.method_1551();
    }

    public static void input(String... lines) {
        start();
        for (String line : lines) Main.handle(line);
    }

    private static void deleteRunDirectory() {
        if (!Files.exists(RUN)) return;
        try (Stream<Path> files = Files.walk(RUN)) {
            // Reverse order puts each file before its directory, so every directory is already
            // empty when its turn to be deleted comes.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
