/*
 * Lists stored history entries from a PreferenceStore in a RecyclerView with sticky headers, over
 * a background drawn by ColorCircleDrawable. A toolbar delete button asks for confirmation and
 * then clears the store and refreshes the list. The store is opened in onCreate and closed in
 * onDestroy. setupList runs before setupDeleteButton, so historyAdapter is assigned by the time
 * the dialog can be used.
 */
package ir.dordezo.IRFDA.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HistoryAdapter;
import app.dialog.AppAlertDialog;
import app.dialog.BaseDialog;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.model.history.HistoryElement;
import ir.dordezo.IRFDA.utility.PreferenceStore;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.ColorCircleDrawable;
import ir.dordezo.IRFDA.widgets.FontTextView;

import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class HistoryActivity extends AppCompatActivity {
    /**
     * Source of every history read and of the clear; it lives from onCreate to onDestroy.
     */
    private PreferenceStore historyDatabase;

    private LinearLayout rootLayout;
    private ImageButton deleteButton;
    private FrameLayout listParent;
    private RecyclerView recyclerView;
    private FontTextView emptyMessageView;

    private HistoryAdapter historyAdapter;

    private void setupDeleteButton() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAlertDialog dialog = new AppAlertDialog(HistoryActivity.this);
                dialog.setText(getResources().getString(R.string.activity_history_delete_all_prompt_message));
                // The first button only dismisses, leaving the history untouched.
                dialog.setFirstButton("خیر", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setSecondButton("بله", new AppAlertDialog.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(BaseDialog dialog) {
                        // remove all history from database
                        historyDatabase.clearHistory();

                        // remove all items from list
                        if (historyAdapter != null) {
                            // Re-reads the store after clearing, so the empty message reflects
                            // what the store actually holds.
                            if (historyDatabase.getHistory().isEmpty())
                                emptyMessageView.setVisibility(View.VISIBLE);
                            historyAdapter.setHistory(historyDatabase.getHistory());
                            // Notifying all sections makes the sticky-header layout rebuild
                            // headers as well as items.
                            historyAdapter.notifyAllSectionsDataSetChanged();
                        }

                        dialog.dismiss();
                    }
                });
                // Back and outside taps can't dismiss it, so the user has to choose one of the two
                // buttons.
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    private void applyStatusBarColors() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getResources().getColor(R.color.activity_history_status_bar_background));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.activity_history_navigation_bar_color));
        }
    }

    private void setupList() {
        ColorCircleDrawable.ColorProvider circularColorProvider = new ColorCircleDrawable.ColorProvider() {
            @Override
            public int colorAt(int baseColor, int position) {
                // Each position darkens every channel by 3. With the base #a4d089 (164, 208, 137),
                // position 2 gives an offset of 6 and the colour (158, 202, 131).
                int offset = position * 3;
                return Color.rgb(Color.red(baseColor) - offset, Color.green(baseColor) - offset, Color.blue(baseColor) - offset);
            }
        };
        ColorCircleDrawable ripple = new ColorCircleDrawable(this);
        ripple.setColor(Color.parseColor("#a4d089"));
        ripple.setOverlay(circularColorProvider);
        // The overlay provider is applied only while this is enabled.
        ripple.setColorProviderEnabled(true);
        // ViewCompat.setBackground handles the API differences in setting a view background.
        ViewCompat.setBackground(listParent, ripple);

        List<HistoryElement> historyList = historyDatabase.getHistory();
        // The empty message is shown only when the list is empty; otherwise it keeps its layout
        // visibility.
        if (historyList.isEmpty())
            emptyMessageView.setVisibility(View.VISIBLE);

        // attach data to the recycler view
        historyAdapter = new HistoryAdapter(this);
        historyAdapter.setHistory(historyList);

        // The sticky-header manager lays out the sectioned items that HistoryAdapter supplies.
        StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(historyAdapter);
    }

    public void onBackButtonClick(View view) {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColors();
        setContentView(R.layout.activity_history);

        // Created before setupList, which reads from it.
        historyDatabase = new PreferenceStore(this);

        rootLayout = (LinearLayout) findViewById(R.id.activity_history_root_linear_layout);
        deleteButton = (ImageButton) findViewById(R.id.toolbar_button_delete);
        listParent = (FrameLayout) findViewById(R.id.activity_history_list_parent_frame_layout);
        recyclerView = (RecyclerView) findViewById(R.id.activity_history_list_recycler_view);
        emptyMessageView = (FontTextView) findViewById(R.id.activity_history_empty_list_message_text_view);

        // setup padding for the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ViewUtils.getStatusBarHeight(this);
            rootLayout.setPadding(0, statusBarHeight, 0, 0);
        }

        // Order matters: setupList assigns historyAdapter, which the delete dialog refreshes.
        setupList();
        setupDeleteButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the store opened in onCreate.
        historyDatabase.close();
    }
}
