package ir.dordezo.IRFDA;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions.RxPermissions;

import ir.dordezo.IRFDA.activity.AboutActivity;
import ir.dordezo.IRFDA.activity.HelpActivity;
import ir.dordezo.IRFDA.activity.HistoryActivity;
import ir.dordezo.IRFDA.activity.NfiDrugListActivity;

/**
 * The activity which shows the main menu to the user.
 */
public class MainMenuActivity extends Activity {

    /**
     * Makes a request to get a list of permissions using RxPermissions.
     * @param callback The callback object which is called on completion of the request.
     * @param permissions List of permissions to use the service of.
     */
    private void requestPermissions(PermissionCallback callback, String ... permissions) {
        // The number of permissions requested is handed to PermissionSubscriber with a new
        // PermissionState and the callback; a call with no permissions gives 0. This overloads,
        // rather than overrides, Activity.requestPermissions(String[], int), because the parameter
        // lists differ.
        RxPermissions.getInstance(this).requestEach(permissions).subscribe(new PermissionSubscriber(this,new PermissionState(this),permissions.length,callback));
    }

    /**
     * What to do when bar-code reader layout is clicked on.
     * @param v The view which was clicked.
     */
    public void barCodeReaderClicked(View v) {
        BarCodeCallback callback = new BarCodeCallback(this);
        // Bar-code scanning is the only path that also asks for CAMERA. READ_PHONE_STATE is
        // requested because ShowResultActivity calls getDeviceId, which needs it.
        requestPermissions(callback,Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CAMERA);
    }

    /**
     * What to do when code16 reader layout is clicked on.
     * @param v The view which was clicked.
     */
    public void code16ReaderClicked(View v) {
        Code16Callback callback = new Code16Callback(this);
        // Same phone-state and location pair as the UID path, with no CAMERA.
        requestPermissions(callback,Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * What to do when uid reader layout is clicked on.
     * @param v The view which was clicked.
     */
    public void codeUIDreaderClicked(View v) {
        UidCallback callback = new UidCallback(this);
        requestPermissions(callback,Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * What to do when history layout is clicked on.
     * @param v The view which was clicked.
     */
    public void historyClicked(View v) {
        startActivity(new Intent(this,HistoryActivity.class));
        // Opens with the slide_in_right/slide_out_right pair. ShowResultActivity and MapsActivity
        // play slide_in_left/slide_out_left when going back. The call must follow startActivity to
        // take effect.
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
    }

    /**
     * What to do when drug layout is clicked on.
     * @param v The view which was clicked.
     */
    public void drugClicked(View v) {
        startActivity(new Intent(this,NfiDrugListActivity.class));
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
    }

    /**
     * What to do when drugstore layout is clicked on.
     * @param v The view which was clicked.
     */
    public void drugStoreClicked(View v) {
        // Only location is requested for the drugstore path.
        requestPermissions(new DrugStoreCallback(this),Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        // The layout is shared with activity.MainMenuActivity; this menu's own area starts hidden.
        findViewById(R.id.oldMenuLayout).setVisibility(View.VISIBLE);
        // Loaded once here and shared by all six menu labels.
        Typeface serif = Typeface.createFromAsset(getAssets(), "fonts/BHoma.ttf");

        final TextView txtbarcode = (TextView) findViewById(R.id.barCodeTextView);
        txtbarcode.setTypeface(serif);
        final TextView txtcode16 = (TextView) findViewById(R.id.code16TextView);
        txtcode16.setTypeface(serif);
        final TextView txtcodeuid = (TextView) findViewById(R.id.codeUIDTextView);
        txtcodeuid.setTypeface(serif);
        final TextView txthistory = (TextView) findViewById(R.id.historyTextView);
        txthistory.setTypeface(serif);
        final TextView txtdrug = (TextView) findViewById(R.id.drugTextView);
        txtdrug.setTypeface(serif);
        final TextView txtdrugstore = (TextView) findViewById(R.id.drugStoreTextView);
        txtdrugstore.setTypeface(serif);


        final ImageView imgbarcode = (ImageView) findViewById(R.id.barCodeImage);
        final ImageView imgcode16 = (ImageView) findViewById(R.id.code16Image);
        final ImageView imgcodeuid = (ImageView) findViewById(R.id.codeUIDImage);
        final ImageView imghistory = (ImageView) findViewById(R.id.historyImage);
        final ImageView imgdrug = (ImageView) findViewById(R.id.drugImage);
        final ImageView imgdrugstore = (ImageView) findViewById(R.id.drugStoreImage);

        final ImageView imgbarcode2 = (ImageView) findViewById(R.id.barCodeImage2);
        final ImageView imgcode162 = (ImageView) findViewById(R.id.code16Image2);
        final ImageView imgcodeuid2 = (ImageView) findViewById(R.id.codeUIDImage2);
        final ImageView imghistory2 = (ImageView) findViewById(R.id.historyImage2);
        final ImageView imgdrug2 = (ImageView) findViewById(R.id.drugImage2);
        final ImageView imgdrugstore2 = (ImageView) findViewById(R.id.drugStoreImage2);

        final ImageView imgabouthelp = (ImageView) findViewById(R.id.abouthelpimageid);
        final LinearLayout layouthelp = (LinearLayout) findViewById(R.id.helpLayoutid);
        // The help and about listeners share the same image view, imgabouthelp.
        layouthelp.setOnTouchListener(new HelpTouchListener(this,imgabouthelp));
        final LinearLayout layoutabout = (LinearLayout) findViewById(R.id.aboutLayoutid);
        layoutabout.setOnTouchListener(new AboutTouchListener(this,imgabouthelp));

        final ImageView imgheaderlogo = (ImageView) findViewById(R.id.headerlogoid);
        imgheaderlogo.setOnTouchListener(new HeaderLogoTouchListener(this,imgheaderlogo));

        final LinearLayout layoutbarcode = (LinearLayout) findViewById(R.id.barCodeLayout);
        // Each menu row's touch listener gets that row's two images and its label, so the three
        // views must belong to the same row.
        layoutbarcode.setOnTouchListener(new BarCodeTouchListener(this,imgbarcode,imgbarcode2,txtbarcode));

        final LinearLayout layoutcode16 = (LinearLayout) findViewById(R.id.code16Layout);
        layoutcode16.setOnTouchListener(new Code16TouchListener(this, imgcode16, imgcode162, txtcode16));

        final LinearLayout layoutcodeuid = (LinearLayout) findViewById(R.id.codeUIDLayout);
        layoutcodeuid.setOnTouchListener(new UidTouchListener(this,imgcodeuid,imgcodeuid2,txtcodeuid));

        final LinearLayout layouthistory = (LinearLayout) findViewById(R.id.historyLayout);
        layouthistory.setOnTouchListener(new HistoryTouchListener(this,imghistory,imghistory2,txthistory));

        final LinearLayout layoutdrug = (LinearLayout) findViewById(R.id.drugLayout);
        layoutdrug.setOnTouchListener(new DrugTouchListener(this,imgdrug,imgdrug2,txtdrug));

        final LinearLayout layoutdrugstore = (LinearLayout) findViewById(R.id.drugStoreLayout);
        layoutdrugstore.setOnTouchListener(new DrugStoreTouchListener(this,imgdrugstore,imgdrugstore2,txtdrugstore));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed with no action; every other item goes to super.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * What to do when header logo is clicked on.
     * @param v The view which was clicked.
     */
    public void headerClick(View v) {
        // If no installed app handles web links, startActivity throws ActivityNotFoundException.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.drug-verify.example"));
        startActivity(myIntent);
    }

    /**
     * What to do when about image is clicked on.
     * @param v The view which was clicked.
     */
    public void showAbout(View v) {
        startActivity(new Intent(this,AboutActivity.class));
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
    }

    /**
     * What to do when help image is clicked on.
     * @param v The view which was clicked.
     */
    public void showHelp(View v) {
        startActivity(new Intent(this,HelpActivity.class));
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
    }
}
