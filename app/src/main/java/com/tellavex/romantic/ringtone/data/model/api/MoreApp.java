package com.tellavex.romantic.ringtone.data.model.api;

import java.util.List;

/**
 * The more-apps answer: {"data":[{"name","icon","packageName","link"}]}.
 */
public class MoreApp {

	private List<App> data;

	public List<App> getData() {
		return data;
	}

	/**
	 * One promoted app: its name, icon URL, store package and link.
	 */
	public static class App {
		private String name;
		private String icon;
		private String packageName;
		private String link;

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getLink() {
			return link;
		}
	}
}
