/*
 * Shows the exit screen: a banner at the top, a rate dialog with its own banner, a yes/no pair
 * that closes the screen, and a four-column grid of promoted apps. The app list is the static
 * TapToStartActivity.AppItem.allItems. When that list is empty, FetchAdsTask posts the package
 * name to a server whose base URL is decrypted in onCreate, fills the list from the JSON reply,
 * and then calls showAds through onAdsLoaded. Tapping a grid cell reports the click on a
 * background task and opens the store page. adsConst, read from the pref_ads preferences that
 * SplashActivity writes, decides whether both banner requests carry the npa extra.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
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
import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.AppViewHolder;
import app.ui.common.ExitCancelListener;
import app.ui.common.ExitRateListener;
import app.ui.common.ItemClickSupport;

import androidx.appcompat.app.AppCompatActivity;

import c.b.b.a.a.e_2;
import c.b.b.a.a.f;
import com.squareup.picasso.Picasso;

import com.google.ads.mediation.admob.AdMobAdapter;

import selredor.spirit.level.ruler.level.bubble.R;

import java.io.IOException;
import java.security.Key;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned only in showAds, and only when the shared list has at least one app.
     */
    public TextView privacyText;
    RelativeLayout adContainer;
    public Context context;
    /**
     * Set once in onCreate. Both network calls append a script name to it, so it has to be
     * decrypted before either task starts, and onCreate does this before it can start
     * FetchAdsTask.
     */
    private String baseUrl = "";
    private RecyclerView adRecyclerView;
    /**
     * After onCreate this is the same list object as AppItem.allItems, so adding to it adds to the
     * shared list.
     */
    private ArrayList<TapToStartActivity.AppItem> apps = new ArrayList<>();
    /**
     * Written from the reply's success field by FetchAdsTask; the data array is read only when it
     * equals 1.
     */
    private int success = 0;
    /**
     * 0 gives plain ad requests; any other value adds npa=1 extras. It defaults to 0 when the
     * preference is missing.
     */
    private int adsConst;
    private SharedPreferences prefs;
    LinearLayout yesButton, noButton;

    /**
     * The empty body means the back key never closes this screen; the user has to use the buttons
     * or the dialog.
     */
    @Override
    public void onBackPressed() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.exit_color));

        setContentView(R.layout.adview_layout_exit);
        // Decrypts the Base64 text with AES in ECB mode, using the key's UTF-8 bytes, which must
        // be 16, 24 or 32 bytes long for AES. Any failure is only printed, and baseUrl keeps its
        // initial value.
        try {
            String key = "KEY_PLACEHOLDER_";
            Key aesKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            baseUrl = new String(cipher.doFinal(Base64.decode("qq5Gk7bgqvhJ0xx79+Aj/RyCtqoAvV038gqJZLRhqXriMTz5bDCcQ2vxfcAxkd82B6Q3Q43RGW/qhq7Y9R20LA==", Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same preferences file and key that SplashActivity fills after its consent check.
        prefs = getSharedPreferences("pref_ads",
                Context.MODE_PRIVATE);
        adsConst = prefs.getInt("ads_const", 0);


        adContainer = findViewById(R.id.adView);
        e_2 adRequest;
        // Both branches use the same size and unit id. Only the else branch attaches a Bundle with
        // npa set to "1" for AdMobAdapter.
        if (adsConst == 0) {
            final c.b.b.a.a.h adView = new c.b.b.a.a.h(this);
            adView.setAdSize(f.k);
            adView.setAdUnitId(GradeStarApps_Const.bannerAdUnitId);
            adContainer.addView(adView);
            adRequest = new e_2.a_2().c();
            adView.a(adRequest);
        } else {
            final c.b.b.a.a.h adView = new c.b.b.a.a.h(this);
            adView.setAdSize(f.k);
            adView.setAdUnitId(GradeStarApps_Const.bannerAdUnitId);
            adContainer.addView(adView);
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            e_2.a_2 builder = new e_2.a_2();
            builder.a(AdMobAdapter.class, extras);
            adRequest = builder.c();
            adView.a(adRequest);
        }


        context = this;
        // The rate dialog is built and shown straight away in onCreate, on top of the exit
        // screen's own views.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.rate_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // This local shadows the field and finds the adView inside the dialog's layout, not the
        // activity's.
        RelativeLayout adContainer = dialog.findViewById(R.id.adView);
        e_2 dialogAdRequest;
        if (adsConst == 0) {
            final c.b.b.a.a.h adView = new c.b.b.a.a.h(this);
            adView.setAdSize(f.k);
            adView.setAdUnitId(GradeStarApps_Const.bannerAdUnitId);
            adContainer.addView(adView);
            dialogAdRequest = new e_2.a_2().c();
            adView.a(dialogAdRequest);
        } else {
            final c.b.b.a.a.h adView = new c.b.b.a.a.h(this);
            adView.setAdSize(f.k);
            adView.setAdUnitId(GradeStarApps_Const.bannerAdUnitId);
            adContainer.addView(adView);
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            e_2.a_2 builder = new e_2.a_2();
            builder.a(AdMobAdapter.class, extras);
            dialogAdRequest = builder.c();
            adView.a(dialogAdRequest);
        }


        LinearLayout noOption = dialog.findViewById(R.id.lin_rate_no);
        LinearLayout yesOption = dialog.findViewById(R.id.lin_rate_yes);

        // Both listeners get the activity and the dialog, so they can act on either one.
        noOption.setOnClickListener(new ExitCancelListener(this, dialog));
        yesOption.setOnClickListener(new ExitRateListener(this, dialog));


        dialog.show();
        yesButton = findViewById(R.id.btnyes);
        noButton = findViewById(R.id.btnno);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        // apps becomes the shared list itself, not a copy, so the fetch task fills AppItem.allItems
        // in place.
        apps = TapToStartActivity.AppItem.allItems;
        // If another screen has already filled the shared list, the grid is shown at once and no
        // request is made. Otherwise the fetch task fills the list and calls showAds from
        // onPostExecute on the main thread.
        if (apps.size() > 0) {
                showAds();
        } else {
            new FetchAdsTask().execute();
        }


    }

    /**
     * Re-reads allItems so it binds whatever list the static field holds now. It does nothing when
     * the list is still empty, for example after a failed fetch.
     */
    private void showAds() {
        apps = TapToStartActivity.AppItem.allItems;
        boolean adsAvailable = apps.size() > 0;
        if (adsAvailable) {
            RelativeLayout adContainer = findViewById(R.id.adView1);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.adview_listitem_exit, null);
            adContainer.addView(v);
            adRecyclerView = v.findViewById(R.id.ad_recycle_view);
            adRecyclerView.setHasFixedSize(true);
            // A frozen RecyclerView ignores layout requests and scrolling, so the grid keeps the
            // cells from its first layout.
            adRecyclerView.setLayoutFrozen(true);
            // Four cells per row; for example, 10 apps give rows of 4, 4 and 2.
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
            mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            adRecyclerView.setLayoutManager(mLayoutManager);
            AdsAdapter adsAdapter = new AdsAdapter(context, apps);
            adRecyclerView.setAdapter(adsAdapter);

            // Reuse the click support already attached to the list, if any
            ItemClickSupport itemClickSupport = (ItemClickSupport) adRecyclerView.getTag(R.id.item_click_support);
            (itemClickSupport == null ? new ItemClickSupport(adRecyclerView) : itemClickSupport).itemClickListener =
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView recyclerView, int position, View v) {
                            // position indexes apps, the same list the adapter binds, so the
                            // tapped cell and the package match.
                            openStore(apps.get(position).packageName);


                        }
                    };
            privacyText = v.findViewById(R.id.txt_privacy);
            // No movement method is set on the TextView, so the href is not followed; a tap goes
            // to the click listener below.
            Spanned result = Html.fromHtml("<a href='https://privacy.example/policy'>Privacy Policy</a>");
            privacyText.setText(result);

            privacyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // FLAG_ACTIVITY_CLEAR_TOP reuses a policy activity already in the task and
                    // clears any activities above it.
                    Intent i = new Intent(context, Privacy_Policy_activity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // btnyes has no break, so after sending the ACTION_CLOSE broadcast it falls through to
        // finish. btnno only finishes.
        switch (view.getId()) {
            case R.id.btnyes:

                sendBroadcast(new Intent("ACTION_CLOSE"));


            case R.id.btnno:
                finish();

                break;
        }
    }

    /**
     * The request runs off the main thread, and onPostExecute then draws the grid on the main
     * thread.
     */
    class FetchAdsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            AbstractHttpClient client = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(baseUrl + "getadexit.php");
            // Add your data
            try {
                // Only the package name is sent, even though the list is sized for three entries.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Execute HTTP Post Request
                HttpResponse response = client.execute(httppost);
                String result = EntityUtils.toString(response.getEntity());
                Log.i("Response : ", "" + result);
                // The reply must hold a success int and a data array whose objects have app_name,
                // app_desc, package_name and app_icon. A missing key throws JSONException and ends
                // the loop, but items added before it stay in the list.
                JSONObject jsonObject = new JSONObject(result);
                success = jsonObject.getInt("success");
                if (success == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String appName = obj.getString("app_name");
                        String appDesc = obj.getString("app_desc");
                        String packageName = obj.getString("package_name");
                        String appIcon = obj.getString("app_icon");
                        TapToStartActivity.AppItem item = new TapToStartActivity.AppItem();
                        item.name = appName;
                        item.packageName = packageName;
                        item.iconUrl = appIcon;
                        // Appends to the shared list, so items collect across fetches.
                        apps.add(item);
                        TapToStartActivity.AppItem.allItems = apps;

                    }
                }

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (JSONException e) {
            } finally {
                // Runs in finally, so the connection manager is shut down after success and after
                // every caught error. Errors are dropped silently, and onPostExecute still runs.
                client.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onAdsLoaded();

        }
    }

    class AdsAdapter extends RecyclerView.Adapter {
        /**
         * Replaced in the constructor by the caller's list.
         */
        private ArrayList<TapToStartActivity.AppItem> items = new ArrayList<>();

        /**
         * Keeps the caller's list itself rather than a copy, so getItemCount follows its current
         * size.
         */
        AdsAdapter(Context ctx, ArrayList<TapToStartActivity.AppItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            TapToStartActivity.AppItem appItem = items.get(position);
            // Picasso loads the icon URL asynchronously into the holder's icon, with no completion
            // callback.
            Picasso.with(context).load(appItem.iconUrl).into(appViewHolder.icon, null);
            appViewHolder.title.setText(appItem.name);
            // setTextSize with a bare float is in sp, so titles are 12 sp.
            appViewHolder.title.setTextSize(12);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params, but attachToRoot is false because
            // RecyclerView attaches the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_exit_listitem, parent, false);
            return new AppViewHolder(v);
        }
    }

    /**
     * The click report starts first and runs alongside the store launch. The market: scheme is
     * tried first, and the web store URL is used when no app can handle it.
     */
    private void openStore(String app) {
        new ReportClickTask().execute(app);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
        } catch (ActivityNotFoundException ane) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + app)));
        }
    }

    /**
     * Only moves reportClick onto a background thread, because the HTTP call can't run on the main
     * thread.
     */
    class ReportClickTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            reportClick(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Posts frompackagename, clickedpackagename and adtype "2". The reply is only logged, protocol
     * and I/O errors are ignored, and the connection manager is shut down in every case.
     */
    private void reportClick(String clickedPackageName) {
        AbstractHttpClient client = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(baseUrl + "updatecount.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", context.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", clickedPackageName));
            nameValuePairs.add(new BasicNameValuePair("adtype", "2"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", "" + result);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Called from FetchAdsTask.onPostExecute, so it runs on the main thread once the fetch ends,
     * whether or not it succeeded.
     */
    private void onAdsLoaded() {
            showAds();
    }
}
