package cn.com.dalbeno.smartcloud.commons.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image downloader the app's ImageLoader uses (UIL's own http/file/content/assets/drawable
 * loading).
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }
}
