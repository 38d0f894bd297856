package ru.noties.markwon.il;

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
        final public static int freezesAnimation = 2130968820;
        final public static int gifSource = 2130968822;
        final public static int isOpaque = 2130968853;
        final public static int loopCount = 2130968950;

        private attr() {
        }
    }

    final public static class styleable {
        final public static int[] GifTextureView = new int[]{2130968822, 2130968853};
        final public static int GifTextureView_gifSource = 0;
        final public static int GifTextureView_isOpaque = 1;
        final public static int[] GifView = new int[]{2130968820, 2130968950};
        final public static int GifView_freezesAnimation = 0;
        final public static int GifView_loopCount = 1;

        private styleable() {
        }
    }
}
