package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.dordezo.IRFDA.R;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void launcherShowsTheSixMenuButtons() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        int[] buttons = {R.id.center_button, R.id.barcode_uid_button, R.id.reports_button,
                R.id.drug_shortage_button, R.id.drug_list_button, R.id.drug_store_list_button};
        for (int id : buttons)
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }
}
