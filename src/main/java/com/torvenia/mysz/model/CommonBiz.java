package com.torvenia.mysz.model;

import com.google.gson.Gson;

/**
 * Shared by the biz classes: the one Gson that turns answers' "data" into beans.
 */
public class CommonBiz {
    public static Gson gson = new Gson();
}
