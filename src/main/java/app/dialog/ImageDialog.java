package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;

/**
 * A dialog to show an image. The image view takes the width of the screen (at most 400dp when fitWidth is set)
 * and its height follows the aspect ratio of the bitmap
 */
public class ImageDialog extends BaseDialog {

    private Bitmap bitmap;
    private FrameLayout rootFrame;
    private ImageView imageView;
    private boolean fitWidth = false;
    private int padding = 0;
    private int maxWidth;

    public ImageDialog(Context context) {
        super(context);
    }

    /**
     * This only stores the values, and the view is built in onStart, so call it before show.
     * padding is in dp.
     */
    public void setImage(Bitmap bitmap, boolean fitWidth, int padding) {
        this.bitmap = bitmap;
        this.fitWidth = fitWidth;
        this.padding = padding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_show_image);
        rootFrame = (FrameLayout) findViewById(R.id.dialog_show_image_root_frame_layout);
        imageView = (ImageView) findViewById(R.id.dialog_show_image_image_image_view);
        maxWidth = ViewUtils.dpToPx(getContext(), 400); //set max width of the image

        // A tap anywhere on the root frame closes the dialog.
        rootFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // If no bitmap was set, the dialog closes as soon as it starts.
        if (bitmap == null) {
            dismiss();
            return;
        }

        // FIT_XY stretches the bitmap to the view. Proportions come from the height computed
        // below.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Example: the screen is 1080px wide and maxWidth is 400dp at density 2.625, which is
        // 1050px. With fitWidth the width becomes 1050. A 800x600 bitmap then gets a height of
        // 1050*600/800 = 787, truncated by integer division.
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        if (fitWidth && width > maxWidth)
            width = maxWidth;
        imageView.getLayoutParams().width = width;

        //adjust the image view height
        imageView.getLayoutParams().height = imageView.getLayoutParams().width * bitmap.getHeight() / bitmap.getWidth();

        //set padding for image view
        int px = ViewUtils.dpToPx(getContext(), padding);
        // The padding lies inside the computed size, so the image area shrinks by 2*px in each
        // direction.
        imageView.setPadding(px, px, px, px);

        imageView.setImageBitmap(bitmap);
    }
}
