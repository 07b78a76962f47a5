/*
 * Provides the shared helpers of the preloader tests. They build launcher jars in memory, lay them
 * out as <folder>/<channel>/launcher-<version>.jar and start the HTTP server over that folder.
 * They also reset the app directory, start logging and poll a log file until given texts appear.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import stubs.LauncherApiServer;

/**
 * Serves jars of the stand-in launcher through the API stand-in, at the api-url of the test
 * preloader.properties, and follows the preloader's log.
 */
final class PreloaderFixture {
    static final String RELEASE = "1.0.0";
    static final String BETA = "1.1.0-beta";

    static void startApi(Path folder, byte[] releaseJar, byte[] betaJar) throws IOException {
        serve(folder, "release", RELEASE, releaseJar);
        serve(folder, "beta", BETA, betaJar);
        LauncherApiServer.main(new String[]{"8091", folder.toString()});
    }

    static void serve(Path folder, String channel, String version, byte[] jar) throws IOException {
        // Overwrites an existing jar of the same version, but a different version in the same
        // channel adds a second file beside the first.
        Path file = folder.resolve(channel).resolve("launcher-" + version + ".jar");
        Files.createDirectories(file.getParent());
        Files.write(file, jar);
    }

    static byte[] launcherJar(String version) throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // The version goes into the manifest, so jars built for different versions differ in bytes
        // and in SHA-1.
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "stubs.LauncherStandIn");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes, manifest);
             InputStream standIn = PreloaderFixture.class.getResourceAsStream("/stubs/LauncherStandIn.class")) {
            jar.putNextEntry(new JarEntry("stubs/LauncherStandIn.class"));
            // The class file must be on the test classpath; otherwise getResourceAsStream gives
            // null and this call throws NullPointerException.
            standIn.transferTo(jar);
        }
        return bytes.toByteArray();
    }

    /**
     * The program's own app directory, emptied.
     */
    static Path freshAppDirectory() throws IOException {
        // Uses the same app directory as the preloader; getAppDirectory leaves it in place, so
        // Files.walk has a root to start from.
        Path directory = AppDirectory.getAppDirectory("zenvaria");
        try (Stream<Path> files = Files.walk(directory)) {
            // Reverse order puts every path after its children, so files and subfolders are
            // deleted before their parent; the root itself is kept, and a failed delete is
            // silently ignored.
            files.sorted(Comparator.reverseOrder()).filter(file -> !file.equals(directory)).forEach(file -> file.toFile().delete());
        }
        return directory;
    }

    static Path startLogging(String name) {
        // The logger takes only its first initialize call, as PreloaderLoggerTest shows, so logs
        // go to this path only if no earlier test in the JVM initialized it.
        Path log = Path.of(System.getProperty("user.home"), "logs", name, "latest.log");
        PreloaderLogger.getInstance().initialize(log);
        return log;
    }

    static String awaitLog(Path log, String... texts) throws Exception {
        // Makes up to 100 polls 100 ms apart, about ten seconds in all; all texts must appear in
        // one read, and a missing file counts as empty.
        for (int i = 0; i < 100; i++) {
            String content = Files.exists(log) ? Files.readString(log) : "";
            if (Stream.of(texts).allMatch(content::contains)) return content;
            Thread.sleep(100);
        }
        throw new AssertionError(log + " lacks one of: " + String.join(", ", texts));
    }
}
