/*
 * Stores the settings and image file paths for a firmware upload (four flags and six paths) and
 * passes them between Android components as a Parcelable. Getters and setters only store and
 * return values, and nothing checks that a flag agrees with its path. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order, and CREATOR is how Android
 * rebuilds an instance from that data.
 */
package com.selneren.lib.firmwareupdate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FirmwareImage implements Parcelable
{
	private boolean replaceBackup;
	private boolean includeAppImages;
	private boolean includeWlanImages;
	private boolean includeWebImage;
	private String app1ImagePath;
	private String app2ImagePath;
	private String wlanImagePath;
	private String macImagePath;
	private String webImagePath;
	private String combinedFirmwareImagePath;
	
	/**
	 * The no-argument constructor sets nothing, so flags start false and paths start null until
	 * their setters run.
	 */
	public FirmwareImage()
	{}
	
	public boolean shouldReplaceBackup()
	{
		return replaceBackup;
	}
	public void setReplaceBackup(boolean replaceBackup)
	{
		this.replaceBackup = replaceBackup;
	}
	public String getApp1ImagePath()
	{
		return app1ImagePath;
	}
	public void setApp1ImagePath(String app1ImagePath)
	{
		this.app1ImagePath = app1ImagePath;
	}
	public String getApp2ImagePath()
	{
		return app2ImagePath;
	}
	public void setApp2ImagePath(String app2ImagePath)
	{
		this.app2ImagePath = app2ImagePath;
	}
	public String getWlanImagePath()
	{
		return wlanImagePath;
	}
	public void setWlanImagePath(String wlanImagePath)
	{
		this.wlanImagePath = wlanImagePath;
	}
	public String getMacImagePath()
	{
		return macImagePath;
	}
	public void setMacImagePath(String macImagePath)
	{
		this.macImagePath = macImagePath;
	}
	public String getWebImagePath()
	{
		return webImagePath;
	}
	public void setWebImagePath(String webImagePath)
	{
		this.webImagePath = webImagePath;
	}
	public String getCombinedFirmwareImagePath()
	{
		return combinedFirmwareImagePath;
	}

	public void setCombinedFirmwareImagePath(String combinedFirmwareImagePath)
	{
		this.combinedFirmwareImagePath = combinedFirmwareImagePath;
	}

	public boolean shouldIncludeAppImages()
	{
		return includeAppImages;
	}
	public void setIncludeAppImages(boolean includeAppImages)
	{
		this.includeAppImages = includeAppImages;
	}
	public boolean shouldIncludeWlanImages()
	{
		return includeWlanImages;
	}
	public void setIncludeWlanImages(boolean includeWlanImages)
	{
		this.includeWlanImages = includeWlanImages;
	}
	public boolean shouldIncludeWebImage()
	{
		return includeWebImage;
	}
	public void setIncludeWebImage(boolean includeWebImage)
	{
		this.includeWebImage = includeWebImage;
	}
	
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The booleans go through writeValue as boxed Booleans with a type tag, and the reading
		// constructor expects a Boolean back for each of the first four values.
		dest.writeValue(this.replaceBackup);
		dest.writeValue(this.includeAppImages);
		dest.writeValue(this.includeWlanImages);
		dest.writeValue(this.includeWebImage);
		// A null path is written as null by writeString, and readString restores it as null.
		dest.writeString(this.app1ImagePath);
		dest.writeString(this.app2ImagePath);
		dest.writeString(this.wlanImagePath);
		dest.writeString(this.macImagePath);
		dest.writeString(this.webImagePath);
		dest.writeString(this.combinedFirmwareImagePath);
	}
	
	/**
	 * Android looks up this public static field by the name CREATOR to rebuild instances from data
	 * written by writeToParcel.
	 */
	public static final Parcelable.Creator<FirmwareImage> CREATOR = new Parcelable.Creator<FirmwareImage>()
	{
	    @Override
	    public FirmwareImage createFromParcel(Parcel in)
	    {
	        return new FirmwareImage(in);
	    }

	    @Override
	    public FirmwareImage[] newArray(int size)
	    {
	        return new FirmwareImage[size];
	    }
	};
	
	/**
	 * Reads fields in exactly the order writeToParcel wrote them. Reordering either side shifts
	 * later values into the wrong fields, and the boolean casts would then meet a non-Boolean
	 * value.
	 */
	private FirmwareImage(Parcel in)
	{
		this.replaceBackup = (boolean) in.readValue(null);
		this.includeAppImages = (boolean) in.readValue(null);
		this.includeWlanImages = (boolean) in.readValue(null);
		this.includeWebImage = (boolean) in.readValue(null);
		this.app1ImagePath = in.readString();
		this.app2ImagePath = in.readString();
		this.wlanImagePath = in.readString();
		this.macImagePath = in.readString();
		this.webImagePath = in.readString();
		this.combinedFirmwareImagePath = in.readString();
	}
}
