/*
 * Lets the user place a photo over a chosen background and suit overlay, then captures the result
 * for the editor. The two horizontal RecyclerViews report taps to onBackgroundSelected and
 * onFrameSelected, which swap the drawn resource and record the index in static fields. A gallery
 * pick goes through onActivityResult, which scales the photo to the screen, stores it in
 * SharedBitmaps and chains to the crop screen. Results from crop or erase (codes 1003 and 1000)
 * reload the photo from SharedBitmaps.pickedBitmap. Bitmaps pass between screens only through
 * SharedBitmaps fields and MainActivity.imageMode, so these must be written before the next
 * activity starts.
 */
package tormelin.mansuitmontage.free.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import tormelin.mansuitmontage.free.R;
import tormelin.mansuitmontage.free.Util.BackgroundSelectListener;
import tormelin.mansuitmontage.free.Util.FrameSelectListener;
import tormelin.mansuitmontage.free.Util.SharedBitmaps;
import tormelin.mansuitmontage.free.Util.DragTouchListener;
import tormelin.mansuitmontage.free.BackgroundAdapter;
import tormelin.mansuitmontage.free.FrameAdapter;

public class PhotoSuitActivity extends AppCompatActivity implements View.OnClickListener,
        BackgroundSelectListener, FrameSelectListener {
    /**
     * Process-wide flag, set true whenever a first or second photo is decoded; nothing in this
     * class sets it back to false.
     */
    public static Boolean hasPickedImage = false;
    /**
     * Gallery pick request codes. The other codes in use are written inline: 1000 for erase, and
     * 1003 and 1004 for cropping the first and second photo.
     */
    private static final int REQUEST_CODE_PICK_SECOND_IMAGE = 1002;
    private static final int REQUEST_CODE_PICK_IMAGE = 1001;
    /**
     * Holds the user's photo. A null drawable here is the "no photo yet" test used by the done,
     * flip and erase handlers.
     */
    private ImageView boyImage;
    private ImageView suitImage;
    private LinearLayout boyChangeButton;
    private ImageView doneButton;
    private ImageView backButton;
    private LinearLayout flipLayout;
    private ImageView backgroundImage;
    private RecyclerView backgroundRecycler;
    private BackgroundAdapter backgroundAdapter;
    private FrameAdapter frameAdapter;
    private RecyclerView frameRecycler;
    /**
     * Current background and suit positions. They are static, so they outlive this activity and
     * can be read elsewhere; both start at 0, matching the first resources set in initViews.
     */
    public static int backgroundIndex = 0;
    public static int frameIndex = 0;
    private FrameLayout frameContainer;
    private Dialog genderDialog;

    /**
     * The order must match the background list, because a callback position indexes straight into
     * this array; a position past its 15 entries would throw.
     */
    private int[] backgroundResIds = new int[]{R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
            R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8,
            R.drawable.bg_9, R.drawable.bg_10, R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13,
            R.drawable.bg_14, R.drawable.bg_15};

    /**
     * Sixty overlays: 30 suite entries followed by 30 jacket entries, so position 30 from the
     * frame list selects jacket1.
     */
    private int[] suitResIds = new int[]{R.drawable.suite1, R.drawable.suite2, R.drawable.suite3,
            R.drawable.suite4, R.drawable.suite5, R.drawable.suite6, R.drawable.suite7,
            R.drawable.suite8, R.drawable.suite9, R.drawable.suite10, R.drawable.suite11,
            R.drawable.suite12, R.drawable.suite13, R.drawable.suite14, R.drawable.suite15,
            R.drawable.suite16, R.drawable.suite17, R.drawable.suite18, R.drawable.suite19,
            R.drawable.suite20, R.drawable.suite21, R.drawable.suite22, R.drawable.suite23,
            R.drawable.suite24, R.drawable.suite25, R.drawable.suite26, R.drawable.suite27,
            R.drawable.suite28, R.drawable.suite29, R.drawable.suite30, R.drawable.jacket1,
            R.drawable.jacket2, R.drawable.jacket3, R.drawable.jacket4, R.drawable.jacket5,
            R.drawable.jacket6, R.drawable.jacket7, R.drawable.jacket8, R.drawable.jacket9,
            R.drawable.jacket10, R.drawable.jacket11, R.drawable.jacket12, R.drawable.jacket13,
            R.drawable.jacket14, R.drawable.jacket15, R.drawable.jacket16, R.drawable.jacket17,
            R.drawable.jacket18, R.drawable.jacket19, R.drawable.jacket20, R.drawable.jacket21,
            R.drawable.jacket22, R.drawable.jacket23, R.drawable.jacket24, R.drawable.jacket25,
            R.drawable.jacket26, R.drawable.jacket27, R.drawable.jacket28, R.drawable.jacket29,
            R.drawable.jacket30};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_suit);

        //Calling InitViews method which is used to Initializing Widgets
        initViews();

        // Fixed size lets RecyclerView skip resizing itself when the adapter content changes.
        backgroundRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        backgroundRecycler.setLayoutManager(layoutManager);
        // The adapter gets the same array that onBackgroundSelected indexes, so row n and
        // backgroundResIds[n] always refer to the same drawable.
        backgroundAdapter = new BackgroundAdapter(backgroundResIds, this);
        backgroundRecycler.setAdapter(backgroundAdapter);

        frameRecycler.setHasFixedSize(true);
        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);
        frameAdapter = new FrameAdapter(suitResIds, this);
        frameRecycler.setAdapter(frameAdapter);

        //Clicking Done Button hides all RecycleViews and Layouts,
        //captures the composed frame and opens the editor
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only the photo is checked, since the suit and background already have
                    // drawables from initViews.
                    if (boyImage.getDrawable() == null) {
                        Toast.makeText(PhotoSuitActivity.this, "Please Select Both Image.", Toast.LENGTH_SHORT).show();
                    } else {

                        // The panels are set GONE before the capture, so any of them inside
                        // frameContainer are left out of the bitmap. They stay hidden after the
                        // user returns from the editor.
                        frameRecycler.setVisibility(View.GONE);
                        backgroundRecycler.setVisibility(View.GONE);
                        flipLayout.setVisibility(View.GONE);
                        boyChangeButton.setVisibility(View.GONE);

                        // editBitmap must be filled before the editor starts, because the editor's
                        // intent carries no extras. If the container has not been laid out,
                        // createBitmap throws on the zero size. The catch below swallows that and
                        // leaves the panels hidden.
                        SharedBitmaps.editBitmap = captureFrame(frameContainer);

                        // Navigation is handed to MainApplication.showInterstitial together with
                        // the ready editor intent.
                        MainApplication.showInterstitial(new Intent(PhotoSuitActivity.this, PhotoEditorActivity.class), PhotoSuitActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the override below, so the back arrow also asks for confirmation.
                onBackPressed();
            }
        });
    }


    /**
     * Must run after setContentView, since every lookup uses the activity layout. It also sets the
     * starting background and suit and builds the gender dialog.
     */
    private void initViews() {

        //Initializing Widgets
        frameContainer = findViewById(R.id.fl_Parent);
        backgroundRecycler = findViewById(R.id.rv_Background);
        frameRecycler = findViewById(R.id.rv_Frames);
        LinearLayout flipFrame = findViewById(R.id.ll_FlipFrame);
        LinearLayout flipBoy = findViewById(R.id.ll_FlipBoy);
        LinearLayout flipGirl = findViewById(R.id.ll_FlipGirl);
        flipLayout = findViewById(R.id.ll_FlipSelect);
        LinearLayout ll_Frames = findViewById(R.id.ll_Frames);
        LinearLayout ll_Bg = findViewById(R.id.ll_Bg);
        LinearLayout ll_Erase = findViewById(R.id.ll_Erase);
        LinearLayout ll_Flip = findViewById(R.id.ll_Flip);
        backButton = findViewById(R.id.iv_Back);
        doneButton = findViewById(R.id.iv_Done);
        boyChangeButton = findViewById(R.id.iv_BoyChange);
        backgroundImage = findViewById(R.id.ivBackground);
        suitImage = findViewById(R.id.iv_Suits);

        // These heights are read before the first layout pass, so they log 0 here.
        Log.e("---vvh---", "ivBackground.getHeight() : " + backgroundImage.getHeight());
        Log.e("---vvh---", "iv_Suits.getHeight() : " + suitImage.getHeight());

        backgroundImage.setImageResource(backgroundResIds[0]);
        suitImage.setImageResource(suitResIds[0]);

        // The photo view is looked up before the imageMode check below. That check preloads
        // pickedBitmap when imageMode is 1; otherwise the view starts empty and the done, flip and
        // erase handlers refuse to act until a photo arrives.
        boyImage = findViewById(R.id.iv_Boy);
        boyImage.setOnTouchListener(new DragTouchListener());

        //Show the already picked image when working on the first image
        if (MainActivity.imageMode == 1)
            boyImage.setImageBitmap(SharedBitmaps.pickedBitmap);


        // All these views share the single onClick switch below.
        flipFrame.setOnClickListener(this);
        ll_Frames.setOnClickListener(this);
        ll_Bg.setOnClickListener(this);
        ll_Erase.setOnClickListener(this);
        ll_Flip.setOnClickListener(this);
        flipBoy.setOnClickListener(this);
        flipGirl.setOnClickListener(this);
        boyChangeButton.setOnClickListener(this);


        //Add Dialog that Contains Boy & Girl Buttons
        genderDialog = new Dialog(this, android.R.style.Theme_Light);

        //Remove the dialog title
        genderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog uses the non-floating Theme_Light. The transparent window background set
        // below leaves only the layout's own content visible.
        genderDialog.setContentView(R.layout.gender_dialog);
        // Back and touches outside close the dialog without any callback.
        genderDialog.setCancelable(true);
        genderDialog.setCanceledOnTouchOutside(true);
        genderDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        // These rows belong to the dialog's layout, so they are found on the dialog rather than
        // the activity. They post to the same onClick switch.
        LinearLayout ll_Boy = genderDialog.findViewById(R.id.ll_Boy);
        ll_Boy.setOnClickListener(this);
        LinearLayout ll_Girl = genderDialog.findViewById(R.id.ll_Girl);
        ll_Girl.setOnClickListener(this);

    }


    /**
     * Each panel toggle hides the other two panels first, so at most one of the flip row,
     * background list and suit list is visible at a time.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_BoyChange:
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    // The result arrives in onActivityResult under REQUEST_CODE_PICK_IMAGE.
                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                    break;
                case R.id.ll_Flip:
                    // Dialog.dismiss does nothing when the dialog is not showing, so each toggle
                    // calls it without checking.
                    genderDialog.dismiss();
                    frameRecycler.setVisibility(View.GONE);
                    backgroundRecycler.setVisibility(View.GONE);

                    if (flipLayout.getVisibility() == View.VISIBLE)
                        flipLayout.setVisibility(View.GONE);
                    else
                        flipLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.ll_FlipBoy:
                    if (boyImage.getDrawable() == null) {
                        Toast.makeText(this, "Please Select Image First.", Toast.LENGTH_LONG).show();
                    } else {
                        flipImage(boyImage);
                    }
                    break;
                case R.id.ll_FlipFrame:
                    // The suit view always has a drawable, so no null check is needed here.
                    flipImage(suitImage);

                    break;
                case R.id.ll_Bg:
                    genderDialog.dismiss();
                    flipLayout.setVisibility(View.GONE);
                    frameRecycler.setVisibility(View.GONE);
                    if (backgroundRecycler.getVisibility() == View.VISIBLE)
                        backgroundRecycler.setVisibility(View.GONE);
                    else
                        backgroundRecycler.setVisibility(View.VISIBLE);
                    break;
                case R.id.ll_Frames:
                    genderDialog.dismiss();
                    flipLayout.setVisibility(View.GONE);
                    backgroundRecycler.setVisibility(View.GONE);
                    if (frameRecycler.getVisibility() == View.VISIBLE)
                        frameRecycler.setVisibility(View.GONE);
                    else
                        frameRecycler.setVisibility(View.VISIBLE);
                    break;
                case R.id.ll_Erase:
                    backgroundRecycler.setVisibility(View.GONE);
                    frameRecycler.setVisibility(View.GONE);
                    flipLayout.setVisibility(View.GONE);

                    try {
                        if (boyImage.getDrawable() == null) {
                            Toast.makeText(this, "Please Select Image First.", Toast.LENGTH_LONG).show();
                        } else {
                            // imageMode is set to 1 before the erase screen opens. Its result,
                            // code 1000, reloads pickedBitmap into the photo view whatever the
                            // result code.
                            MainActivity.imageMode = 1;
                            genderDialog.dismiss();
                            startActivityForResult(new Intent(this, EraseImageActivity.class), 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same steps as the erase row, except the panels are not hidden first.
                case R.id.ll_Boy:
                    //Handle Boy Image Select Click
                    try {
                        if (boyImage.getDrawable() == null) {
                            Toast.makeText(this, "Please Select Image First.", Toast.LENGTH_LONG).show();
                        } else {
                            MainActivity.imageMode = 1;
                            genderDialog.dismiss();
                            startActivityForResult(new Intent(this, EraseImageActivity.class), 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the chosen drawable, records the index and rebinds every row after the index change.
     * The listener interface requires a Void return, and null is the only value Void can hold.
     */
    @Override
    public Void onBackgroundSelected(View view, int position) {
        backgroundImage.setImageResource(backgroundResIds[position]);
        backgroundIndex = position;
        backgroundAdapter.notifyDataSetChanged();
        return null;
    }

    /**
     * Same flow for suits: position 31 shows jacket2 and sets frameIndex to 31.
     */
    @Override
    public Void onFrameSelected(View view, int position) {


        suitImage.setImageResource(suitResIds[position]);
        frameIndex = position;

        frameAdapter.notifyDataSetChanged();
        return null;
    }


    /**
     * For codes 1000 and 1003, pickedBitmap is read back without checking resultCode. A cancelled
     * crop or erase therefore shows whatever pickedBitmap holds at that moment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked photo is decoded, scaled to the screen, stored in SharedBitmaps.pickedBitmap
        // and then sent to the crop screen as request 1003. If the stream cannot be opened or
        // decoded, the current photo stays unchanged.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri selectedImage = data.getData();
            // try-with-resources closes the stream on every path, including the early return for
            // an undecodable file. A missing URI raises FileNotFoundException, which is an
            // IOException and lands in the catch.
            try (InputStream stream = getContentResolver().openInputStream(selectedImage)) {
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                if (bitmap == null)
                    return;

                SharedBitmaps.pickedBitmap = scaleBitmapToScreen(bitmap);


                hasPickedImage = true;
                // imageMode 1 is paired with pickedBitmap here, in initViews and in the erase
                // handlers.
                MainActivity.imageMode = 1;

                Intent intent = new Intent(PhotoSuitActivity.this, FreeHandCropActivity.class);
                startActivityForResult(intent, 1003);


            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == REQUEST_CODE_PICK_SECOND_IMAGE && resultCode == RESULT_OK &&
                data != null && data.getData() != null) {
            // Mirrors the first branch but writes secondBitmap, sets imageMode 2 and crops with
            // code 1004. This method has no branch for code 1004.
            Uri selectedImage = data.getData();
            try (InputStream stream = getContentResolver().openInputStream(selectedImage)) {


                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                if (bitmap == null)
                    return;

                SharedBitmaps.secondBitmap = scaleBitmapToScreen(bitmap);
                hasPickedImage = true;
                MainActivity.imageMode = 2;

                Intent intent = new Intent(PhotoSuitActivity.this, FreeHandCropActivity.class);
                startActivityForResult(intent, 1004);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1000) {
            boyImage.setImageBitmap(SharedBitmaps.pickedBitmap);
        } else if (requestCode == 1003) {
            boyImage.setImageBitmap(SharedBitmaps.pickedBitmap);
        }

    }

    /**
     * Chooses a target size from the display metrics while keeping the aspect ratio. The checks
     * run in order and the first match wins: fit width if wider than the screen, else fit height
     * if taller, else fit width if width/height > 0.75, fit height if height/width > 1.5,
     * otherwise fit width. On a 1080x1920 display, 2000x1500 becomes 1080x810, 800x2400 becomes
     * 640x1920, 300x600 becomes 960x1920 and 600x800 becomes 1080x1440.
     */
    public Bitmap scaleBitmapToScreen(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float screenWidth = displayMetrics.widthPixels;
        float screenHeight = displayMetrics.heightPixels;
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        float imageRatioWtoH = imageWidth / imageHeight;
        float imageRatioHtoW = imageHeight / imageWidth;

        // Images smaller than the screen are scaled up as well, because each of the last three
        // branches sets one side to the full screen size.
        if (imageWidth > screenWidth) {
            imageWidth = screenWidth;
            imageHeight = imageWidth * imageRatioHtoW;
        } else if (imageHeight > screenHeight) {
            imageWidth = screenHeight * imageRatioWtoH;
            imageHeight = screenHeight;
        } else if (imageRatioWtoH > 0.75f) {
            imageWidth = screenWidth;
            imageHeight = imageWidth * imageRatioHtoW;
        } else if (imageRatioHtoW > 1.5f) {
            imageWidth = screenHeight * imageRatioWtoH;
            imageHeight = screenHeight;
        } else {
            imageWidth = screenWidth;
            imageHeight = imageWidth * imageRatioHtoW;
        }

        // The int casts truncate the float sizes, and filter false resamples by nearest neighbour.
        return Bitmap.createScaledBitmap(bitmap, (int) imageWidth, (int) imageHeight, false);
    }

    /**
     * Each view's own rotation tells which side it shows, so the photo and the suit each flip on
     * their own. A rotation of 360 looks the same as no rotation.
     */
    public void flipImage(ImageView imageView) {
        // Starting from the default rotation of 0, the first call gives 180, the next 360, then
        // 180 again, so each call mirrors the view.
        if (imageView.getRotationY() != 180) {
            imageView.setRotationY(180);
        } else {
            imageView.setRotationY(360);
        }
    }

    /**
     * Draws the container's current view tree into a new ARGB_8888 bitmap of the same size. The
     * container must already be laid out, because createBitmap rejects a zero width or height.
     */
    private Bitmap captureFrame(FrameLayout fl) {
        // create a bitmap object
        Bitmap screenshot = Bitmap.createBitmap(fl.getWidth(), fl.getHeight(), Bitmap.Config.ARGB_8888);
        // wrap the bitmap in a canvas
        Canvas canvas = new Canvas(screenshot);
        // Draw the View onto the Canvas
        fl.draw(canvas);
        // return the bitmap
        return screenshot;
    }

    /**
     * Always asks before leaving. The positive button carries the "no" string and only closes the
     * dialog; the negative button carries "yes" and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("Are You Sure You Want to Exit ?");
        builder.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
