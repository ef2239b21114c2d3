/*
 * Covers select mode. The Select option shows a check box on each row, checked rows build
 * AbstractStaticVariables.list in click order, and copy, move, delete and send act on that list.
 * Copy and move show a paste bar; the test browses to the target and presses Paste, or cancels, as
 * in the long-press tests. Each test then checks the disk, and where it matters whether the
 * selection was emptied.
 */
package com.meldario.fileExplorer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Select mode and its copy, move, delete and send. */
public class SelectModeTest extends AppTestBase {

    /**
     * Select mode has to be on first, because clicking a row's box is what adds its path.
     */
    private void select(String... names) {
        option(R.id.item_select);
        for (String name : names) {
            row(name).findViewById(R.id.checkBox1).performClick();
        }
    }

    @Test
    public void selectShowsCheckBoxesAndCheckedRowsFormTheSelection() throws Exception {
        File a = make("a.txt");
        make("b.txt");
        File c = make("c/");
        launch();
        select("a.txt", "c");
        assertEquals(View.VISIBLE, row("b.txt").findViewById(R.id.checkBox1).getVisibility());
        // The list keeps paths in the order their boxes were checked.
        assertEquals(Arrays.asList(a.getPath(), c.getPath()), AbstractStaticVariables.list);
        for (int id : new int[]{R.id.item_copy, R.id.item_move, R.id.item_delete, R.id.item_send}) {
            assertTrue(activity.menu1.findItem(id).isVisible());
        }
        // Clicking a checked box again removes its path.
        row("a.txt").findViewById(R.id.checkBox1).performClick();
        assertEquals(Arrays.asList(c.getPath()), AbstractStaticVariables.list);
    }

    @Test
    public void copyPastesTheSelectionIntoTheFolderShownAndSkipsExistingNames() throws Exception {
        make("a.txt");
        make("b.txt");
        make("c/inner/deep.txt");
        make("dest/b.txt");
        launch();
        select("a.txt", "b.txt", "c");
        option(R.id.item_copy);
        tap("dest");
        paste();
        assertTrue(new File(root, "dest/a.txt").isFile());
        assertTrue(new File(root, "dest/c/inner/deep.txt").isFile());
        assertTrue(new File(root, "a.txt").isFile());
        // dest/b.txt already existed, so b.txt was skipped and a toast says so.
        assertEquals(string(R.string.filesSkiped), ShadowToast.getTextOfLatestToast());
        // dest stays listed with its folder c first, and the selection is emptied.
        assertEquals("c", rows().get(0));
        assertTrue(rows().containsAll(Arrays.asList("a.txt", "b.txt")));
        assertTrue(AbstractStaticVariables.list.isEmpty());
    }

    @Test
    public void cancelledCopyOfTheSelectionRemovesOnlyItsCopies() throws Exception {
        make("a.txt");
        make("b.txt");
        make("dest/b.txt");
        launch();
        select("a.txt", "b.txt");
        option(R.id.item_copy);
        tap("dest");
        pasteThenCancel();
        // Only the copy this paste made is removed; dest's own b.txt stays.
        assertFalse(new File(root, "dest/a.txt").exists());
        assertTrue(new File(root, "dest/b.txt").isFile());
    }

    @Test
    public void cancelDropsTheSelection() throws Exception {
        make("a.txt");
        make("dest/");
        launch();
        select("a.txt");
        option(R.id.item_copy);
        // Cancel on the paste bar drops the selection and hides the bar without copying anything.
        activity.findViewById(R.id.cancelBtn).performClick();
        finishTasks();
        assertTrue(AbstractStaticVariables.list.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.copyPastLayout).getVisibility());
        assertFalse(new File(root, "dest/a.txt").exists());
    }

    /** Selects a.txt and the folder c, picks Move and browses into dest. */
    private void moveSelectionToDest() throws Exception {
        make("a.txt");
        make("c/inner.txt");
        make("dest/");
        launch();
        select("a.txt", "c");
        option(R.id.item_move);
        // In move mode the paste button shows the move string.
        assertEquals(string(R.string.move), ((Button) activity.findViewById(R.id.pasteBtn)).getText().toString());
        tap("dest");
    }

    @Test
    public void movePastesTheSelectionIntoTheFolderShown() throws Exception {
        moveSelectionToDest();
        paste();
        assertTrue(new File(root, "dest/a.txt").isFile());
        assertTrue(new File(root, "dest/c/inner.txt").isFile());
        assertFalse(new File(root, "a.txt").exists());
        // The folder c is moved together with its contents.
        assertFalse(new File(root, "c").exists());
    }

    @Test
    public void cancelledMoveOfTheSelectionPutsItBackWhole() throws Exception {
        moveSelectionToDest();
        pasteThenCancel();
        // Cancelling restores both the file and the folder with its contents.
        assertTrue(new File(root, "a.txt").isFile());
        assertTrue(new File(root, "c/inner.txt").isFile());
        assertFalse(new File(root, "dest/c").exists());
    }

    @Test
    public void deleteAfterConfirmRemovesFilesAndFoldersWithContents() throws Exception {
        make("a.txt");
        make("c/d/inner.txt");
        make("keep.txt");
        launch();
        select("a.txt", "c");
        option(R.id.item_delete);
        press(BUTTON_POSITIVE);
        assertFalse(new File(root, "a.txt").exists());
        assertFalse(new File(root, "c").exists());
        assertEquals(Arrays.asList("keep.txt"), rows());
    }

    @Test
    public void sendStartsOneSendPerSelectedFile() throws Exception {
        File a = make("a.txt");
        File b = make("b.txt");
        launch();
        select("a.txt", "b.txt");
        option(R.id.item_send);
        Set<Uri> sent = new HashSet<>();
        // One send intent is started per selected file, two here.
        for (int i = 0; i < 2; i++) {
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            sent.add(send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertEquals(new HashSet<>(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b))), sent);
        // Sending empties the selection.
        assertTrue(AbstractStaticVariables.list.isEmpty());
    }

    @Test
    public void eachActionWithNothingSelectedSaysSo() throws Exception {
        make("a.txt");
        launch();
        // With no names given, select mode is on but nothing is checked.
        select();
        int[][] actions = {
                {R.id.item_copy, R.string.selectItemToCopy},
                {R.id.item_move, R.string.selectItemToMove},
                {R.id.item_delete, R.string.selectItemToDelete},
                {R.id.item_send, R.string.selectItemToSend}};
        for (int[] action : actions) {
            option(action[0]);
            assertEquals(string(action[1]), ShadowToast.getTextOfLatestToast());
        }
        // None of the actions opened the paste bar.
        assertEquals(View.GONE, activity.findViewById(R.id.copyPastLayout).getVisibility());
    }
}
