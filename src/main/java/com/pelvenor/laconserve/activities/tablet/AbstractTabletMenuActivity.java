/*
 * Builds a tablet screen with a row of toggle-button tabs, one per title, that switches a single
 * content panel between parallel resource arrays supplied by subclasses. onCreate sets up the
 * navbar and inflater, then buildTabletStaticMenu creates the buttons and checks the first. Each
 * button's checked-change listener unchecks the others and calls buildContent with its index.
 * buildContent reinflates the panel and fills its texts from HTML, with ImageGetter placing inline
 * drawables by resource name.
 */
package com.pelvenor.laconserve.activities.tablet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.activities.AbstractLCActivity;
import com.pelvenor.laconserve.utils.LaConserveUtils;

public abstract class AbstractTabletMenuActivity extends AbstractLCActivity {

    /**
     * Assigned in onCreate and read by buildContent; null until then.
     */
    private LayoutInflater inflater = null;

    /**
     * Collapses doubled percent signs into single ones, e.g. "50%%" becomes "50%", before the text
     * is parsed as HTML.
     */
    private static String getStringOf(String pText) {
        return pText.replaceAll("%%", "%");
    }

    @Override
    public int getLayoutId() {
        return R.layout.static_content;
    }

    /* ********************* */
    /* Text image Management */
    /* ********************* */
    private ImageGetter imageGetter = new ImageGetter();

    /**
     * Resolves an img tag's source as a drawable resource name in the app package and returns it
     * with bounds shifted right by a gap.
     */
    private class ImageGetter implements Html.ImageGetter {

        public Drawable getDrawable(String source) {

            int id = getResources().getIdentifier(source, "drawable", "com.pelvenor.laconserve");

            Drawable d = getResources().getDrawable(id);

            // The default gap is the second text view's left edge plus 30 dp, so images line up
            // past that column; "puce" gets a fixed 10 dp and "le_saviez_vous" gets none.
            int gap = findViewById(R.id.static_content_txt_2).getLeft()
                    + LaConserveUtils.convertDpSize(AbstractTabletMenuActivity.this, 30);
            if ("puce".equals(source))
                gap = LaConserveUtils.convertDpSize(AbstractTabletMenuActivity.this, 10);
            if ("le_saviez_vous".equals(source))
                gap = 0;

            d.setBounds(gap, 0, gap + d.getIntrinsicWidth(), d.getIntrinsicHeight());

            // Names outside the "tablette_marques_" prefix and the two special names are rescaled
            // to 900 dp wide, keeping the aspect ratio: e.g. an intrinsic width of 450 px against
            // a 900 px target gives factor 2, doubling both sides. The cast assumes these
            // drawables are bitmaps.
            if (!source.startsWith("tablette_marques_") && !source.equals("puce") && !source.equals("le_saviez_vous")) {
                int targetedWidth = LaConserveUtils.convertDpSize(AbstractTabletMenuActivity.this, 900);
                float factor = (float) targetedWidth / (float) d.getIntrinsicWidth();

                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                // The new drawable has none of the earlier bounds, so they are set again from its
                // scaled size.
                d = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, (int) (d.getIntrinsicWidth() * factor),
                        (int) (d.getIntrinsicHeight() * factor), false));
                d.setBounds(gap, 0, d.getIntrinsicWidth() + gap, d.getIntrinsicHeight());
            }

            return d;
        }
    };

    /* ************************ */
    /* Static menu construction */
    /* ************************ */
    protected abstract int[] getText0();

    /**
     * A 0 entry hides the second text's parent row for that tab.
     */
    protected abstract int[] getText1();

    /**
     * A 0 entry leaves the third text view as freshly inflated.
     */
    protected abstract int[] getText2();

    /**
     * A 0 entry hides the image and indents the second text by 25 dp instead.
     */
    protected abstract int[] getPics();

    /**
     * Left padding of each tab's image, in dp.
     */
    protected abstract int[] getPicPaddingLeft();

    /**
     * Its length sets the number of tab buttons; every other array is read at the same tab index,
     * so each must be at least this long.
     */
    protected abstract int[] getTitles();

    /**
     * Rebuilds the panel for tab pIndex from the subclass arrays. The findViewById calls below
     * only find the content views because the inflated layout has just been added to the
     * activity's hierarchy.
     */
    protected void buildContent(int pIndex) {
        LinearLayout lMainlayout = (LinearLayout) findViewById(R.id.static_content_layout_main);
        // Clearing the old content, then scrolling the ScrollView two parents up, shows the new
        // tab from its top.
        lMainlayout.removeAllViews();
        ((ScrollView) lMainlayout.getParent().getParent()).smoothScrollTo(0, 0);

        // A fresh copy of the content layout is inflated on each call, so text, padding and
        // visibility from the previous tab never carry over.
        lMainlayout.addView(inflater.inflate(R.layout.adapter_static_content, null));

        ((TextView) findViewById(R.id.static_content_txt_0)).setText(Html.fromHtml(getStringOf(getString(getText0()[pIndex]))));
        ((View) findViewById(R.id.static_content_txt_1).getParent()).setVisibility(
                (getText1()[pIndex] != 0) ? View.VISIBLE : View.GONE);
        // The second and third texts are parsed with imageGetter so img tags in those strings
        // render as drawables.
        if (getText1()[pIndex] != 0)
            ((TextView) findViewById(R.id.static_content_txt_1)).setText(Html.fromHtml(getStringOf(getString(getText1()[pIndex])), imageGetter, null));
        if (getText2()[pIndex] != 0)
            ((TextView) findViewById(R.id.static_content_txt_2)).setText(Html.fromHtml(getStringOf(getString(getText2()[pIndex])), imageGetter, null));

        findViewById(R.id.static_content_img).setVisibility((getPics()[pIndex] != 0) ? View.VISIBLE : View.GONE);
        // With an image, the second text loses its left padding; without one, it gets 25 dp.
        if (getPics()[pIndex] != 0) {
            ImageView lImg = (ImageView) findViewById(R.id.static_content_img);
            lImg.setPadding(LaConserveUtils.convertDpSize(this, getPicPaddingLeft()[pIndex]), 0, 0, 0);
            lImg.setImageResource(getPics()[pIndex]);
            findViewById(R.id.static_content_txt_1).setPadding(0, 0, 0, 0);
        } else
            findViewById(R.id.static_content_txt_1).setPadding(LaConserveUtils.convertDpSize(this, 25), 0, 0, 0);

        // The pencil image appears only for TabletHistoriqueActivity and its subclasses.
        findViewById(R.id.static_content_img_crayon).setVisibility(
                TabletHistoriqueActivity.class.isInstance(this) ? View.VISIBLE : View.GONE);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LaConserveUtils.initializeTabletNavbar(this);

        // -- Layout and content
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The inflater must be set before this call, since checking the first button runs
        // buildContent, which uses it.
        buildTabletStaticMenu((LinearLayout) findViewById(R.id.static_content_layout_menu), getTitles());

    }

    private void buildTabletStaticMenu(LinearLayout pLayout, int[] pTitles) {
        // The buttons are kept in an array so each listener can uncheck the others, giving
        // radio-style selection.
        final ToggleButton[] lButtons = new ToggleButton[pTitles.length];
        for (int lIndex = 0; lIndex < pTitles.length; lIndex++) {

            // Final copy of the loop index so the listener can capture it.
            final int lTempIndex = lIndex;
            final ToggleButton lButton = new ToggleButton(pLayout.getContext());
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LaConserveUtils.convertDpSize(this, 40));
            lParams.setMargins(0, 0, 10, 0);
            lButton.setLayoutParams(lParams);
            lButton.setTextOff(pLayout.getContext().getString(pTitles[lIndex]));
            lButton.setTextOn(pLayout.getContext().getString(pTitles[lIndex]));
            lButton.setTextColor(Color.WHITE);
            lButton.setTypeface(lButton.getTypeface(), Typeface.BOLD);
            lButton.setGravity(Gravity.CENTER);
            lButton.setPadding(LaConserveUtils.convertDpSize(this, 40), 0, LaConserveUtils.convertDpSize(this, 40), 0);
            // More than three tabs get 14 sp text instead of 18.
            if (pTitles.length > 3) {
                lButton.setTextSize(14);
            } else {
                lButton.setTextSize(18);
            }
            lButton.setSingleLine(true);
            lButton.setMaxLines(1);
            lButton.setBackgroundResource(R.drawable.btn_menu_tablet);
            lButtons[lIndex] = lButton;

            pLayout.addView(lButton);

            // A tap first toggles the button, so tapping the selected tab unchecks it; setting it
            // checked here turns it back on, which rebuilds its content.
            lButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    lButton.setChecked(true);
                }
            });
            lButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton pButtonView, boolean pIsChecked) {
                    // Only checking does work; the unchecks issued below re-enter this listener
                    // with false and do nothing, so there is no recursion.
                    if (pIsChecked) {
                        for (ToggleButton lTog : lButtons) {
                            if (!lTog.equals(pButtonView)) {
                                lTog.setChecked(false);
                            }
                        }

                        buildContent(lTempIndex);
                    }
                }
            });
        }
        // Checking the first button runs its listener, so the first tab's content is built on
        // creation.
        lButtons[0].setChecked(true);
        // A lone tab's button is hidden, as there is nothing to switch between.
        lButtons[0].setVisibility(lButtons.length <= 1 ? View.GONE : View.VISIBLE);
    }
}
