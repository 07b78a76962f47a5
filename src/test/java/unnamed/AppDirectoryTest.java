/*
 * Checks, on a Linux machine only, that the app directory for a name resolves to
 * .local/.share/<name> under the user's home and exists once the call returns.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class AppDirectoryTest {

    @Test
    void linuxDirectoryIsUnderUserHomeAndCreated() throws Exception {
        Path expected = Path.of(System.getProperty("user.home"), ".local", ".share", "app-directory-test");
        // Removing a directory left by an earlier run lets the final isDirectory check prove that
        // the call itself created it; deleteIfExists throws if that directory is not empty.
        Files.deleteIfExists(expected);

        // Fails outright on any other system, since the expected path is the Linux one.
        assertEquals(OperatingSystem.Type.LINUX, OperatingSystem.current());
        assertEquals(expected, AppDirectory.getAppDirectory("app-directory-test"));
        assertTrue(Files.isDirectory(expected));
    }
}
