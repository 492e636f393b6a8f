/*
 * Static helpers for an Android app: whole-file string reads and writes, recursive deletion, a
 * connectivity check, document-provider URI checks, error toasts, fragment swaps and a dp-to-pixel
 * conversion. Errors flow from logAndShow, which picks the most specific message, into showError,
 * which formats it with string resources and posts a toast on the UI thread. Both fragment methods
 * commit a replace transaction and then hide the soft keyboard for the focused view. Several
 * helpers cast the given Context to an activity type, so they must be called with such an
 * activity.
 */
package com.rentarel.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.rentarel.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This class is used for various Utility functions
 */

public class UtilClass {

    /**
     * Overwrites the file rather than appending, because FileWriter is opened without the append
     * flag. An IOException is printed and swallowed, so the same File object is returned whether
     * or not the write succeeded.
     */
    public static File writeToTempFile(Context context, File file, String obj, int mode) {
        try {

            FileWriter fw = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            try {
                bw.write(obj);
            } finally {
                // Closing in finally flushes the buffered text and closes the underlying
                // FileWriter even when write throws.
                bw.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;

    }

    /**
     * Joins the lines with no separator, so a file holding "a\nb" comes back as "ab". If opening
     * the file fails, the error is printed and an empty string is returned. If reading fails
     * partway, the lines read so far are returned.
     */
    public static String readFromTempFile(File file) {

        StringBuilder fileString = null;

        try {

            FileReader fr = new FileReader(file.getAbsoluteFile());
            BufferedReader bfr = new BufferedReader(fr);
            String output = "";
            fileString = new StringBuilder(output);
            try {
                while ((output = bfr.readLine()) != null) {
                    fileString.append(output);
                }
            } finally {
                bfr.close();
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fileString is still null only when creating the reader threw, and that case maps to "".
        if (fileString == null || fileString.toString().equals(null)) {
            return "";
        } else {
            return fileString.toString();
        }

    }

    /**
     * Deletes depth-first, children before their directory, because File.delete cannot remove a
     * non-empty directory. It stops at the first child it cannot delete and returns false, leaving
     * the remaining entries in place. A null argument, or a path that is neither a file nor a
     * directory, also returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    /**
     * This method is used for checking that internet is connected.
     *
     * @param context
     * @return true, if internet is connected
     */

    public static boolean isNetworkConnectedWithoutAlert(Context context) {
        // Any non-null active network counts as connected; its state is not checked further.
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() == null) { // disconnect
            return false;
        } else { // connect
            return true;
        }
    }

    public static void showLog(String msg) {
        Log.e("", "" + msg);
    }


    /**
     * Like the other is*Document checks, this compares only the URI's authority to identify which
     * content provider the URI belongs to.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }


    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }


    /**
     * Logs an exception and shows a toast.
     */
    public static void logAndShow(Activity activity, String tag, Throwable t) {
        Log.e(tag, "Error", t);
        // Starts from the throwable's own message, which may be null. A Google JSON error
        // response's structured details replace it, as does the message of a wrapped
        // GoogleAuthException.
        String message = t.getMessage();
        if (t instanceof GoogleJsonResponseException) {
            GoogleJsonResponseException e = (GoogleJsonResponseException) t;
            GoogleJsonError error = e.getDetails();
            if (error != null) {
                message = error.getMessage();
            }
        } else if (t.getCause() instanceof GoogleAuthException) {
            message = t.getCause().getMessage();
        }
        UtilClass.showError(activity, message);
    }

    /**
     * Shows a toast with a simple error message given an error message.
     */
    public static void showError(final Activity activity, final String message) {
        String errorMessage = getErrorMessage(activity, message);
        showErrorInternal(activity, errorMessage);
    }

    private static void showErrorInternal(final Activity activity, final String errorMessage) {
        // runOnUiThread lets callers report errors from a background thread, because a Toast must
        // be shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static String getErrorMessage(Activity activity, String message) {
        Resources resources = activity.getResources();
        // A null message selects the generic error string. Otherwise the message is substituted
        // into the error_format resource.
        if (message == null) {
            return resources.getString(R.string.error);
        } else {
            return resources.getString(R.string.error_format, message);
        }
    }


    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }


    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Replaces the fragment in the container. When isAddToStack is true, Back restores the
     * previous fragment. Any exception from commit, such as IllegalStateException after the
     * activity has saved its state, is swallowed, and the keyboard is then left as it is.
     */
    public static void goToFragment(Context context, Fragment fragment, int containerViewId, boolean isAddToStack) {
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(containerViewId, fragment);
        if (isAddToStack)
            transaction.addToBackStack(null);
        try {
            transaction.commit();
            hideKeyboard(((Activity) context).getCurrentFocus(), context);
        } catch (Exception ex) {

        }
    }

    /**
     * Works like goToFragment, but first sets the fragment's arguments to a new Bundle holding
     * searchText under "Search". That Bundle replaces any arguments the fragment already had.
     */
    public static void replaceFragment(Context context, Fragment fragment, int containerViewId, boolean isAddToStack, String searchText) {
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("Search", searchText);
        fragment.setArguments(bundle);
        transaction.replace(containerViewId, fragment);
        if (isAddToStack)
            transaction.addToBackStack(null);
        try {
            transaction.commit();
            hideKeyboard(((Activity) context).getCurrentFocus(), context);
        } catch (Exception ex) {

        }
    }

    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Uses the system display density and truncates, so 10 dp at density 2.75 gives (int) 27.5
        // = 27 px.
        int px = (int) (dp * density);
        return px;
    }


    public static void hideKeyboard(View view, Context context) {
        // A null view means nothing has focus, and the keyboard is left alone. Otherwise only the
        // view's window token is needed to hide it.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The context must be an AppCompatActivity that has a support action bar, or the cast or the
     * hide call fails.
     */
    public static void fullScreen(Context context) {
        ((AppCompatActivity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((AppCompatActivity) context).getSupportActionBar().hide();
    }


}
