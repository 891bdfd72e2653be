/*
 * Starts the camera with request code 1000 or the image picker with 2000, and maps the returned
 * result to a local file path. Both open methods point imagetemp at temp.jpg in the external cache
 * directory. openCamera also fixes camera.jpg there as the capture target, which getImagePath
 * returns unchanged for a camera result. A picked image is copied into album.jpg in the same
 * directory. compresswidth and compressheight are stored here but not read by this class.
 */
package com.lorvatia.egg.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// 拍照(1000)或从相册选图(2000)，取回图片路径
public class MyCameraUtil {

	// 压缩后图片的临时路径
	public String imagetemp;
	public int compresswidth;
	public int compressheight;

	private String camerapath;

	public void openCamera(Activity activity) {
		File dir = activity.getExternalCacheDir();
		camerapath = new File(dir, "camera.jpg").getPath();
		imagetemp = new File(dir, "temp.jpg").getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camerapath)));
		activity.startActivityForResult(intent, 1000);
	}

	public void openAlbum(Activity activity) {
		imagetemp = new File(activity.getExternalCacheDir(), "temp.jpg").getPath();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 2000);
	}

	// 取消时返回null
	public String getImagePath(Activity activity, int requestCode, int resultCode, Intent data) {
		// Any non-OK result returns null before the request code is looked at, not only a cancel.
		if (resultCode != Activity.RESULT_OK)
			return null;
		if (requestCode == 1000)
			return camerapath;
		if (data == null || data.getData() == null)
			return null;
		// 相册返回的图片复制到本地文件
		File file = new File(activity.getExternalCacheDir(), "album.jpg");
		try {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getPath();
	}
}
