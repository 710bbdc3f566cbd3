/*
 * Scans the server's hunch categories in order and returns the name of the first one whose id
 * matches.
 */
package com.ralrenex.lorvinex.induce;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.TalkConfig;

import java.util.List;

/**
 * Looks up an induce category name by id in the talk config sent by the server.
 */
public class CateNames {

    public static String getCateName(int cateId) {
        TalkConfig config = LorvinexConfig.getTalkConfig();
        List<TalkConfig.HunchCates> cates = config == null ? null : config.getHunch_cate();
        if (cates != null) {
            for (TalkConfig.HunchCates cate : cates) {
                if (cate.getId() == cateId) {
                    return cate.getCate();
                }
            }
        }
        // A missing config, a missing list and an unknown id all give an empty string, so callers
        // cannot tell them apart.
        return "";
    }
}
