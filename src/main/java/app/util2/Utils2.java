package app.util2;

public
final
class
Utils2
{
	/**
	 * Private constructor, so this class cannot be instantiated outside itself.
	 */
	private
	Utils2
	(
	)
	{
		// Не используется
		super();
	}
}
