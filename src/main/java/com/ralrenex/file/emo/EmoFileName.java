/*
 * Converts emoticon file names between the on-disk form, with a dot before the extension, and a
 * stored form that uses an underscore, and reads the number and png/gif type out of the underscore
 * form. Every method splits at the last separator, so only the final dot or underscore counts.
 */
package com.ralrenex.file.emo;

/** 文件名的 sep 统一 */
public class EmoFileName {
    /** 文件名分割符 */
    private static final String sep = "_";
    private static final String f_sep = ".";
    /** 文件类型 */
    public static final String PNG = "png";
    public static final String GIF = "gif";
    /** 缩略文件名 */
    private static final String THUMB_FILE = "plane_png";
    /** 表情类型 */
    public static final int type_png = 1;
    public static final int type_gif = 2;

    /** 给文件改命 0.gif -> 0_gif */
    public static String nameFile(String f_fileName) {
        int p = f_fileName.lastIndexOf(f_sep);
        // No dot, or a trailing dot, returns the name unchanged; "a.b.gif" becomes "a.b_gif".
        if (p == -1) return f_fileName;
        if (p == f_fileName.length() - 1) return f_fileName;// 没有文件类型
        // 文件类型
        String l = f_fileName.substring(0, p);
        String r = f_fileName.substring(p + 1);
        String fileName = l + sep + r;
        return fileName;
    }

    /** 还原文件名 0_gif -> 0.gif */
    public static String fileName(String nameFile) {
        // Splits at the last underscore, so "my_pic_gif" restores to "my_pic.gif".
        int p = nameFile.lastIndexOf(sep);
        if (p == -1) return nameFile;
        if (p == nameFile.length() - 1) return nameFile;// 没有文件类型
        // 文件类型
        String l = nameFile.substring(0, p);
        String r = nameFile.substring(p + 1);
        String fileName = l + f_sep + r;
        return fileName;
    }

    /** 根据dirName,得到缩略的文件名 */
    public static String getThumbFileName(String dirName) {
        // dirName is ignored, so every pack uses the same thumbnail name.
        return THUMB_FILE;
    }

    public static boolean isEmoFile(String nameFile, String dirName) {
        int p = nameFile.lastIndexOf(sep);
        // Requires only digits before the last underscore, followed by that suffix. "12_gif"
        // matches, while "a_gif" and "12" do not; dirName is unused.
        if (p != -1) return nameFile.matches("\\d+" + nameFile.substring(p));
        else return false;
    }

    public static int getEmoFileNum(String nameFile) {
        int p = nameFile.lastIndexOf(sep);
        if (p != -1) {
            // Throws NumberFormatException when the part before the last underscore is not an
            // integer, such as "a_gif".
            return Integer.valueOf(nameFile.substring(0, p));
        }
        return 0;
    }

    public static int getEmoType(String nameFile) {
        // This local int shadows the static field, which is why the field is written as
        // EmoFileName.sep below.
        int sep = nameFile.lastIndexOf(EmoFileName.sep);
        if (sep != -1 && sep != nameFile.length() - 1) {
            String type = nameFile
                    .substring(nameFile.lastIndexOf(EmoFileName.sep) + 1);
            // The match ignores case, so "3_PNG" gives type_png, and any other suffix gives 0.
            if (EmoFileName.PNG.equalsIgnoreCase(type)) return type_png;
            else if (EmoFileName.GIF.equalsIgnoreCase(type)) return type_gif;
            return 0;
        }
        return 0;
    }

    public static String transGif(String emoName, int type) {
        if (type == type_png) {
            // Replaces from the last "png" onward, so "3_png" becomes "3_gif". Every other input,
            // including a gif type, returns just "gif".
            int png = emoName.lastIndexOf("png");
            if (png != -1) {
                return emoName.substring(0, png) + "gif";
            }
        }
        return "gif";
    }
}
