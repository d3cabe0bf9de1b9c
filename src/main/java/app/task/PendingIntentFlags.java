/*
 * Holds the FLAG_MUTABLE bit value as a constant and cannot be instantiated.
 */
package app.task;

public
class
PendingIntentFlags
{
	/**
	 * Значение PendingIntent.FLAG_MUTABLE
	 */
	public static final int FLAG_MUTABLE = 1 << 25;

	/**
	 * Не используется
	 */
	private
	PendingIntentFlags
	(
	)
	{
		super();
	}
}
