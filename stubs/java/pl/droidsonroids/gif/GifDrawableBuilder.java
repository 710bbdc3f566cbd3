// Stand-in for android-gif-drawable's GifDrawableBuilder. The drawable to reuse (with) is only a
// saving in the native library; here each build decodes anew.
package pl.droidsonroids.gif;

import java.io.File;
import java.io.IOException;

public class GifDrawableBuilder {
    private File file;

    public GifDrawableBuilder with(GifDrawable reused) {
        return this;
    }

    public GifDrawableBuilder from(File file) {
        this.file = file;
        return this;
    }

    public GifDrawable build() throws IOException {
        if (file == null) {
            throw new IOException("no source");
        }
        return new GifDrawable(file);
    }
}
