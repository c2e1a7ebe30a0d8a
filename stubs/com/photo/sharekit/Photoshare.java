// Stand-in for the Photoshare screen of the external sharekit jar, which no registry here serves:
// shows the saved picture and shares it; its native ad goes through the Facebook stand-in, which
// never fills.
package com.photo.sharekit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.collagelayout3d.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.io.File;

/**
 * Started with the saved collage's file:// Uri as data and a "NativeAdId" extra.
 */
public class Photoshare extends Activity {

    private Uri imageUri;
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoshare_layout);
        imageUri = getIntent().getData();
        ImageView picture = (ImageView) findViewById(R.id.photoshareImage);
        if (imageUri != null && "file".equals(imageUri.getScheme())) {
            // Read at about screen size: the saved collage can be larger than the view needs.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageUri.getPath(), options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight)
                    / getResources().getDisplayMetrics().widthPixels);
            options.inJustDecodeBounds = false;
            picture.setImageBitmap(BitmapFactory.decodeFile(imageUri.getPath(), options));
        } else if (imageUri != null) {
            picture.setImageURI(imageUri);
        }

        findViewById(R.id.photoshareShare).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                share();
            }
        });

        nativeAd = new NativeAd(this, getIntent().getStringExtra("NativeAdId"));
        nativeAd.setAdListener(new AdListener() {
            public void onError(Ad ad, AdError error) {
                findViewById(R.id.photoshareAd).setVisibility(View.GONE);
            }

            public void onAdLoaded(Ad ad) {
                ((TextView) findViewById(R.id.photoshareAdTitle)).setText(nativeAd.getAdTitle());
                findViewById(R.id.photoshareAd).setVisibility(View.VISIBLE);
                nativeAd.registerViewForInteraction(findViewById(R.id.photoshareAd));
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /** Offers the picture to other apps; a file Uri goes out as a FileProvider content Uri. */
    private void share() {
        if (imageUri == null)
            return;
        Uri stream = imageUri;
        if ("file".equals(imageUri.getScheme()))
            stream = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imageUri.getPath()));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, stream);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, "Share via"));
    }
}
