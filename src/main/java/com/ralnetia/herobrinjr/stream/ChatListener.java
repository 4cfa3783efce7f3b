/*
 * The callback a chat reader such as `TwitchChat` reports to: one call per viewer message and one
 * per change of connection state, both arriving on the reader's thread.
 */
package com.ralnetia.herobrinjr.stream;

/**
 * Receives what a chat reader sees. Both methods are called from the reader's own thread.
 */
public interface ChatListener {

    /** Where a reader stands. CONNECTED means messages are flowing; the four before ERROR say why not. */
    enum State { CONNECTING, CONNECTED, NOT_LIVE, QUOTA, AUTH, ENDED, ERROR }

    void onMessage(ViewerMessage message);

    /** {@code detail} is free text for the log. */
    void onState(State state, String detail);
}
