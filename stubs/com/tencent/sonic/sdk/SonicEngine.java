/*
 * Holds one process-wide engine, kept from the first createInstance; createSession always builds a
 * new session.
 */
package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's engine: one per process, it makes pass-through sessions.
 */
public class SonicEngine {

	private static SonicEngine instance;

	public final SonicRuntime runtime;
	public final SonicConfig config;

	private SonicEngine(SonicRuntime runtime, SonicConfig config) {
		this.runtime = runtime;
		this.config = config;
	}

	public static synchronized boolean isGetInstanceAllowed() {
		return instance != null;
	}

	public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
		if (instance == null) {
			instance = new SonicEngine(runtime, config);
		}
		return instance;
	}

	public static synchronized SonicEngine getInstance() {
		if (instance == null) {
			throw new IllegalStateException("SonicEngine.createInstance first");
		}
		return instance;
	}

	public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
		return new SonicSession(url, sessionConfig);
	}
}
