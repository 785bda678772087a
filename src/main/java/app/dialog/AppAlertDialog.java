/*
 * Builds a configurable alert dialog. The public setters only record the title, message, icon and
 * button texts with their callbacks in fields, and return the dialog for chaining. onCreate later
 * inflates the layout and copies those fields onto its views, so values set after the dialog has
 * been created are not shown. Each view is only ever switched to VISIBLE here, so a part with no
 * value keeps whatever visibility the layout gives it. Button callbacks receive the dialog itself
 * so they can dismiss it.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.dordezo.IRFDA.R;
import ir.dordezo.IRFDA.utility.ViewUtils;
import ir.dordezo.IRFDA.widgets.FontTextView;

public class AppAlertDialog extends BaseDialog {

    // region Fields
    private boolean htmlEnabled = false;
    /**
     * Boxed so that null can mean no icon; onCreate shows the image view only when this is
     * non-null.
     */
    private Integer iconResource = null;
    private LinearLayout buttonsParent;
    private String textString;
    private String titleString;
    private String firstButtonText;
    private String secondButtonText;
    private String thirdButtonText;
    private ImageView imageView;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private FontTextView titleView;
    private FontTextView textView;
    private OnDialogButtonListener firstButtonListener;
    private OnDialogButtonListener secondButtonListener;
    private OnDialogButtonListener thirdButtonListener;
    // endregion

    // region Ctor
    public AppAlertDialog(Context context) {
        super(context);
    }
    // endregion

    // region Public Methods
    public AppAlertDialog setFirstButton(String text, OnDialogButtonListener clickListener) {
        firstButtonText = text;
        firstButtonListener = clickListener;
        return this;
    }

    public AppAlertDialog setSecondButton(String text, OnDialogButtonListener clickListener) {
        secondButtonText = text;
        secondButtonListener = clickListener;
        return this;
    }

    public AppAlertDialog setIconResource(int res) {
        iconResource = res;
        return this;
    }

    /**
     * Maps onto Dialog.setCancelable; with false the back key no longer cancels the dialog.
     */
    public AppAlertDialog setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        return this;
    }

    /**
     * Plain text: this clears the HTML flag, so an earlier setTextAndHtml call with true is
     * undone.
     */
    public AppAlertDialog setText(String text) {
        setTextAndHtml(text, false);
        return this;
    }

    /**
     * When html is true, the text is rendered through Html.fromHtml during onCreate.
     */
    public AppAlertDialog setTextAndHtml(String text, boolean html) {
        textString = text;
        htmlEnabled = html;
        return this;
    }

    public AppAlertDialog setTitleText(String title) {
        titleString = title;
        return this;
    }
    // endregion

    // region Base Dialog
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, otherwise the lookups find no
        // views.
        setContentView(R.layout.dialog_app_alert);

        titleView = (FontTextView) findViewById(R.id.alert_dialog_title_textview);
        textView = (FontTextView) findViewById(R.id.alert_dialog_text_textview);
        buttonsParent = (LinearLayout) findViewById(R.id.buttons_parent);
        imageView = (ImageView) findViewById(R.id.alert_dialog_image_image_view);
        firstButton = (Button) findViewById(R.id.button_1);
        secondButton = (Button) findViewById(R.id.button_2);
        thirdButton = (Button) findViewById(R.id.button_3);

        // One normal-style app typeface is applied to all three buttons, whether or not they end
        // up visible.
        Typeface t = ViewUtils.getAppTypeface(getContext(), Typeface.NORMAL);
        firstButton.setTypeface(t);
        secondButton.setTypeface(t);
        thirdButton.setTypeface(t);

        if (titleString != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleString);
        }

        if (iconResource != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(iconResource);
        }

        if (textString != null) {
            textView.setVisibility(View.VISIBLE);
            // With htmlEnabled the string is parsed as markup, so tags such as b render as styling
            // instead of literal text.
            if (htmlEnabled) {
                textView.setText(Html.fromHtml(textString));
            } else {
                textView.setText(textString);
            }
        }

        // The button row is revealed if at least one button has text; with no texts the row keeps
        // its layout visibility.
        if (firstButtonText != null || secondButtonText != null || thirdButtonText != null) {
            buttonsParent.setVisibility(View.VISIBLE);
        }

        if (firstButtonText != null) {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(firstButtonText);
            if (firstButtonListener != null) {
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // AppAlertDialog.this is passed because inside the anonymous class plain
                        // this is the click listener.
                        firstButtonListener.onButtonClick(AppAlertDialog.this);
                    }
                });
            }
        }
        if (secondButtonText != null) {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(secondButtonText);
            if (secondButtonListener != null) {
                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        secondButtonListener.onButtonClick(AppAlertDialog.this);
                    }
                });
            }
        }

        if (thirdButtonText != null) {
            thirdButton.setVisibility(View.VISIBLE);
            thirdButton.setText(thirdButtonText);
            if (thirdButtonListener != null) {
                thirdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        thirdButtonListener.onButtonClick(AppAlertDialog.this);
                    }
                });
            }
        }

    }
    // endregion

    // region Nested Classes/Interfaces
    public interface OnDialogButtonListener {
        void onButtonClick(BaseDialog dialog);
    }
    // endregion
}
