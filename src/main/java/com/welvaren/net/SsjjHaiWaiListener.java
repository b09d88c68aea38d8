package com.welvaren.net;

/**
 * Result callback to the game: code 0 success, 1 failure.
 */
public interface SsjjHaiWaiListener {
    void onCallback(int code, String msg, SsjjHaiWaiParams params);
}
