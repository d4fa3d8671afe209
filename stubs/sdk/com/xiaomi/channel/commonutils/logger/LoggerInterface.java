/*
 * Stand-in for MiPush's LoggerInterface (com.xiaomi.channel.commonutils.logger), which no
 * registry serves: where the push SDK writes its log lines.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void log(String content);

    void log(String content, Throwable t);
}
