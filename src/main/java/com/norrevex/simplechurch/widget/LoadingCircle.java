/*
 * Compound loading view that inflates the loading_circle layout into itself, loads the Lottie
 * animation "progress_success.json" into its indicator, and tints named layers of that animation
 * with color filters. Speed, alpha and starting progress come from public fields that are read
 * only once, in the constructor, so assigning them afterwards changes nothing unless the indicator
 * is set again directly. Edge and progress layers get the primary color, one layer is lightened
 * with black, and five layers are darkened with the home background color.
 */
package com.norrevex.simplechurch.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.norrevex.simplechurch.R;

public class LoadingCircle extends LinearLayout {
    public final float timeThatCheckMarkAnimates = 0.5f;

    public LottieAnimationView loadingIndicator;
    public TextView txtLoading;
    public float loadingSpeed = 1.75f;
    public float alpha = 0.7f;
    public float startingPoint = 0.25f;



    public LoadingCircle(Context context, AttributeSet attrs) {
        super(context,attrs);


        // LIGHTEN keeps the lighter of filter and layer color in each channel, DARKEN the darker.
        PorterDuffColorFilter primaryColorFilter  = new PorterDuffColorFilter(getResources().getColor(R.color.primaryColor), PorterDuff.Mode.LIGHTEN);
        PorterDuffColorFilter blackFilter = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.LIGHTEN);
        PorterDuffColorFilter bgFilter = new PorterDuffColorFilter(getResources().getColor(R.color.home_background), PorterDuff.Mode.DARKEN);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's views become children of this LinearLayout and the
        // returned view is this layout, so the lookups search it.
        View view = inflater.inflate(R.layout.loading_circle, this, true);
        txtLoading =  view.findViewById(R.id.txtLoading);

        loadingIndicator = view.findViewById(R.id.loadingIndicator);
        // Loads the animation file by name from the app assets.
        loadingIndicator.setAnimation("progress_success.json");
        loadingIndicator.setSpeed(loadingSpeed);
        loadingIndicator.setAlpha(alpha);


        // Each KeyPath names a layer in the animation file; the filter affects only content that
        // path matches.
        loadingIndicator.addValueCallback(
            new KeyPath("Camera 1"),
            LottieProperty.COLOR_FILTER,
            new LottieValueCallback(primaryColorFilter));


        loadingIndicator.addValueCallback(
            new KeyPath("RIGHTEDGE Outlines"),
            LottieProperty.COLOR_FILTER,
            new LottieValueCallback(primaryColorFilter));


        loadingIndicator.addValueCallback(
            new KeyPath("LEFTEDGE Outlines"),
            LottieProperty.COLOR_FILTER,
            new LottieValueCallback(primaryColorFilter));


        loadingIndicator.addValueCallback(
            new KeyPath("Progress"),
            LottieProperty.COLOR_FILTER,
            new LottieValueCallback(primaryColorFilter));


        // Filter built from black with LIGHTEN, used for this one layer.
        loadingIndicator.addValueCallback(
            new KeyPath("ellip Outlines"),
            LottieProperty.COLOR_FILTER,
            new LottieValueCallback(blackFilter));


        // The next five layers all share the background-color DARKEN filter.
        loadingIndicator.addValueCallback(
            new KeyPath("UP Outlines"),
            LottieProperty.COLOR_FILTER,
            new LottieValueCallback(bgFilter));


        loadingIndicator.addValueCallback(
            new KeyPath("LEFT Outlines"),
            LottieProperty.COLOR_FILTER,
            new LottieValueCallback(bgFilter));


        loadingIndicator.addValueCallback(
            new KeyPath("RIGHT Outlines"),
            LottieProperty.COLOR_FILTER,
            new LottieValueCallback(bgFilter));


        loadingIndicator.addValueCallback(
            new KeyPath("BASE Outlines"),
            LottieProperty.COLOR_FILTER,
            new LottieValueCallback(bgFilter));


        loadingIndicator.addValueCallback(
            new KeyPath("Layer 5 Outlines"),
            LottieProperty.COLOR_FILTER,
            new LottieValueCallback(bgFilter));


        // Set after the filters, jumping to 0.25 of the animation's length instead of its first
        // frame.
        loadingIndicator.setProgress(startingPoint);
    }

}
