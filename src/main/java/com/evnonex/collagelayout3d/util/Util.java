package com.evnonex.collagelayout3d.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonex.collagelayout3d.R;

/**
 * Helpers the editors share.
 */
public class Util {

    /** The "use fingers" hint the editors show once the photos are in place. */
    public void customToast(Activity activity) {
        // The root is looked up in the current activity. The toast shows centred for the long
        // duration.
        View layout = activity.getLayoutInflater().inflate(R.layout.designtoast,
                (ViewGroup) activity.findViewById(R.id.toastcustom));
        TextView text = (TextView) layout.findViewById(R.id.texttoast);
        // The hint text is fixed in code rather than taken from a resource, so it shows in English
        // in every locale.
        text.setText("Use fingers to adjust image");
        Toast toast = new Toast(activity);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
