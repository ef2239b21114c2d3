/*
 * Runs a file browser on shared static state: AbstractStaticVariables.StrPath names the shown
 * folder, and loadGridView lists it into mListView, folders before files, leaving out names that
 * start with a dot. Tapping opens a folder or hands a file to another app. A long press records
 * longPressedPath and opens a context menu that acts on that entry, while the options menu's
 * select mode drives batch copy, move, delete and send over AbstractStaticVariables.list. Slow
 * work runs in LongOperation, which reads boolean flags set before execute() and clears them when
 * it ends or is cancelled. SearchItems indexes the tree once for the search dialog.
 */
package com.meldario.fileExplorer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Lint's NewApi check is turned off for the whole class; the one API 23 call in onCreate,
 * checkSelfPermission, sits behind a Build.VERSION test instead.
 */
@SuppressLint("NewApi")
public class MainStorageActivity extends AppCompatActivity {
    /**
     * Log tag for the source and target lines that CopyFile and MoveFile write at verbose level.
     */
    private final static String TAG = "ContentFragment.java";
    /**
     * Full path of the entry last long-pressed. myLongListener sets it; onCreateContextMenu, every
     * context-menu action, generateZipEntry and the zip and unzip branches of LongOperation read
     * it, so it must stay unchanged until a started task finishes.
     */
    static String longPressedPath;
    /**
     * Raw listing of the folder loadGridView last showed, taken before hidden entries are filtered
     * out.
     */
    static File[] pathOfAllFiles;
    /**
     * Batch-copy flag: the options-menu Copy sets it, LongOperation reads it to copy every
     * selected path into the shown folder, and clearFlags resets it.
     */
    public boolean copyCompleted = false;
    /**
     * Destination of the pending single copy or move. The batch loops in doInBackground and
     * onCancelled overwrite it entry by entry, and onCancelled undoes nothing while it is null or
     * missing on disk.
     */
    static File targetLocation;

    /**
     * Row index of the last tapped entry, written on each item click.
     */
    static int clickedPosition;


    AdView mAdView;
    InterstitialAd mInterstitialAd;
    /**
     * External storage root. launchNormal copies it into StrPath and initialStorageDirectoryPath,
     * and onBackPressed treats the latter as the top, where back offers to exit.
     */
    File storageDirectory = Environment.getExternalStorageDirectory();

    String storageParentPath = storageDirectory.getParent();
    ListView mListView;
    Button paste, cancel;
    File path = Environment.getExternalStorageDirectory();
    ProgressDialog progressBar;
    String previousPath;
    String storagePath = Environment.getExternalStorageDirectory().toString();
    int selectCount = 0;
    boolean comingFromSelect = false;
    /**
     * Field copy of the long-press mode. Handlers read it to choose loadGridView's last argument:
     * true installs myLongListener, so a long press opens the context menu; false installs a
     * listener that swallows long presses, as copy and move modes do while a destination is
     * picked.
     */
    boolean longPress = true;
    /**
     * Running counters for Folders and Files. Both methods add to them recursively, so DetailInfo
     * zeroes each one before counting.
     */
    int folders = 0;
    int files = 0;
    boolean yesDialog = false;
    /**
     * copy and move are the single-entry flags set by the context-menu paste buttons;
     * moveCompleted is the batch-move flag set by the options-menu move paste.
     */
    boolean copy = false;
    boolean move = false;
    boolean moveCompleted = false;
    LinearLayout layout;
    /**
     * The current background task. An AsyncTask runs only once, so every operation builds a new
     * one before execute(), and the progress dialog's cancel button cancels whichever task this
     * field holds at that moment.
     */
    LongOperation longoperation = new LongOperation();
    File folder;
    /**
     * Every folder and file path under the starting folder. searchListHistory fills it on
     * SearchItems' worker thread, and the search dialog scans it only after that task has
     * finished.
     */
    List<String> searchList = new ArrayList<String>();
    /**
     * Paths shown in the list, folders then files, rebuilt by each successful loadGridView and
     * handed to the adapter. searchListHistory reads its length, so a listing has to exist before
     * SearchItems walks; launchNormal keeps that order.
     */
    String[] combineArray = null;
    int counter = 0;
    boolean copyExist = false;
     boolean showFiles = false;
    boolean zipFile = false;
    boolean zipFolder = false;
    boolean unZip = false;
    /**
     * Whether the show-hidden item comes back when back reloads a folder. Any options-menu choice
     * sets it false; finished or cancelled copy, move, delete and send set it true again.
     */
    boolean showHiddenOption = true;
    /**
     * Options menu kept by onCreateOptionsMenu. Menu and button handlers change item visibility
     * through it, so they depend on that callback having run; onBackPressed catches the
     * NullPointerException when it has not.
     */
    public Menu menu1;
    /**
     * Zip entry names gathered by generateFileList for CompressFolder, which clears the list
     * before each archive.
     */
    List<String> fileList = new ArrayList<String>();
    /**
     * Hits of the search being run; they are copied into AbstractStaticVariables.searchArray and
     * the list is then cleared.
     */
    List<String> searchedList = new ArrayList<String>();

/**
 * Set when the SearchItems task ends; the search dialog checks the task's status instead.
 */
private boolean searchAsyncCompleted=false;

    int longPressedPosition;
    /**
     * Source of the pending single copy or move, set from longPressedPath; rename, CopyFileExist
     * and the batch loops also replace it.
     */
    File sourceLocation;

    /**
     * Root of the background index walk; loadGridView sets it to StrPath after every listing it
     * completes.
     */
    private File searchItemPath;
    /**
     * The index walk started by launchNormal; the search dialog refuses to search until its status
     * is FINISHED.
     */
    private SearchItems searchItems;

    /**
     * Copies a file or a whole folder tree. A folder is made at the target if missing, and each
     * child is copied into it recursively; a file is streamed in 1 KiB blocks. Example:
     * copyFolder(/a/docs, /b/docs) creates /b/docs and copies /a/docs/x.txt to /b/docs/x.txt. The
     * top target's parent must already exist because mkdir makes only one level; below the top,
     * the recursion creates each parent first.
     */
    public static void copyFolder(File source, File target) throws IOException {
        if (source.isDirectory()) {
            // An existing target folder is reused, so copying onto it merges the two trees, and
            // FileOutputStream overwrites any file of the same name.
            if (!target.exists())
                target.mkdir();

            for (String child : source.list())
                copyFolder(new File(source, child), new File(target, child));
        }
        else {
            // Both streams are closed when the copy ends, also when a read or write fails.
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[1024];
                int length;
                // read returns -1 at the end of the file, which ends the loop.
                while ((length = in.read(buf)) > 0)
                    out.write(buf, 0, length);
            }
        }
    }

    /**
     * Handles the two screens this activity starts for a result: 10 is the search screen from the
     * options menu and 100 is the file chooser from OpenFolder. resultCode is not read, so backing
     * out of either screen takes the same path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {

        super.onActivityResult(requestCode, resultCode, resultIntent);

        // The search screen leaves a path in StrPath. A file path is swapped for its parent
        // folder, so the listing shows the folder holding the file; a folder path is listed as it
        // is.
        if (requestCode == 10) {
            File ref = new File(AbstractStaticVariables.StrPath);
            if (ref.isFile()) {
                AbstractStaticVariables.StrPath = ref.getParent();


                loadGridView(false, AbstractStaticVariables.StrPath,false,true);


            } else {

                loadGridView(false, AbstractStaticVariables.StrPath,false,true);
            }
        }

        // Coming back from an opened file shows an interstitial when one is ready and then
        // requests the next; without a ready ad it only requests one.
        if (requestCode == 100) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                requestNewInterstitial();
            }
            else
                requestNewInterstitial();
        }
    }
    /**
     * Nothing is saved here; the browsing state lives in static fields and
     * AbstractStaticVariables, which outlive the activity instance.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Binds the layout and toolbar, then starts browsing only once storage access is granted.
     * Without the permission, the request goes out and onRequestPermissionsResult restarts the
     * activity, whose next onCreate reaches launchNormal.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


            // Before API 23 storage permission is granted at install, so the runtime check runs
            // only on M and later. Request code 1 is not checked when the answer arrives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                int permission = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else{
                    launchNormal();
                }
            }
            else {
                launchNormal();
            }


    }

    /**
     * Sets up browsing: StrPath and the root start at external storage, ads are initialised, views
     * are bound, the root is listed and the index walk starts. The listing must come first because
     * it sets searchItemPath and combineArray, both of which SearchItems reads.
     */
    void launchNormal(){
        AbstractStaticVariables.StrPath = storageDirectory.toString();
        AbstractStaticVariables.initialStorageDirectoryPath = storageDirectory.toString();
        // Starts the Mobile Ads SDK with the app id from resources before any ad is requested.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_config_id));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.inter_stitail_ad_unit_id));
        // After each interstitial is closed, the next one is requested, so one is normally loaded
        // for the next trigger.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                requestNewInterstitial();
            }
        });

        requestNewInterstitial();


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        mListView = findViewById(R.id.list1);

        paste = findViewById(R.id.pasteBtn);
        cancel = findViewById(R.id.cancelBtn);
        layout = findViewById(R.id.copyPastLayout);
        loadGridView(false, AbstractStaticVariables.StrPath,false,true);
        try {

            // A scan left over from an earlier launchNormal is cancelled before the new one
            // starts; failures while starting it are ignored.
            if(searchItems!=null){
                searchItems.cancel(true);
            }
            searchItems=(SearchItems) new SearchItems().execute();
        }catch (Exception ec){}

    }

    /**
     * Loads the next interstitial. mInterstitialAd must already exist, which launchNormal ensures
     * before its first call.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * On a grant, restarts this activity with CLEAR_TOP so onCreate runs again and now reaches
     * launchNormal. On a denial nothing happens, and the screen stays without a listing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Intent i=new Intent(this,MainStorageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Pauses the banner ad while the activity is not in front; onResume resumes it and onDestroy
     * destroys it. The null checks cover runs in which launchNormal never bound it.
     */
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Walks one folder up per back press. At the root it offers a rate-or-exit dialog; elsewhere
     * StrPath moves to its parent, the options menu returns to browse mode and the parent is
     * listed. Without storage permission it falls back to the default back handling and finishes,
     * and any exception in the body leads to the same fallback.
     */
    @Override
    public void onBackPressed() {
        try {


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            String rootPath=AbstractStaticVariables.initialStorageDirectoryPath;
            String curPath=AbstractStaticVariables.StrPath;

            File pathh = new File(AbstractStaticVariables.StrPath);
            String parent = pathh.getParent();
            Log.e("parent path", parent);
            Log.e("current path", AbstractStaticVariables.StrPath);

            // The root match ignores case; curPath is the StrPath string and rootPath the storage
            // root recorded by launchNormal.
            if (curPath.equalsIgnoreCase(rootPath)) {

                new AlertDialog.Builder(this).setIcon(R.drawable.ic_rating).setTitle("Rate app").setMessage("Please rate or press exit").setPositiveButton("Rate this", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Opens this app's page in the store app; when no app can handle the
                            // store link, a toast reports it.
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.meldario.fileExplorer"));
                            startActivity(marketIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainStorageActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                }).show();
            } else if(!curPath.equalsIgnoreCase(parent)){
                File path = new File(parent);
                AbstractStaticVariables.StrPath = path.getPath();
                Log.e("set backpath", path.getPath());
                try {
                    menu1.findItem(R.id.item_copy).setVisible(false);
                    menu1.findItem(R.id.item_delete).setVisible(false);
                    menu1.findItem(R.id.item_move).setVisible(false);
                    menu1.findItem(R.id.item_send).setVisible(false);
                    menu1.findItem(R.id.item_select).setVisible(true);
                    menu1.findItem(R.id.item_search).setVisible(true);



                    // The show-hidden item returns only if no options choice has cleared
                    // showHiddenOption since it was last restored.
                    if (showHiddenOption) {
                        menu1.findItem(R.id.item_show).setVisible(true);
                    } else {
                        menu1.findItem(R.id.item_show).setVisible(false);
                    }
                    if (longPress == true) {
                        menu1.findItem(R.id.item_select).setVisible(true);
                        menu1.findItem(R.id.item_search).setVisible(true);
                        loadGridView(false, AbstractStaticVariables.StrPath,false,true);
                    } else {
                        menu1.findItem(R.id.item_select).setVisible(false);
                        menu1.findItem(R.id.item_search).setVisible(false);

                        loadGridView(false, AbstractStaticVariables.StrPath,false,false);
                    }

                } catch (NullPointerException n) {

                }
            } else {
// Reached only when the current path is not the root but equals its own parent string.
finish();
                }


        } else {
            super.onBackPressed();
            finish();
        }
        }catch (Exception e){ super.onBackPressed(); finish();}

    }

    /**
     * Dispatches options-menu choices by comparing the item's title with string resources; only
     * new folder goes by id. The branches are separate ifs, not else-ifs, and every choice returns
     * true. path is a child of StrPath made from the title and is used only for its parent: with
     * StrPath /storage/emulated/0 and title Select it is /storage/emulated/0/Select, whose parent
     * is StrPath again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        String path = AbstractStaticVariables.StrPath + "/" + item.getTitle();
        showHiddenOption = false;

        // Home resets StrPath to the storage root and lists it.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.home))) {
            AbstractStaticVariables.StrPath = Environment.getExternalStorageDirectory().toString();
            loadGridView(false, Environment.getExternalStorageDirectory().toString(),false,true);

        }

        // Picks a top-level mount folder by the first of storage, mnt, removable or data found in
        // the external storage path, so /storage/emulated/0 gives /storage/. StrPath is not
        // changed, and that listing swallows long presses.
        if (item.getTitle().toString().equalsIgnoreCase("sdcard")) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {


                File ff = new File(Environment.getExternalStorageDirectory().getPath());

                if (ff.exists()) {
                    Log.e("path",ff.toString());

                    if (ff.toString().contains("storage")) {
                        loadGridView(true, "/storage/",false,false);
                    } else if (ff.toString().contains("mnt")) {
                        loadGridView(true, "/mnt/",false,false);
                    } else if (ff.toString().contains("removable")) {

                        loadGridView(true, "/removable/",false,false);
                    } else if (ff.toString().contains("data")) {

                        loadGridView(true, "/data/",false,false);
                    }

                }

            } else {
                Toast.makeText(getApplicationContext(), "No SD card found", Toast.LENGTH_SHORT).show();
            }
        }


        // Opens the privacy policy page in whatever app handles web links.
        if (item.getTitle().toString().equalsIgnoreCase("Privacy")) {


            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://policy.example/privacy.html"));
            startActivity(browserIntent);
        }


        // Showing hidden entries takes two listings. The first renames dot-named entries to drop
        // the dot, but it builds its list from the listing taken before renaming, where those
        // names still start with a dot and are filtered out. The second call lists the folder
        // again and shows them under their new names.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.showHidden))) {
         showFiles=true;
            loadGridView(false, AbstractStaticVariables.StrPath,false,true);
            loadGridView(false, AbstractStaticVariables.StrPath,false,true);
            // Only this folder is shown: the folders browsed next keep their dot entries.
            showFiles=false;

        }

        // Asks for a name and searches the index built by SearchItems. The search runs only once
        // that task reports FINISHED; an empty entry only shows a toast.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.search))) {

                final EditText input = new EditText(this);

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_menu_search);
                builder.setTitle(getResources().getString(R.string.search));
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.input));
                builder.setView(input);
                builder.setPositiveButton(getResources().getString(R.string.search), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String searchedItemName = input.getText().toString();
                        searchedList=new ArrayList<>();
                        // AsyncTask.Status prints as PENDING, RUNNING or FINISHED, so the
                        // case-insensitive compare matches only a completed scan.
                        String status=searchItems.getStatus().toString();

                        if (searchedItemName.isEmpty()) {
                            Toast.makeText(MainStorageActivity.this, "Type something to search", Toast.LENGTH_SHORT).show();
                        } else if(status.equalsIgnoreCase("finished")) {

                            // A match is the text within the file name, both lowercased; folder
                            // names in the path are not matched. StrPath ends on the last match, and
                            // onActivityResult later lists that match's folder.
                            for (int x = 0; x < searchList.size(); x++) {
                                String fullPath = searchList.get(x);

                                String filen = new File(fullPath).getName();
                                filen = filen.toLowerCase();

                                if (filen.contains(searchedItemName.toLowerCase())) {

                                    // searchFound is only ever set true here; it is not reset when
                                    // a search finds nothing.
                                    AbstractStaticVariables.searchFound = true;
                                    AbstractStaticVariables.StrPath = searchList.get(x);

                                    searchedList.add(fullPath);
                                }
                            }
                            // The hits reach SearchStorageActivity through
                            // AbstractStaticVariables: three matches give count 3 and a
                            // three-element searchArray, in index order.
                            AbstractStaticVariables.count = searchedList.size();
                            Log.e("size of search array", String.valueOf(searchedList.size()));

                            AbstractStaticVariables.searchArray = new String[searchedList.size()];

                            for (int xv = 0; xv < searchedList.size(); xv++) {
                                String file = searchedList.get(xv);
                                AbstractStaticVariables.searchArray[xv] = file;
                            }

                            searchedList.clear();


                            // Started for result with code 10, so on return onActivityResult lists
                            // the folder of whatever StrPath then holds.
                            Intent intent = new Intent(MainStorageActivity.this, SearchStorageActivity.class);
                            startActivityForResult(intent, 10);

                        }else {
                            Toast.makeText(MainStorageActivity.this, "Please wait for a while and then try again", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                android.app.AlertDialog alert = builder.create();
                alert.show();


        }

        // Enters select mode on the shown folder and hides search and show-hidden while it lasts.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.select))) {
            select(new File(path));


            menu1.findItem(R.id.item_search).setVisible(false);

            menu1.findItem(R.id.item_show).setVisible(false);

            longPress = true;

        }
        // New folder: the name is created under path's parent, which is StrPath, so with name docs
        // and StrPath /storage/emulated/0 the result is /storage/emulated/0/docs. An empty name
        // shows a toast, then reaches the exists test with the folder itself, because File drops
        // the trailing slash, so an error toast follows as well.
        if (item.getItemId() == R.id.item_folder) {

            final EditText input = new EditText(this);

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_new_folder);
            builder.setTitle(getResources().getString(R.string.folder));
            builder.setCancelable(true);
            builder.setMessage("Please Enter Folder Name");
            builder.setView(input);
            builder.setPositiveButton(getResources().getString(R.string.folder), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String filename = input.getText().toString();
                    String clPath1 = new File(path).getParent();
                    File defPath = new File(clPath1 + "/");
                    File clPath = new File(defPath.toString());
                    Log.e("totalpath",defPath.getPath());
                    if (filename.equals("")) {

                        Toast.makeText(getApplicationContext(), "Please enter folder name", Toast.LENGTH_SHORT).show();

                    }
                    // If the current folder itself is missing, only that folder is created and
                    // listed; the typed name is not used on this path.
                    if (!defPath.exists()) {
                        defPath.mkdirs();

                        longPress = true;


                        loadGridView(false, defPath.toString(),false,true);


                    } else {

                        longPress = true;


                        File file = new File(clPath + "/" + filename);

                        if (!file.exists()) {
                            file.mkdirs();

                            loadGridView(false, defPath.toString(),false,true);
                        } else {
                            Toast.makeText(MainStorageActivity.this, "Error creating folder", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    longPress = true;
                    dialog.cancel();
                    if (longPress) {
                        loadGridView(false, AbstractStaticVariables.StrPath,false,true);

                    } else {

                        loadGridView(false, AbstractStaticVariables.StrPath,false,false);
                    }

                }

            });

            android.app.AlertDialog alert = builder.create();
            alert.show();
        }

        // Batch move mode: with items selected, the menu switches to destination picking, long
        // presses are swallowed and the paste bar appears labelled Move. The user then browses to
        // the destination and presses the bar button.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.move))) {
            longPress = false;

            if (AbstractStaticVariables.list.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.selectItemToMove), Toast.LENGTH_SHORT).show();

            } else {

                mListView.setOnItemClickListener(null);


                menu1.findItem(R.id.item_delete).setVisible(false);

                menu1.findItem(R.id.item_copy).setVisible(false);

                menu1.findItem(R.id.item_move).setVisible(false);

                menu1.findItem(R.id.item_send).setVisible(false);

                menu1.findItem(R.id.item_folder).setVisible(true);

                menu1.findItem(R.id.item_select).setVisible(false);

                menu1.findItem(R.id.item_search).setVisible(false);


                if (longPress == true)
                    loadGridView(false, AbstractStaticVariables.StrPath,false,true);
                else

                    loadGridView(false, AbstractStaticVariables.StrPath,false,false);

                layout.setVisibility(View.VISIBLE);
                paste.setText(getResources().getString(R.string.move));
                // Cancel leaves move mode: long presses return, the selection is dropped and the
                // browse-mode items come back.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListView.setOnItemLongClickListener(myLongListener());

                        longPress = true;

                        menu1.findItem(R.id.item_folder).setVisible(true);

                        menu1.findItem(R.id.item_select).setVisible(true);

                        menu1.findItem(R.id.item_search).setVisible(true);

                        menu1.findItem(R.id.item_show).setVisible(true);


                        layout.setVisibility(View.GONE);
                        AbstractStaticVariables.list.clear();
                        showHiddenOption = true;


                            loadGridView(false, AbstractStaticVariables.StrPath,false,true);

                    }
                });
                paste.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // moveCompleted must be set before execute(), since doInBackground reads
                        // it on the worker thread to move every selected path into StrPath.
                        moveCompleted = true;
                        longoperation = new LongOperation();
                        longoperation.execute();

                        mListView.setOnItemLongClickListener(myLongListener());

                        menu1.findItem(R.id.item_folder).setVisible(true);

                        menu1.findItem(R.id.item_select).setVisible(true);

                        menu1.findItem(R.id.item_search).setVisible(true);

                        menu1.findItem(R.id.item_show).setVisible(true);


                        longPress = true;


                        layout.setVisibility(View.GONE);

                        showHiddenOption = true;


                            // This listing runs while the task may still be working; onPostExecute
                            // lists the folder again when the task ends.
                            loadGridView(false, AbstractStaticVariables.StrPath,false,true);


                        // Users without the paid flag in the private state preferences see an
                        // interstitial if one is loaded; either way, the next ad is requested.
                        if(!getSharedPreferences("state", Context.MODE_PRIVATE).getBoolean("paid", false))
                        {
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                requestNewInterstitial();
                            }
                            else
                                requestNewInterstitial();
                        }


                    }

                });

            }
        }
        // Batch copy mode works like batch move, except that copyCompleted is raised here, when
        // the menu item is chosen, rather than when paste is pressed.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.copy))) {
            longPress = false;
            copyCompleted = true;
            if (AbstractStaticVariables.list.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.selectItemToCopy), Toast.LENGTH_SHORT).show();

            } else {


                mListView.setOnItemLongClickListener(null);
                layout.setVisibility(View.VISIBLE);
                paste.setText(getResources().getString(R.string.paste));


                menu1.findItem(R.id.item_delete).setVisible(false);

                menu1.findItem(R.id.item_copy).setVisible(false);

                menu1.findItem(R.id.item_move).setVisible(false);

                menu1.findItem(R.id.item_send).setVisible(false);

                menu1.findItem(R.id.item_folder).setVisible(true);

                menu1.findItem(R.id.item_select).setVisible(false);

                menu1.findItem(R.id.item_search).setVisible(false);


                if (longPress == true)
                    loadGridView(false, AbstractStaticVariables.StrPath,false,true);
                else

                    loadGridView(false, AbstractStaticVariables.StrPath,false,false);


                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListView.setOnItemLongClickListener(myLongListener());
                        longPress = true;

                        menu1.findItem(R.id.item_folder).setVisible(true);

                        menu1.findItem(R.id.item_select).setVisible(true);

                        menu1.findItem(R.id.item_search).setVisible(true);

                        menu1.findItem(R.id.item_show).setVisible(true);


                        layout.setVisibility(View.GONE);
                        AbstractStaticVariables.list.clear();
                        showHiddenOption = true;

                            loadGridView(false, AbstractStaticVariables.StrPath,false,true);

                    }
                });
                // Paste starts a task that copies each selected path into StrPath and skips names
                // already there.
                paste.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        longoperation = new LongOperation();
                        longoperation.execute();

                        mListView.setOnItemLongClickListener(myLongListener());

                        longPress = true;

                        menu1.findItem(R.id.item_folder).setVisible(true);

                        menu1.findItem(R.id.item_select).setVisible(true);

                        menu1.findItem(R.id.item_search).setVisible(true);

                        menu1.findItem(R.id.item_show).setVisible(true);


                        layout.setVisibility(View.GONE);

                        showHiddenOption = true;


                            loadGridView(false, AbstractStaticVariables.StrPath,false,true);


                        if(!getSharedPreferences("state", Context.MODE_PRIVATE).getBoolean("paid", false))
                        {
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                requestNewInterstitial();
                            }
                            else
                                requestNewInterstitial();
                        }

                    }
                });
            }
        }
        // Batch delete asks first. On OK every selected path is removed with deleteDirectory,
        // folders with all their contents, then the selection is cleared and the folder reloaded.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.delete))) {
            if (AbstractStaticVariables.list.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.selectItemToDelete), Toast.LENGTH_SHORT).show();

            } else {

                menu1.findItem(R.id.item_delete).setVisible(false);

                menu1.findItem(R.id.item_copy).setVisible(false);

                menu1.findItem(R.id.item_move).setVisible(false);

                menu1.findItem(R.id.item_send).setVisible(false);

                menu1.findItem(R.id.item_folder).setVisible(true);

                menu1.findItem(R.id.item_select).setVisible(true);

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getResources().getString(R.string.delete));
                builder.setMessage(getResources().getString(R.string.deleteWarning));
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        for (String path : AbstractStaticVariables.list) {
                            File file = new File(path);
                            deleteDirectory(file);
                        }
                        AbstractStaticVariables.list.clear();
                        longPress = true;
                        showHiddenOption = true;
                        menu1.findItem(R.id.item_show).setVisible(true);

                        menu1.findItem(R.id.item_search).setVisible(true);
                        loadGridView(false,AbstractStaticVariables.StrPath,false,true);

                        if(!getSharedPreferences("state", Context.MODE_PRIVATE).getBoolean("paid", false))
                        {
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                requestNewInterstitial();
                            }
                            else
                                requestNewInterstitial();
                        }
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        showHiddenOption = true;

                        menu1.findItem(R.id.item_show).setVisible(true);

                        menu1.findItem(R.id.item_search).setVisible(true);

                        loadGridView(false, AbstractStaticVariables.StrPath,false,true);
                    }


                });

                android.app.AlertDialog alert = builder.create();
                alert.show();
            }
        }
        // Each selected file gets its own share intent through SendFile, which also reloads the
        // folder; the selection is then cleared and browse mode restored.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.send))) {
            if (AbstractStaticVariables.list.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.selectItemToSend), Toast.LENGTH_SHORT).show();
            }
            else
            {

                menu1.findItem(R.id.item_delete).setVisible(false);

                menu1.findItem(R.id.item_copy).setVisible(false);

                menu1.findItem(R.id.item_move).setVisible(false);

                menu1.findItem(R.id.item_send).setVisible(false);

                menu1.findItem(R.id.item_select).setVisible(true);

                menu1.findItem(R.id.item_folder).setVisible(true);

                menu1.findItem(R.id.item_search).setVisible(true);


                for (String filePath : AbstractStaticVariables.list) {
                    File file = new File(filePath);
                    SendFile(file);
                }

                AbstractStaticVariables.list.clear();

                showHiddenOption = true;

                longPress = true;

                menu1.findItem(R.id.item_search).setVisible(true);

                menu1.findItem(R.id.item_show).setVisible(true);


                loadGridView(false, AbstractStaticVariables.StrPath,false,true);
            }
        }
        return true;
    }

    /**
     * Lists newPath, using the field longPress to choose the long-press mode.
     */
    public void displayArticle(Boolean isAdmin, String newPath) {
        if (longPress == true) {
            loadGridView(false, newPath,false,true);
        } else {
            loadGridView(false, newPath,false,false);
        }


    }

    /**
     * Lists loadPath into mListView. Entries whose names start with a dot are dropped; folders
     * come first, then files, each group in the order listFiles returns them. Nothing changes when
     * mListView is not bound yet or the path cannot be listed, so the old list stays. StrPath is
     * not set here, and the longPress parameter hides the field of the same name. Example: /a
     * holding .cache, b.txt and docs gives [/a/docs, /a/b.txt].
     */
    void loadGridView(Boolean isAdmin, String loadPath,boolean comingFromSelect,boolean longPress) {

        File root = new File(loadPath);

        File[] files = root.listFiles();


        if (mListView != null && files != null) {
            pathOfAllFiles = root.listFiles();


            List<File> foldersInFolder = new ArrayList<File>();
            List<File> filesInFolder = new ArrayList<File>();


            // Showing hidden files renames them without their leading dot
            if (showFiles) {
                for (int i = 0; i < files.length; i++) {


                    String  parentPath=files[i].getParent();
                    String  fileName=files[i].getName();
                    if(fileName.startsWith(".")){
                        String shown=parentPath+"/" + fileName.substring(1);
                        File renamed = new File(shown);
                        files[i].renameTo(renamed);
                    }

                }
            }

            // Sorts the visible entries into folders and files. The second loop below repeats the
            // same tests, so it fills s and f exactly to the sizes counted here.
            for (int y = 0; y < files.length; y++) {

                if (files[y].isDirectory()&&!files[y].getName().startsWith(".")) {
                    foldersInFolder.add(files[y]);

                } else  if(!files[y].getName().startsWith(".")){

                    filesInFolder.add(files[y]);
                }
            }

            String[] s = new String[foldersInFolder.size()];
            String[] f = new String[filesInFolder.size()];


            int i1 = 0;
            int i2 = 0;
            for (int z = 0; z < files.length; z++) {

                if (files[z].isDirectory()&&!files[z].getName().startsWith(".")) {
                    s[i1++] = files[z].toString();


                } else   if(!files[z].getName().startsWith(".")){

                    f[i2++] = files[z].toString();
                }
            }


            // Folders fill the start of the array and files the rest: with 2 folders and 3 files,
            // indexes 0 and 1 are folders and 2 to 4 are files.
            combineArray = new String[foldersInFolder.size() + filesInFolder.size()];


            int destPos = 0;
            for (String element : s) {
                combineArray[destPos++] = element;
            }
            for (String element : f) {
                combineArray[destPos++] = element;
            }

            // A listener that returns true consumes the long press, so no context menu opens while
            // copy or move is picking a destination.
            if (longPress == true) {

                mListView.setOnItemLongClickListener(myLongListener());

            } else {
                mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        return true;
                    }
                });

            }

            // A tap reads the full path from the row's grid_item_labelHack text. Archive names are
            // refused with a toast; anything else becomes StrPath and goes to OpenFolder, which
            // lists a folder or opens a file.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    TextView tv = view.findViewById(R.id.grid_item_labelHack);


                    String currentSelectedFile = tv.getText().toString();

                    String fileName = new File(currentSelectedFile).getName();

                    // The test is a substring match on the name, so x.rar.txt is refused as well
                    // as x.rar.
                    if (fileName.contains("."+getResources().getString(R.string.zip)) || fileName.contains(".rar")) {

                        Toast.makeText(MainStorageActivity.this, getResources().getString(R.string.unzipToOpen), Toast.LENGTH_SHORT).show();

                    } else {

                        // StrPath now names the tapped entry, which may be a file rather than a
                        // folder.
                        AbstractStaticVariables.StrPath = currentSelectedFile;

                        clickedPosition = position;



                        OpenFolder(new File(AbstractStaticVariables.StrPath));
                    }
                }

            });

            // The adapter receives the combined paths and whether rows are shown in select mode.
            mListView.setAdapter(new LoadPicturesThumbsAdapter(MainStorageActivity.this, combineArray, comingFromSelect));

             // The next index walk starts from StrPath, even when loadPath differs from it.
             searchItemPath = new File(AbstractStaticVariables.StrPath);


        }


    }

    /**
     * Builds the browse-mode long-press listener, which stores the pressed row's path and position
     * and registers the list for a context menu before the menu is built.
     */
    private AdapterView.OnItemLongClickListener myLongListener() {
        AdapterView.OnItemLongClickListener myListener = new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                TextView tv = arg1.findViewById(R.id.grid_item_labelHack);
                registerForContextMenu(arg0);
                longPressedPath = tv.getText().toString();

                longPressedPosition = pos;

                // Returning false leaves the long click unconsumed, so the list's context menu
                // opens. onCreateContextMenu reads longPressedPath, which has to be set here first.
                return false;
            }
        };
        return myListener;
    }

    public void OpenFolder(File FileName) {
        if (FileName.isDirectory()) {
            if (longPress == true) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("DIR_PATH", FileName.toString());
                editor.apply();
                loadGridView(false, FileName.toString(),false,true);
            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("DIR_PATH", FileName.toString());
                editor.apply();

                loadGridView(false, FileName.toString(),false,false);
            }

        } else if (FileName.isFile()) {
            Log.e("path is file","yes");
            File recentlyUsed = new File(FileName.toString());


            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String ext = recentlyUsed.getName();
            ext = MimeTypeMap.getFileExtensionFromUrl(ext);
            String mimeType = mime.getMimeTypeFromExtension(ext);
            if (mimeType == null)
                mimeType = "*/*";

            Intent intent = new Intent(Intent.ACTION_VIEW);

            Uri data = Uri.fromFile(recentlyUsed);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(data, mimeType);

            try {
                // Started for result with code 100, so returning from the opened file reaches the
                // ad logic in onActivityResult. If starting throws ActivityNotFoundException, a
                // toast says the file is not supported.
                startActivityForResult(Intent.createChooser(intent, "Open File"), 100);
                Log.e("file is opening","success");
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "File not supported", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }

    /**
     * Every branch compares the item title with the texts added in onCreateContextMenu.
     * longPressedPath holds the long-pressed path set by myLongListener.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // longPress starts each context choice false unless the item's text is empty; most
        // branches below set it back to true before reloading.
        if (item.toString().isEmpty()) {
            longPress = true;

        } else {
            longPress = false;
        }

        // Zip: a file goes to Compress, which writes path.zip with one entry, and a folder goes to
        // CompressFolder. The task reads zipFile or zipFolder together with longPressedPath. The
        // listing right after runs before the archive exists; onPostExecute lists the folder
        // again.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.zip)) ||
                item.getTitle().toString().equalsIgnoreCase("zip") ||
                item.getTitle().toString().equalsIgnoreCase("rar") ||
                item.getTitle().toString().equalsIgnoreCase("iso")) {
            longPress = true;

            File longPressedFile = new File(longPressedPath);
            if (longPressedFile.isFile()) {
                zipFile = true;

                longoperation = new LongOperation();
                longoperation.execute();

                loadGridView(false, AbstractStaticVariables.StrPath,false,true);

            } else {

                zipFolder = true;

                longoperation = new LongOperation();
                longoperation.execute();
                loadGridView(false, AbstractStaticVariables.StrPath,false,true);

            }


        }
        // Unzip: unZip is true when the task starts, and the task extracts longPressedPath into a
        // folder beside it, named by unZipIt.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.unzip))) {

            String fullPath = longPressedPath;
            String fileName = new File(fullPath).getName();


            if (fileName.contains(".zip") || fileName.contains(".Zip") || fileName.contains(".ZIP") || fileName.contains(".rar")) {

                unZip = false;

            }
            longPress = true;


            unZip = true;


            longoperation = new LongOperation();
            longoperation.execute();

            loadGridView(false, AbstractStaticVariables.StrPath,false,true);


        }
        // Select all switches the options menu to copy, move, delete and send and hides the
        // browse-mode items.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.selectAll))) {
                // selectall is a shared flag. The reload passes comingFromSelect as true to the
                // adapter.
                AbstractStaticVariables.selectall=true;

            longPress = true;
            menu1.findItem(R.id.item_copy).setVisible(true);
            menu1.findItem(R.id.item_move).setVisible(true);

            menu1.findItem(R.id.item_delete).setVisible(true);

            menu1.findItem(R.id.item_send).setVisible(true);

            menu1.findItem(R.id.item_select).setVisible(false);

            menu1.findItem(R.id.item_folder).setVisible(false);

            menu1.findItem(R.id.item_search).setVisible(false);

            menu1.findItem(R.id.item_show).setVisible(false);

            loadGridView(false, AbstractStaticVariables.StrPath,true,true);


        }
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.hide))) {



            showFiles=false;
        String  fullPath=longPressedPath;
            File file = new File(fullPath);
            String  parentPath=file.getParent();
          String  fileName=file.getName();

            String hidden="."+ fileName;
            File renamed = new File(parentPath+"/"+hidden);
            file.renameTo(renamed);
            longPress = true;
            loadGridView(false, AbstractStaticVariables.StrPath,false,true);


        }
        // Delete asks first, with the entry's name as the title; OK removes it with
        // deleteDirectory, contents included, and reloads.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.delete))) {

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                File file = new File(longPressedPath);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(file.getName());
                builder.setMessage(getResources().getString(R.string.deleteWarning));
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        deleteDirectory(new File(longPressedPath));
                        longPress = true;

                        loadGridView(false, AbstractStaticVariables.StrPath,false,true);

                        if(!getSharedPreferences("state", Context.MODE_PRIVATE).getBoolean("paid", false))
                        {
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                requestNewInterstitial();
                            }
                            else
                                requestNewInterstitial();
                        }
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }


                });

                android.app.AlertDialog alert = builder.create();
                alert.show();

        }

        // Single copy: the paste bar appears, and long presses are swallowed because longPress is
        // false here; the user browses to a destination and presses paste. The branch returns at
        // once, skipping the remaining branches and the superclass call.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.copy))) {
            menu1.findItem(R.id.item_select).setVisible(false);

            menu1.findItem(R.id.item_search).setVisible(false);
            sourceLocation = new File(longPressedPath);
            layout.setVisibility(View.VISIBLE);
            paste.setText(getResources().getString(R.string.paste));


            if (longPress == true)
                loadGridView(false, AbstractStaticVariables.StrPath,false,true);
            else

                loadGridView(false, AbstractStaticVariables.StrPath,false,false);


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    longPress = true;

                    menu1.findItem(R.id.item_select).setVisible(true);

                    menu1.findItem(R.id.item_search).setVisible(true);

                    layout.setVisibility(View.GONE);
                    loadGridView(false, AbstractStaticVariables.StrPath,false,true);

                }
            });
            paste.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    menu1.findItem(R.id.item_select).setVisible(true);

                    menu1.findItem(R.id.item_search).setVisible(true);

                    // The target is the current folder plus the source's last path segment:
                    // longPressedPath /a/b/photo.jpg pasted in /c gives /c/photo.jpg.
                    String[] st = longPressedPath.split("/");
                    targetLocation = new File(AbstractStaticVariables.StrPath + "/" + st[st.length - 1]);

                    copy = true;

                    longoperation = new LongOperation();

                    // If the target already exists, this copy does nothing: the task is created
                    // but never executed, and the flag is cleared so the next task does not copy.
                    if (targetLocation.exists()) {

                        copy = false;
                        longPress = true;


                    } else {

                        longoperation.execute();

                        longPress = true;


                    }
                    layout.setVisibility(View.GONE);


                    loadGridView(false, AbstractStaticVariables.StrPath,false,true);


                    if(!getSharedPreferences("state", Context.MODE_PRIVATE).getBoolean("paid", false))
                    {
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            requestNewInterstitial();
                        }
                        else
                            requestNewInterstitial();
                    }

                }
            });

            return true;

        }

        // Single move works like single copy, but a target name that is already taken opens
        // CopyFileExist, which can rename the entry and then run the task.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.move))) {
            mListView.setOnItemClickListener(null);
            menu1.findItem(R.id.item_select).setVisible(false);
            menu1.findItem(R.id.item_search).setVisible(false);
            sourceLocation = new File(longPressedPath);


            if (longPress == true) {
                loadGridView(false, AbstractStaticVariables.StrPath,false,true);
            } else {
                loadGridView(false, AbstractStaticVariables.StrPath,false,false);
            }




            layout.setVisibility(View.VISIBLE);
            paste.setText(getResources().getString(R.string.move));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longPress = true;

                    menu1.findItem(R.id.item_select).setVisible(true);

                    menu1.findItem(R.id.item_search).setVisible(true);


                    layout.setVisibility(View.GONE);
                    loadGridView(false, AbstractStaticVariables.StrPath,false,true);

                }
            });
            paste.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    menu1.findItem(R.id.item_select).setVisible(true);

                    menu1.findItem(R.id.item_search).setVisible(true);

                    String[] st = longPressedPath.split("/");
                    targetLocation = new File(AbstractStaticVariables.StrPath + "/" + st[st.length - 1]);
                    move = true;


                    longoperation = new LongOperation();
                    // On a clash the task is built but held; CopyFileExist executes it only after
                    // a free name is entered.
                    if (targetLocation.exists()) {
                        CopyFileExist();
                        longPress = true;

                    } else {

                        longoperation.execute();
                        longPress = true;

                    }


                    layout.setVisibility(View.GONE);
                    loadGridView(false, AbstractStaticVariables.StrPath,false,true);

                    if(!getSharedPreferences("state", Context.MODE_PRIVATE).getBoolean("paid", false))
                    {
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            requestNewInterstitial();
                        }
                        else
                            requestNewInterstitial();
                    }

                }
            });

            return true;
        }

        // Rename, send and detail act at once on the long-pressed entry; none of them uses the
        // task.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.rename))) {
            rename(new File(longPressedPath));

        }
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.send))) {

            SendFile(new File(longPressedPath));
            longPress = true;
        }
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.detail))) {

            DetailInfo(new File(longPressedPath));
            longPress = true;
        }
        // The superclass returns false for items it does not handle.
        return super.onContextItemSelected(item);
    }

    /**
     * Zips one file beside itself: /a/notes.txt becomes /a/notes.txt.zip with a single entry named
     * notes.txt. An existing archive of that name is overwritten. IOExceptions are printed, not
     * passed on, so the task still ends normally.
     */
    public void Compress(String path) {


        byte[] buffer = new byte[1024];

        try {

            File file = new File(path);
            String filename = file.getName();

            FileOutputStream fos = new FileOutputStream(path + ".zip");
            ZipOutputStream zos = new ZipOutputStream(fos);

            ZipEntry ze = new ZipEntry(filename);
            zos.putNextEntry(ze);

            FileInputStream in =
                    new FileInputStream(file);

            int len;
            while ((len = in.read(buffer)) > 0) {
                zos.write(buffer, 0, len);
            }

            in.close();
            zos.closeEntry();

            //remember close it
            zos.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes path + ".zip" beside the folder. Every file below it is added under its path relative
     * to the folder, so "/x/photos/2020/a.jpg" becomes the entry "2020/a.jpg".
     */
    public void CompressFolder(String path) {


        byte[] buffer = new byte[1024];

        File file = new File(path);
        try {

            FileOutputStream fos = new FileOutputStream(file.toString() + ".zip");
            ZipOutputStream zos = new ZipOutputStream(fos);

            System.out.println("Output to Zip : " + path);
            // fileList is a field that generateFileList appends to, so it is emptied before each
            // archive.
            fileList.clear();
            // The archive is written beside the folder, not inside it, so the walk never picks it
            // up. Empty folders produce no entries because only files are collected. Entry names
            // are cut against longPressedPath, so path must equal it, as LongOperation passes it.
            generateFileList(file);
            for (String filename : fileList) {

                String filepath = new File(file, filename).toString();

                System.out.println("File Added : " + filepath);
                ZipEntry ze = new ZipEntry(filename);
                zos.putNextEntry(ze);

                FileInputStream in =
                        new FileInputStream(filepath);

                int len;
                while ((len = in.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }

                in.close();
            }

            // putNextEntry closes the entry before it, so one closeEntry after the loop closes the
            // last one.
            zos.closeEntry();

            //remember close it
            zos.close();
            System.out.println("Done");


        } catch (IOException ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Collects zip entry names for every file below node, recursively. It appends to fileList,
     * which CompressFolder clears first.
     */
    public void generateFileList(File node) {

        // add file only
        if (node.isFile()) {
            // Absolute paths are passed so that generateZipEntry can cut off the leading
            // longPressedPath.
            fileList.add(generateZipEntry(node.getAbsoluteFile().toString()));

        }

        if (node.isDirectory()) {
            // list() gives bare names; each is joined back onto node before recursing.
            String[] subNote = node.list();
            for (String filename : subNote) {
                generateFileList(new File(node, filename));
            }

        }


    }

    /**
     * Strips longPressedPath and the following separator: with longPressedPath "/x/photos",
     * "/x/photos/2020/a.jpg" gives "2020/a.jpg". The file must lie under longPressedPath.
     */
    private String generateZipEntry(String file) {
        return file.substring(longPressedPath.length() + 1);
    }


    /**
     * Unzip it into a folder next to the archive, named after the archive without its extension
     *
     * @param zipFile input zip file
     * @param archivePath archive path used to name the output folder
     */
    public void unZipIt(String zipFile, String archivePath) {


        byte[] buffer = new byte[1024];

        try {

            File file = new File(archivePath);
            String archiveName = file.getName();
            // The output folder name drops the last extension and, if a dot remains, one more:
            // backup.tar.zip gives backup, photos.zip gives photos. A name with no dot makes
            // substring throw, which is not an IOException and so reaches the catch in
            // doInBackground.
            String baseName = archiveName.substring(0, archiveName.lastIndexOf("."));
            String outputFolderPath = file.getParent() + "/" + baseName;
            if (baseName.contains(".")) {
                baseName = baseName.substring(0, baseName.lastIndexOf("."));

                outputFolderPath = file.getParent() + "/" + baseName;


            }

            // mkdir makes one level; its parent is the archive's own folder, which exists.
            File folder = new File(outputFolderPath);
            if (!folder.exists()) {
                folder.mkdir();
            }

            ZipInputStream zis =
                    new ZipInputStream(new FileInputStream(zipFile));

            ZipEntry ze = zis.getNextEntry();

            // The canonical folder path gets a trailing separator, so /a/photos2/x is not taken to
            // lie inside /a/photos.
            String folderPath = folder.getCanonicalPath() + File.separator;

            while (ze != null) {

                String fileName = ze.getName();



                File newFile = new File(outputFolderPath + File.separator + fileName);

                // Entries that resolve outside the output folder, such as ../x.txt, are skipped.
                if (!newFile.getCanonicalPath().startsWith(folderPath)) {
                    ze = zis.getNextEntry();
                    continue;
                }

                System.out.println("file unzip : " + newFile.getAbsoluteFile());

                // A folder entry such as "sub/" is made as a folder and holds no data to write.
                if (ze.isDirectory()) {
                    newFile.mkdirs();
                    ze = zis.getNextEntry();
                    continue;
                }

                //create folders
                new File(newFile.getParent()).mkdirs();

                FileOutputStream fos = new FileOutputStream(newFile);

                int len;
                // Each read stops at the end of the current entry, so one loop writes exactly that
                // entry's bytes.
                while ((len = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }

                fos.close();
                ze = zis.getNextEntry();
            }

            zis.closeEntry();
            zis.close();

            System.out.println("Done");

        } catch (IOException ex) {
            ex.printStackTrace();


        }

    }

    /**
     * The menu is built from longPressedPath, which myLongListener sets just before it opens. Send
     * is offered only for files.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The header names the long-pressed entry; folders also get the launcher icon.
        File longPressedFile = new File(longPressedPath);


        if (longPressedFile.isDirectory()) {
            menu.setHeaderIcon(R.drawable.ic_launcher1);
        }
        menu.setHeaderTitle(longPressedFile.getName());


        menu.add(getResources().getString(R.string.delete));
        menu.add(getResources().getString(R.string.copy));

        menu.add(getResources().getString(R.string.move));
        menu.add(getResources().getString(R.string.rename));
        menu.add(getResources().getString(R.string.detail));
        menu.add(getResources().getString(R.string.selectAll));
        menu.add(getResources().getString(R.string.hide));
        // Each entry gets either Unzip or Zip, chosen by substrings of its name such as .zip,
        // .rar, .iso or .7z.
        String fileToUnzip = longPressedFile.getName();

        if (!longPressedFile.isDirectory() && fileToUnzip.contains("."+getResources().getString(R.string.zip)) || fileToUnzip.contains(".rar") || fileToUnzip.contains(".iso") || fileToUnzip.contains(".7z") || fileToUnzip.contains(".zip")) {
            menu.add(getResources().getString(R.string.unzip));
        } else {

            menu.add(getResources().getString(R.string.zip));

        }
        if (!longPressedFile.isDirectory())
            menu.add(getResources().getString(R.string.send));


    }

    /**
     * Adds file and everything below it to searchList, depth first, each folder before its
     * contents. From /s holding /s/a/b.txt the list gains /s, /s/a and /s/a/b.txt. It runs on
     * SearchItems' worker thread.
     */
    public void searchListHistory(File file) {


        if (combineArray.length != 0) {

            if (file.isDirectory()) {

                if (!searchList.contains(file))
                    searchList.add(file.toString());

                // unreadable folders are skipped
                if (file.listFiles() != null) {

                    for (File fi : file.listFiles()) {

                        // folder is a field reused as the walk's cursor; each recursive call
                        // overwrites it.
                        folder = fi;


                        searchListHistory(folder);
                    }
                }
            } else if (file.isFile()) {
                if (!searchList.contains(file))
                    searchList.add(file.toString());
            }
        }
    }

    /**
     * Reports that targetLocation is taken and asks for another name, prefilled with the current
     * one. The dialog cannot be dismissed with back, so it ends only through OK or cancel.
     */
    public void CopyFileExist() {


        Toast.makeText(this, targetLocation.getName() + getResources().getString(R.string.exists), Toast.LENGTH_LONG).show();

        final EditText txt = new EditText(this);
        txt.setText(targetLocation.getName());

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.rename));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // OK: the new name sits in the same destination folder. If it is free, the source
                // is renamed straight to it, targetLocation is updated and the held task runs; if
                // it is also taken, the dialog opens again.
                File s = sourceLocation;
                File target = new File(targetLocation.getParent() + "/" + txt.getText().toString());
                if (!target.exists()) {

                    s.renameTo(target);


                    targetLocation = target;

                    // This is the task built in the move paste handler. It has not run yet, so
                    // execute() is allowed once.
                    longoperation.execute();


                } else {

                    CopyFileExist();
                }

                loadGridView(false, AbstractStaticVariables.StrPath,false,true);


            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The move is dropped, so the next task does not move the file over the existing
                // one.
                move = false;
            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.setView(txt);
        alert.show();
    }

    /**
     * Runs one file operation off the UI thread behind a spinner. Callers set the flags and paths
     * it reads before execute(); onPostExecute or onCancelled then clears the flags, clears the
     * selection and lists the folder again.
     */
    private class LongOperation extends AsyncTask<String,String, String> {
        /**
         * Selected paths that this task moved or copied, which a cancel undoes.
         */
        private final List<String> done = new ArrayList<String>();

        protected void onPreExecute() {
            progressBar = new ProgressDialog(MainStorageActivity.this);
            // The dialog cannot be dismissed with back; its Cancel button is the only way out
            // while the task runs.
            progressBar.setCancelable(false);
            progressBar.setTitle(getResources().getString(R.string.processing));
            progressBar.setMessage(getResources().getString(R.string.wait));
            progressBar.setIndeterminate(true);
            // With indeterminate set, no percentage is shown.
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override

                public void onClick(DialogInterface dialog, int which) {
                    // cancel(true) interrupts the worker, and onCancelled runs instead of
                    // onPostExecute. The button also closes the dialog, which onCancelled does not
                    // do itself.
                    longoperation.cancel(true);

                    loadGridView(false, AbstractStaticVariables.StrPath,false,true);
                }
            });
            progressBar.show();

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Undo whatever the cancelled operation already did. With no target set, no copy or
            // move has touched the disk.
            if (targetLocation != null && targetLocation.exists()) {
                if (copy) {

                    // File.delete removes only empty folders, so a copied folder's children are
                    // deleted recursively first.
                    if (targetLocation.isDirectory()) {
                        for (File child : targetLocation.listFiles()) {

                            deleteDirectory(child);
                        }

                    }

                    targetLocation.delete();

                } else if (move) {

                    // A moved folder goes back whole, with its contents.
                    targetLocation.renameTo(sourceLocation);

                } else if (moveCompleted) {
                    // Only what this task moved goes back; a skipped name was there before.
                    for (String path : done) {

                        sourceLocation = new File(path);
                        String fileName = sourceLocation.getName();
                        targetLocation = new File(AbstractStaticVariables.StrPath + "/" + fileName);
                        targetLocation.renameTo(sourceLocation);

                    }


                } else {
                    // The remaining case is handled like a multi copy: the copies this task made
                    // in the current folder are deleted.
                    for (String path : done) {

                        sourceLocation = new File(path);
                        String fileName = sourceLocation.getName();
                        targetLocation = new File(AbstractStaticVariables.StrPath + "/" + fileName);
                        if (targetLocation.isDirectory()) {
                            for (File child : targetLocation.listFiles()) {

                                deleteDirectory(child);
                            }

                        }


                        targetLocation.delete();

                    }


                }

            }
            // As in onPostExecute, the flags and the selection are cleared, so the next task does
            // not repeat the cancelled operation.
            clearFlags();
            AbstractStaticVariables.list.clear();
            loadGridView(false, AbstractStaticVariables.StrPath,false,true);


        }

        /**
         * values[0] must parse as an integer, or parseInt throws.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            progressBar.setProgress(Integer.parseInt(values[0]));
        }

        /**
         * The single copy or move runs first, then the batch loop, then zip or unzip, each reading
         * its own flags. Batch example: selection /a/x.txt and /a/y, with StrPath /b already
         * holding /b/x.txt: x.txt is skipped and copyExist set, /a/y is copied to /b/y, and done
         * gains /a/y.
         */
        @Override
        protected String doInBackground(String... params) {

            try {


                if (copy) {
                    CopyFile(sourceLocation, targetLocation);

                } else if (move) {
                    MoveFile(sourceLocation, targetLocation);

                }

                if (moveCompleted) {
                    for (String path : AbstractStaticVariables.list) {

                        sourceLocation = new File(path);
                        String fileName = sourceLocation.getName();
                        targetLocation = new File(AbstractStaticVariables.StrPath + "/" + fileName);


                        // An existing name is skipped rather than overwritten; copyExist makes
                        // onPostExecute report the skipped items.
                        if (targetLocation.exists()) {
                            copyExist = true;
                        }
                        else {
                        MoveFile(sourceLocation, targetLocation);
                        done.add(path);
                        }


                    }


                } else if (copyCompleted) {


                    for (String path : AbstractStaticVariables.list) {


                        sourceLocation = new File(path);
                        String fileName = sourceLocation.getName();
                        targetLocation = new File(AbstractStaticVariables.StrPath + "/" + fileName);


                        if (targetLocation.exists()) {
                            copyExist = true;
                        }
                        else {
                        CopyFile(sourceLocation, targetLocation);
                        done.add(path);
                        }



                    }

                }




                // All three read longPressedPath, which must still hold the entry chosen from the
                // context menu.
                if (zipFile) {
                    Compress(longPressedPath);
                } else if (zipFolder) {
                    CompressFolder(longPressedPath);
                } else if (unZip) {


                    unZipIt(longPressedPath, longPressedPath);
                }


            } catch (Exception e) {

                // This runs on the task's worker thread, so the dialog is built and shown on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainStorageActivity.this);

                        builder.setTitle(getResources().getString(R.string.error));
                        builder.setMessage(getResources().getString(R.string.failed));
                        builder.setCancelable(true);
                        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        });

                        android.app.AlertDialog alert = builder.create();
                        alert.show();
                    }
                });


            }


            return "";
        }

        /**
         * copyExist is not part of this reset; onPostExecute clears it after using it.
         */
        private void clearFlags() {
            copy = false;
            move = false;
            moveCompleted = false;
            copyCompleted = false;
            zipFile = false;
            zipFolder = false;
            unZip = false;
        }

        /**
         * Runs on the UI thread once the work ends: flags are cleared, skipped items are reported,
         * the selection is dropped, the spinner closes and the folder is listed again to show the
         * result.
         */
        @Override
        protected void onPostExecute(String result) {
            clearFlags();

                    if(copyExist)
                        Toast.makeText(MainStorageActivity.this, getResources().getString(R.string.filesSkiped), Toast.LENGTH_LONG).show();


            copyExist = false;
            AbstractStaticVariables.list.clear();
            progressBar.dismiss();

            loadGridView(false, AbstractStaticVariables.StrPath,false,true);

        }
    }

    /**
     * Copies only when source exists. IOExceptions are printed and not passed on, so
     * doInBackground's error dialog does not see copy failures.
     */
    public void CopyFile(File source, File target) {
        Log.v(TAG, "source: " + source);
        Log.v(TAG, "target: " + target);

        try {
            if (source.exists()) {
                try {
                    copyFolder(source,target);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception E) {
        }
    }

    /**
     * Moves by renaming. renameTo returns false rather than throwing when it cannot move, so a
     * failed move leaves the source in place and shows no error dialog.
     */
    public void MoveFile(File source, File target) {
        Log.v(TAG, "source: " + source);
        Log.v(TAG, "target: " + target);

        source.renameTo(target);
    }

    /**
     * Builds searchList off the UI thread, starting from searchItemPath. Any exception from the
     * walk is logged, and the task still finishes.
     */
    private class SearchItems extends AsyncTask<String, String, String> {

        protected String doInBackground(String... params) {
            try{

                if(searchItemPath!=null){

                    searchListHistory(searchItemPath);


                }else{

                   Toast.makeText(MainStorageActivity.this, "Please search again", Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){

                Log.e("nullpointer","caught");
                e.printStackTrace();


            }


            return "";
        }






        protected void onPostExecute(String s) {
            searchAsyncCompleted=true;

            // The toast appears only when searchList holds exactly one path, since size()-1 is
            // then 0.
            if(searchList.size()-1==0){


                Toast.makeText(MainStorageActivity.this,"Items to search completed",Toast.LENGTH_SHORT).show();

            }



        }
    }

    /**
     * Shows the name, size, last change and counts of contained folders and files. The size picks
     * a unit from its byte total and keeps at most two decimals: 1536 bytes gives 1.5 KB, and
     * 3,500,000 bytes gives 3.34 MB.
     */
    public void DetailInfo(File file) {
        Float fileSizeInKb = null;
        Float fileSizeInMb = null;
        Float fileSizeInGb = null;
        Float fileSize = null;
        String size = null;
        String typeOfSize = null;


        String filename = file.getName();
        fileSize = getSize(file);
        DecimalFormat dm = new DecimalFormat("#.##");
        Long kbSize = 1024l;
        Long mbSize = 1024l * 1024l;
        Long gbSize = mbSize * 1024l;

        if (fileSize < kbSize) {
            size = dm.format(fileSize);
            typeOfSize = getResources().getString(R.string.byt);
        }

        if (fileSize > kbSize && fileSize < mbSize) {
            fileSizeInKb = fileSize / kbSize;
            size = dm.format(fileSizeInKb);
            typeOfSize = getResources().getString(R.string.kb);
        }
        if (fileSize > mbSize && fileSize < gbSize) {
            fileSizeInMb = fileSize / mbSize;
            size = dm.format(fileSizeInMb);
            typeOfSize = getResources().getString(R.string.mb);
        }
        if (fileSize > gbSize) {
            fileSizeInGb = fileSize / gbSize;
            size = dm.format(fileSizeInGb);
            typeOfSize = getResources().getString(R.string.gb);
        }


        // The date uses dd/MM/yyyy and the time 12-hour hh:mm:ss, both formatted in the default
        // time zone.
        long lastModified = file.lastModified();

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
        String dateModified = df.format(lastModified);
        String timeModified = formatter.format(lastModified);

        // Each counter is zeroed right before its own count, because Folders also bumps files for
        // a plain file and Files also bumps folders.
        folders = 0;
        int countOfFolders = Folders(file);
        files = 0;
        int countOfFiles = Files(file);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(getResources().getString(R.string.detailInfo));
        builder.setMessage(getResources().getString(R.string.name) + ":\n" + "\t\t\t\t" + filename + "\n" + getResources().getString(R.string.size) + ":" + "\n" + "\t\t\t\t" + size + " " + typeOfSize + "\n" + getResources().getString(R.string.lastModified) + ":" + "\n" + "\t\t\t\t" + dateModified + "\n\t\t\t\t" + timeModified + " " + getResources().getString(R.string.gmt) + "\n" + getResources().getString(R.string.contents) + ":" + "\n" + "\t\t\t\t" + getResources().getString(R.string.folders) + ":" + " " + countOfFolders + " ,\t" + getResources().getString(R.string.size) + ":" + " " + countOfFiles);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sums the lengths of every file below dir, recursively; a plain file gives its own length.
     * The long total is returned as a float.
     */
    public float getSize(File dir) {
        long size;
        if (dir.isDirectory()) {
            size = 0;
            for (File file : dir.listFiles()) {
                size += getSize(file);
            }
        } else {
            size = dir.length();
        }
        return size;

    }

    /**
     * Counts folders at every depth below path into the folders field and returns the running
     * total, so /a holding /a/b and /a/b/c gives 2 after a reset. A plain file adds to files
     * instead.
     */
    public int Folders(File path) {

        if (path.isDirectory()) {
            for (File Pathfile : path.listFiles()) {
                if (Pathfile.isDirectory()) {
                    folders++;
                    Folders(Pathfile);
                }
            }
        } else {
            files++;
        }
        return folders;
    }

    /**
     * Counts entries that are not folders at every depth below path into files and returns the
     * total, so /a holding x.txt and /a/b/y.txt gives 2 after a reset.
     */
    public int Files(File path) {
        if (path.isDirectory()) {
            for (File Pathfile : path.listFiles()) {
                folders++;
                Files(Pathfile);
            }
        } else {
            files++;
        }
        return files;
    }

    /**
     * Deletes a file, or a folder after its contents, depth first, since File.delete removes only
     * empty folders. Null and missing paths are ignored, and failed deletes are not reported.
     */
    public void deleteDirectory(File dir) {

        if (dir == null) {
            return;
        }
        if (dir.exists()) {
            if (dir.isDirectory()) {
                for (File child : dir.listFiles()) {
                    deleteDirectory(child);
                }
            }

            dir.delete();
        }
    }

    /**
     * Asks whether to replace or skip an existing targetLocation: Replace sets copyExist, and Skip
     * shows a toast and clears it. The dialog cannot be dismissed with back.
     */
    public void selectedCopyExist() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.confirmCopy));
        builder.setCancelable(false);
        builder.setMessage(targetLocation.getName() + getResources().getString(R.string.exists));
        builder.setPositiveButton(getResources().getString(R.string.replace), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                copyExist = true;

            }
        });
        builder.setNeutralButton(getResources().getString(R.string.skip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                Toast.makeText(MainStorageActivity.this, getResources().getString(R.string.filesSkiped), Toast.LENGTH_SHORT).show();
                copyExist = false;


            }
        });

        android.app.AlertDialog alert2 = builder.create();
        alert2.show();
    }

    /**
     * Renames within the same folder: /a/old.txt with input new.txt becomes /a/new.txt, and
     * sourceLocation follows the new name. A taken name, including the unchanged one, shows a
     * toast and reopens the dialog for the same file.
     */
    public void rename(File folder) {


        final File path = folder;
        final EditText input = new EditText(this);
        input.setText(path.getName());

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_menu_edit);
        builder.setTitle(getResources().getString(R.string.rename));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                File s = new File(path.getPath());
                File target = new File(path.getParent() + "/" + input.getText().toString());
                if (!target.exists()) {

                    s.renameTo(target);
                    sourceLocation = target;


                } else {

                    Toast.makeText(MainStorageActivity.this, target.getName() + getResources().getString(R.string.exists), Toast.LENGTH_LONG).show();

                    rename(s);
                }
                longPress = true;

                loadGridView(false, AbstractStaticVariables.StrPath,false,true);


            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                longPress = true;


            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.setView(input);
        alert.show();
    }

    /**
     * Enters multi-select: the folder is reloaded with comingFromSelect true, and copy, move,
     * delete and send replace new-folder and select in the bar. menu1 must already exist.
     */
    public void select(File file) {

        // selectCount grows by one each time select mode is entered.
        selectCount = selectCount + 1;
        comingFromSelect = true;
        loadGridView(false,file.getParent(),comingFromSelect,true);

        // SHOW_AS_ACTION_IF_ROOM lets the batch actions sit in the toolbar when there is space.
        MenuItem copy = menu1.findItem(R.id.item_copy);

        copy.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        copy.setVisible(true);

        MenuItem move = menu1.findItem(R.id.item_move);

        move.setVisible(true);
        move.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem delete = menu1.findItem(R.id.item_delete);

        delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        delete.setVisible(true);

        MenuItem send = menu1.findItem(R.id.item_send);

        send.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        send.setVisible(true);

        MenuItem folder = menu1.findItem(R.id.item_folder);

        folder.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        folder.setVisible(false);

        MenuItem selectitem = menu1.findItem(R.id.item_select);

        selectitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        selectitem.setVisible(false);


        loadGridView(false,file.getParent(),comingFromSelect,true);
    }

    public void SendFile(File file) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, getResources().getString(R.string.blutoothWarning), Toast.LENGTH_LONG).show();
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(sendIntent);
        loadGridView(false, AbstractStaticVariables.StrPath,false,true);
    }

    /**
     * Starts an intent carrying the file as text/plain data with a title extra.
     */
    public void PrintFile(File file) {
        Intent intent = new Intent();
        intent.setDataAndType(Uri.fromFile(file), "text/plain");
        intent.putExtra("title", "print file");
        startActivity(intent);


    }

    /**
     * Inflates the menu, keeps it in menu1 and sets browse mode: batch actions are hidden, and new
     * folder, home, sd, show-hidden and privacy are shown. Handlers that touch menu1 need this to
     * have run.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.my_menu, menu);
       this.menu1 = menu;

        this.menu1.findItem(R.id.item_copy).setVisible(false);
        this.menu1.findItem(R.id.item_move).setVisible(false);
        this.menu1.findItem(R.id.item_delete).setVisible(false);
        this.menu1.findItem(R.id.item_send).setVisible(false);
        this.menu1.findItem(R.id.item_folder).setVisible(true);
        this.menu1.findItem(R.id.item_home).setVisible(true);
        this.menu1.findItem(R.id.item_sd).setVisible(true);
        this.menu1.findItem(R.id.item_show).setVisible(true);
        this.menu1.findItem(R.id.item_privacy).setVisible(true);

        return true;
    }

}
