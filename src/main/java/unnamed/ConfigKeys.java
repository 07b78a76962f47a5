/*
 * Key names for the launcher, memory and two refresh-token entries of a configuration store.
 */
package unnamed;

public class ConfigKeys {
    public static final String LAUNCHER_KEY = "launcher";
    public static final String RAM_KEY = "ram";
    public static final String MICROSOFT_REFRESH_TOKEN_KEY = "microsoftRefreshToken";
    public static final String ZENVARIA_REFRESH_TOKEN_KEY = "zenvariaRefreshToken";
}
