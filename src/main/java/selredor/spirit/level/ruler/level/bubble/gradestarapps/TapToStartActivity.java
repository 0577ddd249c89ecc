/*
 * Runs a start screen that shows a banner, keeps an interstitial request in place, and fills a
 * four-column grid of promoted apps listed by a remote server. onCreate decrypts the server base
 * URL into baseUrl and then starts background tasks. These are a download count on first launch,
 * plus fetchAds and fetchExitAds, which append parsed entries to appList and exitAppList. Each
 * fetch task calls showAdLayout on the UI thread when it finishes, and that method builds the grid
 * at most once from appList. openStore posts a click count and opens a store page, back presses go
 * through interstitialAd or ExitActivity, and an "ACTION_CLOSE" broadcast finishes the activity.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.AppViewHolder;
import app.ui.common.ItemClickSupport;
import app.ui.common.TapToStartItemListener;
import app.ui.common.TapToStartPrivacyListener;

import c.b.b.a.a.l;
import com.squareup.picasso.Picasso;

import com.google.ads.mediation.admob.AdMobAdapter;

import selredor.spirit.level.ruler.level.bubble.MainActivity;
import selredor.spirit.level.ruler.level.bubble.R;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TapToStartActivity extends androidx.appcompat.app.AppCompatActivity {

    public LinearLayout startButton;
    /**
     * Prefix for every server endpoint. It is set in onCreate from the decrypted string, and each
     * request method appends its own script name, so onCreate must run before any task reads it.
     */
    public String baseUrl = "";

    public Context context;
    public SharedPreferences adPrefs;

    public RecyclerView adRecyclerView;
    /**
     * Filled by fetchAds on a background thread and shown by the grid; entries are only appended,
     * never cleared.
     */
    public ArrayList<AppItem> appList = new ArrayList<AppItem>();
    /**
     * Filled by fetchExitAds; AppItem.allItems is pointed at this same list once it gets its first
     * entry.
     */
    public ArrayList<AppItem> exitAppList = new ArrayList<AppItem>();

    /**
     * Set only by fetchAds from the reply's "success" value; it stays 0 if that value never
     * parses, and showAdLayout needs it to be 1.
     */
    public int success = 0;
    public TapToStartActivity.ClosingReceiver closingReceiver;
    /**
     * Read from the "ads_const" preference in onCreate. With 0 the banner and interstitial
     * requests go out plain; any other value adds the "npa" extra set to "1" to both.
     */
    public int adsConst = 0;

    public l interstitialAd;
    public RelativeLayout adContainer;
    public TextView privacyText;

    /**
     * Order matters here: context, baseUrl and adsConst are set before the interstitial, banner
     * and tasks that read them, and the receiver is registered here so onDestroy can unregister
     * it.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.taptostart_activity);

        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Setting the status bar color takes effect only when system bar backgrounds are drawn and
        // translucent status is off, hence both flag changes come first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_color2));

        // The static request methods read activity.context from background threads, so it is
        // assigned before any task starts.
        context = this;

        try {

            // decrypt
            SecretKeySpec sks = null;

            String key = "YOUR_AES_KEY_16B";
            // The key string's UTF-8 bytes become the AES key; AES accepts 16, 24 or 32 byte keys,
            // and any other length makes init throw into the catch below.
            sks = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            // ECB with PKCS5 padding decrypts the Base64 text in one doFinal call; a wrong key or
            // bad padding throws, the stack trace is printed, and baseUrl keeps its initial value.
            byte[] decrypted = cipher.doFinal(Base64.decode("qq5Gk7bgqvhJ0xx79+Aj/RyCtqoAvV038gqJZLRhqXriMTz5bDCcQ2vxfcAxkd82B6Q3Q43RGW/qhq7Y9R20LA==", Base64.NO_WRAP));
            baseUrl = new String(decrypted, "UTF-8");

        }catch (Exception e){
            e.printStackTrace();
        }

        adPrefs = getSharedPreferences("pref_ads", MODE_PRIVATE);
        // Defaults to 0 when the preference was never written.
        adsConst = adPrefs.getInt("ads_const", 0);

        adContainer = findViewById(R.id.adView);
        //setup interstitial ad
        interstitialAd = new l(this);
        interstitialAd.d(GradeStarApps_Const.interstitialAdUnitId);
        interstitialAd.c(new c.b.b.a.a.c_2() {
            @Override
            public void c() {
                onInterstitialClosed();
                Intent intent = new Intent(TapToStartActivity.this, ExitActivity.class);
                startActivity(intent);
            }
        });
        // Runs after interstitialAd is created and adsConst is read, since loadInterstitialAd uses
        // both.
        loadInterstitialAd();

        // Create an ad request.
        c.b.b.a.a.e_2.a_2 adRequest;

        c.b.b.a.a.h bannerAdView = new c.b.b.a.a.h(this);
        bannerAdView.setAdSize(c.b.b.a.a.f.k);
        bannerAdView.setAdUnitId(GradeStarApps_Const.bannerAdUnitId);
        adContainer.addView(bannerAdView);
        // Both branches start from the same builder; only a nonzero adsConst attaches the
        // AdMobAdapter extras bundle with "npa" set to "1".
        if(adsConst == 0) {
            adRequest = new c.b.b.a.a.e_2.a_2();
        }else{
            adRequest = new c.b.b.a.a.e_2.a_2();
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest.a(AdMobAdapter.class, extras);
        }
        bannerAdView.a(adRequest.c());

        startButton = findViewById(R.id.btnStart);
        // Starts MainActivity without finishing, so this screen stays underneath on the back
        // stack.
        startButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Intent intent = new Intent(TapToStartActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        IntentFilter intentFilter = new IntentFilter("ACTION_CLOSE");
        closingReceiver = new ClosingReceiver();
        // Registered for the life of the activity and paired with unregisterReceiver in onDestroy.
        this.registerReceiver(closingReceiver,intentFilter);

        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        boolean isOpenedBefore = sp.getBoolean("install_pref", false);
        // commit writes synchronously, so the flag is stored before the count task starts.
        // Example: the first launch reads false, stores true and sends the count; every later
        // launch reads true and skips it.
        if(!isOpenedBefore) {
            sp.edit().putBoolean("install_pref", true).commit();
        }
        if(isOpenedBefore == false)
            new DownloadCountTask().execute();

        // Both tasks call showAdLayout on the UI thread when they finish; it builds the grid once.
        new AdsTask().execute();
        new ExitAdsTask().execute();
    }

    /**
     * Sends this package's download count off the UI thread and ignores the outcome; onPreExecute
     * and onPostExecute only call super.
     */
    public class DownloadCountTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {

            sendDownloadCount(TapToStartActivity.this);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Takes exactly one argument, the clicked package name, read as params[0]; openStore supplies
     * it.
     */
    public class ClickCountTask extends AsyncTask<String, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... params) {

            sendClickCount(TapToStartActivity.this, params[0]);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }


    /**
     * Fetches the main ad list off the UI thread, then calls showAdLayout from onPostExecute,
     * which runs on the UI thread, so view changes there are allowed.
     */
    public class AdsTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {

            fetchAds(TapToStartActivity.this);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            showAdLayout();
        }
    }

    /**
     * Same shape as AdsTask but fills exitAppList; its showAdLayout call builds the grid only if
     * AdsTask already filled appList and the grid is still absent.
     */
    public class ExitAdsTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {

            fetchExitAds(TapToStartActivity.this);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            showAdLayout();
        }
    }


    /**
     * One promoted app as parsed from the server; its fields start as empty strings rather than
     * null.
     */
    public static class AppItem{
        public String name = "";
        public String packageName = "";
        public String iconUrl = "";

        public AppItem(){}

        /**
         * Static, so it outlives any one activity; fetchExitAds assigns it the activity's
         * exitAppList reference.
         */
        public static ArrayList<AppItem> allItems = new ArrayList<>();
    }


    /**
     * Posts a form with the sender package, the clicked package and adtype "1" to updatecount.php,
     * and only logs the reply. Every exception is caught and dropped, and the finally block shuts
     * down this call's own client, so each call starts with a new client.
     */
    public static void sendClickCount(TapToStartActivity activity, String clickedPackageName) {

        HttpClient httpClient = new DefaultHttpClient();
        String url = activity.baseUrl + "updatecount.php";
        HttpPost httpPost = new HttpPost(url);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", activity.context.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", clickedPackageName));
            nameValuePairs.add(new BasicNameValuePair("adtype", "1"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            String data = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", data + "");
        } catch (ClientProtocolException e) {
        } catch (Exception e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Same pattern as sendClickCount, with a single "packagename" field sent to
     * updatedownloadcount.php.
     */
    public static void sendDownloadCount(TapToStartActivity activity) {

        HttpClient httpClient = new DefaultHttpClient();
        String url = activity.baseUrl + "updatedownloadcount.php";
        HttpPost httpPost = new HttpPost(url);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("packagename", activity.context.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            String data = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", data + "");
        } catch (ClientProtocolException e) {
        } catch (Exception e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Posts this package name to getad.php and expects JSON with an int "success" and, when it is
     * 1, a "data" array whose objects carry app_name, package_name and app_icon. Any error is
     * swallowed, so a failed request leaves success and appList as they were.
     */
    public static void fetchAds(TapToStartActivity activity) {

        HttpClient httpClient = new DefaultHttpClient();
        String url = activity.baseUrl + "getad.php";

        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> nameValuePairs = null;
        try {
            // The capacity of 3 is only an initial size; one pair is added.
            nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename",
                    activity.context.getPackageName()));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);

            String data = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", data + "");

            JSONObject obj = new JSONObject(data);
            // Written only here: fetchExitAds keeps its answer to itself, so a failed exit list
            // cannot hide this grid.
            activity.success = obj.getInt("success");
            if(activity.success == 1) {
                // Getting array of apps
                JSONArray jsonArray = obj.getJSONArray("data");

                // looping through all apps
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A missing key throws, which ends the loop with the earlier items kept.
                    // Example: three entries where the second lacks app_icon leave success at 1
                    // and one item in appList.
                    JSONObject c = jsonArray.getJSONObject(i);

                    String name = c.getString("app_name");
                    String package_name = c.getString("package_name");
                    String icon_url = c.getString("app_icon");

                    AppItem item = new AppItem();
                    item.name = name;
                    item.packageName = package_name;
                    item.iconUrl = icon_url;

                    // Items are appended, not replaced, so a second call on the same activity
                    // would add duplicates.
                    activity.appList.add(item);
                }
            }

        } catch (ClientProtocolException e1) {
        } catch (Exception e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Like fetchAds, but posts to getadexit.php, fills exitAppList, and keeps its success value
     * local, so activity.success is untouched.
     */
    public static void fetchExitAds(TapToStartActivity activity) {

        HttpClient httpClient = new DefaultHttpClient();
        String url = activity.baseUrl + "getadexit.php";

        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> nameValuePairs = null;
        try {
            nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename",
                    activity.context.getPackageName()));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);

            String data = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", data + "");

            JSONObject obj = new JSONObject(data);
            int success = obj.getInt("success");
            if(success == 1) {
                // Getting array of apps
                JSONArray jsonArray = obj.getJSONArray("data");

                // looping through all apps
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);

                    String name = c.getString("app_name");
                    // app_desc is required even though it is not stored: an entry without it
                    // throws and ends the loop, dropping that entry and every later one.
                    String desc = c.getString("app_desc");
                    String package_name = c.getString("package_name");
                    String icon_url = c.getString("app_icon");

                    AppItem item = new AppItem();
                    item.name = name;
                    item.packageName = package_name;
                    item.iconUrl = icon_url;

                    activity.exitAppList.add(item);

                    // Reassigned on every pass, but always to the same list object, so allItems
                    // also sees later appends.
                    AppItem.allItems = activity.exitAppList;
                }
            }

        } catch (ClientProtocolException e1) {
        } catch (Exception e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Shows nothing unless success is 1 and appList has at least one item, or once the grid is
     * shown. Exit ads alone never fill this grid.
     */
    public void showAdLayout() {
        if (success == 1 && appList.size() > 0 && adRecyclerView == null) {

            // Find the container for the ad.
            RelativeLayout relativeLayout = findViewById(R.id.adView1);
            // Inflate the Ad view.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so its layout params come from the addView call below.
            View mRecyclerViewHeader = layoutInflater.inflate(R.layout.adview_layout, null);

            // Added once: a later call finds adRecyclerView set and adds nothing.
            relativeLayout.addView(mRecyclerViewHeader);

            privacyText = mRecyclerViewHeader.findViewById(R.id.txt_privacy);
            Spanned data = Html.fromHtml("<a href='https://privacy.example/policy'>Privacy Policy</a>");
            // Only the link text is set here; taps are handled by TapToStartPrivacyListener, not
            // by link movement.
            privacyText.setText(data);

            privacyText.setOnClickListener(new TapToStartPrivacyListener(TapToStartActivity.this));

            this.adRecyclerView = mRecyclerViewHeader.findViewById(R.id.ad_recycle_view);

            adRecyclerView.setHasFixedSize(true);

            adRecyclerView.setLayoutFrozen(true);

            // Update layout manager
            LinearLayoutManager adLayoutManager = new GridLayoutManager(this, 4);

            adLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

            adRecyclerView.setLayoutManager(adLayoutManager);

            // The adapter keeps the appList object itself, not a copy.
            AppGridAdapter adAdapter = new AppGridAdapter(context, appList);

            adRecyclerView.setAdapter(adAdapter);

            // Item Clicked: reuse the click support already attached to the view, if any.
            ItemClickSupport itemClickSupport = (ItemClickSupport) adRecyclerView.getTag(R.id.item_click_support);
            (itemClickSupport == null ? new ItemClickSupport(adRecyclerView) : itemClickSupport).itemClickListener = new TapToStartItemListener(TapToStartActivity.this);
        }
    }

    /**
     * Binds AppItem entries into AppViewHolder views inflated from adview_listitem.
     */
    public class AppGridAdapter extends RecyclerView.Adapter {

        public ArrayList<AppItem> items = new ArrayList<AppItem>();

        public AppGridAdapter(Context context, ArrayList<AppItem> items) {
            // The context argument is not stored; binding uses the activity's context field
            // instead.
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder here only ever creates AppViewHolder
            // instances.
            AppViewHolder holder = (AppViewHolder) viewHolder;

            AppItem item = items.get(i);

            // Picasso fetches the icon URL asynchronously and sets it into holder.icon with no
            // callback.
            Picasso.with(context).load(item.iconUrl).into(holder.icon, null);

            holder.title.setText(item.name);
            // setTextSize without a unit is in scaled pixels, so 10 follows the user's font scale.
            holder.title.setTextSize(10);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_listitem, parent, false);
            return new AppViewHolder(v);
        }
    }

    /**
     * The click count is sent first, in its own task, whether or not a store page opens.
     */
    public final void openStore(String packageName) {

        new ClickCountTask().execute(packageName);

        try {
            // Tries the market scheme with the package after "id="; if no app handles it,
            // ActivityNotFoundException switches to the web listing, and if that also has no
            // handler the exception propagates.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Any broadcast with action "ACTION_CLOSE" that reaches this receiver finishes the activity.
     */
    public class ClosingReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("FirstReceiver","FirstReceiver");
            String action = intent.getAction();
            if(action.equals("ACTION_CLOSE"))
                finish();
        }

    }

    /**
     * Builds a request that follows adsConst in the same way as the banner and passes it to
     * interstitialAd.b. onCreate calls this once, and onInterstitialClosed calls it again.
     */
    public final void loadInterstitialAd() {
        c.b.b.a.a.e_2.a_2 adRequest;
        if(adsConst == 0) {
            adRequest = new c.b.b.a.a.e_2.a_2();
            adRequest.a.d.add("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        }else{
            adRequest = new c.b.b.a.a.e_2.a_2();
            adRequest.a.d.add("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest.a(AdMobAdapter.class, extras);
        }
        c.b.b.a.a.e_2 ad = adRequest.c();
        // Load ads into Interstitial Ads
        interstitialAd.b(ad);
    }

    /**
     * Requests a new interstitial before the c() override goes on to open ExitActivity.
     */
    public void onInterstitialClosed() {
        loadInterstitialAd();
    }

    /**
     * Never calls super, so back never finishes this activity by itself. When interstitialAd is
     * null or its a() returns false, ExitActivity starts; otherwise f() is called instead of
     * starting ExitActivity here.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd == null) {
            Intent intent = new Intent(TapToStartActivity.this, ExitActivity.class);
            startActivity(intent);
        } else if (interstitialAd.a()) {
            interstitialAd.f();
        } else {
            Intent intent = new Intent(TapToStartActivity.this, ExitActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Throws IllegalArgumentException if the receiver was never registered, for example when
        // onCreate failed before registerReceiver.
        unregisterReceiver(closingReceiver);
    }
}
