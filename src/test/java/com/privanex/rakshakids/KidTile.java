package com.privanex.rakshakids;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.privanex.rakshakids.activity.KidDetailsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opens a screen the way the app does: from a kid's details screen, by tapping its tile. */
final class KidTile {
    private KidTile() {
    }

    /** Signs in, opens the kid's details as the kids list does, waits for them and taps the tile. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, String studentId, int tile) {
        // The kid details need a signed-in user.
        TestApp.signIn();
        KidDetailsActivity details = details(studentId, TestApp.school());
        // Tiles are tapped only after the reply has filled the screen.
        TestApp.waitFor("the kid's details", () -> ((TextView) details.findViewById(R.id.kid_details_class)).length() > 0);
        details.findViewById(tile).performClick();
        return started(details, screen);
    }

    /** Kid details as KidsActivity opens it. */
    static KidDetailsActivity details(String studentId, String serverURL) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KidDetailsActivity.class)
                .putExtra("studentId", studentId).putExtra("serverURL", serverURL);
        // setup() runs create, start and resume, so the screen is in front.
        return Robolectric.buildActivity(KidDetailsActivity.class, intent).setup().get();
    }

    /** Builds and shows the screen that the activity started last, checking that it is the given one. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        // This is null when nothing was started, and the next line then fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The new screen gets exactly the intent, extras included, that the app sent.
        return Robolectric.buildActivity(screen, next).setup();
    }

    /**
     * Whether the view shows the stand-in server's picture (stubs/placeholder.png, one colour
     * #90A4AE), not one of the app's own drawables. Needs NATIVE graphics, which decode pixels.
     */
    static boolean showsServerPicture(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            // Glide cross-fades from a placeholder: the loaded picture is the top layer.
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        if (!(drawable instanceof GlideBitmapDrawable)) {
            return false;
        }
        // Glide decodes to RGB_565, which rounds each channel a little.
        int pixel = ((GlideBitmapDrawable) drawable).getBitmap().getPixel(0, 0);
        // Cutting a channel to 5 or 6 bits moves it by at most 7, hence the bound of under 8.
        return Math.abs(Color.red(pixel) - 0x90) < 8 && Math.abs(Color.green(pixel) - 0xA4) < 8
                && Math.abs(Color.blue(pixel) - 0xAE) < 8;
    }

    /** Waits until the server has logged a GET of the path after the given mark. */
    static void waitForGet(int mark, String path) {
        // The trailing space ends the path, so a longer path with the same start does not match.
        TestApp.waitFor("a request of " + path, () -> TestApp.serverLog().indexOf("GET " + path + " ", mark) >= 0);
    }
}
