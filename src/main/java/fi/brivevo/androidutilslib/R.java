package fi.brivevo.androidutilslib;

public final class R {
    public static final class attr {
        public static final int animateFadeIn = 0x7f0100bc;
        public static final int imageUri = 0x7f0100be;
        public static final int loadingResource = 0x7f0100bd;
        /**  Svg view
         */
        public static final int srcAsset = 0x7f010052;
        public static final int srcRaw = 0x7f010053;
        public static final int targetImageSize = 0x7f0100bf;
    }
    public static final class style {
        /** Application theme.
         */
        public static final int AppTheme = 0x7f0c0000;
    }
    public static final class anim {
        public static final int fade_in = 0x7f040006;
    }
    public static final class drawable {
        public static final int ic_action_search = 0x7f02005c;
        public static final int ic_launcher = 0x7f02005d;
    }
    public static final class string {
        public static final int app_name = 0x7f0b0017;
    }
    public static final class styleable {
        /** Attributes that can be used with a SvgImageView.
           @see #SvgImageView_srcAsset
           @see #SvgImageView_srcRaw
         */
        public static final int[] SvgImageView = { 0x7f010052, 0x7f010053 };
        /**
          <p>This symbol is the offset where the {@link com.zalbevex.app.R.attr#srcAsset}
          attribute's value can be found in the {@link #SvgImageView} array.
          @attr name com.zalbevex.app:srcAsset
        */
        public static final int SvgImageView_srcAsset = 0;
        /**
          <p>This symbol is the offset where the {@link com.zalbevex.app.R.attr#srcRaw}
          attribute's value can be found in the {@link #SvgImageView} array.
          @attr name com.zalbevex.app:srcRaw
        */
        public static final int SvgImageView_srcRaw = 1;
        /** Attributes that can be used with a WebImageView.
           @see #WebImageView_animateFadeIn
           @see #WebImageView_imageUri
           @see #WebImageView_loadingResource
           @see #WebImageView_targetImageSize
         */
        public static final int[] WebImageView = { 0x7f0100bc, 0x7f0100bd, 0x7f0100be, 0x7f0100bf };
        /**
          <p>This symbol is the offset where the {@link com.zalbevex.app.R.attr#animateFadeIn}
          attribute's value can be found in the {@link #WebImageView} array.
          @attr name com.zalbevex.app:animateFadeIn
        */
        public static final int WebImageView_animateFadeIn = 0;
        /**
          <p>This symbol is the offset where the {@link com.zalbevex.app.R.attr#imageUri}
          attribute's value can be found in the {@link #WebImageView} array.
          @attr name com.zalbevex.app:imageUri
        */
        public static final int WebImageView_imageUri = 2;
        /**
          <p>This symbol is the offset where the {@link com.zalbevex.app.R.attr#loadingResource}
          attribute's value can be found in the {@link #WebImageView} array.
          @attr name com.zalbevex.app:loadingResource
        */
        public static final int WebImageView_loadingResource = 1;
        /**
          <p>This symbol is the offset where the {@link com.zalbevex.app.R.attr#targetImageSize}
          attribute's value can be found in the {@link #WebImageView} array.
          @attr name com.zalbevex.app:targetImageSize
        */
        public static final int WebImageView_targetImageSize = 3;
    };
}
