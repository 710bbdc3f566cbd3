/*
 * Plain holder for one pack tab on the emoji board: its type, package name, page count and icon.
 * nomalIcon and customIcon are int values and bigIcon is a string path. It has no logic.
 */
package com.ralrenex.myview.emoji;

/**
 * 表情板标题栏上的一个表情包标签。
 */
public class Panel {

    private int emojiType;
    private String packageName;
    private int pagerNum;
    /**
     * Each kind of pack has its own icon field, so only the field that matches the pack is
     * meaningful.
     */
    private int nomalIcon;
    private String bigIcon;
    private int customIcon;

    public int getEmojiType() {
        return emojiType;
    }

    public void setEmojiType(int emojiType) {
        this.emojiType = emojiType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** 这个表情包的页数 */
    public int getPagerNum() {
        return pagerNum;
    }

    public void setPagerNum(int pagerNum) {
        this.pagerNum = pagerNum;
    }

    public int getNomalIcon() {
        return nomalIcon;
    }

    public void setNomalIcon(int nomalIcon) {
        this.nomalIcon = nomalIcon;
    }

    /** 大表情包的封面图路径 */
    public String getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public int getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(int customIcon) {
        this.customIcon = customIcon;
    }
}
