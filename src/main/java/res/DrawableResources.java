/*
 * Re-exports drawable resource ids from the generated R class under their resource names, so other
 * code refers to images through these constants. The values are ids for getDrawable or
 * setImageResource, not images.
 */
package res;

import wellefen.pack.lang.ru_RU.R;

/** Drawables the code reads, taken from R. */
public final class DrawableResources {
    public static final int bookmark_multiple = R.drawable.bookmark_multiple;
    public static final int camera = R.drawable.camera;
    public static final int dice_2 = R.drawable.dice_2;
    public static final int folder_icon = R.drawable.folder_icon;
    public static final int home = R.drawable.home;
    public static final int ic_error = R.drawable.ic_error;
    /**
     * This is the drawable ic_launcher; IconResources.ic_launcher is the mipmap of the same name,
     * a different resource.
     */
    public static final int ic_launcher = R.drawable.ic_launcher;
    /**
     * ic_speak_active and ic_speak_inactive are separate images, so switching between them means
     * setting the other id.
     */
    public static final int ic_speak_active = R.drawable.ic_speak_active;
    public static final int ic_speak_inactive = R.drawable.ic_speak_inactive;
    public static final int ic_stat = R.drawable.ic_stat;
    public static final int magnify = R.drawable.magnify;
    public static final int note_variant = R.drawable.note_variant;
    public static final int pall = R.drawable.pall;
    public static final int play_circle = R.drawable.play_circle;
    public static final int pyramid = R.drawable.pyramid;
    public static final int save_as = R.drawable.save_as;
    public static final int save_file = R.drawable.save_file;
    public static final int scroll_thumb = R.drawable.scroll_thumb;
    public static final int scroll_track = R.drawable.scroll_track;
    public static final int share_variant = R.drawable.share_variant;
    public static final int stop_circle = R.drawable.stop_circle;
    public static final int view_module = R.drawable.view_module;
    public static final int voice_search = R.drawable.voice_search;
}
