package com.ralnetia.herobrinjr.stream;

/**
 * One chat line from a stream. {@code platform} is "Twitch" or "YouTube"; {@code role} is one of
 * broadcaster, moderator, vip, subscriber or viewer.
 */
public record ViewerMessage(String platform, String viewer, String role, String text) {
}
