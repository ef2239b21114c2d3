/*
 * Fills a grid from an array of file paths, and each row shows the file name, its parent folder
 * and a type icon chosen by substrings of the path. The path array and the selection list live in
 * AbstractStaticVariables, so the constructor replaces the shared mobileValues and checkbox
 * changes edit the shared list. In select mode each row gets a checkbox, and with selectall set
 * each rendered row is checked and its path added. Image and video rows start an AsyncTask that
 * loads a 72x72 thumbnail and puts it into the row's ImageView when it finishes.
 */
package com.meldario.fileExplorer;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

public class LoadPicturesThumbsAdapter extends BaseAdapter {
	private Context context;
	CheckBox checkBox;
	/**
	 * True shows checkboxes and honours selectall; false hides the checkboxes and clears selectall
	 * on every render.
	 */
	boolean comingFromSelect;
	private Bitmap bitmap;
	ProgressDialog progressBar;
	LongOperation longoperation;
	VideoOperation videooperation;

	public LoadPicturesThumbsAdapter(Context c, String[] fileNames,
			boolean comingFromSelect) {
		this.comingFromSelect = comingFromSelect;
		context = c;
		// Overwrites the shared array instead of keeping a private reference, so a later
		// LoadPicturesThumbsAdapter built with other names changes what getCount and getView of
		// this one read.
		AbstractStaticVariables.mobileValues = fileNames;
	}

	@Override
	public int getCount() {
		// Counts whatever mobileValues holds at call time, which may have been replaced since
		// construction.
		return AbstractStaticVariables.mobileValues.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and id 0 below for every row, so callers must look rows up in
		// mobileValues by position.
		return null;

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Records the last rendered position, not the tapped one; the checkbox listener writes it
		// again when the box changes.
		AbstractStaticVariables.position = position;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so each row gets
		// fresh views and its own listener.
		View gridView = inflater.inflate(R.layout.mobile, null);
		// set text followed by checkbox
		TextView textView = gridView.findViewById(R.id.grid_item_label);
		CheckBox checkBox = gridView.findViewById(R.id.checkBox1);
		ImageView imageView = gridView.findViewById(R.id.grid_item_image);
		FrameLayout frame = gridView.findViewById(R.id.frame);

		if (comingFromSelect == true) {
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			textParams.addRule(RelativeLayout.RIGHT_OF, frame.getId());
			// Puts the label to the right of the thumbnail frame, with pixel margins of 10 on the
			// left and 20 on the right.
			textParams.setMargins(10, 0, 20, 0);
			textView.setLayoutParams(textParams);

			// With select-all on, every rendered row adds its path once. A row rendered again,
			// after scrolling, is already in list.
			if (AbstractStaticVariables.selectall == true) {
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setChecked(true);
				String selectionChecked = AbstractStaticVariables.mobileValues[position];
				if (!AbstractStaticVariables.list.contains(selectionChecked))
					AbstractStaticVariables.list.add(selectionChecked);
			}

		} else {
			// Outside select mode the checkbox is hidden and selectall is cleared, so a later
			// select-mode grid starts with nothing checked.
			checkBox.setVisibility(View.GONE);
			AbstractStaticVariables.selectall = false;
		}
		// Shows the last path segment, a newline, then the parent folder; /sdcard/DCIM/a.jpg gives
		// a.jpg over /sdcard/DCIM. An entry without a slash has a null parent, which prints as the
		// text null.
		textView.setText(AbstractStaticVariables.mobileValues[position].split("/")[AbstractStaticVariables.mobileValues[position].split("/").length - 1]+"\n"+new File(AbstractStaticVariables.mobileValues[position]).getParent());
		// Attached after the select-all setChecked(true), so that call does not fire this listener
		// and add a second copy of the path.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				AbstractStaticVariables.position = position;
				if (isChecked) {
					AbstractStaticVariables.position = position;
					String selectionChecked = AbstractStaticVariables.mobileValues[position];
					AbstractStaticVariables.list.add(selectionChecked);
				} else {
					// List.remove(Object) drops only the first matching entry.
					AbstractStaticVariables.list
							.remove(AbstractStaticVariables.mobileValues[position]);
				}
			}
		});
		TextView typeFile = gridView.findViewById(R.id.grid_item_labelHack);
		// This second label holds the full path, while the visible label holds the split name and
		// folder.
		typeFile.setText(AbstractStaticVariables.mobileValues[position]);		
		final File file = new File(AbstractStaticVariables.mobileValues[position]);
		
		// Branches are tested in order with contains, which matches anywhere in the path and is
		// case-sensitive, so the first matching group wins: /sdcard/x.au/notes.txt gets the audio
		// icon through .au, and IMG.JPG falls through to unknown.
		if (file.isDirectory()) {
			imageView.setImageResource(R.drawable.ic_launcher1);
		} else if (file.toString().contains(".wav") || file.toString().contains(".mp3") || file.toString().contains(".mp2") || file.toString().contains(".ogg") || file.toString().contains(".aac") || file.toString().contains(".ac3") || file.toString().contains(".aiff") || file.toString().contains(".m4a") || file.toString().contains(".ape") || file.toString().contains(".au") || file.toString().contains(".flac") || file.toString().contains(".dts") || file.toString().contains(".wma")) {
			imageView.setImageResource(R.drawable.audio);
		} else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png") || file.toString().contains(".gif") || file.toString().contains(".tif") || file.toString().contains(".tiff") || file.toString().contains(".bmp") || file.toString().contains(".jfif") || file.toString().contains(".exif") || file.toString().contains(".rif") || file.toString().contains(".ppm") || file.toString().contains(".pgm") || file.toString().contains(".pbm") || file.toString().contains(".pnm") || file.toString().contains(".webp") || file.toString().contains(".bpg") || file.toString().contains(".temp")) {
			// Shows the placeholder icon while the thumbnail loads; the task replaces it only on
			// success.
			if (bitmap == null) {
				imageView.setImageResource(R.drawable.pic);
			}
			// Starts one task per rendered image row, and the field keeps only the latest one.
			// Tasks started with execute run one at a time on AsyncTask's default serial executor.
			longoperation = new LongOperation(imageView, AbstractStaticVariables.mobileValues[position]);				
			longoperation.execute(new String[0]);
		} else if (file.toString().contains(".3gp") || file.toString().contains(".mpg") || file.toString().contains(".mpeg") || file.toString().contains(".m2ts") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi") || file.toString().contains(".wmv") || file.toString().contains(".m4v") || file.toString().contains(".mov") || file.toString().contains(".asf") || file.toString().contains(".mkv") || file.toString().contains(".webm") || file.toString().contains(".ogv") || file.toString().contains(".3g2")) {
			if (bitmap == null) {
				imageView.setImageResource(R.drawable.pic);
			}
			// The overlay is handed to the task, which makes it visible only when a frame is
			// extracted.
			ImageView videoIcon = gridView.findViewById(R.id.videoIcon);
			videooperation = new VideoOperation(imageView, AbstractStaticVariables.mobileValues[position],videoIcon);
			videooperation.execute(new String[0]);
		} else if (file.toString().contains(".txt") || file.toString().contains(".rtf")) {
			imageView.setImageResource(R.drawable.txt);
		} else if (file.toString().contains(".doc") || file.toString().contains(".dot") || file.toString().contains(".docx") || file.toString().contains(".docm") || file.toString().contains(".dotx") || file.toString().contains(".dotm") || file.toString().contains(".docb")) {
			imageView.setImageResource(R.drawable.word);
		} else if (file.toString().contains(".ppt") || file.toString().contains(".pot") || file.toString().contains(".pps") || file.toString().contains(".pptx") || file.toString().contains(".pptm") || file.toString().contains(".potx") || file.toString().contains(".potm") || file.toString().contains(".ppam") || file.toString().contains(".ppsx") || file.toString().contains(".ppsm") || file.toString().contains(".sldx") || file.toString().contains(".sldm")) {
			imageView.setImageResource(R.drawable.ppt);
		} else if (file.toString().contains(".pdf")) {
			imageView.setImageResource(R.drawable.pdf);
		} else if (file.toString().contains(".xls") || file.toString().contains(".xlsx") || file.toString().contains(".adp") || file.toString().contains(".accdb") || file.toString().contains(".mdb") || file.toString().contains(".accde") || file.toString().contains(".xlt") || file.toString().contains(".xlm") || file.toString().contains(".xltm") || file.toString().contains(".xltx") || file.toString().contains(".xlsm") || file.toString().contains(".xlsb") || file.toString().contains(".xla") || file.toString().contains(".xlam") || file.toString().contains(".xll") || file.toString().contains(".xlw")) {
			imageView.setImageResource(R.drawable.excell);
		} else if (file.toString().contains(".zip") || file.toString().contains(".rar")) {
			imageView.setImageResource(R.drawable.zip);
		} else if (file.toString().contains(".apk")) {
			imageView.setImageResource(R.drawable.apk);
		} else if (file.toString().contains(".ftp")) {
			imageView.setImageResource(R.drawable.ftp);
		} else if (file.toString().contains(".html")) {
			imageView.setImageResource(R.drawable.html);
		} else if (file.toString().contains(".torrent")) {
			imageView.setImageResource(R.drawable.torrent);
		} else if (file.toString().contains(".chm")) {
			imageView.setImageResource(R.drawable.chm);
		} else if (file.toString().contains(".exe")) {
			imageView.setImageResource(R.drawable.exe);
		} else if (file.toString().contains(".dmg") || file.toString().contains(".ipa")) {
			imageView.setImageResource(R.drawable.mac);
		} else if (file.toString().contains(".dll") || file.toString().contains(".dat")) {
			imageView.setImageResource(R.drawable.dll);
		} else if (file.toString().contains(".iso") || file.toString().contains(".bin")) {
			imageView.setImageResource(R.drawable.iso);
		} else if (file.toString().contains(".tar") || file.toString().contains(".gz") || file.toString().contains(".bz2") || file.toString().contains(".gzip")) {
			imageView.setImageResource(R.drawable.tar);
		} else if (file.toString().contains(".swf") || file.toString().contains(".flv")) {
			imageView.setImageResource(R.drawable.flash);
		} else {
			// Paths that match no substring above get the generic icon, including names with
			// upper-case extensions.
			imageView.setImageResource(R.drawable.unknown);
		}
		return gridView;
	}
	
	/**
	 * Loads one image thumbnail. doInBackground decodes and scales it off the UI thread, and
	 * onPostExecute sets it on the UI thread only when it is non-null, so a failed load keeps the
	 * placeholder.
	 */
	private class LongOperation extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;
		String imagePath;

		public LongOperation(ImageView imageView, String imagePath) {
			this.imageView = imageView;
			this.imagePath = imagePath;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				imageView.setImageBitmap(result);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap b = null;
			// If scaling throws, b still holds the full-size decoded bitmap and that is returned.
			// If decoding yields null, scaling throws and null is returned.
			try {
				FileInputStream in = new FileInputStream(imagePath);
				b = BitmapFactory.decodeStream(in);
				in.close();
				// Scales to exactly 72x72 with no filtering and no regard for aspect ratio, so a
				// 4000x3000 photo is squeezed square. The full-size decode happens first, so a
				// large image takes its full memory before it is scaled.
				b = Bitmap.createScaledBitmap(b, 72, 72, false);
			} catch (Exception e) {

			}
			return b;
		}

		protected void onProgressUpdate(Bitmap result) {
		}

	}
	
	/**
	 * Loads one video thumbnail: the platform's micro-kind frame is centre-cropped to 72x72 by
	 * extractThumbnail, and the overlay icon is shown along with it.
	 */
	private class VideoOperation extends AsyncTask<String, Void, Bitmap> {
		String imagePath;
		ImageView videoIcon;
		private final ImageView imageView;

		public VideoOperation(ImageView imageView, String imagePath,
				ImageView videoIcon) {
			this.imageView = imageView;
			this.imagePath = imagePath;
			this.videoIcon = videoIcon;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// When no frame was extracted the result is null, so the placeholder stays and the
			// overlay's visibility is left unchanged.
			if (result != null) {
				imageView.setImageBitmap(result);
				videoIcon.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// createVideoThumbnail returns null for a file it cannot read, and extractThumbnail
			// returns null for a null source.
			return ThumbnailUtils.extractThumbnail(ThumbnailUtils
					.createVideoThumbnail(imagePath,
							MediaStore.Video.Thumbnails.MICRO_KIND), 72, 72);
      	}
	}
}
