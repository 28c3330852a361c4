/*
 * Builds the sticker picker's whole view in code: a four-column grid whose adapter draws one
 * padded image cell for each entry of a fixed drawable list. Its click listener passes the picked
 * drawable id to the host editor and then dismisses the dialog. The adapter and the listener both
 * index the same array by position, so the array's order is both the order shown and the id sent.
 */
package tormelin.mansuitmontage.free.Util;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import tormelin.mansuitmontage.free.Activity.PhotoEditorActivity;
import tormelin.mansuitmontage.free.R;

/**
 * The sticker picker: a grid of the stickers; a pick adds it to the editor and closes the dialog.
 */
public class StickerDialogFragment extends DialogFragment {

    /**
     * Drawable ids in grid order. getItem and getItemId return the id itself, so a position maps
     * straight to its resource.
     */
    private static final int[] STICKERS = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3,
            R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout resource is used: the grid is the dialog's only view, created with the host
        // activity as its context.
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(4);
        grid.setBackgroundResource(R.color.bar);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return STICKERS.length;
            }

            @Override
            public Object getItem(int position) {
                return STICKERS[position];
            }

            @Override
            public long getItemId(int position) {
                return STICKERS[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused only when it is an ImageView. Padding and image are
                // set on every call because a reused cell still holds the values of its last
                // position.
                ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getActivity());
                // This is 8 dp in pixels. At density 1.5 it gives (int) 12.0, which is 12 px on
                // each side.
                int padding = (int) (8 * getResources().getDisplayMetrics().density);
                cell.setPadding(padding, padding, padding, padding);
                cell.setImageResource(STICKERS[position]);
                return cell;
            }
        });
        // The host activity must be PhotoEditorActivity or the cast throws. The editor receives
        // the id before dismiss closes the dialog.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((PhotoEditorActivity) getActivity()).deselectAndAddSticker(STICKERS[position]);
                dismiss();
            }
        });
        return grid;
    }
}
