/*
 * Takes a host and port from a Builder when constructed and keeps them in final fields.
 */
package net.zenvaria.launcher.lib.utils;

import unnamed.Builder;

public class MinecraftHandshake {
    private final String host;
    private final int port;

    public MinecraftHandshake(Builder builder) {
        this.host = builder.getHost();
        this.port = builder.getPort();
    }
}
