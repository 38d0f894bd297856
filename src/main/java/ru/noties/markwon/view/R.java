package ru.noties.markwon.view;

final public class R {
    private R() {
    }

    final public static class id {
        final public static int markwon_drawables_scheduler = 2131361981;
        final public static int markwon_tables_scheduler = 2131361982;

        private id() {
        }
    }

    final public static class attr {
        final public static int mv_configurationProvider = 2130968959;
        final public static int mv_markdown = 2130968960;

        private attr() {
        }
    }

    final public static class styleable {
        final public static int[] MarkwonView = new int[]{2130968959, 2130968960};
        final public static int MarkwonView_mv_configurationProvider = 0;
        final public static int MarkwonView_mv_markdown = 1;

        private styleable() {
        }
    }
}
