/*
 * Builds, in the background, the list of files to upload. Each path's index selects its compress
 * flag. Flagged photos are sampled down and saved as JPEG in the cache folder. Any IOException
 * makes the result null, and onPostExecute turns that into false for the callback.
 */
package com.almefen.merchant.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the upload files of photos (paths, "file://" allowed): where compress is set, a JPEG no
 * larger than MAX_SIDE pixels in the cache folder, else the photo itself. The callback gets the
 * files, or false when a photo could not be read.
 */
public class CompressAsyncTask extends AsyncTask<Void, Void, List<File>> {

	private static final int MAX_SIDE = 1280;

	private final Context context;
	private final ArrayList<String> paths;
	private final ArrayList<Boolean> compress;
	private final CompressCallback callback;

	public CompressAsyncTask(Context context, ArrayList<String> paths, ArrayList<Boolean> compress, CompressCallback callback) {
		this.context = context;
		this.paths = paths;
		this.compress = compress;
		this.callback = callback;
	}

	@Override
	protected List<File> doInBackground(Void... voids) {
		List<File> files = new ArrayList<>();
		try {
			for (int i = 0; i < paths.size(); i++) {
				File file = new File(paths.get(i).replace("file://", ""));
				// compress must have at least as many entries as paths, since entries are read by
				// the same index.
				files.add(compress.get(i) ? compress(file) : file);
			}
			return files;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private File compress(File file) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without loading any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits. For a 4000x3000 photo, 4000 > 1280
		// and 2000 > 1280, then 1000 ≤ 1280, so the sample size is 4, giving about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		// decodeFile returns null when the file cannot be decoded as an image.
		if (bitmap == null) {
			throw new IOException("not an image: " + file);
		}
		// The output name is based on the source name, so a photo with the same name overwrites an
		// earlier copy.
		File out = new File(context.getCacheDir(), "cpr_" + file.getName());
		try (OutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		}
		return out;
	}

	@Override
	protected void onPostExecute(List<File> files) {
		callback.compressCallback(files != null, files);
	}
}
