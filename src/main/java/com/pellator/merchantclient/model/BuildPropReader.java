/*
 * Reads the system build.prop file into a Properties table when create() is called, and answers
 * lookups from that snapshot.
 */
package com.pellator.merchantclient.model;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildPropReader
{
	private final Properties properties;
	
	/**
	 * Throws IOException if the file cannot be opened or read; try-with-resources closes the
	 * stream in both cases.
	 */
	private BuildPropReader() throws IOException
	{
		properties = new Properties();
		
		File file = new File(Environment.getRootDirectory(), "build.prop");
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
	}
	
	public static BuildPropReader create() throws IOException
	{
		return new BuildPropReader();
	}
	
	public String getProperty(String name, String defaultValue)
	{
		String value = properties.getProperty(name, defaultValue);
		return value;
	}
}
