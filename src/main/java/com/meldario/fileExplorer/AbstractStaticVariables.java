/*
 * Keeps app-wide state in public static fields that other classes read and write directly: the
 * shown path array, the selected paths, the search results with their count and found flag, and
 * the path picked from a search.
 */
package com.meldario.fileExplorer;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AbstractStaticVariables extends Application {
	int index = 0;
	public static int position;
	public static boolean selectall = false;
	public static boolean searchFound = false;
	public static int count = 0;
	public static String[] mobileValues;
	public static String StrPath;
	public static String[] searchArray;
	public static String initialStorageDirectoryPath;

	public static List<String> list = new ArrayList<String>();
	public static File sourceLocation;
	public static String targetName;
	public static String nameSelected = null;
	public static List<String> sourcelocation;

	
}
