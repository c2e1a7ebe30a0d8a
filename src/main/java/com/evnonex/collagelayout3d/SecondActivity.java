package com.evnonex.collagelayout3d;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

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

    public void clicked(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
