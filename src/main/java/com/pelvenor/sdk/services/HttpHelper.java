package com.pelvenor.sdk.services;

import android.util.Log;

import com.pelvenor.sdk.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * A set of methods to perform generic HTTP requests easily.
 */
public class HttpHelper {

    public static final String HTTP_RESPONSE = "HTTP_RESPONSE";
    public static final String HTTP_RESPONSE_ERROR = "HTTP_RESPONSE_ERROR";
    public static final String MIME_FORM_ENCODED = "application/x-www-form-urlencoded";
    public static final String MIME_TEXT_PLAIN = "text/plain";

    private static final int POST_TYPE = 1;
    private static final int GET_TYPE = 2;
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ACCEPT_ENCODING = "Accept-Encoding";
    private static final String GZIP = "gzip";

    private static String charset;
    // Allows to encode in an exotic way the parameters needed for URL and POST encoded entity
    // Default is "UTF-8"
    private String urlEncodedFormEntity = "UTF-8";

    /**
     * Return true to have the body read and returned. Return false to get null back.
     */
    public static abstract class RequestHandler {
        public abstract boolean handleRequestResponse(HttpResponse pResponse);
    }

    private static DefaultHttpClient client;

    static {
        setupClient();
        // This runs after setupClient in the static initializer, so reading starts with the
        // platform default charset.
        charset = null;
    }

    /**
     * Entity wrapper that transparently decompresses gzip-encoded content.
     */
    static class GzipDecompressingEntity extends HttpEntityWrapper {
        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            // the wrapped entity's getContent() decides about repeatability
            InputStream wrappedin = wrappedEntity.getContent();
            // Each call wraps a fresh stream over the wrapped entity's content, so this adds no
            // buffering of its own.
            return new GZIPInputStream(wrappedin);
        }

        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }
    }

    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ret = null;
        try {
            final KeyStore trusted = KeyStore.getInstance("BKS");
            ret = new SSLSocketFactory(trusted);
            ret.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (Exception pException) {
            pException.printStackTrace();
            ret = null;
        }
        return ret;
    }

    private static DefaultHttpClient sslClient(final HttpClient client) {
        DefaultHttpClient ret = null;
        try {
            final SSLContext ctx = SSLContext.getInstance("TLS");
            // Default trust managers: server certificates are verified
            ctx.init(null, null, null);
            final SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
            ssf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            final ClientConnectionManager ccm = client.getConnectionManager();
            final SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", ssf, 443));
            ret = new DefaultHttpClient(ccm, client.getParams());
        } catch (final Exception pException) {
        }
        return ret;
    }

    /**
     * Returns the shared HttpClient.
     * @return an HttpClient with common params set, and Gzip filter added.
     */
    public static DefaultHttpClient getClient() {
        return client;
    }

    private static void setupClient() {
        if (!Utils.isFroyoAvailable()) {
            // This is a process-wide system property, set only below Froyo.
            System.setProperty("http.keepAlive", "false");
        }

        final HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUserAgent(params, "Apache-HttpClient/Android");
        params.setParameter("User-Agent", "Apache-HttpClient/Android");
        // This sets the connection timeout to 15 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        // Turn off stale checking
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        final SSLSocketFactory sf = createSSLSocketFactory();
        if (sf != null) {
            schemeRegistry.register(new Scheme("https", sf, 443));
        }
        // The thread-safe manager lets the single static client serve several threads and pool
        // their connections.
        final ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        client = new DefaultHttpClient(cm, params);
        // Registers the https scheme on the client's connection manager
        client = sslClient(client);
        client.addResponseInterceptor(new HttpResponseInterceptor() {
            public void process(final HttpResponse response,
                    final HttpContext context) throws HttpException, IOException {
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    final Header contentEncodingHeader = entity.getContentEncoding();
                    if (contentEncodingHeader != null) {
                        final HeaderElement[] codecs = contentEncodingHeader.getElements();
                        for (int i = 0; i < codecs.length; i++) {
                            if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                                response.setEntity(new GzipDecompressingEntity(response.getEntity()));
                                // Returning here also skips the Froyo 204 check below for
                                // gzip-encoded responses. Only the first gzip codec matters.
                                return;
                            }
                        }
                    } 
                }
                if (!Utils.isFroyoAvailable()) {
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT) {
                        // Below Froyo a 204 rebuilds the shared client from scratch. The new
                        // client carries none of the request interceptors or credentials added by
                        // earlier calls, nor any params set through updateHttpParams.
                        setupClient();
                    }
                }
            }
        });
    }

    /**
     * Perform GET request with no credentials 
     * @param url the url for the request.
     * @param pParams name-value params
     * @return the received data
     * @throws ClientProtocolException 
     * @throws IOException 
     */
    public String performGet(final RequestHandler pHandler, final String url,
            final Map<String, String> pParams) throws ClientProtocolException, IOException {
        return performRequest(pHandler, null, url, null, null, null, pParams, GET_TYPE);
    }

    /**
     * Perform GET request with no credentials and no parameters.
     * @param url the url for the request.
     * @return the received data
     * @throws ClientProtocolException 
     * @throws IOException 
     */
    public String performGet(final String url) throws ClientProtocolException, IOException {
        return performRequest(null, null, url, null, null, null, null, GET_TYPE);
    }

    /**
     * Perform GET request with credentials and no parameters
     * @param url the url for the request.
     * @param user the user name for HTTP basic authentication.
     * @param pass the password for HTTP basic authentication.
     * @return the received data
     * @throws ClientProtocolException 
     * @throws IOException 
     */
    public String performGet(final String url, final String user, final String pass,
            final Map<String, String> additionalHeaders) throws ClientProtocolException, IOException {
        return performRequest(null, null, url, user, pass, additionalHeaders, null, GET_TYPE);
    }

    /**
     * Perform POST request with no credentials and name-value parameters.
     * @param url the url for the request.
     * @param params name-value params
     * @return the received data
     * @throws ClientProtocolException 
     * @throws IOException 
     */
    public String performPost(final RequestHandler pHandler, final String url,
            final Map<String, String> params) throws ClientProtocolException, IOException {
        return performRequest(pHandler, MIME_FORM_ENCODED, url, null, null, null, params, POST_TYPE);
    }

    /**
     * Perform POST request with no credentials and name-value parameters.
     * @param url the url for the request.
     * @param params name-value params
     * @return the received data
     * @throws ClientProtocolException 
     * @throws IOException 
     */
    public String performPost(final String url,
            final Map<String, String> params) throws ClientProtocolException, IOException {
        return performRequest(null, MIME_FORM_ENCODED, url, null, null, null, params, POST_TYPE);
    }

    /**
     * Perform POST request with credentials and name-value parameters.
     * @param url the url for the request.
     * @param user the user name for HTTP basic authentication.
     * @param pass the password for HTTP basic authentication.
     * @param params name-value params
     * @return the received data
     * @throws ClientProtocolException 
     * @throws IOException 
     */
    public String performPost(final String url, final String user, final String pass,
            final Map<String, String> additionalHeaders,
            final Map<String, String> params) throws ClientProtocolException, IOException {
        return performRequest(null, MIME_FORM_ENCODED, url, user, pass, additionalHeaders, params, POST_TYPE);
    }

    /**
     * Perform POST request with credentials and name-value parameters.
     * @param pContentType type of content of POST parameters.
     * @param url the url for the request.
     * @param user the user name for HTTP basic authentication.
     * @param pass the password for HTTP basic authentication.
     * @param params name-value params
     * @return the received data
     * @throws ClientProtocolException 
     * @throws IOException 
     */
    public String performPost(final String pContentType, final String url, final String user,
            final String pass, final Map<String, String> additionalHeaders,
            final Map<String, String> params) throws ClientProtocolException, IOException {
        return performRequest(null, pContentType, url, user, pass, additionalHeaders, params, POST_TYPE);
    }

    public void setUrlEncodedFormEntity(String pEncoding) {
        // This applies only to POST form bodies, since GET query strings are always UTF-8. Null
        // selects the library default.
        urlEncodedFormEntity = pEncoding;
    }

    public void updateHttpParams(final HttpParams pNewParams) {
        // This replaces the shared client's params wholesale, for all instances. The user agent
        // and timeout set in setupClient are not merged in.
        client.setParams(pNewParams);
    }

    /**
     * Allows to set the default charset of pages to retrieve.<br>
     * Might be useful when server sends a wrong Content-Type on his pages.
     * @param pCharset the encoding charset to use for each incoming page.
     */
    public static void setCharset(String pCharset) {
        // The value is static, so it changes decoding for every HttpHelper instance.
        charset = pCharset;
    }

    /**
     * Convenience methods for converting an InputStream to a String.
     * <br>
     * Please note that using this method to convert an InputStream to a String
     * can be inefficient and should be used with caution.
     */
    protected String convertInputStreamToString(final InputStream pStream) throws IOException {
        final InputStreamReader sreader;
        // With no charset set, the reader falls back to the platform default charset and ignores
        // the response's Content-Type.
        if (charset == null) {
            sreader = new InputStreamReader(pStream);
        } else {
            sreader = new InputStreamReader(pStream, charset);
        }
        final BufferedReader reader = new BufferedReader(sreader);
        final StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine strips line terminators and every line gets "\n" back. So "a\r\nb" becomes
        // "a\nb\n", and an empty body gives "".
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        pStream.close();
        return sb.toString();
    }

    /**
     * Execute the given Http request.
     * @param method the request to execute
     * @return the response String
     * @throws ClientProtocolException
     * @throws IOException
     */ 
    private synchronized String execute(final HttpRequestBase method,
            final RequestHandler pHandler) throws ClientProtocolException, IOException {
        String response = null;
        final HttpResponse httpResponse = client.execute(method);
        try {
            // The body is read only when there is no handler or the handler returns true.
            // Otherwise, and for 204 or an entity-less response, the result is null.
            if (pHandler == null || pHandler.handleRequestResponse(httpResponse)) {
                if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_NO_CONTENT
                        && httpResponse.getEntity() != null) {
                    final InputStream is = httpResponse.getEntity().getContent();
                    response = convertInputStreamToString(is);
                    is.close();
                }
            }
        } finally {
            // Releases the connection, whether the body was read or not
            if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        }
        return response;
    }

    /**
     * Perform the Http request
     * @param url the url for the request.
     * @param user the user name for HTTP basic authentication.
     * @param pass the password for HTTP basic authentication.
     * @param params name-value params
     * @param requestType determines if it's a POST or GET type Request
     * @return the repsonse data
     * @throws ClientProtocolException 
     * @throws IOException 
     */
    private synchronized String performRequest(final RequestHandler pHandler,
            final String pContentType, final String url, final String user,
            final String pass, final Map<String, String> additionalHeaders,
            final Map<String, String> params, final int requestType) throws ClientProtocolException,
            IOException {
        if (user != null && pass != null) {
            final URI lUri = URI.create(url);
            // URI.getPort() gives -1 when the URL has no explicit port, and AuthScope treats -1 as
            // any port. The credentials stay on the shared client for later requests to that host.
            client.getCredentialsProvider().setCredentials(new AuthScope(lUri.getHost(), lUri.getPort()),
                    new UsernamePasswordCredentials(user, pass));
        }
        Log.e("Headers", String.valueOf(client.getParams().getParameter("User-Agent")));
        final Map<String, String> sendHeaders = new HashMap<String, String>();
        // Asks for Gzip compression by default
        if (!sendHeaders.containsKey(ACCEPT_ENCODING)) {
            sendHeaders.put(ACCEPT_ENCODING, GZIP);
        }
        // These are copied after the default, so a caller's own Accept-Encoding overrides gzip.
        if (additionalHeaders != null && additionalHeaders.size() > 0) {
            sendHeaders.putAll(additionalHeaders);
        }
        // This runs after the caller's headers, so for POST any Content-Type in additionalHeaders
        // is overwritten by pContentType.
        if (requestType == POST_TYPE) {
            // Header pushing the given Content-Type is forced for POST_TYPE
            sendHeaders.put(CONTENT_TYPE, pContentType);
        }
        // Everything placed in sendHeaders is added as a request header, in place of an earlier request's
        if (sendHeaders.size() > 0) {
            final HttpRequestInterceptor lInterceptor = new HttpRequestInterceptor() {
                public void process(final HttpRequest request,
                        final HttpContext context) throws HttpException, IOException {
                    for (final String key : sendHeaders.keySet()) {
                        // A header already present on the request is left as is, so these values
                        // never replace one set directly on the request.
                        if (!request.containsHeader(key)) {
                            request.addHeader(key, sendHeaders.get(key));
                        }
                    }
                }
            };
            // Every call builds an instance of the same anonymous class, so removing by class
            // drops the interceptor left by the previous request before adding this one. Only the
            // latest header set is therefore applied, and it stays on the shared static client for
            // every HttpHelper instance until the next request replaces it.
            client.removeRequestInterceptorByClass(lInterceptor.getClass());
            client.addRequestInterceptor(lInterceptor);
        }

        HttpUriRequest request = null;
        List<NameValuePair> nvps = null;
        if (params != null && params.size() > 0) {
            nvps = new ArrayList<NameValuePair>();
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with an empty key are dropped. A null key throws NullPointerException
                // here.
                if (entry.getKey().length() > 0) {
                    nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
        }

        if (requestType == POST_TYPE) {
            request = new HttpPost(url);
            if (nvps != null) {
                UrlEncodedFormEntity entity;
                try {
                    final HttpPost methodPost = (HttpPost) request;
                    // A null encoding falls back to the library's own default charset for the form
                    // body.
                    if (urlEncodedFormEntity == null) {
                        entity = new UrlEncodedFormEntity(nvps);
                        methodPost.setEntity(entity);
                    } else {
                        entity = new UrlEncodedFormEntity(nvps, urlEncodedFormEntity);
                        methodPost.setEntity(entity);
                    }
                } catch (UnsupportedEncodingException pException) {
                    // The checked encoding error becomes an unchecked one, so callers catching
                    // only IOException will not see it.
                    throw new RuntimeException("Error peforming HTTP request: " + pException.getMessage(), pException);
                }
            }
        } else if (requestType == GET_TYPE) {
            String lNewUrl = url;
            if (params != null && params.size() > 0) {
                // GET parameters are always encoded as UTF-8, whatever setUrlEncodedFormEntity
                // chose. For example, {"q": "a b"} gives "?q=a+b".
                final String paramsString = URLEncodedUtils.format(nvps, "UTF-8");
                lNewUrl = url + "?" + paramsString;
                if (lNewUrl.endsWith("?") || lNewUrl.endsWith("&")) {
                    lNewUrl = lNewUrl.substring(0, lNewUrl.length() - 1);
                }
            }
            request = new HttpGet(lNewUrl);
        }

        return execute((HttpRequestBase) request, pHandler);
    }
}
