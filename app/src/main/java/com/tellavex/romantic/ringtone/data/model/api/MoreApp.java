package com.tellavex.romantic.ringtone.data.model.api;

import java.util.List;

/**
 * The more-apps answer: {"data":[{"name","icon","packageName"}]}.
 */
public class MoreApp {

	private List<App> data;

	public List<App> getData() {
		return data;
	}

	/**
	 * One promoted app: its name, icon URL and store package.
	 */
	public static class App {
		private String name;
		private String icon;
		private String packageName;

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getPackageName() {
			return packageName;
		}
	}
}
