package com.zalsaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts one of the app's activities against the stub server and shows what it shows:
 * mvn -q test -Dtest=Launch -Dactivity=LoginActivity [-Dextras=key=value,int:key=4,...] [-Dlogin=phone:password] [-Dpage=N]
 * The screen's visible text goes to the console, a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            Activity loginActivity = Robolectric.setupActivity(com.zalsaro.activity.LoginActivity.class);
            ((EditText) loginActivity.findViewById(R.id.uid_et)).setText(login.split(":")[0]);
            ((EditText) loginActivity.findViewById(R.id.pwd_et)).setText(login.split(":")[1]);
            loginActivity.findViewById(R.id.login_bt).performClick();
            waitSeconds(3);
            System.out.println("logged in: " + HSApplication.isLoggedIn());
        }
        Intent intent = new Intent();
        intent.setClassName("com.zalsaro", "com.zalsaro.activity." + System.getProperty("activity", "LoginActivity"));
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] pair = extra.split("=", 2);
            if (pair.length < 2) {
                continue;
            }
            if (pair[0].startsWith("int:")) {
                intent.putExtra(pair[0].substring(4), Integer.parseInt(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        @SuppressWarnings("unchecked")
        Class<Activity> activityClass = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        if (activity.findViewById(R.id.view_pager) != null) {
            ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(Integer.getInteger("page", 0));
        }
        waitSeconds(5);

        View root = activity.getWindow().getDecorView();
        printText(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void waitSeconds(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
