/*
 * start copies stubs/server/data into a temporary folder and launches the stub server process on
 * that copy. It reads the server's address from the first line the process prints and keeps both
 * in static fields for the rest of the JVM. Every call, first or not, writes the base URL into the
 * current application's preferences.
 */
package br.com.galvidor.egl.vogue;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.utils.PreferencesService;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The server replacement of stubs/server, started once for the test run on a free loopback port
 * with a copy of the sample data, and pointed at by the app's ServerBaseUrl setting.
 */
public final class StubServer {
    private static String _baseUrl;
    private static Path _folder;

    private StubServer() { }

    /**
     * Synchronized so concurrent first calls launch a single server.
     */
    public static synchronized String start() throws IOException {
        if (_baseUrl == null) {
            // Tests edit this copy, leaving stubs/server/data untouched.
            _folder = Files.createTempDirectory("stub-data");
            Path source = Paths.get("stubs/server/data");
            try (Stream<Path> paths = Files.walk(source)) {
                // Files.walk lists each folder before its contents, so a folder exists before its
                // files are copied into it.
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Path target = _folder.resolve(source.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(path, target);
                    }
                }
            }
            Process process = new ProcessBuilder("java", "stubs/server/ServiceStub.java", "0", _folder.toString())
                    .redirectErrorStream(true).start();
            // Stops the server process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Blocks until the server prints its first line; the text after the first space
            // becomes the host and port of the base URL.
            String first = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            _baseUrl = "http://" + first.substring(first.indexOf(' ') + 1) + "/";
        }
        // Repeated on every call because Robolectric gives each test a new application, whose
        // preferences need the URL again.
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        application.getApplicationGraph().get(PreferencesService.class)
                .setString(SettingsService.SERVER_BASE_URL, _baseUrl);
        return _baseUrl;
    }

    /** The data folder the server serves. */
    public static Path folder() {
        // Null until start has run.
        return _folder;
    }
}
