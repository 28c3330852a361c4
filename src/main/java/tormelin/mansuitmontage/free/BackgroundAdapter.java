/*
 * Binds an array of drawable ids to image rows. The row whose position equals chosenPosition()
 * gets the custom_main colour behind it, and the others get a transparent background. A tap goes
 * to the listener with the tapped row's current adapter position. FrameAdapter reuses all of this
 * and only changes which shared index counts as chosen.
 */
package tormelin.mansuitmontage.free;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tormelin.mansuitmontage.free.Activity.PhotoSuitActivity;
import tormelin.mansuitmontage.free.Util.BackgroundSelectListener;

/**
 * The backgrounds of the suit screen, a thumbnail each; the row at
 * PhotoSuitActivity.backgroundIndex is marked as chosen.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.Holder> {

    private final int[] ids;
    private final BackgroundSelectListener listener;

    public BackgroundAdapter(int[] ids, BackgroundSelectListener listener) {
        this.ids = ids;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.image.setImageResource(ids[position]);
        // The highlight is read from a static field at bind time, so when the chosen index changes
        // the rows must be rebound before the mark moves.
        holder.image.setBackgroundResource(position == chosenPosition() ? R.color.custom_main : R.color.transparent);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so it
                // stays right after rows move; it can be NO_POSITION while a change is pending.
                listener.onBackgroundSelected(v, holder.getAdapterPosition());
            }
        });
    }

    // The row shown as chosen.
    protected int chosenPosition() {
        // Subclasses override this to point the highlight at another static index.
        return PhotoSuitActivity.backgroundIndex;
    }

    @Override
    public int getItemCount() {
        return ids.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            // The row layout's root must itself be an ImageView, or this cast fails.
            image = (ImageView) itemView;
        }
    }
}
