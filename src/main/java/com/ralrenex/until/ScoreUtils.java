/*
 * Spends the score level by level, each level costing base times the level number, and reports
 * where the score runs out.
 */
package com.ralrenex.until;

/**
 * 魅力值、财富值换算等级：从 start 级起，升到下一级要 base × 当前等级 分；
 * 回调给出等级和本级已得分的百分比。
 */
public class ScoreUtils {

    public interface ProgressCallBack {
        void setValue(int num, int percent);
    }

    public static void setProgress(int score, int base, int start, ProgressCallBack callBack) {
        int level = start;
        int rest = Math.max(0, score);
        // Example with base 10 and start 1: score 35 pays 10 and then 20, leaving 5 at level 3, so
        // the percent is 5*100/30 = 16.
        while (rest >= base * level) {
            rest -= base * level;
            level++;
        }
        callBack.setValue(level, rest * 100 / (base * level));
    }
}
