package com.torvenia.mysz.activity.video;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenia.mysz.R;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Stubs;
import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveAvtivityTest {
    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    private VideoLiveAvtivity open(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoLiveAvtivity.class).putExtra("id", id);
        return Robolectric.buildActivity(VideoLiveAvtivity.class, i).setup().get();
    }

    @Test
    public void explore() throws Exception {
        VideoLiveAvtivity a = open("2001");
        TextView title = a.findViewById(R.id.videolive_title_tv);
        Loop.until("detail", () -> title.getText().length() > 0);
        IjkVideoView v = a.findViewById(R.id.video_view);
        System.out.println("TITLE " + title.getText() + " count " + ((TextView) a.findViewById(R.id.tv_watch_count)).getText() + " path " + v.getVideoPath());
        Loop.until("graphic", () -> a.getSupportFragmentManager().getFragments().size() >= 2);
        for (int k = 0; k < 50; k++) { Loop.idle(); Thread.sleep(20); }
        System.out.println("FRAGS " + a.getSupportFragmentManager().getFragments());
        System.out.println("COUNT " + ((TextView) a.findViewById(R.id.tv_watch_count)).getText());
        for (stubserver.Backend.Req r : Stubs.backend().requests) System.out.println("REQ " + r.method + " " + r.host + "/" + r.path + " " + r.query);
    }
}
