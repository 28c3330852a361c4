/*
 * Shows the images saved in a folder on external storage as a two-column grid and handles the
 * adapter's delete, zoom and share requests for a given position. The static list creationPaths is
 * the data both this screen and the adapter read: onCreate clears and refills it, and delete
 * removes an entry from it, then tells the adapter to redraw. An empty-state layout is shown
 * whenever the list is empty, and a banner ad is loaded into a container at startup and destroyed
 * with the screen.
 */
package tormelin.mansuitmontage.free.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import tormelin.mansuitmontage.free.R;
import tormelin.mansuitmontage.free.CreationAdapter;

public class MyCreationActivity extends AppCompatActivity implements CreationAdapter.CreationActionListener {
    ImageView backButton;
    CreationAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Static, so it outlives the screen; onCreate clears it before reloading to avoid duplicate
     * entries when the screen is opened again.
     */
    public static ArrayList<String> creationPaths=new ArrayList<String>();
    private Dialog zoomDialog;
    private ImageView zoomImage;
    private LinearLayout noDataLayout;
    private AdView adView;

    /**
     * Lists the folder's entries from the last index down, keeping paths of files over 1024 bytes
     * whose path text contains .jpg, .png or .jpeg. A 500-byte file is only logged and skipped.
     */
    private void loadImages(File file)
    {
        File[] files=file.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // list empty so the empty-state layout shows.
        if(files!=null)
        {
            for(int i=files.length-1;i>=0;i--)
            {
                String path=files[i].toString();

                File mFile = new File(path);
                Log.d(mFile.length()+"",mFile.length()+"");
                if(mFile.length()<=1024){
                    Log.e("Invalid Image", "Delete Image");
                }else if(mFile.toString().contains(".jpg") || mFile.toString().contains(".png") || mFile.toString().contains(".jpeg")){
                    creationPaths.add(path);
                }
                System.out.println(path);
            }
            // Sorting then reversing leaves the paths in descending string order.
            Collections.sort(creationPaths);
            Collections.reverse(creationPaths);
        }
        else
        {
            System.out.println("Empty Folder");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_creation);

        noDataLayout = findViewById(R.id.ll_noData);


        loadBannerAd();

        // The zoom dialog is built once here and reused by every showZoom call; it closes on back
        // or on a touch outside.
        zoomDialog = new Dialog(MyCreationActivity.this,android.R.style.Theme_Light);
        zoomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        zoomDialog.setContentView(R.layout.creationzoom);
        zoomDialog.setCancelable(true);
        zoomDialog.setCanceledOnTouchOutside(true);
        zoomDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        zoomImage = zoomDialog.findViewById(R.id.iv_creationzoom);
        backButton=findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        creationPaths.clear();
        loadImages(new File(Environment.getExternalStorageDirectory().getPath()+"/Man Photo Suit Editor/"));
        recyclerView=findViewById(R.id.rv_mycreation);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager lm=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(lm);
        // This sorts the list ascending again, so the grid shows paths in ascending string order
        // regardless of the order loadImages produced.
        Collections.sort(creationPaths);
        adapter =new CreationAdapter(this, this, creationPaths);
        recyclerView.setAdapter(adapter);
        // The empty-state check runs after the list is filled and is repeated after each delete.
        if(creationPaths.size()==0)
            noDataLayout.setVisibility(View.VISIBLE);
        else
            noDataLayout.setVisibility(View.GONE);

    }

    @Override
    public void deleteImage(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want delete this?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int which) {
                // The list entry is removed even when the file is absent or its deletion fails, so
                // the grid and the disk can differ.
                File imageToDelete = new File(creationPaths.get(position));
                if (imageToDelete.exists()) {
                    imageToDelete.delete();
                }
                creationPaths.remove(position);
                // A full refresh re-binds every cell, so positions held by the adapter match the
                // shortened list.
                adapter.notifyDataSetChanged();
                if(creationPaths.size()==0)
                    noDataLayout.setVisibility(View.VISIBLE);
                else
                    noDataLayout.setVisibility(View.GONE);

            }
        });
        builder.setNegativeButton("NO" ,new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    @Override
    public void showZoom(int position) {
        // The stored path is a plain file path, parsed as a URI with no scheme.
        zoomImage.setImageURI(Uri.parse(creationPaths.get(position)));
        zoomDialog.show();
    }

    @Override
    public void shareImage(int position) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String shareBody = "Police Photo Suit Create By :"+"https://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The authority string must match a FileProvider declared in the app's manifest, and the
        // file must lie under a path that provider exposes, or getUriForFile throws.
        shareIntent.putExtra(Intent.EXTRA_STREAM,   FileProvider.getUriForFile(this, "tormelin.mansuitmontage.free", new File(creationPaths.get(position))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));

    }

    /**
     * Creates a 50-high banner in code, adds it to the layad container and loads it; load errors
     * are shown as a long toast.
     */
    private void loadBannerAd() {

        adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.layad);

        adContainer.addView(adView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                Toast.makeText(MyCreationActivity.this, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        adView.setAdListener(adListener);

        // Loading starts after the listener is attached, so errors from this load reach the toast
        // handler.
        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The banner and its listener are let go with the screen.
        adView.destroy();
        super.onDestroy();
    }
}
