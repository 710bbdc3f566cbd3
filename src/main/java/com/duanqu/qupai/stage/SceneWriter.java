/*
 * Declares the output side of scene building: rasterizing images and text into files and
 * serializing a Scene, with each method returning where its result was written.
 */
package com.duanqu.qupai.stage;

import com.duanqu.qupai.project.Text;
import com.duanqu.qupai.stage.scene.Scene;

import java.io.File;

public abstract class SceneWriter {

    public abstract String writeImage(String inputSrc, String outputName, int w, int h, boolean cycle);

    public abstract String writeTextLine(String name, Text text, TypefaceConfig typeface, int textWidth, int max_len);

    public abstract String writeText(String name, Text text, TypefaceConfig typeface, int maxLen, int widthLimit);

    public abstract File writeScene(Scene scene);

}
