package com.zalsaro.ijkplayer.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalsaro.common.wrapper.AppImageLoader;

import org.json.JSONArray;

import java.util.Map;

/**
 * The app's player view. ijkplayer's native engine is not served, so it plays through Android's
 * VideoView, with the title over the video and an optional watermark.
 */
public class IjkPlayerView extends FrameLayout {

    private VideoView videoView;
    private TextView titleView;
    private LinearLayout watermarkView;
    private int mediaQuality;
    private int isLive;

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        videoView = new VideoView(getContext());
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        watermarkView = new LinearLayout(getContext());
        watermarkView.setVisibility(View.GONE);
        addView(watermarkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void start() {
        videoView.start();
    }

    public void reset() {
        videoView.stopPlayback();
    }

    public IjkPlayerView setVideoPath(String path) {
        videoView.setVideoPath(path);
        return this;
    }

    public IjkPlayerView setVideoUri(Uri uri, Map<String, String> headers) {
        videoView.setVideoURI(uri, headers);
        return this;
    }

    public void setMediaQuality(int quality) {
        mediaQuality = quality;
    }

    public IjkPlayerView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public IjkPlayerView setIsLive(int isLive) {
        this.isLive = isLive;
        return this;
    }

    /** This player has no share button, so there is nothing to show or hide. */
    public void setShareBtnVisibility(int visibility) {
    }

    /**
     * Shows the image and the text at top and left (px), the text in the first colour and, when a
     * second is given, on that colour.
     */
    public void setWatermark(String imageUrl, String text, JSONArray colors, int top, int left) {
        watermarkView.removeAllViews();
        ImageView image = new ImageView(getContext());
        AppImageLoader.loadImage(getContext(), image, imageUrl);
        watermarkView.addView(image);
        TextView textView = new TextView(getContext());
        textView.setText(text);
        if (colors != null && colors.length() > 0) {
            textView.setTextColor(Color.parseColor(colors.optString(0)));
        }
        if (colors != null && colors.length() > 1) {
            textView.setBackgroundColor(Color.parseColor(colors.optString(1)));
        }
        watermarkView.addView(textView);
        LayoutParams params = (LayoutParams) watermarkView.getLayoutParams();
        params.topMargin = top;
        params.leftMargin = left;
        watermarkView.setLayoutParams(params);
        watermarkView.setVisibility(View.VISIBLE);
    }

    /** Landscape plays full screen, portrait shows the system bars again. */
    public void configurationChanged(Configuration newConfig) {
        setSystemUiVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void onPause() {
        videoView.pause();
    }

    public void onResume() {
        videoView.resume();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    /** In landscape, back turns the activity to portrait and is handled here. */
    public boolean handleBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }
}
