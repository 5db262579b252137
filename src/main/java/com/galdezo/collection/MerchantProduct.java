/*
 * Plain data holder; its public fields are read and written directly.
 */
package com.galdezo.collection;

/**
 * one product of a listing
 */
public class MerchantProduct {

	public int indexes;
	public String mFavProdId;
	public String mMerchantProductName;
}
