// 替身：游戏服务器（无法获得），只有头像上传接口。本机上的小HTTP服务器：
//   java -cp target/classes gameserver.GameServer 8080
// POST /game/upload/fileUploadByByte.aspf 保存 multipart 的 file 部分，
// 回答 {"status":"10001","data":{"path":"<保存的路径>"}}；没有文件或文件为空时回答 10002 和 msg。
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GameServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("GameServer on port " + server.getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		final File dir = Files.createTempDirectory("egg-upload").toFile();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/game/upload/fileUploadByByte.aspf", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] file = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody().readAllBytes());
				String answer;
				if (file == null || file.length == 0) {
					answer = "{\"status\":\"10002\",\"msg\":\"没有上传文件\"}";
				} else {
					File saved = File.createTempFile("upload", ".jpg", dir);
					Files.write(saved.toPath(), file);
					answer = "{\"status\":\"10001\",\"data\":{\"path\":\"" + saved.getPath().replace("\\", "\\\\") + "\"}}";
				}
				byte[] body = answer.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	// multipart/form-data 中 name="file" 部分的内容，没有时为null
	private static byte[] filePart(String contentType, byte[] body) {
		if (contentType == null || !contentType.contains("boundary="))
			return null;
		byte[] delimiter = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
		String mark = new String(delimiter, StandardCharsets.ISO_8859_1);
		int start = text.indexOf(mark);
		while (start >= 0) {
			int headersEnd = text.indexOf("\r\n\r\n", start);
			int end = text.indexOf(mark, start + mark.length());
			if (headersEnd < 0 || end < 0)
				return null;
			if (text.substring(start, headersEnd).contains("name=\"file\""))
				return text.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
			start = end;
		}
		return null;
	}
}
