/*
 * Runs a drug search screen in two states: a start screen with one search field, and a results
 * screen with a toolbar field above a paged list. startSearch moves from the first to the second
 * by morphing the background shape from around the search field to the image area and, when the
 * morph ends, loading page one; exitSearchOrActivity plays the morph back and resets the list.
 * loadNextPage fetches pages of ten through one of two search tasks, chosen by searchMode, and
 * each answer lands in resultListener, which fills the adapter, the header and the suggestion
 * dialog. The scroll listener, the back handling and resultListener share isLoading,
 * hasMoreResults and leftResults, which stop paging while a page is pending and drop answers that
 * belong to closed searches.
 */
package ir.dordezo.IRFDA.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import app.main.core.adapter.DrugAdapter;
import app.dialog.ListDialog;
import app.dialog.drugdetail.DrugListDialog;
import app.dialog.drugdetail.DrugListListener;
import app.remote.DrugGeneralSearchTask;
import app.remote.DrugSearchTask;
import app.remote.WebResultListener;
import app.reveal.CircleRevealActivity;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.DrugGeneralInfo;
import ir.dordezo.IRFDA.model.WebResult;
import ir.dordezo.IRFDA.utility.AppUtils;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.AnchorConfig;
import ir.dordezo.IRFDA.widgets.FontTextView;
import ir.dordezo.IRFDA.widgets.LoadingView;
import ir.dordezo.IRFDA.widgets.ShapeTransformBackgroundView;

public class NfiDrugListActivity extends CircleRevealActivity implements DrugListListener {

  @Override
  public View createContentView(ViewGroup parent, Bundle savedInstanceState) {
    // The layout is inflated without being attached, so the base activity decides where the
    // returned view goes.
    return getLayoutInflater().inflate(R.layout.activity_nfi_drug_list, parent, false);
  }

  private FrameLayout rootLayout;
  private ShapeTransformBackgroundView shapeTransformView;
  private LinearLayout imageParent;
  private ImageView pharmacyImage;
  private LinearLayout searchFirstParent;
  private EditText searchEditTextFirst;
  private ImageButton searchButtonFirst;
  private ImageButton advanceSearchButton;
  private EditText searchEditTextToolbar;
  private ImageButton searchButtonToolbar;
  private LoadingView loadingView;
  private ListView drugList;
  private DrugAdapter drugAdapter;
  private FontTextView headerTextView;

  private View footerView;
  private ImageView bottomPartImageView;
  private ImageView pharmacyBottomBarImageView;

  /**
   * Must run before anything else reads the view fields, so onContentViewCreated calls it first;
   * headerTextView and footerView are set later, in setupListView.
   */
  private void bindViews(View view) {
    rootLayout = (FrameLayout) view.findViewById(R.id.root);
    shapeTransformView = (ShapeTransformBackgroundView) view.findViewById(R.id.shape_transform_view);
    imageParent = (LinearLayout) view.findViewById(R.id.image_parent);
    pharmacyImage = (ImageView) view.findViewById(R.id.pharmacy_image);
    searchFirstParent = (LinearLayout) view.findViewById(R.id.search_edittext_first_parent);
    searchEditTextFirst = (EditText) view.findViewById(R.id.search_edittext_first);
    searchButtonFirst = (ImageButton) view.findViewById(R.id.search_button_first);
    advanceSearchButton = (ImageButton) view.findViewById(R.id.button_advance_search);
    searchEditTextToolbar = (EditText) view.findViewById(R.id.search_edittext_toolbar);
    searchButtonToolbar = (ImageButton) view.findViewById(R.id.search_button_toolbar);
    loadingView = (LoadingView) view.findViewById(R.id.loading_view);
    drugList = (ListView) view.findViewById(R.id.drug_list);
    bottomPartImageView = (ImageView) view.findViewById(R.id.activity_nfi_drug_list_background_bottom_part_image_view);
    pharmacyBottomBarImageView = (ImageView) view.findViewById(R.id.activity_nfi_drug_list_pharmacy_image_bottom_bar_image_view);
  }

  @Override
  public void onContentViewCreated(View view, Bundle savedInstanceState) {
    bindViews(view);
    // status bar
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      int paddingTop = ViewUtils.getStatusBarHeight(this);
      rootLayout.setPadding(0, paddingTop, 0, 0);
    }
    // setupListView creates headerTextView and footerView, which the search and back methods
    // reached from setupListeners use.
    setupBottomPartLayout();
    setupListView();
    setupListeners();

  }

  private void setupListeners() {
    searchButtonFirst.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v){
        startSearch();
      }
    });

    // The keyboard search action on the start field does the same as the button; other actions
    // return false so the default handling still runs.
    searchEditTextFirst.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction (TextView v,int actionId, KeyEvent event){
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          startSearch();
          return true;
        }
        return false;
      }
    });

    // The dialog opens with the current mode preselected, and the chosen index becomes the mode
    // directly, so the string array's order must match setSearchMode's 0 = name, 1 = ATC.
    advanceSearchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v){
        ListDialog dialog = new ListDialog(NfiDrugListActivity.this,
          getResources().getStringArray(R.array.activity_nfi_drug_list_advance_search_dialog_list_items));
        dialog.setSelectedIndex(searchMode);
        dialog.setListener(new ListDialog.ItemChosenListener() {
          @Override
          public void onItemChosen(int index) {
            setSearchMode(index);
          }
        });
        dialog.show();
      }
    });

    // Searches from the toolbar go through performSearch, which reuses the results screen and
    // plays no morph.
    searchButtonToolbar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View v){
        performSearch();
      }
    });

    searchEditTextToolbar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction (TextView v,int actionId, KeyEvent event){
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          performSearch();
          return true;
        }
        return false;
      }
    });
  }

  /**
   * Copies the start field into the toolbar field, because loadNextPage always reads the term from
   * the toolbar field; an empty field does nothing. searchState is set before the morph, so back
   * handling treats the screen as the results screen from this point on.
   */
  private void startSearch() {
    String searchTerm = searchEditTextFirst.getText().toString();
    if (searchTerm.isEmpty()) {
      return;
    }
    searchState = 1;
    searchEditTextToolbar.setText(searchTerm);
    // Puts the cursor after the copied text.
    searchEditTextToolbar.setSelection(searchEditTextToolbar.getText().toString().length());

    // hide keyboard anyway
    AppUtils.hideKeyboard(this);

    // The current end shape becomes the new start, so the morph begins where the shape now is; the
    // new end wraps imageParent with margins of 4, while the start screen and the back path use
    // -4.
    AnchorConfig startConfig = shapeTransformView.getCopyOfEndShape();
    AnchorConfig endConfig = new AnchorConfig(this);
    endConfig.setAnchor(0, imageParent);
    endConfig.setRadius(4);
    endConfig.setMarginTop(4);
    endConfig.setMarginBottom(4);
    endConfig.setMarginLeft(4);
    endConfig.setMarginRight(4);
    endConfig.setColor(getResources().getColor(R.color.material_grey_50));
    shapeTransformView.setStartShape(startConfig);
    shapeTransformView.setEndShape(endConfig);
    // play the shape transform, then show the list and load the first page
    shapeTransformView.transform(0, new ShapeTransformBackgroundView.TransformEndListener() {
      @Override
      public void onTransformEnd() {
        drugList.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadNextPage();
      }
    }, 200, 0, false, true);

    // The start screen views fade out while the morph runs; INVISIBLE keeps their place in the
    // layout, unlike GONE.
    Animation fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    fadeOutAnim.setDuration(200);

    pharmacyImage.startAnimation(fadeOutAnim);
    pharmacyImage.setVisibility(View.INVISIBLE);

    searchFirstParent.startAnimation(fadeOutAnim);
    searchFirstParent.setVisibility(View.INVISIBLE);

    bottomPartImageView.startAnimation(fadeOutAnim);
    bottomPartImageView.setVisibility(View.INVISIBLE);

    fadeOutAnim.setDuration(100);

    pharmacyBottomBarImageView.startAnimation(fadeOutAnim);
    pharmacyBottomBarImageView.setVisibility(View.INVISIBLE);

    Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    fadeInAnim.setDuration(200);

    searchButtonToolbar.startAnimation(fadeInAnim);
    searchButtonToolbar.setVisibility(View.VISIBLE);

    searchEditTextToolbar.startAnimation(fadeInAnim);
    searchEditTextToolbar.setVisibility(View.VISIBLE);

    ((View) headerTextView.getParent()).setVisibility(View.GONE);
    // The navigation bar takes the results screen color here; exitSearchOrActivity puts back the
    // start color that setupWindowStyle set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_nfi_drug_list_navigation_bar_color));
    }
  }

  /**
   * Runs only for a non-empty term and only while no page is loading, so a new search cannot start
   * on top of a pending one. Clearing the adapter first makes loadNextPage ask for page 1 (0 / 10
   * + 1).
   */
  private void performSearch() {
    if (!searchEditTextToolbar.getText().toString().isEmpty() && !isLoading) {
      // hide keyboard anyway
      AppUtils.hideKeyboard(this);
      loadingView.setVisibility(View.VISIBLE);
      drugAdapter.clear();
      drugList.invalidateViews();
      loadNextPage();
      // hide the header text
      ((View) headerTextView.getParent()).setVisibility(View.GONE);
    }
  }

  /**
   * Lets content draw under the status and navigation bars and tints the status bar black at alpha
   * 50 of 255; onCreate calls it before super.onCreate.
   */
  private void setupWindowStyle() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      getWindow().setStatusBarColor(Color.argb(50, 0, 0, 0));
      getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_nfi_drug_list_pharmacy_image_bottom_bar_color));
    }
  }

  /**
   * Waits for a layout pass, because the search field has no size or screen position before one.
   * The listener removes itself on its first call so the setup runs once; below Jelly Bean the
   * older removeGlobalOnLayoutListener name is the one available.
   */
  private void setupBottomPartLayout() {
    ViewTreeObserver vto = searchFirstParent.getViewTreeObserver();
    if (vto.isAlive()) {
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressLint("NewApi")
        @Override
        public void onGlobalLayout() {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            searchFirstParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          } else {
            searchFirstParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
          // Places the background shape around the search field with the same settings
          // exitSearchOrActivity uses as its end shape, so the back morph returns the shape to
          // this same place.
          AnchorConfig config = new AnchorConfig(NfiDrugListActivity.this);
          config.setColor(getResources().getColor(R.color.material_grey_50));
          config.setRadius(4);
          config.setMarginTop(-4);
          config.setMarginBottom(-4);
          config.setMarginLeft(-4);
          config.setMarginRight(-4);
          config.setAnchor(0, searchFirstParent);
          config.layoutRect(shapeTransformView);
          shapeTransformView.snapTo(config);
          // The bottom image height is the screen height minus the field's top on screen, with the
          // bar height added back; for a 1920 px screen, a field top at 1000 and a 150 px bar:
          // 1920 - (1000 - 150) = 1070 px.
          int[] location = new int[2];
          searchFirstParent.getLocationOnScreen(location);
          int height = getResources().getDisplayMetrics().heightPixels - (location[1] - pharmacyBottomBarImageView.getHeight());
          bottomPartImageView.getLayoutParams().height = height;
          bottomPartImageView.requestLayout();
        }
      });

    }
  }

  private void setupListView() {
    // Header and footer are added before setAdapter, which ListView requires on older Android
    // versions.
    View v = getLayoutInflater().inflate(R.layout.header_activity_nfi_drug_list_list, drugList, false);
    headerTextView = (FontTextView) v.findViewById(R.id.header_text_view);
    drugList.addHeaderView(v);

    // setting footer loading indicator
    footerView = getLayoutInflater().inflate(R.layout.footer_loading_view, drugList, false);
    (footerView).setVisibility(View.GONE);
    // The footer stays GONE until the scroll listener requests another page; resultListener hides
    // it again.
    drugList.addFooterView(footerView);

    drugAdapter = new DrugAdapter(this, drugList);
    drugList.setAdapter(drugAdapter);
    drugList.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the header and footer, so the test holds once the footer row is on
        // screen. Example: header + 10 drugs + footer = 12 rows; with 5 first visible and 7
        // visible, 5 + 7 = 12 loads page 2, if no page is pending and the last page was full.
        if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading && hasMoreResults) {
          footerView.setVisibility(View.VISIBLE);
          loadNextPage();
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Leaves only when exitSearchOrActivity allows it; otherwise back either returned to the start
    // screen or fell during a morph and was ignored.
    if (exitSearchOrActivity()) {
      super.onBackPressed();
    }
  }

  public void onBackButtonClick(View v) {
    // Same rule as system back, but ends the activity with finish.
    if (exitSearchOrActivity()) {
      finish();
    }
  }
  // return true if activity should exit, false otherwise
  private boolean exitSearchOrActivity() {
    if (shapeTransformView.isAnimating()) {
      return false; // avoid duplicate press for back button
    }
    // On the results screen it clears both fields, the list and the paging state, then morphs back
    // to the search field; on the start screen it only sets the exit fade and lets the caller
    // leave.
    if (searchState == 1) {
      // if in search mode clear search state and return to start screen
      searchState = 0;
      searchEditTextToolbar.setText("");
      searchEditTextFirst.setText("");
      drugAdapter.clear();
      drugList.invalidateViews();
      // A request may still be in flight. Its result is counted in leftResults and dropped when it
      // arrives, even after a new search has started, and hasMoreResults = false stops the scroll
      // listener from paging.
      if (isLoading)
        leftResults++;
      isLoading = false;
      hasMoreResults = false;

      // Both animations are final because the fade-in is started later, inside the transform end
      // callback.
      final Animation fadeOutAnim = AnimationUtils.loadAnimation(NfiDrugListActivity.this, R.anim.fade_out);
      fadeOutAnim.setDuration(100);

      final Animation fadeInAnim = AnimationUtils.loadAnimation(NfiDrugListActivity.this, R.anim.fade_in);
      fadeInAnim.setDuration(200);

      searchButtonToolbar.startAnimation(fadeOutAnim);
      searchButtonToolbar.setVisibility(View.INVISIBLE);

      searchEditTextToolbar.startAnimation(fadeOutAnim);
      searchEditTextToolbar.setVisibility(View.INVISIBLE);

      drugList.startAnimation(fadeOutAnim);
      drugList.setVisibility(View.GONE);
      loadingView.setVisibility(View.INVISIBLE);
      ((View) headerTextView.getParent()).setVisibility(View.GONE);

      // hide keyboard anyway
      AppUtils.hideKeyboard(this);

      // shape transform
      AnchorConfig startConfig = shapeTransformView.getCopyOfEndShape();
      // These settings match setupBottomPartLayout, so the shape ends exactly where the start
      // screen first placed it.
      AnchorConfig endConfig = new AnchorConfig(this);
      endConfig.setColor(getResources().getColor(R.color.material_grey_50));
      endConfig.setRadius(4);
      endConfig.setMarginTop(-4);
      endConfig.setMarginBottom(-4);
      endConfig.setMarginLeft(-4);
      endConfig.setMarginRight(-4);
      endConfig.setAnchor(0, searchFirstParent);
      shapeTransformView.setStartShape(startConfig);
      shapeTransformView.setEndShape(endConfig);
      // play the shape transform back, then fade the start screen in
      shapeTransformView.transform(0, new ShapeTransformBackgroundView.TransformEndListener() {
        @Override
        public void onTransformEnd() {
          pharmacyImage.startAnimation(fadeInAnim);
          pharmacyImage.setVisibility(View.VISIBLE);

          searchFirstParent.startAnimation(fadeInAnim);
          searchFirstParent.setVisibility(View.VISIBLE);
          pharmacyBottomBarImageView.startAnimation(fadeInAnim);
          pharmacyBottomBarImageView.setVisibility(View.VISIBLE);
          bottomPartImageView.startAnimation(fadeInAnim);
          bottomPartImageView.setVisibility(View.VISIBLE);
        }
      }, 200, 100, false, true);

      // Puts back the start screen navigation bar color that startSearch replaced.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_nfi_drug_list_pharmacy_image_bottom_bar_color));
      }
      return false;
    } else {
      // No enter animation and a fade-out exit, set before the caller goes on to finish the
      // activity.
      overridePendingTransition(0, R.anim.fade_out);
      return true;
    }
  }

  @Override
  public void onBackgroundAnimationEnd(View view) {
    // Fades in the view passed to this callback. If the intent carries a "search_by_atc" string,
    // it is searched in ATC mode through the normal start path, morph included.
    Animation animation = AnimationUtils.loadAnimation(NfiDrugListActivity.this, R.anim.fade_in);
    view.startAnimation(animation);
    view.setVisibility(View.VISIBLE);
    // start an ATC search right away if one was passed in the intent
    if (getIntent().hasExtra("search_by_atc")) {
      setSearchMode(1);
      searchEditTextFirst.setText(getIntent().getExtras().getString("search_by_atc"));
      startSearch();
    }
  }

  /**
   * @param mode - 0 for 'search by drug name' and 1 for 'search by ATC'
   */
  private void setSearchMode(int mode) {
    // Stores the mode that loadNextPage and the suggestion dialog read, and sets the hint of both
    // fields to match; a value other than 0 or 1 is stored but changes no hint.
    searchMode = mode;
    switch (searchMode) {
      case 0:
        searchEditTextFirst.setHint(getResources().getString(R.string.activity_nfi_drug_list_search_by_name_edit_text_hint));
        searchEditTextToolbar.setHint(getResources().getString(R.string.activity_nfi_drug_list_search_by_name_edit_text_hint));
        break;
      case 1:
        searchEditTextFirst.setHint(getResources().getString(R.string.activity_nfi_drug_list_search_by_atc_edit_text_hint));
        searchEditTextToolbar.setHint(getResources().getString(R.string.activity_nfi_drug_list_search_by_atc_edit_text_hint));
        break;
    }
  }

  /**
   * Built once in onCreate and reused for every result that has only suggestions.
   */
  private DrugListDialog suggestionDialog;
  private int searchMode = 0;      // 0 = 'by drug name' 1 = 'by atc'
  private int searchState = 0;     // 0 = 'first-screen' 1 = 'toolbar-screen'
  /**
   * Set by loadNextPage and cleared only by an answer that is not dropped or by going back; blocks
   * scroll paging and performSearch.
   */
  private boolean isLoading = false;
  /**
   * True only after a page returned 10 or more items, the page size loadNextPage requests.
   */
  private boolean hasMoreResults = false;
  private int leftResults = 0;     // results still due to searches closed with back

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window flags are set before super.onCreate, so they are in place before the base activity's
    // own setup runs.
    setupWindowStyle();
    super.onCreate(savedInstanceState);
    suggestionDialog = new DrugListDialog(this);
  }

  @Override
  public void onSuggestionSelected(String drugName) {
    // search by drug name
    setSearchMode(0);
    // Picking a suggestion switches to name search and reruns it from the toolbar field;
    // performSearch ignores it while a page is still loading.
    searchEditTextToolbar.setText(drugName);
    performSearch();
  }

  @Override
  public void onSuggestionConfirmed(String atc) {
    // search by ATC
    setSearchMode(1);
    // Confirming a suggestion searches its ATC code in ATC mode, through the same performSearch
    // path.
    searchEditTextToolbar.setText(atc);
    performSearch();
  }

  /**
   * Receives the answers of both search tasks; the same listener serves every page and every
   * search.
   */
  WebResultListener resultListener = new WebResultListener() {
    @Override
    public void onResult(WebResult result) {
      // Tasks answer in the order they were started, so the results due to closed searches come
      // first; they leave the current search's state alone.
      if (leftResults > 0) {
        leftResults--;
        return;
      }
      // Only an answer for the current search clears isLoading and hides the footer and the
      // loading view.
      isLoading = false;
      if (footerView.getVisibility() == View.VISIBLE) {
        footerView.setVisibility(View.GONE);
      }
      if (loadingView.getVisibility() == View.VISIBLE) {
        loadingView.setVisibility(View.INVISIBLE);
      }

      // After back has returned to the start screen, the list and the header are left untouched.
      if (searchState == 0)
        return;

      if (!result.isSuccess()) {
        // show the error message
        ((View) headerTextView.getParent()).setVisibility(View.GONE);
        showError(result.getMessage());
      } else {
        final DrugGeneralInfo rst = ((DrugGeneralInfo) result);
        // A positive count is shown with the result label; with no count but some licenses the
        // header is hidden; with neither, the header shows the second message.
        if (rst.getCount() > 0) {
          ((View) headerTextView.getParent()).setVisibility(View.VISIBLE);
          headerTextView.setText(rst.getCount() + "  " + getResources().getString(R.string.header_activity_drug_list_header_textview_hint));
        } else if (rst.getResult() != null && rst.getResult().getDrugLicenses() != null && rst.getResult().getDrugLicenses().size() > 0) {
          ((View) headerTextView.getParent()).setVisibility(View.GONE);
        } else {
          ((View) headerTextView.getParent()).setVisibility(View.VISIBLE);
          headerTextView.setText(getResources().getString(R.string.header_activity_drug_list_header_textview_hint_2));
        }
        drugAdapter.setItems(rst.getResult().getDrugLicenses());
        drugList.invalidateViews();
        // Example: a page of 10 items keeps paging on; a page of 7 ends it, so the scroll listener
        // stops at the footer.
        hasMoreResults = drugAdapter.getCount() > 0 &&
          rst.getResult().getDrugLicenses().size() > 0 &&
          rst.getResult().getDrugLicenses().size() >= 10;

        // The suggestion dialog opens only when the page holds no licenses and the suggestion list
        // is not empty, and it is given the current mode.
        if ((rst.getResult().getDrugLicenses() != null && rst.getResult().getDrugLicenses().size() == 0)
          && (rst.getResult().getSuggestionDrugLicenses() != null && rst.getResult().getSuggestionDrugLicenses().size() > 0)) {
          // no matches, but suggestions are available
          suggestionDialog.setSuggestions(rst.getResult().getSuggestionDrugLicenses());
          suggestionDialog.setMode(searchMode);
          suggestionDialog.show();
        }
      }
    }
  };

  /**
   * The page number comes from the items already held: 0 items ask for page 1, 10 for page 2, 25
   * for page 3. Mode 0 runs DrugSearchTask and mode 1 runs DrugGeneralSearchTask, both with the
   * toolbar field's text and a page size of 10.
   */
  private void loadNextPage() {
    isLoading = true;
    switch (searchMode) {
      case 0:
        new DrugSearchTask(this, searchEditTextToolbar.getText().toString(), (drugAdapter.getCount() / 10) + 1, 10, resultListener).execute();
        break;
      case 1:
        new DrugGeneralSearchTask(this, searchEditTextToolbar.getText().toString(), (drugAdapter.getCount() / 10) + 1, 10, resultListener).execute();
        break;
    }
  }

  private void showError(String message) {
    // The snackbar is anchored to the content view, and its text view, found by the material
    // library's snackbar_text id, gets the app typeface.
    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
    TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
    textView.setTypeface(ViewUtils.getAppTypeface(this, Typeface.NORMAL));
    snackbar.show();
  }
}
