/*
 * Static helpers that turn strings into URLs, hash files with SHA-1 and print byte counts in
 * binary units.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public class Utils {
    public static URL toUrl(String urlSpec) {
        try {
            return new URL(urlSpec);
        } catch (MalformedURLException e) {
            // Rethrown unchecked so callers need no checked-exception handling.
            throw new RuntimeException(e);
        }
    }

    public static String computeSha1(File file) {
        try (InputStream input = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            int read = 0;
            byte[] dataBytes = new byte[8 * 1024];
            // Reads in 8 KiB chunks and feeds only the bytes actually read into the digest; the
            // loop ends once read returns -1.
            while (read != -1) {
                read = input.read(dataBytes);
                if (read > 0) digest.update(dataBytes, 0, read);
            }
            byte[] digestBytes = digest.digest();
            // Signum 1 keeps the value positive, and %040x restores leading zeros, always giving
            // 40 hex digits.
            return String.format("%040x", new BigInteger(1, digestBytes));
        } catch (IOException | NoSuchAlgorithmException e) {
            // An unreadable or missing file yields null rather than an exception.
            return null;
        }
    }

    // Formats a byte count with binary (1024-based) unit prefixes
    public static String formatBytes(long bytes, int precision) {

        // Math.abs of Long.MIN_VALUE overflows, so that value is replaced by Long.MAX_VALUE.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        if (absB < 1024) {
            // Small values keep their sign, so -500 gives "-500 B".
            return bytes + " B";
        }
        long value = absB;
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        // Each pass shifts the value down by 10 bits and moves to the next unit letter, while the
        // final division by 1024 supplies the first step. For example, 1536 bytes skips the loop
        // and prints 1.5 KB at precision 1, and 2097152 bytes makes one pass and prints 2.0 MB.
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        // Restores the sign after scaling the absolute value.
        value *= Long.signum(bytes);
        return String.format("%." + precision + "f %cB", value / 1024.0, ci.current());
    }
}
