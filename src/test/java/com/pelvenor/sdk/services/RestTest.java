/*
 * Runs the app's recipe services against a server on the local host and checks what goes on the
 * wire through a response interceptor added to the shared HTTP client. post builds a recipes query
 * and records each exchange's form body, MDATA header, content type and answer encoding in mSent.
 * It then removes the interceptor so that later requests are not recorded. The tests cover
 * parameter encoding, the MDATA device header, caching of identical queries, empty answers, error
 * messages mapped from exceptions, and that a request leaves no header, pooled connection or
 * credentials behind for the next one.
 */
package com.pelvenor.sdk.services;

import static org.junit.Assert.*;

import android.content.Context;

import com.pelvenor.laconserve.AppTestCase;
import com.pelvenor.laconserve.model.services.RecipeDetailParam;
import com.pelvenor.laconserve.model.services.RecipiesParam;
import com.pelvenor.laconserve.model.services.RecipiesResult;
import com.pelvenor.laconserve.services.RecipeDetailService;
import com.pelvenor.laconserve.services.RecipiesService;
import com.pelvenor.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * L1: the REST services, through an app service against the web services stand-in.
 */
public class RestTest extends AppTestCase {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/** Requests seen on the wire: form body, MDATA header, content type, answer encoding. */
	private final List<String[]> mSent = new ArrayList<>();

	private RecipiesResult post(RecipiesService pService, int pType, int pTimeC) throws Exception {
		RecipiesParam lParam = new RecipiesParam();
		lParam.setType(pType);
		lParam.setTimeC(pTimeC);
		// The spy runs once the answer arrives and reads the sent request from the HTTP context.
		// The cast holds because service requests are POSTs with a body.
		HttpResponseInterceptor lSpy = (pResponse, pHttpContext) -> {
			HttpRequest lRequest = (HttpRequest) pHttpContext.getAttribute(ExecutionContext.HTTP_REQUEST);
			mSent.add(new String[] { EntityUtils.toString(((HttpEntityEnclosingRequest) lRequest).getEntity()),
					lRequest.getFirstHeader("MDATA").getValue(), lRequest.getFirstHeader("Content-Type").getValue(),
					String.valueOf(pResponse.getFirstHeader("Content-Encoding")) });
		};
		// The client is shared, so the spy is removed in finally even when the request throws.
		HttpHelper.getClient().addResponseInterceptor(lSpy);
		try {
			return pService.executePostRequest(mContext, lParam);
		} finally {
			// Removal matches by class, and the lambda above is the only interceptor of its class.
			HttpHelper.getClient().removeResponseInterceptorByClass(lSpy.getClass());
		}
	}

	@Test
	public void postSendsParamsAndHeaderThenCachesAndChecksEmptyAnswers() throws Exception {
		RecipiesService lService = ServiceProvider.getInstance().getService(mContext, RecipiesService.class);
		RecipiesResult lDesserts = post(lService, 3, 0);
		assertEquals(1, mSent.size());
		// Parameters left unset are still sent as 0. The order of the pairs is not fixed, hence
		// the set comparison.
		assertEquals(new HashSet<>(Arrays.asList("type=3", "timeC=0", "timeP=0", "sort=0")),
				new HashSet<>(Arrays.asList(mSent.get(0)[0].split("&"))));
		JSONObject lHeader = new JSONObject(mSent.get(0)[1]);
		assertEquals("android", lHeader.getJSONObject("device").getString("os"));
		assertEquals("com.pelvenor.laconserve", lHeader.getJSONObject("bundle").getString("identifier"));
		// The udid only has to be non-empty because its value depends on the device.
		assertTrue(lHeader.getJSONObject("bundle").getString("udid").length() > 0);
		assertTrue(mSent.get(0)[2].startsWith(HttpHelper.MIME_FORM_ENCODED));
		// The recorded Content-Encoding header text must name gzip, so the answer came back
		// compressed.
		assertTrue(mSent.get(0)[3].contains("gzip"));
		assertEquals(3, lDesserts.getData().getRecipes().size());
		assertEquals("Charlotte aux poires", lDesserts.getData().getRecipes().get(0).getTitle());

		// The same parameters return the very same object while mSent stays at one, so the second
		// call was served from the cache.
		assertSame(lDesserts, post(lService, 3, 0));
		assertEquals(1, mSent.size());

		// New parameters reach the server, which answers with no recipes. data must still be
		// non-null and hold an empty list.
		RecipiesResult lNone = post(lService, 1, 4);
		assertEquals(2, mSent.size());
		assertNotNull(lNone.getData());
		assertTrue(lNone.getData().getRecipes().isEmpty());
	}

	@Test
	public void paramsDropEmptyValuesAndErrorsGetMessages() throws Exception {
		RecipeDetailParam lDetail = new RecipeDetailParam();
		lDetail.setId(4);
		// An empty ids string is dropped from the parameter map, leaving only id.
		lDetail.setIds("");
		assertEquals("{id=4}", new RecipeDetailService().buildMapOfParams(mContext, lDetail).toString());
		lDetail = new RecipeDetailParam();
		lDetail.setIds("1; 4");
		// ids "1; 4" names two recipes, and the GET returns both.
		assertEquals(2, new RecipeDetailService().executeGetRequest(mContext, lDetail).getData().getRecipes().size());

		RecipiesService lService = new RecipiesService();
		// handleException maps an IllegalArgumentException to the build-params message and any
		// other runtime exception to the unknown-error message.
		assertEquals(mContext.getString(R.string.error_build_params),
				lService.handleException(mContext, new IllegalArgumentException()).getMessage());
		assertEquals(mContext.getString(R.string.error_unknown),
				lService.handleException(mContext, new RuntimeException()).getMessage());
		RecipiesService lDown = new RecipiesService() {
			@Override
			protected String getServiceUrl(Context pContext) {
				// No server answers on this port, so the request fails and the thrown message must
				// be the I/O error text.
				return "http://127.0.0.1:9/recipes";
			}
		};
		try {
			lDown.executePostRequest(mContext, new RecipiesParam());
			fail();
		} catch (Exception pException) {
			assertEquals(mContext.getString(R.string.error_io), pException.getMessage());
		}
		RecipiesService lNotJson = new RecipiesService() {
			@Override
			protected String getServiceUrl(Context pContext) {
				// This address does not answer with recipe JSON, and the resulting failure
				// surfaces as the unknown-error message.
				return "http://127.0.0.1:8642/news";
			}
		};
		try {
			lNotJson.executePostRequest(mContext, new RecipiesParam());
			fail();
		} catch (Exception pException) {
			assertEquals(mContext.getString(R.string.error_unknown), pException.getMessage());
		}
	}

	@Test
	public void laterRequestsKeepNoHeaderConnectionNorCredentialsOfEarlierOnes() throws Exception {
		// A service POST comes first, so the client has just sent an MDATA header before the plain
		// GETs below.
		post(ServiceProvider.getInstance().getService(mContext, RecipiesService.class), 3, 0);
		HttpHelper lHelper = AbstractRESTService.getHttpHelper();
		List<Header> lMdata = new ArrayList<>();
		HttpResponseInterceptor lSpy = (pResponse, pHttpContext) -> lMdata.add(((HttpRequest) pHttpContext
				.getAttribute(ExecutionContext.HTTP_REQUEST)).getFirstHeader("MDATA"));
		ThreadSafeClientConnManager lPool = (ThreadSafeClientConnManager) HttpHelper.getClient().getConnectionManager();
		// Connections pooled before the GETs. The count must be the same afterwards, so neither
		// GET leaves a connection behind.
		int lOpen = lPool.getConnectionsInPool();
		HttpHelper.getClient().addResponseInterceptor(lSpy);
		try {
			// Neither GET may carry the MDATA header from the earlier POST, so the spy must record
			// null twice.
			lHelper.performGet(new HttpHelper.RequestHandler() {
				@Override
				public boolean handleRequestResponse(HttpResponse pResponse) {
					return false;
				}
			}, "http://127.0.0.1:8642/news", null);
			// The user name and password given for this one GET must not remain in the client's
			// credentials provider afterwards.
			lHelper.performGet("http://127.0.0.1:8642/news", "cook", "secret", null);
		} finally {
			HttpHelper.getClient().removeResponseInterceptorByClass(lSpy.getClass());
		}
		assertEquals(Arrays.asList((Header) null, null), lMdata);
		assertEquals(lOpen, lPool.getConnectionsInPool());
		assertNull(HttpHelper.getClient().getCredentialsProvider().getCredentials(new AuthScope("localhost", 8642)));
	}
}
