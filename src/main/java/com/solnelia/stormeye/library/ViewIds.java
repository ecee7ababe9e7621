/*
 * Holds the integer identifiers that layouts and code use to find views and view options, kept as
 * static final fields of one class. Most are set in their declarations as hex literals, while the
 * entries for the storm list and radar list are blank finals that the static block at the end
 * assigns as decimal literals. Callers only read these fields, and the fields never change after
 * the class is loaded.
 */
package com.solnelia.stormeye.library;

public final class ViewIds {

    /**
     * A field with a literal initializer is a constant expression, so the compiler copies its
     * value into every class that reads it; changing a value here means recompiling those callers
     * too.
     */
    public static final int action_bar = 0x7f0c0032;
    public static final int action_bar_activity_content = 0x7f0c0001;
    public static final int action_bar_container = 0x7f0c0031;
    public static final int action_bar_overlay_layout = 0x7f0c0035;
    public static final int action_bar_root = 0x7f0c0030;
    public static final int action_bar_subtitle = 0x7f0c0039;
    public static final int action_bar_title = 0x7f0c0038;
    public static final int action_context_bar = 0x7f0c0033;
    public static final int action_menu_divider = 0x7f0c0002;
    public static final int action_menu_presenter = 0x7f0c0003;
    public static final int action_mode_close_button = 0x7f0c003a;
    public static final int activity_chooser_view_content = 0x7f0c003b;
    public static final int always = 0x7f0c0026;
    public static final int animation_play_button = 0x7f0c0053;
    public static final int beginning = 0x7f0c002d;
    public static final int book_now = 0x7f0c0018;
    public static final int buyButton = 0x7f0c0014;
    public static final int buy_now = 0x7f0c0019;
    public static final int buy_with_google = 0x7f0c001a;
    public static final int checkbox = 0x7f0c0043;
    public static final int classic = 0x7f0c001b;
    public static final int collapseActionView = 0x7f0c0027;
    public static final int default_activity_button = 0x7f0c003e;
    public static final int dialog = 0x7f0c002b;
    public static final int disableHome = 0x7f0c0020;
    public static final int dropdown = 0x7f0c002c;
    public static final int edit_query = 0x7f0c0046;
    /**
     * This and the other fields declared without a value are blank finals assigned in the static
     * block below. They are not constant expressions, so they cannot be used as switch case
     * labels, and callers read them when this class initializes rather than having them inlined.
     */
    public static final int empty_storm_list;
    public static final int empty_storm_list_help_button;
    public static final int empty_storm_list_text;
    public static final int end = 0x7f0c002e;
    public static final int expand_activities_button = 0x7f0c003c;
    public static final int expanded_menu = 0x7f0c0042;
    public static final int google_map = 0x7f0c005a;
    public static final int grayscale = 0x7f0c001c;
    public static final int holo_dark = 0x7f0c000f;
    public static final int holo_light = 0x7f0c0010;
    public static final int home = 0x7f0c0000;
    public static final int homeAsUp = 0x7f0c0021;
    public static final int hybrid = 0x7f0c000b;
    public static final int icon = 0x7f0c0040;
    public static final int ifRoom = 0x7f0c0028;
    public static final int image = 0x7f0c003d;
    public static final int listMode = 0x7f0c001e;
    public static final int list_item = 0x7f0c003f;
    public static final int location_chooser_history_entry = 0x7f0c0060;
    public static final int location_method_automatic_button = 0x7f0c0061;
    public static final int location_method_manual_button = 0x7f0c0062;
    public static final int manual_location_history_list = 0x7f0c005f;
    public static final int manual_location_input_edittext = 0x7f0c005d;
    public static final int manual_location_input_ok_button = 0x7f0c005e;
    public static final int match_parent = 0x7f0c0016;
    public static final int middle = 0x7f0c002f;
    public static final int monochrome = 0x7f0c001d;
    public static final int never = 0x7f0c0029;
    public static final int none = 0x7f0c0006;
    public static final int normal = 0x7f0c000c;
    public static final int production = 0x7f0c0011;
    public static final int progress_circular = 0x7f0c0004;
    public static final int progress_horizontal = 0x7f0c0005;
    /**
     * Radar list entries are blank finals as well; their values come from the static block.
     */
    public static final int radar_list_distance_entry;
    public static final int radar_list_name_entry;
    public static final int radar_time = 0x7f0c0052;
    public static final int radio = 0x7f0c0045;
    public static final int sandbox = 0x7f0c0012;
    public static final int satellite = 0x7f0c000d;
    public static final int search_badge = 0x7f0c0048;
    public static final int search_bar = 0x7f0c0047;
    public static final int search_button = 0x7f0c0049;
    public static final int search_close_btn = 0x7f0c004e;
    public static final int search_edit_frame = 0x7f0c004a;
    public static final int search_go_btn = 0x7f0c0050;
    public static final int search_mag_icon = 0x7f0c004b;
    public static final int search_plate = 0x7f0c004c;
    public static final int search_src_text = 0x7f0c004d;
    public static final int search_voice_btn = 0x7f0c0051;
    public static final int selectionDetails = 0x7f0c0015;
    public static final int shortcut = 0x7f0c0044;
    public static final int showCustom = 0x7f0c0022;
    public static final int showHome = 0x7f0c0023;
    public static final int showTitle = 0x7f0c0024;
    public static final int sliding_storm_list_overlay = 0x7f0c006b;
    public static final int snippet = 0x7f0c005c;
    public static final int split_action_bar = 0x7f0c0034;
    public static final int status_bar = 0x7f0c0068;
    /**
     * Storm list entries are mixed here: some take their value in the declaration and others in
     * the static block. Check which kind a field is before using it in a switch.
     */
    public static final int storm_direction_entry;
    public static final int storm_heading_entry;
    public static final int storm_list_entry;
    public static final int storm_list_header;
    public static final int storm_list_id_entry;
    public static final int storm_list_overlay = 0x7f0c0064;
    public static final int storm_list_sort;
    public static final int storm_list_view;
    public static final int strict_sandbox = 0x7f0c0013;
    public static final int submit_area = 0x7f0c004f;
    public static final int tabMode = 0x7f0c001f;
    public static final int terrain = 0x7f0c000e;
    public static final int title = 0x7f0c0041;
    public static final int top_action_bar = 0x7f0c0036;
    public static final int up = 0x7f0c0037;
    public static final int useLogo = 0x7f0c0025;
    public static final int withText = 0x7f0c002a;
    public static final int wrap_content = 0x7f0c0017;

    static {
        // The static block must assign each blank final exactly once, or the class will not
        // compile.
        radar_list_name_entry = 2131492969;
        radar_list_distance_entry = 2131492970;

        // The assignment order does not follow the declaration order and has no effect on the
        // values. For example, storm_list_sort gets a lower value than storm_list_view even though
        // it is assigned after it.
        storm_list_view = 2131492974;
        empty_storm_list = 2131492975;
        empty_storm_list_text = 2131492976;
        empty_storm_list_help_button = 2131492977;
        storm_list_id_entry = 2131492978;
        // These decimal values use a different base from the hex constants above but fall in the
        // same numeric range, and none repeats another id in this class.
        storm_list_sort = 2131492973;
        storm_direction_entry = 2131492979;
        storm_heading_entry = 2131492981;
        storm_list_header = 2131492972;
        storm_list_entry = 2131492980;
    }

}
