// Stand-in for the Mobile Ads SDK's banner view, under the names the app's code calls.
// There is no ad network here: it is an empty view that keeps its size, unit id and last request.
package c.b.b.a.a;

import android.content.Context;
import android.view.View;

public class h extends View {
    public f adSize;
    public String adUnitId;
    public e_2 lastRequest;

    public h(Context context) {
        super(context);
    }

    public void setAdSize(f adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(e_2 request) {
        lastRequest = request;
    }

    /** A banner takes the room of its ad size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null ? 0 : Math.round(adSize.width * density);
        int height = adSize == null ? 0 : Math.round(adSize.height * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
