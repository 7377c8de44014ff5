/*
 * Robolectric tests of the cache library's HTTP and disk data sources against a local
 * RecordingServer. Each run subscribes a Recorder to a new HttpCache for a token, request and
 * mode. It then runs the main looper until the expected number of callback lines has arrived, so
 * the lines come out as "SOURCE kind value" in call order. tearDown stops the server and clears
 * DiskCache.directory, so a disk store set by one test does not reach the next.
 */
package com.velnerix.lib.cache;

import static com.velnerix.webapp.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.velnerix.lib.cache.a.DiskCache;
import com.velnerix.lib.cache.b.CacheException;
import com.velnerix.lib.cache.c.HttpCache;
import com.velnerix.lib.cache.d.CacheCallback;
import com.velnerix.lib.cache.http.HttpDataSource;
import com.velnerix.lib.cache.http.HttpRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheTest {

	/**
	 * Target type of the JSON tests; toString gives "name/count", e.g. "a/2", the form the
	 * expected lines use.
	 */
	public static class Item {
		String name;
		int count;

		@Override
		public String toString() {
			return name + "/" + count;
		}
	}

	/**
	 * Writes each callback as a line, e.g. "HTTP next a/2", "HTTP error 500 ...", "HTTP finished".
	 */
	static class Recorder<T> implements CacheCallback<T> {
		/**
		 * Synchronized because callbacks may come on another thread while idleUntil polls the
		 * size.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<>());

		@Override
		public void onError(DataSource source, int code, String message) {
			events.add(source + " error " + code + " " + message);
		}

		@Override
		public void onNext(DataSource source, T obj) {
			events.add(source + " next " + obj);
		}

		@Override
		public void onFinished(DataSource source) {
			events.add(source + " finished");
		}
	}

	/**
	 * Port 0 lets the system choose a free port; url() reports the one chosen.
	 */
	private final RecordingServer server = new RecordingServer(0);

	/**
	 * Declares Exception only because the server field's constructor can throw IOException.
	 */
	public HttpCacheTest() throws Exception {
	}

	@After
	public void tearDown() {
		server.close();
		DiskCache.directory = "";
	}

	private HttpRequest request() {
		HttpRequest request = new HttpRequest();
		request.baseUrl = server.url();
		request.path = "/api/item";
		return request;
	}

	private <T> List<String> run(TypeToken<T> token, HttpRequest request, CacheMode mode, int events) {
		Recorder<T> recorder = new Recorder<>();
		new HttpCache<>(token, request, mode).subscribe(recorder);
		// Waits only until the count is reached; the returned list is the recorder's own list, so
		// assertEquals compares exactly the lines that have arrived by then.
		idleUntil(() -> recorder.events.size() >= events);
		return recorder.events;
	}

	@Test
	public void httpModeParsesJsonOrKeepsText() {
		server.body = "{\"name\":\"a\",\"count\":2}";
		assertEquals(Arrays.asList("HTTP next a/2", "HTTP finished"),
				run(new TypeToken<Item>() {}, request(), CacheMode.HTTP, 2));
		// A String result is the raw body with a line separator after it, not parsed as JSON.
		assertEquals(Arrays.asList("HTTP next " + server.body + System.lineSeparator(), "HTTP finished"),
				run(new TypeToken<String>() {}, request(), CacheMode.HTTP, 2));
		HttpDataSource<String> source = new HttpDataSource<>(new TypeToken<String>() {});
		source.setCharset("UTF-16BE");
		server.body = "ab";
		// The server sends "ab" as the two bytes 0x61 0x62, which UTF-16BE reads as the one char
		// U+6162, followed by the line separator.
		assertEquals("\u6162" + System.lineSeparator(), source.fetch(request()).toBlocking().first());
	}

	@Test
	public void bothModeReadsDiskThenSavesHttp() throws Exception {
		// A directory turns the disk store on; without one the disk pass fails with -104, as the
		// failure test shows.
		DiskCache.directory = Files.createTempDirectory("disk-cache").toString();
		server.body = "{\"name\":\"b\",\"count\":3}";
		// BOTH runs the disk pass first, which yields null on an empty store, then HTTP, whose b/3
		// gets stored.
		assertEquals(Arrays.asList("DISK next null", "DISK finished", "HTTP next b/3", "HTTP finished"),
				run(new TypeToken<Item>() {}, request(), CacheMode.BOTH, 4));
		server.body = "{\"name\":\"changed\",\"count\":0}";
		// The server body has changed, so getting b/3 back proves DISK mode reads only the stored
		// copy.
		assertEquals(Arrays.asList("DISK next b/3", "DISK finished"),
				run(new TypeToken<Item>() {}, request(), CacheMode.DISK, 2));
		// Each lookup closes its snapshot's file.
		int open = new File("/proc/self/fd").list().length;
		// Fifty lookups; leaking one file each would raise the descriptor count by 50.
		for (int i = 0; i < 50; i++) {
			assertEquals("b/3", new DiskCache().get(new TypeToken<Item>() {}).toString());
		}
		assertEquals(open, new File("/proc/self/fd").list().length);
	}

	@Test
	public void requestsSendMethodParamsAndHeadersOnce() {
		Map<String, String> query = new HashMap<>();
		query.put("q", "1");
		Map<String, String> form = new HashMap<>();
		form.put("f", "v");
		// Methods 0 to 3 are GET, POST with form, POST with body and PUT with body; GET sends
		// neither form nor body, and every method keeps the query string.
		String[] expected = {"GET /api/item?q=1 ", "POST /api/item?q=1 f=v", "POST /api/item?q=1 body", "PUT /api/item?q=1 body"};
		for (int method = 0; method < 4; method++) {
			HttpRequest request = request();
			request.httpMethod = method;
			request.queryParams = query;
			request.formFields = form;
			request.body = "body";
			// A mutable map, since the headers are not sent again when the same request runs a
			// second time.
			request.headers = new HashMap<>(Collections.singletonMap("X-Token", "t"));
			run(new TypeToken<String>() {}, request, CacheMode.HTTP, 2);
			assertEquals(expected[method], server.request);
			assertEquals("t", server.token);
			run(new TypeToken<String>() {}, request, CacheMode.HTTP, 2);
			// The second run of the same request object arrives with no X-Token.
			assertEquals(null, server.token);
		}
		HttpRequest root = request();
		root.path = "";
		run(new TypeToken<String>() {}, root, CacheMode.HTTP, 2);
		// An empty path still requests the root "/".
		assertEquals("GET / ", server.request);
	}

	@Test
	public void failuresReachCallbackAsCodeAndMessage() {
		assertEquals(Arrays.asList("HTTP error -1 请求参数异常", "HTTP finished"),
				run(new TypeToken<Item>() {}, null, CacheMode.HTTP, 2));
		server.status = 500;
		// An HTTP error status reaches the callback with the server's status code and reason
		// phrase.
		assertEquals(Arrays.asList("HTTP error 500 Internal Server Error", "HTTP finished"),
				run(new TypeToken<Item>() {}, request(), CacheMode.HTTP, 2));
		server.status = 200;
		server.body = "not json";
		// A body that is not JSON fails the conversion to Item with -101.
		assertEquals(Arrays.asList("HTTP error -101 未知转换类型", "HTTP finished"),
				run(new TypeToken<Item>() {}, request(), CacheMode.HTTP, 2));
		// No DiskCache.directory: the disk pass has no store.
		assertEquals(Arrays.asList("DISK error -104 未设置缓存存储", "DISK finished"),
				run(new TypeToken<Item>() {}, request(), CacheMode.DISK, 2));
	}

	@Test
	public void exceptionPicksMessageTableByCodeRange() {
		// Codes pick a message table by range: 500 gets the network message, -102 comes from
		// CacheErrorMessage, -101 and -100 come from its base class's table, and -201 gets an
		// empty string.
		assertEquals("网络异常", CacheException.create(500, null).message);
		assertEquals("缓存查找失败", CacheException.create(-102, null).message);
		assertEquals("未知转换类型", CacheException.create(-101, null).message);
		assertEquals("未知错误", CacheException.create(-100, null).message);
		assertEquals("", CacheException.create(-201, null).message);
	}
}
