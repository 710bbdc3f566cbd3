/*
 * FileOutputStream that writes 16-bit samples big-endian, high byte first, which is the layout
 * ShortFileInputStream reads back. It keeps the File it was opened with, so callers can get the
 * file or its path. Each short write is converted into a byte array and passed on as one byte
 * write.
 */
package com.ralrenex.until.record;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShortFileOutputStream extends FileOutputStream {
    /**
     * The target file, retained only for getFile and getFilePath.
     */
    private File cFile;

    public ShortFileOutputStream(File file, boolean append)
            throws FileNotFoundException {
        super(file, append);
        this.cFile = file;
    }

    /**
     * Overwrites by default, because append is false.
     */
    public ShortFileOutputStream(File file) throws FileNotFoundException {
        this(file, false);
    }

    public ShortFileOutputStream(String name, boolean append)
            throws FileNotFoundException {
        this(new File(name), append);
    }

    public ShortFileOutputStream(String name) throws FileNotFoundException {
        this(new File(name));
    }

    public File getFile() {
        return this.cFile;
    }

    public String getFilePath() {
        return this.cFile.getPath();
    }

    public void write(short[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    public void write(short[] buffer, int offset, int length)
            throws IOException {
        // The byte array is sized to the whole buffer, but only the pairs for
        // offset..offset+length are filled and written.
        byte[] bytes = new byte[buffer.length * 2];
        for (int i = offset; i < offset + length; i++) {
            short s = buffer[i];
            // For example, 0x1234 becomes 0x12 then 0x34, and -1 becomes 0xFF, 0xFF.
            bytes[(i * 2)] = ((byte) (s >>> 8 & 0xFF));
            bytes[(i * 2 + 1)] = ((byte) (s >>> 0 & 0xFF));
        }
        write(bytes, offset * 2, length * 2);
    }
}
