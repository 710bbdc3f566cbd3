package com.ralrenex.lorvinex.induce;

/**
 * Marks the screens of the induce flow that receive a match result (InducingActivity while
 * searching, ResultActivity when showing it).
 */
public interface ResultCallback {
}
