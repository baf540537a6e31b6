/*
 * Shows one news item passed in through the launching intent. The title and description are set
 * from extras right away, and the image URL is handed to a background task that downloads it. A
 * progress dialog is shown while the task runs. When the task finishes, the dialog is dismissed;
 * on success the image is shown at a third of the display height, with a one-time showcase hint
 * about zooming. The Up button closes the screen, and a custom transition is applied on each
 * start.
 */
package com.evtabex.saiservices.servicing.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.showcase.ShowcaseView;
import com.app.showcase.targets.Target;
import com.app.showcase.targets.ViewTarget;
import com.evtabex.saiservices.servicing.R;
import com.evtabex.saiservices.servicing.util.CustomDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NewsDetailsScreen extends Activity {
    TextView tvNewsTitle = null;
    TextView tvNewsDesc = null;
    ImageView imgNews = null;
    String strImgUrl = null;
    /**
     * Shown by startProgress and dismissed by stopProgress around the image download. It is
     * created in onCreate before the task starts, so it is never null when the task calls it.
     */
    private CustomDialog progressbar = null;
    private Matrix matrix = null;
    private ScaleGestureDetector scaleGestureDetector;
    ViewGroup mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsdetails);

        progressbar = new CustomDialog(this);

        actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        Drawable d = getResources().getDrawable(R.drawable.header_final_small);
        actionBar.setBackgroundDrawable(d);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(Html
                .fromHtml("<font color=\"#FFFFFF\">" + "News Details"
                        + "</font>"));

        tvNewsTitle = (TextView) findViewById(R.id.news_title);

        tvNewsDesc = (TextView) findViewById(R.id.news_desc);

        imgNews = (ImageView) findViewById(R.id.image_news);

        // The launching intent must carry extras with "title", "desc" and "image" strings, since
        // getExtras is dereferenced directly.
        tvNewsTitle.setText(getIntent().getExtras().getString(
                "title"));

        String desc = getIntent().getExtras().getString(
                "desc");

        // The pattern is the literal "<br>", so only that exact lowercase tag becomes a newline.
        // For example, "Open<br>Now" shows on two lines, while "<BR>" or "<br/>" stay as text.
        desc = desc.replaceAll("<br>", "\n");

        tvNewsDesc.setText(desc);

        strImgUrl = getIntent().getExtras().getString(
                "image");

        // Started last, so the views that onPostExecute updates are already looked up and the URL
        // field is set.
        getImage();
    }

    private void applyRotation(int position, float start, float end) {
        // Pivot point of the rotation
        final float centerX = mContainer.getWidth() / 7.0f;
        final float centerY = mContainer.getHeight() / 7.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(50);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());

        rotation.setAnimationListener(new DisplayNextView(position, mContainer));

        mContainer.startAnimation(rotation);
    }


    private ActionBar actionBar;

    /**
     * Downloads the bitmap off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so the dialog and views are only touched there.
     */
    private class ImageLoadTask extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            startProgress();
        }

        @Override
        protected Bitmap doInBackground(String... param) {
            Log.d("Testing", "Attempting to load image URL: " + param[0]);
            Bitmap bitmap = null;

            try {
                // Any exception from the download, not only IOException, is caught here and leaves
                // bitmap null, which sends onPostExecute to the plain dismiss branch.
                bitmap = getBitmapFromURL(param[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(Bitmap ret) {
            // The progress dialog is dismissed on both branches, so it never stays up after the
            // task ends, unless the screen is already closing.
            if (isFinishing()) {
                return;
            }
            if (ret != null) {
                stopProgress();
                imgNews.setImageBitmap(ret);
                Display display = getWindowManager().getDefaultDisplay();

                // Full width and the integer third of the display height; for example, a 1920 px
                // tall display gives a 640 px image area.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, display.getHeight() /3);

                imgNews.setLayoutParams(params);

                // Points a single-shot showcase with id 3 at the image view, hinting that it can
                // be zoomed.
                Target listObjetivo2 = new ViewTarget(R.id.image_news, NewsDetailsScreen.this);
                new ShowcaseView.Builder(NewsDetailsScreen.this, false)
                        .setTarget(listObjetivo2)
                        .setContentTitle("Zoom Image")
                        .setContentText("You can touch and zoom the image")
                        .setStyle(R.style.ShowcaseView)
                        .singleShot(3)
                        .build();

            }
            else
                stopProgress();
        }
    }

    private void getImage() {

        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        new ImageLoadTask().execute(strImgUrl);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // True marks the item as handled when Up is pressed; any other item takes the superclass
        // result.
        boolean retVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    protected void onStart() {
        // Sets the enter and exit animations every time the screen starts, including when it
        // returns from another screen.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        super.onStart();
    }


    /**
     * Opens an HTTP connection to src, decodes the response stream into a bitmap, and returns a
     * copy scaled to its own width and height with filtering. An IOException is printed and yields
     * null. The connection is disconnected in finally whether or not decoding succeeded.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            Bitmap myBitmap = BitmapFactory.decodeStream(input);

            bitmap = Bitmap.createScaledBitmap(myBitmap,
                    myBitmap.getWidth(), myBitmap.getHeight(), true);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    public void startProgress() {

        progressbar.show();

    }

    public void stopProgress() {
        progressbar.dismiss();
    }
}
