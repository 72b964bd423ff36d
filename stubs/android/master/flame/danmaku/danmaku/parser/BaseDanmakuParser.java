/*
 * Stand-in for DanmakuFlameMaster, the danmaku renderer, which is not served: a plain replacement
 * with the names as the app calls them, that keeps the state the app reads and draws nothing.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    /** Parses the danmakus. */
    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        return parse();
    }
}
