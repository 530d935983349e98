/*
 * Carries one photo's id, bitmap, microdegree location, text fields and URLs between components as
 * a Parcelable, with CREATOR supplied by PanoramioItemCreator. writeToParcel and the Parcel
 * constructor handle the same fields in the same order and must stay in step. Any instance also
 * acts as a comparator that orders items by the distance set through setDistance.
 */
package com.beltanex.lp.sydney.en;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

import java.util.Comparator;

import unnamed.PanoramioItemCreator;

/**
 * Photo data passed between components as a Parcelable. It also serves as a comparator ordering by
 * distance.
 */
public class PanoramioItem implements Parcelable,Comparator {
	
	private long photoId;
	private Bitmap photo;
	private GeoPoint location;
	private String title;
	private String ownerName;
	private String photoUrl;
	private String thumbnailUrl;
	private String uploadDate;
	/**
	 * Set after construction by callers; compare sorts on it.
	 */
	private double distance=0;
	private String label;
	
	
	public static final Parcelable.Creator CREATOR
			= new PanoramioItemCreator();

	
	/**
	 * lat and lon are in microdegrees, as GeoPoint expects; 12.5 degrees is passed as 12500000.
	 */
	public PanoramioItem(long photoId, String photoUrl,
						 Bitmap photo,
						 int lat,
						 int lon,
						 String title,
						 String ownerName,
						 String thumbnailUrl, String uploadDate
						 ){
		this.photoId=photoId;
		this.photo=photo;
		this.location=new GeoPoint(lat, lon);
		this.title=title;
		this.ownerName=ownerName;
		this.photoUrl=photoUrl;
		this.thumbnailUrl=thumbnailUrl;
		this.uploadDate=uploadDate;
	}
	
	 /**
	  * Reads the fields in exactly the order writeToParcel writes them. distance and label are
	  * not parcelled, so a copy has distance 0 and a null label.
	  */
	 public PanoramioItem(Parcel in) {
		 
		 photoId=in.readLong();
		 photo= Bitmap.CREATOR.createFromParcel(in);
		 location = new GeoPoint(in.readInt(), in.readInt());
		 title=in.readString();
		 ownerName=in.readString();
		 photoUrl=in.readString();
		 thumbnailUrl=in.readString();
		 uploadDate=in.readString();
		 
	    }
	
	public long getPhotoId() {
		return photoId;
	}

	public void setDistance(double d) {
		this.distance = d;
	
	}
	
	public void setLabel(String lb){
		this.label=lb;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	

	public GeoPoint getLocation() {
		return location;
	}



	 /**
	  * Returns a negative value when o1 is nearer: 1.5 against 3.0 gives -1. If either argument is
	  * null the result is 0; items of another class throw ClassCastException.
	  */
	 public int compare(Object o1, Object o2) {
         
         
         
	      int resp =0 ;
	         if ( o1 != null && o2 != null )
	            resp = Double.compare(((PanoramioItem)o1).getDistance(), ((PanoramioItem)o2).getDistance());
	         return resp;
         
     }
	 

	
	public String getTitle() {
		return title;
	}

	
	public int describeContents() {
		return 0;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public double getDistance() {
		return distance;
	}
	
	public String getLabel(){
		return label;
	}

	/**
	 * photo must be non-null here. The location is written as two microdegree ints, which the
	 * Parcel constructor reads back as latitude then longitude.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		 dest.writeLong(photoId);
		 photo.writeToParcel(dest, 0);
		 dest.writeInt(location.getLatitudeE6());
		 dest.writeInt(location.getLongitudeE6());
		 dest.writeString(title);
		 dest.writeString(ownerName);
		 dest.writeString(photoUrl);
		 dest.writeString(thumbnailUrl);
		 dest.writeString(uploadDate);
		 
	}

	
}
