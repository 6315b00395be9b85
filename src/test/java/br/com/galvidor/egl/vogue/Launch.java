package br.com.galvidor.egl.vogue;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start command: starts the server replacement on a free loopback port with the sample data,
 * runs the launcher screen under Robolectric against it (LauncherScreen prints the texts on screen
 * and writes target/screenshot.png), then stops the server.
 */
public class Launch {
    public static void main(String[] args) throws Exception {
        Process server = new ProcessBuilder("java", "stubs/server/ServiceStub.java", "0", "stubs/server/data")
                .redirectErrorStream(true).start();
        String first = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty(LauncherScreen.SERVER_PROPERTY, "http://" + first.substring(first.indexOf(' ') + 1) + "/");
        Result result = JUnitCore.runClasses(LauncherScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.destroy();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
