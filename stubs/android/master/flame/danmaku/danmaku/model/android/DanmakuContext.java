/*
 * Stand-in for DanmakuFlameMaster, the danmaku renderer, which is not served: a plain replacement
 * with the names as the app calls them, that keeps the state the app reads and draws nothing.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {

    /** Creates a context. */
    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Sets the line limits per danmaku type; nothing here lays danmakus out. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        return this;
    }

    /** Sets which danmaku types may not overlap; nothing here lays danmakus out. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> overlappingEnablePair) {
        return this;
    }
}
