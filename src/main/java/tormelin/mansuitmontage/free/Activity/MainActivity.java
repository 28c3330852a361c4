/*
 * Home screen that asks for storage permission when write access is missing and launches the
 * system image picker from Start. When the picker returns, the chosen image is decoded from its
 * content URI into SharedBitmaps.pickedBitmap, the slot is reset to the first photo, and the crop
 * screen is started. Nothing happens if the pick was cancelled or the image could not be decoded.
 * My Creation hands the list screen's intent to an interstitial-ad helper rather than starting it
 * here.
 */
package tormelin.mansuitmontage.free.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import tormelin.mansuitmontage.free.R;
import tormelin.mansuitmontage.free.Util.SharedBitmaps;

/**
 * Home: Start picks a photo from the gallery and opens the crop screen on it; My Creation lists
 * the saved pictures.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    // The photo slot being worked on: 1 is the first photo, 2 the second.
    public static int imageMode = 1;

    /**
     * Request codes given to the picker and the permission request so their answers can be told
     * apart.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private static final int REQUEST_CODE_STORAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.ll_start).setOnClickListener(this);
        findViewById(R.id.ll_myCreation).setOnClickListener(this);

        // The saved pictures live in external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Write and read access are requested together; the request is only made while write
            // access is not granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_start:
                // ACTION_PICK with an image MIME type lets a gallery app answer with the content
                // URI of one image.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                break;
            case R.id.ll_myCreation:
                MainApplication.showAdmobInterstitial(new Intent(this, MyCreationActivity.class), this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold, so a cancelled pick leaves the current bitmap in place.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
                // decodeStream returns null for data it cannot decode, which the check below
                // catches; the stream is closed on leaving the try block.
                SharedBitmaps.pickedBitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
                // On a read error the crop screen is not opened.
                return;
            }
            if (SharedBitmaps.pickedBitmap != null) {
                // A new pick always starts over at the first photo slot.
                imageMode = 1;
                startActivity(new Intent(this, FreeHandCropActivity.class));
            }
        }
    }
}
