/*
 * Covers the media events list, an event's gallery with its image grid and video list, and the
 * full image and video player opened from it, all against TestApp's server after sign-in. Screens
 * are chained through clicks: the details tile starts MediaEventActivity, an event thumbnail
 * starts GalleryButtonActivity, a grid item starts MarksCardFullImage and a video row starts
 * VideoButtonFullScreenPlay. KidTile.started picks up each started activity. The media and events
 * helpers handle the storage permission and the asynchronous list fill. Further cases cover a
 * video saved to the media store before download, a kid with no media and an event without videos.
 */
package com.privanex.rakshakids;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.privanex.rakshakids.activity.GalleryButtonActivity;
import com.privanex.rakshakids.activity.KidDetailsActivity;
import com.privanex.rakshakids.activity.MarksCardFullImage;
import com.privanex.rakshakids.activity.MediaEventActivity;
import com.privanex.rakshakids.activity.VideoButtonFullScreenPlay;
import com.privanex.rakshakids.fragment.VideoButtonFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.privanex.rakshakids.KidsActivityTest.text;
import static com.privanex.rakshakids.MessagesAndNotificationsTest.snackbar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 and 20: the events with photos, an event's Images and Videos tabs, and their no-data cases. */
@RunWith(RobolectricTestRunner.class)
public class MediaEventsAndGalleryTest {

    @Before
    public void setUp() {
        // Every test begins with the server running and a signed-in user.
        TestApp.server();
        TestApp.signIn();
    }

    /** The media events screen from the kid details' tile, storage permission already given. */
    static MediaEventActivity media(String studentId, String serverURL) {
        // With the permission granted up front, the tile click starts MediaEventActivity directly
        // instead of the permission request that the first test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        KidDetailsActivity kid = KidTile.details(studentId, serverURL);
        kid.findViewById(R.id.mediaEventsLinear).performClick();
        return KidTile.started(kid, MediaEventActivity.class).get();
    }

    /**
     * The list fills asynchronously, so this waits until exactly count rows are laid out before
     * returning it.
     */
    static RecyclerView events(MediaEventActivity media, int count) {
        RecyclerView events = media.findViewById(R.id.recycler_event);
        TestApp.waitFor(count + " events", () -> events.getChildCount() == count);
        return events;
    }

    @Test
    public void mediaTileAsksForStorageThenListsEventsWithImages() {
        KidDetailsActivity kid = KidTile.details("101", TestApp.school());
        kid.findViewById(R.id.mediaEventsLinear).performClick();
        // Without the permission, the click's next started activity is the system permission
        // request, recognised by its action.
        assertEquals("the permission prompt, not the media screen", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(kid).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(kid).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The permission is granted first, so any check the activity makes passes. The result is
        // then handed in by calling onRequestPermissionsResult with the request's own code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        kid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        MediaEventActivity media = KidTile.started(kid, MediaEventActivity.class).get();
        RecyclerView events = events(media, 2);
        View annual = events.getChildAt(0);
        assertEquals("Annual Day", text(annual, R.id.eventNameImg));
        // The expected date is today's, formatted month first.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), text(annual, R.id.eventDateImg));
        // The count text changes with plurals: "3 Images & 1 Video" here, but "1 Image" for Picnic
        // below.
        assertEquals("3 Images & 1 Video", text(annual, R.id.tv_count));
        assertEquals("Picnic", text(events.getChildAt(1), R.id.eventNameImg));
        assertEquals("1 Image", text(events.getChildAt(1), R.id.tv_count));
        // The progress view is gone once the events have loaded.
        assertEquals(View.GONE, media.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void eventCoverOpensItsImagesAndVideos() {
        MediaEventActivity media = media("101", TestApp.school());
        events(media, 2).getChildAt(0).findViewById(R.id.thumbnail_event).performClick();
        GalleryButtonActivity gallery = KidTile.started(media, GalleryButtonActivity.class).get();
        assertEquals("Annual Day", ((Toolbar) gallery.findViewById(R.id.toolbar_back)).getTitle());
        GridView images = gallery.findViewById(R.id.image_btn_grid);
        RecyclerView videos = gallery.findViewById(R.id.recycler_view1_video);
        TestApp.waitFor("images and videos", () -> images.getChildCount() == 3 && videos.getChildCount() == 1);

        // Position 1 is the event's second image, which maps to annual2.jpg in the extra checked
        // below.
        images.performItemClick(images.getChildAt(1), 1, 1);
        MarksCardFullImage big = KidTile.started(gallery, MarksCardFullImage.class).get();
        assertEquals(TestApp.school() + "/images/events/annual2.jpg", big.getIntent().getStringExtra("imagesMarks"));
        // The full-image note carries the event's name and is read from the whole window.
        assertEquals("Annual Day", text(big.getWindow().getDecorView(), R.id.marks_note));

        assertEquals("annual.mp4", text(videos.getChildAt(0), R.id.vdeo_name_btn));
        videos.getChildAt(0).performClick();
        VideoButtonFullScreenPlay player = KidTile.started(gallery, VideoButtonFullScreenPlay.class).get();
        VideoView video = player.findViewById(R.id.vv_video);
        assertEquals(TestApp.school() + "/images/events/annual.mp4", shadowOf(video).getVideoPath());
        assertFalse(player.isFinishing());
        // Calling the completion listener directly stands for playback reaching its end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue("the video's end closes the player", player.isFinishing());
    }

    @Test
    public void aVideoDownloadedIntoTheEventsFolderPlaysFromItsFile() {
        MediaEventActivity media = media("101", TestApp.school());
        events(media, 2).getChildAt(0).findViewById(R.id.thumbnail_event).performClick();
        GalleryButtonActivity gallery = KidTile.started(media, GalleryButtonActivity.class).get();
        RecyclerView videos = gallery.findViewById(R.id.recycler_view1_video);
        TestApp.waitFor("the video", () -> videos.getChildCount() == 1);

        // a download saved into the event's folder; Robolectric's media store adds a number to the file name
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "annual.mp4");
        video.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/Raksha Kids/Annual Day/");
        // The media store entry is written before the download, under the event's folder path, so
        // the fragment can find a local file for the event's video.
        gallery.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        // downloadVideoPosition(0) is called on the gallery's VideoButtonFragment, found by type
        // among its fragments.
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoButtonFragment) {
                ((VideoButtonFragment) fragment).downloadVideoPosition(0);
            }
        }
        // After the download the list holds two rows, and the tapped row 0 plays from the saved
        // file's path rather than the server URL.
        TestApp.waitFor("the downloaded video", () -> videos.getChildCount() == 2);
        videos.getChildAt(0).performClick();
        VideoButtonFullScreenPlay player = KidTile.started(gallery, VideoButtonFullScreenPlay.class).get();
        String path = shadowOf((VideoView) player.findViewById(R.id.vv_video)).getVideoPath();
        assertTrue(path, path.contains("/Movies/Raksha Kids/Annual Day/annual"));
    }

    @Test
    public void noMediaAndAnEventWithoutVideos() {
        // Student 201 on school2 has no media, so the events screen reports it in a snackbar.
        assertEquals("Media Not Found", snackbar(media("201", TestApp.server() + "school2")));

        MediaEventActivity media = media("101", TestApp.school());
        events(media, 2).getChildAt(1).findViewById(R.id.thumbnail_event).performClick();
        GalleryButtonActivity picnic = KidTile.started(media, GalleryButtonActivity.class).get();
        // The videos tab's no-data view exists only once that tab's view is built, so the test
        // waits for it to be non-null before reading its visibility.
        TestApp.waitFor("the videos tab", () -> picnic.findViewById(R.id.video_btn_nodata) != null);
        assertEquals(View.VISIBLE, picnic.findViewById(R.id.video_btn_nodata).getVisibility());
        assertEquals(0, ((RecyclerView) picnic.findViewById(R.id.recycler_view1_video)).getChildCount());
    }
}
