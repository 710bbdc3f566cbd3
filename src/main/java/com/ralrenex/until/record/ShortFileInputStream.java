/*
 * FileInputStream that reads 16-bit samples stored big-endian. It reads twice as many bytes into a
 * temporary array and then combines each pair into one short.
 */
package com.ralrenex.until.record;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ShortFileInputStream extends FileInputStream {
    public ShortFileInputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public ShortFileInputStream(FileDescriptor fdObj) {
        super(fdObj);
    }

    public ShortFileInputStream(String name) throws FileNotFoundException {
        super(name);
    }

    public int read(short[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    public int read(short[] buffer, int offset, int length) throws IOException {
        // The byte array covers the whole short array, so byte index j*2 lines up with short index
        // j.
        byte[] b = new byte[buffer.length * 2];
        int i = read(b, offset * 2, length * 2);
        if (i != -1) {
            // 字节数换算为short个数
            i /= 2;
            for (int j = offset; j < offset + i; j++)
                buffer[j] = (short) (b[j * 2] << 8 | b[(j * 2 + 1)] & 0xFF);
        }
        return i;
    }
}
