/*
 * Robolectric tests for the logistics screen, which is opened with an order's courier code and
 * tracking number passed as intent extras. setUp starts the stub backend and logs in before each
 * test. look builds a fully set-up activity, so every call gives a fresh screen over the same stub
 * data. Each check first waits on the stub's recorded requests or on the step list, then reads
 * what the screen shows.
 */
package com.torvenia.mysz.activity.me;

import android.content.Intent;
import android.view.View;

import com.torvenia.mysz.R;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Stubs;

import static com.torvenia.testing.Screens.row;
import static com.torvenia.testing.Screens.rows;
import static com.torvenia.testing.Screens.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LookLogisticsActivityTest {
    @Before
    public void setUp() throws Exception {
        Stubs.start();
        Accounts.login(RuntimeEnvironment.getApplication());
    }

    private static LookLogisticsActivity look(String company, String no) {
        // Only the courier code and tracking number vary between calls, so the two cases differ
        // only in what the stub backend answers for them.
        return Robolectric.buildActivity(LookLogisticsActivity.class, new Intent(RuntimeEnvironment.getApplication(), LookLogisticsActivity.class)
                .putExtra("orderNo", "SZ202405019001").putExtra("sendCompanyName", "顺丰速运")
                .putExtra("sendCompanyCode", company).putExtra("sendNo", no)).setup().get();
    }

    @Test
    public void aNumberTheCourierDoesNotKnowShowsNoStepsAndASignedOrderEndsSigned() throws Exception {
        LookLogisticsActivity unknown = look("sf", "SF0000000000");
        // Waiting for the recorded "exp/index" request first means the empty state checked next
        // comes from the answer, not from the layout before any reply.
        Loop.until("the courier's answer", () -> Stubs.backend().last("exp/index") != null);
        Loop.until("no steps", () -> unknown.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        // Even with no steps the list reports one row, so the step count checked below is that row
        // plus the steps.
        assertEquals(1, rows(unknown.findViewById(R.id.recyclerView)));

        // order 9003 was received: its last step is the signature
        LookLogisticsActivity signed = look("yd", "YD7300000002");
        XRecyclerView steps = signed.findViewById(R.id.recyclerView);
        // 1 + 5 is that extra row plus five steps; the signature, the last step, sits at row 1, so
        // steps are listed newest first.
        Loop.until("the steps", () -> rows(steps) == 1 + 5);
        assertEquals("快件已签收，签收人：小明", text(row(steps, 1), R.id.tv_remark));
    }
}
