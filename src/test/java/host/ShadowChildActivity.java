package host;

import android.app.Activity;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's gap in child activities (LocalActivityManager, as SheZhiActivity and YingYinActivity
 * host their tabs): the host's Activity answers getParent() from its own record, which only a test
 * fills, so a child never sees the parent the framework gave it. Here the framework's parent
 * (Activity.mParent, set when the child is attached) answers when the host's record is empty.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        if (parent != null) {
            return parent;
        }
        try {
            Field field = Activity.class.getDeclaredField("mParent");
            field.setAccessible(true);
            return (Activity) field.get(realActivity);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
