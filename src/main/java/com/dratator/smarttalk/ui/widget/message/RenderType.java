/*
 * Names each list row kind, split by sender side and content kind, plus a time label and an
 * invalid kind. Inserting or reordering constants shifts every later ordinal and so every view
 * type.
 */
package com.dratator.smarttalk.ui.widget.message;

/**
 * The row kinds of the message list (ListView view types by ordinal).
 */
public enum RenderType {
    MESSAGE_TYPE_INVALID,
    MESSAGE_TYPE_TIME_TITLE,
    MESSAGE_TYPE_MINE_TETX,
    MESSAGE_TYPE_MINE_GIF,
    MESSAGE_TYPE_MINE_IMAGE,
    MESSAGE_TYPE_MINE_GIF_IMAGE,
    MESSAGE_TYPE_MINE_AUDIO,
    MESSAGE_TYPE_OTHER_TEXT,
    MESSAGE_TYPE_OTHER_GIF,
    MESSAGE_TYPE_OTHER_IMAGE,
    MESSAGE_TYPE_OTHER_GIF_IMAGE,
    MESSAGE_TYPE_OTHER_AUDIO
}
