/*
 * Exercises each item of a row's long-press menu against real files under the emulated external
 * storage. Each test builds a tree with make, launches, picks an item through longPress, then
 * checks both the disk and the listed rows. AppTestBase queues the app's AsyncTasks, so work
 * happens only in finishTasks or an explicit run. That lets a test press Cancel after a task has
 * started but before its result arrives. Zip and unzip results are read back with the JDK zip
 * streams.
 */
package com.meldario.fileExplorer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** The long-press menu of a row. */
public class ContextMenuTest extends AppTestBase {

    /**
     * Tapping the folder first matters: the pasted files land in whichever folder is listed when
     * Paste is pressed. That folder stays listed afterwards, so later rows() checks see its
     * contents.
     */
    private void pasteInto(String folder) {
        tap(folder);
        paste();
    }

    @Test
    public void deleteAfterConfirmRemovesAFolderWithItsContents() throws Exception {
        make("c/d/inner.txt");
        make("keep.txt");
        launch();
        longPress("c", "Delete");
        // The confirmation dialog is titled with the row's name before anything is deleted.
        assertEquals("c", shadowOf(dialog()).getTitle());
        press(BUTTON_POSITIVE);
        // Deletion is recursive: c still held d/inner.txt, yet it is gone and only keep.txt is
        // listed.
        assertFalse(new File(root, "c").exists());
        assertEquals(Arrays.asList("keep.txt"), rows());
    }

    @Test
    public void copyThenPasteCopiesTheWholeTreeIntoAnotherFolder() throws Exception {
        make("tree/x/y.txt");
        make("tree/top.txt");
        make("dest/");
        launch();
        longPress("tree", "Copy");
        pasteInto("dest");
        assertTrue(new File(root, "dest/tree/x/y.txt").isFile());
        assertTrue(new File(root, "dest/tree/top.txt").isFile());
        assertTrue(new File(root, "tree/x/y.txt").isFile());
        // Only tree is listed because the screen now shows dest, while the source tree under root
        // is untouched.
        assertEquals(Arrays.asList("tree"), rows());

        // A name that is there already is not copied, then or by the next task.
        make("tree/late.txt");
        // Back returns to root, and finishTasks lets any work queued by going back finish before
        // the next long-press.
        activity.onBackPressed();
        finishTasks();
        longPress("tree", "Copy");
        pasteInto("dest");
        // After the second paste dest is listed, so this row is dest/tree. Zipping it runs one
        // more task, which gives any leftover copy work a chance to land before late.txt is
        // checked.
        longPress("tree", "zip");
        // tree.zip appears beside dest/tree, so the zip went into the listed folder.
        assertTrue(new File(root, "dest/tree.zip").isFile());
        assertFalse(new File(root, "dest/tree/late.txt").exists());
    }

    @Test
    public void moveThenPasteMovesAndAnExistingNameIsRenamedFirst() throws Exception {
        make("a.txt");
        make("b.txt");
        make("dest/b.txt");
        launch();
        longPress("a.txt", "Move");
        pasteInto("dest");
        assertTrue(new File(root, "dest/a.txt").isFile());
        assertFalse(new File(root, "a.txt").exists());

        activity.onBackPressed();
        finishTasks();
        longPress("b.txt", "Move");
        pasteInto("dest");
        // dest already holds b.txt, so this move asks for a new name. Negative dismisses that
        // dialog, and the zip task that follows shows no deferred move happens: b.txt stays at
        // root.
        press(BUTTON_NEGATIVE);
        longPress("a.txt", "zip");
        assertTrue(new File(root, "b.txt").isFile());

        activity.onBackPressed();
        finishTasks();
        longPress("b.txt", "Move");
        pasteInto("dest");
        // The clash is reported as the name followed by the exists string. The typed b2.txt is
        // then used as the moved file's name.
        assertEquals("b.txt" + string(R.string.exists), ShadowToast.getTextOfLatestToast());
        type("b2.txt");
        press(BUTTON_POSITIVE);
        assertTrue(new File(root, "dest/b2.txt").isFile());
        assertFalse(new File(root, "b.txt").exists());
    }

    @Test
    public void cancelOnTheProgressDialogUndoesTheCopyOrMove() throws Exception {
        make("tree/x/y.txt");
        make("dest/");
        launch();
        longPress("tree", "Copy");
        tap("dest");
        // Cancel is pressed before the queued copy runs. The copy still runs, but its result is
        // undone, so dest holds no partial tree and the source is intact.
        pasteThenCancel();
        assertFalse(new File(root, "dest/tree").exists());
        assertTrue(new File(root, "tree/x/y.txt").isFile());

        activity.onBackPressed();
        finishTasks();
        longPress("tree", "Move");
        pasteInto("dest");
        assertFalse(new File(root, "tree").exists());
        assertTrue(new File(root, "dest/tree/x/y.txt").isFile());

        // Here the Move source is dest/tree and Back makes root the target. Cancelling leaves the
        // tree in dest and adds nothing at root.
        longPress("tree", "Move");
        activity.onBackPressed();
        pasteThenCancel();
        assertFalse(new File(root, "tree").exists());
        assertTrue(new File(root, "dest/tree/x/y.txt").isFile());
    }

    @Test
    public void renameRefusesAnExistingNameAndAsksAgain() throws Exception {
        make("a.txt");
        make("b.txt");
        launch();
        longPress("a.txt", "Rename");
        type("b.txt");
        press(BUTTON_POSITIVE);
        assertEquals("b.txt" + string(R.string.exists), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        type("c.txt");
        press(BUTTON_POSITIVE);
        assertTrue(new File(root, "c.txt").isFile());
        assertFalse(new File(root, "a.txt").exists());
        assertTrue(rows().contains("c.txt"));
    }

    @Test
    public void detailShowsNameSizeDateAndCounts() throws Exception {
        make("c/one.txt");
        make("c/sub/two.txt");
        File c = new File(root, "c");
        // A fixed timestamp lets the date line be checked against the same dd/MM/yyyy format in
        // the local zone.
        c.setLastModified(1_000_000_000_000L);
        try (FileOutputStream out = new FileOutputStream(make("big.bin"))) {
            out.write(new byte[1536]);
        }
        launch();
        longPress("c", "Detail");
        String message = shadowOf(dialog()).getMessage().toString();
        assertTrue(message, message.contains("Name:\n\t\t\t\tc\n"));
        // make writes each file's own name, so one.txt and sub/two.txt give 7 + 7 = 14 bytes,
        // counted through the subfolder.
        assertTrue(message, message.contains("Size:\n\t\t\t\t14 Bytes\n"));
        assertTrue(message, message.contains(new SimpleDateFormat("dd/MM/yyyy").format(1_000_000_000_000L)));
        // Here 1 counts the subfolder sub, and 2 matches the two files below c.
        assertTrue(message, message.contains("Folders: 1 ,\tSize: 2"));

        longPress("big.bin", "Detail");
        message = shadowOf(dialog()).getMessage().toString();
        // 1536 bytes is 1536 / 1024 = 1.5, shown as 1.5 KB.
        assertTrue(message, message.contains("\t\t\t\t1.5 KB\n"));
    }

    @Test
    public void selectAllChecksAndSelectsEveryRow() throws Exception {
        List<String> paths = new ArrayList<>();
        for (String name : new String[]{"c/", "a.txt", "b.txt"}) {
            paths.add(make(name).getPath());
        }
        // Thirty extra files make 33 rows, so reaching each one makes row() scroll the list down
        // and back up.
        for (int i = 0; i < 30; i++) {
            paths.add(make("f" + i + ".txt").getPath());
        }
        launch();
        longPress("a.txt", "Select All");
        // Scrolled down to the last row and back up to the first: rows shown again stay selected once.
        for (String name : rows()) {
            assertTrue(((CheckBox) row(name).findViewById(R.id.checkBox1)).isChecked());
        }
        row("c");
        // Equal sets plus equal sizes show that each path was added exactly once, even though rows
        // were rebound while scrolling.
        assertEquals(new HashSet<>(paths), new HashSet<>(AbstractStaticVariables.list));
        assertEquals(paths.size(), AbstractStaticVariables.list.size());
        // A non-empty selection turns on the copy item of the options menu.
        assertTrue(activity.menu1.findItem(R.id.item_copy).isVisible());
    }

    @Test
    public void hideAddsALeadingDotAndTheRowLeaves() throws Exception {
        make("a.txt");
        make("b.txt");
        launch();
        longPress("a.txt", "Hide");
        // Hide renames in place with a leading dot, and dot entries are left out of the list.
        assertTrue(new File(root, ".a.txt").isFile());
        assertEquals(Arrays.asList("b.txt"), rows());
    }

    @Test
    public void zipMakesAnArchiveOfAFileOrOfEveryFileBelowAFolder() throws Exception {
        make("report.pdf");
        make("README");
        make("photos/a.jpg");
        make("photos/2020/b.jpg");
        make("music/c.mp3");
        launch();
        longPress("report.pdf", "zip");
        // A file is archived next to itself as name.zip, with one entry under its own name. The
        // entry's text is that name because make writes it.
        assertEquals(Arrays.asList("report.pdf=report.pdf"), entries(new File(root, "report.pdf.zip")));
        longPress("README", "zip");
        assertEquals(Arrays.asList("README=README"), entries(new File(root, "README.zip")));
        longPress("photos", "zip");
        // A folder's entry names are relative to the folder, so the nested file becomes 2020/b.jpg
        // with no photos/ prefix. A set is compared because entry order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("a.jpg=a.jpg", "2020/b.jpg=b.jpg")), new HashSet<>(entries(new File(root, "photos.zip"))));
        longPress("music", "zip");
        assertEquals(Arrays.asList("c.mp3=c.mp3"), entries(new File(root, "music.zip")));
        assertTrue(rows().containsAll(Arrays.asList("report.pdf.zip", "photos.zip")));
    }

    /** Each entry as "name=text". */
    private static List<String> entries(File zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // getNextEntry moves the stream to each entry in turn, so readAllBytes then reads only
            // that entry's data.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                names.add(entry.getName() + "=" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return names;
    }

    @Test
    public void unzipExtractsIntoAFolderNamedAfterTheArchiveAndSkipsEscapingEntries() throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(root, "pack.zip")))) {
            // The ../evil.txt entry would resolve to the parent of root if its path were followed
            // as written.
            for (String name : new String[]{"a.txt", "sub/", "sub/b.txt", "LICENSE", "../evil.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        launch();
        List<Runnable> held = new ArrayList<>();
        // New tasks now go to held instead of tasks, which shows that nothing is extracted until
        // the unzip task itself runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        longPress("pack.zip", "Unzip");
        assertFalse(new File(root, "pack").exists());
        held.forEach(Runnable::run);
        finishTasks();
        assertTrue(new File(root, "pack/a.txt").isFile());
        assertTrue(new File(root, "pack/sub/b.txt").isFile());
        assertTrue(new File(root, "pack/LICENSE").isFile());
        // Nothing is written above root, and the new folder pack is listed first.
        assertFalse(new File(root.getParentFile(), "evil.txt").exists());
        assertEquals("pack", rows().get(0));
    }

    @Test
    public void aTaskThatFailsOnItsWorkerThreadShowsTheErrorDialog() throws Exception {
        // Latin-1 entry names, as older archivers write them, are not valid UTF-8.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(root, "old.zip")), StandardCharsets.ISO_8859_1)) {
            out.putNextEntry(new ZipEntry("caf\u00e9.txt"));
            out.closeEntry();
        }
        launch();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Each task runs on a real thread that is joined at once, so any exception the worker
        // throws reaches the handler and is recorded instead of being lost.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.setUncaughtExceptionHandler((thread, e) -> crash.set(e));
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        longPress("old.zip", "Unzip");
        // No exception escaped the worker; the failure showed up instead as a dialog holding the
        // failed string.
        assertNull(crash.get());
        assertEquals(string(R.string.failed), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void sendStartsASendForTheFile() throws Exception {
        File a = make("a.txt");
        launch();
        longPress("a.txt", "Send");
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send carries the file's Uri as its stream extra.
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
