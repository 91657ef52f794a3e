/*
 * Performs HTTP GET and POST requests and byte downloads over pooled Apache HttpClient instances,
 * reporting each outcome to a callback instead of throwing. Every public call goes through one of
 * four do* workers, either directly on the caller's thread or, for the Async variants, as a task
 * on the executor given at creation. Each worker picks its client by asking ApnManager for a WAP
 * APN. With one, it uses a proxy client cached per APN name; otherwise it uses one shared default
 * client. Workers map the response to a numeric code (0 on success, 3000-range values on failure)
 * and call a non-null listener from a finally block. The client fields are static and shared
 * across instances, guarded by synchronized static accessors.
 */
package com.zalrelor.uac.android.common.ws;

import android.os.Build;

import com.zalrelor.uac.android.common.util.AppContextHolder;
import com.zalrelor.uac.android.common.util.GzipUtils;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Instances differ only in their executor and their ApnManager; the HTTP clients live in static
 * fields and every instance shares them.
 */
public class HttpTransporter {
	
	private static final String TAG = "HTTPTransporter";
	
	/**
	 * Built lazily by defaultClient() and reused for every request not routed through a WAP proxy;
	 * read and written only under the class lock.
	 */
	private static HttpClient defaultClient = null;
	/**
	 * Proxy clients keyed by APN name alone. The first entry seen for a name fixes its proxy host
	 * and port, and later entries with the same name reuse that client even if their proxy
	 * differs.
	 */
	private static Map<String, HttpClient> clientCache = new HashMap<String, HttpClient>();
	
	/**
	 * Null when built by create(); schedule() dereferences it, so the Async methods need an
	 * instance from create(ScheduledExecutorService).
	 */
	private ScheduledExecutorService executor = null;
	
	/**
	 * Consulted on every request; a non-null WAP APN from it switches that request to a proxy
	 * client.
	 */
	private ApnManager networkHelper = null;
	private HttpTransporter(ScheduledExecutorService executor) {
		networkHelper = ApnManager.newInstance(AppContextHolder.getContext());
		this.executor = executor;
	}
	
	public static HttpTransporter create(ScheduledExecutorService executor) {
		return new HttpTransporter(executor);
	}
	
	public static HttpTransporter create() {
		return new HttpTransporter(null);
	}
	
	/**
	 * do post: post bytes
	 */
	public boolean post(String url, Map<String, String> headers, byte[] body, ResponseListener listener) {
		LogUtils.debug(TAG, "[url:" + url + "] http post ...");
		// Runs on the caller's thread, so the listener has already fired when this returns; the
		// result is always true, so the outcome must be read from rcode.
		return doPost(url, headers, body, listener);
	}
	
	/**
	 * do get: request http get
	 */
	public boolean get(String url, Map<String, String> headers, ResponseListener listener) {
		LogUtils.debug(TAG, "[url:" + url + "] http get ...");
		return doGet(url, headers, listener);
	}
	
	/**
	 * do download: download file
	 */
	public boolean download(String url, DownloadListener listener, ProgressListener progressListener) {
		LogUtils.debug(TAG, "[url:" + url + "] download file ...");
		return doDownload(url, listener, progressListener);
	}
	
	/**
	 * do post: request http post
	 */
	public boolean postBytes(String url, byte[] content, Map<String, String> headers, ResponseListener listener) {
		// Same as post with the arguments reordered and without the debug log.
		return doPost(url, headers, content, listener);
	}
	
	/**
	 * do upload: upload file
	 */
	public boolean upload(String url, Map<String, String> headers, UploadListener listener, ProgressListener progressListener) {
		LogUtils.debug(TAG, "[url:" + url + "] uplaod file ...");
		// headers must be non-null because toHeaders calls size() on it; a null map fails before
		// execute, lands in the generic Exception catch, and the listener gets 3000.
		return doUpload(url, headers, listener, progressListener);
	}
	
	/**
	 * request http get in asynchronous mode
	 */
	public boolean getAsync(final String url, final Map<String, String> headers, final ResponseListener listener) {
		LogUtils.debug(TAG, "[url:" + url + "] http get async ...");
		// A delay of 0 runs the task as soon as an executor thread is free; if schedule declines
		// the task this still returns true and the listener never fires.
		schedule(new Runnable() {
			public void run() {
				doGet(url, headers, listener);
			}
		}, 0, TimeUnit.MICROSECONDS);
		return true;
	}
	
	/**
	 * request http post in asynchronous mode
	 */
	public boolean postAsync(final String url, final Map<String, String> headers, final byte[] content, final ResponseListener listener) {
		LogUtils.debug(TAG, "[url:" + url + "] http post async ...");
		schedule(new Runnable() {
			public void run() {
				doPost(url, headers, content, listener);
			}
		}, 0, TimeUnit.MICROSECONDS);
		return true;
	}
	
	/**
	 * do download: download file in asynchronous mode
	 */
	public boolean downloadAsync(final String url, final DownloadListener listener, final ProgressListener progressListener) {
		LogUtils.debug(TAG, "[url:" + url + "] download file async ...");
		schedule(new Runnable() {
			public void run() {
				doDownload(url, listener, progressListener);
			}
		}, 0, TimeUnit.MICROSECONDS);
		return true;
	}
	
	/**
	 * do upload: upload file in asychronous mode
	 */
	public boolean uploadAsync(final String url, final UploadListener listener, final ProgressListener progressListener) {
		LogUtils.debug(TAG, "[url:" + url + "] upload file async ...");
		schedule(new Runnable() {
			public void run() {
				// Passes an empty map because toHeaders needs a non-null one, so no extra headers
				// are sent.
				doUpload(url, new HashMap<String, String>(), listener, progressListener);
			}
		}, 0, TimeUnit.MICROSECONDS);
		return true;
	}
	
	final boolean doPost(String url, Map<String, String> headers, byte[] content, ResponseListener listener) {
		// rmillis measures the wait for the response headers and recvMillis the body read; smillis
		// is reset between them so each is timed from its own start.
		long rmillis = 0;
		long smillis = 0;
		long recvMillis = 0;
		
		HttpResponse httpResp = null;
		StatusLine statusLine = null;
		// 0 ok, 3002 bad status, 3003 no entity, 3004 protocol error, 3005 I/O error
		int rcode = 3000;
		byte[] data = null;
		
		try {
			HttpClient client = null;
			boolean viaProxy = false;
			
			// A non-null WAP APN routes the request through that APN's proxy, and only in that
			// case is a gzip body decompressed below.
			ApnManager.ApnEntry apnEntry = networkHelper.getWapApn();
			if (apnEntry != null) {
				viaProxy = true;
				client = proxyClient(apnEntry);
			} else {
				client = defaultClient();
			}
			
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeaders(toHeaders(headers));
			// A null body sends the POST with no entity.
			if (content != null) {
				httpPost.setEntity(new ByteArrayEntity(content));
			}
			
			smillis = System.currentTimeMillis();
			httpResp = client.execute(httpPost);
			
			rmillis = System.currentTimeMillis() - smillis;
			smillis = System.currentTimeMillis();
			
			statusLine = httpResp.getStatusLine();
			rcode = statusLine.getStatusCode();
			
			// Any status outside 200-299 counts as failure: for example 304 becomes 3002, while
			// 204 goes on to the entity check and gives 3003 if there is no entity.
			if (rcode >= 300 || rcode < 200) {
				recvMillis = 0;
				rcode = 3002;
				HttpEntity entity = httpResp.getEntity();
				if (entity != null) {
					// Draining the entity lets the connection manager put the connection back in
					// its pool.
					entity.consumeContent();
				}
			} else {
				HttpEntity entity = httpResp.getEntity();
				if (entity == null) {
					rcode = 3003;
				} else {
					// ungzip returns null if decompression fails, which is reported as an I/O
					// error.
					if (viaProxy && isGzipEncoded(entity)) {
						LogUtils.debug(TAG, "[url:"+ url +"] decompress response compressed by proxy server");
						data = ungzip(EntityUtils.toByteArray(entity));
						if (data == null) {
							throw new IOException("ungzip failed");
						}
					} else {
						// Without a proxy the body is delivered as received, even if its encoding
						// is gzip.
						data = EntityUtils.toByteArray(entity);
					}
					recvMillis = System.currentTimeMillis() - smillis;
					rcode = 0;
				}
			}
			LogUtils.info(TAG, "[url:" + url + "][respMillis:" + rmillis + "][recvMillis:" + recvMillis + "][rcode:" + rcode + "] do post done(" + statusLine + ")");
		} catch (ClientProtocolException e) {
			rcode = 3004;
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do post failed(ClientProtocolException)", e);
		} catch (IOException e) {
			rcode = 3005;
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do post failed(IOException)", e);
		} catch (Exception e) {
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do post failed(Exception)", e);
		} catch (Throwable e) {
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do post failed(Throwable)", e);
		} finally {
			if (listener != null) {
				// Fires on every path, failures included; data stays null unless the body was read
				// and, if needed, decompressed.
				listener.onResponse(rcode, data);
			}
		}
		return true;
	}
	
	/**
	 * Same flow and codes as doPost, but sends a GET with no body.
	 */
	private boolean doGet(String url, Map<String, String> headers, ResponseListener listener) {
		long rmillis = 0;
		long smillis = 0;
		long recvMillis = 0;
		
		HttpResponse httpResp = null;
		StatusLine statusLine = null;
		// 0 ok, 3002 bad status, 3003 no entity, 3004 protocol error, 3005 I/O error
		int rcode = 3000;
		byte[] data = null;
		
		try {
			HttpClient client = null;
			boolean viaProxy = false;
			
			ApnManager.ApnEntry apnEntry = networkHelper.getWapApn();
			if (apnEntry != null) {
				viaProxy = true;
				client = proxyClient(apnEntry);
			} else {
				client = defaultClient();
			}
			
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeaders(toHeaders(headers));
			
			smillis = System.currentTimeMillis();
			httpResp = client.execute(httpGet);
			
			rmillis = System.currentTimeMillis() - smillis;
			smillis = System.currentTimeMillis();
			
			statusLine = httpResp.getStatusLine();
			rcode = statusLine.getStatusCode();
			
			if (rcode >= 300 || rcode < 200) {
				data = null;
				recvMillis = 0;
				rcode = 3002;
				HttpEntity entity = httpResp.getEntity();
				if (entity != null) {
					entity.consumeContent();
				}
			} else {
				HttpEntity entity = httpResp.getEntity();
				if (entity == null) {
					rcode = 3003;
				} else {
					if (viaProxy && isGzipEncoded(entity)) {
						LogUtils.debug(TAG, "[url:"+ url +"] decompress response compressed by proxy server");
						data = ungzip(EntityUtils.toByteArray(entity));
						if (data == null) {
							throw new IOException("ungzip failed");
						}
					} else {
						data = EntityUtils.toByteArray(entity);
					}
					recvMillis = System.currentTimeMillis() - smillis;
					rcode = 0;
				}
			}
			LogUtils.info(TAG, "[url:" + url + "][respMillis:" + rmillis + "][recvMillis:" + recvMillis + "][rcode:" + rcode + "] do get done(" + statusLine + ")");
		} catch (ClientProtocolException e) {
			rcode = 3004;
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do get failed(ClientProtocolException)", e);
		} catch (IOException e) {
			rcode = 3005;
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do get failed(IOException)", e);
		} catch (Exception e) {
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do get failed(Exception)", e);
		} catch (Throwable e) {
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do get failed(Throwable)", e);
		} finally {
			if (listener != null) {
				listener.onResponse(rcode, data);
			}
		}
		return true;
	}
	
	/**
	 * Reads the body through a 4 KB buffer so progress can be reported per chunk. It sends no
	 * request headers and does no gzip handling, even via a proxy.
	 */
	private boolean doDownload(String url, DownloadListener listener, ProgressListener progressListener) {
		long rmillis = 0;
		long smillis = 0;
		long recvMillis = 0;
		
		HttpResponse httpResp = null;
		StatusLine statusLine = null;
		// 0 ok, 3002 bad status, 3003 no entity; on failure the last value is reported
		int rcode = 3000;
		// Holds the body as it arrives; the finally block hands over whatever it contains, so a
		// failed read still delivers the bytes received so far.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try {
			HttpGet httpGet = new HttpGet(url);
			
			smillis = System.currentTimeMillis();
			// resolveClient makes the same WAP proxy choice that doPost makes inline.
			httpResp = resolveClient().execute(httpGet);
			
			rmillis = System.currentTimeMillis() - smillis;
			smillis = System.currentTimeMillis();
			
			statusLine = httpResp.getStatusLine();
			rcode = statusLine.getStatusCode();
			
			if (rcode >= 300 || rcode < 200) {
				recvMillis = 0;
				rcode = 3002;
				HttpEntity entity = httpResp.getEntity();
				if (entity != null) {
					entity.consumeContent();
				}
			} else {
				HttpEntity entity = httpResp.getEntity();
				if (entity == null) {
					rcode = 3003;
				} else {
					// A negative length means the server gave none, and that value is passed as
					// total to every progress call.
					long len = entity.getContentLength();
					InputStream is = entity.getContent();
					try {
						long dcnt = 0;
						byte[] buf = new byte[4 * 1024];
						while (true) {
							int c = is.read(buf);
							if (-1 == c) {
								break;
							}
							bos.write(buf, 0, c);
							dcnt += c;
							if (progressListener != null) {
								// Example: a 10000-byte body arriving in full 4096-byte reads
								// reports 4096, 8192, then 10000, each against a total of 10000.
								progressListener.onProgress(dcnt, len);
							}
						}
					} finally {
						// Closing in finally releases the connection even if a read or the
						// progress listener throws.
						is.close();
					}
					recvMillis = System.currentTimeMillis() - smillis;
					rcode = 0;
				}
			}
			LogUtils.info(TAG, "[url:" + url + "][respMillis:" + rmillis + "][recvMillis:" + recvMillis + "][rcode:" + rcode + "] do download done(" + statusLine + ")");
		} catch (ClientProtocolException e) {
			// No catch here changes rcode, so an I/O error mid-body after status 200 reports rcode
			// 200 together with the partial bytes.
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do download failed(ClientProtocolException)", e);
		} catch (IOException e) {
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do download failed(IOException)", e);
		} catch (Exception e) {
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do download failed(Exception)", e);
		} catch (Throwable e) {
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do download failed(Throwable)", e);
		} finally {
			if (listener != null) {
				listener.onDownloaded(rcode, bos.toByteArray());
			}
		}
		return true;
	}
	
	/**
	 * Sends a GET with the given headers and no body. The response is read only to drive progress,
	 * and the listener receives just the code.
	 */
	private boolean doUpload(String url, Map<String, String> headers, UploadListener listener, ProgressListener progressListener) {
		long rmillis = 0;
		long smillis = 0;
		long recvMillis = 0;
		
		HttpResponse httpResp = null;
		StatusLine statusLine = null;
		// 0 ok, 3002 bad status, 3003 no entity; on failure the last value is reported
		int rcode = 3000;
		// Buffered only while reading; these bytes are never passed on.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try {
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeaders(toHeaders(headers));
			
			smillis = System.currentTimeMillis();
			httpResp = resolveClient().execute(httpGet);
			
			rmillis = System.currentTimeMillis() - smillis;
			smillis = System.currentTimeMillis();
			
			statusLine = httpResp.getStatusLine();
			rcode = statusLine.getStatusCode();
			
			if (rcode >= 300 || rcode < 200) {
				recvMillis = 0;
				rcode = 3002;
				HttpEntity entity = httpResp.getEntity();
				if (entity != null) {
					entity.consumeContent();
				}
			} else {
				HttpEntity entity = httpResp.getEntity();
				if (entity == null) {
					rcode = 3003;
				} else {
					long len = entity.getContentLength();
					InputStream is = entity.getContent();
					try {
						long dcnt = 0;
						byte[] buf = new byte[4 * 1024];
						while (true) {
							int c = is.read(buf);
							if (-1 == c) {
								break;
							}
							bos.write(buf, 0, c);
							dcnt += c;
							if (progressListener != null) {
								progressListener.onProgress(dcnt, len);
							}
						}
					} finally {
						is.close();
					}
					recvMillis = System.currentTimeMillis() - smillis;
					rcode = 0;
				}
			}
			LogUtils.info(TAG, "[url:" + url + "][respMillis:" + rmillis + "][recvMillis:" + recvMillis + "][rcode:" + rcode + "] do upload done(" + statusLine + ")");
		} catch (ClientProtocolException e) {
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do upload failed(ClientProtocolException)", e);
		} catch (IOException e) {
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do upload failed(IOException)", e);
		} catch (Exception e) {
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do upload failed(Exception)", e);
		} catch (Throwable e) {
			LogUtils.error(TAG, "[url:" + url + "][millis:" + (System.currentTimeMillis() - smillis) + "] do upload failed(Throwable)", e);
		} finally {
			if (listener != null) {
				// Because no catch changes rcode, the listener can see 0, 3000, 3002, 3003 or a
				// raw HTTP status.
				listener.onUploaded(rcode);
			}
		}
		return true;
	}
	
	// runs the command on the given executor; returns null when it is shut down
	private ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
		ScheduledFuture<?> f = null;
		if (!executor.isShutdown() && !executor.isTerminated()) {
			f = executor.schedule(command, delay, unit);
		} else {
			// The task is dropped rather than run on the caller's thread, so its listener never
			// fires.
			LogUtils.error(TAG, "[executor:" + executor.hashCode() + "] executor is shutdown");
		}
		return f;
	}
	
	/**
	 * server may compress content at case of HTTP proxy
	 * 
	 */
	private boolean isGzipEncoded(HttpEntity entity) {
		// Matches any Content-Encoding containing gzip in any case, for example "GZIP" or
		// "x-gzip"; an absent or empty header counts as not encoded.
		Header encoding = entity.getContentEncoding();
		if (encoding != null) {
			String encString = encoding.getValue();
			if (!StringUtil.isEmpty(encString) && encString.toLowerCase(Locale.getDefault()).contains("gzip")) {
				return true;
			}
		}
		return false;
	}
	
	private byte[] ungzip(byte[] content) {
		byte[] unzipped = null;
		try {
			unzipped = GzipUtils.ungzip(content);
		} catch (Exception e) {
			LogUtils.error(TAG, "ungzip failed(Exception)", e);
		}
		return unzipped;
	}
	
	/**
	 * Looks up the WAP APN again on each call, so a network change takes effect on the next
	 * request.
	 */
	private HttpClient resolveClient() {
		ApnManager.ApnEntry apnEntry = networkHelper.getWapApn();
		return apnEntry != null ? proxyClient(apnEntry) : defaultClient();
	}
	
	/**
	 * Synchronized on the class so that concurrent first calls from different instances create
	 * only one client.
	 */
	private synchronized static HttpClient defaultClient() {
		if (defaultClient == null) {
			LogUtils.info(TAG, "create default instance of http client");
			defaultClient = createClient(null);
		}
		return defaultClient;
	}
	
	private synchronized static HttpClient proxyClient(ApnManager.ApnEntry apnEntry) {
		String key = apnEntry.getApn();
		HttpClient client = null;
		if (clientCache.containsKey(key)) {
			client = clientCache.get(key);
		} else {
			String proxy = apnEntry.getProxy();
			int port = apnEntry.getPort();
			HttpHost host = new HttpHost(proxy, port);
			LogUtils.info(TAG, "[apn:"+ key +"][proxy:" + proxy + "][port:" + port + "] create proxy instance of http client");
			client = createClient(host);
			// Cached without any eviction, so each distinct APN name keeps its client and pool for
			// the life of the class.
			clientCache.put(key, client);
		}
		return client;
	}
	
	/**
	 * Each client gets its own thread-safe pool with both http and https registered, so one client
	 * can serve concurrent executor tasks.
	 */
	private static HttpClient createClient(HttpHost host) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(params, "UAC/1.0.0 (Android " + Build.VERSION.RELEASE + "; Linux)");
        // Waits at most 5 s for a free pooled connection and allows 5 connections per route and 20
        // in total, then 10 s to connect and 20 s between reads.
        ConnManagerParams.setTimeout(params, 5000);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(5));
        ConnManagerParams.setMaxTotalConnections(params, 20);
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);

        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        HttpClient client = new DefaultHttpClient(cm, params);
		
		if (host != null) {
			// Set as the default proxy so every request from this client goes through the APN
			// proxy.
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
		}
		
		return client;
	}
	
	private Header[] toHeaders(Map<String, String> headers) {
		// Sized from the map and filled in its iteration order; a null map throws here, and the
		// calling worker catches it.
		Header[] hs = new Header[headers.size()];
		int i = 0;
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			hs[i++] = new BasicHeader(entry.getKey(), entry.getValue());
		}
		return hs;
	}
	
	public static interface DownloadListener {
		/**
		 * content is never null, since toByteArray returns an array, possibly empty or partial
		 * when rcode is not 0.
		 */
		void onDownloaded(int rcode, byte[] content);
	}
	
	public static interface UploadListener {
		void onUploaded(int rcode);
	}
	
	public static interface ResponseListener {
		/**
		 * content is null unless rcode is 0.
		 */
		void onResponse(int rcode, byte[] content);
	}
	
	public static interface ProgressListener {
		/**
		 * total is the entity's Content-Length, negative when the server sent none.
		 */
		void onProgress(long current, long total);
	}
	
}
