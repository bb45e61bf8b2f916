/*
 * Empty marker type with no fields or methods, passed into ApiHelperImpl.
 */
package com.tellavex.romantic.ringtone.network;

public final class ApiHeader {
}
