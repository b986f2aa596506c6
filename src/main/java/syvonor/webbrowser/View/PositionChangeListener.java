/*
 * A callback contract that reports an item moving from one position index to another.
 */
package syvonor.webbrowser.View;

public interface PositionChangeListener
{
	void OnPositionChangeListener(int fromPosition, int toPosition);
}
