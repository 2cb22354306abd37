package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host-side support for running the app under Robolectric (not part of the app): Robolectric's
 * activity shadow answers getParent() from its own field, so an activity embedded by
 * ActivityGroup/LocalActivityManager (the tabs) sees no parent. This answers the parent the
 * framework attached, as a device does.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : reflector(ActivityFields.class, real).getParent();
	}

	@ForType(Activity.class)
	interface ActivityFields {
		@Accessor("mParent")
		Activity getParent();
	}
}
