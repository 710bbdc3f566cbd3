/*
 * Numeric rank types sent with each rank-list request: day, week and month.
 */
package com.ralrenex.lorvinex.glamour;

/**
 * 排行榜类型
 */
public class RankType {
    public static final int DAY = 1;
    public static final int WEEK = 2;
    public static final int MONTH = 3;
}
