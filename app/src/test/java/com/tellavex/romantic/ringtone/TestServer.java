package com.tellavex.romantic.ringtone;

import standin.server.StandInServer;

/**
 * Starts the stand-in server once for the test run and points the app at it.
 */
public final class TestServer {

    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer get() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("server.base.url", server.baseUrl());
        }
        return server;
    }
}
