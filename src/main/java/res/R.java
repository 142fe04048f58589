package res;

/** The app resources the dictionary pager reads, taken from the generated R. */
public final class R {
    public static final class bool {
        public static final int large_screen = wellefen.pack.lang.ru_RU.R.bool.large_screen;
    }
    public static final class id {
        public static final int group_process_text = wellefen.pack.lang.ru_RU.R.id.group_process_text;
        public static final int menu_copy = wellefen.pack.lang.ru_RU.R.id.menu_copy;
        public static final int menu_lookup = wellefen.pack.lang.ru_RU.R.id.menu_lookup;
        public static final int menu_share = wellefen.pack.lang.ru_RU.R.id.menu_share;
        public static final int menu_speak = wellefen.pack.lang.ru_RU.R.id.menu_speak;
        public static final int nested_scroll_view = wellefen.pack.lang.ru_RU.R.id.nested_scroll_view;
        public static final int notes_info = wellefen.pack.lang.ru_RU.R.id.notes_info;
        public static final int ocr_info = wellefen.pack.lang.ru_RU.R.id.ocr_info;
        public static final int persistent_search_info = wellefen.pack.lang.ru_RU.R.id.persistent_search_info;
        public static final int release_info = wellefen.pack.lang.ru_RU.R.id.release_info;
        public static final int share_button_stub = wellefen.pack.lang.ru_RU.R.id.share_button_stub;
        public static final int startup_info = wellefen.pack.lang.ru_RU.R.id.startup_info;
        public static final int tts_button_stub = wellefen.pack.lang.ru_RU.R.id.tts_button_stub;
    }
    public static final class layout {
        public static final int info_page = wellefen.pack.lang.ru_RU.R.layout.info_page;
    }
    public static final class string {
        public static final int copied_to_clipboard = wellefen.pack.lang.ru_RU.R.string.copied_to_clipboard;
        public static final int error = wellefen.pack.lang.ru_RU.R.string.error;
        public static final int error_hint = wellefen.pack.lang.ru_RU.R.string.error_hint;
        public static final int expand = wellefen.pack.lang.ru_RU.R.string.expand;
        public static final int meanings_label = wellefen.pack.lang.ru_RU.R.string.title;
        public static final int share_with = wellefen.pack.lang.ru_RU.R.string.share_with;
        public static final int suggestions_label = wellefen.pack.lang.ru_RU.R.string.suggestions_label;
        public static final int tts_not_ready = wellefen.pack.lang.ru_RU.R.string.tts_not_ready;
    }
}
