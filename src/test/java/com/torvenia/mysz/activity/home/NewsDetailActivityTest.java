/*
 * Robolectric tests of the article screen. One loads article 1102 and works through the body in
 * the web view, the rows below it, likes on the article and on a comment, the favourite behind a
 * login, sharing, the links the page intercepts and the long-press dialog on a picture. The other
 * opens an id the stub backend cannot serve and checks the error state. open, web, longPress and
 * favourite are static and package-visible, and ImagesActivityTest reuses favourite. started()
 * reduces each launched intent to a short class name plus its id or url, for one-line comparisons.
 */
package com.torvenia.mysz.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.WebLongClickDialog;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    /**
     * Assigned in each test, since each test opens a different article id.
     */
    private NewsDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    static ActivityController<NewsDetailActivity> open(String id) {
        // Returns the controller after setup(), so callers get the created, started and resumed
        // activity with get().
        return Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", id)).setup();
    }

    static android.webkit.WebView web(android.app.Activity activity, int id) {
        // Unwraps the SDK WebView into the platform WebView, whose shadow records loads, the
        // client and hit-test results.
        return (android.webkit.WebView) ((WebView) activity.findViewById(id)).getView();
    }

    /** The row at the position as the list draws it. */
    private View row(int position) {
        ListView list = activity.findViewById(R.id.listview);
        // Each call builds a fresh view from the adapter with no convertView, so it reflects the
        // adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private String started() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The regex strips everything up to the last dot, leaving for example NewsDetailActivity;
        // the id extra is used when present, otherwise the url extra.
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + (next.hasExtra("id") ? next.getStringExtra("id") : next.getStringExtra("url"));
    }

    @Test
    public void articleShowsAndItsLikeFavouriteShareLinksAndPicturesWork() throws Exception {
        activity = open("1102").get();
        ListView list = activity.findViewById(R.id.listview);
        // The adapter is set once the article and its rows have loaded.
        Loop.until("the rows under the article", () -> list.getAdapter() != null);
        ShadowWebView page = shadowOf(web(activity, R.id.webview));
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("老城区改造进入第二阶段"));
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("旧城改造新进展"));
        // like row, ad, related header + 3 related, comment header + 3 comments + "more", end row
        assertEquals(12, list.getAdapter().getCount());
        // In that order, row 5 is the third related article, row 7 the first comment and row 11
        // the end row.
        assertTrue(((TextView) row(5).findViewById(R.id.news_title)).getText().toString().length() > 0);
        // the divider under the comments shows no text of its own
        assertEquals("", ((TextView) row(11).findViewById(R.id.morereply_tv)).getText().toString());

        // a related article and the ad open their items
        row(3).performClick();
        // The first related article, at row 3, opens article 1001.
        assertEquals("NewsDetailActivity 1001", started());
        row(1).performClick();
        // The ad row opens picture set 1101.
        assertEquals("ImagesActivity 1101", started());

        // like: one per device, the count goes up
        View like = row(0);
        like.findViewById(R.id.prised_btn).performClick();
        Loop.until("the like", () -> "13人点赞".contentEquals(((TextView) like.findViewById(R.id.newsprised_tv)).getText()));
        // The like request sends the article id in its JSON body.
        assertEquals("1102", Stubs.backend().last("giveStars/click").json.get("id").getAsString());
        // like a comment under the article: drawn again, it stays liked with the new count
        View first = row(7);
        TextView comment = first.findViewById(R.id.favourite_number);
        int before = Integer.parseInt(comment.getText().toString());
        first.findViewById(R.id.dianzan).performClick();
        Loop.until("the comment's like", () -> comment.getText().toString().equals(String.valueOf(before + 1)));
        // Row 7 is rebuilt from the adapter, which shows that the liked state and count are kept
        // in the adapter's data and not only on the clicked view.
        assertEquals(String.valueOf(before + 1), ((TextView) row(7).findViewById(R.id.favourite_number)).getText().toString());
        assertEquals(R.mipmap.have_zan, shadowOf(((ImageView) row(7).findViewById(R.id.ic_zan)).getDrawable()).getCreatedFromResId());

        // favourite asks for the login first, then is stored for the user
        activity.findViewById(R.id.icon_fav).performClick();
        // While logged out, the favourite click only starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Accounts.login(activity);
        activity.findViewById(R.id.icon_fav).performClick();
        ImageView fav = activity.findViewById(R.id.icon_fav);
        Loop.until("the favourite", () -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.mipmap.news_have_collection);
        // The favourite is stored for user 1001 and article 1102.
        assertTrue(favourite("1001", "1102"));

        activity.findViewById(R.id.icon_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Dismissing the share sheet makes the long-press dialog the latest dialog later on.
        ShadowDialog.getLatestDialog().dismiss();

        // links in the page: a product, another article, any other page
        android.webkit.WebViewClient client = page.getWebViewClient();
        client.shouldOverrideUrlLoading(web(activity, R.id.webview), "https://news.portal.example/mall/product/7.html");
        // A product link opens GoodsDetailsActivity with the product's id, 7.
        assertEquals("GoodsDetailsActivity 7", started());
        client.shouldOverrideUrlLoading(web(activity, R.id.webview), "https://news.portal.example/article/graphtext/1003.html");
        assertEquals("NewsDetailActivity 1003", started());
        client.shouldOverrideUrlLoading(web(activity, R.id.webview), "https://www.homepage.example/plan.html");
        // Any other link opens the web screen with the link itself as url.
        assertEquals("WebContentAcitvity https://www.homepage.example/plan.html", started());

        // a long press on the QR picture: the code is read and opened; the picture can be saved
        page.setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE,
                "https://images.app.example/img/upload/qr-1102.png"));
        longPress(web(activity, R.id.webview));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebLongClickDialog);
        View qr = dialog.findViewById(R.id.qrcode_btn);
        // The QR button becomes visible only after the code in the picture has been read.
        Loop.until("the QR code", () -> qr.getVisibility() == View.VISIBLE);
        qr.performClick();
        // The content read from the code opens in WebContentAcitvity.
        assertEquals("WebContentAcitvity https://news.portal.example/article/graphtext/1003.html", started());
        // A second long press opens a new dialog, this time for saving the picture.
        longPress(web(activity, R.id.webview));
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        Loop.until("the saved picture", () -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file name ends with the picture URL's own file name.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "mysz/imagesqr-1102.png").length() > 0);
    }

    @Test
    public void anArticleThatCannotBeLoadedShowsTheNoNetworkText() throws Exception {
        activity = open("9999").get();
        // nonet_tv becomes visible once the article request fails.
        Loop.until("the failed load", () -> activity.findViewById(R.id.nonet_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_bar).getVisibility());
        // The comment list is never requested for an article that failed to load.
        assertEquals(null, Stubs.backend().last("comment/list"));
    }

    /** A long press as the user makes it (WebView's own performLongClick goes to its engine, which here does nothing). */
    static void longPress(View view) {
        // The listener the shadow recorded is called directly.
        shadowOf(view).getOnLongClickListener().onLongClick(view);
    }

    /** Whether the user has the item among the favourites the store keeps. */
    static boolean favourite(String uid, String sourceId) {
        // Linear scan of the stub store's favourites table, matching both uid and sourceId as
        // strings.
        for (JsonElement e : Stubs.backend().store.table("favourites"))
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString()) && sourceId.equals(e.getAsJsonObject().get("sourceId").getAsString()))
                return true;
        return false;
    }
}
