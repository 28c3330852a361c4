/*
 * Feeds a grid with one cell per font file name. Each cell is a centred white "Abc" sample set in
 * that font, loaded from the fonts folder of the assets. A cell's position is its index in the
 * array, so inserting or reordering names shifts every later index.
 */
package tormelin.mansuitmontage.free;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * TextScreen's font grid: a sample in each bundled font, in the order of TextScreen's switch.
 */
public class FontStyleAdapter extends BaseAdapter {

    /**
     * Names are case-sensitive asset paths, so the .ttf and .TTF extensions must match the files
     * exactly.
     */
    private static final String[] FONTS = {"f1.ttf", "f2.ttf", "f3.TTF", "f4.TTF", "f5.ttf", "f6.ttf",
            "f7.ttf", "f8.ttf", "f9.TTF", "f10.TTF", "f11.ttf", "f12.TTF", "f13.TTF", "f14.ttf", "f15.TTF",
            "f16.ttf", "f17.TTF", "f18.TTF", "f19.TTF", "f20.otf", "f21.ttf", "f22.TTF", "f24.TTF",
            "f25.ttf", "f26.TTF", "f27.TTF", "f28.TTF", "f29.TTF", "f30.TTF"};

    private final Context context;

    public FontStyleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return FONTS.length;
    }

    @Override
    public Object getItem(int position) {
        return FONTS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView, and every property is set again,
        // so no style carries over from an earlier position.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setText("Abc");
        cell.setTextSize(22);
        cell.setTextColor(Color.WHITE);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 16, 8, 16);
        // A new Typeface is loaded from the asset each time a cell is bound.
        cell.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + FONTS[position]));
        return cell;
    }
}
