/*
 * Two channels whose LauncherInfo is fetched from LauncherInfoClient once, when the enum is first
 * initialized. The getters delegate to that info, and each constant also carries a file that
 * callers set and read.
 */
package unnamed;

import java.io.File;
import java.net.URL;

public enum ReleaseChannel {
    RELEASE(
            LauncherInfoClient.fetchRelease()
    ),
    BETA(
            LauncherInfoClient.fetchBeta()
    );

    private final LauncherInfo info;
    private File file;

    ReleaseChannel(LauncherInfo info) {
        this.info = info;
    }

    public String getFileName() {
        return info.getFileName();
    }

    public String getVersion() {
        return info.getVersion();
    }

    public String getSha1() {
        return info.getSha1();
    }

    public URL getURL() {
        return info.getUrl();
    }

    public boolean isSet() {
        // Check this first: the delegating getters dereference info and throw when the fetch
        // returned null.
        return info != null;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
