// Stand-in for the chat SDK (com.easemob): contact change listener (no roster, so no events).
package com.easemob.chat;

public interface EMContactListener {
}
