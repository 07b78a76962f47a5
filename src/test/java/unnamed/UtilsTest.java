/*
 * Checks three Utils helpers: the SHA-1 of a file as lowercase hex, byte counts formatted in
 * 1024-based units, and refusal of a URL spec that does not parse.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilsTest {

    @Test
    void computeSha1GivesFortyHexDigitsOrNull(@TempDir Path directory) throws IOException {
        // The expected digests are those of the raw file contents "abc" and "127", each forty
        // lowercase hex digits.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
                Utils.computeSha1(Files.writeString(directory.resolve("abc"), "abc").toFile()));
        assertEquals("008451a05e1e7aa32c75119df950d405265e0904",
                Utils.computeSha1(Files.writeString(directory.resolve("127"), "127").toFile()));
        // A missing file gives null rather than an exception.
        assertNull(Utils.computeSha1(directory.resolve("missing").toFile()));
    }

    @Test
    void formatBytesUses1024BasedUnits() {
        // Sets the default locale so that the decimal separator is a dot; the setting stays for
        // the rest of the JVM.
        Locale.setDefault(Locale.ROOT);
        assertEquals("1023 B", Utils.formatBytes(1023, 2));
        // 1536 / 1024 = 1.5, shown with two decimals as 1.50 KB, while values below 1024 stay
        // whole bytes without decimals.
        assertEquals("1.50 KB", Utils.formatBytes(1536, 2));
        assertEquals("1.00 MB", Utils.formatBytes(1024 * 1024, 2));
        assertEquals("-1.50 KB", Utils.formatBytes(-1536, 2));
        // Long.MIN_VALUE is -2^63 = -8 × 2^60 bytes, which cannot be negated within a long, yet it
        // must format as -8.00 EB.
        assertEquals("-8.00 EB", Utils.formatBytes(Long.MIN_VALUE, 2));
    }

    @Test
    void toUrlRefusesAMalformedSpec() {
        assertThrows(RuntimeException.class, () -> Utils.toUrl("127.0.0.1:8091"));
    }
}
