/*
 * Shows result images in a slide-in dialog whose list starts halfway down the screen. The list can
 * only be filled after the root frame has been laid out, because the blank spacer header takes
 * half of the root's measured height. A one-shot layout listener adds the spacer header, then a
 * header holding the close button, and only then sets the ImageAdapter. If the view tree observer
 * is not alive when onCreate runs, no listener is added and the list stays empty.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import app.adapter.ImageAdapter;
import ir.dordezo.IRFDA.R;

import java.util.List;
import java.util.Map;

/**
 * A dialog that shows a list of result images under a header with a close button
 */
public class ResultImagesDialog extends BaseDialog {

    private FrameLayout rootFrame;
    private ListView imagesList;
    private List<String> imageNames;
    private Map<String, Bitmap> bitmaps;

    public ResultImagesDialog(Context context, List<String> imageNames, Map<String, Bitmap> bitmaps) {
        super(context, R.style.Theme_BaseDialog_SlideInFromBottom);
        // The names and the bitmap map are passed to ImageAdapter when the list is built.
        this.imageNames = imageNames;
        this.bitmaps = bitmaps;
    }

    /**
     * Setup close button to close dialog
     *
     * @param header View that the button is in
     */
    private void setupCloseButton(View header) {
        ImageButton closeButton = (ImageButton) header.findViewById(R.id.toolbar_button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setupImagesList() {
        ViewTreeObserver observer = rootFrame.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself on its first call, so later layout passes do
                        // not add more headers. Versions before Jelly Bean only have the older
                        // method name.
                        rootFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rootFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    //add an empty header with half the height of the root
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, rootFrame.getHeight() / 2);
                    // For example, a root 1600px tall gives an 800px blank header, so the first
                    // image row begins in the middle of the screen.
                    View headerSpace = new View(getContext());
                    headerSpace.setLayoutParams(params);
                    imagesList.addHeaderView(headerSpace);

                    // It is inflated with the list as parent, so list layout params apply, but it
                    // is not attached; addHeaderView attaches it.
                    View header = LayoutInflater.from(getContext()).inflate(R.layout.header_dialog_activity_show_result_images_list, imagesList, false);
                    setupCloseButton(header);
                    imagesList.addHeaderView(header);

                    //create and set the adapter after adding the headers
                    ImageAdapter adapter = new ImageAdapter(getContext(), imageNames, imagesList, bitmaps);
                    // Headers are added before setAdapter because older Android versions reject
                    // addHeaderView once an adapter is set.
                    imagesList.setAdapter(adapter);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_activity_show_result_images);

        rootFrame = (FrameLayout) findViewById(R.id.root);
        imagesList = (ListView) findViewById(R.id.images_list);

        setupImagesList();
    }
}
