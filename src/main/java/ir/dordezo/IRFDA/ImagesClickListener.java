/*
 * The button removes itself on the first click, so the pictures are added only once. The screen's
 * createProgressBar and loadImage supply each pair of views.
 */
package ir.dordezo.IRFDA;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The old result screen's "view product pictures" button: puts the product's pictures, each with
 * a progress bar until it has loaded, where the button was.
 */
public class ImagesClickListener implements View.OnClickListener {

    private final ShowResultActivity activity;
    private final Button button;
    private final LinearLayout mainLayout;

    public ImagesClickListener(ShowResultActivity activity, Button button, LinearLayout mainLayout) {
        this.activity = activity;
        this.button = button;
        this.mainLayout = mainLayout;
    }

    @Override
    public void onClick(View v) {
        // The index is taken before the removal so the new views fill the button's slot. With the
        // button at 3 and two pictures, the views go bar, picture, bar, picture at 3, 4, 5 and 6.
        int index = mainLayout.indexOfChild(button);
        mainLayout.removeView(button);
        for (String imageUrl : activity.result.getImages()) {
            ProgressBar progressBar = activity.createProgressBar();
            mainLayout.addView(progressBar, index++);
            mainLayout.addView(activity.loadImage(imageUrl, progressBar), index++);
        }
    }
}
