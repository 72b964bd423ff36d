/*
 * Shows one dictionary word on a detail page: its name, symbol, meaning, four optional text cards,
 * a local picture, a pronunciation sample and an ad row read from preferences. newInstance puts
 * the word in the arguments and lazily creates one SoundPool that every instance shares.
 * onCreateView binds the views and then bindWord fills them from that word and loads its sample
 * into the pool. onResume and onPause toggle the flag that playSound checks, and onDestroyView
 * unbinds the views and unloads the sample. Clicks on the mark, speaker, ad row and expand arrows
 * all reach onViewClicked.
 */
package com.zalsaro.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsaro.R;
import com.zalsaro.common.CommonFragment;
import com.zalsaro.entity.H_Dict_Word;
import com.zalsaro.network.JsonObject;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.ExpandableTextView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class WordDetailFragment extends CommonFragment {
    /**
     * Bundle key under which newInstance stores the word and bindWord reads it back.
     */
    public static String ARG_WORD = "word";

    /**
     * Static, so every instance shares this one pool, and it is built with room for one stream, so
     * at most one sample plays at a time.
     */
    static SoundPool soundPool = null;
    /**
     * ID returned by soundPool.load for this fragment's sample. It stays 0 until bindWord loads
     * one, and it is passed to both play and unload.
     */
    int soundId = 0;

    /**
     * Builds the pool on the first call only. API 21 and later use the Builder, and older versions
     * use the constructor with one stream on the music stream type. The word goes into the
     * arguments as a Serializable, so the fragment can read it back after being recreated.
     */
    public static WordDetailFragment newInstance(H_Dict_Word word) {
        if (soundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                soundPool = new SoundPool.Builder().setMaxStreams(1).build();
            else
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        }

        WordDetailFragment fragment = new WordDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_WORD, word);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Read from the arguments in bindWord. The ad click and the mark click both dereference it.
     */
    H_Dict_Word word = null;

    @BindView(R.id.tv_word)
    TextView tvWord;
    @BindView(R.id.iv_mark)
    ImageView ivMark;
    @BindView(R.id.tv_symbol)
    TextView tvSymbol;
    @BindView(R.id.iv_broadcast)
    ImageView ivBroadcast;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.tv_mean)
    TextView tvMean;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.tv_ad)
    TextView tvAd;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv_introduce)
    ExpandableTextView tvIntroduce;
    @BindView(R.id.iv_introduce_expand)
    ImageView ivIntroduceExpand;
    @BindView(R.id.card_introduce)
    CardView cardIntroduce;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv_story)
    ExpandableTextView tvStory;
    @BindView(R.id.iv_story_expand)
    ImageView ivStoryExpand;
    @BindView(R.id.card_story)
    CardView cardStory;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv_extra)
    ExpandableTextView tvExtra;
    @BindView(R.id.iv_extra_expand)
    ImageView ivExtraExpand;
    @BindView(R.id.card_extra)
    CardView cardExtra;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv_dictionary)
    ExpandableTextView tvDictionary;
    @BindView(R.id.iv_dictionary_expand)
    ImageView ivDictionaryExpand;
    @BindView(R.id.card_dictionary)
    CardView cardDictionary;
    /**
     * Returned by ButterKnife.bind in onCreateView. Its unbind call in onDestroyView sets every
     * bound view field back to null.
     */
    Unbinder unbinder;

    /**
     * Runs inside onCreateView right after binding, so every bound view is non-null here. With a
     * null argument nothing is filled in and the layout's defaults stay. Media files are found by
     * word name under Utils.getDataPath(): a word named "apple" reads audios/apple.mp3 and
     * pictures/apple.jpg.
     */
    private void bindWord() {
        word = (H_Dict_Word) getArguments().getSerializable(ARG_WORD);
        if (word != null) {
            if (soundPool != null) {
                String audioPath = Utils.getDataPath() + "audios" + File.separator + word.getName() + ".mp3";
                soundId = soundPool.load(audioPath, 1);
            }

            File f = new File(Utils.getDataPath() + "pictures" + File.separator + word.getName() + ".jpg");
            // Without a picture file, ivImage keeps whatever the layout gives it.
            if (f.exists()) {
                ivImage.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
            }

            tvWord.setText(word.getName());
            tvSymbol.setText(word.getSymbol());
            tvMean.setText(word.getMean());
            tvIntroduce.setText(word.getSource());
            tvStory.setText(word.getStory());
            tvExtra.setText(word.getRemember());
            tvDictionary.setText(word.getDictionary());
            // Picks the same icon as the mark click's callback, so both places show the flag the
            // same way.
            ivMark.setImageResource(word.getMarked() ? R.drawable.word_marked : R.drawable.word_no_mark);

            // The "word_ad" preference holds JSON with title, color (a Color.parseColor string),
            // action and action_url; an empty value or one that is not JSON hides the ad row.
            String ad = PrefHelper.getString("word_ad");
            if (!TextUtils.isEmpty(ad)) {
                try {
                    JsonObject json = new JsonObject(new JSONObject(ad));
                    tvAd.setText(json.getString("title"));
                    tvAd.setTextColor(Color.parseColor(json.getString("color")));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Nothing in this class sets the ad row visible again, so once hidden it stays
                    // hidden until the view is recreated.
                    llAd.setVisibility(View.GONE);
                }
            } else {
                llAd.setVisibility(View.GONE);
            }

            // TextUtils.isEmpty is true for both null and "", so a card is hidden for either. Each
            // text was already set above, so only visibility decides what appears.
            if (TextUtils.isEmpty(word.getSource())) {
                cardIntroduce.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(word.getStory())) {
                cardStory.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(word.getRemember())) {
                cardExtra.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(word.getDictionary())) {
                cardDictionary.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts false. onResume sets it to true and onPause sets it back to false.
     */
    private boolean resumed;

    /**
     * Plays the loaded sample at full left and right volume, priority 0, no loop, normal rate. The
     * ivBroadcast null check covers calls made after onDestroyView unbound the views. The cast
     * needs an AnimationDrawable; the speaker click sets one just before calling here.
     */
    public void playSound() {
        if (resumed) {
            // only plays while this fragment is resumed
            soundPool.play(soundId, 1, 1, 0, 0, 1);
            if (ivBroadcast != null) {
                AnimationDrawable ad = (AnimationDrawable) ivBroadcast.getDrawable();
                ad.start();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_word_detail, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        bindWord();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, which is why the mark update's callback checks
        // ivMark before using it.
        unbinder.unbind();
        // The next onCreateView loads the sample again.
        if (soundPool != null) {
            // Pairs with the load in bindWord. The static pool itself is never released by this
            // class.
            soundPool.unload(soundId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the flag cleared, playSound does nothing while the fragment is paused.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @OnClick({R.id.ll_ad, R.id.iv_mark, R.id.iv_broadcast, R.id.iv_introduce_expand, R.id.iv_story_expand, R.id.iv_extra_expand, R.id.iv_dictionary_expand})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_ad:
                // Reads the preference again on every click rather than keeping bindWord's parse.
                // The word name is appended as a dict_word parameter: an action_url ending in
                // "?id=3" becomes "?id=3&dict_word=apple".
                String ad = PrefHelper.getString("word_ad");
                try {
                    JsonObject json = new JsonObject(new JSONObject(ad));
                    Utils.handleAction(getContext(), json.getString("action"),
                            json.getString("action_url") + "&dict_word=" + word.getName(), json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_mark:
                // The in-memory flag flips before the save; the icon changes only when the update
                // reports at least one row and the view is still bound (unbind nulls the field).
                word.setMarked(!word.getMarked());
                // updateAsync writes the row with this id in the background and passes the
                // affected row count to onFinish.
                word.updateAsync(word.getId()).listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        if (rowsAffected > 0 && ivMark != null)
                            ivMark.setImageResource(word.getMarked() ? R.drawable.word_marked : R.drawable.word_no_mark);
                    }
                });
                break;
            case R.id.iv_broadcast:
                // Puts the animation drawable in place before playSound casts the image's drawable
                // to AnimationDrawable.
                ivBroadcast.setImageResource(R.drawable.anim_broadcast);
                playSound();
                break;
            case R.id.iv_introduce_expand:
                // Each expand case flips the text view's expandable status and then reads it back
                // to pick the arrow: arrow_up when the status is true, arrow_down otherwise. The
                // next three cases follow the same pattern.
                tvIntroduce.setExpandable(!tvIntroduce.getExpandableStatus());
                if (tvIntroduce.getExpandableStatus())
                    ivIntroduceExpand.setImageResource(R.drawable.arrow_up);
                else
                    ivIntroduceExpand.setImageResource(R.drawable.arrow_down);
                break;
            case R.id.iv_story_expand:
                tvStory.setExpandable(!tvStory.getExpandableStatus());
                if (tvStory.getExpandableStatus())
                    ivStoryExpand.setImageResource(R.drawable.arrow_up);
                else
                    ivStoryExpand.setImageResource(R.drawable.arrow_down);
                break;
            case R.id.iv_extra_expand:
                tvExtra.setExpandable(!tvExtra.getExpandableStatus());
                if (tvExtra.getExpandableStatus())
                    ivExtraExpand.setImageResource(R.drawable.arrow_up);
                else
                    ivExtraExpand.setImageResource(R.drawable.arrow_down);
                break;
            case R.id.iv_dictionary_expand:
                tvDictionary.setExpandable(!tvDictionary.getExpandableStatus());
                if (tvDictionary.getExpandableStatus())
                    ivDictionaryExpand.setImageResource(R.drawable.arrow_up);
                else
                    ivDictionaryExpand.setImageResource(R.drawable.arrow_down);
                break;
        }
    }
}
