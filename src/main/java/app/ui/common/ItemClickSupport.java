/*
 * Turns taps and long presses on RecyclerView rows into callbacks that carry the row's adapter
 * position. Handlers are attached per row view at attach time, and only for the callback kinds set
 * at that moment. Callbacks should therefore be assigned before rows appear. Rows that were
 * already attached when the constructor ran get no handlers.
 */
package app.ui.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import selredor.spirit.level.ruler.level.bubble.R;

public class ItemClickSupport {
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public final RecyclerView recyclerView;

    /**
     * The tapped view is resolved to its holder at click time, so the position reflects the
     * adapter's current data. It can be -1 (NO_POSITION) while a data change is still pending in
     * the layout, and the callback receives it as is.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ItemClickSupport.this.itemClickListener != null) {
                ItemClickSupport.this.itemClickListener.onItemClick(ItemClickSupport.this.recyclerView, recyclerView.getChildViewHolder(view).getAdapterPosition(), view);
            }
        }
    };

    /**
     * The callback's boolean is returned so the callback decides whether the long press is
     * consumed. With no callback set, false leaves the press unhandled.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (ItemClickSupport.this.itemLongClickListener != null) {
                return ItemClickSupport.this.itemLongClickListener.onItemLongClick(ItemClickSupport.this.recyclerView, recyclerView.getChildViewHolder(view).getAdapterPosition(), view);
            }
            return false;
        }
    };

    // hooks the click listeners onto each child view as it is attached
    public RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (ItemClickSupport.this.itemClickListener != null) {
                view.setOnClickListener(ItemClickSupport.this.clickListener);
            }
            if (ItemClickSupport.this.itemLongClickListener != null) {
                view.setOnLongClickListener(ItemClickSupport.this.longClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    public ItemClickSupport(RecyclerView view) {
        this.recyclerView = view;
        // The instance is stored under a view tag, which keeps it reachable from the RecyclerView
        // it serves.
        view.setTag(R.id.item_click_support, this);
        // register the attach listener in the view's listener list
        view.addOnChildAttachStateChangeListener(this.attachListener);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int i, View view);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int i, View view);
    }
}
