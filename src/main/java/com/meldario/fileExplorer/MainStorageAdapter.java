/*
 * Lists file paths, one row per array entry, showing the full path and an icon chosen by the same
 * ordered, case-sensitive substring tests as LoadPicturesThumbsAdapter. Image and video rows get
 * fixed icons here instead of loaded thumbnails. It keeps its own reference to the given array and
 * reads no shared state, so it can show search results without touching the grid's mobileValues.
 */
package com.meldario.fileExplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class MainStorageAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;

	public MainStorageAdapter(Context context, String[] values) {
		// Because getView is overridden, the superclass is relied on for the count and for
		// getItem, which returns the values entry at a position; SearchStorageActivity reads the
		// tapped path through getItem.
		super(context, R.layout.activity_search, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated under parent with attachToRoot false, so the row keeps its layout params.
		// convertView is not reused, so every call builds a new row.
		View rowView = inflater.inflate(R.layout.activity_search, parent, false);
		TextView textView = rowView.findViewById(R.id.grid_label);
		ImageView imageView = rowView.findViewById(R.id.grid_image);
		// Shows the full path as one string, unlike the grid adapter, which splits the name from
		// the folder.
		textView.setText(values[position]);
		final File file = new File(values[position]);

		// isDirectory checks the file system, so a path that does not exist is not a directory and
		// goes on to the substring tests.
		if (file.isDirectory()) {
			imageView.setImageResource(R.drawable.ic_launcher1);
		} else if (file.toString().contains(".wav")
				|| file.toString().contains(".mp3")
				|| file.toString().contains(".mp2")
				|| file.toString().contains(".ogg")
				|| file.toString().contains(".aac")
				|| file.toString().contains(".ac3")
				|| file.toString().contains(".aiff")
				|| file.toString().contains(".m4a")
				|| file.toString().contains(".ape")
				|| file.toString().contains(".au")
				|| file.toString().contains(".flac")
				|| file.toString().contains(".dts")
				|| file.toString().contains(".wma")) {
			// Reached when the path contains any audio substring anywhere; /a.au/b.txt matches .au
			// here before the text test is reached.
			imageView.setImageResource(R.drawable.audio);
		} else if (file.toString().contains(".jpg")
				|| file.toString().contains(".jpeg")
				|| file.toString().contains(".png")
				|| file.toString().contains(".gif")
				|| file.toString().contains(".tif")
				|| file.toString().contains(".tiff")
				|| file.toString().contains(".bmp")
				|| file.toString().contains(".jfif")
				|| file.toString().contains(".exif")
				|| file.toString().contains(".rif")
				|| file.toString().contains(".ppm")
				|| file.toString().contains(".pgm")
				|| file.toString().contains(".pbm")
				|| file.toString().contains(".pnm")
				|| file.toString().contains(".webp")
				|| file.toString().contains(".bpg")
				|| file.toString().contains(".temp")) {
			// Images get a static icon here; no bitmap is decoded.
			imageView.setImageResource(R.drawable.pic);
		} else if (file.toString().contains(".3gp")
				|| file.toString().contains(".mpg")
				|| file.toString().contains(".mpeg")
				|| file.toString().contains(".m2ts")
				|| file.toString().contains(".mpe")
				|| file.toString().contains(".mp4")
				|| file.toString().contains(".avi")
				|| file.toString().contains(".wmv")
				|| file.toString().contains(".m4v")
				|| file.toString().contains(".mov")
				|| file.toString().contains(".asf")
				|| file.toString().contains(".mkv")
				|| file.toString().contains(".webm")
				|| file.toString().contains(".ogv")
				|| file.toString().contains(".3g2")) {
			// Videos likewise get a fixed icon, with no frame extraction.
			imageView.setImageResource(R.drawable.video);
		} else if (file.toString().contains(".txt")
				|| file.toString().contains(".rtf")) {
			imageView.setImageResource(R.drawable.txt);
		} else if (file.toString().contains(".doc")
				|| file.toString().contains(".dot")
				|| file.toString().contains(".docx")
				|| file.toString().contains(".docm")
				|| file.toString().contains(".dotx")
				|| file.toString().contains(".dotm")
				|| file.toString().contains(".docb")) {
			// Any path containing .doc or .dot lands here, for example /x.dotfiles/readme.
			imageView.setImageResource(R.drawable.word);
		} else if (file.toString().contains(".ppt")
				|| file.toString().contains(".pot")
				|| file.toString().contains(".pps")
				|| file.toString().contains(".pptx")
				|| file.toString().contains(".pptm")
				|| file.toString().contains(".potx")
				|| file.toString().contains(".potm")
				|| file.toString().contains(".ppam")
				|| file.toString().contains(".ppsx")
				|| file.toString().contains(".ppsm")
				|| file.toString().contains(".sldx")
				|| file.toString().contains(".sldm")) {
			imageView.setImageResource(R.drawable.ppt);
		} else if (file.toString().contains(".pdf")) {
			imageView.setImageResource(R.drawable.pdf);
		} else if (file.toString().contains(".xls")
				|| file.toString().contains(".xlsx")
				|| file.toString().contains(".adp")
				|| file.toString().contains(".accdb")
				|| file.toString().contains(".mdb")
				|| file.toString().contains(".accde")
				|| file.toString().contains(".xlt")
				|| file.toString().contains(".xlm")
				|| file.toString().contains(".xltm")
				|| file.toString().contains(".xltx")
				|| file.toString().contains(".xlsm")
				|| file.toString().contains(".xlsb")
				|| file.toString().contains(".xla")
				|| file.toString().contains(".xlam")
				|| file.toString().contains(".xll")
				|| file.toString().contains(".xlw")) {
			// Tested after pdf, so name.pdf.xls shows the pdf icon.
			imageView.setImageResource(R.drawable.excell);
		} else if (file.toString().contains(".zip")
				|| file.toString().contains(".rar")) {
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
		} else if (file.toString().contains(".dmg")
				|| file.toString().contains(".ipa")) {
			imageView.setImageResource(R.drawable.mac);
		} else if (file.toString().contains(".dll")
				|| file.toString().contains(".dat")) {
			imageView.setImageResource(R.drawable.dll);
		} else if (file.toString().contains(".iso")
				|| file.toString().contains(".bin")) {
			imageView.setImageResource(R.drawable.iso);
		} else if (file.toString().contains(".tar")
				|| file.toString().contains(".gz")
				|| file.toString().contains(".bz2")
				|| file.toString().contains(".gzip")) {
			// Tested late, so a.zip.gz gets the zip icon because the zip test comes first.
			imageView.setImageResource(R.drawable.tar);
		} else if (file.toString().contains(".swf")
				|| file.toString().contains(".flv")) {
			imageView.setImageResource(R.drawable.flash);
		} else {
			// The fallback for paths that match nothing above, including upper-case extensions
			// such as A.PDF.
			imageView.setImageResource(R.drawable.unknown);
		}
		return rowView;
	}
}
