/*
 * Renders text and images to PNG files in one output directory and serializes a Scene to JSON
 * there with the factory's Jackson mapper. Text goes through a reused TextBoxDrawable or
 * TextLineDrawable, which is configured, laid out, and then rasterized on one shared Canvas at the
 * width chosen by getImageAligned. Images are decoded from a stream the factory resolves and are
 * scaled into a fixed cell. Every call mutates the shared drawables and Canvas fields, so calls on
 * one instance must not overlap. Each write returns a path or File on success and null on failure.
 */
package com.duanqu.qupai.stage.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.duanqu.qupai.android.graphics.TypefaceCache;
import com.duanqu.qupai.project.Text;
import com.duanqu.qupai.stage.SceneWriter;
import com.duanqu.qupai.stage.TypefaceConfig;
import com.duanqu.qupai.stage.scene.Scene;
import com.duanqu.qupai.utils.BitmapUtil;
import com.duanqu.qupai.utils.MathUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SceneWriterImpl extends SceneWriter {
    private static final String TAG = "Rasterizer";

    /**
     * All written files land in dir, and the scene file is outputFile resolved against dir.
     */
    public SceneWriterImpl(SceneFactoryClientImpl conf, File dir, String outputFile) {
        this._Dir = dir;
        this._Factory = conf;
        this._Mapper = conf.getObjectMapper();
        this._OutputFile = new File(_Dir, outputFile);
    }

    /**
     * Binds the shared _Canvas to a new ARGB_8888 bitmap and draws the drawable to fill it.
     * save/restoreToCount stops any canvas state the drawable changes from carrying into the next
     * call. The caller must recycle the returned bitmap.
     */
    public Bitmap rasterize(Drawable drawable, int width, int height) {
        Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        _Canvas.setBitmap(ret);

        drawable.setBounds(0, 0, width, height);

        int sc = _Canvas.save();
        drawable.draw(_Canvas);

        _Canvas.restoreToCount(sc);

        return ret;
    }

    /**
     * The stroke grows by one pixel for every 6 of font size above 42 and never drops below 2:
     * size 60 gives (60-42)/6 = 3, while size 48 gives 1, which is raised to 2.
     */
    private static float getStrokeWidth(float fontSize){
        return Math.max(2f, (float)(fontSize-42)/6);
    }


    /**
     * Configures the box from the Text and the typeface config and lays it out. The stroke width
     * is set after layout() because it is derived from getTextSize() read at that point. The PNG
     * is named after the first argument.
     */
    @Override
    public String writeText(String outlineEffect, Text textBean, TypefaceConfig typefaceBean, int defWidth, int textHeight) {


        Typeface typeface = TypefaceCache.load(_Factory.getContext(), typefaceBean.name);

        _TextBox.setText(textBean.text);
        _TextBox.setSize(defWidth, textHeight);
        _TextBox.setTypeface(typeface);
        _TextBox.setFillColor(textBean.textColor);
        _TextBox.setAlignment(textBean.getTextAlignment());
        _TextBox.setStrokeColor(textBean.textStrokeColor);
        _TextBox.setStrokeJoin(Paint.Join.ROUND);
        _TextBox.setFakeBoldText(typefaceBean.fakeBold);
        _TextBox.layout();
        _TextBox.setStrokeWidth(getStrokeWidth(_TextBox.getTextSize()));

        Bitmap image = getImageAligned(_TextBox, defWidth, textHeight);

        String ret = writeBitmap(outlineEffect, image);

        // The bitmap is not returned, so it is freed as soon as it has been written.
        image.recycle();

        return ret;
    }

    /**
     * Follows the same steps as writeText but uses the single-line drawable and sets no stroke
     * color. The stroke width here is computed from _TextBox's text size.
     */
    @Override
    public String writeTextLine(String boxId, Text box, TypefaceConfig typefaceBean, int define_w, int define_h) {

        Typeface typeface = TypefaceCache.load(_Factory.getContext(), typefaceBean.name);

        _TextLine.setText(box.text);
        _TextLine.setSize(define_w, define_h);
        _TextLine.setTypeface(typeface);
        _TextLine.setFillColor(box.textColor);
        _TextLine.setAlignment(box.getTextAlignment());
        _TextLine.setStrokeJoin(Paint.Join.ROUND);
        _TextLine.setFakeBoldText(typefaceBean.fakeBold);
        _TextLine.layout();
        _TextLine.setStrokeWidth(getStrokeWidth(_TextBox.getTextSize()));

        Bitmap image = getImageAligned(_TextLine, define_w, define_h);

        String ret = writeBitmap(boxId, image);

        image.recycle();

        return ret;
    }

    /**
     * Writes <boxId>.png into the output directory and returns its absolute path. Returns null if
     * the file can't be opened or compression fails; a failure to close is ignored. The quality
     * value 0 has no effect for PNG, which is lossless.
     */
    private String writeBitmap(String boxId, Bitmap image) {
        File file = new File(_Dir, String.format("%s.png", boxId));
        FileOutputStream fout;

        try {
            fout = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "error writing file", e);
            return null;
        }

        boolean succ = image.compress(Bitmap.CompressFormat.PNG, 0, fout);

        try {
            fout.close();
        } catch (IOException e) {

        }

        return succ ? file.getAbsolutePath() : null;
    }

    private Bitmap getImageAligned(Drawable drawable, int define_width, int define_height) {

        // The width becomes MathUtil.align2(define_width, 16), and the height is scaled by the
        // same ratio to keep the aspect. If that width were 112 for a define_width of 100, a
        // height of 50 would become round(50 × 1.12) = 56.
        int aligned_width = MathUtil.align2(define_width, 16);

        float ratio      = (float)aligned_width / define_width;
        int   img_height = Math.round(define_height * ratio);

        return rasterize(drawable, aligned_width, img_height);
    }

    /**
     * Decodes the image at uri and draws it, scaled, into a cell_size × cell_size1 PNG named
     * filename.png. When b is set, the image is stretched to the cell but shown only inside a
     * circle of radius cell_size/2 centered in the cell. Returns null if the URI does not resolve,
     * decoding fails, or writing fails.
     */
    @Override
    public String writeImage(String uri, String filename, int cell_size, int cell_size1, boolean b) {
        InputStream istream = _Factory.resolveURI(uri);
        String out;

        if (istream == null) {
            out = null;
        } else {
            Bitmap bitmap = BitmapFactory.decodeStream(istream);

            try {
                istream.close();
            } catch (IOException e) {

            }

            if (bitmap == null) {
                return null;
            }

            Bitmap dst_over_bitmap = Bitmap.createBitmap(cell_size, cell_size1, Bitmap.Config.ARGB_8888);
            Canvas c               = new Canvas(dst_over_bitmap);
            Paint p                = new Paint();

            p.setFilterBitmap(true);
            p.setAntiAlias(true);

            if (b) {
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix m            = new Matrix();


                // Maps the source onto the cell: a 200×100 bitmap in a 64×64 cell is scaled by
                // 0.32 horizontally and 0.64 vertically.
                m.setScale(((float) cell_size) / bitmap.getWidth(), ((float) cell_size1) / bitmap.getHeight());
                shader.setLocalMatrix(m);
                p.setShader(shader);

                c.drawCircle(cell_size / 2f, cell_size1 / 2f, cell_size / 2f, p);
            } else {
                // A null source rect draws the whole bitmap, stretched to the cell without keeping
                // its aspect ratio.
                c.drawBitmap(bitmap, null, new Rect(0, 0, cell_size, cell_size1), p);
            }

            bitmap.recycle();

            out = _Dir.getAbsolutePath() + "/" + filename + ".png";

            boolean succ = BitmapUtil.writeBitmap(out, dst_over_bitmap, Bitmap.CompressFormat.PNG, 0);

            dst_over_bitmap.recycle();

            if (!succ) {
                out = null;
            }
        }

        return out;
    }

    /**
     * Serializes the scene as JSON through the Jackson mapper; an IOException is logged and
     * reported as false.
     */
    public boolean writeScene(OutputStream out, Scene scene) {
        boolean result;

        try {
            _Mapper.writeValue(out, scene);

            result = true;
        } catch (IOException e) {
            Log.e(TAG, "writeScene", e);

            result = false;
        }

        return result;
    }

    /**
     * Opens the file and hands the stream to the stream overload. A file that can't be opened is
     * logged and reported as false.
     */
    public boolean writeScene(File file, Scene scene) {
        boolean result;

        try {
            writeScene(new FileOutputStream(file), scene);

            result = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "scene write failure", e);

            result = false;
        }

        return result;
    }

    /**
     * Falls back to scene.json in the output directory when no name is set.
     */
    public File getOutputFile() {
        if (_OutputFile == null) {
            _OutputFile = new File(_Dir, "scene.json");
        }

        return _OutputFile;
    }

    @Override
    public File writeScene(Scene scene) {
        // Returns the scene file on success, or null if it couldn't be written.
        File out = getOutputFile();

        if (! writeScene(out, scene)) {
            out = null;
        }

        return out;
    }

    private final File _Dir;
    private final ObjectMapper      _Mapper;
    /**
     * Shared by every rasterize call, which rebinds it to a new bitmap each time.
     */
    private final Canvas            _Canvas   = new Canvas();
    /**
     * Reused across writeText calls and fully reconfigured on each one.
     */
    private final TextBoxDrawable   _TextBox  = new TextBoxDrawable();
    private final TextLineDrawable  _TextLine = new TextLineDrawable();
    private final SceneFactoryClientImpl _Factory;
    private File 	_OutputFile;
}
