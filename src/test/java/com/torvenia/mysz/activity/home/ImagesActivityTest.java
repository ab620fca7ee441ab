/*
 * Robolectric test of the picture-set screen for set 1101. It checks the paged pictures with their
 * captions and counter, saving the shown picture to external storage, favouriting behind a login,
 * opening comments, and the last page with related sets and a like button. The steps share one
 * test because each depends on earlier state: the save uses the page selected before it, and the
 * second favourite click relies on the login made after the first.
 */
package com.torvenia.mysz.activity.home;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesActivityTest {
    private ImagesActivity activity;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // The stubs start before setup(), so the request for the set made while the activity is
        // created reaches them.
        activity = Robolectric.buildActivity(ImagesActivity.class, new Intent().putExtra("id", "1101")).setup().get();
    }

    /**
     * Reads a TextView's current text as a String, so the caption and the current / total counter
     * can be joined into one line for comparison.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void picturesPageWithCaptionsAndAreSavedFavouritedLikedAndRelatedSetsOpen() throws Exception {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager gets its adapter only once the set has loaded, so a non-null adapter is the
        // load signal.
        Loop.until("the pictures", () -> pager.getAdapter() != null);
        // There are 4 pages but a total of 3: three pictures plus the last page with the related
        // sets.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("夜色中的古桥 1 / 3", text(R.id.description) + " " + text(R.id.tvcurrent) + " / " + text(R.id.tvtotal));
        // Moving to page 1 changes the caption to the second picture and the counter to 2.
        pager.setCurrentItem(1);
        assertEquals("河岸灯光 2 / 3", text(R.id.description) + " " + text(R.id.tvcurrent) + " / " + text(R.id.tvtotal));

        // save the picture shown
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.download_img).performClick();
        Loop.until("the saved picture", () -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file's name carries the set id 1101 and the shown picture's number 2, and a
        // non-zero length shows that bytes were written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "mysz/imagesp1101-2.png").length() > 0);

        // favourite: the login comes first, then the set is stored for the user
        activity.findViewById(R.id.icon_fav).performClick();
        // While logged out, the favourite click only starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After Accounts.login, the second click performs the favourite itself.
        Accounts.login(activity);
        activity.findViewById(R.id.icon_fav).performClick();
        ImageView fav = activity.findViewById(R.id.icon_fav);
        // The icon is checked through the resource id its drawable was created from, which changes
        // to the collected image once the favourite succeeds.
        Loop.until("the favourite", () -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.mipmap.news_have_collection);
        // This reuses the store lookup from NewsDetailActivityTest, with user 1001 and set 1101.
        assertTrue(NewsDetailActivityTest.favourite("1001", "1101"));
        activity.findViewById(R.id.commentbtn).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentListActivty.class.getName() + " 1101", comments.getComponent().getClassName() + " " + comments.getStringExtra("id"));

        // the last page: the related sets (one opens) and the like
        pager.setCurrentItem(3);
        // Page 3 is the related-sets page, read here as the pager's fourth child view.
        View related = pager.getChildAt(3);
        // On that page the caption block is INVISIBLE, so it keeps its space, and the related
        // header's line is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.contentlayout).getVisibility());
        assertEquals(View.VISIBLE, related.findViewById(R.id.tv_line).getVisibility());
        GridView grid = related.findViewById(R.id.gridview);
        // The first grid cell is built straight from the grid's adapter, so it can be read and
        // clicked without a layout pass.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("湖畔秋色图集", ((TextView) first.findViewById(R.id.tvcontent)).getText().toString());
        first.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The first related set opens another ImagesActivity with id 1105.
        assertEquals(ImagesActivity.class.getName() + " 1105", open.getComponent().getClassName() + " " + open.getStringExtra("id"));
        related.findViewById(R.id.ivfavour).performClick();
        TextView likes = related.findViewById(R.id.tvfavourcount);
        // The like counter must reach 6 after the like is accepted.
        Loop.until("the like", () -> "6人点赞".contentEquals(likes.getText()));
    }
}
