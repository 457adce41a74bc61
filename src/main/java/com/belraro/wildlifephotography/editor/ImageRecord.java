/*
 * Holds a url, title and package name set once by the constructor, which takes url first and then
 * title; getters return each value.
 */
package com.belraro.wildlifephotography.editor;

public class ImageRecord
{
	private String title, url, packageName;

	public ImageRecord(String url, String title, String packagename)
	{
		this.url = url;
		this.title = title;
		packageName = packagename;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUrl()
	{
		return url;
	}

	public String getPackageName()
	{
		return packageName;
	}
}
