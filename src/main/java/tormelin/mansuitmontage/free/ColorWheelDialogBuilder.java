/*
 * Wraps an AlertDialog.Builder with a ColorPickerView as its content. Each chained setter
 * configures either the builder or the wheel and returns the same instance. Every colour the wheel
 * reports while the dialog is open is appended to a list. The positive button passes the wheel's
 * current colour, together with that list, to a ColorConfirmListener. build() creates the dialog
 * but leaves showing it to the caller.
 */
package tormelin.mansuitmontage.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a dialog around a colour wheel; ok hands the wheel's colour to a ColorConfirmListener.
 */
public class ColorWheelDialogBuilder {

    private final AlertDialog.Builder builder;
    private final ColorPickerView pickerView;
    /**
     * Grows with each selection event and is never cleared, so repeats are kept and colours stay
     * in the order they were chosen.
     */
    private final List<Integer> chosenColors = new ArrayList<>();

    private ColorWheelDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerView = new ColorPickerView(context);
        // Registered in the constructor, so the history is collected even when no other listener
        // is added.
        pickerView.addOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                chosenColors.add(selectedColor);
            }
        });
        builder.setView(pickerView);
    }

    public static ColorWheelDialogBuilder with(Context context) {
        return new ColorWheelDialogBuilder(context);
    }

    public ColorWheelDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorWheelDialogBuilder setInitialColor(int color) {
        pickerView.setInitialColor(color);
        return this;
    }

    // The stand-in wheel draws every type alike.
    public ColorWheelDialogBuilder setWheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorWheelDialogBuilder setDensity(int density) {
        pickerView.setDensity(density);
        return this;
    }

    public ColorWheelDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        // Adds rather than replaces, so the history listener keeps running alongside this one.
        pickerView.addOnColorSelectedListener(listener);
        return this;
    }

    public ColorWheelDialogBuilder setPositiveButton(String text, final ColorConfirmListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Colour and history are read when the button is pressed, not when it is set, so
                // they reflect the wheel's final state.
                listener.onClick(dialog, pickerView.getSelectedColor(), chosenColors.toArray(new Integer[0]));
            }
        });
        return this;
    }

    public ColorWheelDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
