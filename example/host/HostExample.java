/*
 * Runs the module end to end inside a JUnit test. It starts an ImServer through StandInLogin with
 * the replies file, builds a Robolectric activity to host a UZWebView, and hands that view to a
 * new MTLXYModule. Each line of the calls file becomes a reflective call to the matching jsmethod_
 * with a printing callback context. After each call the test calls StandInLogin.idle twenty times
 * and launches any activity the page was asked to start. Only then does it read the next line, and
 * it logs out once every line is done.
 */
package host;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.sns.im.core.StandInLogin;
import com.ixvatra.robot.MTLXYModule;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import imserver.ImServer;

/**
 * The host app's part, with Robolectric as the Android host: the stand-in IM server starts on free
 * ports with the replies file beside this one, the host's IM settings point at it, and a page (an
 * Activity and its UZWebView) makes an MTLXYModule and calls the JS methods of the calls file
 * (system property {@code calls}, default example/calls.txt): one a line, the method's name and
 * its JSON arguments; blank lines and lines starting with # are skipped. Each callback's JSON is
 * printed as it arrives, and each activity the module asks for is started.
 * <p>
 * Run: {@code mvn -B test -Dtest=HostExample [-Dcalls=FILE]}
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // The relative path resolves against the working directory, so the run must start from the
        // directory that holds example/.
        ImServer server = StandInLogin.start(new File("example/replies.json"));
        // setup() takes the activity through create, start and resume, so it is a live page that
        // can start activities and serve as the web view's context.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        MTLXYModule module = new MTLXYModule(new UZWebView(page));
        // The calls path is also relative to the working directory, and -Dcalls=FILE replaces it.
        String calls = System.getProperty("calls", "example/calls.txt");
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            // The # test looks at the raw line, so an indented "  # note" is not skipped and is
            // treated as a call named "#".
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // A limit of two keeps any spaces inside the JSON. For example, login {"a": 1} gives
            // the name login and the arguments {"a": 1}, and a bare name gets {} below.
            final String[] call = line.trim().split("\\s+", 2);
            System.out.println("> " + line);
            UZModuleContext callback = new UZModuleContext(new JSONObject(call.length > 1 ? call[1] : "{}")) {
                @Override
                public void success(JSONObject result, boolean last) {
                    // closed comes from UZModuleContext. Output is printed only while it is false,
                    // and super runs either way.
                    if (!closed) {
                        System.out.println(call[0] + " success " + result);
                    }
                    super.success(result, last);
                }

                @Override
                public void error(JSONObject error) {
                    if (!closed) {
                        System.out.println(call[0] + " error " + error);
                    }
                    super.error(error);
                }
            };
            // The method is found by name at run time. An unknown name throws
            // NoSuchMethodException and ends the run, and an exception thrown inside the module
            // arrives wrapped in InvocationTargetException.
            MTLXYModule.class.getMethod("jsmethod_" + call[0], UZModuleContext.class).invoke(module, callback);
            // a few seconds for the log-in, the bot's answers and the activities asked for
            for (int i = 0; i < 20; i++) {
                StandInLogin.idle();
                // Each pass takes at most one started intent, so starts beyond twenty in one call
                // stay queued and are handled during the next call's passes.
                Intent started = Shadows.shadowOf(page).getNextStartedActivity();
                if (started != null) {
                    // The started class is built with its intent and set up under the same
                    // Robolectric looper. A class that is not an Activity makes asSubclass throw
                    // ClassCastException.
                    System.out.println("started " + started.getComponent().getClassName());
                    Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup();
                }
            }
        }
        // Reached only if every call returned without throwing.
        StandInLogin.logOut(server);
    }
}
