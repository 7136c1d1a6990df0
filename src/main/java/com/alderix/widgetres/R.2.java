package com.alderix.widgetres;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static int widget_margin = 2131165360;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_widget = 2131230873;

        private drawable() {
        }
    }

    public static final class id {
        public static int widgetLayout = 2131362170;

        private id() {
        }
    }

    public static final class layout {
        public static int widget = 2131558465;

        private layout() {
        }
    }

    public static final class string {
        public static int add_widget = 2131755042;
        public static int app_name = 2131755044;
        public static int appwidget_text = 2131755045;

        private string() {
        }
    }

    public static final class xml {
        public static int widget_info = 2131951619;

        private xml() {
        }
    }
}
