/*
 * Settings screen that shows the stored name, email and profile picture, keeps two notification
 * switches in the default preferences, and replaces the profile picture. Both switches default to
 * true when their keys are missing. Unticking audio also stops the Speakerbox. Tapping the photo
 * opens the image picker, but on API 23 and later only once READ_EXTERNAL_STORAGE is granted:
 * requestPermission either asks the system or sends the user to the app's settings page, and
 * onRequestPermissionsResult opens the picker on a grant. onActivityResult decodes the chosen
 * image at reduced size and hands it to saveToInternalStorage. That method writes a PNG, stores
 * its path under "profilePic", deletes the previous file and displays the new one. The screen can
 * be swiped back from the left edge and uses custom open and back transitions.
 */
package com.privanex.rakshakids.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privanex.rakshakids.R;
import com.privanex.rakshakids.util.AppConstants;
import com.privanex.rakshakids.util.ImageUtil;
import com.privanex.rakshakids.util.Speakerbox;
import com.privanex.rakshakids.view.circleImage.CircularImageView;
import com.privanex.rakshakids.view.swipeactivity.SwipeBackActivity;
import com.privanex.rakshakids.view.swipeactivity.SwipeBackLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class SettingsActivity extends SwipeBackActivity {
    /**
     * The permission request code; onRequestPermissionsResult only handles this value.
     */
    private final int PERMISSION_REQUEST_CODE = 10;

    /**
     * The picker request code; onActivityResult only handles this value.
     */
    private final int SELECT_PHOTO = 1;
    private CircularImageView profilePicIV;
    private SharedPreferences mPrefsManager;
    private String profilePic;
    /**
     * Taken while the activity is being constructed and used only later, from listeners and
     * dialogs.
     */
    private Context ctx = this;
    /**
     * Boxed copies of the two preferences, read back after every checkbox click; setChecked
     * unboxes them.
     */
    private Boolean isNotification, isAudio;
    private Speakerbox speaker;

    public SettingsActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_new);
        overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_back);
        if (toolbar != null) {
            toolbar.setTitle(R.string.settings);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Built on the application context; in this activity it is only used to stop speech when
        // audio is switched off.
        speaker = new Speakerbox(this.getApplication());
        mPrefsManager = PreferenceManager.getDefaultSharedPreferences(this);
        isNotification = mPrefsManager.getBoolean("isNotification", true);
        isAudio = mPrefsManager.getBoolean("isAudioNotification", true);
        String email = mPrefsManager.getString("email", null);
        String name = mPrefsManager.getString("name", null);
        profilePic = mPrefsManager.getString("profilePic", null);
        profilePicIV = (CircularImageView) findViewById(R.id.profilePic);
        ImageView profilePhotoIV = (ImageView) findViewById(R.id.profilePhoto);
        TextView profileNameTV = (TextView) findViewById(R.id.profile_name);
        TextView profileEmailTV = (TextView) findViewById(R.id.profile_email);
        profileNameTV.setText(name);
        profileEmailTV.setText(email);
        if (profilePic != null) {
            ImageUtil.displayImage(profilePicIV, "file://" + profilePic, null, null);
        }


        profilePhotoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist only from API 23; on older versions the picker opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermission()) {
                        updatePhoto();
                    } else {
                        requestPermission(); // Code for permission
                    }
                } else {
                    updatePhoto();
                }


            }
        });
        CheckBox notification = (CheckBox) findViewById(R.id.notification);
        CheckBox audioNotification = (CheckBox) findViewById(R.id.audio_notification);
        notification.setChecked(isNotification);
        audioNotification.setChecked(isAudio);
        // A click listener sees the checkbox already toggled, so isChecked() is the new state.
        // apply() updates the in-memory preferences at once, so the read-back into isNotification
        // returns the value just written.
        notification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    SharedPreferences.Editor editor = mPrefsManager.edit();
                    editor.putBoolean("isNotification", true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = mPrefsManager.edit();
                    editor.putBoolean("isNotification", false);
                    editor.apply();
                }
                isNotification = mPrefsManager.getBoolean("isNotification", true);

            }
        });

        audioNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    SharedPreferences.Editor editor = mPrefsManager.edit();
                    editor.putBoolean("isAudioNotification", true);
                    editor.apply();
                } else {
                    SharedPreferences.Editor editor = mPrefsManager.edit();
                    editor.putBoolean("isAudioNotification", false);
                    editor.apply();
                    // Switching audio off silences what is being spoken.
                    if (speaker != null) {
                        speaker.stop();
                    }
                }
                isAudio = mPrefsManager.getBoolean("isAudioNotification", true);
            }
        });
        // Only a drag that starts at the left edge triggers swipe-back.
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
    }

    /**
     * The transition is set after super.onBackPressed() so the close plays the reverse of the open
     * animation from onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);

    }

    /**
     * Cancelled picks and other request codes are ignored. inSampleSize 8 decodes every eighth
     * pixel in each direction, e.g. a 4000x3000 photo becomes 500x375, which is 1/64 of the
     * pixels. If the stream cannot be decoded, decodeStream returns null and the compress call in
     * saveToInternalStorage throws. Its generic catch then logs the error, and the picture is not
     * saved or shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    try {
                        final Uri imageUri = imageReturnedIntent.getData();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream,null, options);
                        imageStream.close();
                        ImageUtil.displayImage(profilePicIV, null, null, null);
                        saveToInternalStorage(selectedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * shouldShowRequestPermissionRationale is true after an earlier denial. In that case a dialog
     * points to the app details settings instead of asking again; otherwise the system prompt is
     * shown with PERMISSION_REQUEST_CODE.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(ctx)
                    .setTitle("Read External Storage Permission!")
                    .setMessage("Please allow this permission in App Settings.")
                    .setPositiveButton("Open Setting", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package:" URI with this app's name makes
                            // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own page.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Toast.makeText(ctx, "Permission denied", Toast.LENGTH_SHORT).show();
                        }
                    }).show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is currently granted.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(ctx, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Opens a picker for any image type; the choice comes back in onActivityResult under
     * SELECT_PHOTO.
     */
    private void updatePhoto() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("onRequestPerm: ", "Permission granted");
                    updatePhoto();
                } else {
                    Toast.makeText(ctx, "Permission denied!", Toast.LENGTH_SHORT).show();
                    Log.e("onRequestPerm: ", "Permission not granted");
                }
        }

    }

    /**
     * The file is named from the current time, e.g. millis 123456 gives "profile_123456.png".
     * openFileOutput writes it to the files directory, the same place profilePic points to. PNG is
     * lossless, so the quality value 100 has no effect. The preference is updated and the old file
     * deleted only after the write and close succeed. The return value is the "images" directory
     * from getDir, not the saved file, and onActivityResult ignores it.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("images", Context.MODE_PRIVATE);


        FileOutputStream fos = null;
        Context myContext = getApplicationContext();
        Calendar calendar = Calendar.getInstance();
        String fileName = "profile_" + calendar.getTimeInMillis() + ".png";
        profilePic = myContext.getFilesDir().getAbsolutePath() + "/" + fileName;
        // The previous picture, deleted once the new one is saved.
        File imageFile = new File(mPrefsManager.getString("profilePic", ""));
        try {

            fos = myContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            SharedPreferences.Editor editor = mPrefsManager.edit();
            editor.putString("profilePic", profilePic);
            editor.apply();
            boolean deleted = imageFile.delete();
            Log.i(AppConstants.TAG, "Path " + imageFile + " Deleted " + deleted);
            ImageUtil.displayImage(profilePicIV, "file://" + profilePic, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the file also when compress or flush threw; a second close does nothing.
            try {
                // fos can still be null here when openFileOutput itself threw.
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }


}
