/*
 * Keeps pictures in memory by path: PUT stores the body, GET answers the bytes or 404, and an
 * "@Ww_Hh_N" suffix returns a nearest-pixel PNG scaled to W by H.
 */
package com.ralrenex.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the picture storage behind the app's uploads (the media cloud and the server's own
 * upload actions): keeps each picture in memory under its path and serves it at /pic/PATH on this
 * server. A PUT to /pic/PATH stores the request body (the media upload stand-in in stubs/java sends
 * it there); a GET answers it, and with the size suffix the app appends ("@200w_200h_1": width,
 * height) it answers the picture scaled to that width and height, as a PNG.
 */
public class Pictures {
	private static final Map<String, byte[]> STORED = new ConcurrentHashMap<String, byte[]>();
	private static final Pattern SIZE = Pattern.compile("@(\\d+)w_(\\d+)h_\\d+$");

	/** Keeps {@code bytes} as {@code path}; answers its address on the host the caller reached. */
	static String keep(String host, String path, byte[] bytes) {
		STORED.put(path, bytes);
		return "http://" + host + "/pic/" + path;
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/pic/".length());
			if ("PUT".equals(ex.getRequestMethod())) {
				STORED.put(path, ex.getRequestBody().readAllBytes());
				ex.sendResponseHeaders(200, -1);
				return;
			}
			Matcher size = SIZE.matcher(path);
			boolean sized = size.find();
			byte[] out = STORED.get(sized ? path.substring(0, size.start()) : path);
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			if (sized) out = scaled(out, Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)));
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} finally {
			ex.close();
		}
	}

	/** The picture scaled to w x h (nearest pixel), or as it was sent when it is no picture ImageIO reads. */
	static byte[] scaled(byte[] picture, int w, int h) throws IOException {
		BufferedImage in = ImageIO.read(new ByteArrayInputStream(picture));
		if (in == null || w == 0 || h == 0) return picture;
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				out.setRGB(x, y, in.getRGB(x * in.getWidth() / w, y * in.getHeight() / h));
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(out, "png", png);
		return png.toByteArray();
	}
}
