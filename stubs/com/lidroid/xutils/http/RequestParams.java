// 替身：xUtils 2 的请求参数，只有文件参数，写成 multipart/form-data 请求体。
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private List<String> names = new ArrayList<String>();
	private List<File> files = new ArrayList<File>();
	private List<String> mimeTypes = new ArrayList<String>();

	public void addBodyParameter(String name, File file, String mimeType) {
		names.add(name);
		files.add(file);
		mimeTypes.add(mimeType);
	}

	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (int i = 0; i < files.size(); i++) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"; filename=\"" + files.get(i).getName()
					+ "\"\r\nContent-Type: " + mimeTypes.get(i) + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(files.get(i));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
