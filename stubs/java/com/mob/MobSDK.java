// Stand-in for MobTech's MobSDK (com.mob.MobSDK, the base of ShareSDK), which no registry serves.
// init only keeps the context; nothing is sent anywhere.
package com.mob;

import android.content.Context;

public class MobSDK {

    static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
