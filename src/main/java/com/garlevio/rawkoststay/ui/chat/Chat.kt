package com.garlevio.rawkoststay.ui.chat

/**
 * One chat line as RecyclerViewChatAdapter shows it: type "CHAT" sits right when sent by the
 * signed-in guest and left otherwise; any other type is centred. time is shown as given.
 */
class Chat(val sender: String?, val type: String?, val message: String?, val time: String?)
