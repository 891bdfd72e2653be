/*
 * Shrinks an image file to fit a width-by-height box, keeping its aspect ratio, and saves the
 * result as JPEG at quality 80.
 */
package com.lorvatia.egg.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScaleImageSizeUtil {

	/**
	 * 按比例缩小图片到width×height以内（不放大），以JPEG写入temp
	 * 
	 * @return 压缩后图片的路径，图片无法解码时返回原路径
	 */
	public static String compressBitmap(Context context, String path, String temp, int width, int height, boolean deleteSource) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return path;
		// Takes the smaller fit ratio, capped at 1 so nothing is enlarged. For example, 800x600
		// into 200x100 gives min(0.25, 0.167) = 0.167, which makes 133x100; each side is kept at
		// least 1 pixel.
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		try {
			FileOutputStream out = new FileOutputStream(temp);
			scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		}
		if (deleteSource)
			new File(path).delete();
		return temp;
	}
}
