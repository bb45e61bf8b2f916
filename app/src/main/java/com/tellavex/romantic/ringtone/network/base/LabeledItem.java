/*
 * Subclasses supply a label, and toString returns that label unchanged.
 */
package com.tellavex.romantic.ringtone.network.base;

public abstract class LabeledItem {
	public abstract String getLabel();

	@Override
	public String toString() {
		return getLabel();
	}
}
