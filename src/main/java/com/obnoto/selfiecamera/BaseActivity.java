package com.obnoto.selfiecamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Parent of the editor: saves what a view shows as a picture. */
public class BaseActivity extends Activity {

	/**
	 * Renders the view (picture, border frame and collage) into a bitmap on the UI thread, then
	 * writes it as a PNG into the app's folder of the public pictures folder.
	 */
	class SaveImage extends AsyncTask<Void, Void, File> {
		private View view;
		private Bitmap bitmap;
		private ProgressDialog progressDialog;

		SaveImage(View view) {
			this.view = view;
		}

		@Override
		protected void onPreExecute() {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			progressDialog = ProgressDialog.show(BaseActivity.this,
					getString(R.string.saving_title), getString(R.string.saving_to_sd), true);
		}

		@Override
		protected File doInBackground(Void... params) {
			File folder = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
			folder.mkdirs();
			File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				return file;
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(File file) {
			progressDialog.dismiss();
			Toast.makeText(BaseActivity.this, file != null ? "Saved to " + file.getPath()
					: "The picture could not be saved", Toast.LENGTH_LONG).show();
		}
	}
}
