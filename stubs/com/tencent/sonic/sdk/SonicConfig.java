package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's engine settings; the pass-through engine has none to set.
 */
public class SonicConfig {

	public static class Builder {

		public SonicConfig build() {
			return new SonicConfig();
		}
	}
}
