/*
 * Maps a tapped row of the tap-to-start list, by its position, to an entry of the activity's
 * appList, and passes that entry's packageName to openStore.
 */
package app.ui.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import selredor.spirit.level.ruler.level.bubble.gradestarapps.TapToStartActivity;

public class TapToStartItemListener implements ItemClickSupport.OnItemClickListener {

    public final TapToStartActivity activity;

    public TapToStartItemListener(TapToStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(RecyclerView recycle, int position, View view) {
        // The position indexes appList directly, so appList must stay in the same order as the
        // adapter's rows.
        this.activity.openStore(this.activity.appList.get(position).packageName);
    }
}
