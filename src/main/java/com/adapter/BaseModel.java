/*
 * Holds one name string and one integer icon value, each read and written through plain accessors.
 */
package com.adapter;

public class BaseModel {

	private String Name;
	private int Icon;
	
	
	public String getName() {
		return Name;
	}
	public void setName(String _name) {
		this.Name = _name;
	}
	
	public int getIcon()
	{
		return this.Icon;
	}
	
	public void setIcon(int _icon)
	{
		this.Icon = _icon;
	}
}
