package app.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/**
 * Static class used for enabling/disabling of android components
 */
public class ComponentToggle {
	
	/** Не используется */
	private ComponentToggle(
	){
		// Не используется
		super();
	}

	public static void disableComponent(
		@NonNull final Context context, final Class<?> cls
	){
		setComponentState(context, cls, false);
	}

	public static void enableComponent(
		@NonNull final Context context, final Class<?> cls
	){
		setComponentState(context, cls, true);
	}

	/**
	 * Enables or disables component based on enabled arg value
	 * @param context context used for retrieving PackageManager instance
	 * @param c Component class that needs to have it's state changed
	 * @param enabled True enables component, False disables it
	 */
	public static void setComponentState(
		@NonNull final Context context, final Class<?> c, final boolean enabled
	){
		// Always sets an explicit ENABLED or DISABLED state, never
		// COMPONENT_ENABLED_STATE_DEFAULT, so the manifest value is overridden.
		final int state = enabled
			?PackageManager.COMPONENT_ENABLED_STATE_ENABLED // включено
			:PackageManager.COMPONENT_ENABLED_STATE_DISABLED; // отключено
		// Resolved within the context's own package, so only this app's components are toggled.
		final ComponentName componentName = new ComponentName(context, c);
		context.getPackageManager().setComponentEnabledSetting(
			componentName, state,
			// Если значение PackageManager.DONT_KILL_APP, то не следует убивать приложение
			PackageManager.DONT_KILL_APP);
	}
}
