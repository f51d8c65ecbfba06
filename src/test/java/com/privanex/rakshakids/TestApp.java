package com.privanex.rakshakids;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server of stubs/ (started once per test run, on a free port,
 * with the given data file), the app pointed at it, and waiting for the app's network replies.
 */
public final class TestApp {
    public static final String EMAIL = "parent@example.com";
    public static final String PASSCODE = "1234";
    static final File SERVER_LOG = new File("target/stub-server.log");

    private TestApp() {
    }

    /**
     * Starts the server once for the whole JVM, before the app reads its address, and returns its
     * base URL.
     */
    public static synchronized String server(String dataFile) {
        // The property set below is the once-per-JVM guard: later calls return the first URL and
        // ignore dataFile.
        String url = System.getProperty("rakshakids.server");
        if (url != null) {
            return url;
        }
        try {
            // Port 0 lets the server pick a free port; -u stops Python from buffering the first
            // line, which carries the URL.
            Process process = new ProcessBuilder("python3", "-u", "stubs/server.py", "0", dataFile)
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            // No output gives null, and a first line without "http" makes substring(-1) fail; both
            // end as the exception below.
            String line = reader.readLine();
            url = line.substring(line.indexOf("http"));
            // Keeps reading after the first line so the server never stalls on a full pipe.
            Thread logger = new Thread(() -> {
                try {
                    for (String l; (l = reader.readLine()) != null; ) {
                        // The file is opened per line, so serverLog() sees each line at once; it
                        // is never cleared and grows across runs.
                        Files.write(SERVER_LOG.toPath(), (l + "\n").getBytes(StandardCharsets.UTF_8),
                                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
                    }
                } catch (Exception ignored) {
                }
            });
            logger.setDaemon(true);
            logger.start();
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in server did not start", e);
        }
        System.setProperty("rakshakids.server", url);
        // Joined without a slash, as in school(), so the printed URL must end in one.
        System.setProperty("rakshakids.staticmap", url + "staticmap");
        return url;
    }

    public static String server() {
        return server("src/test/resources/server-data.json");
    }

    /** The first school's URL, as the login reply gives it. */
    public static String school() {
        return server() + "school1";
    }

    /** Adds the parent's email as an account on the device. */
    public static void addAccount() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(EMAIL, "com.google"));
    }

    /** Stores the preferences that a successful sign-in leaves. */
    public static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("email", EMAIL).putString("name", "Meera Rao").putString("schoolId", "1")
                .putBoolean("loginStatuss", true).putString("serverURL", school()).commit();
    }

    /** The stand-in server's log so far; its length marks where a test's own requests begin. */
    public static String serverLog() {
        try {
            return SERVER_LOG.exists() ? new String(Files.readAllBytes(SERVER_LOG.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds, failing after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs what network replies have posted to the main thread before checking.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
