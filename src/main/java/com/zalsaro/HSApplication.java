package com.zalsaro;

import android.app.Application;
import android.text.TextUtils;

import com.zalsaro.entity.User;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.PrefHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * The app-wide state. Context declares an instance getUser() in the SDK this builds against, so the
 * application class that the manifest names is the nested App, and the statics stay here.
 */
public class HSApplication {

    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            init(this);
        }
    }

    private static Application instance;
    private static User user = new User();
    private static long refreshTime;
    public static boolean checkRoomId;

    private static void init(Application application) {
        instance = application;
        LitePal.initialize(application);
        user = new User();
        // The last login answer is kept in the preferences, so a restart stays logged in.
        String userData = PrefHelper.getString("key_user_data");
        if (!TextUtils.isEmpty(userData)) {
            try {
                setUserData(new JsonObject(new JSONObject(userData)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static Application getInstance() {
        return instance;
    }

    public static int getScreenWidth() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static User getUser() {
        return user;
    }

    public static void setUserData(JsonObject json) {
        user.setUid(json.getString("uid"));
        user.setNickName(json.getString("nick_name"));
        PrefHelper.putString("key_user_data", json.toString());
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(user.getUid());
    }

    public static void setRefreshTime(long time) {
        refreshTime = time;
    }
}
