/*
 * Tests the topic detail screen for topic 1103 against the stub backend: its title, section tabs,
 * list rows, comment likes and the link to the full comment list. rows binds each adapter position
 * from 2 onward into a fresh view holder and reads it with text, so rows can be checked whether or
 * not they are laid out. The test also shows a section tab scrolling the list and a like surviving
 * a rebind.
 */
package com.torvenia.mysz.activity.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenia.mysz.R;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    /** What each row of the list shows (its texts), after the refresh header and the topic header (no paging, so no footer). */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Starting at 2 skips the refresh header and the topic header at positions 0 and 1, so
        // rows index 0 is adapter position 2.
        for (int i = 2; i < adapter.getItemCount(); i++) {
            // A new holder of the position's view type is created and bound outside layout, so
            // positions off screen can be read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(text(holder.itemView));
        }
        return out;
    }

    private static String text(View v) {
        // A TextView gives its own text without looking further. Any other group gives its
        // children's texts joined depth first, and a leaf that is not a TextView gives an empty
        // string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void topicShowsItsSectionsArticlesAndComments() throws Exception {
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("id", "1103")).setup().get();
        RecyclerView list = activity.findViewById(R.id.top_news_list);
        // More than three items means rows beyond the headers have arrived.
        Loop.until("the topic", () -> list.getAdapter().getItemCount() > 3);
        assertEquals("年末城市盘点专题", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("一年里的城市变化", ((TextView) activity.findViewById(R.id.tv_subtitle)).getText().toString());
        Loop.until("the banner picture", () -> Stubs.backend().last("img/f1103.png") != null);
        // Waiting on the picture's request first makes sure there is a recorded request whose
        // headers can be read.
        assertNull("no token to a host other than the app's server", Stubs.backend().last("img/f1103.png").header("Authorization"));
        ViewGroup tabs = activity.findViewById(R.id.topictitle_layout);
        assertEquals("交通", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("文化", ((TextView) tabs.getChildAt(1)).getText().toString());

        // each section's title row, then its articles; then the comment header, 3 of 4 comments, "more" and the end row
        List<String> rows = rows(list);
        String[] expected = {"交通", "交通篇：地铁新线开通", "交通篇：公交线路优化", "文化", "文化篇：博物馆新馆", "文化篇：非遗进社区",
                "", "专题评论4", "专题评论3", "专题评论2"};
        // There are 12 rows: the six section rows, the comment header, three comments, more and
        // the end row. Because contains("") matches any text, the comment header's slot in
        // expected only checks its position.
        assertEquals(12, rows.size());
        for (int i = 0; i < expected.length; i++) assertTrue(rows.get(i) + " shows " + expected[i], rows.get(i).contains(expected[i]));

        // a section tab scrolls its title row (after the two header rows) into view
        LinearLayoutManager rowsShown = (LinearLayoutManager) list.getLayoutManager();
        // Before the tap, position 5 is not yet visible. Position 5 is the 文化 title row, which is
        // rows index 3 plus the two header rows.
        assertTrue(rowsShown.findLastVisibleItemPosition() < 5);
        tabs.getChildAt(1).performClick();
        // A second of main-looper time passes so that the scroll started by the tab can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(rowsShown.findFirstVisibleItemPosition() <= 5 && rowsShown.findLastVisibleItemPosition() >= 5);

        // a liked comment, drawn again, stays liked with the new count
        RecyclerView.ViewHolder comment = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(9));
        list.getAdapter().bindViewHolder(comment, 9);
        TextView count = comment.itemView.findViewById(R.id.favourite_number);
        int before = Integer.parseInt(count.getText().toString());
        comment.itemView.findViewById(R.id.dianzan).performClick();
        Loop.until("the comment's like", () -> count.getText().toString().equals(String.valueOf(before + 1)));
        // Binding again reads the like back from the row's data, so the new count and the liked
        // icon must hold across a redraw.
        list.getAdapter().bindViewHolder(comment, 9);
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        assertEquals(R.mipmap.have_zan, shadowOf(((ImageView) comment.itemView.findViewById(R.id.ic_zan)).getDrawable()).getCreatedFromResId());

        // "more" opens the comment list of the topic
        RecyclerView.ViewHolder more = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(12));
        list.getAdapter().bindViewHolder(more, 12);
        more.itemView.performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        // Class name, topic id and type are joined into one string, so a mismatch reports all
        // three at once.
        assertEquals(CommentListActivty.class.getName() + " 1103 1", comments.getComponent().getClassName() + " "
                + comments.getStringExtra("id") + " " + comments.getIntExtra("type", 0));
    }
}
