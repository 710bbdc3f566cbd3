// Stand-in for the Gauss Speex library's file writer of encoded frames (see Speex for the format).
package com.gauss.writer.speex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SpeexWriteClient {
    private OutputStream out;

    public void start(String filePath) {
        try {
            out = new FileOutputStream(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bytes go to the file as they are, with no Ogg or Speex header or packet framing, unlike
     * the library's writer.
     */
    public void writeTag(byte[] buf, int size) {
        if (out == null) {
            return;
        }
        try {
            out.write(buf, 0, size);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
    }
}
