/*
 * Fluent holder for a host and port whose setters return the builder for chaining; build passes
 * the builder to the MinecraftHandshake constructor. Unset fields stay null and 0.
 */
package unnamed;

import net.zenvaria.launcher.lib.utils.MinecraftHandshake;

public class Builder {
    private String host;
    private int port;

    public Builder setHost(String host) {
        this.host = host;
        return this;
    }

    public Builder setPort(int port) {
        this.port = port;
        return this;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public MinecraftHandshake build() {
        return new MinecraftHandshake(this);
    }
}
