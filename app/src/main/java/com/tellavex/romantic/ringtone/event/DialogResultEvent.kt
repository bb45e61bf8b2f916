package com.tellavex.romantic.ringtone.event

// Posted when a confirm dialog closes: which dialog, and whether "yes" was pressed.
class DialogResultEvent(val dialogId: Int, val isConfirmed: Boolean)
