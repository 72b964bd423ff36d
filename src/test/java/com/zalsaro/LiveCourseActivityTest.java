/*
 * Robolectric tests that drive the live course screen through a fake API answering /live/view.
 * start logs in user 7, queues an answer, builds the activity with url live/view?id=2 and waits
 * until either the course name or the reload view shows. The tests then read the player's
 * VideoView, including its private mUri and mHeaders fields by reflection, press the chat and
 * filter buttons of both orientations, and check toasts. api.requests is read as the list of calls
 * sent, so a test can count its loads.
 */
package com.zalsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalsaro.activity.LiveCourseActivity;
import com.zalsaro.network.JsonObject;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class LiveCourseActivityTest {

    private static final String HTTP_URL = "http://localhost:8765/media/course2.mp4";
    /**
     * Other tests build their answers by text replacement on this string, swapping the url or the
     * is_black flag, so those substrings must stay exactly as written.
     */
    private static final String HTTP_COURSE = "{\"state\":0,\"room_id\":\"502\",\"url\":\"" + HTTP_URL + "\",\"name\":\"数学真题精讲\","
            + "\"file_key\":\"6DfXFA7v9nnmG6yld06bZYorQqLi4I5CLWf5mD7CjoA=\",\"is_live\":0,\"is_black\":false}";

    @Rule
    public final FakeApi api = new FakeApi();

    private ActivityController<LiveCourseActivity> controller;
    private LiveCourseActivity activity;

    /**
     * A user is logged in first because a screen opened without user data finishes, as the last
     * test shows.
     */
    private void start(String answer) throws Exception {
        HSApplication.setUserData(new JsonObject(new JSONObject("{\"uid\":\"7\"}")));
        api.answer("/live/view", answer);
        controller = Robolectric.buildActivity(LiveCourseActivity.class, new Intent().putExtra("url", "live/view?id=2")).setup();
        activity = controller.get();
        // Either outcome ends the wait: success fills the course name, and failure shows the
        // reload view; without it the asserts would race the load.
        FakeApi.idleUntil(() -> courseName().length() > 0 || activity.findViewById(R.id.reload_view).isShown());
    }

    private CharSequence courseName() {
        return ((TextView) activity.findViewById(R.id.tv_course_name)).getText();
    }

    private VideoView video() {
        // The player view is a container whose first child is the VideoView.
        return (VideoView) ((ViewGroup) activity.findViewById(R.id.ijkPlayerView)).getChildAt(0);
    }

    @Test
    public void httpCourseReachesThePlayerWithRefererAndDecryptedKeyAndShowsItsName() throws Exception {
        start(HTTP_COURSE);

        assertEquals("数学真题精讲", courseName().toString());
        // mUri and mHeaders are private VideoView fields, read by reflection because VideoView has
        // no getters for them.
        assertEquals(Uri.parse(HTTP_URL), ReflectionHelpers.getField(video(), "mUri"));
        Map<String, String> headers = ReflectionHelpers.getField(video(), "mHeaders");
        // The headers map uses the keys headers and public_keys, and each value ends with CRLF.
        assertEquals("Referer:" + HTTP_URL + "\r\n", headers.get("headers"));
        assertEquals("live-stream-key-2\r\n", headers.get("public_keys"));
    }

    @Test
    public void rtmpCourseGoesToThePlayerAsAPathWithoutHeaders() throws Exception {
        // Only the scheme changes, so this checks that an rtmp url is given as a plain path.
        start(HTTP_COURSE.replace(HTTP_URL, "rtmp://localhost/live/course1"));

        assertEquals("rtmp://localhost/live/course1", shadowOf(video()).getVideoPath());
        // A path set without headers leaves mHeaders null.
        assertNull(ReflectionHelpers.getField(video(), "mHeaders"));
    }

    @Test
    public void failedLoadShowsTheReloadViewAndATapLoadsAgain() throws Exception {
        // A state of 1 is a failed load, and it must show the reload view.
        start("{\"state\":1,\"msg\":\"直播不存在\"}");
        View reload = activity.findViewById(R.id.reload_view);
        assertEquals(View.VISIBLE, reload.getVisibility());

        // The success answer is queued before the tap, so the reload gets it; the two requests
        // counted below are the first load and the reload.
        api.answer("/live/view", HTTP_COURSE);
        reload.performClick();
        FakeApi.idleUntil(() -> courseName().length() > 0);

        assertEquals(2, api.requests.size());
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void sendDialogOpensUnlessTheUserIsBlack() throws Exception {
        start(HTTP_COURSE);
        activity.findViewById(R.id.iv_chat).performClick();
        // Pending transactions are run so the dialog fragment is attached before the lookup.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

        // A second start builds a new activity over the same API, this time with is_black true.
        start(HTTP_COURSE.replace("\"is_black\":false", "\"is_black\":true"));
        activity.findViewById(R.id.iv_chat).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("您已被禁言！", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        // A blocked user also gets the landscape chat button marked selected.
        assertTrue(activity.findViewById(R.id.iv_chat_landscape).isSelected());
    }

    @Test
    public void onlyOwnAndBlockAllTogglesKeepBothOrientationsInStep() throws Exception {
        start(HTTP_COURSE);
        // Each toggle is pressed in one orientation and checked in the other, so both button sets
        // must mirror each other's state.
        activity.findViewById(R.id.iv_only_you).performClick();
        assertTrue(activity.findViewById(R.id.iv_eye_landscape).isSelected());
        activity.findViewById(R.id.iv_eye_landscape).performClick();
        assertFalse(activity.findViewById(R.id.iv_only_you).isSelected());

        activity.findViewById(R.id.iv_clear_landscape).performClick();
        assertTrue(activity.findViewById(R.id.iv_clear).isSelected());
        assertEquals("屏蔽所有消息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingInLandscapeCancelsTheDanmakuTimer() throws Exception {
        start(HTTP_COURSE);
        // The qualifier change plus configurationChange puts the activity on its landscape path
        // before it is destroyed.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        controller.destroy();

        Timer timer = ReflectionHelpers.getField(activity, "danmakuTimer");
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so the throw
        // proves onDestroy cancelled it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void loggedOutUsersScreenFinishesOnResume() {
        // Unlike start, this sets no user data before building the activity.
        activity = Robolectric.buildActivity(LiveCourseActivity.class, new Intent().putExtra("url", "live/view?id=2")).setup().get();
        assertTrue(activity.isFinishing());
    }
}
