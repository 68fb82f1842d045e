/*
 * Holds one home-page setting: a HomePageType plus one page string for each of five devices,
 * namely PC, iPad, Android pad, iPhone and Android phone. Every field has a getter, a setter and a
 * fluent method that returns this. The mobile and pad methods treat the devices in pairs. Their
 * setters write both members of a pair, while their getters read only the iPhone or iPad field.
 * The combined view and the single fields stay in agreement only while each pair is written
 * through the combined methods.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.stable.db.data.BaseDataRecord;

public class HomePageExpandRecord extends BaseDataRecord{
	
		/**
		 * Column-name constants. The type column is named "type"; the other five match their field
		 * names.
		 */
		public static final String COLUMN_HOME_PAGE_TYPE = "type";
		public static final String COLUMN_PC_HOME_PAGE = "pcHomePage";
		public static final String COLUMN_IPAD_HOME_PAGE= "iPadHomePage";
		public static final String COLUMN_ANDROID_PAD_HOME_PAGE = "androidPadHomePage";
		public static final String COLUMN_IPHONE_HOME_PAGE = "iPhoneHomePage";
		public static final String COLUMN_ANDROID_PHONE_HOME_PAGE = "androidPhoneHomePage";
		
		/**
		 * All six fields start null, so an unset device page reads as null, not as an empty
		 * string.
		 */
		private HomePageType type =null;
		private String pcHomePage=null;
		private String iPadHomePage=null;
		private String androidPadHomePage=null;
		private String iPhoneHomePage=null;
		private String androidPhoneHomePage=null;
		
		
		public HomePageExpandRecord id(String id) {
			this.setId(id);
			return this;
		}
		
		public String getAndroidPadHomePage() {
			return androidPadHomePage;
		}
		
		public void setAndroidPadHomePage(String androidPadHomePage) {
			this.androidPadHomePage = androidPadHomePage;
		}
		
		public HomePageExpandRecord androidPadHomePage(String androidPadHomePage) {
			this.setAndroidPadHomePage(androidPadHomePage);
			return this;
		}
		
		public String getAndroidPhoneHomePage() {
			return androidPhoneHomePage;
		}
		
		public void setAndroidPhoneHomePage(String androidPhoneHomePage) {
			this.androidPhoneHomePage = androidPhoneHomePage;
		}
		
		public HomePageExpandRecord androidPhoneHomePage(String androidPhoneHomePage) {
			this.setAndroidPhoneHomePage(androidPhoneHomePage);
			return this;
		}
		
		public String getiPadHomePage() {
			return iPadHomePage;
		}
		
		public void setiPadHomePage(String iPadHomePage) {
			this.iPadHomePage = iPadHomePage;
		}
		
		public HomePageExpandRecord iPadHomePage(String iPadHomePage) {
			this.setiPadHomePage(iPadHomePage);
			return this;
		}
		
		public String getiPhoneHomePage() {
			return iPhoneHomePage;
		}
		
		public void setiPhoneHomePage(String iPhoneHomePage) {
			this.iPhoneHomePage = iPhoneHomePage;
		}
		
		public HomePageExpandRecord iPhoneHomePage(String iPhoneHomePage) {
			this.setiPhoneHomePage(iPhoneHomePage);
			return this;
		}
		
		public String getPcHomePage() {
			return pcHomePage;
		}
		
		public void setPcHomePage(String pcHomePage) {
			this.pcHomePage = pcHomePage;
		}
		
		public HomePageExpandRecord pcHomePage(String pcHomePage) {
			this.setPcHomePage(pcHomePage);
			return this;
		}
		
	
		public HomePageType getType() {
			return type;
		}

		public void setType(HomePageType type) {
			this.type = type;
		}

		public HomePageExpandRecord type(HomePageType type) {
			this.setType(type);
			return this;
		}

		/**
		 * Reads only the iPhone field. For example, setMobileHomePage("a") followed by
		 * setAndroidPhoneHomePage("b") still returns "a".
		 */
		public String getMobileHomePage() {
			return this.getiPhoneHomePage();
		}

		/**
		 * Writes the same value to both phone fields, so passing null clears both of them.
		 */
		public void setMobileHomePage(String phoneHomePage) {
			this.setAndroidPhoneHomePage(phoneHomePage);
			this.setiPhoneHomePage(phoneHomePage);
		}

		/**
		 * Makes the same two writes as setMobileHomePage but returns this so calls can be chained.
		 */
		public HomePageExpandRecord mobileHomePage(String phoneHomePage) {
			this.setAndroidPhoneHomePage(phoneHomePage);
			this.setiPhoneHomePage(phoneHomePage);
			return this;
		}

		/**
		 * Reads only the iPad field, so an Android pad page set on its own is not seen here.
		 */
		public String getPadHomePage() {
			return this.getiPadHomePage();
		}

		/**
		 * Writes the same value to both pad fields, so passing null clears both of them.
		 */
		public void setPadHomePage(String padHomePage) {
			this.setAndroidPadHomePage(padHomePage);
			this.setiPadHomePage(padHomePage);
		}

		/**
		 * Makes the same two writes as setPadHomePage but returns this so calls can be chained.
		 */
		public HomePageExpandRecord padHomePage(String padHomePage) {
			this.setAndroidPadHomePage(padHomePage);
			this.setiPadHomePage(padHomePage);
			return this;
		}

		/**
		 * Only pcHomePage is printed without quotes; the other four page strings are wrapped in
		 * single quotes.
		 */
		@Override
		public String toString() {
			return "HomePageExpandRecord{" +
					"id='" + getId() + '\'' +
					", pcHomePage=" + pcHomePage +
					", iPadHomePage='" + iPadHomePage + '\'' +
					", androidPadHomePage='" + androidPadHomePage + '\'' +
					", iPhoneHomePage='" + iPhoneHomePage + '\'' +
					", androidPhoneHomePage='" + androidPhoneHomePage + '\'' +
					'}';
		}
	}
