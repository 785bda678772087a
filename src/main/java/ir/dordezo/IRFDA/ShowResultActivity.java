package ir.dordezo.IRFDA;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

import ir.dordezo.IRFDA.model.CodeType;
import ir.dordezo.IRFDA.utility.PreferenceStore;

/**
 * The activity which shows the details of the product to the user.
 */
public class ShowResultActivity extends Activity{

    ProductResult result;
    String code,jsonUrl;
    PreferenceStore dbHelper;
    long lastUpdated;
    boolean isCode16 = false;
    boolean isUidCode = false;
    /**
     * Starts as the same grey as ordinary values. showResult replaces it for Code16 state codes 1
     * to 7 before the status row is built.
     */
    private int statusColor = 0xFF676766;
    LinearLayout feedbackLayout;
    Context context;
    ProgressDialog progressDialog;

    /**
     * Wrapper for building a one pixel divider and returns it in Android View format.
     * @param color The color of the divider as an Integer.
     * @return The common divider object which is used in layouts.
     */
    private View createDivider(int color) {
        View newLine = new View(this);

        // Convert dps to pixels
        final float scale = getResources().getDisplayMetrics().density;

        // Height and side margins are dp turned into pixels and truncated. At density 1.5 the line
        // is 1 px high (1.5 truncated) with 15 px side margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * scale));
        params.setMargins((int) (10 * scale), 0, (int) (10 * scale), 0);
        newLine.setLayoutParams(params);
        newLine.setBackgroundColor(color);

        return newLine;
    }

    /**
     * Wrapper for building a button for image show activity.
     * @param mainLayout The view group including image view.
     * @return The common image button object.
     */
    private Button createImagesButton(LinearLayout mainLayout) {
        Button newButton = new Button(this);
        newButton.setText("مشاهده تصاویر فرآورده");
        // Convert dps to pixels
        final float scale = getResources().getDisplayMetrics().density;

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int leftMargin = 0;
        // At density 2 the button gets 20 px of space above and 60 px below.
        int topMargin = (int) (10 * scale);
        int rightMargin = 0;
        int bottomMargin = (int) (30 * scale);

        p.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        newButton.setLayoutParams(p);
        newButton.setTextSize(8 * scale);

        Typeface serif = Typeface.createFromAsset(getAssets(), "fonts/BHoma.ttf");
        newButton.setTypeface(serif);

        // setBackground exists only from API 16 (JELLY_BEAN); older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            newButton.setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.selectable_item_background));
        else
            newButton.setBackground(ContextCompat.getDrawable(this,R.drawable.selectable_item_background));

        newButton.setTextColor(ContextCompat.getColorStateList(this,R.drawable.selectable_item_background_font));

        newButton.setOnClickListener(new ImagesClickListener(this,newButton,mainLayout));
        return newButton;
    }

    /**
     * Wrapper for building image view and starting its async loading task.
     * @param imageUrl String representing the url for the image file to be loaded.
     * @param progressBar The progressbar attached to the image which is under download.
     * @return The imageView object which is specified and shows image.
     */
    final ImageView loadImage(String imageUrl,ProgressBar progressBar) {
        final ImageView imageViewer = new ImageView(this);

        //Start image Loading task

        ImageLoadTask loadTask = new ImageLoadTask(this,imageViewer,progressBar);
        // The view is returned right after the task starts, so the image may not be in it yet.
        loadTask.execute(imageUrl);
        return imageViewer;
    }

    /**
     * Produces the look of the details of the product Row. It consists of two text views.
     * @param header The text view which denotes the name of the property like nameFarsi
     * @param value The text view which shows the exact value of the property
     * @param isDirectionRtl A flag for aligning the value text to right or left
     * @return The object as the Row.
     */
    private LinearLayout createRow(String header,String value,boolean isDirectionRtl) {
        LinearLayout newRow = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final float scale = getResources().getDisplayMetrics().density;
        int margin = (int) (5 * scale);
        params.setMargins(0,margin,0,margin);
        newRow.setOrientation(LinearLayout.HORIZONTAL);
        newRow.setLayoutParams(params);
        int headerTextColor;
        int valueTextColor;
        // Only the status row takes statusColor, so the switch above must set it before this row
        // is created.
        if (header.equals("وضعیت"))
            valueTextColor = statusColor;
        else
            valueTextColor = 0xFF676766;

        // The value is added before the header, so in left-to-right order the header sits on the
        // right. With weights 9 and 3, the value gets three quarters of the row's free width and
        // the header one quarter.
        newRow.addView(createTextView(value,9,valueTextColor,isDirectionRtl));

        headerTextColor = 0xFF429EBB;

        newRow.addView(createTextView(header,3,headerTextColor,true));

        return newRow;
    }

    /**
     * Wrapper for creating a single text view which can be text of show header or value.
     * This is done by setting its typeface, size, layout spacing(not text spacing) and color properly.
     * @param text The text to show.
     * @param weight The layout weight of the element.
     * @param color The integer representing the color of the text.
     * @param isDirectionRtl A flag for aligning the text to right or left
     * @return The object as TextView
     */
    private TextView createTextView(String text,int weight,int color,boolean isDirectionRtl) {
        TextView valueTextView = new TextView(this);
        // Width 0 lets the weight alone decide this view's share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        final float scale = getResources().getDisplayMetrics().density;
        int margin = (int) (10 * scale);
        params.setMargins(margin,0,margin,0);
        params.weight = weight;
        Typeface serif = Typeface.createFromAsset(getAssets(), "fonts/ARLRDBD.TTF");
        valueTextView.setTypeface(serif);
        valueTextView.setLayoutParams(params);
        valueTextView.setText(text);
        valueTextView.setTextColor(color);
        // Adds 5 px between lines with a multiplier of 1.
        valueTextView.setLineSpacing(5,1);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        if (isDirectionRtl)
            valueTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        else
            valueTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        return valueTextView;
    }

    /**
     * Finally sets the fetched data to the layout and displays it to the user.
     */
    final void showResult() {
        // Get views defined in the layout xml files
        LinearLayout resultsLayout = (LinearLayout) findViewById(R.id.mainResultLayout);

        // Without a code no rows are built. The else branch shows an error dialog with a retry
        // button instead.
        if (code != null && code.length() != 0) {
            // Show the Feedback question
            if (result.getStateCode() != null && !result.getStateCode().equalsIgnoreCase("null") && isCode16) {
                // A non-numeric state code lands in the catch and hides the question. A number
                // outside 1 to 7 keeps the layout's default question text and the grey status
                // color, and the question is still shown.
                try {
                    Integer state = Integer.parseInt(result.getStateCode());
                    TextView feedBackQuestion = (TextView) findViewById(R.id.feedBackQuestion);

                    switch (state) {
                        case 1:
                            feedBackQuestion.setText(getString(R.string.genuineQuestion));
                            statusColor = ContextCompat.getColor(context, R.color.genuineColor);
                            break;
                        case 2:
                            feedBackQuestion.setText(getString(R.string.recheckedQuestion));
                            statusColor = ContextCompat.getColor(context, R.color.recheckedColor);
                            break;
                        case 3:
                            feedBackQuestion.setText(getString(R.string.counterfeitQuestion));
                            statusColor = ContextCompat.getColor(context, R.color.counterfeitColor);
                            break;
                        case 4:
                            feedBackQuestion.setText(getString(R.string.expiredQuestion));
                            statusColor = ContextCompat.getColor(context, R.color.expiredColor);
                            break;
                        case 5:
                            feedBackQuestion.setText(getString(R.string.recallQuestion));
                            statusColor = ContextCompat.getColor(context, R.color.recallColor);
                            break;
                        case 6:
                            feedBackQuestion.setText(getString(R.string.doubleCheckedQuestion));
                            statusColor = ContextCompat.getColor(context, R.color.doubleCheckedColor);
                            break;
                        case 7:
                            feedBackQuestion.setText(getString(R.string.notReleasedQuestion));
                            statusColor = ContextCompat.getColor(context, R.color.notReleasedColor);
                            break;
                    }

                    // animate() exists from API 12 (HONEYCOMB_MR1); older versions just toggle
                    // visibility.
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB_MR1)
                        showFeedbackAnimated();
                    else
                        showFeedbackLayout();
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    hideFeedbackLayout();
                }
            } else {
                hideFeedbackLayout();
            }

            // وضعیت
            if (result.getStateCode() != null && result.getStatus() != null && !result.getStateCode().equalsIgnoreCase("null") && result.getStatus().length() > 0) {
                resultsLayout.addView(createRow("وضعیت", result.getStatus(), true));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

            // نام انگلیسی
            if (result.getNameEnglish() != null && !result.getNameEnglish().equalsIgnoreCase("null") && result.getNameEnglish().length() > 0) {
                resultsLayout.addView(createRow("نام انگلیسی", result.getNameEnglish(), false));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

            // نام فارسی
            if (result.getNameFarsi() != null && !result.getNameFarsi().equalsIgnoreCase("null") && result.getNameFarsi().length() > 0) {
                resultsLayout.addView(createRow("نام فارسی", result.getNameFarsi(), true));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

            // GTIN
            if (result.getGtin() != null && !result.getGtin().equalsIgnoreCase("null") && result.getGtin().length() > 0) {
                resultsLayout.addView(createRow("GTIN", result.getGtin(), true));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

            // UID
            if (result.getUid() != null && !result.getUid().equalsIgnoreCase("null") && result.getUid().length() > 0) {
                resultsLayout.addView(createRow("UID", result.getUid(), true));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

            // تولید کننده
            if (result.getManufacturer() != null && !result.getManufacturer().equalsIgnoreCase("null") && result.getManufacturer().length() > 0) {
                resultsLayout.addView(createRow("تولید کننده", result.getManufacturer(), true));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

            // صاحب پروانه
            if (result.getLicenseHolder() != null && !result.getLicenseHolder().equalsIgnoreCase("null") && result.getLicenseHolder().length() > 0) {
                resultsLayout.addView(createRow("صاحب پروانه", result.getLicenseHolder(), true));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

            // توزیع کننده
            if (result.getDistributor() != null && !result.getDistributor().equalsIgnoreCase("null") && result.getDistributor().length() > 0) {
                resultsLayout.addView(createRow("توزیع کننده", result.getDistributor(), true));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

            // سری ساخت
            if (result.getBatchNumber() != null && !result.getBatchNumber().equalsIgnoreCase("null") && result.getBatchNumber().length() > 0) {
                resultsLayout.addView(createRow("سری ساخت", result.getBatchNumber(), true));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

            // تاریخ تولید
            if (result.getProductionDate() != null && !result.getProductionDate().equalsIgnoreCase("null") && result.getProductionDate().length() > 0) {
                resultsLayout.addView(createRow("تاریخ تولید",result.getProductionDate(), true));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

            // تاریخ انقضا
            if (result.getExpirationDate() != null && !result.getExpirationDate().equalsIgnoreCase("null") && result.getExpirationDate().length() > 0) {
                resultsLayout.addView(createRow("تاریخ انقضا", result.getExpirationDate(), true));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

            // قیمت
            if (result.getPrice() != null && !result.getPrice().equalsIgnoreCase("null") && result.getPrice().length() > 0) {
                resultsLayout.addView(createRow("قیمت فراورده", result.getPrice(), true));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

            // پیغام خطا
            if (result.getErrorCode() != null && !result.getErrorCode().equalsIgnoreCase("0") && result.getErrorMessage() != null
                    && result.getErrorMessage().length() > 0) {
                resultsLayout.addView(createRow("پیغام خطا", result.getErrorMessage(), true));
                resultsLayout.addView(createDivider(0xFFAAAAAA));

                resultsLayout.addView(createDivider(0xFFFFFFFF));
            }

        /*
         *  Show the images
         */
            if (result.getImages() != null && result.getImages().size() > 0)
                resultsLayout.addView(createImagesButton(resultsLayout));
        } else {
            // Hide the Feedback question
            feedbackLayout.setVisibility(View.GONE);
            // The positive button is handled by RetryClickListener, and back or an outside tap by
            // FeedbackCancelListener.
            final AlertDialog.Builder alertBox =new AlertDialog.Builder(context);
            alertBox.setTitle("خطا")
                    .setMessage("داده های ارسالی معتبر نمی باشد")
                    .setPositiveButton("تلاش مجدد",new RetryClickListener(this))
                    .setOnCancelListener(new FeedbackCancelListener(this))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            hideFeedbackLayout();
        }
    }

    /**
     * Wrapper for creating a progress bar
     * @return ProgressBar object
     */
    final ProgressBar createProgressBar() {
        return (new ProgressBar(this));
    }

    /**
     * Make feedback layout show at once.
     */
    private void showFeedbackLayout() {
        feedbackLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hide feedback layout at once.
     */
    private void hideFeedbackLayout() {
        feedbackLayout.setVisibility(View.GONE);
    }

    /**
     * Hide feedback layout by sliding it out upwards.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void hideFeedbackAnimated()
    {
        // Moves the layout up by its own height over 500 ms; visibility is not changed here.
        feedbackLayout.animate()
                .setDuration(500)
                .translationY(-feedbackLayout.getHeight())
                .setListener(new HideAnimationListener(this));
    }

    /**
     * Make feedback layout display in slide-in animation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void showFeedbackAnimated()
    {
        // The layout starts one full height above its slot and slides to 0 over 500 ms. A view
        // that was never laid out reports height 0, so it then appears with no visible slide.
        feedbackLayout.setTranslationY(-feedbackLayout.getHeight());
        feedbackLayout.setVisibility(View.VISIBLE);
        feedbackLayout
                .animate()
                .translationY(0)
                .setDuration(500)
                .setListener(new ShowAnimationListener(this));
    }

    /**
     * Checks the validity of input email using regex method
     * @param email_string The string of email.
     * @return If string is a correct email returns true otherwise false.
     */
    public boolean isValidEmail(String email_string) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        return pattern.matcher(email_string).matches();
    }

    /**
     * Checks the validity of input phone using regex method
     * @param phone_string The string of phone.
     * @return If string is a correct phone number returns true otherwise false.
     */
    public boolean isValidPhone(String phone_string) {
        // matches() needs the whole string to be "09" followed by exactly nine digits, 11 in all,
        // as in "09123456789". "+989123456789" fails, and \d takes only ASCII digits, so Persian
        // digits fail too.
        Pattern pattern = Pattern.compile("([0][9]\\d{9})");
        return pattern.matcher(phone_string).matches();
    }

    /**
     * Feedback layout click hooks.
     * What to do when feedback is replied as No.
     * @param v Feedback layout object.
     */
    public void feedbackNoClicked(View v) {
        // The same API 12 split as in showResult decides between the sliding and the instant hide.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB_MR1)
            hideFeedbackAnimated();
        else
            hideFeedbackLayout();

        final Dialog emailDialog = new Dialog(this);
        emailDialog.setTitle("پیگیری");
        emailDialog.setContentView(R.layout.feedback_dialog_layout);
        emailDialog.show();

        final Button okButton = (Button) emailDialog.findViewById(R.id.okButton);
        final TextView invalidEmailText = (TextView)emailDialog.findViewById(R.id.invalidemailtext);
        final TextView invalidPhoneText = (TextView)emailDialog.findViewById(R.id.invalidphonetext);
        final TextView invalidAllText = (TextView)emailDialog.findViewById(R.id.invalidalltext);
        final EditText emailDialogEdittext = (EditText) emailDialog.findViewById(R.id.emailDialogEditText);
        final EditText phoneDialogEdittext = (EditText) emailDialog.findViewById(R.id.phoneDialogEditText);
        // Both fields start from stored settings. dbHelper must still be usable here, and it is
        // closed only in onDestroy.
        emailDialogEdittext.setText(dbHelper.getSetting("email"));
        phoneDialogEdittext.setText(dbHelper.getSetting("phone"));
        // Validation, sending and dismissing are left to FeedbackOkListener, which receives every
        // view of the dialog.
        okButton.setOnClickListener(new FeedbackOkListener(this,invalidEmailText,invalidPhoneText,invalidAllText,emailDialogEdittext,phoneDialogEdittext,emailDialog,this));
    }

    /**
     * Feedback layout click hooks.
     * What to do when feedback is replied as Yes.
     * @param v Feedback layout object.
     */
    public void feedbackYesClicked(View v){
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB_MR1)
            hideFeedbackAnimated();
        else
            hideFeedbackLayout();

        Toast.makeText(this,"با تشکر، بازخورد شما ثبت گردید",Toast.LENGTH_LONG).show();
    }

    /**
     * What to do when header logo is clicked on.
     * @param v The view which was clicked.
     */
    public void headerClick(View v) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.drug-verify.example"));
        startActivity(myIntent);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition must come right after the finish started by super, so the
        // slide-left pair replaces the default exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_show_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_result);
        // The layout is shared with activity.ShowResultActivity; this screen's own area starts hidden.
        findViewById(R.id.oldResultLayout).setVisibility(View.VISIBLE);

        dbHelper= new PreferenceStore(this);
        // showResult uses context for colors and the error dialog. It is set here, before the
        // fetch starts.
        context=this;
        feedbackLayout = (LinearLayout)findViewById(R.id.feedBackLinearLayout);
        final ImageView imgheaderlogo = (ImageView) findViewById(R.id.headerlogoid5);
        imgheaderlogo.setOnTouchListener(new HeaderClickListener(this,imgheaderlogo));

        isCode16 = false;
        isUidCode = false;
        // Get intent which started this activity along with extra data(type and parameters used).
        Intent myIntent = getIntent();
        String code = myIntent.getStringExtra("CodeToExtract");
        // MethodType carries a CodeType ordinal, so reordering the enum changes what senders mean.
        // A missing extra gives the first constant, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        CodeType type = CodeType.values()[myIntent.getIntExtra("MethodType",0)];
        result = new ProductResult();
        // At most one of the three codes is set, matching the scan type; any other type sets none.
        if (type == CodeType.Code16) {
            result.setCode16(code);
            isCode16 = true;
        }
        if (type == CodeType.UIDCode) {
            result.setUidCode(code);
            isUidCode = true;
        }
        if (type == CodeType.BarCode)
            result.setBarCode(code);

        // Location is read once, when the activity is created.
        DeviceInfo deviceInfo = DeviceInfo.getInstance(this);
        result.setLatitude(deviceInfo.getLatitude());
        result.setLongitude(deviceInfo.getLongitude());

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        // getDeviceId needs READ_PHONE_STATE, which the main menu requests for every scan path. It
        // can return null on devices without telephony.
        result.setDeviceId(telephonyManager.getDeviceId());

        // If the lookup of this app's own package fails, OS version and DCode are skipped too,
        // because they sit in the same try.
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            result.setVersionName(pInfo.versionName);
            result.setVersionCode(String.valueOf(pInfo.versionCode));
            result.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
            result.setDCode("1");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Build the request URL and fetch the result in the background
        jsonUrl = result.createUrl(type,CodeType.Json);
        FetchResultTask resultFetchTask = new FetchResultTask(this);
        resultFetchTask.execute(jsonUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the helper created in onCreate.
        dbHelper.close();
    }
}
