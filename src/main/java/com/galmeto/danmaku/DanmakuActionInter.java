/*
 * Queue operations for danmaku items: append, insert at the front, and poll the next.
 */
package com.galmeto.danmaku;

public interface DanmakuActionInter<T> {
    void addDanmu(T data);

    void addToFirstDanmu(T data);

    void pollDanmu();
}
