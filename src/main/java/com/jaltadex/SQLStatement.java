/*
 * Builds the CREATE TABLE text for four tables: devices, modes, numbered time rows per mode, and
 * router settings. Each method only returns the SQL string; the caller has to run it.
 */
package com.jaltadex;

public class SQLStatement {

	/**
	 * Name Icon Mac
	 * @return
	 */
	public static String construct_SQL_statement_Device()
	{
		
		StringBuffer sql = new StringBuffer();
		sql.append("create table Sys_Device (id integer primary key autoincrement,");
		sql.append("Name text,Icon integer,Mac text");
		sql.append(")");
		
		return sql.toString();
		
		
	}
	
	
	/**
	 * Name Icon
	 * @return
	 */
	public static String construct_SQL_statement_Mode()
	{
		
		StringBuffer sql = new StringBuffer();
		sql.append("create table Sys_Mode (id integer  primary key autoincrement,");
		sql.append("Name text,Icon integer");
		sql.append(")");
		
		return sql.toString();
		
		
	}
	
	/**
	 * ModeID,Num,Ch1,Ch2,Ch3,Ch4,Ch5
	 * @return
	 */
	public static String construct_SQL_statement_Time()
	{
		
		StringBuffer sql = new StringBuffer();
		// No foreign key is declared, so nothing in the schema ties ModeID to an existing Sys_Mode
		// row.
		sql.append("create table Sys_Time (id integer   primary key autoincrement,ModeID integer,");
		sql.append("Num integer,Ch1 integer,Ch2 integer,Ch3 integer,Ch4 integer,Ch5 integer");
		sql.append(")");
		
		return sql.toString();
		
		
	}
	
	
	/**
	 * SSID PassWord Encryption Authentication IsOpen IsEnable
	 * @return
	 */
	public static String construct_SQL_Statement_Route()
	{
		StringBuffer sql = new StringBuffer();
		// Unlike the other tables, id has no autoincrement, so under SQLite a new row takes the
		// largest current id plus one, and ids of deleted rows can come back.
		sql.append("create table Sys_Route(id integer primary key,");
		sql.append("SSID text,PassWord text, Encryption integer, Authentication integer,IsOpen integer,IsEnable integer");
		sql.append(")");
		
		return sql.toString();
		
	}

}
