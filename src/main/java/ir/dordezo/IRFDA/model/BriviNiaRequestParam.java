/*
 * Holds the paging, IRC and coordinate values of a request and turns them into JSON with Gson
 * through the static getSerializedObject. Callers fill it through the full constructor, or through
 * the no-argument constructor plus setters, and then pass the instance to getSerializedObject.
 */
package ir.dordezo.IRFDA.model;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class BriviNiaRequestParam implements Serializable
{
	private int PageNumber;
	private int PageSize;
	private String IRC;
	private double Longitude;
	private double Latitude;

	public BriviNiaRequestParam(int PageNumber, int PageSize, String IRC, double Longitude, double Latitude)
	{
		this.PageNumber = PageNumber;
		this.PageSize = PageSize;
		this.IRC = IRC;
		this.Longitude = Longitude;
		this.Latitude = Latitude;
	}

	public BriviNiaRequestParam()
	{
	}

	public String getIRC()
	{
		return IRC;
	}

	public static String getSerializedObject(BriviNiaRequestParam briviNiaRequest)
	{
		GsonBuilder gson = new GsonBuilder();
		gson = gson.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		return gson.create().toJson(briviNiaRequest);
	}

	public double getLatitude()
	{
		return Latitude;
	}

	public double getLongitude()
	{
		return Longitude;
	}

	public int getPageNumber()
	{
		return PageNumber;
	}

	public int getPageSize()
	{
		return PageSize;
	}

	// region Setter

	public void setIRC(String IRC)
	{
		this.IRC = IRC;
	}

	public void setLatitude(double latitude)
	{
		Latitude = latitude;
	}

	public void setLongitude(double longitude)
	{
		Longitude = longitude;
	}

	public void setPageNumber(int pageNumber)
	{
		PageNumber = pageNumber;
	}

	public void setPageSize(int pageSize)
	{
		PageSize = pageSize;
	}

	// endregion
}
