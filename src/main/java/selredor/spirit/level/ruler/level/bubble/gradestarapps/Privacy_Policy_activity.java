/*
 * On every onCreate, inflates the privacy layout, looks up its WebView and loads one fixed policy
 * address into it, with no other WebView settings applied.
 */
package selredor.spirit.level.ruler.level.bubble.gradestarapps;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import selredor.spirit.level.ruler.level.bubble.R;

/**
 * Privacy screen: shows the privacy policy that the app's links name.
 */
public class Privacy_Policy_activity extends AppCompatActivity {

    /**
     * MainActivityTest reads this field to check which address was loaded.
     */
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        webView = findViewById(R.id.webView);
        webView.loadUrl("https://privacy.example/policy");
    }
}
