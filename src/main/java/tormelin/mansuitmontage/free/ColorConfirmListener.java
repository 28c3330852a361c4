package tormelin.mansuitmontage.free;

import android.content.DialogInterface;

/**
 * The positive button of ColorWheelDialogBuilder's dialog: the wheel's colour, and every colour
 * chosen while the dialog was open.
 */
public interface ColorConfirmListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
