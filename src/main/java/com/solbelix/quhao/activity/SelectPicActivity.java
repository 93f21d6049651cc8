package com.solbelix.quhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Picks a photo from the gallery and answers RESULT_OK with String extra "photo_path", a copy of the
 * picked image in the app's cache; cancelled or unreadable, it answers RESULT_CANCELED.
 */
public class SelectPicActivity extends Activity {

	private static final int PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			File copy = new File(getCacheDir(), "picked_photo");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
				in.close();
				setResult(RESULT_OK, new Intent().putExtra("photo_path", copy.getPath()));
			} catch (Exception e) {
				Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}
}
