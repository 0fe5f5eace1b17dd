/*
 * Process-wide settings: flagLang true selects Portuguese texts; team defaults to "1".
 */
package com.renmetra.soccer1.common;

public class Variables
{
	public static boolean flagLang = false;

	public static String team = "1";
}
