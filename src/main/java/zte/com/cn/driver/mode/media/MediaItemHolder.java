/*
 * Inflates and binds one media list row in a two-line, history or one-line variant, keeping the
 * looked-up child views in fields so one holder serves the row it last inflated. Each bind method
 * reads one row from a list of maps by position, using the keys "title", "info", "icon",
 * "favorite" and "isPlaying", and styles it from that data and the global media playing state.
 * Cover images come either from a local file, cut into a circle here, or from a remote URL loaded
 * through Universal Image Loader, with a fade-in the first time each URI is shown.
 */
package zte.com.cn.driver.mode.media;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.controller.CommandMap;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ImageLoaderHolder;
import zte.com.cn.driverMode.R;

public class MediaItemHolder {
    private final Context context;

    /**
     * Stub, empty-URI and failure cases all show the same placeholder drawable; images are cached
     * in memory only, and RoundedBitmapDisplayer(90) rounds the corners with a radius of 90.
     */
    private final DisplayImageOptions displayOptions;

    /**
     * There is one listener per holder, but the record of already faded URIs it consults is static
     * and shared by every holder.
     */
    private final ImageLoadingListener imageLoadingListener = new FadeInImageListener();

    /**
     * The view fields below are filled only by the inflate method last called, and each inflate
     * method looks up a different subset, so a bind method may use only the fields its matching
     * inflate method set.
     */
    private TextView titleView;

    private TextView tipsView;

    private ImageView coverImage;

    private FrameLayout selectedFrame;

    private ImageView playIcon;

    private ImageView favoriteIcon;

    private LinearLayout emptyLayout;

    private LinearLayout contentLayout;

    private RelativeLayout randomLayout;

    private TextView emptyText;
    private TextView historyTitle;

    public MediaItemHolder(Context context) {

        this.context = context;
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.av_himalayan_listen)
                .showImageForEmptyUri(R.drawable.av_himalayan_listen).showImageOnFail(R.drawable.av_himalayan_listen)
                .cacheInMemory(true).cacheOnDisc(false)
                .displayer(new RoundedBitmapDisplayer(90)).build();
    }

    /**
     * Looks up the empty-state views but not randomLayout or historyTitle, so it pairs with
     * setExpandableChildItems rather than bindChildItems. The day or night layout is chosen only
     * at inflation time.
     */
    public View inflateTwoLineView() {
        final View view = LayoutInflater.from(context).inflate(
                DMApplication.isDaytime() ? R.layout.two_line_icon_list_item : R.layout.two_line_icon_list_item_n, null);
        titleView = (TextView) view.findViewById(R.id.settingitemtext);
        tipsView = (TextView) view.findViewById(R.id.tips);
        coverImage = (ImageView) view.findViewById(R.id.image_cover);

        selectedFrame = (FrameLayout) view.findViewById(R.id.selectedImage);
        playIcon = (ImageView) view.findViewById(R.id.imagePlayCmd);
        favoriteIcon = (ImageView) view.findViewById(R.id.favorite);
        contentLayout = (LinearLayout) view.findViewById(R.id.linerLayout1);
        emptyLayout = (LinearLayout) view.findViewById(R.id.linerLayout2);
        emptyText = (TextView) view.findViewById(R.id.noItemText);

        return view;
    }

    /**
     * Inflates the same layout as inflateTwoLineView but looks up randomLayout and historyTitle
     * instead of the empty-state views, which is what bindChildItems needs;
     * setExpandableChildItems, which touches emptyLayout, needs inflateTwoLineView instead.
     */
    public View inflateHistoryView() {
        final View view = LayoutInflater.from(context).inflate(
                DMApplication.isDaytime() ? R.layout.two_line_icon_list_item : R.layout.two_line_icon_list_item_n, null);
        titleView = (TextView) view.findViewById(R.id.settingitemtext);
        tipsView = (TextView) view.findViewById(R.id.tips);
        coverImage = (ImageView) view.findViewById(R.id.image_cover);

        selectedFrame = (FrameLayout) view.findViewById(R.id.selectedImage);
        playIcon = (ImageView) view.findViewById(R.id.imagePlayCmd);
        favoriteIcon = (ImageView) view.findViewById(R.id.favorite);
        randomLayout = (RelativeLayout)view.findViewById(R.id.randomLayout);
        historyTitle = (TextView)view.findViewById(R.id.history_title);
        contentLayout = (LinearLayout)view.findViewById(R.id.linerLayout1);
        return view;
    }
    /**
     * A null list shows the empty message with the content hidden. Otherwise content visibility is
     * restored, because a recycled row may have been showing the empty state, and the row at
     * position is bound.
     */
    public void setExpandableChildItems(int position, List<Map<String, Object>> childItems) {
        if (childItems == null) {
            showNoFavorite();
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            DMLog.logDebug("setExpandableChildItems....setIcon");
            bindTwoLineItem(position, childItems);
        }
    }

    /**
     * Rows 0 and 1 are fixed headers (random layout and history title) and never read childItems.
     * From row 2 on, childItems is indexed with the raw position, so the list must line up with
     * row positions, e.g. row 2 reads childItems.get(2). Each branch sets the visibility of all
     * three sections so a recycled view drops its previous mode.
     */
    public void bindChildItems(int position, List<Map<String, Object>> childItems) {

        if (position == 0) {
            showRandomLayout();
        }else if (position == 1) {
            showHistoryLayout();
        } else {
            historyTitle.setVisibility(View.GONE);
            randomLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            bindTwoLineItem(position, childItems);
        }
    }

    private void showRandomLayout() {
        randomLayout.setVisibility(View.VISIBLE);
        historyTitle.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }
    private void showHistoryLayout() {
        historyTitle.setVisibility(View.VISIBLE);
        randomLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * The cover is set only when an image loader exists; otherwise the view keeps whatever image
     * it already had. A position outside itemData throws IndexOutOfBoundsException.
     */
    public void bindTwoLineItem(int position, List<Map<String, Object>> itemData) {
        titleView.setText((String) itemData.get(position).get("title"));
        tipsView.setText((String) itemData.get(position).get("info"));

        bindFavorite(position, itemData);
        if (displayOptions != null && ImageLoaderHolder.getImageLoader() != null) {
            final String imageUrl = (String) itemData.get(position).get("icon");

            setIcon(coverImage, imageUrl);

        }
        
        // The playing style applies only to items carrying an isPlaying entry. Media counts as
        // playing if the music, radio or audio-book state is PLAYING_STATE.
        if (itemData.get(position).get("isPlaying") != null) {
            final MediaStateManager.MediaState bookState = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK);
            final MediaStateManager.MediaState radioState = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_RADIO);
            final MediaStateManager.MediaState musicState = MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_MUSIC);

            boolean isMediaPlaying = false;
            if (bookState == MediaStateManager.MediaState.PLAYING_STATE ||
                    radioState == MediaStateManager.MediaState.PLAYING_STATE ||
                    musicState == MediaStateManager.MediaState.PLAYING_STATE) {
                isMediaPlaying = true;
            }

            updatePlayingStyle(position, itemData, isMediaPlaying);
        }
    }

    /**
     * Matches the scheme anywhere in the string, not only as a prefix; setIcon calls it only with
     * a non-empty string.
     */
    private boolean isRemoteUrl(String imageUrl) {
        return imageUrl.contains("http:") || imageUrl.contains("https:");
    }

    /**
     * Resets to the placeholder and cancels any pending load on this view first, so a recycled row
     * cannot show the previous item's image when that older load completes. An existing local file
     * is checked before the URL; anything else, including null or empty, keeps the placeholder.
     */
    private void setIcon(ImageView coverImage, String imageUrl) {
        DMLog.logDebug("setIcon imageUrl:" + imageUrl);
        coverImage.setImageResource(R.drawable.av_himalayan_listen);
        ImageLoaderHolder.getImageLoader().cancelDisplayTask(coverImage);
        if (!TextUtils.isEmpty(imageUrl)) {
            if (new File(imageUrl).exists()) {
                setCircleBitmap(coverImage, imageUrl);
            } else if (isRemoteUrl(imageUrl)) {
                ImageLoaderHolder.getImageLoader().displayImage(imageUrl, coverImage, displayOptions,
                        imageLoadingListener);
            }
        }
        DMLog.logDebug("setIcon end");
    }

    /**
     * An undecodable file yields null and leaves the placeholder in place. The decoded source is
     * recycled once the circular copy exists, since only the copy is displayed.
     */
    private void setCircleBitmap(ImageView coverImage, String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            DMLog.logDebug("h = " + bitmap.getHeight() + " w = " + bitmap.getWidth());
            Bitmap circleBitmap = toCircleBitmap(bitmap, bitmap.getHeight());
            bitmap.recycle();
            coverImage.setImageBitmap(circleBitmap);
        }
    }

    /**
     * The output is a square whose side is pixels (the source height): a circle is drawn, then
     * SRC_IN keeps source pixels only where the circle is opaque. The source is drawn unscaled at
     * 0,0, so a 200x100 bitmap gives a 100x100 circle showing its left 100 pixels.
     */
    private Bitmap toCircleBitmap(Bitmap bitmap, int pixels) {
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        canvas.drawCircle((float) (pixels / 2.0), (float) (pixels / 2.0), (float) (pixels / 2.0), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }

    /**
     * Only rows with a "favorite" entry change the star; without it the icon keeps its prior
     * visibility and image, e.g. GONE after showNoFavorite. The value must be a Boolean, since it
     * is cast and unboxed.
     */
    private void bindFavorite(int position, List<Map<String, Object>> itemData) {
        if (itemData.get(position).get("favorite") != null) {
            favoriteIcon.setVisibility(View.VISIBLE);
            final int selectedImageResourceId = !DMApplication.isDaytime() ? R.drawable.toggle_star_night
                    : R.drawable.toggle_star_day;
            final int unselectImageResourceId = !DMApplication.isDaytime() ? R.drawable.toggle_star_outline_night
                    : R.drawable.toggle_star_outline_day;
            if ((boolean) itemData.get(position).get("favorite")) {
                favoriteIcon.setImageResource(selectedImageResourceId);
            } else {
                favoriteIcon.setImageResource(unselectImageResourceId);
            }
        }

        // The tag is set to the row position on every bind; ChildClickListener reads it back as
        // the child position.
        favoriteIcon.setTag(Integer.valueOf(position));
    }

    /**
     * Also hides the star so the empty row shows no favorite toggle; setExpandableChildItems does
     * not show it again, only bindFavorite does.
     */
    private void showNoFavorite() {
        DMLog.logDebug("no favorite broadcast");
            emptyText.setText(context.getString(R.string.broadcast_favorite_info));
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            favoriteIcon.setVisibility(View.GONE);

    }

    /**
     * The row's own "isPlaying" flag marks it as the current item, with the drivermode_green
     * title, a visible selection frame and the play tip color; the isPlaying argument then picks
     * the icon, av_play_circle when media plays and pause otherwise. Night mode swaps the
     * unselected title and both tip colors, while the selected title color stays the same.
     */
    @SuppressWarnings("deprecation")
    private void updatePlayingStyle(int position, List<Map<String, Object>> itemData, boolean isPlaying) {
        Resources resources = context.getResources();
        ColorStateList titleSelectedColor = resources.getColorStateList(R.color.drivermode_green);
        ColorStateList titleUnselecteColor = resources.getColorStateList(R.color.title_color_light);
        ColorStateList playTipsSelectColor = resources.getColorStateList(R.color.play_tips_color_day);
        ColorStateList tipsTextColor = resources.getColorStateList(R.color.tips_text_color_day);
        if (!DMApplication.isDaytime()) {
            titleUnselecteColor = resources.getColorStateList(R.color.white);
            playTipsSelectColor = resources.getColorStateList(R.color.play_tips_color_night);
            tipsTextColor = resources.getColorStateList(R.color.tips_text_color_night);
        }
        if ((boolean) itemData.get(position).get("isPlaying")) {
            titleView.setTextColor(titleSelectedColor);
            selectedFrame.setVisibility(View.VISIBLE);
            // tipsView is null on a holder that only ran inflateOneLineView, which does not look
            // it up.
            if (tipsView != null) {
                tipsView.setTextColor(playTipsSelectColor);
            }
            if (isPlaying) {
                playIcon.setImageResource(R.drawable.av_play_circle);
            } else {
                playIcon.setImageResource(R.drawable.pause);
            }
        } else {
            titleView.setTextColor(titleUnselecteColor);
            if (tipsView != null) {
                tipsView.setTextColor(tipsTextColor);
            }
            selectedFrame.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter attaches its favorite click listener to this icon after each bind.
     */
    public ImageView getFavoriteIcon() {
        return favoriteIcon;
    }

    /**
     * Because the URI list is static, the 500 ms fade runs across all holders only the first time
     * each URI finishes loading; later loads of the same URI, as when a row is rebound, appear at
     * once. Null bitmaps are ignored.
     */
    public static class FadeInImageListener extends SimpleImageLoadingListener {

        public static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean isNewlyDisplayed = !displayedUris.contains(imageUri);
                if (isNewlyDisplayed) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedUris.add(imageUri);
                }
            }
        }
    }

    /**
     * Looks up only the title, cover, selection frame and play icon, which is all that
     * bindOneLineItem and updatePlayingStyle use; the title id comes from a different R class than
     * the other ids.
     */
    public View inflateOneLineView() {
        final View view = LayoutInflater.from(context).inflate(
                DMApplication.isDaytime() ? R.layout.one_line_icon_list_item : R.layout.one_line_icon_list_item_n, null);
        titleView = (TextView) view.findViewById(com.talletia.halo.R.id.title);
        coverImage = (ImageView) view.findViewById(R.id.image_cover);
        selectedFrame = (FrameLayout) view.findViewById(R.id.selectedImage);
        playIcon = (ImageView) view.findViewById(R.id.imagePlayCmd);
        return view;
    }

    /**
     * Unlike bindTwoLineItem, it hands the URL straight to the image loader with no local-file
     * branch and no loader null check, so an empty URL shows the empty-URI placeholder. Playing
     * state here reflects audio books only, and every row must carry "isPlaying" because
     * updatePlayingStyle is called unconditionally.
     */
    public void bindOneLineItem(int position, List<Map<String, Object>> itemData) {
        titleView.setText((String) itemData.get(position).get("title"));

        if (displayOptions != null) {
            final String imageUrl = (String) itemData.get(position).get("icon");
            ImageLoaderHolder.getImageLoader().displayImage(imageUrl, coverImage, displayOptions, imageLoadingListener);
        }

        updatePlayingStyle(position, itemData, MediaStateManager.getInstance().getMediaState(CommandMap.MEDIA_TYPE_AUDIO_BOOK) == MediaStateManager.MediaState.PLAYING_STATE);
    }
}
