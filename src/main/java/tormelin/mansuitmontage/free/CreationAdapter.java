/*
 * Shows one cell per saved file path, decoding each file at a quarter of its width and height as
 * the thumbnail. Each cell's three controls report to a CreationActionListener by adapter
 * position. The image asks for a zoomed view; the other two ask for delete and share. The list of
 * paths is held by reference, so the owner changes it and then notifies the adapter.
 */
package tormelin.mansuitmontage.free;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The saved pictures of My Creation, a cell each with a delete and a share control.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {

    /**
     * Callbacks from a cell, each given the position of the tapped row.
     */
    public interface CreationActionListener {
        void deleteImage(int position);

        void showZoom(int position);

        void shareImage(int position);
    }

    private final Context context;
    private final CreationActionListener listener;
    private final ArrayList<String> paths;

    public CreationAdapter(Context context, CreationActionListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 decodes every fourth pixel in each direction, so a 4000x3000 picture
        // becomes 1000x750 and takes a sixteenth of the memory.
        options.inSampleSize = 4;
        // decodeFile returns null for a missing or unreadable file, which leaves the cell's image
        // empty.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showZoom(holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are read at tap time, so a delete after earlier removals still targets
                // the right path, as long as the owner notifies the adapter of each removal.
                listener.deleteImage(holder.getAdapterPosition());
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareImage(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image, delete, share;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_creation);
            delete = itemView.findViewById(R.id.iv_delete);
            share = itemView.findViewById(R.id.iv_shareCreation);
        }
    }
}
