package com.pelvenor.sdk.services;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.pelvenor.sdk.R;
import com.pelvenor.sdk.bundleUdid.BundleUdidData;
import com.pelvenor.sdk.bundleUdid.BundleUdidMemory;
import com.pelvenor.sdk.memory.MemoryProvider;
import com.pelvenor.sdk.model.AbstractData;
import com.pelvenor.sdk.model.JSONConverter;
import com.pelvenor.sdk.notifications.memory.C2DMMemory;
import com.pelvenor.sdk.notifications.model.C2DMData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Consumes the REST services on Android.
 */

public abstract class AbstractRESTService<P extends AbstractData, T extends AbstractData> {

    /**
     * When the web service generates an error, data can be set to one of the
     * following descriptions of emptiness. This array contains known examples of
     * these kind of REST calls result.
     */
    protected static final String[] EMPTY_DATA = { "{\"data\":[]}",
            "{\"data\":\"\"}", "", "{\"data\":\"\"}\\n", "{\"data\":[]}\\n", };
    private static final HttpHelper httpHelper = new HttpHelper();
    private static volatile Map<String, String> header;
    /***
     * Tag for outputting logs.
     */
    private static final String TAG = AbstractRESTService.class
            .getCanonicalName();
    private final HashMap<P, T> postCache = new HashMap<P, T>();

    /**
     * Gets the singleton which performs HTTP calls.
     * 
     * @return The {@link HttpHelper}
     */
    public static HttpHelper getHttpHelper() {
        return AbstractRESTService.httpHelper;
    }

    /**
     * Perform an HTTP GET to a given URL with the given parameters.
     * 
     * @param pContext
     *            The context
     * @param pParams
     *            The data set of parameters
     * @return the Results
     * @throws Exception
     *             If an exception occurs
     * 
     * 
     */
    public T executeGetRequest(Context pContext, P pParams) throws Exception {

        try {

            // Check if request already done

            if (isPostRequestsCached()) {

                // GET and POST share this cache and match only on params equality, so a GET and a
                // POST with equal params return each other's result. The lookup and the later put
                // lock separately, so concurrent equal requests can both reach the network, and
                // the later put replaces the earlier result.
                synchronized (postCache) {

                    for (P lKey : postCache.keySet()) {
                        if (lKey.equals(pParams)) {
                            return postCache.get(lKey);
                        }
                    }

                }

            }

            Log.d(TAG, "Request launching...");
            Log.d(TAG, "Timeout: " + getMaxRequestWaitingTime(pContext) + "s");
            Log.d(TAG, "Url: " + getServiceUrl(pContext));

            // Update HTTPClient parameters
            getHttpHelper().updateHttpParams(
                    updateHttpParams(pContext, HttpHelper.getClient()
                            .getParams()));

            // Perform HTTP GET
            Map<String, String> mapOfParams = buildMapOfParams(pContext, pParams);
            Log.d(TAG, "Params: " + mapOfParams.toString());

            String url = getServiceUrl(pContext);

            if (!mapOfParams.isEmpty()) {
                url = url + "?";
            }

            for (Map.Entry<String, String> lEntry : mapOfParams.entrySet()) {
                // URL-encoding runs after encodeParamValue, so an override that already
                // percent-encodes would be encoded twice.
                url = url + URLEncoder.encode(lEntry.getKey(), "UTF-8") + "="
                        + URLEncoder.encode(lEntry.getValue(), "UTF-8") + "&";
            }

            if (!mapOfParams.isEmpty()) {
                url = url.substring(0, url.length() - 1);
            }

            String lString = getHttpHelper().performGet(url);
            Log.d(TAG, "Result: " + lString);

            // Format data for parsing
            lString = updateStringResult(lString);

            // Parse JSON into object
            T lResults = parseResult(lString);

            // Update results with parameters for future usages
            updateResults(pParams, lResults);

            // Only successful parses get here. Exceptions skip the put, so failures are never
            // cached, but empty-data results are. Entries are only added; nothing in this class
            // removes them.
            if (isPostRequestsCached()) {

                synchronized (postCache) {
                    postCache.put(pParams, lResults);
                }

            }

            return lResults;

        } catch (Exception e) {
            Exception lExceptionToRaise = handleException(pContext, e);
            if (lExceptionToRaise != null) {
                throw lExceptionToRaise;
            }
            return null;
        }

    }

    /**
     * Perform an HTTP POST to a given URL with the given parameters.
     * 
     * @param pContext
     *            The context
     * @param pParams
     *            The data set of parameters
     * @return the Results
     * @throws Exception
     *             If an exception occurs
     * 
     * 
     */
    public T executePostRequest(Context pContext, P pParams) throws Exception {

        try {

            // Check if request already done

            if (isPostRequestsCached()) {

                synchronized (postCache) {

                    for (P lKey : postCache.keySet()) {
                        if (lKey.equals(pParams)) {
                            return postCache.get(lKey);
                        }
                    }

                }

            }

            Log.d(TAG, "Request launching...");
            Log.d(TAG, "Timeout: " + getMaxRequestWaitingTime(pContext) + "s");
            Log.d(TAG, "Url: " + getServiceUrl(pContext));

            // POST is the only path that sends headers; this call also builds the header on first
            // use.
            Log.d(TAG, "Headers :" + getHeaders(pContext).toString());

            // Update HTTPClient parameters
            getHttpHelper().updateHttpParams(
                    updateHttpParams(pContext, HttpHelper.getClient()
                            .getParams()));

            // Perform HTTP POST
            String lString;

            Map<String, String> mapOfParams = buildMapOfParams(pContext, pParams);

            Log.d(TAG, "Params: " + mapOfParams.toString());

            lString = getHttpHelper().performPost(getServiceUrl(pContext),
                    null, null, getHeaders(pContext), mapOfParams);

            Log.d(TAG, "Result: " + lString);

            // Format data for parsing
            lString = updateStringResult(lString);

            // Parse JSON into object
            T lResults = parseResult(lString);

            // Update results with parameters for future usages
            updateResults(pParams, lResults);

            if (isPostRequestsCached()) {

                synchronized (postCache) {
                    postCache.put(pParams, lResults);
                }

            }

            return lResults;

        } catch (Exception e) {
            Exception lExceptionToRaise = handleException(pContext, e);
            if (lExceptionToRaise != null) {
                throw lExceptionToRaise;
            }
            return null;
        }

    }

    /**
     * Build a MAP of string mapping the URL parameters of the HTTP request where
     * the key is the URL parameter identifier, and the value is the value of the
     * parameter.
     * 
     * In order to do so, all getter methods of the Parameters class are checked.
     * They are used to extract parameter keys and parameter values to fill this
     * MAP and then, perform the HTTP request
     * 
     * @param pContext
     *            The context
     * @param pParams
     *            An object of the Parameters class, filled with parameters
     * @return the MAP of string representing the URL parameters. Keys are the URL
     *         parameter identifiers, and values are the values of the
     *         corresponding parameters
     * @throws SecurityException
     *             If a security error occurs
     * @throws NoSuchMethodException
     *             If the method was not found
     * @throws IllegalArgumentException
     *             If the argument is illegal
     * @throws IllegalAccessException
     *             If the access is illegal
     * @throws InvocationTargetException
     *             If the target is not good
     */
    protected Map<String, String> buildMapOfParams(Context pContext, P pParams)
            throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Map<String, String> lMap = new HashMap<String, String>();

        for (Field lField : pParams.getFields()) {
            Method lGetter = AbstractData.getGetter(pParams.getClass(), lField);
            String lParamName = pParams.convertFieldNameToKey(lField.getName());
            Object lValue = lGetter.invoke(pParams);

            // Null values and values whose toString is empty are left out. An empty ArrayList
            // prints "[]", so it passes this check and needs the explicit isEmpty test below.
            if (lValue != null && lValue.toString().length() > 0) {

                // Order matters: a value that is both an IMapParam and an AbstractData is sent as
                // map entries. Other List types that are not ArrayList fall through to toString.
                if (IMapParam.class.isInstance(lValue)) {

                    IMapParam lMapParam = (IMapParam) lValue;

                    for (Map.Entry<String, String> lEntry : lMapParam.getEntries().entrySet()) {
                        // Produces keys like name[key]. Keys already in the map, including ones
                        // from earlier fields, are overwritten.
                        lMap.put(
                                encodeParamValue(lParamName + "[" + lEntry.getKey() + "]"),
                                encodeParamValue(lEntry.getValue()));
                    }

                } else if (IArrayParam.class.isInstance(lValue)) {

                    IArrayParam lArrayParam = (IArrayParam) lValue;

                    int i = 0;
                    for (String lStringValue : lArrayParam.getValues()) {

                        // Produces keys name[0], name[1] and so on, in the order getValues yields
                        // them.
                        lMap.put(encodeParamValue(lParamName + "[" + i + "]"),
                                encodeParamValue(lStringValue));
                        i++;

                    }

                } else if (AbstractData.class.isInstance(lValue)) {
                    // The JSON text bypasses encodeParamValue; only the key goes through it.
                    lMap.put(encodeParamValue(lParamName),
                            JSONConverter.getInstance()
                                    .encodeData((AbstractData) lValue).toString());
                } else if (ArrayList.class.isInstance(lValue)) {
                    if (!((ArrayList<?>) lValue).isEmpty()) {
                        lMap.put(encodeParamValue(lParamName), JSONConverter
                                .getInstance().encodeList((List<?>) lValue)
                                .toString());
                    }
                } else {
                    lMap.put(encodeParamValue(lParamName),
                            encodeParamValue(lValue.toString()));
                }
            }
        }

        return lMap;
    }

    /**
     * Analyze the result data to check if the researched result isn't empty.
     * 
     * @param pContent
     *            The data to verify
     * @return True if the result matches a known empty or error response,
     *         false otherwise
     */
    protected boolean checkError(String pContent) {
        boolean lHasError = false;

        for (String lEmptyData : EMPTY_DATA) {
            // The match is case-insensitive and must cover the whole string; extra whitespace or
            // any other envelope counts as real data.
            if (pContent.equalsIgnoreCase(lEmptyData)) {
                lHasError = true;
                break;
            }
        }
        return lHasError;
    }

    /**
     * Method used to configure some timeout parameters for an HTTP connection.
     * 
     * @param pContext
     *            The context
     * @param pParams
     *            Parameters of the connection
     */
    protected void configureHttpParams(Context pContext, HttpParams pParams) {
        // Seconds are converted to milliseconds, so 10.0 becomes 10000.
        HttpConnectionParams.setConnectionTimeout(pParams, (int) (1000 * getMaxRequestWaitingTime(pContext)));
        HttpConnectionParams.setSoTimeout(pParams, (int) (1000 * getMaxRequestWaitingTime(pContext)));
        HttpConnectionParams.setTcpNoDelay(pParams, true);
        HttpProtocolParams.setUseExpectContinue(pParams, false);
    }

    /**
     * Converts the data from an input stream to string to be parsed.
     * 
     * @param pIs
     *            The input stream to be converted
     * @return The string containing the data of an input stream
     * @throws IOException
     *             If an exception occurs during the conversion process
     */
    protected String convertInputStreamToString(InputStream pIs) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(pIs));
        StringBuilder builder = new StringBuilder();
        String line = "";

        // Every line, including the last, gets "\n" appended, so "\r\n" endings come out as "\n".
        // The reader uses the platform default charset.
        while ((line = reader.readLine()) != null) {
            builder.append(line + "\n");
        }

        // The stream is closed only when reading finishes without an exception.
        pIs.close();

        return builder.toString();
    }

    /**
     * Supplied to sub-classes should they want to modify the parameter
     * value according to their needs (values are URL-encoded when sent).
     * @param pData The data
     * @return the parsed data
     */
    protected String encodeParamValue(String pData) {
        // The default returns the value unchanged. GET requests URL-encode it afterwards.
        return pData;
    }

    /**
     * Gets the headers, used to identify the device.
     * 
     * @param pContext
     *            The context of the activity
     * @return The headers
     */
    protected Map<String, String> getHeaders(Context pContext) {

        // The header is built once for the whole process and then reused, so later changes to the
        // registration id, bundle udid or Bluetooth name are not sent. The null check is not
        // locked, so two threads may both build it, and the last assignment wins.
        if (AbstractRESTService.header == null) {

            // Create the JSON Object MDATA for the webservices header

            PelvenorHeader lHeader = new PelvenorHeader();
            lHeader.getDevice().setUdid(
                    Settings.Secure.getString(pContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID));

            // The name is set only when an adapter exists and BLUETOOTH is granted; otherwise it
            // stays null.
            if (BluetoothAdapter.getDefaultAdapter() != null) {
				if (pContext.getPackageManager()
						.checkPermission(Manifest.permission.BLUETOOTH,
								pContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
					lHeader.getDevice().setName(
							BluetoothAdapter.getDefaultAdapter().getName());
				}
				
			}

            lHeader.getDevice().setVersion(android.os.Build.VERSION.RELEASE);
            lHeader.getDevice().setLanguage(Locale.getDefault().getLanguage());
            // Build.DEVICE is what goes into the model field.
            lHeader.getDevice().setModel(android.os.Build.DEVICE);

            // Get the C2DM Data
            C2DMData lData = MemoryProvider.getInstance()
                    .getService(pContext, C2DMMemory.class).getData();

            lHeader.getDevice().setToken(lData.getRegistrationId());

            // Identifier and distribution both receive the package name.
            lHeader.getBundle().setIdentifier(
                    pContext.getApplicationContext().getPackageName());
            lHeader.getBundle().setDistribution(
                    pContext.getApplicationContext().getPackageName());

            lHeader.getBundle().setVersion(pContext.getString(R.string.app_version));
            
            
            // Get the bundle unique identifier

            BundleUdidData udidData = MemoryProvider.getInstance()
                    .getService(pContext, BundleUdidMemory.class).getData();

            lHeader.getBundle().setUdid(udidData.getUdid());

            try {

                // Get the application Version Code
                PackageInfo lInfo = pContext.getPackageManager().getPackageInfo(
                        pContext.getPackageName(), 0);

                // If the package lookup fails, versionCode keeps its default of 0 and the header
                // is still built.
                lHeader.getBundle().setVersionCode(lInfo.versionCode);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Map<String, String> lNewHeader = new HashMap<String, String>();
            lNewHeader.put("MDATA", JSONConverter.getInstance()
                    .encodeData(lHeader).toString());
            AbstractRESTService.header = lNewHeader;

            Log.d(TAG, "Headers: " + AbstractRESTService.header);

        }

        return AbstractRESTService.header;
    }

    /**
     * Gets the time within which the HTTP requests must work, else a timeout
     * exception is thrown.
     * 
     * To override!
     * 
     * @param pContext
     *            The context
     * @return The time in seconds
     */
    protected double getMaxRequestWaitingTime(Context pContext) {
        // Overrides return seconds; the value is multiplied by 1000 and cast to int for the
        // client.
        return 10.;
    }

    /**
     * Gets the URI of the REST Web Service to consume .
     * 
     * @param pContext
     *            The context
     * @return The URI
     */
    protected abstract String getServiceUrl(Context pContext);

    /**
     * Gets the class of the results of the current REST web service.
     * 
     * @return The class
     */
    protected abstract Class<T> getResultsClass();

    /**
     * Handles exception by wrapping it in an exception with a localized
     * message.
     * 
     * @param pContext
     *            The context
     * @param _e
     *            The exception to handle
     * @return the generated exception, or null if nothing is to be raised
     */
    protected Exception handleException(Context pContext, Exception _e) {
        _e.printStackTrace();

        String lMessage = pContext.getString(R.string.error_unknown);

        if (SocketTimeoutException.class.isInstance(_e)) {
            lMessage = pContext.getString(R.string.error_socket_timeout);
        } else if (IOException.class.isInstance(_e)) {
            lMessage = pContext.getString(R.string.error_io);
        }

        if (IllegalArgumentException.class.isInstance(_e)) {
            lMessage = pContext.getString(R.string.error_build_params);
        }

        if (SecurityException.class.isInstance(_e)) {
            lMessage = pContext.getString(R.string.error_build_params);
        }

        if (IllegalAccessException.class.isInstance(_e)) {
            lMessage = pContext.getString(R.string.error_build_params);
        }

        if (NoSuchMethodException.class.isInstance(_e)) {
            lMessage = pContext.getString(R.string.error_build_params);
        }

        if (URISyntaxException.class.isInstance(_e)) {
            lMessage = pContext.getString(R.string.error_build_params);
        }

        if (ClientProtocolException.class.isInstance(_e)) {
            lMessage = pContext.getString(R.string.error_http_protocol);
        }

        if (InstantiationException.class.isInstance(_e)) {
            lMessage = pContext.getString(R.string.error_instanciation);
        }

        // Always returns an exception with the default code, so the callers' null branch is
        // reached only when a subclass returns null. Checks run in order and later matches win: a
        // ClientProtocolException is also an IOException, so error_io is replaced by
        // error_http_protocol. A RuntimeException from parseResult matches none of them and keeps
        // error_unknown.
        return new Exception(lMessage, _e);
    }

    /**
     * If true, post request results are cached.
     * 
     * To override!
     * 
     * @return True if post requests must be cached, else false
     */
    protected boolean isPostRequestsCached() {
        // Despite the name, this also controls GET caching.
        return true;
    }

    /**
     * Parse a string into an object of the current class of results.
     * 
     * @param pContent
     *            The content to parse
     * @return The object parsed from the string
     * @throws IllegalAccessException
     *             If an error occurs
     * @throws InstantiationException
     *             If an error occurs
     */
    protected T parseResult(String pContent) throws IllegalAccessException, InstantiationException {
        // An empty or error body yields a default-constructed instance rather than null. A decode
        // failure is wrapped in a RuntimeException, so handleException maps it to error_unknown.
        boolean lHasError = checkError(pContent);

        // Instantiate the value to return
        T lResults = getResultsClass().newInstance();

        if (!lHasError) {
            try {
                lResults = lResults.getConverter().decodeString(pContent,
                        getResultsClass());
            } catch (Exception pException) {
                throw new RuntimeException(pException);
            }
        }

        return lResults;
    }

    /**
     * Update, if necessary, the parameters of the HTTPClient.
     * 
     * @param pContext
     *            The context
     * @param pOldParams
     *            The old parameters of the HTTPClient
     * @return The new parameters
     */
    protected HttpParams updateHttpParams(Context pContext, HttpParams pOldParams) {
        // Changes go on a copy, so the client's current params object is not modified in place. A
        // wait of 2.5 s becomes 2500 ms; fractions below a millisecond are truncated.
        HttpParams lNewParams = pOldParams.copy();

        HttpConnectionParams.setConnectionTimeout(lNewParams, (int) (1000 * getMaxRequestWaitingTime(pContext)));
        HttpConnectionParams.setSoTimeout(lNewParams, (int) (1000 * getMaxRequestWaitingTime(pContext)));

        return lNewParams;
    }

    /**
     * Hook for sub-classes that need to process the results; does nothing by
     * default.
     * 
     * @param pParams The parameters
     * @param pResults The results
     */
    protected void updateResults(P pParams, T pResults) {

    }

    /**
     * This method is called to format the received data into the right format,
     * so that it can be parsed.
     * 
     * To override!
     * 
     * @param pString
     *            The string to format
     * @return The formatted string
     */
    protected String updateStringResult(String pString) {

        // A null body becomes "", which checkError treats as empty, so parseResult returns a
        // fresh, undecoded results instance.
        if (pString == null) {
            pString = "";
        }

        return pString.replaceAll("\n", "\\\\n").replaceAll("\\\\r", "")
                .replaceAll("\\\\u0092", "'").replaceAll("\\\\u0080", "\u20ac");
    }

    /**
     * Headers
     */
    public static class PelvenorHeader extends AbstractData {

        private Bundle bundle;

        private Device device;

        public Bundle getBundle() {
            return this.bundle;
        }

        public Device getDevice() {
            return this.device;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public void setDevice(Device device) {
            this.device = device;
        }

        public static class Bundle extends AbstractData {
            private String version, identifier, distribution, udid;
            private int versionCode;

            public String getDistribution() {
                return this.distribution;
            }

            public String getIdentifier() {
                return this.identifier;
            }

            public String getVersion() {
                return this.version;
            }

            public void setDistribution(String distribution) {
                this.distribution = distribution;
            }

            public void setIdentifier(String identifier) {
                this.identifier = identifier;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public int getVersionCode() {
                return this.versionCode;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }

            public void setUdid(String udid) {
                this.udid = udid;
            }

            public String getUdid() {
                return this.udid;
            }

        }

        public static class Device extends AbstractData {

            /**
             * The os field starts as "android" and is never set in this class.
             */
            private String os = "android", udid, name, language, version, model,
                    token;

            public String getLanguage() {
                return this.language;
            }

            public String getModel() {
                return this.model;
            }

            public String getName() {
                return this.name;
            }

            public String getOs() {
                return this.os;
            }

            public String getUdid() {
                return this.udid;
            }

            public String getVersion() {
                return this.version;
            }

            public String getToken() {
                return this.token;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOs(String os) {
                this.os = os;
            }

            public void setUdid(String udid) {
                this.udid = udid;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public void setToken(String token) {
                this.token = token;
            }
        }

    }

}
