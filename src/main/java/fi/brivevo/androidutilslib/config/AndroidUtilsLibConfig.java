package fi.brivevo.androidutilslib.config;

public class AndroidUtilsLibConfig
{
    /**
     * These fields are public static and not final, so an app can override the defaults. The disk
     * cache is 10 * 1024 * 1024 = 10,485,760 bytes. The lifetime is 30 * 60 = 1800 s.
     */
    public static class Cache {
        /**
         * Use this cache dir name, if cache dir is not specified.
         */
        public static String DEFAULT_CACHE_DIR_NAME = ".taskcache";

        /**
         * Default disk cache size in bytes.
         */
        public static long DEFAULT_DISK_CACHE_SIZE = 10 * 1024 * 1024;

        /**
         * Default memory cache size in bytes.
         */
        public static int DEFAULT_MEMORY_CACHE_SIZE = 0;

        /**
         * Max object size in bytes.
         */
        public static int DEFAULT_MAX_CACHED_OBJECT_SIZE = 1024 * 1024;

        /**
         * Default cache lifetime in seconds.
         */
        public static long DEFAULT_CACHE_LIFETIME_SECONDS = 30 * 60;

        /**
         * A 10 MiB cache holds at most two bitmaps of the 5 MiB maximum size.
         */
        public static class Bitmap {
            /**
             * Default bitmap cache size in bytes.
             */
            public static int DEFAULT_BITMAP_CACHE_SIZE = 10 * 1024 * 1024;

            /**
             * Max bitmap size in bytes.
             */
            public static int DEFAULT_MAX_BITMAP_SIZE = 5 * 1024 * 1024;
        }
    }

    public static  class Task {
        /**
         * Are you logging task actions.
         */
        public static boolean ENABLE_LOGGING = true;

        /**
         * Log tag.
         */
        public static String DEFAULT_LOG_TAG = null;

        /**
         * HTTP user agent sent by network tasks by default.
         */
        public static String DEFAULT_USER_AGENT = "Android mobile";
    }

}
