/*
 * Immutable holder of one boolean flag, set once in the constructor.
 */
package be.lorvonix.yelo4.events;

public class InHomeStatusChanged
{
	public final boolean inhome;

	public InHomeStatusChanged(boolean inhome)
	{
		this.inhome = inhome;
	}
}
