/*
 * Serializable wrapper for a dynamic's list of DynamicCommentBean reviews, which starts empty.
 */
package com.renrotec.widget.friends.entity;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class DynamicReviewInfo implements Serializable {

	public  ArrayList<DynamicCommentBean>  reviewList=new ArrayList<DynamicCommentBean>();
}
