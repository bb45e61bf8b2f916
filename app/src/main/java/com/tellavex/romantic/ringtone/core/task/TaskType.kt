/*
 * The kinds of task, each mapped to its class by TaskBuilder.build.
 */
package com.tellavex.romantic.ringtone.core.task

enum class TaskType {
    INIT_PRIVATE_KEY,
    LOAD_REMOTE_CONFIG,
    SEND_GET_NOTIFICATION,
    DOWNLOAD_RING,
    SET_RINGTONE
}
