// Stand-in for the Easemob 2.x chat SDK (com.easemob): the body a message carries.
package com.easemob.chat;

public abstract class MessageBody {
}
