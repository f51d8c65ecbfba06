package com.privanex.rakshakids;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privanex.rakshakids.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the README says: the stand-in server with the sample data, the sample
 * parent's account on the device, then the launcher screen, following each screen it opens, and
 * prints the screen it reaches with its texts. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("stand-in server: " + TestApp.server("stubs/data/sample.json"));
        TestApp.addAccount();
        Activity activity = Robolectric.setupActivity(SplashScreenActivity.class);
        // Only the newest screen's started intents are read. Each call takes one from the queue,
        // and the walk ends when a screen starts nothing.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Without a component the intent cannot be built as an activity, so it is only logged.
            if (next.getComponent() == null) {
                // a request to the system, such as its permission prompt
                System.out.println("asked the system: " + next.getAction());
                continue;
            }
            System.out.println("opened " + next.getComponent().getShortClassName());
            // Built with the intent itself so the next screen sees its extras; setup() runs it
            // through create, start and resume.
            activity = (Activity) Robolectric.buildActivity(loadClass(next), next).setup().get();
        }
        System.out.println("screen reached: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "(hint) " + text.getHint()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
