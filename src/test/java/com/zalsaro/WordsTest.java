/*
 * Robolectric tests of the word list pages and the word card, over the H_Dict_Word table in
 * LitePal's SQLite database. insert writes rows with plain SQL. listPage opens WordListActivity
 * once per test and turns its ViewPager to a page: 0 lists unstudied words and 2 marked ones.
 * openCard opens RememberWordActivity in key_mode 4. Helpers idle the main looper after clicks so
 * views and adapters update before the asserts.
 */
package com.zalsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.activity.RememberWordActivity;
import com.zalsaro.activity.WordListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WordsTest {

    private FragmentActivity activity;
    private ActivityController<RememberWordActivity> card;

    private void insert(String name, String story, int killed, int marked) {
        // Each row's meaning is its name followed by 的意思. killed and marked are 0 or 1, and the
        // other text columns are fixed.
        LitePal.getDatabase().execSQL("INSERT INTO H_Dict_Word (name, symbol, mean, source, story, remember, dictionary, viewed, killed, marked)"
                + " VALUES (?, '[s]', ?, '词源', ?, '', '词典', 0, ?, ?)", new Object[] {name, name + "的意思", story, killed, marked});
    }

    private View listPage(int type) {
        // The activity is reused unless a test resets it to null, which forces a fresh one that
        // reads the table again.
        if (activity == null) {
            activity = Robolectric.setupActivity(WordListActivity.class);
        }
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(type);
        // Idling lets the pager create the fragment for the new page.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The page's fragment is found by its key_type argument, which has to match the pager
            // index passed in.
            if (fragment.getArguments().getInt("key_type") == type) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    private void openCard() {
        card = Robolectric.buildActivity(RememberWordActivity.class, new Intent().putExtra("key_mode", 4)).setup();
        activity = card.get();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private RecyclerView rows(View page) {
        return (RecyclerView) page.findViewById(R.id.recycler_view);
    }

    private void clickRow(View page, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // must use positions on screen.
        rows(page).findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ButterKnife ignores a click until the main looper has run after the last one. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int drawableOf(int id) {
        // getCreatedFromResId gives the drawable resource the ImageView was set from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void fiveUnstudiedWords() {
        for (String name : new String[] {"abandon", "ability", "absorb", "abstract", "academic"}) {
            insert(name, "故事", 0, 0);
        }
        // With plan_number 2, five words need three days: 5 / 2 rounded up is 3. After two kills,
        // 3 / 2 rounded up is 2.
        PreferenceManager.getDefaultSharedPreferences(HSApplication.getInstance()).edit().putInt("plan_number", 2).apply();
    }

    @Test
    public void unstudiedListShowsItsRowsCountAndRemainingDays() {
        fiveUnstudiedWords();
        View page = listPage(0);

        assertEquals("单词个数：5", text(page, R.id.tv_word_count));
        assertEquals("3", text(page, R.id.tv_study_days_num));
        assertEquals(5, rows(page).getAdapter().getItemCount());
        assertEquals("abandon", text(rows(page).findViewHolderForAdapterPosition(0).itemView, R.id.tv_word_name));
    }

    @Test
    public void wordCardShowsTheWordAndHidesItsEmptyCards() {
        insert("abandon", "", 0, 1);
        openCard();

        assertEquals("abandon", text(activity.getWindow().getDecorView(), R.id.tv_word));
        assertEquals("abandon的意思", text(activity.getWindow().getDecorView(), R.id.tv_mean));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_introduce).getVisibility());
        // An empty story hides the story card; no word_ad is stored in this test, so the ad row is
        // hidden too.
        assertEquals(View.GONE, activity.findViewById(R.id.card_story).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_extra).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ad).getVisibility());
    }

    @Test
    public void killsInTheUnstudiedListDropTheirRowsAndTheCountWithNoWordTwice() {
        fiveUnstudiedWords();
        View page = listPage(0);
        // Both kills hit row 0: the first removes abandon, and the second removes ability, which
        // has moved up into that row.
        clickRow(page, 0, R.id.tv_word_kill);
        clickRow(page, 0, R.id.tv_word_kill);

        assertEquals("单词个数：3", text(page, R.id.tv_word_count));
        assertEquals("2", text(page, R.id.tv_study_days_num));
        RecyclerView.Adapter<?> adapter = rows(page).getAdapter();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is scrolled into view first, because a row off screen has no view holder.
            rows(page).scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            names.add(text(rows(page).findViewHolderForAdapterPosition(i).itemView, R.id.tv_word_name));
        }
        assertEquals(3, adapter.getItemCount());
        // The set catches a word that is shown twice, since a repeat would leave fewer than three
        // names.
        assertEquals(3, names.size());
        assertFalse(names.contains("abandon") || names.contains("ability"));
        // Both kills are saved to the database as killed = '1'.
        assertEquals(2, DataSupport.findBySQL("SELECT * FROM H_Dict_Word WHERE killed = '1'").getCount());
    }

    @Test
    public void anUnmarkInTheMarkedListDropsTheRow() {
        insert("abandon", "", 0, 1);
        insert("absorb", "", 0, 1);
        View page = listPage(2);
        // On the marked page, unmarking a word removes its row and lowers the count.
        clickRow(page, 0, R.id.iv_word_mark);

        assertEquals(1, rows(page).getAdapter().getItemCount());
        assertEquals("单词个数：1", text(page, R.id.tv_word_count));
    }

    @Test
    public void starButtonToastsWithoutMarkedWordsAndElseStudiesThem() {
        listPage(2).findViewById(R.id.tv_study_star_word).performClick();
        assertEquals("您还没有收藏的单词！", ShadowToast.getTextOfLatestToast());

        insert("abandon", "", 0, 1);
        // The activity is reset so a new list screen reads the marked row just inserted.
        activity = null;
        listPage(2).findViewById(R.id.tv_study_star_word).performClick();
        Intent study = shadowOf(activity).getNextStartedActivity();
        assertEquals(RememberWordActivity.class.getName(), study.getComponent().getClassName());
        // The star button opens the card in key_mode 4, the same mode openCard uses.
        assertEquals(4, study.getIntExtra("key_mode", 0));
    }

    @Test
    public void cardMarkIsSavedAndSwapsItsIconAndExpandSwapsItsArrow() throws Exception {
        insert("abandon", "故事", 0, 1);
        openCard();
        // The word is inserted as marked, so the icon starts as word_marked.
        assertEquals(R.drawable.word_marked, drawableOf(R.id.iv_mark));

        click(R.id.iv_mark);
        // The icon swap is polled rather than checked right after the click, so it can land after
        // the click returns.
        FakeApi.idleUntil(() -> drawableOf(R.id.iv_mark) == R.drawable.word_no_mark);
        assertEquals(R.drawable.word_no_mark, drawableOf(R.id.iv_mark));
        assertEquals(0, DataSupport.findBySQL("SELECT * FROM H_Dict_Word WHERE marked = '1'").getCount());

        click(R.id.iv_story_expand);
        assertEquals(R.drawable.arrow_up, drawableOf(R.id.iv_story_expand));
        click(R.id.iv_story_expand);
        assertEquals(R.drawable.arrow_down, drawableOf(R.id.iv_story_expand));

        // A mark that finishes after the card is closed is saved and touches no view.
        activity.findViewById(R.id.iv_mark).performClick();
        // The card is destroyed right after the second mark click, before that mark is known to be
        // done.
        card.destroy();
        // The count returning to 1 shows the mark was saved after destroy.
        FakeApi.idleUntil(() -> DataSupport.findBySQL("SELECT * FROM H_Dict_Word WHERE marked = '1'").getCount() == 1);
        Thread.sleep(200);
        // The sleep and idle run anything the mark posts back to the main thread while the card is
        // destroyed, so a touch on a view would fail this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adRowOpensItsActionWithTheWordAndAnAdThatIsNotJsonIsHidden() {
        insert("abandon", "", 0, 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HSApplication.getInstance());
        // An ad that is not JSON hides the ad row.
        prefs.edit().putString("word_ad", "会员").apply();
        openCard();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ad).getVisibility());

        prefs.edit().putString("word_ad",
                "{\"title\":\"会员\",\"color\":\"#FF0000\",\"action\":\"web\",\"action_url\":\"http://localhost/vip?a=1\"}").apply();
        // A second card is built to read the new, valid ad.
        openCard();
        assertEquals("会员", text(activity.getWindow().getDecorView(), R.id.tv_ad));

        click(R.id.ll_ad);
        // The cast picks the shadowOf overload for an Activity.
        Intent ad = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        // The ad url already holds ?a=1, so the word is joined with & as dict_word.
        assertEquals("http://localhost/vip?a=1&dict_word=abandon", ad.getDataString());
    }
}
