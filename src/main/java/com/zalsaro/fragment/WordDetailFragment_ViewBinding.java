/*
 * Connects a WordDetailFragment to its inflated layout. The constructor looks up each view by ID,
 * casts it and stores it in the fragment's field. For seven clickable views it also installs a
 * debouncing listener that forwards to the fragment's onViewClicked. Those seven views are kept in
 * private fields so unbind can detach their listeners. The fragment keeps this object as its
 * Unbinder and calls unbind from onDestroyView, which nulls the fragment's view fields, removes
 * the listeners and clears target, so a second call throws.
 */
package com.zalsaro.fragment;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.ExpandableTextView;

/**
 * Generic so the target can be WordDetailFragment or any subclass of it.
 */
public class WordDetailFragment_ViewBinding<T extends WordDetailFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind's null check on it is how a second call is
     * detected.
     */
    protected T target;

    /**
     * These seven references exist only so unbind can remove each click listener. The fragment's
     * own fields for the same views are nulled separately.
     */
    private View markView;
    private View broadcastView;
    private View adView;
    private View introduceExpandView;
    private View storyExpandView;
    private View extraExpandView;
    private View dictionaryExpandView;

    /**
     * source is the inflated root that the finder searches. A required lookup fails with the given
     * description when the ID is missing, so the layout must contain every ID used below.
     */
    public WordDetailFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.tvWord = finder.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
        // A clickable view is looked up once, then cast into the fragment field, remembered here
        // and given a listener. The description names both the field and the click method for the
        // error message.
        View view = finder.findRequiredView(source, R.id.iv_mark, "field 'ivMark' and method 'onViewClicked'");
        target.ivMark = finder.castView(view, R.id.iv_mark, "field 'ivMark'", ImageView.class);
        markView = view;
        // DebouncingOnClickListener ignores a click that arrives before its re-enable post has
        // run, so a fast double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed through, and onViewClicked tells the seven views
                // apart by their IDs.
                target.onViewClicked(v);
            }
        });
        target.tvSymbol = finder.findRequiredViewAsType(source, R.id.tv_symbol, "field 'tvSymbol'", TextView.class);
        view = finder.findRequiredView(source, R.id.iv_broadcast, "field 'ivBroadcast' and method 'onViewClicked'");
        target.ivBroadcast = finder.castView(view, R.id.iv_broadcast, "field 'ivBroadcast'", ImageView.class);
        broadcastView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ll = finder.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
        target.tvMean = finder.findRequiredViewAsType(source, R.id.tv_mean, "field 'tvMean'", TextView.class);
        target.ivImage = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        // Stored as a plain View, so no cast is needed.
        target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
        target.tvAd = finder.findRequiredViewAsType(source, R.id.tv_ad, "field 'tvAd'", TextView.class);
        view = finder.findRequiredView(source, R.id.ll_ad, "field 'llAd' and method 'onViewClicked'");
        target.llAd = finder.castView(view, R.id.ll_ad, "field 'llAd'", LinearLayout.class);
        adView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tv1 = finder.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
        target.tvIntroduce = finder.findRequiredViewAsType(source, R.id.tv_introduce, "field 'tvIntroduce'", ExpandableTextView.class);
        view = finder.findRequiredView(source, R.id.iv_introduce_expand, "field 'ivIntroduceExpand' and method 'onViewClicked'");
        target.ivIntroduceExpand = finder.castView(view, R.id.iv_introduce_expand, "field 'ivIntroduceExpand'", ImageView.class);
        introduceExpandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.cardIntroduce = finder.findRequiredViewAsType(source, R.id.card_introduce, "field 'cardIntroduce'", CardView.class);
        target.tv2 = finder.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
        target.tvStory = finder.findRequiredViewAsType(source, R.id.tv_story, "field 'tvStory'", ExpandableTextView.class);
        view = finder.findRequiredView(source, R.id.iv_story_expand, "field 'ivStoryExpand' and method 'onViewClicked'");
        target.ivStoryExpand = finder.castView(view, R.id.iv_story_expand, "field 'ivStoryExpand'", ImageView.class);
        storyExpandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.cardStory = finder.findRequiredViewAsType(source, R.id.card_story, "field 'cardStory'", CardView.class);
        target.tv3 = finder.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
        target.tvExtra = finder.findRequiredViewAsType(source, R.id.tv_extra, "field 'tvExtra'", ExpandableTextView.class);
        view = finder.findRequiredView(source, R.id.iv_extra_expand, "field 'ivExtraExpand' and method 'onViewClicked'");
        target.ivExtraExpand = finder.castView(view, R.id.iv_extra_expand, "field 'ivExtraExpand'", ImageView.class);
        extraExpandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.cardExtra = finder.findRequiredViewAsType(source, R.id.card_extra, "field 'cardExtra'", CardView.class);
        target.tv4 = finder.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
        target.tvDictionary = finder.findRequiredViewAsType(source, R.id.tv_dictionary, "field 'tvDictionary'", ExpandableTextView.class);
        view = finder.findRequiredView(source, R.id.iv_dictionary_expand, "field 'ivDictionaryExpand' and method 'onViewClicked'");
        target.ivDictionaryExpand = finder.castView(view, R.id.iv_dictionary_expand, "field 'ivDictionaryExpand'", ImageView.class);
        dictionaryExpandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.cardDictionary = finder.findRequiredViewAsType(source, R.id.card_dictionary, "field 'cardDictionary'", CardView.class);
    }

    @Override
    public void unbind() {
        // Read into a local before the check; the field itself is cleared only at the end.
        T target = this.target;
        // Reached on any call after the first, since the last step below sets target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Nulling these fields is what the fragment relies on after its view is destroyed. For
        // example, the mark update's callback skips the icon change when ivMark is null.
        target.tvWord = null;
        target.ivMark = null;
        target.tvSymbol = null;
        target.ivBroadcast = null;
        target.ll = null;
        target.tvMean = null;
        target.ivImage = null;
        target.divider = null;
        target.tvAd = null;
        target.llAd = null;
        target.tv1 = null;
        target.tvIntroduce = null;
        target.ivIntroduceExpand = null;
        target.cardIntroduce = null;
        target.tv2 = null;
        target.tvStory = null;
        target.ivStoryExpand = null;
        target.cardStory = null;
        target.tv3 = null;
        target.tvExtra = null;
        target.ivExtraExpand = null;
        target.cardExtra = null;
        target.tv4 = null;
        target.tvDictionary = null;
        target.ivDictionaryExpand = null;
        target.cardDictionary = null;

        // Each listener is removed before its reference is dropped, so these views no longer call
        // into the fragment.
        markView.setOnClickListener(null);
        markView = null;
        broadcastView.setOnClickListener(null);
        broadcastView = null;
        adView.setOnClickListener(null);
        adView = null;
        introduceExpandView.setOnClickListener(null);
        introduceExpandView = null;
        storyExpandView.setOnClickListener(null);
        storyExpandView = null;
        extraExpandView.setOnClickListener(null);
        extraExpandView = null;
        dictionaryExpandView.setOnClickListener(null);
        dictionaryExpandView = null;

        // Cleared last, so any further unbind call fails the null check above.
        this.target = null;
    }
}
