// Stand-in for the chat SDK (com.easemob): base of message bodies (Serializable so it can ride in an Intent).
package com.easemob.chat;

import java.io.Serializable;

public abstract class MessageBody implements Serializable {
}
