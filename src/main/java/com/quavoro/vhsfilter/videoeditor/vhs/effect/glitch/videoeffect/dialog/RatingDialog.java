/*
 * Rating prompt whose views are inflated and wired in the constructor, so its final view fields
 * are set once and never reassigned. Moving the stars changes the rate button's text, the
 * visibility of the not-now button and the face icon. Clicking the rate button sends the current
 * star value to a RatingListener as a high or low rating. The listener is set separately through
 * setListener and is read only when a button is clicked.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.R;

public class RatingDialog extends Dialog {
    private final Context context;
    private final TextView notNowButton;
    private final TextView rateButton;
    private final RatingBar ratingBar;
    private final ImageView ratingIcon;
    private RatingListener listener;

    public RatingDialog(Context context) {
        super(context, R.style.BaseDialog);
        this.context = context;

        // The layout is set here rather than in onCreate so the findViewById calls below can fill
        // the final fields before the constructor returns.
        setContentView(R.layout.dialog_rating_app);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.ratingBar = findViewById(R.id.rtb);

        this.ratingIcon = findViewById(R.id.imgIcon);
        this.rateButton = findViewById(R.id.btnRateUs);
        this.notNowButton = findViewById(R.id.btnNotNow);
        // Both methods dereference the view fields, so they must run after all four lookups.
        setupButtons();
        setupRatingBar();
    }

    public void setupRatingBar() {
        this.ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // The rating is read back from the bar and turned into a string, so the cases match
            // the float's text form. For example, 3 stars gives "3.0", and 2.5 stars gives "2.5",
            // which matches no case.
            String ratingText = String.valueOf(this.ratingBar.getRating());

            switch (ratingText) {
                case "1.0":
                    this.rateButton.setText(this.context.getResources().getString(R.string.Thankyou));
                    this.notNowButton.setVisibility(View.GONE);
                    ratingIcon.setImageResource(R.drawable.rating_1);
                    break;
                case "2.0":
                    this.notNowButton.setVisibility(View.GONE);
                    this.rateButton.setText(this.context.getResources().getString(R.string.Thankyou));
                    ratingIcon.setImageResource(R.drawable.rating_2);
                    break;
                case "3.0":
                    this.notNowButton.setVisibility(View.GONE);
                    this.rateButton.setText(this.context.getResources().getString(R.string.Thankyou));
                    ratingIcon.setImageResource(R.drawable.rating_3);
                    break;
                case "4.0":
                    this.notNowButton.setVisibility(View.GONE);
                    this.rateButton.setText(this.context.getResources().getString(R.string.Thankyou));
                    ratingIcon.setImageResource(R.drawable.rating_4);
                    break;
                case "5.0":
                    this.notNowButton.setVisibility(View.GONE);
                    this.rateButton.setText(this.context.getResources().getString(R.string.Thankyou));
                    ratingIcon.setImageResource(R.drawable.rating_5);
                    break;
                // Reached for 0 stars ("0.0") and for any fractional value. The rate label and the
                // not-now button come back, and the neutral icon is shown.
                default:
                    this.rateButton.setText(this.context.getResources().getString(R.string.txt_rate));
                    this.notNowButton.setVisibility(View.VISIBLE);
                    ratingIcon.setImageResource(R.drawable.rating_0);
                    break;
            }
        });
    }

    /**
     * Same text form as the switch above, for example "4.0".
     */
    public String getRatingValue() {
        return String.valueOf(this.ratingBar.getRating());
    }

    /**
     * Must be called before either button is clicked, since the click handlers call the listener
     * without a null check.
     */
    public void setListener(Context context, RatingListener ratingListener) {
        this.listener = ratingListener;
    }

    public void setupButtons() {
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stars chosen the click does nothing, and the dialog stays open.
                if (RatingDialog.this.ratingBar.getRating() == 0.0f) {
                    return;
                }
                // A rating of 3.0 or less counts as low and hides the icon. For example, 3.5 goes
                // to onHighRating.
                if (RatingDialog.this.ratingBar.getRating() <= 3.0d) {
                    ratingIcon.setVisibility(View.GONE);
                    RatingDialog.this.listener.onLowRating();
                } else {
                    ratingIcon.setVisibility(View.VISIBLE);
                    RatingDialog.this.listener.onHighRating();
                }
            }
        });
        this.notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called in every case, whatever the rating.
                RatingDialog.this.listener.onNotNow();
            }
        });
    }

    public interface RatingListener {
        void onHighRating();

        void onLowRating();

        void onNotNow();
    }
}
