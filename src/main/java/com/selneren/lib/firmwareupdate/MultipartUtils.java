/*
 * Builds the multipart HTTP body for a firmware upload from a FirmwareImage. A "backup" text part
 * is always added, set to "on" or "off". After it comes either a single combined image part or,
 * when no combined path is set, the app1/app2, wlan/mac and web file parts chosen by the image's
 * include flags. Each file part goes through addPart, which skips a null path.
 */
package com.selneren.lib.firmwareupdate;

import com.selneren.lib.firmwareupdate.model.FirmwareImage;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartUtils {
	
	private static final String PART_COMBINED_FIRMWARE_IMAGE = "fw_image";
	private static final String PART_WEB_IMAGE = "webimage";
	private static final String PART_MAC_IMAGE = "mac";
	private static final String PART_WLAN_IMAGE = "wlan";
	private static final String PART_APP2_IMAGE = "app2";
	private static final String PART_APP1_IMAGE = "app1";
	private static final String PART_REPLACE_BACKUP = "backup";
	
	
	private static final String STRING_BODY_ON = "on";
	private static final String STRING_BODY_OFF = "off";

	/**
	 * Private so the class is used only through its static method.
	 */
	private MultipartUtils(){
		super();
	}
	
	public static MultipartEntity firmwareImageToMultipartEntity(FirmwareImage fwimage) throws UnsupportedEncodingException{	
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);	
		
		// include a string entity for the backup replace button
		StringBody replaceString = new StringBody(fwimage.shouldReplaceBackup() ? STRING_BODY_ON : STRING_BODY_OFF);
		entity.addPart(PART_REPLACE_BACKUP, replaceString);
		
		// A set combined path takes precedence, so the separate image paths and their include
		// flags are ignored entirely.
		if(fwimage.getCombinedFirmwareImagePath() != null){
			// we have a combined file
			addPart(entity, PART_COMBINED_FIRMWARE_IMAGE, fwimage.getCombinedFirmwareImagePath());
		}else{
			// include app1 and app2 if we need to.
			if(fwimage.shouldIncludeAppImages()){
				// Both parts of a pair depend on one flag, yet each is dropped on its own if its
				// path is null.
				addPart(entity, PART_APP1_IMAGE, fwimage.getApp1ImagePath());
				addPart(entity, PART_APP2_IMAGE, fwimage.getApp2ImagePath());
			}
			
			// include the wlan and mac images if we need to
			if(fwimage.shouldIncludeWlanImages()){
				addPart(entity, PART_WLAN_IMAGE, fwimage.getWlanImagePath());
				addPart(entity, PART_MAC_IMAGE, fwimage.getMacImagePath());
			}
			
			
			// last but not least, add the web image if requested
			if(fwimage.shouldIncludeWebImage()){
				addPart(entity, PART_WEB_IMAGE, fwimage.getWebImagePath());
			}
		}
		return entity;
	}
	
	/**
	 * A null path leaves the part out rather than failing, so a flag set without a matching path
	 * adds nothing.
	 */
	private static void addPart(MultipartEntity entity, String partName, String partPath){
		if(partPath != null){
			entity.addPart(partName, new FileBody(new File(partPath)));
		}
	}
}
