/*
 * Shows a member's profile picture and, when the caller allows editing, lets the user pick or
 * photograph a new one, crop it and upload it. The select button checks the camera permission and
 * then opens a chooser whose camera output goes to a fixed file in the app's pictures folder. The
 * chosen image comes back through onActivityResult, which puts it in the crop view and switches
 * the toolbar into save mode. The home action then crops the image on a background thread, writes
 * a JPEG temp file and uploads it through DataService. The activity finishes with RESULT_OK and
 * the path, or with RESULT_CANCELED. The saveEnabled and canEditPicture flags decide what each
 * toolbar action does.
 */
package com.norrevex.simplechurch.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.canhub.cropper.CropImageView;
import com.norrevex.simplechurch.R;
import com.norrevex.simplechurch.SimpleChurchApplication;
import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.service.DataService;
import com.norrevex.simplechurch.service.Settings;
import com.norrevex.simplechurch.util.MediaUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.Call;

public class IndividualImageActivity extends BaseActivity {

  /**
   * getPhotoFile builds this fixed name for both the camera output and the fallback result URI, so
   * the file the camera writes is the one read back.
   */
  private static final String PHOTO_FILE_NAME = "pickImageResult";
  private static final String PHOTO_FILE_EXT = ".jpeg";
  /**
   * Matched in onActivityResult to recognise the chooser's result.
   */
  private static final int PHOTO_REQUEST_CODE = 100;
  /**
   * Matched in onRequestPermissionsResult to recognise the camera permission request.
   */
  public final int REQUEST_ACCESS_CAMERA = 254;

  private Button btnSelectIndividualImage;
  private TextView txtToolbarTitle;

  private CropImageView mCropImageView;

  private ImageView avatar;
  /**
   * Set by enableSessionSave once an image is in the crop view; it adds the Cancel item and makes
   * home start the upload.
   */
  private boolean saveEnabled;
  /**
   * Set in onCreate and cleared on the first onResume, so view lookups and toolbar setup run once,
   * while later resumes only refresh the button and the avatar.
   */
  private boolean isInitial;
  private MaterialMenuDrawable materialMenu;

  private Call mCall;

  @Inject DataService dataService;
  @Inject Settings settings;

  /**
   * Read from the intent with a default of 0; it keys both the picture URI and the upload.
   */
  private long uid;
  private boolean canEditPicture;
  private Member memberData;

  /**
   * Starts the screen for a result: RESULT_OK carries the uploaded temp path under "IMAGE",
   * otherwise RESULT_CANCELED.
   */
  public static void launch(Activity from, long uid, int requestCode,
      boolean canEditPicture) {
    Intent intent = new Intent(from, IndividualImageActivity.class);
    intent.putExtra("uid", uid);
    intent.putExtra("canEditPicture", canEditPicture);
    from.startActivityForResult(intent, requestCode);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_individual_image);
    SimpleChurchApplication.mComponent.inject(this);

    isInitial = true;

    avatar = (ImageView) findViewById(R.id.imgAvatar);
    mCropImageView = (CropImageView) findViewById(R.id.CropImageView);

    uid = getIntent().getLongExtra("uid", 0L);
    // The default false hides the select button when the extra is missing.
    canEditPicture = getIntent().getBooleanExtra("canEditPicture", false);
  }

  @Override protected void onResume() {
    super.onResume();

    if (isInitial) {
      isInitial = false;

      setupToolbar(false);

      btnSelectIndividualImage = (Button) findViewById(R.id.btnSelectIndividualImage);
      btnSelectIndividualImage.setVisibility(View.GONE);
      avatar.setVisibility(View.VISIBLE);
      mCropImageView.setVisibility(View.GONE);
      txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
      txtToolbarTitle.setText("Image");
    }

    // This must run after the first-resume block, because that block assigns
    // btnSelectIndividualImage.
    checkEditPermissions();
    loadPersonAvatar(false);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == PHOTO_REQUEST_CODE) {
      if (resultCode == Activity.RESULT_OK) {
        Uri imageUri = getPickImageResultUri(data);

        try {
          // If this call throws, the catch skips the view swap and save mode, so the current
          // avatar stays visible.
          mCropImageView.setImageUriAsync(imageUri);

          avatar.setVisibility(View.GONE);
          mCropImageView.setVisibility(View.VISIBLE);

          enableSessionSave();
        } catch (RuntimeException e) {
          showMessage("Unable to load the selected image :(");
        }
      }
    }
  }

  /**
   * When clearCached is set, the URI is first evicted from Picasso's cache so a replaced picture
   * is fetched again. The built-in large avatar is used only when memberData is known, has no
   * picture, and the cache is not being cleared. Otherwise the remote image is scaled to fit
   * 1200x1200 without upscaling: a 3000x2000 image becomes 1200x800, and an 800x600 image stays as
   * it is.
   */
  private void loadPersonAvatar(boolean clearCached) {
    Uri profilePictureUri = settings.getProfilePictureUri(uid);
    if (clearCached) {
      Picasso.get().invalidate(profilePictureUri);
    }
    Log.d("PROFILE_IMAGE_LARGE", profilePictureUri.toString());
    Picasso image = Picasso.get();
    if (memberData != null && memberData.hasPicture == false && clearCached == false) {
      image.load(R.drawable.ic_avatar_large).into(avatar);
    } else {
      image.load(profilePictureUri)
          .resize(1200, 1200)
          .centerInside()
          .onlyScaleDown()
          .into(avatar);
    }
  }

  private void checkEditPermissions() {
    if (canEditPicture) {
      btnSelectIndividualImage.setVisibility(View.VISIBLE);
    } else {
      btnSelectIndividualImage.setVisibility(View.GONE);
    }
  }

  private void setupToolbar(boolean saveEnabled) {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    // The title is left blank because txtToolbarTitle shows the text.
    toolbar.setTitle("");

    setSupportActionBar(toolbar);

    // The navigation icon starts as a white arrow; enableSessionSave later animates this same
    // drawable into a check mark.
    materialMenu = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
    materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

    toolbar.setNavigationIcon(materialMenu);
  }

  /**
   * Requires setupToolbar to have run first, since materialMenu is created there;
   * invalidateOptionsMenu rebuilds the menu so the Cancel item appears.
   */
  private void enableSessionSave() {
    saveEnabled = true;

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setNavigationContentDescription("Save Image");
    }

    materialMenu.animateIconState(MaterialMenuDrawable.IconState.CHECK);
    invalidateOptionsMenu();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // The Cancel item exists only in save mode; otherwise any earlier copy is removed.
    if (saveEnabled) {
      MenuItem item = menu.add(Menu.NONE, R.id.action_cancel, Menu.NONE, R.string.cancel);
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    } else {
      menu.removeItem(R.id.action_cancel);
    }
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Home and Cancel act differently only when editing is allowed and an image is loaded; in
    // every other case any item, including home, just finishes.
    if (canEditPicture && saveEnabled) {
      switch (item.getItemId()) {
        case android.R.id.home:
          onHomeButtonTapped();
          break;
        case R.id.action_cancel:
          cancelButtonTapped();
          break;
        default:
          return super.onOptionsItemSelected(item);
      }

      return false;
    } else {
      cancelButtonTapped();
      return false;
    }
  }

  /**
   * In save mode this starts the crop and upload; when the picture is not editable it sets
   * RESULT_CANCELED and finishes.
   */
  private void onHomeButtonTapped() {
    if (!canEditPicture) {
      Intent intent = new Intent();
      this.setResult(RESULT_CANCELED, intent);

      finish();
    }

    prepareImageForUpload();
  }

  private void cancelButtonTapped() {
    finish();
  }

  /**
   * Click handler that receives the clicked View and opens the image chooser.
   */
  @SuppressWarnings("unused") public void onLoadImageClick(View view) {
    showImageChooser();
  }

  private void hideLoadingIndicator() {
    RelativeLayout loader = (RelativeLayout) findViewById(R.id.loadingIndicator);
    loader.setVisibility(View.GONE);
  }

  private void showLoadingIndicator() {
    RelativeLayout loader = (RelativeLayout) findViewById(R.id.loadingIndicator);
    loader.setVisibility(View.VISIBLE);
  }

  /**
   * Returns the URI of the picked image, or the camera output file's URI
   * when the result carries no data.
   */
  private Uri getPickImageResultUri(Intent data) {
    if (data != null && data.getData() != null) {
      return data.getData();
    }
    // The authority must match the one used in showImageChooser: the package name plus
    // ".fileprovider".
    return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
        getPhotoFile());
  }

  /**
   * The file sits in the app's own external pictures folder and keeps the same name, so each
   * capture overwrites the one before.
   */
  private File getPhotoFile() {
    File storageDir =
        getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    return new File(storageDir, PHOTO_FILE_NAME + PHOTO_FILE_EXT);
  }

  /**
   * The loader is shown on the UI thread. Cropping, compressing and writing run on a new thread.
   * Success continues into uploadImage, whose callbacks hide the loader. Any exception goes to
   * handleException, which on the UI thread shows a toast, sets RESULT_CANCELED and finishes.
   */
  private void prepareImageForUpload() {
    showLoadingIndicator();

    final File storageDir =
        getExternalFilesDir(Environment.DIRECTORY_PICTURES);

    new Thread(new Runnable() {
      public void handleException() {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            showMessage("Uh oh - unable to crop image", Toast.LENGTH_SHORT);

            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
          }
        });
      }

      public void run() {
        try {
          // createTempFile gives each attempt a unique name in the pictures folder; the file is
          // deleted after a successful upload.
          File imgTempFile =
              File.createTempFile("avatar", ".jpg", storageDir);

          // The crop is requested at 180x180.
          Bitmap croppedImage = mCropImageView.getCroppedImage(180, 180);

          // try-with-resources closes the stream, so the file is complete before the upload reads
          // it.
          try (FileOutputStream out = new FileOutputStream(imgTempFile)) {
            // The JPEG is written at quality 50.
            croppedImage.compress(Bitmap.CompressFormat.JPEG, 50, out);
          }

          String imgPath = imgTempFile.getAbsolutePath();

          uploadImage(imgPath, croppedImage.getHeight(), croppedImage.getWidth());
        } catch (Exception e) {
          e.printStackTrace();

          handleException();
        }
      }
    }).start();
  }

  /**
   * Without the camera permission this requests it and returns; onRequestPermissionsResult calls
   * this method again when the permission is granted. The same FileProvider URI goes to the
   * chooser builder and into EXTRA_OUTPUT.
   */
  private void showImageChooser() {
    // Check for the camera permission
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[] { Manifest.permission.CAMERA },
          REQUEST_ACCESS_CAMERA);
      return;
    }

    Uri outputFileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
        getPhotoFile());

    Intent intent = MediaUtils.getPickImageChooserIntent(this, outputFileUri);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
    try {
      // Verify that the intent will resolve to an activity
      if (intent.resolveActivity(getPackageManager()) != null) {
        startActivityForResult(intent, PHOTO_REQUEST_CODE);
      }
    } catch (OutOfMemoryError e) {
      Toast.makeText(this, "Not enough memory available :(", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Each callback switches to the UI thread before touching views. On success the temp file is
   * deleted and the activity finishes with the path. On failure the loader is hidden and an alert
   * is shown, but the activity stays open in save mode so the user can try again.
   */
  private void uploadImage(final String imgPath, final int height, final int width) {
    dataService.saveImage(uid, imgPath, height, width,
        new DataService.SimpleResponseHandler() {
          public void imageUploadSucceeded() {
            File file = new File(imgPath);
            boolean deleted = file.delete();
            Log.d("FILE",
                String.format(Locale.US, "Temp file deleted? %s", deleted ? "Yes" : "No"));

            runOnUiThread(new Runnable() {
              @Override public void run() {
                hideLoadingIndicator();
                showMessage("Upload complete!", Toast.LENGTH_SHORT);

                Intent intent = new Intent();
                intent.putExtra("IMAGE", imgPath);
                setResult(RESULT_OK, intent);
                finish();
              }
            });
          }

          @Override public void onSuccess() {
            imageUploadSucceeded();
          }

          @Override public void onRequestFailure(Call call, Exception e) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                hideLoadingIndicator();
                showAlert("Upload failed",
                    "We're sorry - there was a problem establishing a "
                        + "connection. Please try again in a minute.");
              }
            });
          }

          @Override public void onResponseFailure(final String message, Exception e) {
            runOnUiThread(new Runnable() {
              @Override public void run() {
                hideLoadingIndicator();
                showAlert("Upload failed", message);
              }
            });
          }
        });
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    if (requestCode == REQUEST_ACCESS_CAMERA) {
      // Only CAMERA is requested, so one granted result is expected; an empty array counts as a
      // denial and shows the dialog.
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        showImageChooser();
      } else {
        new MaterialDialog.Builder(this).title(R.string.camera_permission_denied_title)
            .positiveText(R.string.action_settings)
            .content(R.string.camera_permission_denied_message_profile)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override public void onClick(@NonNull MaterialDialog dialog,
                  @NonNull DialogAction which) {
                openSettings();
              }
            })
            .show();
      }
    }
  }

  /**
   * Opens this app's system details page, where the user can grant the camera permission by hand.
   */
  private void openSettings() {
    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.fromParts("package", getPackageName(), null));
    startActivity(intent);
  }
}
