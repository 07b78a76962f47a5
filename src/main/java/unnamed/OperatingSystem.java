/*
 * Classifies the running system by testing the lowercased os.name property for "win", "mac" and
 * "linux" in that order, so the first match wins and OTHER covers any name that matches none of
 * them.
 */
package unnamed;

import java.io.File;
import java.util.Locale;

/**
 * Tells the running system from the os.name property.
 */
public class OperatingSystem {
    public static final String FILE_SEPARATOR = File.separator;

    public enum Type {
        WINDOWS, MAC, LINUX, OTHER
    }

    public static Type current() {
        // Locale.ROOT keeps the lowercasing the same under every default locale, and a missing
        // property becomes an empty string, which falls through to OTHER.
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (name.contains("win")) return Type.WINDOWS;
        if (name.contains("mac")) return Type.MAC;
        if (name.contains("linux")) return Type.LINUX;
        return Type.OTHER;
    }
}
