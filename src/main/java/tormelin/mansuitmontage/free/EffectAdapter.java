/*
 * Lists effect names as text rows, colouring the row at PhotoEditorActivity.selectedEffect with
 * custom_main and the rest white. A tap only reports the row's position to the
 * OnEffectSelectedListener. Updating the chosen index and rebinding the rows is left to that
 * listener.
 */
package tormelin.mansuitmontage.free;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tormelin.mansuitmontage.free.Activity.PhotoEditorActivity;

/**
 * The editor's effect names, a row each; the row at PhotoEditorActivity.selectedEffect is shown as
 * chosen.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {

    public interface OnEffectSelectedListener {
        void onEffectSelected(int position);
    }

    private final Context context;
    private final OnEffectSelectedListener listener;
    private final String[] names;

    public EffectAdapter(Context context, OnEffectSelectedListener listener, String[] names) {
        this.context = context;
        this.listener = listener;
        this.names = names;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(names[position]);
        // The chosen row is decided by a static field at bind time, so rows keep their old colour
        // until they are bound again.
        holder.name.setTextColor(ContextCompat.getColor(context,
                position == PhotoEditorActivity.selectedEffect ? R.color.custom_main : R.color.white));
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current adapter position, not the one bound earlier, identifies the tapped
                // row.
                listener.onEffectSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // The row layout's root must be a TextView for this cast to succeed.
            name = (TextView) itemView;
        }
    }
}
