/*
 * Picks the launcher jar to use (release or beta), checks the jars on disk against their SHA-1,
 * downloads the missing or corrupt ones, and starts the chosen jar in a new JVM. The constructor
 * picks the channel from the config and writes the chosen version back. filesVerifications must
 * then fill the download list, which the task from download drains, and run launches the selected
 * file. File, SHA-1, URL and version live on the ReleaseChannel constants, so that state is shared
 * by every instance.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javafx.concurrent.Task;

import lombok.SneakyThrows;

import org.apache.logging.log4j.core.Logger;

public class LauncherManager {

    private final Logger logger = PreloaderLogger.getInstance().getRootLogger();

    private final Path directory;
    private final PropertiesStore config;
    /**
     * The channel to launch. attributeLauncherVersion, or the download task after repeated
     * failures, may switch it to RELEASE.
     */
    private ReleaseChannel selected;
    /**
     * Channels still to download. A channel may appear several times, because download uses the
     * number of copies as its retry count.
     */
    private final List<ReleaseChannel> downloadList = new ArrayList<>();

    public LauncherManager(Path directory, PropertiesStore config) throws IOException {
        this.directory = directory;
        this.config = config;
        // detect must run first, because attributeLauncherVersion reads selected.
        this.selected = detect();

        // Writes the version of the channel that attributeLauncherVersion returns. When BETA falls
        // back to RELEASE for this run, BETA's version is still stored, so the next start selects
        // BETA again.
        config.set(ConfigKeys.LAUNCHER_KEY, attributeLauncherVersion().getVersion());
    }

    private ReleaseChannel detect() throws IOException {
        if (!ReleaseChannel.RELEASE.isSet() && !ReleaseChannel.BETA.isSet()) {
            throw new IOException("Impossible de contacter l'API de NordBlock");
        }

        // Both jars sit in the given directory, each under its channel's file name.
        ReleaseChannel.RELEASE.setFile(new File(directory.toFile(), ReleaseChannel.RELEASE.getFileName()));
        ReleaseChannel.BETA.setFile(new File(directory.toFile(), ReleaseChannel.BETA.getFileName()));

        // BETA is chosen only when the stored launcher key equals BETA's version. Any other value,
        // including none, selects RELEASE.
        if (Objects.equals(config.get(ConfigKeys.LAUNCHER_KEY), ReleaseChannel.BETA.getVersion())) {
            return ReleaseChannel.BETA;
        }
        return ReleaseChannel.RELEASE;
    }

    /**
     * <p> If BETA is selected but its SHA-1 equals the RELEASE one, RELEASE is used for this run. </p>
     *
     * @return BETA in that case, so the config keeps BETA; otherwise the selected channel
     */
    private ReleaseChannel attributeLauncherVersion() {
        if (selected == ReleaseChannel.BETA && Objects.equals(ReleaseChannel.RELEASE.getSha1(), ReleaseChannel.BETA.getSha1())) {
            logger.warn("User use BETA launcher but it is not available. RELEASE Launcher will be used for this time.");
            selected = ReleaseChannel.RELEASE;
            return ReleaseChannel.BETA;
        }
        return selected;
    }

    /**
     * RELEASE is always checked. BETA is checked only when selected, and otherwise any BETA file
     * is deleted. Returns true when something needs downloading. Each call appends again, so
     * calling it twice leaves duplicates that download counts as retries.
     */
    public boolean filesVerifications() {

        //RELEASE
        if (!ReleaseChannel.RELEASE.getFile().exists() || !Objects.equals(Utils.computeSha1(ReleaseChannel.RELEASE.getFile()), ReleaseChannel.RELEASE.getSha1())) {
            logger.debug("Adding RELEASE to download list");
            downloadList.add(ReleaseChannel.RELEASE);
        }

        //BETA
        if (selected == ReleaseChannel.BETA) {
            if (!ReleaseChannel.BETA.getFile().exists() || !Objects.equals(Utils.computeSha1(ReleaseChannel.BETA.getFile()), ReleaseChannel.BETA.getSha1())) {
                logger.debug("Adding BETA to download list");
                downloadList.add(ReleaseChannel.BETA);
            }
        } else {
            try {
                // deleteIfExists returns false when there was no file, so only a real deletion is
                // logged. A failed delete is logged and does not stop the check.
                if (Files.deleteIfExists(ReleaseChannel.BETA.getFile().toPath())) {
                    logger.debug("Delete {}", ReleaseChannel.BETA.getFileName());
                }
            } catch (IOException e) {
                logger.error("Unable to delete BETA file: {}", e.getMessage());
            }
        }

        return !downloadList.isEmpty();
    }


    /**
     * Downloads every file of the download list and checks its SHA-1
     */
    public Task<Boolean> download() {
        // Each success runs index-- and so does each non-final mismatch, so every pass works on
        // the entry at index 0. A success removes that entry and a mismatch inserts another copy
        // in front of it. Example: with [RELEASE] failing, the list becomes [R,R], then [R,R,R],
        // and the third mismatch sees three copies and stops.
        return new Task<Boolean>() {
            @Override
            @SneakyThrows
            protected Boolean call() {

                if (downloadList.isEmpty()) {
                    logger.info("Nothing to download");
                    return true;
                }

                for (int index = 0; index < downloadList.size(); index++) {
                    ReleaseChannel channel = downloadList.get(index);
                    logger.info("Download {} into {}", channel.getFileName(), channel.getFile());

                    try (final BufferedInputStream bis = new BufferedInputStream(channel.getURL().openStream());
                         final FileOutputStream fos = new FileOutputStream(channel.getFile())) {

                        final byte[] buffer = new byte[1024];
                        int count;
                        int current = 0;

                        // Opens a second connection only to read the length. It is -1 when the
                        // server sends none, and it feeds both the progress and the total text.
                        final int size = channel.getURL().openConnection().getContentLength();

                        updateTitle("Téléchargement de " + channel.getFileName());
                        String totalSizeString = Utils.formatBytes(size, 2);

                        while ((count = bis.read(buffer, 0, buffer.length)) != -1) {
                            // An interrupt, as from cancelling the task, closes the partial file,
                            // marks it for deletion when the JVM exits, and makes the task return
                            // false.
                            if (Thread.currentThread().isInterrupted()) {
                                fos.close();
                                logger.debug("Delete {} because it is not fully downloaded", channel.getFileName());
                                channel.getFile().deleteOnExit();
                                return false;
                            }
                            fos.write(buffer, 0, count);
                            current += count;

                            updateProgress(current, size);

                            // Strips the " MB" suffix from the current amount only. The total
                            // keeps its unit.
                            updateMessage(String.format("%s / %s", Utils.formatBytes(current, 2).replace(" MB", ""), totalSizeString));
                        }

                        final String computedSha1 = Utils.computeSha1(channel.getFile());

                        if (Objects.equals(computedSha1, channel.getSha1())) {
                            fos.close();
                            logger.info("Successful download of {}", channel.getFileName());
                            updateTitle(channel.getFileName() + " téléchargé avec succès");
                            updateMessage("");

                            // Removes the first copy, which is the entry being processed because
                            // processing always restarts at the front.
                            downloadList.remove(channel);
                        } else {
                            // On a channel's third mismatch, if RELEASE is not pending, the
                            // failing channel must be BETA. In that case the selection and the
                            // config fall back to RELEASE and the task still succeeds; otherwise
                            // the task fails.
                            if (Collections.frequency(downloadList, channel) >= 3) {
                                if (!downloadList.contains(ReleaseChannel.RELEASE)) {
                                    updateTitle("Lancement de la RELEASE");
                                    updateMessage("");

                                    //reset launcher to RELEASE
                                    selected = ReleaseChannel.RELEASE;
                                    config.set(ConfigKeys.LAUNCHER_KEY, ReleaseChannel.RELEASE.getVersion());

                                    Thread.sleep(3000);
                                    return true;
                                }
                                updateTitle("Échec du téléchargement");
                                updateMessage("Fermeture...");
                                logger.fatal("Download failed 3 times");
                                Thread.sleep(1500);
                                return false;
                            }
                            logger.error("Downloaded file is corrupted. Actual SHA1: {}, Expected SHA1: {}", computedSha1, channel.getSha1());
                            updateTitle("Téléchargement échoué");
                            updateMessage("");

                            downloadList.add(index, channel);
                            logger.info("Adding RELEASE to download list");
                        }

                        index--;

                        Thread.sleep(750);
                    }
                }

                updateTitle("Lancement du NordLauncher !");
                updateMessage("Bon jeu sur notre serveur :)");
                Thread.sleep(750);
                return true;
            }
        };
    }

    /**
     * Starts the selected jar with the java binary of the running JVM and passes the process to
     * ProcessLogFollower. Nothing happens when the file is missing.
     */
    @SneakyThrows
    public void run() throws IOException {

        if (selected.getFile().exists()) {
            OperatingSystem.Type os = OperatingSystem.current();

            String javaBinary = System.getProperty("java.home") + OperatingSystem.FILE_SEPARATOR + "bin" + OperatingSystem.FILE_SEPARATOR + (os == OperatingSystem.Type.WINDOWS ? "java.exe" : "java");
            // The path is built from the same directory and file name that detect gave the
            // channel's file.
            String jarFile = directory.toString() + OperatingSystem.FILE_SEPARATOR + selected.getFileName();

            final String[] command = {javaBinary, "-jar", jarFile};

            logger.debug("Full command: {}", Arrays.toString(command));
            logger.info("Launching launcher ! Good luck have fun ;)");

            ProcessLogFollower.now(Runtime.getRuntime().exec(command));
        }
    }
}
