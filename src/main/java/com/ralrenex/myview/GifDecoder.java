/*
 * read buffers the whole stream into data, and decode walks it with the shared cursor pos, drawing
 * each image onto one canvas of the logical screen size. Each image becomes a full-canvas Bitmap
 * added to frames, and the listener hears of it at once, on the thread that called read. The
 * graphic control values (delay, dispose, transparency) apply to the next image only and are then
 * reset.
 */
package com.ralrenex.myview;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes every frame of a GIF (GIF87a / GIF89a, LZW, interlacing, transparency and the dispose
 * methods) into full-size bitmaps, telling the listener as each frame is done.
 */
public class GifDecoder {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;

	public static class GifFrame {
		public Bitmap image;
		/** Display time in milliseconds. */
		public int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	public interface DecodeFrameListener {
		void onDecodeFrame(int frameIndex, GifFrame gifFrame);
	}

	private List<GifFrame> frames = new ArrayList<GifFrame>();
	private DecodeFrameListener listener;
	private byte[] data;
	private int pos;

	public void setDecodeFrameListener(DecodeFrameListener listener) {
		this.listener = listener;
	}

	public List<GifFrame> getFrames() {
		return frames;
	}

	/** The nth frame, or null when there is none. */
	public Bitmap getFrame(int n) {
		return n >= 0 && n < frames.size() ? frames.get(n).image : null;
	}

	/** Reads and decodes the whole stream; STATUS_OK or STATUS_FORMAT_ERROR. */
	public int read(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = is.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		data = out.toByteArray();
		pos = 0;
		// Clearing frames lets one decoder be reused for another stream.
		frames.clear();
		try {
			return decode();
		} catch (ArrayIndexOutOfBoundsException e) {
			return STATUS_FORMAT_ERROR;
		}
	}

	private int next() {
		return data[pos++] & 0xff;
	}

	private int nextShort() {
		// Little-endian: the bytes 0x2C, 0x01 give 300.
		return next() | (next() << 8);
	}

	private int[] readTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Each RGB triple becomes an opaque ARGB colour.
			table[i] = 0xff000000 | (next() << 16) | (next() << 8) | next();
		}
		return table;
	}

	/** Concatenated data sub-blocks up to the block terminator. */
	private byte[] readBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		// Each sub-block is a length byte followed by that many bytes; a zero length ends the
		// chain.
		while ((size = next()) > 0) {
			out.write(data, pos, size);
			pos += size;
		}
		return out.toByteArray();
	}

	private int decode() {
		// Only the signature is checked; setting pos to 6 skips the version bytes.
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return STATUS_FORMAT_ERROR;
		}
		pos = 6;
		int width = nextShort();
		int height = nextShort();
		int packed = next();
		// Skips the background colour index and the pixel aspect ratio, which are not used.
		pos += 2;
		// Bit 0x80 flags a global colour table of 2 << n entries, where n is the low three bits;
		// for example, n = 7 gives 256.
		int[] globalTable = (packed & 0x80) != 0 ? readTable(2 << (packed & 7)) : null;
		int[] canvas = new int[width * height];
		int delay = 0, dispose = 0, transIndex = -1;
		while (pos < data.length) {
			int block = next();
			if (block == 0x21) {
				int label = next();
				// Graphic control extension: block size, packed byte, delay in hundredths of a
				// second (so 5 becomes 50 ms), transparent index, then the terminator.
				if (label == 0xF9) {
					next();
					int gce = next();
					delay = nextShort() * 10;
					int trans = next();
					next();
					// The dispose method is in bits 2 to 4; bit 0 says whether the transparent
					// index is in use.
					dispose = (gce >> 2) & 7;
					transIndex = (gce & 1) != 0 ? trans : -1;
				} else {
					// Any other extension is skipped sub-block by sub-block.
					readBlocks();
				}
			} else if (block == 0x2C) {
				int ix = nextShort(), iy = nextShort(), iw = nextShort(), ih = nextShort();
				int imagePacked = next();
				// A local table, when flagged, replaces the global one for this image only.
				int[] table = (imagePacked & 0x80) != 0 ? readTable(2 << (imagePacked & 7)) : globalTable;
				boolean interlaced = (imagePacked & 0x40) != 0;
				int minCodeSize = next();
				byte[] pixels = lzw(readBlocks(), minCodeSize, iw * ih);
				// Neither table exists, so colour indexes cannot be resolved.
				if (table == null) {
					return STATUS_FORMAT_ERROR;
				}
				// Dispose 3 restores the canvas as it was before this image, so a copy is kept
				// first.
				int[] saved = dispose == 3 ? canvas.clone() : null;
				int pass = 0, step = 8, line = 0;
				for (int row = 0; row < ih; row++) {
					int y = row;
					if (interlaced) {
						// Interlaced rows arrive in four passes: every 8th from 0, every 8th from
						// 4, every 4th from 2, then every 2nd from 1. With ih = 8, the rows land
						// at 0, 4, 2, 6, 1, 3, 5, 7.
						while (line >= ih && pass < 3) {
							pass++;
							line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
							step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
						}
						y = line;
						line += step;
					}
					y += iy;
					for (int col = 0; col < iw; col++) {
						int x = ix + col;
						int index = pixels[row * iw + col] & 0xff;
						// Pixels that are off the canvas, transparent, or outside the table are
						// skipped, so the earlier canvas shows through.
						if (x < width && y < height && index != transIndex && index < table.length) {
							canvas[y * width + x] = table[index];
						}
					}
				}
				// Takes a snapshot of the whole canvas so far, not only this image's rectangle.
				GifFrame frame = new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay);
				frames.add(frame);
				if (listener != null) {
					listener.onDecodeFrame(frames.size() - 1, frame);
				}
				if (dispose == 2) {
					// Dispose 2 clears only this image's rectangle to transparent 0, after the
					// snapshot, ready for the next frame.
					for (int y = iy; y < Math.min(height, iy + ih); y++) {
						for (int x = ix; x < Math.min(width, ix + iw); x++) {
							canvas[y * width + x] = 0;
						}
					}
				} else if (saved != null) {
					canvas = saved;
				}
				delay = 0;
				dispose = 0;
				transIndex = -1;
			} else if (block == 0x3B) {
				break;
			} else {
				return STATUS_FORMAT_ERROR;
			}
		}
		// A stream with no images is a format error, even if it ended cleanly.
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	/** LZW-decodes one image's data into count colour indexes (missing ones stay 0). */
	private static byte[] lzw(byte[] in, int minCodeSize, int count) {
		byte[] out = new byte[count];
		// clear and clear + 1 (the end code) are control codes, so new entries start at clear + 2.
		// Codes start one bit wider than minCodeSize; for example, 2 gives clear 4, end 5 and
		// 3-bit codes.
		int clear = 1 << minCodeSize;
		int codeSize = minCodeSize + 1;
		int next = clear + 2;
		// 4096 entries is the limit for 12-bit codes. stack holds one decoded string plus one
		// extra byte for the code == next case.
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		int old = -1, first = 0, bits = 0, datum = 0, p = 0, n = 0;
		while (n < count) {
			while (bits < codeSize && p < in.length) {
				// Codes are packed least significant bit first, so each new byte goes above the
				// bits still held.
				datum |= (in[p++] & 0xff) << bits;
				bits += 8;
			}
			// The data ran out before a full code; the rest of out stays 0.
			if (bits < codeSize) {
				break;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				next = clear + 2;
				old = -1;
				continue;
			}
			// The end code, or a code not yet defined, stops decoding.
			if (code == clear + 1 || code > next) {
				break;
			}
			// The first code after a clear is a plain root and adds no entry.
			if (old == -1) {
				out[n++] = suffix[code];
				old = code;
				first = suffix[code] & 0xff;
				continue;
			}
			int current = code, top = 0;
			// code == next names the entry being defined right now: its string is old's string
			// plus old's first byte.
			if (code == next) {
				stack[top++] = (byte) first;
				code = old;
			}
			// Walks the prefix chain from the newest byte back to the root, so the stack holds the
			// string in reverse.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			// The new entry is old's string plus this string's first byte. Once 4096 entries
			// exist, the table is frozen until the next clear.
			if (next < 4096) {
				prefix[next] = (short) old;
				suffix[next] = (byte) first;
				next++;
				// The code width grows when the next free code no longer fits, up to 12 bits.
				if (next == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			old = current;
			// Popping puts the bytes back in reading order; anything beyond count is dropped.
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
		}
		return out;
	}
}
