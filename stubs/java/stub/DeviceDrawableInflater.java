/*
 * Part of the device stand-in (Robolectric as host). On a device the system class loader holds the
 * framework, so a drawable class named in framework XML (the progress spinner's AnimationScaleListDrawable)
 * resolves even through Resources made with the public constructor, as appcompat 23.2.1's TintResources is.
 * Under Robolectric the system class loader holds an uninstrumented copy of android-all; this shadow
 * resolves such classes in the framework's own (sandbox) class loader, as the device does.
 */
package stub;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DrawableInflater.class)
public class DeviceDrawableInflater {

	/**
	 * Android loads with the inflater's class loader; this uses Drawable's.
	 */
	@Implementation
	protected Drawable inflateFromClass(String className) throws Exception {
		return Class.forName(className, true, Drawable.class.getClassLoader()).asSubclass(Drawable.class)
				.getDeclaredConstructor().newInstance();
	}
}
