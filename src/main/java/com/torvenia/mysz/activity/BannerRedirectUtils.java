package com.torvenia.mysz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.activity.home.ImagesActivity;
import com.torvenia.mysz.activity.home.LovePowderDetailActivity;
import com.torvenia.mysz.activity.home.NewsDetailActivity;
import com.torvenia.mysz.activity.home.SmallUserDetailActivity;
import com.torvenia.mysz.activity.home.TopicDetailActivity;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.video.VideoLiveAvtivity;
import com.torvenia.mysz.model.ViewTypeConst;

/**
 * Opens the detail screen that fits a list item (banner, row, ad, favourite, comment) by its
 * articleType, handing the item's globalId as the "id" extra. Types without a screen of their own
 * (audio, "check more") open nothing.
 */
public class BannerRedirectUtils {

    public static void recirect(Context context, NewListBean bean) {
        Class<?> target;
        switch (bean.articleType) {
            case ViewTypeConst.articletype_GraphText:
                target = NewsDetailActivity.class;
                break;
            case ViewTypeConst.articletype_Video:
                target = SmallUserDetailActivity.class;
                break;
            case ViewTypeConst.articletype_PicSet:
                target = ImagesActivity.class;
                break;
            case ViewTypeConst.articletype_Link:
                // Without a "url" the web screen looks the link up by its id (article/link/{id}).
                target = WebContentAcitvity.class;
                break;
            case ViewTypeConst.articletype_Feature:
                target = TopicDetailActivity.class;
                break;
            case ViewTypeConst.articletype_Live:
                target = VideoLiveAvtivity.class;
                break;
            case ViewTypeConst.articletype_BBS:
                target = LovePowderDetailActivity.class;
                break;
            default:
                return;
        }
        Intent intent = new Intent(context, target).putExtra("id", bean.globalId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
