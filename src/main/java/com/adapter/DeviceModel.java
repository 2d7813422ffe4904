/*
 * Holds a device's IP text, MAC text, name and integer icon through plain accessors; the icon
 * starts at 0 and the three strings at null until they are set.
 */
package com.adapter;

public class DeviceModel {

	private String IP;
	private String Mac;
	private String Name;
	private int Icon = 0;
	
	public String getIP() {
		return IP;
	}
	public void setIP(String _IP) {
		this.IP = _IP;
	}
	public String getMac() {
		return Mac;
	}
	public void setMac(String _mac) {
		this.Mac = _mac;
	}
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
