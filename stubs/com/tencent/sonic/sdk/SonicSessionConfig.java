/*
 * Builder setters fill one object, returned by each build; unset fields stay at Java defaults:
 * false, 0, null.
 */
package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's session settings: kept as given; the WebView does the loading itself.
 */
public class SonicSessionConfig {

	public boolean supportLocalServer;
	public int connectTimeoutMillis;
	public int readTimeoutMillis;
	public SonicCacheInterceptor cacheInterceptor;
	public SonicSessionConnectionInterceptor connectionInterceptor;

	public static class Builder {

		private final SonicSessionConfig config = new SonicSessionConfig();

		public Builder setSupportLocalServer(boolean supportLocalServer) {
			config.supportLocalServer = supportLocalServer;
			return this;
		}

		public Builder setConnectTimeoutMillis(int connectTimeoutMillis) {
			config.connectTimeoutMillis = connectTimeoutMillis;
			return this;
		}

		public Builder setReadTimeoutMillis(int readTimeoutMillis) {
			config.readTimeoutMillis = readTimeoutMillis;
			return this;
		}

		public Builder setCacheInterceptor(SonicCacheInterceptor cacheInterceptor) {
			config.cacheInterceptor = cacheInterceptor;
			return this;
		}

		public Builder setConnectionInterceptor(SonicSessionConnectionInterceptor connectionInterceptor) {
			config.connectionInterceptor = connectionInterceptor;
			return this;
		}

		public SonicSessionConfig build() {
			return config;
		}
	}
}
