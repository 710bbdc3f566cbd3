package com.ralrenex.until;

/**
 * Turns a charm or asset score into a level and the progress within it: every step points is one
 * level, counted from first; the percent is how far the score is into its level.
 * setProgress(250, 100, 1, cb) reports level 3 at 50%.
 */
public class ScoreUtils {

	public interface ProgressCallBack {
		void setValue(int num, int percent);
	}

	public static void setProgress(int score, int step, int first, ProgressCallBack callBack) {
		score = Math.max(0, score);
		callBack.setValue(first + score / step, score % step * 100 / step);
	}

	public static void computeLevel(int score, int step, int first, ProgressCallBack callBack) {
		setProgress(score, step, first, callBack);
	}
}
