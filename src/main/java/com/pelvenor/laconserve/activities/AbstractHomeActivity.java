/*
 * Builds the home screen: news and recipes load in parallel, and once both have arrived they fill
 * one list with up to three recipes, a title row, then every article. Subclasses decide how a
 * tapped article or recipe is shown. On creation the activity also checks for Google Play
 * Services. If the check passes and no usable registration id is stored, it registers with GCM in
 * the background. The id is saved in shared preferences together with the app version code, so an
 * app update forces a new registration.
 */
package com.pelvenor.laconserve.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.phone.MarksActivity;
import com.pelvenor.laconserve.adapters.NewsRecetteAdapter;
import com.pelvenor.laconserve.adapters.NewsRecetteHolder;
import com.pelvenor.laconserve.model.services.NewsResult;
import com.pelvenor.laconserve.model.services.RecipiesParam;
import com.pelvenor.laconserve.model.services.RecipiesResult;
import com.pelvenor.laconserve.tasks.LoadNewsTask;
import com.pelvenor.laconserve.tasks.LoadResultsTask;
import com.pelvenor.laconserve.utils.LaConserveUtils;
import com.pelvenor.sdk.utils.LoadableContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractHomeActivity extends AbstractLCActivity {

    /**
     * Request code handed to the Play Services error dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * The log tag is taken from SplashActivity, so these logs appear under that class name.
     */
    private final static String TAG = SplashActivity.class.getSimpleName();


    /**
     * Preferences key for the GCM registration id.
     */
    public final static String PROPERTY_REG_ID = "registration_id";
    /**
     * Preferences key for the version code the stored id was obtained with; getRegistrationId
     * compares it to the current one.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Set in onCreate when Play Services is available, or created in the background task if still
     * null.
     */
    GoogleCloudMessaging gcm;

    /**
     * Empty when nothing is stored or the stored id belongs to another app version; otherwise the
     * current registration id.
     */
    String regid;
    /**
     * Created in displayResults; the item click listener reads rows from it by position.
     */
    private NewsRecetteAdapter adapter;

    /**
     * Only opens MarksActivity on non-tablet devices; on tablets this does nothing.
     */
    protected void displayMarks() {
        if (!LaConserveUtils.isTablet(this)) {
            startActivity(new Intent(this, MarksActivity.class));
        }
    }

    /**
     * Holds both load results; the list is built only once newsData and recipesData are both
     * non-null, whichever task finishes last.
     */
    private LoadableContent loadableContent = new LoadableContent() {

        private NewsResult newsData;
        private RecipiesResult recipesData;

        @Override
        protected void displayAlternative() {
        }

        @Override
        protected void displayLoading() {
            // The spinner stays visible until displayResults hides it.
            findViewById(R.id.home_progress).setVisibility(View.VISIBLE);

        }

        @Override
        protected void displayResults() {
            final ListView lList = (ListView) findViewById(R.id.home_news_list);
            lList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position covers every row, including the title row; that row has neither
                    // article nor recipe, so tapping it does nothing.
                    NewsRecetteHolder item = adapter.getData().get(position);
                    if (item.getArticle() != null) {
                        displayNews(item.getArticle());
                    } else if (item.getRecette() != null) {
                        displayRecette(item.getRecette());
                    }
                }
            });
            adapter = new NewsRecetteAdapter(AbstractHomeActivity.this);
            lList.setAdapter(adapter);
            List<NewsRecetteHolder> items = new ArrayList<>();
            int i = 0;
            NewsRecetteHolder holder;
            // Adds at most three recipes: i counts rows added and the loop stops after the third,
            // so five recipes give three rows.
            for (RecipiesResult.Recipe recipe : recipesData.getData().getRecipes()) {
                holder = new NewsRecetteHolder();
                holder.setArticle(null);
                holder.setRecette(recipe);
                items.add(holder);
                i++;
                if (i >= 3) {
                    break;
                }
            }

            // Title row separating the recipes from the news, carrying only a string resource.
            holder = new NewsRecetteHolder();
            holder.setTitle(R.string.home_actus);
            holder.setRecette(null);
            holder.setArticle(null);
            items.add(holder);

            // All articles follow the title row, so 3 recipes and 10 articles make 14 rows.
            for (NewsResult.Article article : newsData.getArticle()) {
                holder = new NewsRecetteHolder();
                holder.setArticle(article);
                holder.setRecette(null);
                items.add(holder);
            }

            adapter.setData(items);

            // Hidden only after the adapter has its data.
            findViewById(R.id.home_progress).setVisibility(View.GONE);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected boolean isResultsAvailable() {
            // Both results are required; a single one is not enough to build the mixed list.
            return newsData != null && recipesData != null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void launchLoadTask() {
            // Both tasks start at once; each handler stores its result and builds the list only if
            // the other result is already there, so the order of completion does not matter.
            new LoadNewsTask(AbstractHomeActivity.this) {
                @Override
                protected void handleResult(NewsResult pResult) {
                    newsData = pResult;
                    if (isResultsAvailable()) {
                        displayResults();
                    }
                }
            }.launch();

            new LoadResultsTask(AbstractHomeActivity.this, new RecipiesParam()) {
                @Override
                protected void handleResult(RecipiesResult pResult) {
                    recipesData = pResult;
                    if (isResultsAvailable()) {
                        displayResults();
                    }
                }
            }.launch();
        }
    };

    /**
     * Called with the article of a tapped news row.
     */
    protected abstract void displayNews(NewsResult.Article pArticle);

    /**
     * Called with the recipe of a tapped recipe row.
     */
    protected abstract void displayRecette(RecipiesResult.Recipe pRecette);


    /**
     * Returns the versionCode of the installed package; a missing package is rethrown as a
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content loading starts before the Play Services check, so the list loads even without
        // GCM.
        loadableContent.load();

        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(this);

            // An empty id means no id is stored or it came from an older version, so a new
            // registration is requested.
            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }

    }

    /**
     * Returns true only on SUCCESS; a user-recoverable error shows the resolution dialog but still
     * returns false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Registration runs on an AsyncTask because gcm.register blocks on the network.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(AbstractHomeActivity.this);
                    }
                    // The sender id comes from a string resource.
                    regid = gcm.register(getString(R.string.c2dm_sender));

                    // Persist the regID - no need to register again.
                    storeRegistrationId(AbstractHomeActivity.this, regid);
                } catch (IOException ex) {
                    // Nothing is stored, so registration is tried again on the next start.
                }
                return null;
            }

            // Nothing to do on the main thread afterwards; the id is already stored.
            @Override
            protected void onPostExecute(Void msg) {
            }
        }.execute(null, null, null);
    }

    /**
     * Saves the id with the current version code so getRegistrationId can detect an update; apply
     * writes asynchronously.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences();
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();

    }

    /**
     * Returns "" when no id is stored or the stored version differs; a missing version defaults to
     * Integer.MIN_VALUE, so it never matches. Example: stored 4 and current 5 gives "".
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGcmPreferences() {
        // Preferences file named after SplashActivity, private to the app.
        return getSharedPreferences(SplashActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
}
