/*
 * Holds named int constants grouped under Dimen, each assigned once and never changed. Most are
 * constant expressions that the compiler copies into any code that uses them.
 */
package res;

public final class Dimen {
    public static final int compat_button_inset_horizontal_material = 2131165273;

    public static final int compat_button_inset_vertical_material = 2131165274;

    public static final int compat_button_padding_horizontal_material = 2131165275;

    public static final int compat_button_padding_vertical_material = 2131165276;

    public static final int compat_control_corner_material = 2131165277;

    /**
     * Declared without a value. The static block below supplies it, and Java requires exactly one
     * assignment to a blank static final before class initialization ends.
     */
    public static final int compat_notification_large_icon_max_height;

    public static final int compat_notification_large_icon_max_width;

    public static final int notification_action_icon_size = 2131165773;

    public static final int notification_action_text_size = 2131165774;

    public static final int notification_big_circle_margin = 2131165775;

    public static final int notification_content_margin_start = 2131165776;

    public static final int notification_large_icon_height = 2131165777;

    public static final int notification_large_icon_width = 2131165778;

    public static final int notification_main_column_padding_top = 2131165779;

    public static final int notification_media_narrow_margin = 2131165780;

    public static final int notification_right_icon_size = 2131165781;

    public static final int notification_right_side_padding_top = 2131165782;

    public static final int notification_small_icon_background_padding = 2131165783;

    public static final int notification_small_icon_size_as_large = 2131165784;

    public static final int notification_subtext_size = 2131165785;

    public static final int notification_top_pad = 2131165786;

    public static final int notification_top_pad_large_text = 2131165787;

    static {
        // Because these two are set in a static initializer, reading them initializes Dimen and
        // fetches the value at run time, unlike the fields with inline values.
        compat_notification_large_icon_max_height = 2131165278;
        compat_notification_large_icon_max_width = 2131165279;
    }
}
