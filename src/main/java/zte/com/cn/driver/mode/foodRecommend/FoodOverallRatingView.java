/*
 * Shows a rating string as five star images, each full, half or empty. Only the two-argument
 * constructor inflates the layout and collects the stars; after the one-argument constructor the
 * list stays empty and set0verallRating changes nothing.
 */
package zte.com.cn.driver.mode.foodRecommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class FoodOverallRatingView extends LinearLayout {
    private final List<ImageView> starImages = new ArrayList<ImageView>();

    public FoodOverallRatingView(Context context) {
        super(context);
    }

    public FoodOverallRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.foodoverallrating_layout, this);
        initStarImages();
    }

    /**
     * The whole part gives full stars, any positive fraction gives one half star, and the rest are
     * outlines. Example: "3.5" gives three full, one half and one outline; "4.2" gives four full
     * and one half; "7" fills all five. A non-numeric string counts as 0 and shows five outlines,
     * as does a negative value.
     */
    public void set0verallRating(String overallRating) {
        DMLog.logDebug("set0verallRating :" + overallRating);
        float rating = 0;
        try {
            rating = Float.valueOf(overallRating);
        } catch (NumberFormatException e) {
            DMLog.logErrorMessage("NumberFormatException");
            rating = 0;
        }
        int intPartOfRating = (int) rating;
        float decimalPartOfRating = rating - intPartOfRating;

        if (intPartOfRating >= starImages.size()) {
            for (ImageView star : starImages) {
                star.setImageResource(R.drawable.star);
            }
            return;
        }

        int i = 0;
        for (; i < intPartOfRating; i++) {
            starImages.get(i).setImageResource(R.drawable.star);
        }

        // This point is reached only when the whole part is below the star count, so index i is
        // still in range for the half star.
        if (decimalPartOfRating > 0) {
            starImages.get(i).setImageResource(R.drawable.star_half);
            i++;
        }

        for (; i < starImages.size(); i++) {
            starImages.get(i).setImageResource(R.drawable.star_outline);
        }
    }

    private void initStarImages() {
        starImages.add((ImageView) findViewById(R.id.overallrating_image_1));
        starImages.add((ImageView) findViewById(R.id.overallrating_image_2));
        starImages.add((ImageView) findViewById(R.id.overallrating_image_3));
        starImages.add((ImageView) findViewById(R.id.overallrating_image_4));
        starImages.add((ImageView) findViewById(R.id.overallrating_image_5));
    }
}
