// Stand-in for Weex's InitConfig (org.apache.weex): engine settings (none are used).
package org.apache.weex;

public class InitConfig {

	public static class Builder {

		public InitConfig build() {
			return new InitConfig();
		}
	}
}
