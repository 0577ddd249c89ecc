/*
 * Drives a bubble-level screen from the accelerometer. onCreate sets up the toolbar, finds the
 * three ball images and the angle labels, and registers this activity for accelerometer events.
 * Each event low-pass filters the readings into smoothedValues, turns them into pixel offsets and
 * angle text, and animates the balls from the previous offsets to the new ones. Pressing the touch
 * layout unregisters the listener to freeze the display until release, and onPause and onResume do
 * the same around the foreground. onCreate also attaches a banner chosen by the stored ads_const
 * value, and the options menu opens the policy, consent, store, share and mail screens.
 */
package selredor.spirit.level.ruler.level.bubble;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.animation.Easing;
import app.animation.EasingInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import c.b.b.a.a.e_2;
import c.b.b.a.a.f;

import com.google.ads.mediation.admob.AdMobAdapter;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.ChangeConsent_Activity;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.GradeStarApps_Const;
import selredor.spirit.level.ruler.level.bubble.gradestarapps.Privacy_Policy_activity;

public class BubbleActivity extends AppCompatActivity implements SensorEventListener, View.OnTouchListener {

    public EasingInterpolator interpolator;
    public Toolbar toolbar;
    public Context context;
    /**
     * Filtered x, y, z acceleration. It is null until the first event, which seeds it with the raw
     * readings.
     */
    public float[] smoothedValues;
    public ImageView horizontalBall, verticalBall, centerBall;
    public TextView angleXText, angleYText, holdText;
    public FrameLayout touchLayout;
    public SensorManager sensorManager;
    public Sensor sensor;
    public float accelX = (float) 0.0, accelY = (float) 0.0, accelZ = (float) 0.0;
    /**
     * prevX and prevY hold the previous animation targets, so the next animation starts where the
     * last one aimed. tiltX and tiltY are the new targets in pixels.
     */
    public int prevX = 0, tiltX = 0, prevY = 0, tiltY = 0;
    /**
     * Recreated on every sensor event. ballAnimator ends up referencing the centre ball's Y
     * animation.
     */
    public ObjectAnimator horizontalAnimator, verticalAnimator, ballAnimator;

    public SharedPreferences prefs;
    /**
     * Zero selects a plain request; any other value adds the npa extra below.
     */
    public int adsConst;
    public RelativeLayout adContainer;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Drawing system bar backgrounds and clearing translucency let the status bar colour set
        // next take effect.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.main_status));
        setContentView(R.layout.activity_bubble_level);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first so that getSupportActionBar returns the toolbar's
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_back_white_dark_icon);
        android.graphics.drawable.Drawable overflowDrawable = getDrawable(R.drawable.toolbar_menu_white_dark_icon);
        toolbar.setOverflowIcon(overflowDrawable);
        horizontalBall = findViewById(R.id.hor_ball);
        verticalBall = findViewById(R.id.vert_ball);
        centerBall = findViewById(R.id.center_ball);
        angleXText = findViewById(R.id.angle_x);
        angleYText = findViewById(R.id.angle_y);
        holdText = findViewById(R.id.hold_txt);
        touchLayout = findViewById(R.id.touch_layout);
        // Touches on this layout hold and release the reading; see onTouch.
        touchLayout.setOnTouchListener(this);
        interpolator = new EasingInterpolator(Easing.QUAD_IN_OUT);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // SENSOR_DELAY_FASTEST asks for events as fast as the hardware delivers them, and each
        // event starts new animators.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);

        // ads_const reads as 0 when it has never been stored.
        prefs = getSharedPreferences("pref_ads", MODE_PRIVATE);
        adsConst = prefs.getInt("ads_const", 0);

        adContainer = findViewById(R.id.adView);

        // Both branches build and attach the same banner view. The only difference is the extra
        // Bundle with npa set to 1, added when adsConst is non-zero.
        if (GradeStarApps_Const.showAds)
        {
            c.b.b.a.a.h adView;
            e_2.a_2 adRequestBuilder;
            if (adsConst == 0)
            {
                adView = new c.b.b.a.a.h(this);
                adView.setAdSize(createAdSize());
                adView.setAdUnitId(GradeStarApps_Const.bannerAdUnitId);
                adContainer.addView(adView);
                adRequestBuilder = new e_2.a_2();
            } else {
                adView = new c.b.b.a.a.h(this);
                adView.setAdSize(createAdSize());
                adView.setAdUnitId(GradeStarApps_Const.bannerAdUnitId);
                adContainer.addView(adView);
                adRequestBuilder = new e_2.a_2();
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequestBuilder.a(AdMobAdapter.class, extras);
            }
            adView.a(adRequestBuilder.c());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            accelX = event.values[0];
            accelY = event.values[1];
            accelZ = event.values[2];
            // Exponential smoothing moves each filtered value 5% of the way toward the reading.
            // For example, filtered 0 and reading 2 give 0.1.
            float alpha = 0.05f; // this is the sensitivity
            float[] accels = {accelX, accelY, accelZ};
            if (smoothedValues == null)
            {
                // The first event keeps this new array itself, so later events update it in place.
                smoothedValues = accels;
            } else
            {
                for (int i = 0; i < 3; i++)
                {
                    smoothedValues[i] += alpha * (accels[i] - smoothedValues[i]);
                }
            }
            // Offsets are 50 pixels per unit of filtered acceleration, so 9.81 gives 490. Y is
            // negated so the vertical ball moves against the raw y axis.
            tiltX = (int) (100 * smoothedValues[0] / 2);
            tiltY = (-1) * (int) (100 * smoothedValues[1] / 2);

            // When filtered x and y both exceed 9, the event stops here. No animation starts, and
            // prevX and prevY keep their older values.
            if (smoothedValues[0] > 9 && smoothedValues[1] > 9)
            {
                return;
            }

            // Each animation runs from the last target to the new one, so consecutive events chain
            // without a jump. The centre ball gets separate X and Y animators because it moves in
            // both directions.
            horizontalAnimator = ObjectAnimator.ofFloat(horizontalBall, "translationX", prevX, tiltX);
            horizontalAnimator.setInterpolator(interpolator);
            horizontalAnimator.start();
            verticalAnimator = ObjectAnimator.ofFloat(verticalBall, "translationY", prevY, tiltY);
            verticalAnimator.setInterpolator(interpolator);
            verticalAnimator.start();
            ballAnimator = ObjectAnimator.ofFloat(centerBall, "translationX", prevX, tiltX);
            ballAnimator.setInterpolator(interpolator);
            ballAnimator.start();
            ballAnimator = ObjectAnimator.ofFloat(centerBall, "translationY", prevY, tiltY);
            ballAnimator.setInterpolator(interpolator);
            ballAnimator.start();
            prevX = tiltX;
            prevY = tiltY;

            if (accelX <= 0.35 || accelX >= -0.35) horizontalBall.setImageResource(R.drawable.horizontalbar_ball_red);
            if (accelX > 0.35 || accelX < -0.35) {
                horizontalBall.setImageResource(R.drawable.horizontalbar_normal_ball);
                centerBall.setImageResource(R.drawable.circle_normal_ball);
            }

            if (accelY <= 0.35 || accelY >= -0.35) verticalBall.setImageResource(R.drawable.verticalbar_ball_red);
            if (accelY > 0.35 || accelY < -0.35) {
                verticalBall.setImageResource(R.drawable.vertical_normal_ball);
                centerBall.setImageResource(R.drawable.circle_normal_ball);
            }

            if ((accelY <= 0.35 || accelY >= -0.35) && (accelX <= 0.35 || accelX >= -0.35)) centerBall.setImageResource(R.drawable.circle_red_ball);
            if (accelY > 0.35 || accelY < -0.35 || accelX > 0.35 || accelX < -0.35) centerBall.setImageResource(R.drawable.circle_normal_ball);

            if (smoothedValues != null)
            {
                // Filtered acceleration times 6.1 is shown with one decimal and a degree sign, so
                // 9.81 shows 59.8.
                angleXText.setText(String.format("%.1f", smoothedValues[0] * 6.1) + "\u00b0");
                angleYText.setText(String.format("%.1f", smoothedValues[1] * 6.1) + "\u00b0");

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            // CLEAR_TOP closes any activities above an existing instance of the target in this
            // task instead of stacking another copy.
            case R.id.privacy:
                Intent intent = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;

            case R.id.change_consent:
                Intent intent1 = new Intent(getApplicationContext(), ChangeConsent_Activity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                return true;

            case R.id.rate:
                // The store link opens only while a network is active or connecting. Otherwise a
                // centred toast is shown, and the item is still reported as handled.
                if (isNetworkAvailable()) {
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id="
                            + this.getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myAppLinkToMarket);
                } else {
                    final Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            case R.id.share:
                // Sharing follows the same network check as the store link, and the message embeds
                // this package's store address.
                if (isNetworkAvailable()) {
                    Intent intent2 = new Intent(Intent.ACTION_SEND);
                    intent2.setType("text/plain");
                    intent2.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a Digital Spirit Level : Level Bubble & Ruler Application. " +
                            "Check it out:" + "http://play.google.com/store/apps/details?id=" + this.getPackageName());
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(intent2, "Share with Friends"));
                } else {
                    final Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            case R.id.contact:
                Intent intent3 = new Intent(Intent.ACTION_SEND);
                intent3.setType("message/rfc822");
                intent3.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@app-developer.example"});
                intent3.putExtra(Intent.EXTRA_SUBJECT, "");
                intent3.putExtra(Intent.EXTRA_TEXT, "");
                // If no activity can take the mail chooser, the exception is swallowed and the
                // item is still reported as handled.
                try {
                    startActivity(Intent.createChooser(intent3, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }
                return true;

            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sensor delivery stops while the screen is in the background; onResume registers the
        // listener again.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes ACTION_DOWN, which lets the later ACTION_UP reach this listener.
        switch (event.getAction())
        {
            //stop update sensor while touching
            case MotionEvent.ACTION_DOWN:
                sensorManager.unregisterListener(this);
                // With no new events, the balls and labels stay at their last values while this
                // text shows.
                holdText.setText("Holding...");
                holdText.setTextColor(Color.RED);
                break;
            //resume sensor updates on release
            case MotionEvent.ACTION_UP:
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
                holdText.setText("");
                break;
        }
        return true;
    }

    public final f createAdSize()
    {
        // Screen width in pixels divided by density gives the width in dp. For example, 1080
        // pixels at density 2.625 is 411, which is passed with this activity to f.a.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        int adWidth = (int) (displayMetrics.widthPixels / density);
        return f.a(this, adWidth);
    }

    public boolean isNetworkAvailable()
    {
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnectedOrConnecting.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
