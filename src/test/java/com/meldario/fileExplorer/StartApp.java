/*
 * Seeds the emulated external storage with folders and small files, launches whichever activity
 * the manifest marks as launcher with storage write permission granted, then prints the label of
 * each row its list shows. Files and permission must be in place before the activity is built, and
 * queued main-thread work must run before the rows are read.
 */
package com.meldario.fileExplorer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Starts the app under Robolectric, as README says (mvn -B test -Dtest=StartApp): the manifest's
 * launcher activity, storage permission granted, on a storage folder holding a few files; it
 * prints the rows listed. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Music").mkdirs();
        new File(storage, "Pictures").mkdirs();
        write(new File(storage, "Music/song.mp3"));
        write(new File(storage, "notes.txt"));
        write(new File(storage, "report.pdf"));
        write(new File(storage, ".hidden"));

        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the permission is already held when setup runs
        // its lifecycle.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Throws if the launch intent is null or the named class is not an Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        // Runs tasks posted to the main thread during setup, so the adapter's rows are in place
        // before counting.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.list1);
        System.out.println("Started " + main.getSimpleName() + " on " + storage + ", listing:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter build a fresh row each time.
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.grid_item_label);
            // A two-line label such as "a\nb" prints on one line as "a   in b".
            System.out.println("  " + label.getText().toString().replace("\n", "   in "));
        }
    }

    private static void write(File file) throws IOException {
        try (FileWriter out = new FileWriter(file)) {
            // Each file holds its own name, so none is empty.
            out.write(file.getName());
        }
    }
}
