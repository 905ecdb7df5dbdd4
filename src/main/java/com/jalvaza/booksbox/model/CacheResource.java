/*
 * Process-wide cache of one Resource, a list of BaseClass and a price, held in static fields.
 * Serializable is declared, but static fields are not serialized, so an instance carries none of
 * this state; the values live only while the process runs.
 */
package com.jalvaza.booksbox.model;

import com.jalvaza.booksbox.model.response.BaseClass;

import java.io.Serializable;
import java.util.List;

public class CacheResource implements Serializable
{
	private static final long	serialVersionUID	= -3906137750489268105L;
	public static Resource		resource			= null;
	public static List<BaseClass>			baseClasses			= null;
	public static float			price				= 0.0f;
	
	public static Resource getResource()
	{
		return resource;
	}

	public static void setResource(Resource resource)
	{
		CacheResource.resource = resource;
	}

	public static List<BaseClass> getBaseClasses()
	{
		return baseClasses;
	}

	public static void setBaseClasses(List<BaseClass> baseClasses)
	{
		CacheResource.baseClasses = baseClasses;
	}


	public static float getPrice()
	{
		return price;
	}


	public static void setPrice(float price)
	{
		CacheResource.price = price;
	}

}
