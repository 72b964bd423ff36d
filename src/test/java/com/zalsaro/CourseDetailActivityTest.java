/*
 * Robolectric tests that run CourseDetailActivity against the FakeApi server and check what its
 * detail and materials pages show and send. setUp gives both endpoints canned answers that a test
 * may override; start then builds the activity with uid 1 and waits for the first request, and
 * showMaterials and pull each wait for the second. Assertions read the request log, the views, and
 * the intents or toasts the activity produces.
 */
package com.zalsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.activity.CourseDetailActivity;
import com.zalsaro.activity.TeamDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    /**
     * A course with every optional field: the QQ key "k3y", two versions with a columns value, one
     * image served from the FakeApi's host and port, and times in epoch seconds.
     */
    private static final String FULL = "{\"state\":0,\"name\":\"英语全程班\",\"show_price\":\"¥99\",\"price_origin\":\"¥199\","
            + "\"cheap_time\":1893456000,\"notice\":\"每周三更新\",\"team_id\":\"31\",\"team_name\":\"英语教研组\","
            + "\"qq\":{\"qq_num\":\"123456\",\"qq_key_android\":\"k3y\"},\"version\":{\"columns\":\"2\",\"list\":["
            + "{\"title\":\"基础版\",\"color\":\"#1E88E5\",\"action_url\":\"2\"},{\"title\":\"直播版\",\"color\":\"#E53935\",\"action_url\":\"\"}]},"
            + "\"images\":[{\"image\":\"http://localhost:8765/images/a.png\",\"img_ratio\":2.0}],\"description\":\"全程\",\"expire_time\":1924992000}";
    /**
     * Two rows, which the materials count check expects.
     */
    private static final String MATERIALS = "{\"state\":0,\"list\":[{\"name\":\"讲义\"},{\"name\":\"词汇\"}]}";

    /**
     * The rule starts the server before each test and stops it after, so answers set in one test
     * do not reach the next.
     */
    @Rule
    public final FakeApi api = new FakeApi();

    private CourseDetailActivity activity;

    @Before
    public void setUp() {
        api.answer("/course/view", FULL);
        api.answer("/course/relate", MATERIALS);
    }

    private SwipeRefreshLayout swipe() {
        return (SwipeRefreshLayout) activity.findViewById(R.id.swipe_layout);
    }

    private void start(Intent intent) {
        // The uid extra "1" is what the server later sees as course_id or meal_id.
        activity = Robolectric.buildActivity(CourseDetailActivity.class, intent.putExtra("uid", "1")).setup().get();
        // Waiting on both the request count and the refresh spinner makes sure the response has
        // reached the views, not just the server.
        FakeApi.idleUntil(() -> api.requests.size() == 1 && !swipe().isRefreshing());
    }

    private void pull() {
        // Calls the layout's private listener as a pull gesture would, since setRefreshing alone
        // does not notify it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe(), "mListener").onRefresh();
        FakeApi.idleUntil(() -> api.requests.size() == 2 && !swipe().isRefreshing());
    }

    private void showMaterials() {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The materials fragment is the manager's second one, and its root view is itself a
        // SwipeRefreshLayout whose spinner shows the load is done.
        FakeApi.idleUntil(() -> api.requests.size() == 2 && !((SwipeRefreshLayout) activity.getSupportFragmentManager().getFragments().get(1).getView()).isRefreshing());
    }

    /** ButterKnife ignores a click until the main looper has run after the last one. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void detailPageShowsAFullCourse() {
        start(new Intent());

        assertEquals("1", api.requests.get(0).params.get("course_id"));
        assertEquals("英语全程班", text(R.id.course_name).getText().toString());
        // The shown price gets a label prefix; the original price appears as sent.
        assertEquals("课程价格：¥99", text(R.id.course_show_price).getText().toString());
        assertEquals("¥199", text(R.id.course_origin_price).getText().toString());
        // Only the shape is checked, since the time shown depends on the default time zone.
        assertTrue(text(R.id.course_cheap_time).getText().toString().matches("优惠活动结束时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("每周三更新", text(R.id.course_notice_text).getText().toString());
        assertEquals("QQ群：123456", text(R.id.qq_num).getText().toString());
        assertEquals("英语教研组", text(R.id.teacher_name).getText().toString());
        GridView versions = (GridView) activity.findViewById(R.id.course_version);
        assertEquals(2, versions.getCount());
        assertEquals(2, versions.getNumColumns());
        // The single image entry gives one child in the image strip.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.tv_meal_item_lin)).getChildCount());
        assertTrue(shown(R.id.course_expire));
    }

    @Test
    public void versionsWithoutColumnsTakeOneAndAnImageWithoutRatioWrapsItsHeight() {
        // Removing columns and img_ratio from FULL checks the fallbacks: one column, and a
        // wrap-content height instead of one derived from the ratio.
        api.answer("/course/view", FULL.replace("\"columns\":\"2\",", "").replace(",\"img_ratio\":2.0", ""));
        start(new Intent());

        assertEquals(1, ((GridView) activity.findViewById(R.id.course_version)).getNumColumns());
        View image = ((ViewGroup) activity.findViewById(R.id.tv_meal_item_lin)).getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, image.getLayoutParams().height);
    }

    @Test
    public void materialsPageLoadsOnlyOnceShownAsRows() {
        start(new Intent());
        // Only the detail request has gone out before the materials page is selected.
        assertEquals(1, api.requests.size());

        showMaterials();
        assertEquals("/course/relate", api.requests.get(1).path);
        assertEquals("1", api.requests.get(1).params.get("course_id"));
        assertEquals(2, ((ListView) activity.findViewById(R.id.favor_list)).getCount());
    }

    @Test
    public void courseWithoutOptionalFieldsHidesTheirRowsAndEmptyMaterialsShowTheEmptyView() {
        // A course with just a name and an empty materials list, to check each row that hides when
        // its field is missing.
        api.answer("/course/view", "{\"state\":0,\"name\":\"英语基础班\"}");
        api.answer("/course/relate", "{\"state\":0,\"list\":[]}");
        start(new Intent());

        for (int id : new int[] {R.id.course_show_price, R.id.course_origin_price, R.id.course_cheap_time, R.id.course_notice_view,
                R.id.course_update_view, R.id.add_qq_group, R.id.teacher_introduce, R.id.all_ver, R.id.tv_meal_item_lin,
                R.id.course_introduction, R.id.course_expire}) {
            assertFalse(shown(id));
        }
        showMaterials();
        View materials = activity.getSupportFragmentManager().getFragments().get(1).getView();
        assertTrue(materials.findViewById(R.id.empty_layout).isShown());
    }

    @Test
    public void mealDetailGoesToItsUrlAndMealRelateWithMealId() {
        api.answer("/meal/view", FULL);
        // With type meal_detail the url extra replaces the course endpoint, and the id goes out as
        // meal_id on both requests.
        start(new Intent().putExtra("type", "meal_detail").putExtra("url", "meal/view"));
        showMaterials();

        assertEquals("/meal/view", api.requests.get(0).path);
        assertEquals("1", api.requests.get(0).params.get("meal_id"));
        assertEquals("/meal/relate", api.requests.get(1).path);
        assertEquals("1", api.requests.get(1).params.get("meal_id"));
    }

    @Test
    public void aPullOnTheDetailSendsDataVerZero() {
        start(new Intent());
        pull();

        // The first load sends no data_ver at all; a pull sends "0".
        assertNull(api.requests.get(0).params.get("data_ver"));
        assertEquals("0", api.requests.get(1).params.get("data_ver"));
    }

    @Test
    public void qqGroupJoinsCopiesOrToasts() {
        start(new Intent());
        // Without QQ installed, the click only toasts a message built from the group number.
        click(R.id.add_qq_group);
        assertEquals(String.format(activity.getString(R.string.add_qq_group_toast), "123456"), ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a QQ package makes the same click start a join intent whose data ends with
        // the group key.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        click(R.id.add_qq_group);
        String join = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(join.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=") && join.endsWith("k3y"));

        activity.findViewById(R.id.add_qq_group).performLongClick();
        assertEquals("123456", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // With an empty group key the click falls back to a toast even though QQ is installed.
        api.answer("/course/view", FULL.replace("k3y", ""));
        pull();
        click(R.id.add_qq_group);
        assertEquals("请长按QQ群号，复制成功后手动添加QQ群！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherRowOpensTheTeamAndTheIntroductionToggleSwapsTheArrow() {
        start(new Intent());
        click(R.id.teacher_introduce);
        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamDetailActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("31", team.getStringExtra("team_id"));

        // Clicking the introduction row hides the content and switches the arrow to its closed
        // image.
        click(R.id.course_introduction);
        assertFalse(shown(R.id.course_content));
        assertEquals(R.drawable.arrow_close_blue, shadowOf(((ImageView) activity.findViewById(R.id.teacher_arrow)).getDrawable()).getCreatedFromResId());
    }
}
