package com.almefen.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.almefen.app.MyApplication;
import com.almefen.gallery.select.photo.SelectPhotoActivity;
import com.almefen.merchant.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** For job tests: the device's camera app and its photos, and the app's photo picker. */
public final class Photos {
	private static final String SAMPLE = "stubs/standin/files/merchant-p1001.png";

	private Photos() {
	}

	/** The device has an SD card, mounted when the app started (it then made its image folder). */
	public static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyApplication.CreateSDCardFile();
	}

	/** A photo in the device's camera folder. */
	public static File inGallery(String name) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
		file.getParentFile().mkdirs();
		Files.copy(Paths.get(SAMPLE), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file;
	}

	/** Taps a button of the photo dialog (拍照 / 从相册选取). */
	public static void choose(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	/** The camera app answers the capture intent the activity sent: a photo is written to EXTRA_OUTPUT. */
	public static void takePhoto(Activity activity) throws Exception {
		ShadowActivity.IntentForResult sent = sentForResult(activity);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.intent.getAction());
		Uri out = sent.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new File(out.getPath()).getParentFile().mkdirs();
		Files.copy(Paths.get(SAMPLE), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
	}

	/** The picker the activity's implicit intent resolves to: pick these photos and confirm. */
	public static void pick(Activity activity, File... photos) {
		ShadowActivity.IntentForResult sent = sentForResult(activity);
		ResolveInfo picker = activity.getPackageManager().resolveActivity(sent.intent, 0);
		assertEquals(SelectPhotoActivity.class.getName(), picker.activityInfo.name);
		SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class,
				new Intent(sent.intent).setClass(activity, SelectPhotoActivity.class)).setup().get();
		GridView grid = select.findViewById(R.id.gv_photos);
		for (File photo : photos) {
			int i = 0;
			while (!photo.equals(grid.getAdapter().getItem(i))) {
				i++;
			}
			grid.performItemClick(null, i, i);
		}
		select.findViewById(R.id.tv_select_done).performClick();
		assertNotEquals(null, shadowOf(select).getResultIntent());
		shadowOf(activity).receiveResult(sent.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** From the photo grid's add cell: a photo taken with the camera, then this one picked from the album. */
	public static void addTwo(Activity activity, GridView grid, File picked) throws Exception {
		grid.performItemClick(null, 0, 0);
		choose(R.id.dialog_user_photo);
		takePhoto(activity);
		grid.performItemClick(null, 1, 1);
		choose(R.id.dialog_user_Album);
		pick(activity, picked);
	}

	/** The last intent sent for a result (plain starts before it are skipped). */
	private static ShadowActivity.IntentForResult sentForResult(Activity activity) {
		ShadowActivity.IntentForResult sent;
		do {
			sent = shadowOf(activity).getNextStartedActivityForResult();
		} while (sent.requestCode < 0);
		return sent;
	}
}
