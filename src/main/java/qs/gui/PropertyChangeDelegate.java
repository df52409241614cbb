/*
 * Passes each property change event to SettingsDialog's static handler, along with the dialog this
 * delegate was built for.
 */
package qs.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PropertyChangeDelegate
	implements PropertyChangeListener
{
	final SettingsDialog owner;

	PropertyChangeDelegate(final SettingsDialog owner)
	{
		this.owner= owner;
	}

	public void propertyChange(final PropertyChangeEvent e)
	{
		SettingsDialog.forwardPropertyChange(owner, e);
	}
}
