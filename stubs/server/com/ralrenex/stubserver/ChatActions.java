package com.ralrenex.stubserver;

/** Stub server actions of the chat and media part (conversations, system messages, customer service, emoticons). */
public class ChatActions {
	static void register() {
	}
}
