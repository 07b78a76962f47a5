/*
 * Checks that a PropertiesStore writes each change to disk as it happens, under the given name up
 * to its first dot plus .properties, so "zenconfig.x" becomes zenconfig.properties.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesStoreTest {

    @Test
    void changesAreSavedAtOnceUnderTheNameBeforeTheFirstDot(@TempDir Path directory) {
        PropertiesStore store = new PropertiesStore(directory.toFile(), "zenconfig.x");
        store.set("launcher", "1.0.0");
        store.set("ram", "4096");
        // After set and then remove, the reread store finds no value, and get gives null for the
        // absent key.
        store.remove("ram");

        assertTrue(Files.exists(directory.resolve("zenconfig.properties")));
        // A new store over the same file sees only what was saved.
        PropertiesStore reread = new PropertiesStore(directory.toFile(), "zenconfig");
        assertEquals("1.0.0", reread.get("launcher"));
        assertNull(reread.get("ram"));
    }
}
