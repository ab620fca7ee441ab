package com.torvenia.mysz.activity.love;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenia.mysz.R;
import com.torvenia.mysz.view.xrecyclerview.XRecyclerView;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.testing.Accounts;
import com.torvenia.testing.Loop;

import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import me.crosswall.lib.coverflow.core.PagerContainer;
import stubserver.Stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

/** Reads and drives the app's lists in tests: rows made and bound by the list's own adapter, load-more by scrolling. */
public final class Rows {
    private Rows() {
    }

    /** Data rows of an XRecyclerView with the given number of header views (its refresh header and footer left out). */
    public static int count(RecyclerView list, int headers) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2 - headers;
    }

    /** Data row i, made and bound by the list's adapter as the list would. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int headers, int i) {
        RecyclerView.Adapter a = list.getAdapter();
        int position = 1 + headers + i;
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** Item i of a plain RecyclerView, made and bound by its adapter. */
    @SuppressWarnings("unchecked")
    public static View item(RecyclerView list, int i) {
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** The text of view id in every data row. */
    public static List<String> texts(RecyclerView list, int headers, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list, headers); i++)
            out.add(((TextView) row(list, headers, i).findViewById(id)).getText().toString());
        return out;
    }

    /** The first fragment of the class in the manager or the managers below it. */
    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Logs the seeded user in and loads the profile (MyApplication.userInfoBean) as the me tab does. */
    public static void loginWithProfile(Context ctx) throws InterruptedException {
        Accounts.login(ctx);
        final AtomicBoolean loaded = new AtomicBoolean();
        MeBiz.getInstance().getPerdonInforMation(ctx, (code, msg, user) -> loaded.set(true));
        Loop.until("the profile", loaded::get);
        assertNotNull(MyApplication.userInfoBean);
    }

    /** Takes the device off every network (as NetTools and Utils see it); the returned Runnable puts it back. */
    public static Runnable offline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo active = cm.getActiveNetworkInfo(), mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE),
                wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final ShadowConnectivityManager shadow = shadowOf(cm);
        shadow.setActiveNetworkInfo(null);
        shadow.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        return () -> {
            shadow.setActiveNetworkInfo(active);
            shadow.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        };
    }

    /** The carousel page of the community tab's plate with this title, once the plates are in. */
    public static View plate(TopicFragment topics, String title) throws InterruptedException {
        final ViewPager carousel = ((PagerContainer) topics.getView().findViewById(R.id.pager_container)).getViewPager();
        Loop.until("the plates", () -> carousel.getChildCount() > 0);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View p = carousel.getChildAt(i);
            if (title.contentEquals(((TextView) p.findViewById(R.id.big_title)).getText())) return p;
        }
        throw new AssertionError("no carousel page " + title);
    }

    /** A view showing exactly this text, or null. */
    public static TextView text(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Whether the seeded user 1001 follows the plate (type 1) or person (type 2) in the store. */
    static boolean follows(int type, String target) {
        for (JsonElement e : Stubs.backend().store.table("follows")) {
            JsonObject f = e.getAsJsonObject();
            if ("1001".equals(f.get("uid").getAsString()) && f.get("type").getAsInt() == type && target.equals(f.get("targetId").getAsString()))
                return true;
        }
        return false;
    }
}
