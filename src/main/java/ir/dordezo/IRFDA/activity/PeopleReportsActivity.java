/*
 * Hosts the people-report fragments and keeps, for their use, a list of complaint items and a
 * PreferenceStore that is opened in onCreate and closed in onDestroy. The list starts from the
 * store on a first launch or from the saved bundle after recreation, and is written back to the
 * bundle on save. Whenever the fragment back stack changes, the list is trimmed to at most one
 * item per back stack entry plus one for the main fragment, and the main fragment's progress state
 * is refreshed shortly after.
 */
package ir.dordezo.IRFDA.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiClient;
import app.reports.fragments.MainPeopleReportsFragment;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.peoplereport.ComplaintItem;
import ir.dordezo.IRFDA.utility.PreferenceStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeopleReportsActivity extends AppCompatActivity {
  private PreferenceStore database;

  /**
   * Gives fragments the activity's store, which is open only between onCreate and onDestroy.
   */
  public PreferenceStore getDatabase() {
    return database;
  }
  private List<ComplaintItem> complaintItems;

  /**
   * Returns the live list itself, so changes made through it are what the back stack trimming and
   * onSaveInstanceState see.
   */
  public List<ComplaintItem> getComplaintItems() {
    return complaintItems;
  }
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Called after super.onBackPressed, so the fade-out applies to the transition that the back
    // press starts.
    overridePendingTransition(0, R.anim.fade_out);
  }

  public void onBackButtonClick(View v) {
    onBackPressed();
  }

  private void setupWindowStyle() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      getWindow().setStatusBarColor(Color.argb(40, 0, 0, 0));
      getWindow().setNavigationBarColor(getResources().getColor(R.color.fragment_main_people_reports_root_linear_layout_background));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_people_reports);
    database = new PreferenceStore(this);
    // ApiClient is initialized with the application context.
    ApiClient.init(getApplicationContext());
    setupWindowStyle();

    // After recreation the saved list is restored, so restored fragments find the same items; on a
    // first start the list is loaded from the store.
    if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ITEMS_FLOW)) {
      complaintItems = (List<ComplaintItem>) savedInstanceState.getSerializable(KEY_ITEMS_FLOW);
    } else {
      complaintItems = new ArrayList<>();
      complaintItems.addAll(database.getComplaints(0));
    }

    // The main fragment is added only on a first start, since on recreation the fragment manager
    // restores it from saved state.
    if (savedInstanceState == null) {
      MainPeopleReportsFragment fragment = new MainPeopleReportsFragment();
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.add(R.id.activity_people_reports_root_frame_layout, fragment, "people_reports_main_fragment");
      fragmentTransaction.commit();
    }

    getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        // keep one item per back stack entry plus the main fragment
        while (complaintItems.size() > getSupportFragmentManager().getBackStackEntryCount() + 1) {
          complaintItems.remove(complaintItems.size() - 1);
        }
        // The refresh is posted 100 ms later on the thread's looper instead of running inside the
        // back stack callback.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            MainPeopleReportsFragment.refreshProgressState(PeopleReportsActivity.this);
          }
        }, 100);
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    database.close();
  }

  private final static String KEY_ITEMS_FLOW = "key_items_flow";

  @Override
  protected void onSaveInstanceState (Bundle outState){
    super.onSaveInstanceState(outState);
    // The cast relies on the list being serializable, and ComplaintItem must be too for the bundle
    // to be written.
    outState.putSerializable(KEY_ITEMS_FLOW, (Serializable) complaintItems);
  }
}
