/*
 * Checks the main screen from a cold start through browsing: the permission request and relaunch,
 * and the folder-first listing without dot entries. It also covers opening files, going back to
 * the exit dialog, row labels and thumbnails, and each options-menu item including search. Tests
 * use AppTestBase's helpers, so background work only happens in finishTasks. A few tests call
 * start or the menu directly to see the state before that work runs. The search results screen is
 * built from the Intent the main screen starts, and its result is fed back by hand.
 */
package com.meldario.fileExplorer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Start, browse, open, back, rows, the options menu and search. */
public class MainScreenTest extends AppTestBase {
    /**
     * Gives the SD card test a folder tree on the host disk, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void startAsksForStorageThenListsFoldersFirstWithoutDotEntries() throws Exception {
        make("b.txt");
        make("zeta/");
        make(".hidden");
        // start is used instead of launch, so the permission is not granted yet. The app then asks
        // for it and sets no adapter.
        start(null);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertNull(list.getAdapter());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A granted result with request code 1 makes the app start itself again with CLEAR_TOP
        // instead of listing in place.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainStorageActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        start(relaunch);
        // Folders come before files, and .hidden is left out.
        assertEquals(Arrays.asList("zeta", "b.txt"), rows());
        assertNotNull(activity.mAdView);
        assertNotNull(activity.mInterstitialAd);
        // The search index is filled by a queued task, so it stays empty until finishTasks runs.
        assertTrue(activity.searchList.isEmpty());
        finishTasks();
        assertTrue(activity.searchList.contains(new File(root, "b.txt").getPath()));
    }

    @Test
    public void tappingAFolderListsAndRemembersIt() throws Exception {
        File docs = make("docs/");
        make("docs/a.txt");
        launch();
        tap("docs");
        assertEquals(Arrays.asList("a.txt"), rows());
        // The opened folder is saved under DIR_PATH in the default preferences.
        assertEquals(docs.getPath(), PreferenceManager.getDefaultSharedPreferences(activity).getString("DIR_PATH", null));
    }

    @Test
    public void tappingAFileOpensAChooserAndAnArchiveIsRefused() throws Exception {
        File notes = make("notes.txt");
        make("pack.zip");
        launch();
        tap("notes.txt");
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Open File", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(notes), view.getData());
        // The viewer is offered the file's Uri with type text/plain for the .txt file.
        assertEquals("text/plain", view.getType());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);

        tap("pack.zip");
        assertEquals(string(R.string.unzipToOpen), ShadowToast.getTextOfLatestToast());
        // No activity is started for the archive; only the unzipToOpen toast appears.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void backGoesUpThenOffersRateAndExitAtTheStartFolder() throws Exception {
        make("a/b/c.txt");
        launch();
        tap("a");
        tap("b");
        activity.onBackPressed();
        finishTasks();
        // Each Back goes up one level: from a/b to a, then to root.
        assertEquals(Arrays.asList("b"), rows());
        activity.onBackPressed();
        finishTasks();
        assertEquals(Arrays.asList("a"), rows());

        // At the start folder Back shows a dialog instead of going up. Its positive button opens
        // the market page for the app's package and does not finish the activity.
        activity.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=com.meldario.fileExplorer"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(activity.isFinishing());
        // The negative button of the same dialog finishes the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsShowNameOverFolderAndAnIconOrThumbnailByType() throws Exception {
        make("song.mp3");
        make("sheet.pdf");
        File photo = new File(root, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File clip = make("clip.mp4");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The size metadata and a frame give clip.mp4 a thumbnail. quiet.mp4 has neither, so only
        // clip.mp4 gets the video icon.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        make("quiet.mp4");
        launch();

        // The label is the name, a line break, then the parent folder's path.
        assertEquals("song.mp3\n" + root.getPath(), ((TextView) row("song.mp3").findViewById(R.id.grid_item_label)).getText().toString());
        assertEquals(R.drawable.audio, shadowOf(image("song.mp3").getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pdf, shadowOf(image("sheet.pdf").getDrawable()).getCreatedFromResId());
        // The 300 by 200 image is shown with width 72, and the 64 by 48 video frame with height
        // 72.
        assertEquals(72, ((BitmapDrawable) image("photo.png").getDrawable()).getBitmap().getWidth());
        assertEquals(72, ((BitmapDrawable) image("clip.mp4").getDrawable()).getBitmap().getHeight());
        assertEquals(View.VISIBLE, row("clip.mp4").findViewById(R.id.videoIcon).getVisibility());
        assertEquals(View.GONE, row("quiet.mp4").findViewById(R.id.videoIcon).getVisibility());
        // Check boxes are hidden outside select mode.
        assertEquals(View.GONE, row("song.mp3").findViewById(R.id.checkBox1).getVisibility());
        // Decoding the thumbnail does not leave the photo file open.
        assertFalse(openFiles().contains(photo.getCanonicalPath()));
    }

    /** What this process holds open, read from Linux's /proc. */
    private static Set<String> openFiles() throws IOException {
        Set<String> paths = new HashSet<>();
        // Each entry in /proc/self/fd is a link to something this process has open.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                // Reading a link fails if that descriptor closed after the listing; such entries
                // are skipped.
                try {
                    paths.add(Files.readSymbolicLink(fd).toString());
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return paths;
    }

    private ImageView image(String name) {
        return row(name).findViewById(R.id.grid_item_image);
    }

    @Test
    public void homeListsTheStorageFolder() throws Exception {
        make("a/inner.txt");
        launch();
        tap("a");
        // Home goes back to the storage root from inside a.
        option(R.id.item_home);
        assertEquals(Arrays.asList("a"), rows());
        option(R.id.item_folder);
        type("Inbox");
        press(BUTTON_POSITIVE);
        assertTrue(new File(root, "Inbox").isDirectory());
        // The new folder is listed at once, ahead of a.
        assertEquals(Arrays.asList("Inbox", "a"), rows());
        activity.onBackPressed();
        // Back at this point offers the rate dialog, so the folder Home returned to counts as the
        // start folder.
        assertEquals("Rate this", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void sdcardListsTheMountRootOrSaysThereIsNone() throws Exception {
        launch();
        option(R.id.item_sd);
        // With no mounted card, the item only shows a toast.
        assertEquals("No SD card found", ShadowToast.getTextOfLatestToast());

        File storage = temp.newFolder("mnt", "sdcard0");
        // Storage moves under mnt/sdcard0 in the temporary folder and is marked mounted, and the
        // app is launched again with this root.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = storage;
        make("mine.txt");
        launch();
        option(R.id.item_sd);
        Set<String> expected = new HashSet<>();
        // The expected rows come from the host's own /mnt, not from the storage root, so mine.txt
        // must not appear.
        for (String name : new File("/mnt/").list()) {
            if (!name.startsWith(".")) {
                expected.add(name);
            }
        }
        assertEquals(expected, new HashSet<>(rows()));
        assertFalse(rows().contains("mine.txt"));
    }

    @Test
    public void privacyOpensThePolicyPage() {
        launch();
        // The item opens the privacy policy page with a view intent.
        option(R.id.item_privacy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://policy.example/privacy.html", intent.getDataString());
    }

    @Test
    public void showHiddenDropsTheDotAndLists() throws Exception {
        make(".secret.txt");
        make("plain.txt");
        make("conf/.settings");
        launch();
        assertEquals(Arrays.asList("conf", "plain.txt"), rows());
        // Show hidden renames the dot entries of the listed folder to drop the dot, so .secret.txt
        // becomes secret.txt on disk.
        option(R.id.item_show);
        assertTrue(rows().contains("secret.txt"));
        assertTrue(new File(root, "secret.txt").exists());
        tap("conf");
        // Only the listed folder is affected; conf/.settings keeps its dot.
        assertTrue(new File(root, "conf/.settings").exists());
    }

    @Test
    public void searchWantsTextAndAFinishedIndex() throws Exception {
        make("report.txt");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(null);
        // The menu is used before finishTasks, while the index task is still queued, so the search
        // asks the user to wait.
        activity.menu1.performIdentifierAction(R.id.item_search, 0);
        type("report");
        dialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please wait for a while and then try again", ShadowToast.getTextOfLatestToast());

        finishTasks();
        option(R.id.item_search);
        // Positive with an empty field is refused, and nothing is started.
        press(BUTTON_POSITIVE);
        assertEquals("Type something to search", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void searchResultPickedListsItsFolder() throws Exception {
        File report = make("docs/Report.txt");
        make("other.txt");
        launch();
        option(R.id.item_search);
        // The mixed-case rePort still matches Report.txt.
        type("rePort");
        press(BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Results are requested from SearchStorageActivity with code 10.
        assertEquals(10, started.requestCode);
        assertEquals(SearchStorageActivity.class.getName(), started.intent.getComponent().getClassName());

        // The results screen is built from the started intent and shows its match count in a
        // toast.
        SearchStorageActivity results = Robolectric.buildActivity(SearchStorageActivity.class, started.intent).setup().get();
        assertEquals("1 " + string(R.string.found), ShadowToast.getTextOfLatestToast());
        View result = results.getListAdapter().getView(0, null, results.getListView());
        assertEquals(report.getPath(), ((TextView) result.findViewById(R.id.grid_label)).getText().toString());
        assertEquals(R.drawable.txt, shadowOf(((ImageView) result.findViewById(R.id.grid_image)).getDrawable()).getCreatedFromResId());
        shadowOf(results.getListView()).performItemClick(0);
        assertTrue(results.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(results).getResultCode());
        // The picked result is handed back to the main screen, which then lists the folder that
        // holds Report.txt.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(results).getResultIntent());
        finishTasks();
        assertEquals(Arrays.asList("Report.txt"), rows());
    }

    @Test
    public void searchWithoutAMatchShowsNotFound() throws Exception {
        make("report.txt");
        launch();
        option(R.id.item_search);
        type("absent");
        press(BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(SearchStorageActivity.class, intent).setup();
        // With no match, the results screen shows the notFound toast.
        assertEquals(string(R.string.notFound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newFolderIsMadeInTheCurrentFolderAndBadNamesAreRefused() throws Exception {
        make("a/");
        launch();
        tap("a");
        option(R.id.item_folder);
        type("made");
        press(BUTTON_POSITIVE);
        // The folder is made in a, the folder being listed, not at root.
        assertTrue(new File(root, "a/made").isDirectory());
        assertEquals(Arrays.asList("made"), rows());

        option(R.id.item_folder);
        type("made");
        press(BUTTON_POSITIVE);
        // An existing name is refused with an error toast.
        assertEquals("Error creating folder", ShadowToast.getTextOfLatestToast());

        option(R.id.item_folder);
        press(BUTTON_POSITIVE);
        // An empty name is refused. showedToast checks every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("Please enter folder name"));
    }
}
