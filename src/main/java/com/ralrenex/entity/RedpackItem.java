/*
 * Getter-only contract for red-packet entries; getDrawNum returns text rather than a number.
 */
package com.ralrenex.entity;

public interface RedpackItem {
    int getMoney();

    int getType();

    int getReid();

    int getTime();

    String getDrawNum();

    String getTitle();
}
