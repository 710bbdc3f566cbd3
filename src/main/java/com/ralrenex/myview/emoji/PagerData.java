/*
 * Plain holder for one page of the emoji board pager. It holds the pack the page belongs to (type,
 * package name and its Panel), the page index with the pack's page count, and the page's items,
 * either as Emojicon objects or as strings. It has no logic. Setters store the given arrays by
 * reference, so the caller and this object share them.
 */
package com.ralrenex.myview.emoji;

import com.ralrenex.emojicon.emoji.Emojicon;

/**
 * 表情板ViewPager中一页的数据：所属表情包、页码和这一页的表情。
 */
public class PagerData {

    private int emojiType;
    private String packageName;
    private int pageNum;
    /**
     * Read together with pageNum. For example, pageNum 2 with totlePagerNum 5 is the third of five
     * pages.
     */
    private int totlePagerNum;
    /**
     * The Panel is the tab of the pack this page belongs to.
     */
    private Panel panel;
    /**
     * Only nomals holds Emojicon objects; bigs and custom hold strings.
     */
    private Emojicon[] nomals;
    private String[] bigs;
    private String[] custom;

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

    /** 在所属表情包中是第几页（从0开始） */
    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /** 所属表情包的总页数 */
    public int getTotlePagerNum() {
        return totlePagerNum;
    }

    public void setTotlePagerNum(int totlePagerNum) {
        this.totlePagerNum = totlePagerNum;
    }

    public Panel getPanel() {
        return panel;
    }

    public void setPanel(Panel panel) {
        this.panel = panel;
    }

    public Emojicon[] getNomals() {
        return nomals;
    }

    public void setNomals(Emojicon[] nomals) {
        this.nomals = nomals;
    }

    public String[] getBigs() {
        return bigs;
    }

    public void setBigs(String[] bigs) {
        this.bigs = bigs;
    }

    public String[] getCustom() {
        return custom;
    }

    public void setCustom(String[] custom) {
        this.custom = custom;
    }
}
