/*
 * Holds the icon, name label and card container of one list row, so an adapter can fill a row
 * without repeated view lookups.
 */
package app.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import selredor.spirit.level.ruler.level.bubble.R;

public class AppViewHolder extends RecyclerView.ViewHolder {
  public  ImageView icon;
  public  TextView title;
    public RelativeLayout card;

    /**
     * Each findViewById returns null when the inflated row has no view with that id.
     */
    public AppViewHolder(final View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.appicon);
        title = itemView.findViewById(R.id.appname);
        card = itemView.findViewById(R.id.rel_cardList);
    }


}
