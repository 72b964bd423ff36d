/*
 * Stand-in for DanmakuFlameMaster, the danmaku renderer, which is not served: a plain replacement
 * with the names as the app calls them, that keeps the state the app reads and draws nothing.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** The timer moved on. */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku was shown. */
        void danmakuShown(BaseDanmaku danmaku);

        /** The view is prepared. */
        void prepared();

        /** Drawing finished. */
        void drawingFinished();
    }
}
