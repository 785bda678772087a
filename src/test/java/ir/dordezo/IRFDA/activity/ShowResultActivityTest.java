package ir.dordezo.IRFDA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.TestSupport;
import ir.dordezo.IRFDA.model.CodeType;

@RunWith(RobolectricTestRunner.class)
public class ShowResultActivityTest {

    @Test
    public void sixteenDigitLookupShowsTheStandInsVerdict() {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowResultActivity.class)
                .putExtra("code_to_extract", "1234567890123456")
                .putExtra("method_type", CodeType.Code16.ordinal());
        ShowResultActivity activity = Robolectric.buildActivity(ShowResultActivity.class, intent).setup().get();

        TextView status = activity.findViewById(R.id.part_item_status_text_view);
        TestSupport.await(() -> status.getText().length() > 0);
        assertTrue(status.getText().toString(), status.getText().length() > 0);
    }
}
