package host;

import android.os.Environment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's gap in the path /sdcard (the main screen's update saves its package to
 * "/sdcard/" + name, the settings' update too): on Android it is the external storage, which the
 * host has as a folder of its own (Environment.getExternalStorageDirectory()), not at that path.
 * A download to /sdcard/... goes to that folder; the download itself is the stand-in's.
 */
@Implements(HttpUtils.class)
public class ShadowHttpUtils {

    @RealObject
    private HttpUtils real;

    @Implementation
    protected void download(String url, String target, boolean autoResume, boolean autoRename,
                            RequestCallBack<File> callBack) {
        if (target.startsWith("/sdcard/")) {
            target = new File(Environment.getExternalStorageDirectory(), target.substring("/sdcard/".length())).getPath();
        }
        reflector(Download.class, real).download(url, target, autoResume, autoRename, callBack);
    }

    @ForType(HttpUtils.class)
    interface Download {
        @Direct
        void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack);
    }
}
