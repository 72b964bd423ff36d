/*
 * Robolectric tests of the section list. start queues an answer for /section/list, opens the
 * screen for subject 1 and waits until rows appear or a toast shows. The tests check how rows are
 * filled and which screen a tap opens, that loads send data_ver 0, and that a failure toasts its
 * msg. The pull-to-refresh is driven by calling the layout's listener directly.
 */
package com.zalsaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.activity.LiveCourseActivity;
import com.zalsaro.activity.MarkSectionListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MarkSectionListActivityTest {

    /**
     * Two sections: the first opens a live course, and the second opens a web url.
     */
    private static final String SECTIONS = "{\"state\":0,\"list\":["
            + "{\"chapter_title\":\"第一章\",\"section_title\":\"细节题\",\"question_count\":12,\"action\":\"live_course\",\"action_url\":\"live/view?id=1\"},"
            + "{\"chapter_title\":\"第二章\",\"section_title\":\"词汇\",\"question_count\":20,\"action\":\"web\",\"action_url\":\"http://localhost/cloze\"}]}";

    @Rule
    public final FakeApi api = new FakeApi();

    private MarkSectionListActivity activity;
    private ListView listView;

    private void start(String answer) {
        api.answer("/section/list", answer);
        Intent intent = new Intent().putExtra("url", "section/list?subject_id=1").putExtra("title", "阅读");
        activity = Robolectric.buildActivity(MarkSectionListActivity.class, intent).setup().get();
        listView = (ListView) activity.findViewById(R.id.list_view);
        // A failed load fills no rows, so the toast also ends the wait.
        FakeApi.idleUntil(() -> listView.getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsLoadAsRowsWithChapterSectionAndQuestionCount() {
        start(SECTIONS);

        assertEquals(2, listView.getCount());
        // getView builds row 1 straight from the adapter, with no need for the list to lay it out.
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("第二章", text(row, R.id.chapter));
        assertEquals("词汇", text(row, R.id.question));
        // question_count 20 is shown as 20道题.
        assertEquals("20道题", text(row, R.id.count));
        assertEquals("0", api.requests.get(0).params.get("data_ver"));
    }

    @Test
    public void aTappedRowOpensWhatItsActionNames() {
        start(SECTIONS);

        // Clicking with a null view is enough here; the position picks the section.
        listView.performItemClick(null, 0, 0);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveCourseActivity.class.getName(), live.getComponent().getClassName());
        // The live course row passes its action_url on as the url extra.
        assertEquals("live/view?id=1", live.getStringExtra("url"));

        listView.performItemClick(null, 1, 1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        // A web row opens its action_url with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://localhost/cloze", web.getDataString());
    }

    @Test
    public void aPullReloadsWithDataVerZero() {
        start(SECTIONS);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_layout);
        // A pull shows the spinner before it tells the listener, so its end marks the answer handled.
        swipe.setRefreshing(true);
        // The listener is read by reflection because SwipeRefreshLayout has no getter for it;
        // calling onRefresh stands in for the user's pull.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The wait needs both the second request and the spinner turned off.
        FakeApi.idleUntil(() -> api.requests.size() == 2 && !swipe.isRefreshing());

        // A reload also sends data_ver 0, the same as the first load.
        assertEquals("0", api.requests.get(1).params.get("data_ver"));
    }

    @Test
    public void aFailedLoadToastsItsMsg() {
        start("{\"state\":1,\"msg\":\"科目不存在\"}");

        assertEquals("科目不存在", ShadowToast.getTextOfLatestToast());
        // A failed load leaves the list empty.
        assertEquals(0, listView.getCount());
    }
}
