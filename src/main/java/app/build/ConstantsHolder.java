/*
 * Non-instantiable final class; its private constructor prevents creating instances.
 */
package app.build;

public
final
class
ConstantsHolder
{
	private
	ConstantsHolder()
	{
		// Не используется
	}
}
