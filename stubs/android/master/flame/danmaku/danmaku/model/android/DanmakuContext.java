/*
 * Stand-in for DanmakuFlameMaster, the danmaku renderer, which is not served: a plain replacement
 * with the names as the app calls them, that keeps the state the app reads and draws nothing.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {

    /** Creates a context. */
    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** Sets which danmaku types may overlap; nothing here lays danmakus out. */
    public DanmakuContext a(Map<Integer, Integer> overlappingEnablePair) {
        return this;
    }

    /** Sets the line limits per danmaku type; nothing here lays danmakus out. */
    public DanmakuContext b(Map<Integer, Boolean> maxLinesPair) {
        return this;
    }
}
