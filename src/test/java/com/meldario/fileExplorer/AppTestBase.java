package com.meldario.fileExplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the launched app as a user does: rows of the list, the options menu, the long-press menu,
 * dialogs and their buttons. The app's AsyncTasks are queued and run by finishTasks, in order.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    final List<Runnable> tasks = new ArrayList<>();
    File root;
    MainStorageActivity activity;
    ListView list;

    @Before
    public void freshProcess() {
        // The app's statics outlive an activity; a new process starts with them like this.
        AbstractStaticVariables.list.clear();
        AbstractStaticVariables.selectall = false;
        AbstractStaticVariables.searchFound = false;
        MainStorageActivity.targetLocation = null;
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        root = Environment.getExternalStorageDirectory();
    }

    /** A folder when the path ends with "/", else a file holding its own name. */
    File make(String path) throws IOException {
        File file = new File(root, path);
        if (path.endsWith("/")) {
            file.mkdirs();
        } else {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(file.getName().getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** Starts the app with the storage permission granted and lets its background work finish. */
    void launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(null);
        finishTasks();
    }

    void start(Intent intent) {
        activity = Robolectric.buildActivity(MainStorageActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.list1);
        idle();
    }

    void finishTasks() {
        idle();
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Names of the listed entries, in list order. */
    List<String> rows() {
        List<String> names = new ArrayList<>();
        for (String path : AbstractStaticVariables.mobileValues) {
            names.add(new File(path).getName());
        }
        return names;
    }

    View row(String name) {
        idle();
        int position = rows().indexOf(name);
        assertTrue(name + " is not listed in " + rows(), position >= 0);
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    void tap(String name) {
        View row = row(name);
        list.performItemClick(row, list.getPositionForView(row), 0);
        finishTasks();
    }

    /** Long-presses the row, then picks the context menu item with this title. */
    void longPress(String name, String title) {
        row(name).performLongClick();
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++) {
            items.add(shadowOf(menu).getAdapter().getItem(i).toString());
        }
        assertTrue(title + " not in " + items, items.contains(title));
        shadowOf(menu).clickOnItem(items.indexOf(title));
        finishTasks();
    }

    void option(int id) {
        assertTrue(activity.menu1.findItem(id).isVisible());
        activity.menu1.performIdentifierAction(id, 0);
        finishTasks();
    }

    /** Presses Paste on the paste bar and lets the copy or move finish. */
    void paste() {
        View bar = activity.findViewById(R.id.copyPastLayout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.findViewById(R.id.pasteBtn).performClick();
        finishTasks();
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** Cancel on the progress dialog is pressed while the task works, before its result is in. */
    void pasteThenCancel() {
        activity.findViewById(R.id.pasteBtn).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tasks.remove(0).run();
        finishTasks();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void type(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
    }

    void press(int button) {
        dialog().getButton(button).performClick();
        finishTasks();
    }

    String string(int id) {
        return activity.getString(id);
    }
}
