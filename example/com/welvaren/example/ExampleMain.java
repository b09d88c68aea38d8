/*
 * Starts the stub server, points the SDK at it through a system property, runs ExampleGameRun
 * under JUnit, prints each failure's trace, and exits with 0 on success or 1 otherwise.
 */
package com.welvaren.example;

import com.welvaren.stub.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the stand-in server, runs the game under Robolectric against it, stops the server. Args: [port]. */
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Passes 0 when no port argument is given; a non-numeric argument throws
        // NumberFormatException.
        StubServer server = StubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        // WelvarenPlatNetConfig reads this property during init, so it must be set before the run
        // starts.
        System.setProperty("welvaren.stub.site", server.getSite());
        System.out.println("Stand-in server on " + server.getSite());
        Result result;
        try {
            result = JUnitCore.runClasses(ExampleGameRun.class);
        } finally {
            server.stop();
        }
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "Example finished." : "Example failed.");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
