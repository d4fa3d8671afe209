/*
 * Stand-in for MiPush's MiPushCommandMessage (com.xiaomi.mipush.sdk), which no registry serves: the
 * push service's answer to a command of the app (register, set-alias): the command, its arguments
 * and its result code (0 done).
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;

    MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments == null ? new ArrayList<String>() : commandArguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
