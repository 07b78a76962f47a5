/*
 * Gson-mapped description of a launcher build: its version, SHA-1 and download URL, the URL parsed
 * through UrlAdapter.
 */
package unnamed;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.URL;

public class LauncherInfo implements Serializable {
    @SerializedName(value = "version") private String version;
    @SerializedName(value = "sha1") private String sha1;
    @SerializedName(value = "url") @JsonAdapter(UrlAdapter.class) private URL url;

    public String getVersion() {
        return version;
    }

    public String getSha1() {
        return sha1;
    }

    public URL getUrl() {
        return url;
    }

    public String getFileName() {
        // Takes the text after the last slash, so a URL ending in /files/launcher.jar yields
        // launcher.jar. A trailing slash yields the segment before it, because split drops
        // trailing empty strings.
        String[] parts = getUrl().toString().split("/");
        return parts[parts.length - 1];
    }

    @Override
    public String toString() {
        return "LauncherInformations{" +
                "version='" + version + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
