/*
 * Serializable public-field record for one recommended item: ids, picture, price with its unit,
 * url, title and slug.
 */
package com.lorrato.app.model;

import java.io.Serializable;

public class UserRecommendItem implements Serializable {

	public int id;
	public int skuid;
	public String shop_mast_pic;
	public String price_unit;
	public float price;
	public String url;
	public String title;
	public String slug;

}
