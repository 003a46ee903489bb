/*
 * Files a customer complaint made of a required description and optional photos. Camera thumbnails
 * and gallery picks are re-encoded as JPEG into imageDirectory. The grid is rebuilt from that
 * folder after each save, and the folder is emptied in onCreate so only this screen's images are
 * listed. Both sources need write-storage permission first, and the camera on M and later also
 * needs camera permission. Submit posts the description, customer code, optional order number and
 * the file names found in the folder. An IMAGEVIEW_SYNC broadcast rebuilds the grid or hides it
 * when the folder is empty.
 */
package com.tordavan.oye24order.userprofile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordavan.oye24order.R;
import com.tordavan.oye24order.activity.SplashNew_two;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.HttpJsonClient;
import unnamed.LoginPrefs;
import unnamed.OrderDatabaseHelper;
import unnamed.ProgressHelper;
import unnamed.ErrorLogger;
import unnamed.ImageFileAdapter;

public class ComplaintActivity extends AppCompatActivity implements OnRequestPermissionsResultCallback, View.OnClickListener {

    /**
     * The path ends with a slash so that a file name can be appended directly, as onActivityResult
     * does.
     */
    public static final String imageDirectory = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/Oye24/";
    LinearLayout cameraLayout;
    LinearLayout galleryLayout;
    ProgressHelper dialogHelper;
    EditText descriptionField;
    GridView imageGrid;
    Button submitButton;
    RelativeLayout imageContainer;
    OrderDatabaseHelper stateHelper;
    OnRequestPermissionsResultCallback callback;
    Button placeholderButton = null;
    String description;
    String statusMessage;

    /**
     * This backs the grid adapter. It is always replaced by a fresh listImageFiles() result and
     * never edited in place.
     */
    private List<String> imagePaths;
    /**
     * These request codes are the cases matched in onActivityResult.
     */
    final int captureRequestCode = 1;
    final int pickRequestCode = 2;
    private Uri photoUri;
    Toolbar toolbar;
    /**
     * Names have one-second resolution, so two images saved within the same second get the same
     * path and the later one overwrites the earlier.
     */
    private DateFormat timestampFormat = new SimpleDateFormat(
            "yyyy-MM-dd_HH:mm:ss");

    /**
     * Makes sure the folder exists and returns a Uri for the folder. From M onward FileProvider is
     * used with the authority package name + ".provider", which must match a provider declared
     * with that authority covering this path, or getUriForFile throws.
     */
    private Uri createImageUri(String _imageName) {
        File imageDir = new File(imageDirectory);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        File imageDir2 = new File(imageDirectory);
        if (!imageDir2.exists()) {
            imageDir2.mkdirs();
        }
        File theImageFile = new File(imageDirectory);
        Uri theImageUri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            theImageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", theImageFile);
        } else {
            theImageUri = Uri.fromFile(theImageFile);
        }

        return theImageUri;
    }

    /**
     * Returns the paths of plain files in the folder, sorted by path, and an empty list when the
     * folder is missing. Names are "OYE24_" plus a year-first timestamp, so this sort puts files
     * in the order they were saved.
     */
    private List<String> listImageFiles() {
        List<String> results = new ArrayList<String>();
        File theImagesDir = new File(imageDirectory);
        if (theImagesDir.exists()) {
            File[] theAllImages = theImagesDir.listFiles();
            Arrays.sort(theAllImages);
            for (int i = 0; i < theAllImages.length; i++) {
                File theImage = theAllImages[i];
                if (!theImage.isDirectory()) {
                    results.add(theImage.getPath());
                }
            }
        }
        return results;
    }

    private final int permissionRequestCode = 100;
    private final int storagePermissionRequestCode = 99;

    /**
     * True only when the camera permission is already granted; the user is never prompted here.
     */
    private boolean hasCameraPermission() {
        int resultCamera = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        return resultCamera == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches make the same request; the answer arrives later in onRequestPermissionsResult
     * under permissionRequestCode.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, permissionRequestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, permissionRequestCode);

        }
    }

    /**
     * Granting only returns to the screen; the user has to tap camera or gallery again to
     * continue. A denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted

                } else {
                    // Permission Denied
                    Toast.makeText(ComplaintActivity.this, "Oops you just denied the permission",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case storagePermissionRequestCode:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    ContextCompat.checkSelfPermission(ComplaintActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                } else {
                    // Permission Denied
                    Toast.makeText(ComplaintActivity.this, "permission denied",
                            Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Above KitKat the document id is split at the colon and MediaStore is queried by _ID, so an
     * id such as "image:42" looks up row 42. Otherwise the Uri is queried directly. Any failure
     * leaves the cursor null, and the null-pointer catch below then returns null.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            //checking version
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                String wholeID = DocumentsContract.getDocumentId(contentUri);

                // Split at colon, use second item in the array
                String id = wholeID.split(":")[1];


                String[] column = {MediaStore.Images.Media.DATA};

                // where id is equal to
                String sel = MediaStore.Images.Media._ID + "=?";

                 cursor = getContentResolver().
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column, sel, new String[]{id}, null);
                // Android 4.4 and below
            } else {
                cursor = getContentResolver().query(contentUri, proj, null, null, null);

            }

        }catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        String realPath = null;
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            realPath = cursor.getString(column_index);
            cursor.close();

        } catch (NullPointerException e) {
            ErrorLogger.log(e);
        }
        return realPath;
    }

    /**
     * This method return true or false based on it's check
     * the storage permission is already granted or not
     */
    public boolean checkStoragePermission() {
        // When the permission is missing, this asks for it and returns false at once. The user's
        // answer arrives later, so the current click only shows a toast and must be repeated.
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String[] persmissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, persmissions, storagePermissionRequestCode);
            } else {
                String[] persmissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, persmissions, storagePermissionRequestCode);

                // You can directly ask for the permission.
            }
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored, so the grid stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case captureRequestCode:
                    try {
                        // Use the bitmap returned in the "data" extra
                        Bundle extras = data.getExtras();
                        // The camera intent carries no output Uri, so the camera app returns only
                        // a small bitmap in the "data" extra, and that bitmap is what gets saved.
                        Bitmap finalBitmap = extras.getParcelable("data");

                        String _timestamp = "OYE24_" + timestampFormat.format(new Date());
                        File theImageDir = new File(imageDirectory);
                        if (!theImageDir.exists()) {
                            theImageDir.mkdirs();
                        }
                        //create a file to write bitmap data
                        String path = imageDirectory + _timestamp + ".jpg";
                        //write the bytes in file
                        try {
                            FileOutputStream fos = new FileOutputStream(path);
                            // The bitmap is written as JPEG at quality 90 into the folder that
                            // listImageFiles reads.
                            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.getMessage();
                        } catch (IOException ex) {
                            ErrorLogger.log(ex);
                        }

                        if (imagePaths != null)
                            imagePaths = null;
                        // The list is rebuilt from the folder rather than extended, so the grid
                        // always matches what is on disk.
                        imagePaths = listImageFiles();

                        if (imagePaths != null) {
                            imageContainer.setVisibility(View.VISIBLE);
                            imageGrid.setAdapter(new ImageFileAdapter(ComplaintActivity.this, imagePaths));

                        }

                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    break;
                case pickRequestCode:
                    try {
                        Uri selectedImage = data.getData();

                        getRealPathFromUri(selectedImage);

                        // The full picked image is loaded and re-encoded into the same folder, so
                        // gallery images are named and listed the same way as camera ones.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        String _timestamp = "OYE24_" + timestampFormat.format(new Date());
                        File theImageDir = new File(imageDirectory);
                        if (!theImageDir.exists()) {
                            theImageDir.mkdirs();
                        }
                        String path = imageDirectory + _timestamp + ".jpg";
                        //write the bytes in file
                        try {
                            FileOutputStream fos = new FileOutputStream(path);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.getMessage();
                        } catch (IOException ex) {
                            ErrorLogger.log(ex);
                        }

                        if (imagePaths != null)
                            imagePaths = null;
                        imagePaths = listImageFiles();

                        if (imagePaths != null) {
                            imageContainer.setVisibility(View.VISIBLE);
                            imageGrid.setAdapter(new ImageFileAdapter(ComplaintActivity.this, imagePaths));
                        }

                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View _v) {
        try {
            switch (_v.getId()) {
                case R.id.linearCamera:
                    // Storage permission is checked first. On M and later, the camera permission
                    // is checked only after storage has been granted.
                    if (checkStoragePermission()) {
                        photoUri = createImageUri("");
                        Intent i = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!hasCameraPermission()) {
                                // No camera is started on this path; once permission is granted
                                // the user taps again.
                                requestCameraPermission();
                            } else {
                                i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }

                                startActivityForResult(i, captureRequestCode);
                            }
                        } else {
                            i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            startActivityForResult(i, captureRequestCode);
                        }
                    } else {
                        Toast.makeText(ComplaintActivity.this, "Please Select Required Permission.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.linearGallery:
                    if (checkStoragePermission()) {
                        Intent i = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, pickRequestCode);
                    } else {
                        Toast.makeText(ComplaintActivity.this, "Please Select Required Permission.", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.buttonComplainSubmit:
                    description = descriptionField.getText().toString().trim();
                    // Only the description is required; photos are optional.
                    if (description.equals("")) {
                        Toast.makeText(ComplaintActivity.this, "Please enter Description", Toast.LENGTH_SHORT).show();
                    } else if (AppUtils.isNetworkAvailable(this)) {
                        new SubmitComplaintTask().execute();
                    } else {
                        dialogHelper.showAlert("Attention!", "Internet connection issue, \n Please check your internet connection.");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    // Sends the complaint with the names of the attached photos; the server's Status is shown.
    class SubmitComplaintTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialogHelper.show(ComplaintActivity.this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected String doInBackground(String... _fields) {
            try {
                // Only the file names are put in the request; the image files themselves are not
                // sent by this task.
                JSONArray imageNames = new JSONArray();
                for (String path : listImageFiles()) {
                    imageNames.put(new File(path).getName());
                }
                JSONObject complaint = new JSONObject();
                complaint.put("CustomerCode", LoginPrefs.getCustomerCode(ComplaintActivity.this));
                // Left out when the screen was opened without an order.
                complaint.put("OrderNo", getIntent().getStringExtra("OrderNo"));
                complaint.put("Description", description);
                complaint.put("ImageNames", imageNames);
                JSONObject request = new JSONObject();
                // The complaint goes inside a one-element array under "objdbmlCustomerComplaint",
                // next to an empty Status and a StatusId of 0.
                request.put("objdbmlCustomerComplaint", new JSONArray().put(complaint));
                request.put("Status", "");
                request.put("StatusId", 0);
                String url = SplashNew_two.apiBaseUrl + "CustomerComplaintInsert";
                // statusMessage is set only when the post returns. If anything above throws, the
                // toast shows the previous value or null.
                statusMessage = new HttpJsonClient(url).postJson(url, request).getString("Status");
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialogHelper.dismiss();
            Toast.makeText(ComplaintActivity.this, statusMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint);
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarSettings);
            setSupportActionBar(toolbar);

            // Get a support ActionBar corresponding to this toolbar
            ActionBar actionBar = getSupportActionBar();

            // Enable the Up button
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Show title
            actionBar.setDisplayShowTitleEnabled(true);

            // Show logo
            actionBar.setDisplayUseLogoEnabled(true);

            // Don't show home icon
            actionBar.setDisplayShowHomeEnabled(false);
            descriptionField = (EditText) findViewById(R.id.editTextComplainDesc);
            cameraLayout = (LinearLayout) findViewById(R.id.linearCamera);
            cameraLayout.setOnClickListener(this);
            galleryLayout = (LinearLayout) findViewById(R.id.linearGallery);
            galleryLayout.setOnClickListener(this);
            imageContainer = (RelativeLayout) findViewById(R.id.relativeImageContainer);
            imageGrid = (GridView) findViewById(R.id.gridImageList);
            submitButton = (Button) findViewById(R.id.buttonComplainSubmit);
            submitButton.setOnClickListener(this);
            callback = this;
            dialogHelper = new ProgressHelper(this);
            stateHelper = new OrderDatabaseHelper(ComplaintActivity.this);
            File imageFolder = new File(imageDirectory);
            String[] theImages = null;
            // Deleting every file here keeps images from an earlier complaint out of both the grid
            // and the submitted name list.
            if (imageFolder.isDirectory()) {
                theImages = imageFolder.list();
                for (int i = 0; i < theImages.length; i++) {
                    new File(imageFolder, theImages[i]).delete();
                    imageContainer.setVisibility(View.GONE);
                }
            }
            // This receiver is registered with the context, not through LocalBroadcastManager, and
            // stays registered from onCreate. On each IMAGEVIEW_SYNC broadcast it rebuilds the
            // grid from the folder.
            registerReceiver(new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        if (imagePaths != null)
                            imagePaths = null;
                        imagePaths = listImageFiles();

                        // Unlike onActivityResult, an empty folder hides the image container here
                        // instead of showing an empty grid.
                        if (imagePaths != null && imagePaths.size() > 0) {
                            imageContainer.setVisibility(View.VISIBLE);
                            imageGrid.setAdapter(new ImageFileAdapter(ComplaintActivity.this, imagePaths));

                        } else {
                            imageContainer.setVisibility(View.GONE);
                        }
                    }catch (Exception e) {
                       ErrorLogger.log(e);
                    }

                }
            }, new IntentFilter("IMAGEVIEW_SYNC"));
        }catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Nothing beyond the default behaviour happens when the screen resumes.
        super.onResume();
    }

}
