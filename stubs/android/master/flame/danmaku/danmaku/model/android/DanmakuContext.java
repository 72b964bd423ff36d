/*
 * Stand-in for DanmakuFlameMaster, the danmaku renderer, which is not served: a plain replacement
 * with the names as the app calls them, that keeps the state the app reads and draws nothing.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {

    private Map<Integer, Integer> overlappingEnablePair;
    private Map<Integer, Boolean> maxLinesPair;

    /** Creates a context. */
    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** Sets which danmaku types may overlap. */
    public DanmakuContext a(Map<Integer, Integer> overlappingEnablePair) {
        this.overlappingEnablePair = overlappingEnablePair;
        return this;
    }

    /** Sets the line limits per danmaku type. */
    public DanmakuContext b(Map<Integer, Boolean> maxLinesPair) {
        this.maxLinesPair = maxLinesPair;
        return this;
    }
}
