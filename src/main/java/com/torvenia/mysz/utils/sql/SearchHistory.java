/*
 * LitePal-stored search entry: type code, text and save time in milliseconds.
 */
package com.torvenia.mysz.utils.sql;

import org.litepal.crud.LitePalSupport;

public class SearchHistory extends LitePalSupport {

    String type;

    String content;

    long data;

}
