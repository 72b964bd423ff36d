/*
 * Shows one of three word lists from the LitePal database, chosen by the integer in the arguments:
 * 0 for words neither viewed nor killed, 1 for killed words, 2 for marked words. onCreateView
 * binds the views and sets up the RecyclerView, adapter and listeners. onViewCreated then reads
 * the type and calls reload, which counts the matching rows, loads the first 20 and hands them to
 * the adapter. Scrolling to the end fetches more rows whose name sorts after the last loaded one.
 * Toggling killed or marked on a row saves it, then drops or redraws it depending on the list
 * type.
 */
package com.zalsaro.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.activity.RememberWordActivity;
import com.zalsaro.adapter.WordListAdapter;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.common.EndlessRecyclerOnScrollListener;
import com.zalsaro.entity.H_Dict_Word;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 显示单词列表
 */

public class WordListFragment extends CommonFragment {
    @BindView(R.id.tv_study_days_num)
    TextView tvStudyDaysNum;
    @BindView(R.id.tv_study_days)
    TextView tvStudyDays;
    @BindView(R.id.tv_word_count)
    TextView tvWordCount;
    @BindView(R.id.tv_study_star_word)
    TextView tvStudyStarWord;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    Unbinder unbinder;

    /**
     * loadFirstPage replaces this list and loadMore extends it. The adapter is given the list
     * again after each change.
     */
    List<H_Dict_Word> words = new ArrayList<>();
    WordListAdapter adapter = null;

    /**
     * Set by loadWordCount and decremented when a row leaves the list. It drives the count label,
     * the remaining-days figure and the guard on the starred-words button.
     */
    int wordCount = 0;

    /**
     * onViewCreated reads the key_type value back.
     */
    public static WordListFragment newInstance(int type) {
        WordListFragment fragment = new WordListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupViews() {
        tvStudyStarWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only list type 2 shows this button, and there wordCount counts marked words.
                // RememberWordActivity is started with key_mode 4 only when that count is above
                // zero.
                if (wordCount <= 0) {
                    CustomToast.show("您还没有收藏的单词！");
                    return;
                }
                Intent intent = new Intent(getContext(), RememberWordActivity.class);
                intent.putExtra("key_mode", 4);
                startActivity(intent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        adapter = new WordListAdapter(getContext(), null);
        adapter.setOnWordItemClickListener(new WordListAdapter.OnWordItemClickListener() {
            @Override
            public void onKilledChanged(H_Dict_Word word, boolean flag, int pos) {
                word.setKilled(flag);
                word.save();
                if (listType == 2) {
                    words.set(pos, word);
                    adapter.updateItem(pos, words);
                } else {
                    words.remove(word);
                    adapter.setWords(words);
                    tvWordCount.setText("单词个数：" + --wordCount);

                    // Example: with 21 rows loaded, one removal leaves 20, so loadMore asks for up
                    // to 20 more after the last name.
                    if (words.size() <= 20) {
                        loadMore();
                    }
                    // For the to-study list the first page is queried again, and that query
                    // replaces the list loadMore just extended.
                    if (listType == 0) {
                        loadFirstPage();
                        adapter.setWords(words);
                    }
                }
            }

            @Override
            public void onMarkedChanged(H_Dict_Word word, boolean flag, int pos) {
                word.setMarked(flag);
                word.save();
                if (listType == 2) {
                    words.remove(word);
                    adapter.setWords(words);
                    tvWordCount.setText("单词个数：" + --wordCount);
                    if (words.size() <= 20) {
                        loadMore();
                    }
                } else {
                    words.set(pos, word);
                    adapter.updateItem(pos, words);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Counts by running a SELECT with the same conditions as loadFirstPage and reading the
     * cursor's row count. The cursor is closed right after.
     */
    private void loadWordCount() {
        Cursor cursor = null;
        switch (listType) {
            case 0:
                //待学习的单词
                cursor = DataSupport.findBySQL("SELECT * FROM H_Dict_Word WHERE viewed = '0' AND killed='0'");
                break;
            case 1:
                //已学习的单词
                cursor = DataSupport.findBySQL("SELECT * FROM H_Dict_Word WHERE killed = '1'");
                break;
            case 2:
                cursor = DataSupport.findBySQL("SELECT * FROM H_Dict_Word WHERE marked = '1'");
                break;
        }
        wordCount = cursor.getCount();
        cursor.close();
        tvWordCount.setText("单词个数：" + wordCount);
    }

    private void loadFirstPage() {
        switch (listType) {
            case 0:
                //待学习的单词
                words = DataSupport.where("viewed = ? AND killed = ?", "0", "0").limit(20).find(H_Dict_Word.class);
                tvStudyDays.setText("剩余天数：");
                // Remaining days is the count divided by the daily plan_number, rounded up. For
                // example, 45 words with a plan_number of 20 gives ceil(2.25) = 3.
                tvStudyDaysNum.setText("" + (int) Math.ceil(wordCount * 1.0 / PrefHelper.getInt("plan_number")));
                tvStudyDays.setVisibility(View.VISIBLE);
                break;
            case 1:
                //已学习的单词
                words = DataSupport.where("killed = ?", "1").limit(20).find(H_Dict_Word.class);
                break;
            case 2:
                words = DataSupport.where("marked = ?", "1").limit(20).find(H_Dict_Word.class);
                // Only the marked list makes the starred-words button visible.
                tvStudyStarWord.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Does nothing while the list is empty, since there is no last name to page from. Otherwise it
     * appends up to 20 rows with the list's conditions plus a name greater than the last loaded
     * name.
     */
    public void loadMore() {
        if (words.size() > 0) {
            switch (listType) {
                case 0:
                    //待学习的单词
                    words.addAll(DataSupport.where("viewed = ? AND killed = ? AND name > ?", "0", "0", words.get(words.size() - 1).getName()).limit(20)
                            .find(H_Dict_Word.class));
                    break;
                case 1:
                    //已学习的单词
                    words.addAll(DataSupport.where("killed = ? AND name > ?", "1", words.get(words.size() - 1).getName()).limit(20).find(H_Dict_Word.class));
                    break;
                case 2:
                    words.addAll(DataSupport.where("marked = ? AND name > ?", "1", words.get(words.size() - 1).getName()).limit(20).find(H_Dict_Word.class));
                    break;
            }
            adapter.setWords(words);
        }
    }

    /**
     * Ignored until onCreateView sets viewReady. The count must be loaded before the first page,
     * because loadFirstPage uses wordCount for the remaining days.
     */
    public void reload() {
        if (viewReady) {
            loadWordCount();
            loadFirstPage();
            adapter.setWords(words);
        }
    }

    /**
     * Stays 0 until onViewCreated reads key_type. Every query switches on this value.
     */
    int listType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_not_read_wordlist, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        setupViews();
        // Set only after setupViews has created the adapter that reload writes to.
        viewReady = true;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private boolean viewReady;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The type must be read before reload, because the counting and loading queries all depend
        // on it.
        listType = getArguments().getInt("key_type");
        reload();
    }
}
