package com.melderen.zidiancn.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one still showing.
 */
public class MyToast {

    private static MyToast instance = null;

    private Toast toast;

    public static MyToast getInstance() {
        if (instance == null) {
            instance = new MyToast();
        }
        return instance;
    }

    public void ToastMessage(Context context, int resId, int duration) {
        if (toast != null) {
            // Cancelling first lets the new message show at once instead of waiting behind the old
            // one.
            toast.cancel();
        }
        // The application context keeps the stored toast from holding on to the screen that asked
        // for it.
        toast = Toast.makeText(context.getApplicationContext(), resId, duration);
        toast.show();
    }
}
