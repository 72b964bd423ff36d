/*
 * Stand-in for DanmakuFlameMaster, the danmaku renderer, which is not served: a plain replacement
 * with the names as the app calls them, that keeps the state the app reads and draws nothing.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DanmakuView extends View {

    private final List<BaseDanmaku> shown = Collections.synchronizedList(new ArrayList<BaseDanmaku>());
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean paused;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the drawing cache on or off; this stand-in draws nothing, so there is none. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Prepares the view: parses the danmakus, then tells the callback. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        parser.getDanmakus();
        prepared = true;
        if (callback != null) {
            callback.prepared();
        }
    }

    /** Starts. */
    public void start() {
        paused = false;
    }

    /** Adds one danmaku; the app calls this from a timer thread. */
    public void addDanmaku(BaseDanmaku danmaku) {
        shown.add(danmaku);
        postInvalidate();
    }

    /** Clears the danmakus shown. */
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        shown.clear();
        postInvalidate();
    }

    /** Whether it is prepared. */
    public boolean isPrepared() {
        return prepared;
    }

    /** Whether it is paused. */
    public boolean isPaused() {
        return paused;
    }

    /** Pauses. */
    public void pause() {
        paused = true;
    }

    /** Resumes. */
    public void resume() {
        paused = false;
    }

    /** Releases. */
    public void release() {
        shown.clear();
        prepared = false;
    }
}
