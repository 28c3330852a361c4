/*
 * Lets the user type a caption, pick one of the bundled fonts and a color, and returns them to the
 * calling activity. The typed text, font and color are applied live to previewText, while fontPath
 * and textColor track the latest choices and selectedFont records that a font cell was tapped. On
 * Done, previewText is drawn into textBitmap, and the text, color and font path are put in the
 * result intent before the activity finishes.
 */
package tormelin.mansuitmontage.free.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

import tormelin.mansuitmontage.free.R;
import tormelin.mansuitmontage.free.ColorConfirmListener;
import tormelin.mansuitmontage.free.ColorWheelDialogBuilder;
import tormelin.mansuitmontage.free.FontStyleAdapter;

public class TextScreen extends Activity {

    /**
     * previewText is what the user sees and what Done both reads and captures; textInput only
     * feeds it.
     */
    private TextView previewText;
    private EditText textInput;
    /**
     * Opaque white is the wheel's starting color. textColor changes only when the dialog is
     * confirmed, and it is the color put into the result. pickedColor follows every wheel change,
     * even in a cancelled dialog.
     */
    int textColor = Color.WHITE;
    int pickedColor = Color.WHITE;

    /**
     * Static, so the latest capture from Done stays reachable after this activity finishes; each
     * Done replaces it.
     */
    public static Bitmap textBitmap;
    /**
     * Null until the first font tap; Done refuses to finish while it is null.
     */
    String selectedFont;

    /**
     * Every font tap overwrites this, and Done needs a prior tap, so the result always carries a
     * path from the switch below rather than this initial value.
     */
    String fontPath = "fonts_01.TTF";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_screen);

        previewText = findViewById(R.id.edited_text);
        textInput = findViewById(R.id.text_h);
        final TextView fontStyleButton = findViewById(R.id.font_style);
        final TextView colorButton = findViewById(R.id.color_p);
        ImageView doneButton = findViewById(R.id.done);
        TextView closeButton = findViewById(R.id.close);

        final GridView fontGrid = findViewById(R.id.fontstyle);
        // The grid starts hidden; only the font style button shows it, and nothing here hides it
        // again.
        fontGrid.setVisibility(View.GONE);

        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontGrid.setVisibility(View.VISIBLE);
            }

        });

        fontGrid.setAdapter(new FontStyleAdapter(this));

         fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("id", position);
                startActivity(intent);
            }
        });

        // Applies the tapped cell's font to the preview and records its asset path. Positions 0 to
        // 28 each map to a font file, and any other position falls back to fonts/f1.ttf, the same
        // as position 0. Example: tapping position 4 loads fonts/f5.ttf into previewText and sets
        // fontPath to that path.
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Set before the switch, so it gets the path from before this tap; the first tap
                // stores the initial fontPath value.
                selectedFont = fontPath;

                switch (position) {
                    case 0:
                        // Each tap loads the font from the APK assets anew, and the path must
                        // match the asset file name exactly, including the case of the extension.
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f1.ttf"));
                        fontPath = "fonts/f1.ttf";
                        break;
                    case 1:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f2.ttf"));
                        fontPath = "fonts/f2.ttf";
                        break;
                    case 2:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f3.TTF"));
                        fontPath = "fonts/f3.TTF";
                        break;
                    case 3:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f4.TTF"));
                        fontPath = "fonts/f4.TTF";
                        break;
                    case 4:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f5.ttf"));
                        fontPath = "fonts/f5.ttf";
                        break;
                    case 5:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f6.ttf"));
                        fontPath = "fonts/f6.ttf";
                        break;
                    case 6:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f7.ttf"));
                        fontPath = "fonts/f7.ttf";
                        break;
                    case 7:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f8.ttf"));
                        fontPath = "fonts/f8.ttf";
                        break;
                    case 8:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f9.TTF"));
                        fontPath = "fonts/f9.TTF";
                        break;
                    case 9:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f10.TTF"));
                        fontPath = "fonts/f10.TTF";
                        break;
                    case 10:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f11.ttf"));
                        fontPath = "fonts/f11.ttf";
                        break;
                    case 11:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f12.TTF"));
                        fontPath = "fonts/f12.TTF";
                        break;
                    case 12:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f13.TTF"));
                        fontPath = "fonts/f13.TTF";
                        break;
                    case 13:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f14.ttf"));
                        fontPath = "fonts/f14.ttf";
                        break;
                    case 14:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f15.TTF"));
                        fontPath = "fonts/f15.TTF";
                        break;
                    case 15:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f16.ttf"));
                        fontPath = "fonts/f16.ttf";
                        break;
                    case 16:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f17.TTF"));
                        fontPath = "fonts/f17.TTF";
                        break;
                    case 17:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f18.TTF"));
                        fontPath = "fonts/f18.TTF";
                        break;
                    case 18:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f19.TTF"));
                        fontPath = "fonts/f19.TTF";
                        break;
                    case 19:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f20.otf"));
                        fontPath = "fonts/f20.otf";
                        break;
                    case 20:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f21.ttf"));
                        fontPath = "fonts/f21.ttf";
                        break;
                    case 21:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f22.TTF"));
                        fontPath = "fonts/f22.TTF";
                        break;
                    case 22:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f24.TTF"));
                        fontPath = "fonts/f24.TTF";
                        break;
                    case 23:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f25.ttf"));
                        fontPath = "fonts/f25.ttf";
                        break;
                    case 24:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f26.TTF"));
                        fontPath = "fonts/f26.TTF";
                        break;
                    case 25:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f27.TTF"));
                        fontPath = "fonts/f27.TTF";
                        break;
                    case 26:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f28.TTF"));
                        fontPath = "fonts/f28.TTF";
                        break;
                    case 27:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f29.TTF"));
                        fontPath = "fonts/f29.TTF";
                        break;
                    case 28:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f30.TTF"));
                        fontPath = "fonts/f30.TTF";
                        break;
                    default:
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/f1.ttf"));
                        fontPath = "fonts/f1.ttf";
                }

            }
        });


        // Only afterTextChanged acts; TextWatcher requires the other two callbacks, and they are
        // left empty.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty input does not update the preview, so clearing the field leaves the
                // last non-empty text showing, and that text is what Done returns.
                if (!textInput.getText().toString().equalsIgnoreCase("")) {
                    previewText.setText(textInput.getText());
                }
            }
        });


        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new flower-style wheel dialog is built on every click, and it opens at the
                // last confirmed textColor rather than at the last wheel position.
                ColorWheelDialogBuilder
                        .with(TextScreen.this)
                        .setTitle("Choose color")
                        .setInitialColor(textColor)
                        .setWheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .setDensity(12).setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        pickedColor = selectedColor;
                    }
                }).setPositiveButton("ok", new ColorConfirmListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] integers) {
                        // Only confirming with ok changes textColor and the preview color; the
                        // color comes from the dialog's selectedColor argument, not from
                        // pickedColor.
                        applyColor(selectedColor);
                    }

                    private void applyColor(int color) {
                        textColor = color;
                        previewText.setTextColor(color);
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing.
                    }
                }).build().show();

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is on selectedFont, so until a font cell has been tapped Done only
                // shows the toast, even when text has been typed.
                if (selectedFont == null)
                    Toast.makeText(TextScreen.this, "Please select Text", Toast.LENGTH_SHORT).show();
                else
                {
                    // Removes the preview's background before capture, so the ARGB_8888 bitmap
                    // holds only the text over transparent pixels.
                    previewText.setBackgroundResource(0);
                    textBitmap = captureView(previewText);
                    // The launching intent is reused as the result. Any extras it arrived with go
                    // back along with pass (the text), color (textColor) and fonts (the asset
                    // path).
                    Intent text_intent = getIntent();
                    // The extras go into a fresh Bundle that is merged onto the intent, so pass,
                    // color and fonts overwrite any same-named extras the intent arrived with.
                    Bundle bundle = new Bundle();
                    bundle.putString("pass", previewText.getText().toString());
                    bundle.putInt("color", textColor);
                    bundle.putString("fonts", fontPath);
                    text_intent.putExtras(bundle);
                    // setResult runs before finish so that the caller receives this result along
                    // with the extras.
                    setResult(RESULT_OK, text_intent);
                    finish();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setResult, so the caller gets RESULT_CANCELED, and textBitmap
                // keeps whatever an earlier Done left in it.
                finish();
            }
        });
    }

    /**
     * Draws the view as currently laid out into a new bitmap of the view's own width and height,
     * so it must run after layout. A view with zero width or height makes Bitmap.createBitmap
     * throw.
     */
    private Bitmap captureView(TextView textView) {
        Bitmap returnedBitmap = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        textView.draw(canvas);
        return returnedBitmap;
    }
}
