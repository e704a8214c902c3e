package cn.uc.gamesdk;

/**
 * 日志级别
 * SdkLog keeps a message when the set level's ordinal is at least the message level's ordinal,
 * so the order runs from the least to the most verbose: ERROR keeps errors only, DEBUG keeps all.
 */
public enum UCLogLevel {
    /**
     * Keep this order: filtering compares ordinals, so reordering changes which messages are kept.
     */
    ERROR, WARN, DEBUG
}
