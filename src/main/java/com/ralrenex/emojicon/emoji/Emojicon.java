/*
 * A Serializable value wrapper for one emoji string. equals and hashCode both use only that
 * string, so equal emoji act as the same key in sets and maps.
 */
package com.ralrenex.emojicon.emoji;

import java.io.Serializable;

/**
 * 一个系统表情（emoji字符）。
 */
public class Emojicon implements Serializable {

    private static final long serialVersionUID = 1L;

    private String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        // Character.toChars turns a supplementary code point into a surrogate pair, so 0x1F600
        // becomes a two-char string; an invalid code point throws IllegalArgumentException.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
