/*
 * Resolves the per-user application folder for the current operating system and creates it, with
 * any missing parents, before returning it. Creation failures surface as an unchecked exception
 * carrying the path.
 */
package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AppDirectory {
    public static Path getAppDirectory(String applicationName) {
        Path appDir = null;
        switch (OperatingSystem.current()) {
            // For "zenvaria" on Windows this is .zenvaria inside the APPDATA folder; the other
            // cases base the folder on the user's home.
            case WINDOWS -> appDir = Paths.get(System.getenv("APPDATA"), "." + applicationName);
            case MAC -> appDir = Paths.get(System.getProperty("user.home"), "Library", "Application Support", applicationName);
            case LINUX -> appDir = Paths.get(System.getProperty("user.home"), ".local", ".share", applicationName);
            case OTHER -> appDir = Paths.get(System.getProperty("user.home"), "." + applicationName);
        }
        if (!Files.exists(appDir)) {
            try {
                Files.createDirectories(appDir);
            } catch (Exception e) {
                throw new RuntimeException("Erreur lors de la création du dossier " + appDir);
            }
        }
        return appDir;
    }
}
