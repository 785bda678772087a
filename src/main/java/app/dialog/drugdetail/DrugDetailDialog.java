/*
 * Shows the full details of one drug, looked up either by numeric id or by IRC. Each time the
 * dialog starts it resets its sections, shows a loading view and sends an async request for
 * whichever key was set last. When the reply arrives, it is bound through DrugDetailBinder only if
 * it still matches the current key, so a reply to an older request is dropped. A failed request
 * shows an alert whose first button retries and whose second button closes both dialogs. ATC
 * search is handed to the host NfiDrugListActivity, or opens a new one with a reveal transition.
 */
package app.dialog.drugdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;
import app.dialog.ImageDialog;
import app.remote.DrugDetailTask;
import app.remote.DrugIrcTask;
import app.reveal.ActivityTransitionHelper;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.activity.NfiDrugListActivity;
import ir.dordezo.IRFDA.model.DrugDetailInfo;
import ir.dordezo.IRFDA.model.WebResult;

/**
 * Shows drug details (details are bound to views in {@link DrugDetailBinder})
 */
public class DrugDetailDialog extends BaseDialog {

    private DrugDetailViews views;
    private AppAlertDialog messageDialog;
    protected ImageDialog imageDialog;
    private Activity activity;

    /**
     * Null means no id is set. Only one of drugId and irc is non-null at a time, because each
     * setter clears the other.
     */
    private Integer drugId = null;
    private String irc = null;

    public DrugDetailDialog(Activity activity) {
        super(activity, R.style.Theme_BaseDialog_SlideInFromBottom);
        this.activity = activity;
    }

    /**
     * Starts loading complete details by sending a request to the server if either {@link #drugId} is set or {@link #irc} is set
     */
    private void loadDetail() {
        // The content is hidden until a matching reply is bound. If neither key is set, no request
        // is sent and the loading view stays visible.
        views.loadingView.setVisibility(View.VISIBLE);
        views.contentParent.setVisibility(View.GONE);

        if (drugId != null) {
            fetchById();
        } else if (irc != null) {
            fetchByIrc();
        }
    }

    /**
     * fetch drug detail by using its id ({@link #drugId})
     */
    private void fetchById() {
        DrugDetailTask task = new DrugDetailTask(getContext(), drugId, new DrugDetailTask.DetailCallback() {
            @Override
            public void onResult(WebResult result) {
                if (result.isSuccess()) {
                    DrugDetailInfo detailInfo = (DrugDetailInfo) result;

                    //check if dialog has not been changed yet, bind details to views and show the view
                    if (drugId != null && detailInfo.getResult().getDrugLicense().getId() == drugId.intValue()) {
                        views.loadingView.setVisibility(View.GONE);
                        views.contentParent.setVisibility(View.VISIBLE);
                        DrugDetailBinder.bindDrugDetail(activity, DrugDetailDialog.this, views, detailInfo);
                    }
                } else {
                    // An error alert appears only while lookup is still by id. After a switch to
                    // IRC, failures from id requests are silent.
                    if (drugId != null) {
                        messageDialog.setText(result.getMessage());
                        messageDialog.show();
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * fetch drug detail by using its IRC
     */
    private void fetchByIrc() {
        DrugIrcTask task = new DrugIrcTask(getContext(), irc, new DrugIrcTask.IrcCallback() {
            @Override
            public void onResult(WebResult result) {
                if (result.isSuccess()) {
                    DrugDetailInfo detailInfo = (DrugDetailInfo) result;

                    //check if dialog has not been changed yet, bind details to views and show the view
                    if (irc != null && detailInfo.getResult().getDrugLicense().getIRC().equals(irc)) {
                        views.loadingView.setVisibility(View.GONE);
                        views.contentParent.setVisibility(View.VISIBLE);
                        DrugDetailBinder.bindDrugDetail(activity, DrugDetailDialog.this, views, detailInfo);
                    }
                } else {
                    if (irc != null) {
                        messageDialog.setText(result.getMessage());
                        messageDialog.show();
                    }
                }
            }
        });
        task.execute();
    }

    private void startAtcSearch(String atc) {
        Intent intent = new Intent(getContext(), NfiDrugListActivity.class);
        ActivityTransitionHelper helper = new ActivityTransitionHelper(getContext());
        // The reveal transition into the drug list activity uses the drug list button's background
        // color.
        helper.setColor(getContext().getResources().getColor(R.color.activity_main_menu_button_background_drug_list));

        // The flag is passed to the transition helper with the root view as the reveal source.
        boolean isKitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        helper.setRevealView(views.root, 1, isKitkat);
        helper.applyTo(intent);
        // NfiDrugListActivity reads the ATC code from the search_by_atc extra.
        intent.putExtra("search_by_atc", atc);
        getContext().startActivity(intent);
    }

    /**
     * Refreshes details by resetting all views to their default
     */
    public void refresh() {
        // The sections are reset before loadDetail, so data from the previous drug is not left
        // visible while the new one loads.
        DrugDetailBinder.collapseAll(views, false);
        DrugDetailBinder.initSections(views);

        DrugDetailBinder.setupFoldButton(getContext(), views);
        DrugDetailBinder.setupCloseButton(this, views);
        DrugDetailBinder.adjustHeaderHeight(getContext(), views);

        loadDetail();
    }

    public void searchByAtc(String atc) {
        // When the dialog sits over the drug list activity, the code is handed to that activity
        // instead of starting a second copy of it.
        if (activity instanceof NfiDrugListActivity) {
            ((NfiDrugListActivity) activity).onSuggestionConfirmed(atc);
        } else {
            startAtcSearch(atc);
        }
    }

    public void setDrugId(int id) {
        drugId = id;
        irc = null;
    }

    public void setIrc(String irc) {
        this.irc = irc;
        drugId = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_activity_nfi_drug_list_detail);
        views = new DrugDetailViews();
        views.bindViews(this);

        messageDialog = new AppAlertDialog(activity);
        // The alert is built once here and reused for every failed request. Its first button
        // dismisses it and sends the same request again through loadDetail.
        messageDialog.setTitleText("خطا");
        messageDialog.setFirstButton("تلاش مجدد", new AppAlertDialog.OnDialogButtonListener() {
            @Override
            public void onButtonClick(BaseDialog dialog) {
                dialog.dismiss();
                loadDetail();
            }
        });
        messageDialog.setSecondButton("بازگشت", new AppAlertDialog.OnDialogButtonListener() {
            @Override
            public void onButtonClick(BaseDialog dialog) {
                dialog.dismiss();
                // The second button closes the alert and also this detail dialog.
                DrugDetailDialog.this.dismiss();
            }
        });
        messageDialog.setDismissible(false);

        imageDialog = new ImageDialog(getContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so details are fetched again each time the dialog is shown.
        // onCreate has already bound views by this point.
        refresh();
    }
}
