/*
 * Mutable pair of strings whose public fields are set by the constructor.
 */
package qs.gui;

class NamePair
{
	public String first, second;

	public NamePair(final String first, final String second)
	{
		this.first= first;
		this.second= second;
	}
}
