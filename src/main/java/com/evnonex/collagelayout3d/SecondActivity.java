/*
 * Shows the activity_second layout and, on a button press, opens the screen for that button's id.
 * Pressing does not finish this activity, so back returns here.
 */
package com.evnonex.collagelayout3d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evnonex.collagelayout3d.collage_3d.MainActivityGridList3D;
import com.evnonex.collagelayout3d.mag.MainActivityGridListMag;
import com.evnonex.instapicframe.FramesActivity;

/**
 * The home menu that FirstActivity opens once storage is granted: one entry per collage family
 * and the photo editor.
 */
public class SecondActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
    }

    /**
     * PIP and Poster share MainActivityGridList and differ only in the extra sent, "pip" with int
     * 1 or "poster" with int 2; ids not listed fall to default and do nothing.
     */
    public void clicked(View v) {
        switch (v.getId()) {
            case R.id.btnPip:
                startActivity(new Intent(this, MainActivityGridList.class).putExtra("pip", 1));
                break;
            case R.id.btnPoster:
                startActivity(new Intent(this, MainActivityGridList.class).putExtra("poster", 2));
                break;
            case R.id.btn3d:
                startActivity(new Intent(this, MainActivityGridList3D.class));
                break;
            case R.id.btnMagazine:
                startActivity(new Intent(this, MainActivityGridListMag.class));
                break;
            case R.id.btnPhotoEditor:
                startActivity(new Intent(this, FramesActivity.class));
                break;
            default:
                break;
        }
    }
}
