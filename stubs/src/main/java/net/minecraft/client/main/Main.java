// Stand-in for Minecraft 1.21's launcher (net.minecraft.client.main.Main) together with the Fabric loader's part:
// creates the client and its window, calls the client entrypoints named in fabric.mod.json, joins a world, then
// plays the keyboard and mouse from standard input (one event a line) while running 20 ticks a second and frames.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_310;
import net.minecraft.class_638;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final long TICK_NANOS = 50_000_000L;
    /**
     * Frames are paced at sixty a second here, whereas Minecraft follows its frame rate setting.
     */
    private static final long FRAME_NANOS = 1_000_000_000L / 60;
    private static final int MAX_TICKS_AT_ONCE = 10;

    private static final Set<Integer> heldKeys = new HashSet<>();
    private static final Set<Integer> heldButtons = new HashSet<>();
    private static class_310 client;
    private static long nextTickNanos;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        File gameDir = new File("run");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir") && i + 1 < args.length) {
                gameDir = new File(args[++i]);
            } else {
                // Any other argument is fatal here, while Minecraft's launcher accepts many
                // options and logs unrecognised ones as ignored.
                throw new IllegalArgumentException("Unknown argument: " + args[i]);
            }
        }
        start(gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // End of input stops the game here; Minecraft reads input from its window and runs until
        // that is closed.
        while ((line = in.readLine()) != null) {
            handle(line);
        }
        stop();
    }

    public static void start(File gameDir) {
        System.setProperty("java.awt.headless", "true");
        if (!gameDir.isDirectory() && !gameDir.mkdirs()) {
            throw new UncheckedIOException(new IOException("Cannot create game directory " + gameDir));
        }
        LOGGER.info("Starting stand-in Minecraft 1.21 in {}", gameDir.getAbsolutePath());
        heldKeys.clear();
        heldButtons.clear();
        client = new class_310(gameDir);
        loadClientEntrypoints();
        // Joins a world straight away, where Minecraft would open the title screen first.
        client.method_1481(new class_638());
        nextTickNanos = System.nanoTime() + TICK_NANOS;
    }

    private static void loadClientEntrypoints() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Main.class.getClassLoader();
        }
        List<URL> modFiles;
        try {
            modFiles = Collections.list(loader.getResources("fabric.mod.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (modFiles.isEmpty()) {
            throw new IllegalStateException("No fabric.mod.json on the class path");
        }
        for (URL modFile : modFiles) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(modFile.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Only client entrypoints are run here; Fabric runs main entrypoints before the client
            // ones.
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("client")) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                // Treats the value as a plain class name and ignores any adapter key; Fabric's
                // default adapter also accepts Class::member references, and other adapters may be
                // named.
                String className = entry.isJsonObject()
                        ? entry.getAsJsonObject().get("value").getAsString()
                        : entry.getAsString();
                LOGGER.info("Loading client entrypoint {} of mod {}", className, mod.get("id"));
                callEntrypoint(loader, className);
            }
        }
    }

    private static void callEntrypoint(ClassLoader loader, String className) {
        Class<?> type;
        try {
            type = Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Client entrypoint class not found: " + className, e);
        }
        if (!ClientModInitializer.class.isAssignableFrom(type)) {
            throw new IllegalStateException(className + " does not implement " + ClientModInitializer.class.getName());
        }
        ClientModInitializer initializer;
        try {
            initializer = (ClientModInitializer) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create client entrypoint " + className, e);
        }
        initializer.onInitializeClient();
    }

    public static void handle(String line) {
        if (client == null) {
            throw new IllegalStateException("The game is not started");
        }
        String event = line.strip();
        if (event.isEmpty() || event.startsWith("#")) {
            return;
        }
        String[] parts = event.split("\\s+");
        switch (parts[0]) {
            case "key" -> {
                int key = intArg(parts, 1, 1);
                boolean noScreen = client.field_1755 == null;
                key(key, true);
                if (noScreen) {
                    client.method_1574();
                }
                key(key, false);
                if (noScreen) {
                    // A tap lasts into the next tick, so key binds also see the key go up.
                    client.method_1574();
                }
            }
            case "hold" -> key(intArg(parts, 1, 1), true);
            case "unhold" -> key(intArg(parts, 1, 1), false);
            case "type" -> {
                String text = line.stripLeading().substring("type".length());
                text = text.isEmpty() ? text : text.substring(1);
                long window = client.method_22683().method_4490();
                text.codePoints().forEach(codePoint -> client.field_1774.method_1457(window, codePoint, 0));
            }
            case "move" -> move(doubleArg(parts, 1, 2), doubleArg(parts, 2, 2));
            case "click" -> {
                int button = intArg(parts, 3, 3);
                move(doubleArg(parts, 1, 3), doubleArg(parts, 2, 3));
                button(button, true);
                button(button, false);
            }
            case "press" -> {
                int button = intArg(parts, 3, 3);
                move(doubleArg(parts, 1, 3), doubleArg(parts, 2, 3));
                button(button, true);
            }
            case "drag" -> {
                int button = intArg(parts, 3, 3);
                if (!heldButtons.contains(button)) {
                    throw new IllegalStateException("Mouse button " + button + " is not held (press it first)");
                }
                move(doubleArg(parts, 1, 3), doubleArg(parts, 2, 3));
            }
            case "release" -> {
                int button = intArg(parts, 3, 3);
                move(doubleArg(parts, 1, 3), doubleArg(parts, 2, 3));
                button(button, false);
            }
            case "scroll" -> {
                double amount = doubleArg(parts, 3, 3);
                move(doubleArg(parts, 1, 3), doubleArg(parts, 2, 3));
                client.field_1729.method_1598(client.method_22683().method_4490(), 0.0, amount);
            }
            case "wait" -> runFor(longArg(parts, 1, 1));
            case "walk" -> client.setWalk(doubleArg(parts, 1, 2), doubleArg(parts, 2, 2));
            default -> throw new IllegalArgumentException("Bad input line \"" + event + "\": unknown event");
        }
        runOwedTicks();
        client.method_1523(true);
    }

    public static void stop() {
        if (client == null) {
            throw new IllegalStateException("The game is not started");
        }
        client.method_18099();
        client.method_22683().close();
        client = null;
        LOGGER.info("Stopped");
    }

    private static void key(int key, boolean press) {
        if (press ? !heldKeys.add(key) : !heldKeys.remove(key)) {
            throw new IllegalStateException("Key " + key + (press ? " is already held" : " is not held"));
        }
        client.field_1774.method_1466(client.method_22683().method_4490(), key, 0, press ? 1 : 0, 0);
    }

    private static void button(int button, boolean press) {
        if (press ? !heldButtons.add(button) : !heldButtons.remove(button)) {
            throw new IllegalStateException("Mouse button " + button + (press ? " is already held" : " is not held"));
        }
        client.field_1729.method_1601(client.method_22683().method_4490(), button, press ? 1 : 0, 0);
    }

    private static void move(double x, double y) {
        double scale = client.method_22683().method_4495();
        double rawX = x * scale;
        double rawY = y * scale;
        if (rawX != client.field_1729.method_1603() || rawY != client.field_1729.method_1604()) {
            client.field_1729.method_1600(client.method_22683().method_4490(), rawX, rawY);
            // The game draws frames while the pointer travels, so what is under it is drawn before a click.
            client.method_1523(true);
        }
    }

    private static void runOwedTicks() {
        long now = System.nanoTime();
        for (int i = 0; i < MAX_TICKS_AT_ONCE && now - nextTickNanos >= 0; i++) {
            client.method_1574();
            nextTickNanos += TICK_NANOS;
        }
        if (now - nextTickNanos >= 0) {
            nextTickNanos = now + TICK_NANOS;
        }
    }

    private static void runFor(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("negative wait");
        }
        long end = System.nanoTime() + millis * 1_000_000L;
        long nextFrameNanos = System.nanoTime() + FRAME_NANOS;
        while (true) {
            long now = System.nanoTime();
            if (now - end >= 0) {
                return;
            }
            runOwedTicks();
            now = System.nanoTime();
            if (now - nextFrameNanos >= 0) {
                client.method_1523(true);
                nextFrameNanos += FRAME_NANOS;
                if (now - nextFrameNanos >= 0) {
                    nextFrameNanos = now + FRAME_NANOS;
                }
            }
            long wake = end;
            if (nextTickNanos - wake < 0) {
                wake = nextTickNanos;
            }
            if (nextFrameNanos - wake < 0) {
                wake = nextFrameNanos;
            }
            long sleep = wake - System.nanoTime();
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Interrupted while waiting", e);
                }
            }
        }
    }

    private static String arg(String[] parts, int index, int count) {
        if (parts.length != count + 1) {
            throw badLine(parts, "expected " + count + " argument(s)", null);
        }
        return parts[index];
    }

    private static int intArg(String[] parts, int index, int count) {
        try {
            return Integer.parseInt(arg(parts, index, count));
        } catch (NumberFormatException e) {
            throw badLine(parts, "not a whole number: " + parts[index], e);
        }
    }

    private static long longArg(String[] parts, int index, int count) {
        try {
            return Long.parseLong(arg(parts, index, count));
        } catch (NumberFormatException e) {
            throw badLine(parts, "not a whole number: " + parts[index], e);
        }
    }

    private static double doubleArg(String[] parts, int index, int count) {
        try {
            return Double.parseDouble(arg(parts, index, count));
        } catch (NumberFormatException e) {
            throw badLine(parts, "not a number: " + parts[index], e);
        }
    }

    private static IllegalArgumentException badLine(String[] parts, String reason, Exception cause) {
        return new IllegalArgumentException("Bad input line \"" + String.join(" ", parts) + "\": " + reason, cause);
    }
}
