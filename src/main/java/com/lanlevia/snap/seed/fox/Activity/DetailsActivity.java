/*
 * Shows one record passed in the launching intent as labelled text rows and a header image, and
 * lets the user share that image. onCreate lets through only users with one of three subscription
 * flags set. init binds the views, setdata fills them, and check then hides the rows whose value
 * is null. Sharing runs ImageDownloadAndSave, which saves the image to external storage on a
 * worker thread and stores it in the shared file field. Its onPostExecute then passes that file to
 * shareMultiplePhotos.
 */
package com.lanlevia.snap.seed.fox.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanlevia.snap.seed.fox.Adapter.DataAdapterModel;
import com.lanlevia.snap.seed.fox.R;
import com.lanlevia.snap.seed.fox.Utils.MyApplication;
import com.lanlevia.snap.seed.fox.blur_transformation.DismissibleImageView;
import com.lanlevia.snap.seed.fox.fivestar.FiveStarsDialog;
import com.lanlevia.snap.seed.fox.fivestar.NegativeReviewListener;
import com.lanlevia.snap.seed.fox.fivestar.ReviewListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.regex.Pattern;

public class DetailsActivity extends AppCompatActivity implements NegativeReviewListener, ReviewListener {
    TextView species,kingdom,sub_kingdom,division,class_layout,sup_division,sub_class,habitat,order,family,genus,duration,title1,symbol,description,txt_details,iv_share;
    int position;
    LinearLayout  species1,kingdom1,sub_kingdom1,division1,class_layout1,sup_division1,sub_class1,habitat1,order1,family1,genus1,duration1,title11,symbol1,description1;
   DismissibleImageView imageview;
   ImageView iv_backpress;
    /**
     * Replaced in init by the record read from the intent.
     */
    DataAdapterModel dataAdapterModel=new DataAdapterModel();
   ScrollView scrollview;
   /**
    * Target of the latest download: written on the worker thread in downloadImagesToSdCard, then
    * read on the main thread in onPostExecute and shareMultiplePhotos.
    */
   File file ;
   /**
    * Image URL copied from the record in onPreExecute on the main thread, so it is set before the
    * worker reads it.
    */
   String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Only a user with at least one of the three flags set reaches init; anyone else is sent
        // to the purchase screen, and this activity closes without binding any views.
        if (!MyApplication.getOneMonthSubscribe()&&!MyApplication.getSixMonthSubscribe()&&!MyApplication.getOneYearSubscribe()) {
            startActivity(new Intent(this,InAppPurchaseActivity.class));
            finish();

        } else {
            init();
        }
    }

    public void init(){
        // The launching intent must carry the record under getItemData; without it the field
        // becomes null, and the first getter call below throws.
        dataAdapterModel =(DataAdapterModel) getIntent().getSerializableExtra("getItemData");
        position = getIntent().getIntExtra("position", 0);
        scrollview=findViewById(R.id.scrollview);
        iv_share=findViewById(R.id.iv_save);
        imageview=findViewById(R.id.imageview);
        iv_backpress=findViewById(R.id.iv_backpress);
        species=findViewById(R.id.species);
        kingdom=findViewById(R.id.kingdom);
        sub_kingdom=findViewById(R.id.sub_kingdom);
        division=findViewById(R.id.division);
        class_layout=findViewById(R.id.class_layout);
        sup_division=findViewById(R.id.sup_division);
        sub_class=findViewById(R.id.sub_class);
        habitat=findViewById(R.id.habitat);
        order=findViewById(R.id.order);
        family=findViewById(R.id.family);
        genus=findViewById(R.id.genus);
        duration=findViewById(R.id.duration);
        title1=findViewById(R.id.title);
        symbol=findViewById(R.id.symbol);
        description=findViewById(R.id.description);
        txt_details=findViewById(R.id.txt_details);

        txt_details.setText(dataAdapterModel.getTitle());
        // Selecting the view lets a marquee-ellipsized TextView scroll a title that is too long to
        // fit.
        txt_details.setSelected(true);

        species1=findViewById(R.id.lin1);
        kingdom1=findViewById(R.id.lin2);
        sub_kingdom1=findViewById(R.id.lin3);
        division1=findViewById(R.id.lin4);
        class_layout1=findViewById(R.id.lin5);
        sup_division1=findViewById(R.id.lin6);
        sub_class1=findViewById(R.id.lin7);
        habitat1=findViewById(R.id.lin8);
        order1=findViewById(R.id.lin9);
        family1=findViewById(R.id.lin10);
        genus1=findViewById(R.id.lin11);
        duration1=findViewById(R.id.lin12);
        title11=findViewById(R.id.lin13);
        symbol1=findViewById(R.id.lin14);
        description1=findViewById(R.id.lin15);

        // Order matters: every view is bound before setdata fills it, and check runs last so it
        // can hide the rows for null fields.
        setdata();
        iv_backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailsActivity.super.onBackPressed();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download runs off the main thread. Sharing starts from onPostExecute, only
                // after the download attempt has ended, and only if the image was saved.
                new ImageDownloadAndSave().execute("");
            }
        });

      check();

    }
    /**
     * Copies each record field into its TextView; a null value shows as empty text until check
     * hides its row.
     */
    public void setdata( ){
        species.setText(dataAdapterModel.getSpecies());
        title1.setText(dataAdapterModel.getTitle());
        kingdom.setText(dataAdapterModel.getKingdom());
        sub_kingdom.setText(dataAdapterModel.getSubkingdom());
        division.setText(dataAdapterModel.getDivision());
        class_layout.setText(dataAdapterModel.getClass1());
        sup_division.setText(dataAdapterModel.getSuperdivision());
        sub_class.setText(dataAdapterModel.getSubclass());
        habitat.setText(dataAdapterModel.getHabitat());
        order.setText(dataAdapterModel.getOrder());
        family.setText(dataAdapterModel.getFamily());
        genus.setText(dataAdapterModel.getGenus());
        duration.setText(dataAdapterModel.getDuration());
        symbol.setText(dataAdapterModel.getAccepted_symbol());
        description.setText(dataAdapterModel.getDescription());
        String actualText = description.getText().toString();
        // A description of 10 or more characters gets a blank line after each sentence, so "Tall.
        // Red." (10 chars) becomes "Tall." and "Red." separated by a blank line. Shorter text,
        // including a null description read back as empty, is set unchanged.
        if (actualText.length()>=10){
            description.setText(actualText.replace(". ", ".\n\n"));
        }else {
            description.setText(dataAdapterModel.getDescription());
        }

        // Glide shows the default drawable while the image loads and again if the load fails.
        Glide.with(this).load(dataAdapterModel.getImageUrl()).apply(new RequestOptions().placeholder(R.drawable.default_imag).error(R.drawable.default_imag)).into(imageview);

        FiveStarsDialog.OnEventListener onEventListener = new FiveStarsDialog.OnEventListener() {
            @Override
            public void click() {
            }
        };
        // nextInt(4) returns 0 to 3, so the rating dialog is built and shown on about one visit in
        // four.
        if (new Random().nextInt(4) == 1) {
            new FiveStarsDialog(this,onEventListener).setForceMode(false)
                    .setUpperBound(2)
                    .setNegativeReviewListener(this)
                    .setReviewListener(this)
                    .showAfter(0);
        }
    }
    @Override
    public void onNegativeReview(int i) {

    }
    @Override
    public void onReview(int i) {

    }
    /**
     * Builds a send intent for the saved image file, so file must already point to an existing
     * file when this runs.
     */
    public void shareMultiplePhotos(){
        String sub=dataAdapterModel.getTitle();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, "I am Happy \nhttp://play.google.com/store/apps/details?id=" + this.getPackageName());
        intent.putExtra(Intent.EXTRA_TEXT, sub + "\n" + intent.getStringExtra(Intent.EXTRA_TEXT));
        // The authority must match a FileProvider declared as the package name plus .provider,
        // whose paths cover the app folder; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(DetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Select"));
    }
    /**
     * Hides a row only when its field is null; an empty string still leaves the row visible, with
     * blank text.
     */
    private void check() {
        if (dataAdapterModel.getSpecies() ==null){
            species1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getTitle() ==null){
            title11.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getKingdom() ==null){
            kingdom1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getSubkingdom() ==null){
            sub_kingdom1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getDivision() ==null){
            division1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getClass1() ==null){
            class_layout1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getSuperdivision() ==null){
            sup_division1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getSubclass() ==null){
            sub_class1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getHabitat() ==null){
            habitat1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getOrder() ==null){
            order1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getFamily() ==null){
            family1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getGenus() ==null){
            genus1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getDuration() ==null){
            duration1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getAccepted_symbol() ==null){
            symbol1.setVisibility(View.GONE);
        }
        if (dataAdapterModel.getDescription() ==null){
            description1.setVisibility(View.GONE);
        }
    }
    /**
     * The Bitmap result is never produced: doInBackground always returns null, and success is
     * signalled through the file field instead.
     */
    private class ImageDownloadAndSave extends AsyncTask<String, Void,Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            imgPath= dataAdapterModel.getImageUrl();
        }
        @Override
        protected Bitmap doInBackground(String... strings) {
            downloadImagesToSdCard("","");
            return null;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Log.d("TAG", "onPostExecute: ");
            if (file != null && file.exists()) {
                shareMultiplePhotos();
            }
        }
        private void downloadImagesToSdCard(String downloadUrl, String imageName) {
            try {
                URL url = new URL(imgPath);
                // The image is saved in a folder named after the app_name string, at the root of
                // external storage.
                File myDir = new File(Environment.getExternalStorageDirectory()+"/"+getString(R.string.app_name));

                if (!myDir.exists()) {                     //create the folder if it doesn't exist
                    myDir.mkdirs();
                }
                // Create a new file, to save the downloaded file
                String[] bits = imgPath.split(Pattern.quote("/"));
                // The file name is the last URL segment, so ".../img/rose.jpg" gives "rose.jpg".
                // split drops trailing empty strings, so a URL ending in "/" gives the segment
                // before it. Two URLs with the same last segment share one file.
                String lastOne = bits[bits.length-1];
                Log.d("TAG", "captureImage: "+imgPath+"    "+lastOne);
                file = new File(myDir.getAbsolutePath(), lastOne);
                // An image saved earlier is reused without any network access, so sharing the same
                // image again downloads it only once.
                if (!file.exists()) {
                    HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();

                    httpConn.setRequestMethod("GET");
                    httpConn.connect();
                    InputStream is = null;
                    // Any status other than 200 aborts before the output file is opened, and the
                    // IOException reaches the handler below.
                    if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = httpConn.getInputStream();
                    } else {
                        httpConn.disconnect();
                        throw new IOException("Image download failed: " + imgPath);
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    // getContentLength returns -1 when the server sends no length; the value is
                    // only logged.
                    int totalSize = httpConn.getContentLength();
                    int downloadedSize = 0;
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    try {
                        // read returns -1 at the end of the stream, which ends the loop; each pass
                        // copies up to 1024 bytes.
                        while ((bufferLength = is.read(buffer)) > 0) {
                            fos.write(buffer, 0, bufferLength);
                            downloadedSize += bufferLength;
                            Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
                        }
                    } finally {
                        // The streams and the connection close even when copying fails, before the
                        // outer handler runs.
                        fos.close();
                        is.close();
                        httpConn.disconnect();
                    }
                }
                Log.d("test", "Image Saved in sdcard..");
            } catch (IOException io) {
               io.printStackTrace();
               // A partly written image is not kept, so a later tap downloads it again.
               if (file != null) {
                   file.delete();
               }
            } catch (Exception e) {
                // Other exceptions are only logged, and the file is left as it is.
                e.printStackTrace();
            }
        }
    }
}
