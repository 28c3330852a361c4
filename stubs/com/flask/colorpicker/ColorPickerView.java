// Stand-in for the colour-picker library, which no registry here serves: a colour wheel, hue by
// angle and saturation by distance from the centre, in density steps each; a touch selects the
// colour under the finger and reports it to the listeners.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    /** The library's wheel styles; this stand-in draws both as the same stepped wheel. */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(getDefaultSize(600, widthMeasureSpec), getDefaultSize(600, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** The colour at a point, or 0 outside the wheel. */
    private int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        double distance = Math.hypot(dx, dy) / radius();
        if (distance > 1) {
            return 0;
        }
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        float hue = (float) (Math.floor(angle / 360 * density) * 360 / density);
        float saturation = (float) Math.ceil(distance * density) / density;
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = radius() / density;
        for (float y = cell / 2; y < getHeight(); y += cell) {
            for (float x = cell / 2; x < getWidth(); x += cell) {
                int color = colorAt(x, y);
                if (color != 0) {
                    paint.setColor(color);
                    canvas.drawCircle(x, y, cell / 2, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int color = colorAt(event.getX(), event.getY());
        if (color != 0 && event.getAction() != MotionEvent.ACTION_CANCEL) {
            selectedColor = color;
            for (OnColorSelectedListener listener : listeners) {
                listener.onColorSelected(color);
            }
        }
        return true;
    }
}
