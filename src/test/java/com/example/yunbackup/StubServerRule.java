/*
 * Before each test, this JUnit rule loads stubs/data.json and starts BackupServer on a free
 * loopback port, serving stubs/Files. It points the JVM's http.proxyHost and http.proxyPort at
 * that server, and after each test it stops the server. Tests can change the in-memory data
 * through data().
 */
package com.example.yunbackup;

import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;

import java.io.File;

import server.BackupServer;

/**
 * Starts the stand-in (stubs/) on a free port of 127.0.0.1 with the data of stubs/data.json, and
 * sends the app's fixed addresses to it through the JVM's proxy settings.
 */
public class StubServerRule extends ExternalResource {
    private JsonObject data;
    private BackupServer server;

    @Override
    protected void before() throws Throwable {
        data = BackupServer.read(new File("stubs/data.json"));
        // With port 0 the OS picks a free port, which is read back through port() for the proxy
        // setting and address().
        server = new BackupServer(data, new File("stubs/Files")).start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    // The proxy settings stay: a request still running after the test goes to this closed port.
    @Override
    protected void after() {
        server.stop();
    }

    /** The stand-in's live data: a test may read it or add its own entries. */
    public JsonObject data() {
        return data;
    }

    /**
     * Runs the taps while the stand-in holds its answers back (it answers one request at a time),
     * so that the requests they send are all under way before the first answer comes.
     */
    public void holdingAnswers(Runnable taps) throws InterruptedException {
        // BackupServer.handle is synchronized on the server object, so holding this monitor makes
        // every request wait until the taps have run and 300 ms have passed.
        synchronized (server) {
            taps.run();
            Thread.sleep(300);
        }
    }

    /** "127.0.0.1:port", as entered on the server-settings screen. */
    public String address() {
        return "127.0.0.1:" + server.port();
    }
}
